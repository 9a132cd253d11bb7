/*
 * A SAX handler that maps the leaf elements of the default-settings XML onto an XmlSetting and
 * then publishes them into Constant. startElement clears the text buffer and characters appends to
 * it. endElement then copies the buffer into the setter matching the closing tag's local name,
 * compared case-insensitively. Nothing reaches Constant while elements are being read; endDocument
 * copies every field in one pass after the whole document has been read.
 */
package com.pellenia.setting;

import com.pellenia.base.Constant;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class xmlHandler extends DefaultHandler {

    /**
     * The target that endElement fills and endDocument reads. The constructor stores the caller's
     * object itself, not a copy.
     */
    XmlSetting mXmlSetting;
    /**
     * Text gathered from the characters callbacks since the latest start tag. endElement assigns it
     * to whichever known element just closed.
     */
    private String strContent;

    public xmlHandler(XmlSetting mXmlSetting) {
        this.mXmlSetting = mXmlSetting;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // Each call appends to strContent, so an element's value is all text chunks delivered
        // between its start tag and its end tag.
        strContent = strContent + new String(ch, start, length);
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    /**
     * Fields whose element never appeared reach Constant with their defaults: null for strings,
     * and 8 and 11 for the digit limits.
     */
    @Override
    public void endDocument() throws SAXException {

        Constant.setUPLOAD_HEAD_URL(mXmlSetting.getUploadHeadUrl());
        Constant.setXML_ROOT_URL(mXmlSetting.getXmlRootUrl());
        Constant.setHW_HOST_URL(mXmlSetting.getHwHostUrl());
        Constant.setHW_HOST_HTTPS_URL(mXmlSetting.getHwHostHttpsUrl());
        Constant.setWAP_APP_URL(mXmlSetting.getWapAppUrl());
        Constant.setPROJECT_ID(mXmlSetting.getProjectId());
        Constant.setAPP_ID(mXmlSetting.getAppId());
        Constant.setAPP_KEY(mXmlSetting.getAppKey());
        String versionName = mXmlSetting.getClientVersion();
        Constant.setCLIENTVERSION(versionName);
        Constant.setLOCAL_LANGUAGE(mXmlSetting.getLocalLanguage());
        Constant.setMSISDN_MIN_DIGITS(mXmlSetting.getMsisdnMinDigits());
        Constant.setMSISDN_MAX_DIGITS(mXmlSetting.getMsisdnMaxDigits());
        Constant.setDEFAULT_COUNTRY(mXmlSetting.getDefaultCountry());
        Constant.setDEFAULT_COUNTRY_CODE(mXmlSetting.getDefaultCountryCode());
        Constant.setX_HW_PROTOCOL_VERSION(mXmlSetting.getxHwProtocolVersion());
        // Only the exact text "1" turns VIP on. "true", " 1" with spaces, or a missing element
        // (null) all give false.
        Constant.setVipEnable("1".equals(mXmlSetting.getVipEnable()));
        Constant.setBASE_FOLDER(mXmlSetting.getBaseFolder());
        Constant.setProject(mXmlSetting.getProjectName());
        Constant.setGAME_STORE_DOWNLOAD_URL(mXmlSetting.getGameStoreDownloadUrl());
        super.endDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Clearing here means a closing tag sees only the text after the most recent start tag.
        // The text is not trimmed, so <AppId> a1 </AppId> stores " a1 " with its spaces.
        strContent = "";
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Names are compared whole, so DefaultCountry and DefaultCountryCode cannot be confused
        // despite sharing a prefix. Elements not listed here, including wrapper elements, are
        // ignored.
        if (localName.equalsIgnoreCase("BaseFolder")) {
            mXmlSetting.setBaseFolder(strContent);
        } else if (localName.equalsIgnoreCase("UploadHeadUrl")) {
            mXmlSetting.setUploadHeadUrl(strContent);
        } else if (localName.equalsIgnoreCase("XmlRootUrl")) {
            mXmlSetting.setXmlRootUrl(strContent);
        } else if (localName.equalsIgnoreCase("HwHostUrl")) {
            mXmlSetting.setHwHostUrl(strContent);
        } else if (localName.equalsIgnoreCase("HwHostHttpsUrl")) {
            mXmlSetting.setHwHostHttpsUrl(strContent);
        } else if (localName.equalsIgnoreCase("WapAppUrl")) {
            mXmlSetting.setWapAppUrl(strContent);
        } else if (localName.equalsIgnoreCase("ProjectId")) {
            mXmlSetting.setProjectId(strContent);
        } else if (localName.equalsIgnoreCase("AppId")) {
            mXmlSetting.setAppId(strContent);
        } else if (localName.equalsIgnoreCase("AppKey")) {
            mXmlSetting.setAppKey(strContent);
        } else if (localName.equalsIgnoreCase("ClientVersion")) {
            mXmlSetting.setClientVersion(strContent);
        } else if (localName.equalsIgnoreCase("LocalLanguage")) {
            mXmlSetting.setLocalLanguage(strContent);
        } else if (localName.equalsIgnoreCase("DefaultCountryCode")) {
            mXmlSetting.setDefaultCountryCode(strContent);
        } else if (localName.equalsIgnoreCase("DefaultCountry")) {
            mXmlSetting.setDefaultCountry(strContent);
        } else if (localName.equalsIgnoreCase("xHwProtocolVersion")) {
            mXmlSetting.setxHwProtocolVersion(strContent);
        } else if (localName.equalsIgnoreCase("GameStoreDownloadUrl")) {
            mXmlSetting.setGameStoreDownloadUrl(strContent);
        } else if (localName.equalsIgnoreCase("ProjectName")) {
            mXmlSetting.setProjectName(strContent);
        } else if (localName.equalsIgnoreCase("MsisdnMinDigits")) {
            // Integer.parseInt rejects padded or non-numeric text such as " 8" with a
            // NumberFormatException, which leaves this callback before the setter runs.
            mXmlSetting.setMsisdnMinDigits(Integer.parseInt(strContent));
        } else if (localName.equalsIgnoreCase("MsisdnMaxDigits")) {
            mXmlSetting.setMsisdnMaxDigits(Integer.parseInt(strContent));
        } else if (localName.equalsIgnoreCase("VipEnable")) {
            mXmlSetting.setVipEnable(strContent);
        }
        super.endElement(uri, localName, qName);
    }
}
