/*
 * Copies the profile fields of a single user from a SAX stream into userInfo, one assignment per
 * recognized element when it closes. Names are compared ignoring case, so mobnum also matches
 * mobNum. Numeric fields such as grade, sex, the counts and the two is-flags go through the
 * inherited parseInt; the rest keep their trimmed text. There is no nesting or list handling, so
 * the last occurrence of each element wins.
 */
package com.pellenia.analysis;

import com.pellenia.bean.UserInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 查询个人信息
 * */
public class UserInfoAnalysis extends BaseHandler {
	
	public UserInfo userInfo = new UserInfo();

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
		if (localName.equalsIgnoreCase("userlogo")) {
			userInfo.userlogo = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("mobnum")) {
			userInfo.mobNum = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("rank")) {
			userInfo.rank = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("grade")) {
			userInfo.grade = parseInt(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("empiricalCount")) {
			userInfo.empiricalCount = parseInt(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("chilliCount")) {
			userInfo.chilliCount = parseInt(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("accounts")) {
			userInfo.accounts = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("sex")) {
			userInfo.sex = parseInt(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("nickname")) {
			// The same text goes into both nickname and nickName, so code reading either field
			// sees the value; a nickName element also lands here because of the case-insensitive
			// compare.
			userInfo.nickname = userInfo.nickName = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("birthday")) {
			userInfo.birthday = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("address")) {
			userInfo.address = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("recommenduserid")) {
			userInfo.recommendUserID = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("password")) {
			userInfo.password = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("ismodifyaccounts")) {
			userInfo.ismodifyaccounts = parseInt(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("isbindmobnum")) {
			userInfo.isbindmobnum = parseInt(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("medal")) {
			userInfo.medal = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("mobnumcommon")) {
			userInfo.mobnumcommon = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("lazuancount")) {
			// Numeric fields here and above are parsed only by the base-class helper; an element
			// missing from the response leaves its field at whatever value UserInfo starts with.
			userInfo.lazuanCount = parseInt(buf.toString().trim());
		}
		
		super.endElement(uri, localName, name);
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}

}
