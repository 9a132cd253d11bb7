package com.pellenia.bean;

/**
 * 评论参数bean
 *<p>
 */
public class CommentParam
{
	/**
	 * 评论投放渠道
	 */
	public String mForm;
	
	/**
	 * 用户名称
	 */
	public String mUserName;
	
	/**
	 * 用户头像
	 */
	public String mUserHead;
	
	/**
	 * 评论分数
	 */
	public int mRating = 0;
	
	/**
	 * 评论时间
	 */
	public String mDate;
	
	/**
	 * 评论
	 */
	public String mComment;
}
