/*
 * Collects app update records from a SAX stream into games, one GamePackage per appFile element.
 * When appFile begins, startElement opens a fresh record. As each child element closes, endElement
 * copies the trimmed text of buf into the matching field, and the closing appFile appends the
 * record to the list. Tag names are compared without regard to case, and the inherited handler
 * methods are always called last.
 */
package com.pellenia.analysis;

import com.pellenia.bean.GamePackage;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GameAnalysis extends BaseHandler {
	/**
	 * The record being filled. It stays null until the first appFile start, so field elements are
	 * expected inside an appFile.
	 */
	private GamePackage game = null;
	/**
	 * Filled in document order and meant to be read after parsing. It keeps growing if the same
	 * handler parses again.
	 */
	public ArrayList<GamePackage> games = new ArrayList<GamePackage>();

	public void startDocument() throws SAXException {
		super.startDocument();
	}

	public void endDocument() throws SAXException {
		super.endDocument();
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {

		// The record is created when the element starts rather than when it closes, so each record
		// begins empty.
		if (localName.equalsIgnoreCase("appFile")) {
			game = new GamePackage();
		}

		super.startElement(namespaceURI, localName, qName, atts);
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		// Each branch reads buf before super.endElement is called at the end of the method.
		// Unknown tags fall through and change nothing.
		if (localName.equalsIgnoreCase("appID")) {
			game.appId = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("versionCode")) {
			game.versionCode = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("newversionname")) {
			game.newversionName = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("packageName")) {
			game.packageName = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("size")) {
			game.size = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("updateTime")) {
			game.updateTime = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("url")) {
			game.updateUrl = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("versionDesc")) {
			// Only versionDesc goes through replaceSpaceBr after trimming; every other text field
			// is stored as trimmed.
			game.versionDesc = replaceSpaceBr((buf.toString().trim()));
		} else if (localName.equalsIgnoreCase("appFile")) {
			// The same object stays in game until the next appFile start, so fields that close
			// after this point still write into the record already in the list.
			games.add(game);
		} else if (localName.equalsIgnoreCase("oldappsize")) {
			game.oldAppSize = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("appdiffvalue")) {
			game.appDiffValue = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("updatetype")) {
			game.updateType = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("patchURL")) {
			game.bulkUpdateUrl = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("hash")) {
			game.hash = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("baseHash")) {
			game.fileCheckCode = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("patchSize")) {
			game.bulkAppSize = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("osVersion")) {
			game.osVersion = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("developer")) {
			game.developer = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("mandatoryUpdate")) {
			game.mandatoryUpdate = (buf.toString().trim());
		} else if (localName.equalsIgnoreCase("avgMark")) {
			// avgMark is the only field here converted with the inherited parseInt.
			game.avgMark = (parseInt(buf.toString().trim()));
		} 

		super.endElement(namespaceURI, localName, qName);
	}

	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}

}
