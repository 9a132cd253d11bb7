package com.pellenia.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Content implements Serializable
{

	/**
	 * Changing this breaks deserialization of stored Content objects.
	 */
	private static final long serialVersionUID = 1L;

	/** 策略 */
	public int strategy;

	/** id */
	public String appId;

	/** 名称 */
	public String name;

	/** 图标 */
	public String icon;

	/** 支持语言 */
	public String language;

	/** 下载大小 */
	public String appSize;
	
	/** 版本号*/
	public String version;
	
	/** 版本描述 */
	public String updatedesc;
	
	/** 版本更新时间 */
	public String updatetime;

	/** 下载次数 */
	public int downloadCount;

	/** 娱乐方式 */
	public String typeName;

	/** 资费标准 */
	public String chargeName;

	/** 等级 */
	public float grade;

	/** 评论个数 */
	public int commentCount;
	
	public float hot;
	
	/** 游戏详细描述 */
	public String description;
	
	/** 开发者 */
	public String developer;
	
	public int collect;
	/** 礼包 0无 1有 **/
	public int giftBag;
	
	/** 分享链接 */
	public String shareUrl;
	
	/** 分享视频链接 */
	public String videoUrl;
	
	/** 截取的图片 */
	public ArrayList<ShowImage> showImage;
	
	/** 截取的缩略图 */
	public ArrayList<ShowImage> showImageSmall;
	
	/**
	 * Non-static inner class. Serializing a ShowImage also writes its enclosing Content. With no
	 * serialVersionUID, the id is computed from the class shape.
	 */
	public class ShowImage implements Serializable
	{
		public String imagename;
		
		public String imageurl;
	}
	
	public Content()
	{
		
	}
}
