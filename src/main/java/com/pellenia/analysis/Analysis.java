/*
 * Runs a SAX parse of a byte array or stream into the given handler, which collects the results in
 * its own fields. Parse, read and setup failures are logged and swallowed, so the handler keeps
 * whatever it gathered before the error, and the stream is always closed afterwards.
 */
package com.pellenia.analysis;

import com.seldenia.logger.Logg;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX 解析入口。解析器支持命名空间, 各解析类按 localName 匹配元素。
 * XML 格式错误只记录日志, 解析类中抛出的运行时异常交给调用者 (任务) 处理。
 */
public class Analysis {
    private static final String TAG = "Analysis";

    public static void parser(DefaultHandler handler, byte[] data) {
        parser(handler, new ByteArrayInputStream(data));
    }

    public static void parser(DefaultHandler handler, InputStream in) {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(new InputSource(in), handler);
        } catch (SAXException e) {
            Logg.e(TAG, "parse xml failed", e);
        } catch (IOException e) {
            Logg.e(TAG, "read xml failed", e);
        } catch (ParserConfigurationException e) {
            Logg.e(TAG, "create parser failed", e);
        } finally {
            try {
                // Closed here even when parsing failed, so callers must not reuse the stream.
                in.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
