/*
 * Collects the trimmed text of each keyword element, in document order, into the keywordList of
 * one QueryHotwords.
 */
package com.pellenia.analysis;

import com.pellenia.bean.QueryHotwords;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 热词解析: 每个 keyword 加入 keywordList
 */
public class QueryHotwordsAnalysis extends BaseHandler {

	public QueryHotwords queryHotwords = new QueryHotwords();

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (localName.equalsIgnoreCase("keyword")) {
			// Duplicates and empty keyword elements are added as they are.
			queryHotwords.keywordList.add(buf.toString().trim());
		}

		super.endElement(uri, localName, name);
	}
}
