/*
 * Holds an id, a game count and the start and end time of one update run.
 */
package com.pellenia.bean;

/**
 * 补网 
 */
public class DataHole
{
    public int id;

    /**
     * 游戏数
     */
    public int count;

    /**
     * 开始更新时间
     */
    public String startTime;

    /**
     * 结束时间
     */
    public String endTime;
}
