/*
 * Recommended search tags, each carried as a ContentInfo; the list starts empty.
 */
package com.pellenia.bean;

import java.util.ArrayList;

/**
 * 搜索 推荐标签
 */
public class QueryTags
{
    public ArrayList<ContentInfo> privateTags = new ArrayList<ContentInfo>();

}
