/*
 * Collects gift entries from a SAX stream into giftInfos, each one delimited by a giftDetailInfo
 * element rather than giftInfo. The opening tag creates a GiftInfo, and closing child tags copy
 * the trimmed text of buf into the matching fields, including icon, giftType, spID and spName. The
 * closing giftDetailInfo appends the entry.
 */
package com.pellenia.analysis;

import android.text.TextUtils;

import com.pellenia.bean.GiftInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetSubGiftListAnalysis extends BaseHandler {
	/**
	 * Starts with capacity 0 and grows as entries are added.
	 */
	public ArrayList<GiftInfo> giftInfos = new ArrayList<GiftInfo>(0);
	/**
	 * Null before the first giftDetailInfo start, so child tags are expected inside one.
	 */
	public GiftInfo giftInfo = null;

	public void startDocument() throws SAXException {
		super.startDocument();
	}

	public void endDocument() throws SAXException {
		super.endDocument();
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {

		if (localName.equalsIgnoreCase("giftDetailInfo")) {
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
			// An empty subFlag is stored as -1 instead of being passed to parseInt.
			if (TextUtils.isEmpty(buf.toString().trim())) {
				giftInfo.subFlag = -1;
			} else {
				giftInfo.subFlag = parseInt(buf.toString().trim());
			}
		} else if (localName.equalsIgnoreCase("giftBriefDesc")) {
			giftInfo.giftBriefDesc = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("expireTime")) {
			giftInfo.expireTime = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("validTime")) {
			giftInfo.validTime = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("adPicUrl")) {
			giftInfo.adPicUrl = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("icon")) {
			giftInfo.icon = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("giftType")) {
			giftInfo.giftType = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("spID")) {
			giftInfo.spID = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("giftCode")) {
			giftInfo.giftCode = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("spName")) {
			giftInfo.spName = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("giftDetailInfo")) {
			giftInfos.add(giftInfo);
		} 

		super.endElement(namespaceURI, localName, qName);
	}

	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}

}
