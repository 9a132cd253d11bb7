/*
 * Fills a GameStoreLogin from a login response as a SAX handler. A userProfile start tag creates a
 * new UserInfo. Each known end tag copies the trimmed text from the inherited buf into login or
 * its profile, with expires, gender and vipType converted by parseInt. Tag names are matched on
 * localName, ignoring case, and profile fields go into the UserInfo from the latest userProfile
 * start tag.
 */
package com.pellenia.adapter;

import com.pellenia.analysis.BaseHandler;
import com.pellenia.bean.GameStoreLogin;
import com.pellenia.bean.UserInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GameStoreLoginAnalysis extends BaseHandler {
	/**
	 * Result object, read once parsing has finished.
	 */
	public GameStoreLogin login = new GameStoreLogin();
	/**
	 * 接收文档开始的通知。
	 */
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}
	
	/**
	 * 接收文档的结尾的通知。
	 */
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
	
	/**
	 * 接收元素开始的通知。
	 * 参数：
	 *  namespaceURI - 元素的命名空间
	 *  localName - 元素的本地名称（不带前缀）
	 *  qName - 带前缀的元素名
	 *  atts - 元素的属性集合
	 */
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
			throws SAXException {
		// A later userProfile element replaces the earlier profile object, which drops the fields
		// already stored in it.
		if (localName.equalsIgnoreCase("userProfile")) {
			login.userProfile = new UserInfo();
		}
		
		super.startElement(namespaceURI, localName, qName, atts);
	}
	
	/**
	 * 接收元素的结尾的通知。
	 */
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase("userID")) {
			login.userID = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("expires")) {
			login.expires = parseInt(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("token")) {
			login.token = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("msisdn")) {
			login.userProfile.msisdn = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("nickName")) {
			login.userProfile.nickName = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("email")) {
			login.userProfile.email = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("portrait")) {
			login.userProfile.portrait = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("gender")) {
			login.userProfile.gender = parseInt(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("vipType")) {
			login.userProfile.vipType = parseInt(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("birthday")) {
			login.userProfile.birthday = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("isVIP")) {
			// isVIP and payWithPassword are kept as strings, not parsed.
			login.userProfile.isVip = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("payWithPassword")) {
			login.userProfile.payWithPassword = buf.toString().trim();
		}
		
		// The text in buf is read before the base end-of-element handling runs.
		super.endElement(namespaceURI, localName, qName);
	}
	
	/**
	 * 接收字符数据的通知。
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}
	
}
