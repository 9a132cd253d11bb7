package com.pellenia.bean;

/**
 *<p>
 * 详细类容界面广告数据
 *<p>
 */
public class AdInfo
{
	/**
	 * 广告位类型
	 */
	public String adType;
	
	/**
	 * 广告链接
	 */
	public String link;
	
	/**
	 * 广告中图片类型
	 */
	public String linkType;
	
	/**
	 * 广告图地址
	 */
	public String picUrl;
}
