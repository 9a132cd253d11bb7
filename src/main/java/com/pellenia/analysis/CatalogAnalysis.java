/*
 * Builds a tree of Catalog nodes from column and collection elements. Each such start tag pushes a
 * new Catalog, and field tags write into the node on top of the stack. The matching end tag either
 * attaches the node to its parent or, at the outermost level, adds it to catalogList stamped with
 * pageCount. A separate chain fills the current Catalog.Data, where the last oncommand value
 * decides which later tags are read as link fields or as client fields and parameters. Every tag
 * still passes to BaseHandler, so header tags fill header and buf is cleared last.
 */
package com.pellenia.analysis;

import com.pellenia.bean.Catalog;

import java.util.ArrayList;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CatalogAnalysis extends BaseHandler {
	/**
	 * Open column/collection nodes with the innermost on top; its size is the nesting depth.
	 */
	private Stack<Catalog> stack = new Stack<Catalog>();
	public ArrayList<Catalog> catalogList = new ArrayList<Catalog>();
	/**
	 * Copied onto each top-level catalog when it closes, so a value set before parsing applies to
	 * all of them.
	 */
	public int pageCount = 1;
	/**
	 * Last top-level catalog popped; nested nodes are handled through locals.
	 */
	private Catalog catalog;	
	private Catalog.Data data = null;
	private Catalog.Param param = null;
	/**
	 * Command from the most recent oncommand tag. It is not reset when a new data element starts,
	 * so it keeps steering tags until another oncommand arrives.
	 */
	private String oncommand = "";
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		// Drops any nodes still open, so a reused handler starts with an empty stack.
		stack.removeAllElements();
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		// A new data or param object replaces the previous one on each start tag; an earlier one
		// stays reachable only if it was already attached.
		if (localName.equalsIgnoreCase("column") || localName.equalsIgnoreCase("collection")) {
			Catalog catalog = new Catalog();
			stack.push(catalog);
		} else if (localName.equalsIgnoreCase("data")) {
			data = new Catalog.Data();
		} else if (localName.equalsIgnoreCase("param")){
			param = new Catalog.Param();
		}
		super.startElement(namespaceURI, localName, qName, atts);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		// Field tags need an open column or collection; stack.peek() throws EmptyStackException on
		// an empty stack.
		if (localName.equalsIgnoreCase("nodeid")) {
			Catalog catalog = stack.peek();
			catalog.nodeid = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("nodename")) {
			Catalog catalog = stack.peek();
			catalog.nodename = replaceSpaceBr(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("biglogoname")) {
			Catalog catalog = stack.peek();
			catalog.biglogoname =buf.toString().trim();
		} else if (localName.equalsIgnoreCase("smalllogoname")) {
			Catalog catalog = stack.peek();
			catalog.smalllogoname = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("nodeversion")) {
			Catalog catalog = stack.peek();
			catalog.nodeversion = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("nodetype")) {
			Catalog catalog = stack.peek();
			catalog.nodetype = parseInt(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("style")) {
			Catalog catalog = stack.peek();
			catalog.style = parseInt(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("description")) {
			Catalog catalog = stack.peek();
			catalog.description = replaceSpaceBr(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("hot")) {
			Catalog catalog = stack.peek();
			int hot = parseInt(buf.toString().trim());
			// hot is halved into a float, e.g. 7 becomes 3.5f, and non-numeric text becomes 0.0f.
			catalog.hot = hot / 2.0f;
		}else if (localName.equalsIgnoreCase("publisheddate")) {
			Catalog catalog = stack.peek();
			catalog.publishedDate =buf.toString().trim();
		}
		else if (localName.equalsIgnoreCase("resourcetype")) {
			Catalog catalog = stack.peek();
			catalog.resourceType =parseInt(buf.toString().trim());
		}
		else if (localName.equalsIgnoreCase("gamealbumtype")) {
			Catalog catalog = stack.peek();
			catalog.gameAlbumType =parseInt(buf.toString().trim());
		}
		else if (localName.equalsIgnoreCase("appSize")) {
			Catalog catalog = stack.peek();
			catalog.appSize =buf.toString().trim();
		}
		else if(localName.equalsIgnoreCase("downloadcount")){
			Catalog catalog = stack.peek();
			catalog.downLoadCount =parseInt(buf.toString().trim());
		}else if (localName.equalsIgnoreCase("data")) {
			// Attaches the current Data to the enclosing node when the data element closes; the
			// same object is shared, so fields read later still reach it.
			Catalog catalog = stack.peek();
			catalog.data = data;
		}else if (localName.equalsIgnoreCase("appnumber")) {
			Catalog catalog = stack.peek();
			catalog.appNumber =parseInt(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("recommendtype")) {
			Catalog catalog = stack.peek();
			catalog.recommendType = parseInt(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("typename")) {
			Catalog catalog = stack.peek();
			catalog.typeName = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("strategy")) {
			Catalog catalog = stack.peek();
			catalog.strategy = parseInt(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("textmask")) {
			Catalog catalog = stack.peek();
			catalog.textMask = parseInt(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("btntxtcolor")) {
			Catalog catalog = stack.peek();
			catalog.btnTxtColor = parseInt(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("column")
				|| localName.equalsIgnoreCase("collection")) {
			// Nested node: pop it, link it to its parent by nodeid, and append it to the parent's
			// children. parentid is whatever nodeid the parent has when the child closes, so a
			// parent nodeid given after its children is not picked up.
			if (stack.size() > 1) {
				Catalog childCatalog = stack.pop();
				childCatalog.parentid = stack.peek().nodeid;
				stack.peek().catalogs.add(childCatalog);
			} else {

				// Outermost node: it leaves the stack and becomes one entry of catalogList.
				catalog = stack.pop();
				catalog.pageCount = pageCount;
				catalogList.add(catalog);
			}
		}else if(localName.equalsIgnoreCase("intro"))
		{
			Catalog catalog = stack.peek();
			catalog.intro = buf.toString().trim();
		}
		
		// A second chain runs for every end tag, apart from the one above. For example,
		// clientversion in client mode fills data.clientVersion here and header.clientversion in
		// super.
		if(localName.equalsIgnoreCase("oncommand")){
			data.oncommand = buf.toString().trim();
			oncommand = data.oncommand;
			
		}else if(oncommand.equals("wap") || oncommand.equals("web") || oncommand.equals("rtsp")){  //url & apnname
			if(localName.equalsIgnoreCase("url")){
				data.url = buf.toString().trim();
			}else if(localName.equals("apnname")){
				data.apnname = buf.toString().trim();
			}
		}else if (oncommand.equalsIgnoreCase("client")){
			if(localName.equalsIgnoreCase("versioncode")){
				data.versionCode = buf.toString().trim();
			}else if(localName.equalsIgnoreCase("versionname")){
				data.versionName = buf.toString().trim();
			}else if(localName.equalsIgnoreCase("clientversion")){
				data.clientVersion = buf.toString().trim();
			}else if(localName.equalsIgnoreCase("downloadurl")){
				data.downloadURL = buf.toString().trim();
			}else if(localName.equalsIgnoreCase("logourl")){
				data.logoURL = buf.toString().trim();
			}else if(localName.equalsIgnoreCase("ostype")){
				data.osType = buf.toString().trim();
			}else if(localName.equalsIgnoreCase("key")){
				// key and value go into the Param opened by the latest param start tag, and the
				// param end tag adds it to data.paramList; this happens only in client mode.
				param.key = buf.toString().trim();
			}else if(localName.equalsIgnoreCase("value")){
				param.value = buf.toString().trim();
			}else if(localName.equalsIgnoreCase("param")){
				data.paramList.addElement(param);
			}else if(localName.equalsIgnoreCase("packagename")){
				data.packageName = buf.toString().trim();
			}
		}
		// Called last so buf still holds this element's text for the code above; this call clears
		// it.
		super.endElement(namespaceURI, localName, qName);
	}

	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}

}
