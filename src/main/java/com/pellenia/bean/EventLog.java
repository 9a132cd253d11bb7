/*
 * One logged event: its event and sub-event IDs plus the app it concerns.
 */
package com.pellenia.bean;

public class EventLog
{

    // 事件id
    public String eventid = "";
    // 子事件id
    public String subeventid = "";

    // 应用id
    public String appid;

}
