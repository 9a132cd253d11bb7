/*
 * Holds the values read from the default-settings XML, one field per element, with plain getters
 * and setters. xmlHandler fills it through the setters as elements close, then reads it back
 * through the getters at document end to push the values into Constant.
 */
package com.pellenia.setting;

import com.pellenia.R;

public class XmlSetting {

    /**
     * String fields start as null. Any element missing from the XML leaves its field null, and
     * that null is what xmlHandler passes on to Constant.
     */
    private String BaseFolder;
    private String UploadHeadUrl;
    private String XmlRootUrl;
    private String HwHostUrl;
    private String HwHostHttpsUrl;
    private String WapAppUrl;
    private String ProjectId;
    private String AppId;
    private String AppKey;
    private String ClientVersion;
    private String LocalLanguage;
    private String DefaultCountryCode;
    private String DefaultCountry;
    private String xHwProtocolVersion;
    private String GameStoreDownloadUrl;
    private String ProjectName;
    /**
     * Kept as raw text; xmlHandler turns it into a boolean by comparing it with "1", so text such
     * as "true" or "yes" counts as off.
     */
    private String VipEnable;
    /**
     * The defaults of 8 and 11 digits survive when the XML has no MsisdnMinDigits or
     * MsisdnMaxDigits element. The setters do no range check, so nothing keeps min at or below
     * max.
     */
    private int MsisdnMinDigits = 8;
    private int MsisdnMaxDigits = 11;
    /**
     * Resource ids from the generated R class. xmlHandler never sets this field or Icons, so they
     * change only through direct setter calls.
     */
    private int DefaultCountryIcon = R.drawable.icon_country_86;
    /**
     * Starts as a one-element array holding the same drawable as DefaultCountryIcon.
     */
    private int[] Icons = {R.drawable.icon_country_86};

    public void setBaseFolder(final String BaseFolder) {
        this.BaseFolder = BaseFolder;
    }

    public String getBaseFolder() {
        return BaseFolder;
    }

    public void setUploadHeadUrl(final String UploadHeadUrl) {
        this.UploadHeadUrl = UploadHeadUrl;
    }

    public String getUploadHeadUrl() {
        return UploadHeadUrl;
    }

    public void setXmlRootUrl(final String XmlRootUrl) {
        this.XmlRootUrl = XmlRootUrl;
    }

    public String getXmlRootUrl() {
        return XmlRootUrl;
    }

    public void setHwHostUrl(final String HwHostUrl) {
        this.HwHostUrl = HwHostUrl;
    }

    public String getHwHostUrl() {
        return HwHostUrl;
    }

    public void setHwHostHttpsUrl(final String HwHostHttpsUrl) {
        this.HwHostHttpsUrl = HwHostHttpsUrl;
    }

    public String getHwHostHttpsUrl() {
        return HwHostHttpsUrl;
    }

    public void setWapAppUrl(final String WapAppUrl) {
        this.WapAppUrl = WapAppUrl;
    }

    public String getWapAppUrl() {
        return WapAppUrl;
    }

    public void setProjectId(final String ProjectId) {
        this.ProjectId = ProjectId;
    }

    public String getProjectId() {
        return ProjectId;
    }

    public void setAppId(final String AppId) {
        this.AppId = AppId;
    }

    public String getAppId() {
        return AppId;
    }

    public void setAppKey(final String AppKey) {
        this.AppKey = AppKey;
    }

    public String getAppKey() {
        return AppKey;
    }

    public void setClientVersion(final String ClientVersion) {
        this.ClientVersion = ClientVersion;
    }

    public String getClientVersion() {
        return ClientVersion;
    }

    public void setLocalLanguage(final String LocalLanguage) {
        this.LocalLanguage = LocalLanguage;
    }

    public String getLocalLanguage() {
        return LocalLanguage;
    }

    public void setDefaultCountryCode(final String DefaultCountryCode) {
        this.DefaultCountryCode = DefaultCountryCode;
    }

    public String getDefaultCountryCode() {
        return DefaultCountryCode;
    }

    public void setDefaultCountry(final String DefaultCountry) {
        this.DefaultCountry = DefaultCountry;
    }

    public String getDefaultCountry() {
        return DefaultCountry;
    }

    public void setxHwProtocolVersion(final String xHwProtocolVersion) {
        this.xHwProtocolVersion = xHwProtocolVersion;
    }

    public String getxHwProtocolVersion() {
        return xHwProtocolVersion;
    }

    public void setGameStoreDownloadUrl(final String GameStoreDownloadUrl) {
        this.GameStoreDownloadUrl = GameStoreDownloadUrl;
    }

    public String getGameStoreDownloadUrl() {
        return GameStoreDownloadUrl;
    }

    public void setProjectName(final String ProjectName) {
        this.ProjectName = ProjectName;
    }

    public String getProjectName() {
        return ProjectName;
    }

    public void setVipEnable(final String VipEnable) {
        this.VipEnable = VipEnable;
    }

    public String getVipEnable() {
        return VipEnable;
    }

    /**
     * xmlHandler passes Integer.parseInt of the element text here; a malformed value throws before
     * this setter runs, so the default stays in place.
     */
    public void setMsisdnMinDigits(final int MsisdnMinDigits) {
        this.MsisdnMinDigits = MsisdnMinDigits;
    }

    public int getMsisdnMinDigits() {
        return MsisdnMinDigits;
    }

    public void setMsisdnMaxDigits(final int MsisdnMaxDigits) {
        this.MsisdnMaxDigits = MsisdnMaxDigits;
    }

    public int getMsisdnMaxDigits() {
        return MsisdnMaxDigits;
    }

    public void setDefaultCountryIcon(final int DefaultCountryIcon) {
        this.DefaultCountryIcon = DefaultCountryIcon;
    }

    public int getDefaultCountryIcon() {
        return DefaultCountryIcon;
    }

    /**
     * Stores the caller's array reference itself, so later changes the caller makes to that array
     * show up through getIcons.
     */
    public void setIcons(final int[] Icons) {
        this.Icons = Icons;
    }

    /**
     * Returns the held array, not a copy, so writing into it changes this object's icons.
     */
    public int[] getIcons() {
        return Icons;
    }
}
