/*
 * Serializable holder of comment counts and paging values, with pageCount and totalPage defaulting
 * to 1, plus two separate Comment lists, list and commentList, both starting empty.
 */
package com.pellenia.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * comments 对象
 *<p>
 */
public class Comments implements Serializable
{
	private static final long serialVersionUID = 5178930966509721177L;

	public int commentCount;
	
	public int commentsCount;

	public ArrayList<Comment> list = new ArrayList<Comment>();
	
	public int pageCount = 1;
	
	public int totalPage = 1;
	
	public ArrayList<Comment> commentList = new ArrayList<Comment>();
}
