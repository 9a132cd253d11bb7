/*
 * Reads a registration response into one UserInfo, registerUser, by assigning the trimmed buffer
 * text of each recognized element at its end tag, with names compared ignoring case. It handles
 * the same user fields as QueryUserAnalysis except isVIP and vipType, which are ignored here.
 * Element nesting is not tracked, so the last occurrence of a name wins.
 */
package com.pellenia.analysis;

import com.pellenia.bean.UserInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RegisterUserAnalysis extends BaseHandler {
	
	public UserInfo registerUser = new UserInfo();
	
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
			registerUser.userID = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("msisdn")) {
			registerUser.msisdn = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("nickName")) {
			registerUser.nickName = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("email")) {
			registerUser.email = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("portrait")) {
			registerUser.portrait = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("gender")) {
			// gender is parsed to an int, and expires (two branches below) to a long, through the
			// base-class helpers; every other field stays a string.
			registerUser.gender = parseInt(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("birthday")) {
			registerUser.birthday = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("expires")) {
			registerUser.expires = parseLong(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("token")) {
			registerUser.token = buf.toString().trim();
		}
		
		super.endElement(uri, localName, name);
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}
	

}
