/*
 * Profile fields returned when a user is queried, all strings, including gender and birthday.
 */
package com.pellenia.bean;

public class QueryUser
{
    public String userID;
    
    public String msisdn;
    
    public String nickName;
    
    public String email;
    
    public String portrait;
    
    public String gender;
    
    public String birthday;
}
