/*
 * Reads the userid and state elements into two public fields, which the caller reads after
 * parsing.
 */
package com.pellenia.analysis;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 找回帐号: userid 与 state (1 表示手机未绑定)
 */
public class GetUseridAnalysis extends BaseHandler {

	public String userid;
	/**
	 * Stays 0 if no state element arrives, and userid stays null without a userid element.
	 */
	public int state;

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (localName.equalsIgnoreCase("userid")) {
			userid = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("state")) {
			state = parseInt(buf.toString().trim());
		}

		super.endElement(uri, localName, name);
	}
}
