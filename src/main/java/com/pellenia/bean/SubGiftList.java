package com.pellenia.bean;

import java.util.ArrayList;

/**
 * 查询服务订阅礼包实体类
 */
public class SubGiftList
{
    /**
     * 礼包量
     */
    public int count;

    /**
     * 服务订阅礼包列表
     */
    public ArrayList<GiftSubscription> giftSubscriptionList = new ArrayList<GiftSubscription>();
}
