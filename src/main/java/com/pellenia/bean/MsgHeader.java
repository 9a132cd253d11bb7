/*
 * Common header of a request or reply message; rspcode starts at -1 and keeps that value until a
 * response code is set.
 */
package com.pellenia.bean;

public class MsgHeader {
	public String msgname = null;
	public String msgversion = null;
	public String transactionid = null;
	public String timestamp;
	public String msgsender;
	public String userid;
	public String giftCode;
	public String os;
	public String ip;
	public String ua;
	public String clientversion;
	public int rspcode = -1;
	public String rspdesc;
	public String operResultCode;
	public String operDesc;

}
