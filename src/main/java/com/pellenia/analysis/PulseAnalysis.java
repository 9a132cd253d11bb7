/*
 * Reads a pulse reply into one Pulse object during a SAX parse. Column versions are gathered as a
 * list of single-entry maps, one per <node>, each mapping nodeid to version. <clientinfo> creates
 * the client update holder that later client tags fill. System parameters are collected as Param
 * objects and added to pulse.sysparam at each </param>. sysnews and pushnews are read as numbers
 * through parseInt.
 */
package com.pellenia.analysis;

import com.pellenia.bean.Pulse;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 解析Pulse响应xml
 */
public class PulseAnalysis extends BaseHandler {
	/* 类变量 */
	/** 总的解析类 */
	public Pulse pulse = new Pulse();
	/** 栏目版本信息列表 */
	public ArrayList<HashMap<String, String>> columnVersions;
	/**
	 * Map of the current node. Each </node> puts its pair into a fresh map and adds that map to
	 * the list, so columnVersions holds one map per node.
	 */
	private HashMap<String, String> columnVersion = new HashMap<String, String>();
	/**
	 * Param being filled; null until the first <launch>, so key, value and param tags need a
	 * launch to have opened before them.
	 */
	private Pulse.Param param;
	/**
	 * Last nodeid and version read; they are not cleared after a node, so a node missing one of
	 * them reuses the previous value.
	 */
	private String nodeid, version;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase("columnversion")) {
			// Each <columnversion> starts a new list and drops nodes from an earlier one;
			// columnVersions stays null if no such element appears.
			columnVersions = new ArrayList<HashMap<String, String>>();
		} else if (localName.equalsIgnoreCase("clientinfo")) {
			pulse.clientInfo = pulse.new ClientInfo();
		} else if (localName.equalsIgnoreCase("launch")) {
			// A new Param is made for each <launch>, and again after each </param>, so each
			// param inside one launch adds its own object to sysparam.
			param = pulse.new Param();
		}
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase("nodeid")) {
			nodeid = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("version")) {
			version = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("node")) {
			columnVersion = new HashMap<String, String>();
			// Example: <nodeid>7</nodeid><version>3</version> followed by </node> adds the map
			// {7=3}.
			columnVersion.put(nodeid, version);
			columnVersions.add(columnVersion);
		} else if (localName.equalsIgnoreCase("sysnews")) {
			pulse.sysnews = parseInt(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("pushnews")) {
			pulse.pushnews = parseInt(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("versioncode")) {
			pulse.clientInfo.versionCode = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("versionname")) {
			pulse.clientInfo.versionName = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("clientversion")) {
			// Only clientversion is null-checked; the other client tags need <clientinfo> to have
			// opened first.
			if (pulse.clientInfo != null) {
				pulse.clientInfo.clientVersion = buf.toString().trim();
			}
		} else if (localName.equalsIgnoreCase("downloadurl")) {
			pulse.clientInfo.downloadURL = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("logourl")) {
			pulse.clientInfo.logoURL = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("ostype")) {
			pulse.clientInfo.osType = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("key")) {
			param.key = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("value")) {
			param.value = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("param")) {
			pulse.sysparam.add(param);
			param = pulse.new Param();
		} else if (localName.equalsIgnoreCase("description")) {
			// Description goes through replaceSpaceBr; the other fields are stored as trimmed
			// text.
			pulse.clientInfo.description = replaceSpaceBr(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("appsize")) {
			pulse.clientInfo.appSize = buf.toString().trim();
		}
		super.endElement(uri, localName, qName);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}

}
