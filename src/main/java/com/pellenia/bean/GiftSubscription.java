/*
 * One service-subscription gift: its GiftInfo, which starts non-null, plus the subscription state
 * and the times tied to that state, all kept as strings.
 */
package com.pellenia.bean;

/**
 * 服务订阅礼包详情实体类
 */
public class GiftSubscription
{
    /**
     * 礼包的的基本信息
     */
    public GiftInfo giftInfo = new GiftInfo();

    /**
     * 0：未订阅 1：已订阅
     */
    public String subScriptionState;
    /**
     * 格式为YYYYMMDDHHMMSS，当SubscriptionState为
     * 0时，该字段为订阅记录中最后次订阅的时间。
     */
    public String subTime;

    /**
     * 格式为YYYYMMDDHHMMSS，只有当
     * SubscriptionState为0时才存在
     */
    public String unSubTime;
    public String subExpireTime;
}
