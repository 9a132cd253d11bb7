/*
 * Fills a UserInfo from the userID, token and expires elements, matched by local name ignoring
 * case; later elements overwrite earlier ones.
 */
package com.pellenia.analysis;

import com.pellenia.bean.UserInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 刷新 token: userID, token, expires
 */
public class RefreshTokenAnalysis extends BaseHandler {

	public UserInfo userInfo = new UserInfo();

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (localName.equalsIgnoreCase("userID")) {
			userInfo.userID = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("token")) {
			userInfo.token = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("expires")) {
			// expires goes through the inherited parseLong because it is stored as a long; the
			// other two fields keep the trimmed text.
			userInfo.expires = parseLong(buf.toString().trim());
		}

		super.endElement(uri, localName, name);
	}
}
