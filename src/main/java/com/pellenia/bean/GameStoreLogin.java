/*
 * Login reply: the user ID, a token, the user's profile and an expiry time held as a long.
 */
package com.pellenia.bean;

public class GameStoreLogin
{
    /**
     * 用户的id
     */
    public String userID;
    /**
     * 加密
     */
    public String token;
    /*
     * 用户的基本信息
     */
    public UserInfo userProfile;
    /**
     * 过期时间
     */
    public long expires;
}
