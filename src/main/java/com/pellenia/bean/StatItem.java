package com.pellenia.bean;

/**
 * Plain holder of strings. time is kept as text and not parsed here.
 */
public class StatItem
{
    //该条数据的应用标识
    public String appkey;
    
    //事件id
    public String eventId;
    
    //子事件id
    public String subEventId;
    
    //发生时间
    public String time;
    
    //os信息
    public String OS;
    
    //os版本
    public String OSVersion;
    
    // 渠道号
    public String channnelId;
}
