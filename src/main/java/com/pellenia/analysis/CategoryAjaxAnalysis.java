/*
 * Parses a category page response into categoryAjax. count and categoryDesc go on the page, and
 * each categoryItem element becomes a ContentInfo that is added to categoryItems when it closes.
 * Item tags write into the ContentInfo opened by the latest categoryItem start tag. Prices become
 * display words where they mean free or absent, and fileSize is rewritten from a number into a
 * size string with a unit. Every tag also reaches BaseHandler for the header.
 */
package com.pellenia.analysis;

import android.text.TextUtils;

import com.pellenia.base.Constant;
import com.pellenia.bean.CategoryAjax;
import com.pellenia.bean.ContentInfo;
import com.pellenia.util.CommonUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CategoryAjaxAnalysis  extends BaseHandler {
	public CategoryAjax categoryAjax = new CategoryAjax();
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
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		if (localName.equalsIgnoreCase("categoryItem")) {
			// A fresh ContentInfo is made for each item; item tags after one item ends but before
			// the next starts still write into the finished item.
			contentInfo = new ContentInfo();
		}
		super.startElement(namespaceURI, localName, qName, atts);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase("count")){
			// Page-level fields; count falls back to 0 when it is not numeric.
			categoryAjax.count = parseInt(buf.toString().trim());
		}else if (localName.equalsIgnoreCase("categoryDesc")){
			categoryAjax.categoryDesc = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("contentCode")){
			contentInfo.contentCode = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("contentName")){
			contentInfo.contentName = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("avgMark")){
			contentInfo.avgMark = parseInt(buf.toString().trim());
		}else if (localName.equalsIgnoreCase("giftFlag")){
			contentInfo.giftFlag = parseInt(buf.toString().trim());
		}else if (localName.equalsIgnoreCase("spID")){
			contentInfo.spID = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("spName")){
			contentInfo.spName = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("iconPath")){
			contentInfo.iconPath = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("defaultCashPrice")){
			contentInfo.defaultCashPrice = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("sellCashPrice")){
			String sellPrice = buf.toString().trim();
			// An empty, "null" or "0" selling price is shown as Free; anything else, such as "$0",
			// is kept as sent.
			if(TextUtils.isEmpty(sellPrice) || "null".equalsIgnoreCase(sellPrice) || "0".equalsIgnoreCase(sellPrice)){
				sellPrice = "Free";
			}
			contentInfo.sellCashPrice = sellPrice; 
		}else if (localName.equalsIgnoreCase("vipCashPrice")){
			String vipPrice = buf.toString().trim();
			// For the VIP price, empty or "null" means none (an empty string), while "0" or "$0"
			// means Free; these checks ignore case.
			if(TextUtils.isEmpty(vipPrice) || "null".equalsIgnoreCase(vipPrice)){
				vipPrice = "";
			}else if("0".equalsIgnoreCase(vipPrice) || "$0".equalsIgnoreCase(vipPrice)){
				vipPrice = "Free";
			}
			contentInfo.vipCashPrice = vipPrice;
		}else if (localName.equalsIgnoreCase("sdkAppFlag")){
			contentInfo.sdkAppFlag = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("shellAppFlag")){
			contentInfo.shellAppFlag = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("commentCount")){
			contentInfo.commentCount = parseInt(buf.toString().trim());
		}else if (localName.equalsIgnoreCase("glaringIconPath")){
			contentInfo.glaringIconPath = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("typeID")){
			contentInfo.typeID = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("typeName")){
			contentInfo.typeName = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("subTypeID")){
			contentInfo.subTypeID = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("subTypeName")){
			contentInfo.subTypeName = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("downloadCount")){
			contentInfo.downloadCount = parseInt(buf.toString().trim());
		}else if (localName.equalsIgnoreCase("fileSize")){
			contentInfo.fileSize = buf.toString().trim();	
			// An empty size counts as 0 so the division below still runs. Other non-numeric
			// text also counts as 0.
			if(TextUtils.isEmpty(contentInfo.fileSize)){
				contentInfo.fileSize = "0";
			}
			double mm;
			try {
				// Divides by 1024, e.g. "2048" gives mm = 2.0 before formatting.
				mm = Double.valueOf(contentInfo.fileSize) / 1024;
			} catch (NumberFormatException e) {
				mm = 0;
			}
			// The four listed project names get the MB suffix, and every other project gets M.
			if("GS_Market_Mobilink_hosting".equals(Constant.getProject()) || "GS_Market_Cmpak_hosting".equals(Constant.getProject()) || "GS_MTN_SouthAfrica_hosting".equals(Constant.getProject()) || "GS_MTN_Nigeria_hosting".equals(Constant.getProject())){
				contentInfo.fileSize =CommonUtils.decimalFormat(mm) + "MB";
			}else{
				contentInfo.fileSize =CommonUtils.decimalFormat(mm) + "M";
			}	
		}else if (localName.equalsIgnoreCase("version")){
			contentInfo.version = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("packageName")){
			contentInfo.packageName = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("categoryItem")){
			// The finished item joins the list; a field whose tag was absent keeps ContentInfo's
			// initial value.
			categoryAjax.categoryItems.add(contentInfo);
		}
		// Runs after the item fields are stored, so buf is cleared only once they have been read.
		super.endElement(namespaceURI, localName, qName);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}
}
