/*
 * Turns a SAX stream of content elements into contentList, one ContentInfo per element.
 * startElement opens a new entry on content, and endElement stores the trimmed text of buf in the
 * field named by each closing tag. The closing content adds the entry to the list. Prices are
 * normalised for display, so missing or zero values become "Free" or an empty string. The file
 * size is divided by 1024 and given a suffix chosen from the project in Constant.
 */
package com.pellenia.analysis;

import android.text.TextUtils;

import com.pellenia.base.Constant;
import com.pellenia.bean.ContentInfo;
import com.pellenia.util.CommonUtils;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetSimilarAnalysis extends BaseHandler {
	public ArrayList<ContentInfo> contentList = new ArrayList<ContentInfo>();
	/**
	 * Null until the first content start, so child tags are expected inside a content element.
	 */
	private ContentInfo contentInfo = null;

	public void startDocument() throws SAXException {
		super.startDocument();
	}

	public void endDocument() throws SAXException {
		super.endDocument();
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {

		if (localName.equalsIgnoreCase("content")) {
			contentInfo = new ContentInfo();
		}
		super.startElement(namespaceURI, localName, qName, atts);
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase("contentCode")) {
			contentInfo.contentCode = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("contentName")) {
			contentInfo.contentName = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("avgMark")) {
			// avgMark, giftFlag, commentCount and downloadCount are converted by parseInt without
			// an empty check.
			contentInfo.avgMark = (parseInt(buf.toString().trim()));
		} else if (localName.equalsIgnoreCase("giftFlag")) {
			contentInfo.giftFlag = (parseInt(buf.toString().trim()));
		} else if (localName.equalsIgnoreCase("spID")) {
			contentInfo.spID = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("spName")) {
			contentInfo.spName = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("iconPath")) {
			contentInfo.iconPath = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("defaultCashPrice")) {
			contentInfo.defaultCashPrice = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("sellCashPrice")) {
			String sellCashPriceStr = buf.toString().trim();
			// Empty text, the word null in any case, and "0" all display as "Free". Any other
			// value, such as "1.99", is kept as it is.
			if (TextUtils.isEmpty(sellCashPriceStr) || "null".equalsIgnoreCase(sellCashPriceStr) || "0".equalsIgnoreCase(sellCashPriceStr)) {
				sellCashPriceStr = "Free";
			}
			contentInfo.sellCashPrice = (sellCashPriceStr);
		} else if (localName.equalsIgnoreCase("vipCashPrice")) {
			String vipStr = (buf.toString().trim());
			// A missing vip price stays empty rather than showing "Free". Unlike sellCashPrice, an
			// absent price and a zero price therefore end up different here.
			if (TextUtils.isEmpty(vipStr) || "null".equalsIgnoreCase(vipStr)) {
				vipStr = "";
			} else if ("0".equalsIgnoreCase(vipStr) || "$0".equalsIgnoreCase(vipStr)) {
				vipStr = "Free";
			}
			contentInfo.vipCashPrice = (vipStr);

		} else if (localName.equalsIgnoreCase("sdkAppFlag")) {
			contentInfo.sdkAppFlag = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("shellAppFlag")) {
			contentInfo.shellAppFlag = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("commentCount")) {
			contentInfo.commentCount = (parseInt(buf.toString().trim()));
		} else if (localName.equalsIgnoreCase("glaringIconPath")) {
			contentInfo.glaringIconPath = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("typeID")) {
			contentInfo.typeID = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("typeName")) {
			contentInfo.typeName = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("subTypeID")) {
			contentInfo.subTypeID = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("subTypeName")) {
			contentInfo.subTypeName = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("downloadCount")) {
			contentInfo.downloadCount = (parseInt(buf.toString().trim()));
		} else if (localName.equalsIgnoreCase("fileSize")) {
			// The raw text is stored first and replaced below by the formatted size, so the field
			// ends up holding the formatted value.
			contentInfo.fileSize = (buf.toString().trim());
			if(TextUtils.isEmpty(contentInfo.fileSize)) {
				contentInfo.fileSize = "0";
			}
			double mm;
			try {
				// Example: "512" gives 512 / 1024 = 0.5, and text that is not a number gives 0
				// through the catch.
				mm = Double.valueOf(contentInfo.fileSize) / 1024;
			} catch (NumberFormatException e) {
				mm = 0;
			}
			// Only the four hosting project names listed here get "MB"; all other projects get
			// "M".
			if ("GS_Market_Mobilink_hosting".equals(Constant.getProject()) || "GS_Market_Cmpak_hosting".equals(Constant.getProject())
							|| "GS_MTN_SouthAfrica_hosting".equals(Constant.getProject())
							|| "GS_MTN_Nigeria_hosting".equals(Constant.getProject())) {
				contentInfo.fileSize = (CommonUtils.decimalFormat(mm)+"MB");
			} else {
				contentInfo.fileSize = (CommonUtils.decimalFormat(mm)+"M");
			}
		} else if (localName.equalsIgnoreCase("version")) {
			contentInfo.version = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("packageName")) {
			contentInfo.packageName = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("content")) {
			// Each content element adds one entry, and the list keeps document order.
			contentList.add(contentInfo);
		}
		super.endElement(namespaceURI, localName, qName);
	}

	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}

}
