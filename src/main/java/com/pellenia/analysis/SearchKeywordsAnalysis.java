/*
 * Gathers the trimmed text of each keyword element into the public keywords list, in document
 * order.
 */
package com.pellenia.analysis;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 搜索关键字: 每个 keyword 加入 keywords
 */
public class SearchKeywordsAnalysis extends BaseHandler {

	public ArrayList<String> keywords = new ArrayList<String>();

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (localName.equalsIgnoreCase("keyword")) {
			// Duplicates and empty elements are kept as they come.
			keywords.add(buf.toString().trim());
		}

		super.endElement(uri, localName, name);
	}
}
