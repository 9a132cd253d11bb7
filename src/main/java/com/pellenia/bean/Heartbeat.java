/*
 * Heartbeat payload: a timestamp string and a list of category IDs, which is empty rather than
 * null by default.
 */
package com.pellenia.bean;

import java.util.ArrayList;

public class Heartbeat
{
    public String timestamp;
    public ArrayList<String> categoryIds = new ArrayList<String>();
}
