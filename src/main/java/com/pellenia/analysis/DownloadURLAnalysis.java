/*
 * Fills one DownloadURL from the text of five elements, matched by local name ignoring case. A
 * repeated element overwrites the earlier value, and a missing one leaves the field as DownloadURL
 * created it.
 */
package com.pellenia.analysis;

import com.pellenia.bean.DownloadURL;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 下载地址解析: downloadURL, sessionID, appKey, vName, vCode
 */
public class DownloadURLAnalysis extends BaseHandler {

	public DownloadURL downloadURL = new DownloadURL();

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (localName.equalsIgnoreCase("downloadURL")) {
			// The text is read before super.endElement is called, so the base handler sees the
			// element only after its text has been taken.
			downloadURL.downloadURL = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("sessionID")) {
			downloadURL.sessionID = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("appKey")) {
			downloadURL.appKey = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("vName")) {
			downloadURL.vName = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("vCode")) {
			downloadURL.vCode = buf.toString().trim();
		}

		super.endElement(uri, localName, name);
	}
}
