/*
 * Reads a list of gifts from a SAX stream into giftInfos. A giftInfo start creates a new GiftInfo,
 * and each closing child tag stores the trimmed text of buf in the matching field. The closing
 * giftInfo adds the entry to the list. Tag names match without regard to case.
 */
package com.pellenia.analysis;

import android.text.TextUtils;

import com.pellenia.bean.GiftInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetGiftListAnalysis extends BaseHandler {
	public ArrayList<GiftInfo> giftInfos = new ArrayList<GiftInfo>();
	/**
	 * The entry being filled. It is null before the first giftInfo start, so child tags are
	 * expected inside a giftInfo element.
	 */
	public GiftInfo giftInfo = null;

	public void startDocument() throws SAXException {
		super.startDocument();
	}

	public void endDocument() throws SAXException {
		super.endDocument();
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {

		if (localName.equalsIgnoreCase("giftInfo")) {
			giftInfo = new GiftInfo();
		}

		super.startElement(namespaceURI, localName, qName, atts);
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

		if (localName.equalsIgnoreCase("giftID")) {
			giftInfo.giftID = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("giftName")) {
			giftInfo.giftName = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("iconUrl")) {
			giftInfo.iconUrl = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("subFlag")) {
			// An empty subFlag becomes -1 instead of reaching parseInt.
			if (TextUtils.isEmpty(buf.toString().trim())) {
				giftInfo.subFlag = -1;
			} else {
				giftInfo.subFlag = parseInt(buf.toString().trim());
			}
		} else if (localName.equalsIgnoreCase("isUsed")) {
			// Unlike subFlag, isUsed is passed to parseInt without an empty check.
			giftInfo.isUsed = (parseInt(buf.toString().trim()));
		} else if (localName.equalsIgnoreCase("giftBriefDesc")) {
			giftInfo.giftBriefDesc = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("expireTime")) {
			giftInfo.expireTime = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("validTime")) {
			giftInfo.validTime = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("adPicUrl")) {
			giftInfo.adPicUrl = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("contentCode")) {
			giftInfo.contentCode = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("giftCode")) {
			giftInfo.giftCode = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("contentName")) {
			giftInfo.contentName = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("giftInfo")) {
			giftInfos.add(giftInfo);
		} 

		super.endElement(namespaceURI, localName, qName);
	}

	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}

}
