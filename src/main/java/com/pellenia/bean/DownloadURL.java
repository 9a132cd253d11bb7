/*
 * Carries the session and package identification that a download is tied to, together with its
 * download address.
 */
package com.pellenia.bean;

public class DownloadURL
{
    // 游戏大厅终端的用户标识
    public String sessionID ;

    // 标识文件下载传输的通道目录ID
    public String appKey ;

    // 标识文件传输的包名
    public String vName;

    // 标识文件传输的版本号
    public String vCode;

    // 下载地址
    public String downloadURL;
}
