/*
 * Profile fields of a registered user; the same set as QueryUser, all strings, with no defaults.
 */
package com.pellenia.bean;

public class RegisterUser
{
    /**
     * 用户的id
     */
    public String userID;
    
    public String msisdn;
    
    public String nickName;
    
    public String email;
    
    public String portrait;
    
    public String gender;
    
    public String birthday;
}
