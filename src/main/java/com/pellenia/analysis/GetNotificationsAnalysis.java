/*
 * Fills a single NotificationContent from five elements, matched by local name ignoring case
 * wherever they appear in the document; a later element with the same name overwrites an earlier
 * one.
 */
package com.pellenia.analysis;

import com.pellenia.bean.NotificationContent;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 通知解析: navigateType, navTarget, title, content, lastModified
 */
public class GetNotificationsAnalysis extends BaseHandler {

	public NotificationContent notificationContent = new NotificationContent();

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (localName.equalsIgnoreCase("navigateType")) {
			// Converted with the inherited parseInt, while the other four fields keep the trimmed
			// text as it is.
			notificationContent.navigateType = parseInt(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("navTarget")) {
			notificationContent.navTarget = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("title")) {
			notificationContent.title = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("content")) {
			notificationContent.content = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("lastModified")) {
			notificationContent.lastModified = buf.toString().trim();
		}

		// The base handler is passed the event last, after the value has been read.
		super.endElement(uri, localName, name);
	}
}
