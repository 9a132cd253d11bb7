/*
 * Serializable comment record with two sets of fields: nickName, comments, contentMark and
 * commentTime are set by the four-argument constructor, while nickname, content, time, hot, floor
 * and the rest are only assigned directly.
 */
package com.pellenia.bean;

import java.io.Serializable;

/**
 * 评论
 *<p>
 */
public class Comment implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * 评论者
	 */
	public String nickName;
	
	/**
	 * 评论内容
	 */
	public String comments;
	
	/**
	 * 评论等级
	 */
	public float contentMark;
	
	/**
	 * 评论时间
	 */
	public String commentTime;
		
	/**
	 * 评论者头像
	 */
	public String userLogo;

	public int floor;

	/**
	 * This field is separate from nickName and differs only in letter case.
	 */
	public String nickname;
	
	public String gameName;	
	
	public String model;

	public float hot;
	
	public String time;
	
	public String appid;
	
	public String commentID;
	
	public String content;
	
	public Comment(String nickName, String comments, float contentMark, String commentTime)
	{
		this.nickName = nickName;
		this.comments = comments;
		this.contentMark = contentMark;
		this.commentTime = commentTime;
	}
	
	public Comment()
	{
		
	}
}
