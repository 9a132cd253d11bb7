/*
 * Builds one SysNews per news element. startElement opens a new object, and endElement fills its
 * fields from the child elements. At the closing news tag, endElement appends the object to
 * sysNews and clears the current one. Child elements outside a news element are ignored, because
 * news is null then.
 */
package com.pellenia.analysis;

import com.pellenia.bean.SysNews;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 系统公告: 每个 news 节点生成一个 SysNews
 */
public class SysNewsAnalysis extends BaseHandler {

	public ArrayList<SysNews> sysNews = new ArrayList<SysNews>();
	/**
	 * Non-null only between the start and the end of a news element.
	 */
	private SysNews news = null;

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase("news")) {
			news = new SysNews();
		}
		super.startElement(uri, localName, name, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (news != null) {
			if (localName.equalsIgnoreCase("id")) {
				news.id = parseInt(buf.toString().trim());
			} else if (localName.equalsIgnoreCase("newId")) {
				news.newId = buf.toString().trim();
			} else if (localName.equalsIgnoreCase("type")) {
				news.type = buf.toString().trim();
			} else if (localName.equalsIgnoreCase("title")) {
				news.title = buf.toString().trim();
			} else if (localName.equalsIgnoreCase("state")) {
				news.state = parseInt(buf.toString().trim());
			} else if (localName.equalsIgnoreCase("content")) {
				news.content = buf.toString().trim();
			} else if (localName.equalsIgnoreCase("picUrl")) {
				news.picUrl = buf.toString().trim();
			} else if (localName.equalsIgnoreCase("destUrl")) {
				news.destUrl = buf.toString().trim();
			} else if (localName.equalsIgnoreCase("news")) {
				// For example, two news blocks give two entries in the order they appear; a news
				// block that is never closed is never added.
				sysNews.add(news);
				news = null;
			}
		}

		super.endElement(uri, localName, name);
	}
}
