/*
 * Profile and session data for one user, with overlapping fields such as nickname and nickName, or
 * sex and gender, that differ only by case or by name. VIP status is kept as the string code isVip
 * and interpreted by isVip(), whose accepted codes depend on the project name from
 * Constant.getProject(). toString prints the profile with password, token and authToken replaced
 * by *** when they are set.
 */
package com.pellenia.bean;

import android.text.TextUtils;

import com.pellenia.base.Constant;

import java.io.Serializable;

public class UserInfo implements Serializable
{

    private static final long serialVersionUID = 1L;

    /**
     * A static string constant, so it is not part of the serialized state or of toString.
     */
    public static final String UPDATE_USERINFO = "update_userinfo";

    /**
     * 用户等级图像
     */
    public String userlogo;

    /**
     * 手机号码
     */
    public String mobNum;

    /**
     * 用户等级
     */
    public String rank;

    /**
     * 0—10 级
     */
    public int grade;

    /**
     * 经验值
     */
    public int empiricalCount;

    /**
     * 乐币值
     */
    public int chilliCount = 0;
    
    /**
     * 乐钻值
     */
    public int lazuanCount = 0;

    /**
     * 用户账号
     */
    public String accounts;

    /**
     * 0为保密 1男 2女
     */
    public int sex;

    /**
     * 昵称
     */
    public String nickname;

    /**
     * 生日
     */
    public String birthday;

    /**
     * 地址
     */
    public String address;

    /**
     * 智游宝登陆密码
     */
    public String password;

    /**
     * 是否修改过账号，0 未修改过，1 修改过
     */
    public int ismodifyaccounts;

    /**
     * 是否绑定手机，0 未绑定，1 绑定
     */
    public int isbindmobnum;

    /**
     *勋章
     */
    public String medal;

    /**
     * 公共账号手机号码<非CMPAK登录用>
     */
    public String mobnumcommon;

    /**
     * 用户账号
     */
    public String userID;

    // 3DES加密后的手机号码
    public String msisdn;

    // 昵称
    public String nickName;

    // 邮箱
    public String email;

    // 用户头像
    public String portrait;
    
    /**
     * 推荐码
     */
    public String recommendUserID;
    
    /**
     * 密码token
     */
    public String authToken;
    
    /**
     * 密码token过期时间
     */
    public String authTokenExpires;

    /**
     * An int gender, kept alongside the separate int sex above; set or read the one your data
     * source uses.
     */
    public int gender;

    // 令牌
    public String token;

    // 失效时间
    public long expires;
    // 是否是Vip 0为非VIP 1位VIP
    public String isVip = "0";

    /**
     * VIP类型
     */
    public int vipType = -1;
    
    /**
     * 乐街购物密码 0为没有密码，1为有密码
     */
    public String payWithPassword;
    
    /**
     * Returns true when isVip holds one of the VIP codes accepted for the current project; null or
     * empty gives false. The field and the method share the name isVip, so plain isVip means the
     * string and isVip() means this check.
     */
    public boolean isVip()
    {
    	// This project also treats "5" as VIP, so "1", "3", "20" and "5" return true; e.g. "5"
    	// gives true here but false in the other branches.
    	if("Gs_Bazik_middleEast_v2_hosting".equals(Constant.getProject())){
    		if (!TextUtils.isEmpty(isVip) && "1".equals(isVip)||"3".equals(isVip)||"20".equals(isVip)||"5".equals(isVip))
            {
                return true;
            }
            else
            {
                return false;
            }
    	}else if("GS_Market_Mobilink_hosting".equals(Constant.getProject())||"GS_Market_Cmpak_hosting".equals(Constant.getProject())){
    		// For these two projects, as in the default branch, "1", "3" and "20" return true, and
    		// anything else, including "0", returns false.
    		if (!TextUtils.isEmpty(isVip) && "1".equals(isVip)||"3".equals(isVip)||"20".equals(isVip))
            {
                return true;
            }
            else
            {
                return false;
            }
    	}else{
    		// All other project names accept the same three codes.
    		if (!TextUtils.isEmpty(isVip) && ("1".equals(isVip)||"3".equals(isVip)||"20".equals(isVip)))
            {
                return true;
            }
            else
            {
                return false;
            }
    	}
    }

    /**
     * Masks password, token and authToken as *** when non-null and prints null otherwise; msisdn
     * and every other instance field print as stored.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "userlogo='" + userlogo + '\'' +
                ", mobNum='" + mobNum + '\'' +
                ", rank='" + rank + '\'' +
                ", grade=" + grade +
                ", empiricalCount=" + empiricalCount +
                ", chilliCount=" + chilliCount +
                ", accounts='" + accounts + '\'' +
                ", sex=" + sex +
                ", nickname='" + nickname + '\'' +
                ", birthday='" + birthday + '\'' +
                ", address='" + address + '\'' +
                ", recommendUserID='" + recommendUserID + '\'' +
                ", password='" + (password == null ? null : "***") + '\'' +
                ", ismodifyaccounts=" + ismodifyaccounts +
                ", isbindmobnum=" + isbindmobnum +
                ", medal='" + medal + '\'' +
                ", mobnumcommon='" + mobnumcommon + '\'' +
                ", lazuanCount=" + lazuanCount +
                ", userID='" + userID + '\'' +
                ", msisdn='" + msisdn + '\'' +
                ", nickName='" + nickName + '\'' +
                ", email='" + email + '\'' +
                ", portrait='" + portrait + '\'' +
                ", gender=" + gender +
                ", token='" + (token == null ? null : "***") + '\'' +
                ", authTokenExpires='" + authTokenExpires + '\'' +
                ", authToken='" + (authToken == null ? null : "***") + '\'' +
                ", expires=" + expires +
                ", isVip='" + isVip + '\'' +
                ", vipType=" + vipType +
                ", payWithPassword='" + payWithPassword + '\'' +
                '}';
    }
}
