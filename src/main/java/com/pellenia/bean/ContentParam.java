/*
 * Query parameters: app IDs, the starting page (default 1) and the page size (default 10).
 */
package com.pellenia.bean;

public class ContentParam
{
    // 要查询的游戏ID，同一个包含多个应用，为“，”分割
    public String appId = null;
    public int startPage = 1;
    public int itemNum = 10;
}
