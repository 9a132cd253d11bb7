/*
 * Parses gift bags from a SAX stream into giftBags, one GiftBag per giftbag element. The
 * constructor's msgState decides where actcode text goes: into the current gift bag when msgState
 * is zero, or into the public actCode field otherwise. Other closing tags copy the trimmed text of
 * buf into the current bag, with state, total and residue converted by parseInt.
 */
package com.pellenia.analysis;

import com.pellenia.bean.GiftBag;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GiftBagAnalysis extends BaseHandler {
	/**
	 * Null until the first giftbag start, so field tags are expected inside a giftbag element.
	 */
	private GiftBag giftBag;
	public ArrayList<GiftBag> giftBags = new ArrayList<GiftBag>();

	private int msgState = 0;// non-zero: actcode goes to actCode instead of the current gift bag
	/**
	 * Set only when msgState is non-zero. A later actcode overwrites an earlier one, so the field
	 * holds the last value.
	 */
	public String actCode;

	public GiftBagAnalysis(int aMsgState) {
		msgState = aMsgState;
	}

	public void startDocument() throws SAXException {
		super.startDocument();
	}

	public void endDocument() throws SAXException {
		super.endDocument();
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {

		if (localName.equalsIgnoreCase("giftbag")) {
			giftBag = new GiftBag();
		}

		super.startElement(namespaceURI, localName, qName, atts);
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

		if (localName.equalsIgnoreCase("title")) {
			giftBag.title = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("content")) {
			giftBag.content = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("state")) {
			giftBag.state = (parseInt(buf.toString().trim()));
		} else if (localName.equalsIgnoreCase("actcode")) {
			// When msgState is zero, actcode needs a current bag, just as the other field tags do.
			if (msgState == 0) {
				giftBag.actCode = (buf.toString().trim());
			} else {
				actCode = (buf.toString().trim());
			}
		} else if (localName.equalsIgnoreCase("content")) {
			giftBag.content = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("validtime")) {
			giftBag.validTime = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("total")) {
			giftBag.total = (parseInt(buf.toString().trim()));
		} else if (localName.equalsIgnoreCase("residue")) {
			giftBag.residue = (parseInt(buf.toString().trim()));
		} else if (localName.equalsIgnoreCase("giftbagid")) {
			giftBag.giftBagId = (buf.toString().trim());
			
		} else if (localName.equalsIgnoreCase("giftBag")) {
			giftBags.add(giftBag);
		}

		super.endElement(namespaceURI, localName, qName);
	}

	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}

}
