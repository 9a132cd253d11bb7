/*
 * Collects consumption records from a reply into a list while a SAX parser reads it. Each
 * <comsumeRecord> starts a new ComsumeRecords, its child tags fill it with trimmed text, and its
 * closing tag appends it to comsumeRecordses. <total> is parsed separately into total.
 */
package com.pellenia.analysis;

import com.pellenia.bean.ComsumeRecords;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class QueryComsumeRecordsAnalysis extends BaseHandler {
	   public ArrayList<ComsumeRecords> comsumeRecordses =new ArrayList<ComsumeRecords>();
	   /**
	    * Record being filled; null until the first <comsumeRecord>, so field tags must appear
	    * inside one.
	    */
	   public ComsumeRecords comsumeRecord =null;
	   /**
	    * Stays 0 when the reply has no <total> element.
	    */
	   public int total = 0;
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
		if (localName.equalsIgnoreCase("comsumeRecord")) {
			comsumeRecord =new ComsumeRecords();
		}
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase("orderID")) {
			comsumeRecord.orderID=buf.toString().trim();
		}else if (localName.equalsIgnoreCase("itemName")) {
			comsumeRecord.itemName=buf.toString().trim();
		}else if (localName.equalsIgnoreCase("itemPrice")) {
			comsumeRecord.itemPrice=buf.toString().trim();
		}else if (localName.equalsIgnoreCase("itemID")) {
			comsumeRecord.itemID=buf.toString().trim();
		}else if (localName.equalsIgnoreCase("itemIconPath")) {
			comsumeRecord.itemIconPath=buf.toString().trim();
		}else if (localName.equalsIgnoreCase("date")) {
			comsumeRecord.date=buf.toString().trim();
		}else if (localName.equalsIgnoreCase("type")) {
			// All record fields, date and price included, are kept as text; only total is
			// converted to a number.
			comsumeRecord.type=buf.toString().trim();
		}else if (localName.equalsIgnoreCase("total")) {
			total=parseInt(buf.toString().trim());
		}else if (localName.equalsIgnoreCase("comsumeRecord")) {
			comsumeRecordses.add(comsumeRecord);
		}
		super.endElement(uri, localName, qName);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}

}
