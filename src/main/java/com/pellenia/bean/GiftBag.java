/*
 * Describes one exclusive gift bag: identity, text, availability state, expiry stamp and stock.
 * total and residue are floats, so residue / total yields a fraction directly; e.g. 25 of 100
 * gives 0.25.
 */
package com.pellenia.bean;

import java.io.Serializable;

/**
 * 该专享礼包详情实体类
 */
public class GiftBag implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * 礼包ID
     */
    public String giftBagId;

    /**
     * 礼包标题
     */
    public String title;

    /**
     * 礼包内容
     */
    public String content;

    /**
     * 礼包状态0为不可用，1为可用
     */
    public int state;

    /**
     * 失效时间格式为YYYYMMDDHHMMSS
     */
    public String validTime;

    /**
     * 礼包总数
     */
    public float total;

    /**
     * 礼包剩余数
     */
    public float residue;
    
    public String actCode;

}
