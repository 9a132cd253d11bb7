package com.pellenia.bean;

import java.util.ArrayList;

/**
 * 异步加载后的栏目bean
 *<p>
 */
public class CategoryAjax extends Category
{
	/**
	 * 内容列表
	 */
	public ArrayList<ContentInfo> categoryItems = new ArrayList<ContentInfo>();
	
	/**
	 * 栏目简介
	 */
	public String categoryDesc;
	
	/**
	 * 总条目数
	 */
	public int count;
	
	/**
	 * 获取的每页的条目数
	 */
	public int perCount = 10;
	
	/**
	 * 是否拥有下一页
	 */
	public boolean hasMorePage = true;
	
	/**
	 * 页数
	 */
	public int pageCount = 1;
}
