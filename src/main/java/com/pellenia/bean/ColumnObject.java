/*
 * Describes one column: its id, display name, type, an untyped content object, and an icon given
 * either as a local resource id or, for network data, as a string id, with an optional background.
 * The constructors fill different subsets of these fields, and unset fields keep their defaults:
 * columnType 1, resource ids 0, columnIconId "0" and isNetData false.
 */
package com.pellenia.bean;

import java.io.Serializable;

/**
 * 栏目集合的实体类
 */
public class ColumnObject implements Serializable
{

	/**
	 * column is typed Object, so serializing a ColumnObject throws NotSerializableException unless
	 * the value held there is Serializable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 栏目ID
	 */
	public String columnId = null;

	/**
	 * 栏目显示 text
	 */
	public String columnName = null;

	/**
	 * 栏目类型
	 */
	public int columnType = 1;

	/**
	 * 栏目内容
	 */
	public Object column = null;

	/**
	 * icon 的资源ID
	 */
	public int columnIconResId = 0;
	
	/**
	 *  增加栏目背景  可选
	 */
	public int columnBgResId = 0;
	
	/**
	 * 针对网络数据使用的栏目icon
	 */
	public String columnIconId = "0";
	
	/**
	 * 是否为网络数据
	 */
	public boolean isNetData = false;
	
	public ColumnObject()
	{
		
	}

	/**
	 * Leaves column null and both resource ids 0.
	 */
	public ColumnObject(String columnId,String columnName,int columnType)
	{
		this.columnId = columnId;
		this.columnName = columnName;
		this.columnType = columnType;
	}
	
	public ColumnObject(String columnId, String columnName, int columnType,Object column,int columnIconResId)
	{
		this.columnId = columnId;
		this.columnName = columnName;
		this.columnType = columnType;
		this.column = column;
		this.columnIconResId = columnIconResId;
	}
	
	public ColumnObject(String columnId, String columnName, int columnType,Object column,int columnIconResId,int columnBgResId)
	{
		this.columnId = columnId;
		this.columnName = columnName;
		this.columnType = columnType;
		this.column = column;
		this.columnIconResId = columnIconResId;
		this.columnBgResId = columnBgResId;
	}
	
	/**
	 * The only constructor that sets columnIconId and isNetData; columnIconResId stays 0.
	 */
	public ColumnObject(String columnId,String columnName, int columnType,Object column,String columnIconId,int columnBgResID,boolean isNetData)
	{
		this.columnId = columnId;
		this.columnName = columnName;
		this.columnType = columnType;
		this.column = column;
		this.columnIconId = columnIconId;
		this.columnBgResId = columnBgResID;
		this.isNetData = isNetData;
	}
	
	public ColumnObject(String columnId, String columnName, int columnType,Object column)
	{
		this.columnId = columnId;
		this.columnName = columnName;
		this.columnType = columnType;
		this.column = column;
	}

}
