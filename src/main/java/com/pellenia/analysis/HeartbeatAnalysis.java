/*
 * Fills a Heartbeat with the last timestamp element and with every categoryId element, in document
 * order.
 */
package com.pellenia.analysis;

import com.pellenia.bean.Heartbeat;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 心跳解析: timestamp 与需要刷新的栏目 categoryId 列表
 */
public class HeartbeatAnalysis extends BaseHandler {

	public Heartbeat heartbeat = new Heartbeat();

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (localName.equalsIgnoreCase("timestamp")) {
			heartbeat.timestamp = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("categoryId")) {
			// Appended, never replaced, so duplicates are kept, and an empty categoryId element
			// adds an empty string.
			heartbeat.categoryIds.add(buf.toString().trim());
		}

		super.endElement(uri, localName, name);
	}
}
