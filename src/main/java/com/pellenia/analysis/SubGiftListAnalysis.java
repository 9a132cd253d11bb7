/*
 * Collects gift subscriptions from a SAX stream into subGiftList. A <giftSubscription> start
 * creates a GiftSubscription. Gift-describing elements fill its nested giftInfo, while the
 * subscription timing and state elements fill the subscription itself. </giftSubscription> appends
 * it to giftSubscriptionList. The count element sets subGiftList.count wherever it appears. Names
 * are compared ignoring case, and values come from the trimmed inherited buffer, read before the
 * base class's endElement.
 */
package com.pellenia.analysis;

import android.text.TextUtils;

import com.pellenia.bean.GiftSubscription;
import com.pellenia.bean.SubGiftList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SubGiftListAnalysis extends BaseHandler {
	
	public SubGiftList subGiftList = new SubGiftList();
	
	/**
	 * Null until the first <giftSubscription> start, so every field except count must occur inside
	 * a subscription element; each new start tag replaces it with a new object.
	 */
	public GiftSubscription giftSubscription = null;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
	
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase("giftSubscription")) {
			giftSubscription = new GiftSubscription();
		}
		
		super.startElement(uri, localName, name, attributes);
	}
	
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (localName.equalsIgnoreCase("count")) {
			subGiftList.count = parseInt(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("giftID")) {
			giftSubscription.giftInfo.giftID = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("giftName")) {
			giftSubscription.giftInfo.giftName = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("iconUrl")) {
			giftSubscription.giftInfo.iconUrl = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("subFlag")) {
			// An empty subFlag is stored as -1 instead of being parsed; for example "" gives -1
			// and "1" gives 1.
			if(TextUtils.isEmpty(buf.toString().trim())){
				giftSubscription.giftInfo.subFlag = -1;
			}else{
				giftSubscription.giftInfo.subFlag = parseInt(buf.toString().trim());
			}
		} else if (localName.equalsIgnoreCase("giftBriefDesc")) {
			giftSubscription.giftInfo.giftBriefDesc = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("expireTime")) {
			giftSubscription.giftInfo.expireTime = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("validTime")) {
			giftSubscription.giftInfo.validTime = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("adPicUrl")) {
			giftSubscription.giftInfo.adPicUrl = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("subTime")) {
			giftSubscription.subTime = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("unSubTime")) {
			giftSubscription.unSubTime = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("subExpireTime")) {
			giftSubscription.subExpireTime = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("subScriptionState")) {
			giftSubscription.subScriptionState = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("giftSubscription")) {
			// Appends the current object, which stays in giftSubscription until the next start
			// tag, so elements between subscriptions would write into the one already added.
			subGiftList.giftSubscriptionList.add(giftSubscription);
		}
		
		super.endElement(uri, localName, name);
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}


}
