/*
 * Holds one gift package's details: who offers it, which game it is for, its icons, and its
 * subscription and validity state. The two date strings use different formats, compact digits in
 * expireTime and dotted with colons in validTime, so parse each with its own pattern. isUsed and
 * subFlag both carry 0/1 subscribed flags.
 */
package com.pellenia.bean;

import java.io.Serializable;

/**
 * 礼包信息
 */
public class GiftInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * 礼包ID
     */
    public String giftID;

    /**
     * 礼包名称
     */
    public String giftName;

    /**
     * 礼包类型
     */
    public String giftType;

    /**
     * 礼包说明
     */
    public String giftDesc;

    /**
     * 是否订阅，0：未订阅，1：已订阅
     */
    public int isUsed;

    /**
     * 失效日期，格式为yyyyMMddHHmmss
     */
    public String expireTime;

    /**
     * 游戏CP方ID
     */
    public String spID;

    /**
     * 游戏CP方名称
     */
    public String spName;

    /**
     * 礼包领取率
     */
    public String applyPercent;

    /**
     * 礼包图标(铃声或者图片)
     */
    public String icon;

    /**
     * 礼包图标地址
     */
    public String iconUrl;

    /**
     * 应用包名
     */
    public String contentCode = "";

    /**
     * 应用名称
     */
    public String contentName = "";

    public String giftBriefDesc;

    public String giftCode;
    /**
     * 有效期 格式 YYYY.MM.DD HH:MM:SS
     */
    public String validTime;

    /**
     * 广告图片地址
     */
    public String adPicUrl;
    /**
     * 0为未订阅，1为已订阅
     */
    public int subFlag;
}
