/*
 * One system message as listed to the user, with a checkbox state and a deletion mark that is read
 * and written through isDeltele() and setDeltele().
 */
package com.pellenia.bean;

public class SysNews
{
    public int id;
    public String type;
    public String title;
    public int state;
    public String content;
    public boolean checkbox;
    public String picUrl;
    public String destUrl;
    public String newId;
    public boolean isDeltele=false;
	public boolean isDeltele() {
		return isDeltele;
	}
	public void setDeltele(boolean isDeltele) {
		this.isDeltele = isDeltele;
	}
	
}
