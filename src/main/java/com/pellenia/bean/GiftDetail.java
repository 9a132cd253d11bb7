/*
 * Pairs a gift's info with the game it belongs to; both parts start non-null.
 */
package com.pellenia.bean;

public class GiftDetail
{
    public GiftInfo giftDetailInfo = new GiftInfo();
    public ContentInfo content = new ContentInfo();
}
