/*
 * One game guide entry: id, name, publish date, a brief field and a link to its detail page.
 */
package com.pellenia.bean;

public class TipInfo
{
    /**
     * 攻略id
     */
    public String id;

    /**
     * 攻略名字
     */
    public String name;

    /**
     * 攻略的发布时间
     */
    public String publishDate;

    /**
     * 图片或者文件标识
     */
    public String briefDesc;

    /**
     * 攻略的详情链接
     */
    public String detailhref;
}
