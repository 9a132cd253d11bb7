/*
 * Fills one Login object from a login response as SAX events arrive. Start tags create the holder
 * that later child tags fill: a Node for column versions, a ClientInfo for update details, and a
 * Param for key/value pairs. End tags copy the trimmed text into the current holder. They also
 * append finished nodes to columnVersion and finished params to sysparam. A flag set at
 * <clientinfo> and cleared at </clientinfo> keeps params found inside client info out of sysparam.
 */
package com.pellenia.analysis;

import com.pellenia.bean.Login;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <p>解析类Login 解析xml文件</p>
 * @see Login
 */
public class LoginAnalysis extends BaseHandler {
	/** 实体对象 */
	public Login login = new Login();

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {

		super.endDocument();
	}

	/** 定义一个标示位 判断当前节点是否位于clientinfo内 */
	private boolean analysisClientinfo = false;
	/**
	 * Param being filled; it stays null until the first <param>, which is why key and value check
	 * it.
	 */
	private Login.Param param;
	private Login.Node node;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase("node")) {
			// Each <node> gets a fresh Node, so entries added to columnVersion never share an
			// object.
			node = login.new Node();
		} else if (localName.equalsIgnoreCase("clientinfo")) {
			login.clientInfo = login.new ClientInfo();
			analysisClientinfo = true;
		} else if (localName.equalsIgnoreCase("param")) {
			param = login.new Param();
		}
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase("userid")) {
			login.userid = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("nodeid")) {
			node.nodeid = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("version")) {
			node.version = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("node")) {
			login.columnVersion.add(node);
		} else if (localName.equalsIgnoreCase("key")) {
			if (param != null) {
				param.key = buf.toString().trim();
			}
		} else if (localName.equalsIgnoreCase("value")) {
			if (param != null) {
				param.value = buf.toString().trim();
			}
		} else if (localName.equalsIgnoreCase("param")) {
			// A param closed inside clientinfo still has its key and value set, but it is not
			// added to sysparam.
			if (!analysisClientinfo) {
				login.sysparam.add(param);
			}
		} else if (localName.equalsIgnoreCase("versioncode")) {
			// Unlike clientversion, these client fields have no null check, so they need
			// <clientinfo> to have opened first.
			login.clientInfo.versionCode = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("versionname")) {
			login.clientInfo.versionName = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("clientversion")) {
			if (login.clientInfo != null) {
				login.clientInfo.clientVersion = buf.toString().trim();
			}
		} else if (localName.equalsIgnoreCase("downloadurl")) {
			login.clientInfo.downloadURL = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("logourl")) {
			login.clientInfo.logoURL = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("ostype")) {
			login.clientInfo.osType = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("clientinfo")) {
			analysisClientinfo = false;
		} else if (localName.equalsIgnoreCase("description")) {
			// Description text goes through replaceSpaceBr before it is stored; the other fields
			// are kept as trimmed text.
			login.clientInfo.description = replaceSpaceBr(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("appsize")) {
			login.clientInfo.appSize = buf.toString().trim();
		}
		super.endElement(uri, localName, qName);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}

}
