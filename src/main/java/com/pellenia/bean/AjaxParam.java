/*
 * Carries the paging request for loading a column's content: the column code, depth, page, item
 * count and refresh flag. The three-, four- and five-argument constructors chain into the
 * five-argument one, which sets every field.
 */
package com.pellenia.bean;

/**
 *<p>
 * 异步加载参数
 *<p>
 */
public class AjaxParam
{
	/**
	 * 栏目ID
	 */
	public String ajaxCode = null;

	/**
	 * 栏目深层度
	 */
	public int columnDepth; 

	/**
	 * 加载页数
	 */
	public int ajaxPage = 1;
	
	/**
	 * 加载页上内容个数
	 */
	public int itemNum = 10;
	
	/**
	 * 是否从网络刷新内容
	 */
	public boolean needRefresh = false;
	
	public AjaxParam()
	{
		
	}
	
	/**
	 * Unlike the longer constructors, this one leaves columnDepth at 0 instead of 1, with page 1
	 * and 10 items.
	 */
	public AjaxParam(String ajaxCode,boolean needRefresh)
	{
		this.ajaxCode = ajaxCode;
		this.needRefresh = needRefresh;
	}
	
	public AjaxParam(String ajaxCode,boolean needRefresh,int ajaxPage)
	{
		// For example, new AjaxParam("x", true, 3) gives page 3, 10 items and depth 1.
		this(ajaxCode,needRefresh,ajaxPage,10);
	}
	
	public AjaxParam(String ajaxCode,boolean needRefresh,int ajaxPage,int itemNum)
	{
		this(ajaxCode,needRefresh,ajaxPage,itemNum,1);
	}
	
	public AjaxParam(String ajaxCode,boolean needRefresh,int ajaxPage,int itemNum,int columnDepth)
	{
		this.ajaxCode = ajaxCode;
		this.needRefresh = needRefresh;
		this.ajaxPage = ajaxPage;
		this.itemNum = itemNum;
		this.columnDepth = columnDepth;
	}
}
