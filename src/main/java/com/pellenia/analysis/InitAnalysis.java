/*
 * Turns an init response XML into one StartInit as a SAX parser walks it. Opening tags create the
 * object that the following child tags fill, and closing tags copy each trimmed text value into a
 * field. <appFile> starts a GamePackage for the client update details. Each <ad> starts an AdInfo
 * that is appended to startInit.adInfos at </ad>, and <smsCmd> starts an SmsCmd that is stored on
 * startInit when it closes. Child tags such as <picUrl> or <cmd> write into the object made by the
 * latest matching parent tag.
 */
package com.pellenia.analysis;

import android.text.TextUtils;

import com.pellenia.base.Constant;
import com.pellenia.bean.AdInfo;
import com.pellenia.bean.GamePackage;
import com.pellenia.bean.SmsCmd;
import com.pellenia.bean.StartInit;
import com.pellenia.util.CommonUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class InitAnalysis extends BaseHandler {
	/**
	 * The one result of the parse; top-level values such as timeStamp go on it directly, and ads
	 * and the SMS command are attached to it as they close.
	 */
	public StartInit startInit =new StartInit();
	/**
	 * Ad being filled; null until the first <ad> opens, and replaced by a new object at each <ad>,
	 * so every entry in adInfos is a distinct object.
	 */
	public AdInfo adInfo =null;
	public String msisdn,token;
	/**
	 * Latest SMS command; each </smsCmd> stores it on startInit, so when there are several the
	 * last one is kept.
	 */
	public SmsCmd smsCmd  =null;
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Matching ignores case, so <APPFILE> and <appFile> both start a new GamePackage, and a
		// second <appFile> replaces the first.
		if (localName.equalsIgnoreCase("appFile")) {
			startInit.clientInfo =new GamePackage();
		}else if (localName.equalsIgnoreCase("ad")) {
			adInfo =new AdInfo();
		}else if (localName.equalsIgnoreCase("smsCmd")) {
			smsCmd  =new SmsCmd();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase("versionCode")) {
			startInit.clientInfo.versionCode =buf.toString().trim();
		}
		else if (localName.equalsIgnoreCase("versionDesc")) {
			startInit.clientInfo.versionDesc =buf.toString().trim();
		}else if (localName.equalsIgnoreCase("osVersion")) {
			startInit.clientInfo.osVersion =buf.toString().trim();
		}else if (localName.equalsIgnoreCase("size")) {
			startInit.clientInfo.appSize = buf.toString().trim();
			// An empty size becomes "0" so Double.valueOf gets a number. Any other non-numeric
			// text counts as 0.
			if(TextUtils.isEmpty(startInit.clientInfo.appSize))
			{
				startInit.clientInfo.appSize = "0";
			}
			double mm;
			try {
				// Example: a size of "2048" gives 2048/1024 = 2.0, while "abc" throws and falls
				// back to 0.
				mm = Double.valueOf(startInit.clientInfo.appSize)/1024;
			} catch (NumberFormatException e) {
				mm = 0;
			}
			// For these four project names the suffix is "MB"; every other project, including a
			// null one, gets "M", so 2.0 becomes decimalFormat(2.0)+"M".
			if("GS_Market_Mobilink_hosting".equals(Constant.getProject()) || "GS_Market_Cmpak_hosting".equals(Constant.getProject()) || "GS_MTN_SouthAfrica_hosting".equals(Constant.getProject()) || "GS_MTN_Nigeria_hosting".equals(Constant.getProject()))
			{
				startInit.clientInfo.size =CommonUtils.decimalFormat(mm)+"MB";
			}else
			{
				startInit.clientInfo.size =CommonUtils.decimalFormat(mm)+"M";
			}
		}else if (localName.equalsIgnoreCase("developer")) {
			startInit.clientInfo.developer =buf.toString().trim();
		}else if (localName.equalsIgnoreCase("mandatoryUpdate")) {
			startInit.clientInfo.mandatoryUpdate =buf.toString().trim();
		}
		else if (localName.equalsIgnoreCase("url")) {
			startInit.clientInfo.url =buf.toString().trim();
			// updateUrl is given the same address as url, so both fields agree.
			startInit.clientInfo.updateUrl = startInit.clientInfo.url;
		}
		else if (localName.equalsIgnoreCase("patchURL")) {
			    startInit.clientInfo.patchURL =buf.toString().trim();
		}else if (localName.equalsIgnoreCase("hash")) {
				startInit.clientInfo.hash =buf.toString().trim();
		}else if (localName.equalsIgnoreCase("baseHash")) {
				startInit.clientInfo.baseHash =buf.toString().trim();
		}else if (localName.equalsIgnoreCase("patchSize")) {
				startInit.clientInfo.patchSize= buf.toString().trim();
		}
		else if (localName.equalsIgnoreCase("timeStamp")) {
			startInit.timeStamp =buf.toString().trim();
		}
		else if (localName.equalsIgnoreCase("picUrl")) {
			adInfo.picUrl =buf.toString().trim();
		}else if (localName.equalsIgnoreCase("link")) {
			adInfo.link =buf.toString().trim();
		}
		else if (localName.equalsIgnoreCase("adType")) {
			adInfo.adType =buf.toString().trim();
		}
		else if (localName.equalsIgnoreCase("linkType")) {
			adInfo.linkType =buf.toString().trim();
		}
		else if (localName.equalsIgnoreCase("ad")) {
			// Ads are appended in document order, once per closing tag.
			startInit.adInfos.add(adInfo);
		}
		else if (localName.equalsIgnoreCase("type")) {
			// Bare names like type, cmd and receiver are read as SMS command fields wherever they
			// appear, so they rely on an earlier <smsCmd> having set smsCmd.
			smsCmd.type =buf.toString().trim();
		}
		else if (localName.equalsIgnoreCase("cmd")) {
			smsCmd.cmd =buf.toString().trim();
		}
		else if (localName.equalsIgnoreCase("receiver")) {
			smsCmd.receiver =buf.toString().trim();
		}
		else if (localName.equalsIgnoreCase("transid")) {
			smsCmd.transid =buf.toString().trim();
		}
		else if (localName.equalsIgnoreCase("smsCmd")) {
			startInit.smsCmd = smsCmd;
		}
		else if (localName.equalsIgnoreCase("token")) {
			startInit.token =buf.toString().trim();
		}else if (localName.equalsIgnoreCase("msisdn")) {
			startInit.msisdn =buf.toString().trim();
		}
		else if (localName.equalsIgnoreCase("queryPushInterval")) {
			// Kept as trimmed text; no number parsing is done here.
			startInit.queryPushInterval =buf.toString().trim();
		}
		super.endElement(uri, localName, qName);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}

}
