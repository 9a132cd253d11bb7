/*
 * Parses chilli detail XML into chilliDetail. The gainnumber, usenumber and residuenumber totals
 * are set on the root. Each chillidetalitem element opens a new item, fills it from its child tags
 * and appends it to detailItems.
 */
package com.pellenia.analysis;

import com.pellenia.bean.ChilliDetail;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 辣椒详情信息解析
 * 
 */
public class ChilliDetailAnalysis extends BaseHandler {

	public ChilliDetail chilliDetail = new ChilliDetail();
	/**
	 * Item currently being filled; it is null until the first chillidetalitem start, so item tags
	 * must appear inside one.
	 */
	private ChilliDetail.ChilliDetailItem detailItem;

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
		if (localName.equalsIgnoreCase("chillidetalitem")) {
			// Being an inner class, the item is created through chilliDetail. A fresh object for
			// each element keeps earlier items in the list unchanged.
			detailItem = chilliDetail.new ChilliDetailItem();
		}
		super.startElement(namespaceURI, localName, qName, atts);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase("gainnumber")){
			chilliDetail.gainNumber = parseInt(buf.toString().trim());
		}else if (localName.equalsIgnoreCase("usenumber")){
			chilliDetail.useNumber = parseInt(buf.toString().trim());
		}else if (localName.equalsIgnoreCase("residuenumber")){
			chilliDetail.residueNumber = parseInt(buf.toString().trim());
		}else if (localName.equalsIgnoreCase("operate")){
			detailItem.operate = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("number")){
			detailItem.number = parseInt(buf.toString().trim());
		}else if (localName.equalsIgnoreCase("total")){
			detailItem.total = parseInt(buf.toString().trim());
		}else if (localName.equalsIgnoreCase("date")){
			detailItem.date = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("status")){
			detailItem.status = parseInt(buf.toString().trim());
		}else if (localName.equalsIgnoreCase("chillidetalitem")){
			// The item is appended only at its end tag, after all its fields are set.
			chilliDetail.detailItems.add(detailItem);
		}
		super.endElement(namespaceURI, localName, qName);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// 取出标签包裹的数据
		super.characters(ch, start, length);
	}

}
