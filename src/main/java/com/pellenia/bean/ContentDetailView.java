package com.pellenia.bean;

import java.io.Serializable;

/**
 * 详细内容界面实体信息类
 *<p>
 */
public class ContentDetailView implements Serializable
{
	/**
	 * serial UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 内容信息
	 */
	public ContentInfo contentInfo = new ContentInfo();
}
