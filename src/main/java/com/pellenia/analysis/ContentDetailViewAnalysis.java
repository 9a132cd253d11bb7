/*
 * Builds one ContentInfo for a content detail page from SAX events. startElement runs the base
 * handler first, then creates a ShowImage for each screenshot and a ProductInfo for a product
 * element. endElement copies trimmed buf text into contentInfo, parses counts and flags as ints,
 * turns price strings into display text, converts fileSize to a megabyte label and appends each
 * screenshot. Product fields are read by a second, separate check after the main chain, so they
 * are filled whatever the main chain matched.
 */
package com.pellenia.analysis;

import android.text.TextUtils;

import com.pellenia.base.Constant;
import com.pellenia.bean.ContentInfo;
import com.pellenia.bean.ProductInfo;
import com.pellenia.util.CommonUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 内容详情页面
 */
public class ContentDetailViewAnalysis extends BaseHandler {
	public ContentInfo contentInfo = new ContentInfo();
	/**
	 * Holds the screenshot whose start tag was seen last, until its end tag sets the URL and adds
	 * it.
	 */
	public ContentInfo.ShowImage showImage = null;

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
		// Unlike the other parsers here, this one runs the base handler before inspecting the
		// element.
		super.startElement(namespaceURI, localName, qName, atts);
		if (localName.equalsIgnoreCase("screenshot")) {
			showImage = contentInfo.new ShowImage();
		} 
		if (localName.equalsIgnoreCase("product")) {
			// Each product element replaces the ProductInfo, so only the last product's fields
			// remain.
			contentInfo.productInfo = new ProductInfo();
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase("isFavorited")) {
			contentInfo.isFavorited = parseInt(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("isRated")) {	
			contentInfo.isRated = parseInt(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("isSubscribed")) {
			contentInfo.isSubscribed = parseInt(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("tipEnabled")) {
			contentInfo.tipEnabled = parseInt(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("contentCode")) {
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
			// Empty text, null in any case, or exactly 0 shows as Free; other values such as 0.00
			// or $0 are kept as sent.
			if(TextUtils.isEmpty(sellPrice) || "null".equalsIgnoreCase(sellPrice) || "0".equalsIgnoreCase(sellPrice)) {
				sellPrice = "Free";
			}
			contentInfo.sellCashPrice = sellPrice;
		} else if (localName.equalsIgnoreCase("vipCashPrice")) {
			String vipPrice = buf.toString().trim();
			// Empty or null becomes an empty string, while 0 or $0 becomes Free, so an empty
			// string means no VIP price and $0.00 is kept as is.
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
				// The raw value is divided by 1024, so 2048 gives 2.0 and 512 gives 0.5 before
				// formatting.
				d = Double.valueOf(contentInfo.fileSize) / 1024;
			} catch (NumberFormatException e) {
				d = 0;
			}
			// These four project names get an MB suffix and every other project gets M; for
			// example 2048 ends as decimalFormat(2.0) followed by MB or M.
			if("GS_Market_Mobilink_hosting".equals(Constant.getProject())||"GS_Market_Cmpak_hosting".equals(Constant.getProject())||
					"GS_MTN_SouthAfrica_hosting".equals(Constant.getProject())||"GS_MTN_Nigeria_hosting".equals(Constant.getProject())){
				contentInfo.fileSize = CommonUtils.decimalFormat(d) + "MB";
			}else{
				contentInfo.fileSize = CommonUtils.decimalFormat(d) + "M";
			}
		} else if (localName.equalsIgnoreCase("contentDesc")) {
			contentInfo.contentDesc = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("version")) {
			contentInfo.version = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("versionExplain")) {
			contentInfo.versionExplain = buf.toString().trim();
		}else if(localName.equalsIgnoreCase("screenshot")){
			// A screenshot carries its URL as its own text, so the image is complete and is added
			// when it closes.
			showImage.imageurl = buf.toString().trim();
			contentInfo.screenshots.add(showImage);
		} else if (localName.equalsIgnoreCase("publishDate")) {
			contentInfo.publishDate = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("version")) {
			contentInfo.version = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("packageName")) {
			contentInfo.packageName = buf.toString().trim();
		} 
		
		// These elements need a product start tag before them, since productInfo is only created
		// there.
		if(localName.equalsIgnoreCase("productID")) {
			contentInfo.productInfo.productID = buf.toString().trim();
		} else if(localName.equalsIgnoreCase("productName")) {
			contentInfo.productInfo.productName = buf.toString().trim();
		}
		super.endElement(namespaceURI, localName, qName);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}
}
