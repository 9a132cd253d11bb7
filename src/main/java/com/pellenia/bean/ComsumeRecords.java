package com.pellenia.bean;

/**
 * 消费记录
 *<p>
 */
public class ComsumeRecords
{
	/**
	 * 消费项目ID
	 */
	public String itemID;
	
	/**
	 * 消费项目图标下载路径
	 */
	public String itemIconPath;
	
	/**
	 * 消费项目名称
	 */
	public String itemName;
	
	/**
	 * 消费价格
	 */
	public String itemPrice;
	
	/**
	 * 消费时间
	 */
	public String date;
	
	/**
	 * 消费明细编号
	 */
	public String orderID;
	
	/**
	 * 消费类型 "SPECID":消费的是道具,否则是内容application
	 */
	public String type;
}
