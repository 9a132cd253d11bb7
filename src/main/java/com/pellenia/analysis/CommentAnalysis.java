/*
 * Parses a comment list document into one Comments holder. Each comment start tag creates a fresh
 * Comment, child elements fill it from the trimmed text in buf, and the comment end tag appends it
 * to comments.list. pagecount and commentcount set totals on the holder itself, so they may appear
 * outside any comment.
 */
package com.pellenia.analysis;

import com.pellenia.bean.Comment;
import com.pellenia.bean.Comments;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/** 
 * 评论解析器
*/ 
public class CommentAnalysis extends BaseHandler {
	public Comments comments = new Comments();
	/**
	 * Only the comment currently being read; a child field that closes before the first comment
	 * start would find it null.
	 */
	private Comment comment;
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if(localName.equalsIgnoreCase("comment")){
			comment = new Comment();
		}
		super.startElement(namespaceURI, localName, qName, atts);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase("userlogo")) {
			comment.userLogo = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("gamename")) {
			comment.gameName = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("nickname")) {
			comment.nickname = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("hot")) {
			int hot = parseInt(buf.toString().trim());
			// hot is halved into a float, so 7 becomes 3.5.
			comment.hot = hot / 2f;
		} else if (localName.equalsIgnoreCase("content")) {
			// The same text is stored in both comments and content, and time below fills both
			// commentTime and time, so either field name reads the same value.
			comment.comments = comment.content = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("floor")) {
			comment.floor = parseInt(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("time")) {
			comment.commentTime = comment.time = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("model")) {
			comment.model = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("comment")) {
			comments.list.add(comment);
		}else if(localName.equalsIgnoreCase("pagecount")){
			comments.pageCount = parseInt(buf.toString().trim());
		}else if (localName.equalsIgnoreCase("commentcount")) {
			comments.commentCount = parseInt(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("contentMark")) {
			comment.contentMark = parseFloat(buf.toString().trim());
		}
		
		super.endElement(namespaceURI, localName, qName);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}
}
