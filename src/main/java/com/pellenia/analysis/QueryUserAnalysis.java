/*
 * Fills a single UserInfo, queryUser, from a SAX stream by copying the trimmed text of each
 * recognized element when it closes. Element position is not checked, so a matching name anywhere
 * in the document writes the field, and a repeated element overwrites the earlier value. Names
 * match ignoring case. gender and vipType go through the inherited parseInt, expires goes through
 * parseLong, and isVIP is kept as the raw string. The buffer is read before the base class's
 * endElement runs.
 */
package com.pellenia.analysis;

import com.pellenia.bean.UserInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class QueryUserAnalysis extends BaseHandler {
	
	public UserInfo queryUser = new UserInfo();
	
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
		super.startElement(uri, localName, name, attributes);
	}
	
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		
		if (localName.equalsIgnoreCase("userID")) {
			queryUser.userID = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("msisdn")) {
			queryUser.msisdn = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("nickName")) {
			queryUser.nickName = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("email")) {
			queryUser.email = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("portrait")) {
			queryUser.portrait = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("gender")) {
			queryUser.gender = parseInt(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("birthday")) {
			queryUser.birthday = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("expires")) {
			queryUser.expires = parseLong(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("token")) {
			queryUser.token = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("isVIP")) {
			// The element is isVIP but the field is isVip; the value stays text rather than being
			// parsed.
			queryUser.isVip = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("vipType")) {
			queryUser.vipType = parseInt(buf.toString().trim());
		}
		
		super.endElement(uri, localName, name);
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}

}
