/*
 * Base SAX handler for response parsing: characters collects element text into buf, and endElement
 * copies that text into the shared MsgHeader when the closing tag has a header name, then empties
 * buf. Subclasses read buf in their own endElement before calling super, because the super call
 * clears it. Tag names are compared on localName, ignoring case, and the parse helpers turn bad
 * numbers into zero.
 */
package com.pellenia.analysis;

import com.pellenia.bean.MsgHeader;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 所有解析类的基类
 * 
 * 获得sb对象，和头部信息值
 * 
 */
public class BaseHandler extends DefaultHandler {
	
	/**
	 * 存放元素值
	 */
	protected StringBuffer buf = new StringBuffer();	
	/**
     * 协议头部信息
     */
    public MsgHeader header = new MsgHeader();
    
	/**
     *  开始解析
     *
     */
    public void startDocument() throws SAXException
    {
    	super.startDocument();  		
    }
    
    /**
     *  结束解析
     *
     */
    public void endDocument() throws SAXException{
    	super.endDocument();
    }
    
    /**
     *  开始解析节点
     *
     */
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
	throws SAXException       
    {   
    	
    }
    
    /**
     *  结束解析节点，设置头部信息并清空sb
     *
     */
    public void endElement(String namespaceURI, String localName,
	String qName) throws SAXException {
		// A header tag matched at any depth overwrites its header field, so same-named tags in the
		// body also land here; an empty localName matches none of these names.
		if (localName.equalsIgnoreCase("msgname")) {
			header.msgname = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("msgversion")) {
			header.msgversion = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("transactionid")) {
			header.transactionid = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("timestamp")) {
			header.timestamp = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("ip")) {
			header.ip = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("ua")) {
			header.ua = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("os")) {
			header.os = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("clientversion")) {
			header.clientversion = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("userid")) {
			header.userid = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("rspcode")) {
			// rspcode is numeric; non-numeric or empty text becomes 0 through parseInt.
			header.rspcode = parseInt(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("rspdesc")) {
			header.rspdesc = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("operResultCode")) {
			header.operResultCode = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("operDesc")) {
			header.operDesc = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("giftCode")) {
			header.giftCode = buf.toString().trim();
		}

		// Reset after every end tag so the next element starts with empty text; text in a parent
		// before a child's start tag joins the child's text, and trim removes the whitespace
		// between tags.
		buf.setLength(0);
	}
	
	/**
	 * 解析出来的值，放到sb中
	 */
	public void characters(char[] ch, int start, int length) 
	{ 
		// SAX may deliver one element's text over several calls; appending keeps the pieces
		// together.
		buf.append(ch, start, length);
	}
	
	/**
	 * 整型数据解析
	 * @param intStr  数据字符串
	 * @return int
	 */
    protected int parseInt( String intStr )
    {         
        // Returns 0 for null, empty or non-numeric input, e.g. "12a" gives 0, so a real 0 cannot
        // be told apart from a failed parse.
        int tmpInt = 0;
        try
        {
            tmpInt = Integer.parseInt( intStr );
        }
        catch (Exception e)
        {
        }     
        return tmpInt;
    }

    /**
     * 浮点型数据解析
     * @param intStr  数据字符串
     * @return float
     */
    protected float parseFloat( String intStr ){
        // Same fallback as parseInt: any parse failure yields 0.0f.
        float tmpFloat = 0;
        try{
            tmpFloat = Float.parseFloat( intStr );
        }catch (Exception e){}
        return tmpFloat;
    }
    
    /**
     * 长整型数据解析
     * @param intStr  数据字符串
     * @return long
     */
    protected long parseLong( String intStr )
    {         
        // Any parse failure, including a value beyond the long range, yields 0L.
        long tmpLong = 0;
        try
        {
            tmpLong = Long.parseLong( intStr );
        }
        catch (Exception e)
        {
        }     
        return tmpLong;
    }

    /**
	 * 换行,空白换行替换
	 */
    public String replaceSpaceBr(String src)
    {
    		// Turns server placeholders back into layout characters: layou_br becomes a newline
    		// and layou_space a tab. replaceAll reads the first argument as a regex, and these
    		// tokens contain no special characters. A null src throws.
    		String str = src.replaceAll("layou_br","\n");
    		str = str.replaceAll("layou_space", "\t");
    		return str;
    }
}
