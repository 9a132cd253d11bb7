/*
 * Holds the list of hot search keywords, which is empty by default.
 */
package com.pellenia.bean;

import java.util.ArrayList;

/**
 * 查询高频词
 */
public class QueryHotwords
{

    public ArrayList<String> keywordList = new ArrayList<String>();
}
