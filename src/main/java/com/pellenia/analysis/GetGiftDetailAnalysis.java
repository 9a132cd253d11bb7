/*
 * Builds a single GiftDetail from a SAX stream, made of a GiftInfo block opened by giftDetailInfo
 * and a ContentInfo block opened by content. startElement creates each block as its tag begins,
 * and endElement copies the trimmed text of buf into the field matching the closing tag. Two
 * separate if chains run for every closing tag: the first fills the gift block and the second
 * fills the content block. A tag name that appears in only one chain touches only that block. The
 * file size becomes a string scaled by 1024, with a suffix that depends on the project from
 * Constant.
 */
package com.pellenia.analysis;

import android.text.TextUtils;

import com.pellenia.base.Constant;
import com.pellenia.bean.ContentInfo;
import com.pellenia.bean.GiftDetail;
import com.pellenia.bean.GiftInfo;
import com.pellenia.util.CommonUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetGiftDetailAnalysis extends BaseHandler {
	/**
	 * Created up front so the result is never null, even for a document with neither block. Its
	 * two parts stay null until their start tags appear.
	 */
	public GiftDetail giftDetail = new GiftDetail();

	public void startDocument() throws SAXException {
		super.startDocument();
	}

	public void endDocument() throws SAXException {
		super.endDocument();
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {

		// A second giftDetailInfo or content start replaces the earlier block, so only the last
		// block of each kind is kept.
		if (localName.equalsIgnoreCase("giftDetailInfo")) {
			giftDetail.giftDetailInfo = new GiftInfo();
		}
		if (localName.equalsIgnoreCase("content")) {
			giftDetail.content = new ContentInfo();
		}

		super.startElement(namespaceURI, localName, qName, atts);
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		// Gift fields write straight into giftDetailInfo, which must already exist from a
		// giftDetailInfo start.
		if (localName.equalsIgnoreCase("giftID")) {
			giftDetail.giftDetailInfo.giftID = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("isUsed")) {
			// An empty value gives -1 instead of going to parseInt. subFlag below follows the same
			// rule.
			if (TextUtils.isEmpty(buf.toString().trim())) {
				giftDetail.giftDetailInfo.isUsed = (-1);
			} else {
				giftDetail.giftDetailInfo.isUsed = (parseInt(buf.toString().trim()));
			}
		} else if (localName.equalsIgnoreCase("giftCode")) {
			giftDetail.giftDetailInfo.giftCode = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("giftName")) {
			giftDetail.giftDetailInfo.giftName = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("iconUrl")) {
			giftDetail.giftDetailInfo.iconUrl = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("subFlag")) {
			if (TextUtils.isEmpty(buf.toString().trim())) {
				giftDetail.giftDetailInfo.subFlag = -1;
			} else {
				giftDetail.giftDetailInfo.subFlag = parseInt(buf.toString().trim());
			}
		} else if (localName.equalsIgnoreCase("giftBriefDesc")) {
			giftDetail.giftDetailInfo.giftBriefDesc = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("expireTime")) {
			giftDetail.giftDetailInfo.expireTime = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("validTime")) {
			giftDetail.giftDetailInfo.validTime = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("adPicUrl")) {
			giftDetail.giftDetailInfo.adPicUrl = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("giftDesc")) {
			giftDetail.giftDetailInfo.giftDesc = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("applyPercent")) {
			giftDetail.giftDetailInfo.applyPercent = (buf.toString().trim());
		} 

		// This is not an else branch of the chain above, so every closing tag is checked against
		// both chains.
		if (localName.equalsIgnoreCase("contentCode")) {
			giftDetail.content.contentCode = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("contentDesc")) {
			giftDetail.content.contentDesc = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("contentName")) {
			giftDetail.content.contentName = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("avgMark")) {
			// avgMark, giftFlag, commentCount and downloadCount go through parseInt with no empty
			// check.
			giftDetail.content.avgMark = (parseInt(buf.toString().trim()));
		} else if (localName.equalsIgnoreCase("giftFlag")) {
			giftDetail.content.giftFlag = (parseInt(buf.toString().trim()));
		} else if (localName.equalsIgnoreCase("spID")) {
			giftDetail.content.spID = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("spName")) {
			giftDetail.content.spName = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("iconPath")) {
			giftDetail.content.iconPath = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("defaultCashPrice")) {
			giftDetail.content.defaultCashPrice = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("sellCashPrice")) {
			giftDetail.content.sellCashPrice = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("vipCashPrice")) {
			giftDetail.content.vipCashPrice = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("sdkAppFlag")) {
			giftDetail.content.sdkAppFlag = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("shellAppFlag")) {
			giftDetail.content.shellAppFlag = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("commentCount")) {
			giftDetail.content.commentCount = (parseInt(buf.toString().trim()));
		} else if (localName.equalsIgnoreCase("glaringIconPath")) {
			giftDetail.content.glaringIconPath = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("typeID")) {
			giftDetail.content.typeID = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("typeName")) {
			giftDetail.content.typeName = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("subTypeID")) {
			giftDetail.content.subTypeID = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("subTypeName")) {
			giftDetail.content.subTypeName = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("downloadCount")) {
			giftDetail.content.downloadCount = (parseInt(buf.toString().trim()));
		} else if (localName.equalsIgnoreCase("fileSize")) {
			// Example: "2048" becomes 2048 / 1024 = 2.0, which CommonUtils.decimalFormat formats
			// before a suffix is added.
			String sizeStr = (buf.toString().trim());
			// An empty value is treated as zero so that Double.valueOf gets a parsable string.
			if(TextUtils.isEmpty(sizeStr)) {
				sizeStr = "0";
			}
			double mm;
			try {
				mm = Double.valueOf(sizeStr) / 1024;
			} catch (NumberFormatException e) {
				mm = 0;
			}
			// The four hosting project names listed here get the "MB" suffix; every other project
			// gets "M".
			if ("GS_Market_Mobilink_hosting".equals(Constant.getProject()) || "GS_Market_Cmpak_hosting".equals(Constant.getProject())
							|| "GS_MTN_SouthAfrica_hosting".equals(Constant.getProject())
							|| "GS_MTN_Nigeria_hosting".equals(Constant.getProject())) {
				giftDetail.content.fileSize = (CommonUtils.decimalFormat(mm)+"MB");
			} else {
				giftDetail.content.fileSize = (CommonUtils.decimalFormat(mm)+"M");
			}
		} else if (localName.equalsIgnoreCase("version")) {
			giftDetail.content.version = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("packageName")) {
			giftDetail.content.packageName = (buf.toString().trim());
		} 

		// This call comes after both chains, so buf is read before the base handler sees the
		// closing tag.
		super.endElement(namespaceURI, localName, qName);
	}

	public void characters(char[] ch, int start, int length) {

		super.characters(ch, start, length);
	}

}
