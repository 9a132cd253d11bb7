/*
 * Describes an installed app version and the update offered for it, covering both a full package
 * and a differential patch merged into a full package, with sizes, hashes and download links.
 * Version numbers appear both as int pairs and as strings, and all sizes are kept as strings.
 * toString prints every instance field for logging.
 */
package com.pellenia.bean;

import java.io.Serializable;

/**
 * 版本更新提示界面
 */
public class GamePackage implements Serializable
{
    /**
     * Explicit stream version; serialized copies read back only while this matches, so change it
     * when the field layout changes incompatibly.
     */
    private static final long serialVersionUID = 1L;

    public String appName;
    public int versioncode;
    public String versionName;
    /**
     * The offered version pair, mirroring versioncode and versionName for the new build.
     */
    public int newversioncode;
    public String newversionName;

    /**
     * 全包是指差分包合并出来的全部安装包的大小
     */
    public String oldAppSize;

    /**
     * 差分包大小
     */
    public String appDiffValue;

    /**
     * 判断应用是否升级过，true,已升级过，false，未升级
     */
    public boolean isUpdated = false;

    /**
     * 全包是指全部安装包的大小
     */
    public String appSize;

    /**
     * 版本更新类型
     */
    public String updateType;

    /**
     * 升级更新地址
     */
    public String updateUrl;

    /**
     * 差分包的文件特征(MD5)
     */
    public String fileCheckCode;

    /**
     * 客户端整包更新的URL(差分包URL)
     */
    public String bulkUpdateUrl;

    /**
     * 全包的大小
     */
    public String bulkAppSize;

    /**
     * 应用标识
     */
    public String appId;
    /**
     * 所在平台应用包名
     */
    public String packageName;

    /**
     * This is separate from the int versioncode above; the two names differ only in case and are
     * distinct fields, so set the one your reader expects.
     */
    public String versionCode;

    /**
     * 版本说明
     */
    public String versionDesc;

    /**
     * OS版本及要求
     */
    public String osVersion;

    /**
     * 大小:Byte
     */
    public String size;

    public String developer;

    /**
     * 是否强制更新0:非强制 1:强制
     */
    public String mandatoryUpdate;

    /**
     * 最后更新时间
     */
    public String updateTime;

    /**
     * 下载地址链接（全包）
     */
    public String url;

    /**
     * 下载地址链接（差分包）
     */
    public String patchURL;

    /**
     * 大小:Byte（差分包）
     */
    public String patchSize;

    /**
     * 当前版本应用hash信息（差分包）
     */
    public String hash;

    /**
     * 差分包合并为全包的基版本应用hash信息（差分包）
     */
    public String baseHash;

    /**
     * 是否下载 true为下载，false为未下载
     */
    public boolean isDownload = false;
    /**
     * Average rating as an int, 0 until set.
     */
    public int avgMark;

    @Override
    public String toString()
    {
        // Lists every instance field in declaration order, including URLs and hashes, so the
        // output can be long; unset strings print as null.
        return "GamePackage{" +
                "appName='" + appName + '\'' +
                ", versioncode=" + versioncode +
                ", versionName='" + versionName + '\'' +
                ", newversioncode=" + newversioncode +
                ", newversionName='" + newversionName + '\'' +
                ", oldAppSize='" + oldAppSize + '\'' +
                ", appDiffValue='" + appDiffValue + '\'' +
                ", isUpdated=" + isUpdated +
                ", appSize='" + appSize + '\'' +
                ", updateType='" + updateType + '\'' +
                ", updateUrl='" + updateUrl + '\'' +
                ", fileCheckCode='" + fileCheckCode + '\'' +
                ", bulkUpdateUrl='" + bulkUpdateUrl + '\'' +
                ", bulkAppSize='" + bulkAppSize + '\'' +
                ", appId='" + appId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", versionDesc='" + versionDesc + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", size='" + size + '\'' +
                ", developer='" + developer + '\'' +
                ", mandatoryUpdate='" + mandatoryUpdate + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", url='" + url + '\'' +
                ", patchURL='" + patchURL + '\'' +
                ", patchSize='" + patchSize + '\'' +
                ", hash='" + hash + '\'' +
                ", baseHash='" + baseHash + '\'' +
                ", isDownload=" + isDownload +
                ", avgMark=" + avgMark +
                '}';
    }
}
