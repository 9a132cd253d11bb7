/*
 * Startup reply bundling update info, ads, session data and the user. clientInfo and smsCmd start
 * null, while adInfos and user start non-null.
 */
package com.pellenia.bean;

import java.util.ArrayList;

public class StartInit
{

    public GamePackage clientInfo = null;
    public ArrayList<AdInfo> adInfos = new ArrayList<AdInfo>();

    public String msisdn; 
    
    // 推送间隔
    public String queryPushInterval;
    // 加密码密钥
    public String token;

    public String timeStamp;

    public SmsCmd smsCmd = null;
    public UserInfo user = new UserInfo();
}
