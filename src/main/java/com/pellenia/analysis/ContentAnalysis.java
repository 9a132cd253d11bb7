/*
 * Fills one Content object from a content detail document, including two image lists. Plain child
 * elements are copied from trimmed buf text, or parsed as numbers, into content fields. The
 * showimage and showimagesmall start tags each create a new list and set analysisSmall. Every
 * showimageitem read afterwards is added to whichever list that flag selects, so the lists depend
 * on the order of these start tags.
 */
package com.pellenia.analysis;

import com.pellenia.bean.Content;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/** 
 * SAX解译内容显示视频图片详细信息
*/ 
public class ContentAnalysis extends BaseHandler{

	/**
	 * 显示视频、图片内容详细信息
	 */
	public Content content = new Content();
	
	
	/**
	 * 显示视频、图片内容详细信息子项
	 */
	private Content.ShowImage image;
	
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
	
	/**
	 * False sends finished image items to showImage and true sends them to showImageSmall; it
	 * keeps the value set by whichever of the two container start tags came last.
	 */
	private boolean analysisSmall = false;
	
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if(localName.equalsIgnoreCase("showimage")){
			// Opening showimage again replaces any list built earlier for it.
			content.showImage = new ArrayList<Content.ShowImage>();
			analysisSmall = false;
		}else if(localName.equalsIgnoreCase("showimageitem")){
			// Each item is an inner ShowImage of content; imagename and imageurl fill it before
			// its end tag adds it.
			image = content.new ShowImage();
		}else if(localName.equalsIgnoreCase("showimagesmall")){
			content.showImageSmall = new ArrayList<Content.ShowImage>();
			analysisSmall = true;
		}
		super.startElement(namespaceURI, localName, qName, atts);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if(localName.equalsIgnoreCase("icon")){
			content.icon = buf.toString().trim();
		}else if(localName.equalsIgnoreCase("name")){
			content.name = buf.toString().trim();
		}else if(localName.equalsIgnoreCase("appsize")){
			content.appSize = buf.toString().trim();
		}else if(localName.equalsIgnoreCase("downloadcount")){
			content.downloadCount = parseInt(buf.toString().trim());
		}else if(localName.equalsIgnoreCase("grade")){
			// Empty or non-numeric text gives parseFloat's default of 0.
			content.grade = parseFloat(buf.toString().trim());
		}else if(localName.equalsIgnoreCase("videourl")){
			content.videoUrl  =  buf.toString().trim();
		} else if(localName.equalsIgnoreCase("imagename")){
			image.imagename = buf.toString().trim();
		}else if(localName.equalsIgnoreCase("imageurl")){
			image.imageurl = buf.toString().trim();
		}else if(localName.equalsIgnoreCase("showimageitem")){
			// The flag is read only here, and an item needs its container start tag to have
			// created the target list first, or the add meets a null list.
			if (analysisSmall){
				content.showImageSmall.add(image);
			} else {
				content.showImage.add(image);
			}		
		}else if(localName.equalsIgnoreCase("description")){
			// description and updatedesc go through replaceSpaceBr, which the other text fields
			// skip.
			content.description = replaceSpaceBr(buf.toString().trim());
		}else if(localName.equalsIgnoreCase("typename")){
			content.typeName = buf.toString().trim();
		} else if(localName.equalsIgnoreCase("chargename")){
			content.chargeName = buf.toString().trim();
		} else if(localName.equalsIgnoreCase("version")){
			content.version = buf.toString().trim();
		} else if(localName.equalsIgnoreCase("language")){
			content.language = buf.toString().trim();
		} else if(localName.equalsIgnoreCase("developer")){
			content.developer = buf.toString().trim();
		} else if(localName.equalsIgnoreCase("updatetime")){
			content.updatetime = buf.toString().trim();
		} else if(localName.equalsIgnoreCase("strategy")){
			content.strategy = parseInt(buf.toString().trim());
		}else if(localName.equalsIgnoreCase("giftBag")){
			content.giftBag = parseInt(buf.toString().trim());
		}else if(localName.equalsIgnoreCase("commentCount")){
			content.commentCount = parseInt(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("hot")) {
			// As in the comment parser, hot is halved, so 9 becomes 4.5.
			int hot = parseInt(buf.toString().trim());
			content.hot = hot / 2f;
		} else if (localName.equalsIgnoreCase("updatedesc")) {
			content.updatedesc = replaceSpaceBr(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("shareurl")) {
			content.shareUrl = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("collect")) {
			content.collect = parseInt(buf.toString().trim());
		}
		super.endElement(namespaceURI, localName, qName);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}
}
