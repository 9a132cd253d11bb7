/*
 * Fills a Query with paging counts and a list of ContentInfo items from a listing reply as SAX
 * events arrive. Each <content> opens a new ContentInfo. The closing tags of its children store
 * trimmed text or parseInt results in it, and </content> appends it to query.contents. Some values
 * are rewritten for display: empty or zero prices become "Free" or blank, and the file size is
 * divided by 1024 and given a unit suffix chosen by the project name.
 */
package com.pellenia.analysis;

import android.text.TextUtils;

import com.pellenia.base.Constant;
import com.pellenia.bean.ContentInfo;
import com.pellenia.bean.Query;
import com.pellenia.util.CommonUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class QueryAnalysis extends BaseHandler {
	public Query query =new Query();
	/**
	 * Item being filled; null until the first <content>, so item tags are expected to appear
	 * inside one.
	 */
	private ContentInfo contentInfo =null;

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
	    if (localName.equalsIgnoreCase("content")) {
	    	// A fresh object is made at each <content>, so each list entry is distinct.
	    	contentInfo =new  ContentInfo();
		}
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase("totalPage")) {
			// totalPage and searchResultCount belong to the whole reply, not to an item.
			query.totalPage =parseInt(buf.toString().trim());
		}else if (localName.equalsIgnoreCase("searchResultCount")) {
			query.searchResultCount =parseInt(buf.toString().trim());
		}else if (localName.equalsIgnoreCase("contentCode")) {
			contentInfo.contentCode =buf.toString().trim();
		}else if (localName.equalsIgnoreCase("contentName")) {
			contentInfo.contentName =buf.toString().trim();
		}else if (localName.equalsIgnoreCase("avgMark")) {
			contentInfo.avgMark =parseInt(buf.toString().trim());
		}else if (localName.equalsIgnoreCase("giftFlag")) {
			contentInfo.giftFlag =parseInt(buf.toString().trim());
		}else if (localName.equalsIgnoreCase("spID")) {
			contentInfo.spID =buf.toString().trim();
		}else if (localName.equalsIgnoreCase("spName")) {
			contentInfo.spName =buf.toString().trim();
		}else if (localName.equalsIgnoreCase("iconPath")) {
			contentInfo.iconPath =buf.toString().trim();
		}else if (localName.equalsIgnoreCase("defaultCashPrice")) {
			contentInfo.defaultCashPrice =buf.toString().trim();
		}else if (localName.equalsIgnoreCase("sellCashPrice")) {
			String sellPrice = buf.toString().trim();
			// Empty text, "null" in any case, or "0" is shown as "Free"; anything else, such as
			// "$0" or "1.99", is kept as is.
			if(TextUtils.isEmpty(sellPrice) || "null".equalsIgnoreCase(sellPrice) || "0".equalsIgnoreCase(sellPrice))
			{
				sellPrice = "Free";
			}
			contentInfo.sellCashPrice =sellPrice;
		}else if (localName.equalsIgnoreCase("vipCashPrice")) {
			String vipPrice = buf.toString().trim();
			// A missing price (empty or "null") becomes an empty string, while "0" or "$0" becomes
			// "Free"; a value such as "2" stays "2".
			if(TextUtils.isEmpty(vipPrice) || "null".equalsIgnoreCase(vipPrice))
			{
				vipPrice="";
			}else if("0".equalsIgnoreCase(vipPrice) || "$0".equalsIgnoreCase(vipPrice))
			{
				vipPrice = "Free";
			}
			contentInfo.vipCashPrice =vipPrice;
		}else if (localName.equalsIgnoreCase("sdkAppFlag")) {
			contentInfo.sdkAppFlag =buf.toString().trim();
		}else if (localName.equalsIgnoreCase("shellAppFlag")) {
			contentInfo.shellAppFlag =buf.toString().trim();
		}else if (localName.equalsIgnoreCase("commentCount")) {
			contentInfo.commentCount =parseInt(buf.toString().trim());
		}else if (localName.equalsIgnoreCase("glaringIconPath")) {
			contentInfo.glaringIconPath =buf.toString().trim();
		}
 		else if (localName.equalsIgnoreCase("typeID")) {
 			contentInfo.typeID =buf.toString().trim();
			}
 		else if (localName.equalsIgnoreCase("typeName")) {
 			contentInfo.typeName =buf.toString().trim();
			}
 		else if (localName.equalsIgnoreCase("subTypeID")) {
 			contentInfo.subTypeID =buf.toString().trim();
			}
 		else if (localName.equalsIgnoreCase("subTypeName")) {
 			contentInfo.subTypeName =buf.toString().trim();
			}
 		else if (localName.equalsIgnoreCase("downloadCount")) {
 			contentInfo.downloadCount =parseInt(buf.toString().trim());
			}
 		else if (localName.equalsIgnoreCase("fileSize")) {
 			contentInfo.fileSize =buf.toString().trim();
			// An empty size becomes "0" so Double.valueOf can parse it. Other non-numeric text
			// counts as 0.
			if(TextUtils.isEmpty(contentInfo.fileSize))
			{
				contentInfo.fileSize = "0";
			}
			double mm;
			try {
				// Example: "5120" gives 5120/1024 = 5.0, while "n/a" throws and gives 0.
				mm = Double.valueOf(contentInfo.fileSize)/1024;
			} catch (NumberFormatException e) {
				mm = 0;
			}
			// These four projects get an "MB" suffix and all others get "M", as in
			// decimalFormat(5.0)+"M"; the raw size text is overwritten.
			if("GS_Market_Mobilink_hosting".equals(Constant.getProject()) || "GS_Market_Cmpak_hosting".equals(Constant.getProject()) || "GS_MTN_SouthAfrica_hosting".equals(Constant.getProject()) || "GS_MTN_Nigeria_hosting".equals(Constant.getProject()))
			{
				contentInfo.fileSize =CommonUtils.decimalFormat(mm)+"MB";
			}else
			{
				contentInfo.fileSize =CommonUtils.decimalFormat(mm)+"M";
			}
			}
 		else if (localName.equalsIgnoreCase("version")) {
 			contentInfo.version =buf.toString().trim();
			}
 		else if (localName.equalsIgnoreCase("packageName")) {
 			contentInfo.packageName =buf.toString().trim();
			}
		else if (localName.equalsIgnoreCase("content")) {
			// Items are appended in document order when their closing tag is reached.
			query.contents.add(contentInfo);
		}
		super.endElement(uri, localName, qName);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}

}
