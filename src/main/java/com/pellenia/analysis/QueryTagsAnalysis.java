/*
 * Turns a SAX stream of content entries into a QueryTags list. Each <content> start creates a
 * ContentInfo, the closing tags of its child elements fill its fields from the trimmed text
 * buffer, and </content> appends it to query.privateTags. Prices are turned into display strings.
 * fileSize is converted from the raw number into a formatted size, with a unit suffix chosen by
 * Constant.getProject(). Element names match ignoring case, and each field is read before the base
 * class's endElement is called.
 */
package com.pellenia.analysis;

import android.text.TextUtils;

import com.pellenia.base.Constant;
import com.pellenia.bean.ContentInfo;
import com.pellenia.bean.QueryTags;
import com.pellenia.util.CommonUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class QueryTagsAnalysis extends BaseHandler {
	
	public QueryTags query = new QueryTags();
	/**
	 * Holds the entry being built. It is null before the first <content> start, so content fields
	 * must appear inside a content element. After </content> it still refers to the entry already
	 * added until the next start tag.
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
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		
		if (localName.equalsIgnoreCase("content")) {
			contentInfo = new ContentInfo();
		}
		
		super.startElement(uri, localName, name, attributes);
	}
	
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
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
			// Empty text, the literal text "null" and "0" (any case) all display as "Free"; other
			// values such as "$0" or "1.99" are stored unchanged.
			if(TextUtils.isEmpty(sellPrice) || "null".equalsIgnoreCase(sellPrice) ||  "0".equalsIgnoreCase(sellPrice)) {
				sellPrice = "Free";
			}
			contentInfo.sellCashPrice = sellPrice;
		} else if (localName.equalsIgnoreCase("vipCashPrice")) {
			String vipPrice = buf.toString().trim();
			// Unlike sellCashPrice, a missing vip price becomes an empty string rather than
			// "Free", and only "0" or "$0" count as free.
			if(TextUtils.isEmpty(vipPrice) || "null".equalsIgnoreCase(vipPrice)){
				vipPrice = "";
			} else if("0".equalsIgnoreCase(vipPrice) || "$0".equalsIgnoreCase(vipPrice)){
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
			// An empty size is treated as 0 so that Double.valueOf does not throw. Any other
			// non-numeric text also counts as 0.
			if(TextUtils.isEmpty(contentInfo.fileSize))
			{
				contentInfo.fileSize ="0";
			}
			double mm;
			try {
				// The raw size is divided by 1024, so "2048" gives 2.0 before
				// CommonUtils.decimalFormat formats it.
				mm = Double.valueOf(contentInfo.fileSize)/1024;
			} catch (NumberFormatException e) {
				mm = 0;
			}
			// These four project names get an "MB" suffix and every other project gets "M";
			// Constant.getProject() is called again for each comparison until one matches.
			if("GS_Market_Mobilink_hosting".equals(Constant.getProject())||"GS_Market_Cmpak_hosting".equals(Constant.getProject())
					||"GS_MTN_SouthAfrica_hosting".equals(Constant.getProject())||"GS_MTN_Nigeria_hosting".equals(Constant.getProject()))
			{
				contentInfo.fileSize = CommonUtils.decimalFormat(mm) + "MB";
			}
			else
				contentInfo.fileSize = CommonUtils.decimalFormat(mm) + "M";
		} else if (localName.equalsIgnoreCase("version")) {
			contentInfo.version = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("packageName")) {
			contentInfo.packageName = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("content")) {
			// Adds the reference held in contentInfo; a later <content> start allocates a new
			// object rather than reusing this one.
			query.privateTags.add(contentInfo);
		}
		
		super.endElement(uri, localName, name);
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}


}
