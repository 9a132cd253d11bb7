package com.pellenia.bean;

/**
 * 收藏信息
 *<p>
 */
public class Collection
{
	/**
	 * 收藏或者取消收藏ID
	 */
	public String nodeid;

	/**
	 *收藏结果 结果为：0成功 1重复操作 2取消失败
	 */
	public int operation;
}
