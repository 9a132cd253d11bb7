/*
 * Parses a download record list into ContentInfo entries. Each record start tag creates a new
 * ContentInfo, child elements fill it using the same field rules as the content detail parser, and
 * the record end tag appends it to downloadRecords. Price and fileSize text are rewritten for
 * display instead of being stored raw. No screenshot or product elements are handled here.
 */
package com.pellenia.analysis;

import android.text.TextUtils;

import com.pellenia.base.Constant;
import com.pellenia.bean.ContentInfo;
import com.pellenia.util.CommonUtils;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DownloadRecordAnalysis extends BaseHandler {
	/**
	 * Starts empty with capacity 0 and grows by one for each record that closes.
	 */
	public ArrayList<ContentInfo> downloadRecords = new ArrayList<ContentInfo>(0);
	/**
	 * The record being filled, replaced at each record start tag; a field element before the first
	 * record finds it null, and one between records lands on the previous record.
	 */
	private ContentInfo contentInfo = null;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if(localName.equalsIgnoreCase("record")){
			contentInfo = new ContentInfo();
		}
		super.startElement(namespaceURI, localName, qName, atts);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase("contentCode")) {
			contentInfo.contentCode = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("contentName")) {
			contentInfo.contentName = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("avgMark")) {
			contentInfo.avgMark = parseInt(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("giftFlag")) {
			contentInfo.giftFlag = parseInt(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("spID")) {
			contentInfo.spID = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("spName")) {
			contentInfo.spName = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("iconPath")) {
			contentInfo.iconPath = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("defaultCashPrice")) {
			contentInfo.defaultCashPrice = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("sellCashPrice")) {
			String sellPrice = buf.toString().trim();
			// Blank, null or 0 sell prices show as Free; a value like 0.00 stays unchanged.
			if(TextUtils.isEmpty(sellPrice) || "null".equalsIgnoreCase(sellPrice) || "0".equalsIgnoreCase(sellPrice)) {
				sellPrice = "Free";
			}
			contentInfo.sellCashPrice = sellPrice;
		} else if (localName.equalsIgnoreCase("vipCashPrice")) {
			String vipPrice = buf.toString().trim();
			// A missing VIP price becomes an empty string so it can be told apart from a zero
			// price, which shows as Free for 0 and $0.
			if(TextUtils.isEmpty(vipPrice) || "null".equalsIgnoreCase(vipPrice)) {
				vipPrice = "";
			}else if("0".equalsIgnoreCase(vipPrice) || "$0".equalsIgnoreCase(vipPrice)) {
				vipPrice = "Free";
			}
			contentInfo.vipCashPrice = vipPrice;
		} else if (localName.equalsIgnoreCase("sdkAppFlag")) {
			contentInfo.sdkAppFlag = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("shellAppFlag")) {
			contentInfo.shellAppFlag = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("commentCount")) {
			contentInfo.commentCount = parseInt(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("glaringIconPath")) {
			contentInfo.glaringIconPath = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("typeID")) {
			contentInfo.typeID = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("typeName")) {
			contentInfo.typeName = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("subTypeID")) {
			contentInfo.subTypeID = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("subTypeName")) {
			contentInfo.subTypeName = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("downloadCount")) {
			contentInfo.downloadCount = parseInt(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("fileSize")) {
			contentInfo.fileSize = buf.toString().trim();
			// An empty fileSize is treated as "0" so that Double.valueOf does not throw.
			// Non-numeric text also counts as 0.
			if (TextUtils.isEmpty(contentInfo.fileSize)) {
				contentInfo.fileSize = "0";
			}
			double d;
			try {
				// Dividing by 1024 turns the raw number into the megabyte figure, for example 3072
				// into 3.0 and 100 into about 0.098.
				d = Double.valueOf(contentInfo.fileSize) / 1024;
			} catch (NumberFormatException e) {
				d = 0;
			}
			// The four listed projects label sizes MB and all others M, so 3072 ends as
			// decimalFormat(3.0) plus one of those suffixes.
			if("GS_Market_Mobilink_hosting".equals(Constant.getProject())||"GS_Market_Cmpak_hosting".equals(Constant.getProject())||
					"GS_MTN_SouthAfrica_hosting".equals(Constant.getProject())||"GS_MTN_Nigeria_hosting".equals(Constant.getProject())){
				contentInfo.fileSize = CommonUtils.decimalFormat(d) + "MB";
			}else{
				contentInfo.fileSize = CommonUtils.decimalFormat(d) + "M";
			}
		} else if (localName.equalsIgnoreCase("version")) {
			contentInfo.version = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("packageName")) {
			contentInfo.packageName = buf.toString().trim();
		} else if(localName.equalsIgnoreCase("record")){
			// A record is added only when its end tag arrives; a record left unclosed at the end
			// of the document is never added.
			downloadRecords.add(contentInfo);
		}
		super.endElement(namespaceURI, localName, qName);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}
}
