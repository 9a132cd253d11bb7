/*
 * Request parameters for one column page: code, version, start page, item count and depth. The
 * shorter constructors chain into the five-argument one, so new ColumnParam("c","v",2) gives page
 * 2, 10 items and depth 1. There is no no-argument constructor.
 */
package com.pellenia.bean;

/**
 * 栏目参数Bean
 *<p>
 */
public class ColumnParam
{
	/**
	 * 栏目ID
	 */
	public String columnCode = null;
	
	/**
	 * 栏目版本
	 */
	public String nodeversion = null;
	
	/**
	 * 栏目深度
	 */
	public int columnDepth; 
	
	/**
	 * 页数
	 */
	public int startPage = 1;
	
	/**
	 * 页面上显示的条目数
	 */
	public int itemNum = 10;
	
	public ColumnParam(String columnCode,String nodeversion, int startPage)
	{
		this(columnCode,nodeversion,startPage,10);
	}
	
	public ColumnParam(String columnCode,String nodeversion,int startPage,int itemNum)
	{
		this(columnCode,nodeversion,startPage,itemNum,1);
	}
	
	public ColumnParam(String columnCode,String nodeversion,int startPage,int itemNum,int columnDepth)
	{
		this.columnCode = columnCode;
		this.nodeversion = nodeversion;
		this.startPage = startPage;
		this.itemNum = itemNum;
		this.columnDepth = columnDepth;
	}
}
