/*
 * A batch of guides plus the time stamp to send for the next incremental query.
 */
package com.pellenia.bean;

import java.util.ArrayList;

public class TipList
{
    /**
     * 时间戳，用于增量查询
     */
    public String timeStamp;

    public ArrayList<TipInfo> tipInfos = new ArrayList<TipInfo>();
}
