/*
 * One page of search results with the page count and total hit count; contents starts empty.
 */
package com.pellenia.bean;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class Query
{
    public ArrayList<ContentInfo> contents = new ArrayList<ContentInfo>();
    public int totalPage;
    public int searchResultCount;
}
