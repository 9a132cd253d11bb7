/*
 * An SMS command: transaction ID, type, receiver and command text, all strings.
 */
package com.pellenia.bean;

public class SmsCmd
{
    public String transid;
    public String type;
    public String receiver;
    public String cmd;
}
