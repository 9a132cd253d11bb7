package com.pellenia.bean;

/**
 * navTarget depends on navigateType: a link for 4, a package name for 1, 2, 3 and 5. Type 0 uses
 * neither.
 */
public class NotificationContent
{

    /**
     * * 0：文本信息，不跳转 1：图+文，跳转页面为buildin 启动游戏 2：图+文，跳转页面为category
     * 列表页 3：图+文，跳转页面为content详情页 4：图+文，跳转页面为具体URL 5:全屏推送
     */
    public int navigateType;

    /**
     *  4， 跳转连接；
     * 1，2，3，5 ，应用包名
     */
    public String navTarget;

    /* 文本信息 */
    public String title;
    public String content;

    /**资源更新时间*/
    public String lastModified;
}
