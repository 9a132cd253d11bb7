/*
 * Builds a list of ServiceInfo objects, each holding its ProductInfo entries, from a SAX stream.
 * Start tags allocate the current serviceInfo and productInfo, and a <serviceList> start empties
 * the list. End tags copy trimmed buffer text into the current objects. </product> attaches the
 * product to the current service, and </serviceInfo> appends the service to serviceInfos. Unlike
 * QueryServiceAnalysis, every product is kept whatever its chargeMode.
 */
package com.pellenia.analysis;

import com.pellenia.bean.ProductInfo;
import com.pellenia.bean.ServiceInfo;
import com.seldenia.logger.Logg;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class VipAnalysis extends BaseHandler {

	/**
	 * Public and emptied at each <serviceList> start, so a handler that parses several lists keeps
	 * only the services read after the last one began.
	 */
	public ArrayList<ServiceInfo> serviceInfos = new ArrayList<ServiceInfo>();
	public ServiceInfo serviceInfo;
	public ProductInfo productInfo;
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase("serviceList")) {
			// The null branch covers callers that set the public field to null between parses.
			if (serviceInfos != null)
				serviceInfos.clear();
			else
				serviceInfos = new ArrayList<ServiceInfo>();
		} else if (localName.equalsIgnoreCase("serviceInfo")) {
			serviceInfo = new ServiceInfo();
		} else if (localName.equalsIgnoreCase("product")) {
			productInfo = new ProductInfo();
			Logg.i("VipAnalysis", "------begin-----productInfo---");
		} 
		super.startElement(uri, localName, name, attributes);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (localName.equalsIgnoreCase("serviceID")) {
			// A field element that arrives before its owner's start tag gets a new object created
			// here instead of failing; the null checks below follow the same rule.
			if(serviceInfo==null)
				serviceInfo = new ServiceInfo();
			serviceInfo.serviceID = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("serviceDesc")) {
			if(serviceInfo==null)
				serviceInfo = new ServiceInfo();
			serviceInfo.serviceDesc = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("productID")) {
			if(productInfo==null)
				productInfo = new ProductInfo();
			productInfo.productID = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("productName")) {
			if(productInfo==null)
				productInfo = new ProductInfo();
			productInfo.productName = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("productDesc")) {
			if(productInfo==null)
				productInfo = new ProductInfo();
			productInfo.productDesc = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("productDesc")) {
			if(productInfo==null)
				productInfo = new ProductInfo();
			productInfo.productDesc = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("chargeMode")) {
			if(productInfo==null)
				productInfo = new ProductInfo();
			// chargeMode is parsed directly, without the empty-text check that
			// QueryServiceAnalysis applies.
			productInfo.chargeMode = parseInt(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("chargeModeUnit")) {
			if(productInfo==null)
				productInfo = new ProductInfo();
			productInfo.chargeModeUnit = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("autoRenew")) {
			if(productInfo==null)
				productInfo = new ProductInfo();
			productInfo.autoRenew = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("parentID")) {
			if(productInfo==null)
				productInfo = new ProductInfo();
			productInfo.parentID = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("parentType")) {
			if(productInfo==null)
				productInfo = new ProductInfo();
			productInfo.parentType = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("fee")) {
			if(productInfo==null)
				productInfo = new ProductInfo();
			productInfo.fee = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("product")) {
			if(serviceInfo==null)
				serviceInfo = new ServiceInfo();
			// productInfo is not reset after being attached, so it keeps referring to the added
			// product until the next <product> start.
			serviceInfo.productInfos.add(productInfo);
		} else if (localName.equalsIgnoreCase("serviceInfo")) {
			// The service is added when it closes, so all of its products must close before
			// </serviceInfo> to be included.
			serviceInfos.add(serviceInfo);
		}

		super.endElement(uri, localName, name);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}

}
