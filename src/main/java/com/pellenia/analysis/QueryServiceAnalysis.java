/*
 * Builds one ServiceInfo from a SAX stream. Service-level fields are copied straight into
 * serviceInfo. Each <product> element gets a fresh ProductInfo, and its fields are filled as their
 * closing tags arrive. Element names are matched ignoring case. Every value is the trimmed text of
 * the buffer buf inherited from BaseHandler, read before the base class's endElement runs. At
 * </product> the product is appended to serviceInfo.productInfos only if its chargeMode is neither
 * 18 nor -1.
 */
package com.pellenia.analysis;

import android.text.TextUtils;

import com.pellenia.bean.ProductInfo;
import com.pellenia.bean.ServiceInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class QueryServiceAnalysis extends BaseHandler{
	
	public ServiceInfo serviceInfo = new ServiceInfo();
	/**
	 * Null until the first <product> start tag, so product fields must sit inside a product
	 * element; each new product replaces it rather than clearing it.
	 */
	public ProductInfo productInfo = null;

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
		if (localName.equalsIgnoreCase("product")) {
			productInfo = new ProductInfo();
		}
		
		super.startElement(uri, localName, name, attributes);
	}
	
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (localName.equalsIgnoreCase("serviceID")) {
			serviceInfo.serviceID = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("serviceDesc")) {
			serviceInfo.serviceDesc = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("productID")) {
			productInfo.productID = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("productDesc")) {
			productInfo.productDesc = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("productName")) {
			productInfo.productName = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("chargeMode")) {
			// An empty chargeMode becomes -1 instead of being parsed, which also makes the product
			// be skipped at </product>.
			if(TextUtils.isEmpty(buf.toString().trim())){
				productInfo.chargeMode = -1;
			}else{
				productInfo.chargeMode = parseInt(buf.toString().trim());
			}
		} else if (localName.equalsIgnoreCase("chargeModeUnit")) {
			productInfo.chargeModeUnit = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("autoRenew")) {
			productInfo.autoRenew = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("parentID")) {
			productInfo.parentID = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("parentType")) {
			productInfo.parentType = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("fee")) {
			productInfo.fee = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("product")) {
			// Example: chargeMode text "18", or "" (stored as -1), leaves the product out of the
			// list, while "2" keeps it.
			if(productInfo.chargeMode != 18 && productInfo.chargeMode != -1)
			serviceInfo.productInfos.add(productInfo);
		} else if (localName.equalsIgnoreCase("freeDay")) {
			productInfo.freeDay = buf.toString().trim();
		}
		
		super.endElement(uri, localName, name);
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}

}
