/*
 * Appends the trimmed text of every word element to the words list of one SearchAssociation, in
 * document order.
 */
package com.pellenia.analysis;

import com.pellenia.bean.SearchAssociation;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 搜索联想词: 每个 word 加入 words
 */
public class SearchAssociationAnalysis extends BaseHandler {

	public SearchAssociation searchAssociation = new SearchAssociation();

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (localName.equalsIgnoreCase("word")) {
			// Nothing is removed or deduplicated, so a repeated word appears more than once.
			searchAssociation.words.add(buf.toString().trim());
		}

		super.endElement(uri, localName, name);
	}
}
