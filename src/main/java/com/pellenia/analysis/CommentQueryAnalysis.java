/*
 * Parses a comment query result into a Comments holder, reading different element names from the
 * comment parser above and adding each finished Comment to commentList instead of list. A comment
 * start tag creates the Comment, its children fill it from trimmed buf text, and the comment end
 * tag appends it. totalPage and commentsCount go on the holder.
 */
package com.pellenia.analysis;

import com.pellenia.bean.Comment;
import com.pellenia.bean.Comments;
import com.seldenia.logger.Logg;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 评论解析器
 */
public class CommentQueryAnalysis extends BaseHandler {
	public Comments comments = new Comments();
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
		if (localName.equalsIgnoreCase("commentID")) {
			comment.commentID = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("commentTime")) {
			comment.commentTime =buf.toString().trim();
		} else if(localName.equalsIgnoreCase("comments")){
			comment.comments = buf.toString().trim();
		}  else if (localName.equalsIgnoreCase("contentMark")) {
			comment.contentMark = parseFloat(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("nickName")) {
			comment.nickName = buf.toString().trim();
			// Each parsed nickname is written to the log under the CommentQueryTask tag.
			Logg.i("CommentQueryTask", "comment.nickName:"+comment.nickName);
		}else if (localName.equalsIgnoreCase("comment")) {
			comments.commentList.add(comment);
		} else if (localName.equalsIgnoreCase("totalPage")) {
			comments.totalPage = parseInt(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("commentsCount")) {
			comments.commentsCount = parseInt(buf.toString().trim());
		} 
		
		super.endElement(namespaceURI, localName, qName);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}
}
