/*
 * Stores server response bytes as files under the cache root and reads them back into an HttpData,
 * with one directory per column, ajax or category code. Each write method saves HttpData's bytes,
 * and each read method fills HttpData and returns true only when a non-empty cached file exists.
 * Columns are checked against a saved nodeversion file, and a mismatch wipes that column's
 * directory. Ajax and category files carry Constant.LOCAL_LANGUAGE in their names, and needRefresh
 * makes the read clear the directory instead of reading.
 */
package com.pellenia.controller;

import android.text.TextUtils;

import com.pellenia.base.Constant;
import com.pellenia.net.HttpData;
import com.pellenia.util.FileUtil;

import java.io.IOException;

public class FileCache {

    public static void wirtedoColumn(HttpData httpdata, String columnCode, String nodeversion, int startPage) throws IOException {
        // A null version leaves any earlier version file in place, but the page data below is
        // still written.
        if(nodeversion != null )
            FileUtil.getInstance().writeFileByByte(Constant.getCacheRootPath()+"/"+columnCode+"/"+"nodeversion"+".txt", nodeversion.getBytes());
        // For columnCode "news" and startPage 2 the file is root/news/news_2.xml, so each page is
        // cached separately.
        FileUtil.getInstance().writeFileByByte(Constant.getCacheRootPath()+"/"+columnCode+"/"+columnCode+"_"+startPage + ".xml", httpdata.getByteArray());
    }

    public static boolean readdoColumn(HttpData httpData, String columnCode, String nodeversion, int startPage) throws IOException {
        boolean result = false;
        String doColumnXML = null;
        // With no version to compare, the page file is read directly without any staleness check.
        if( nodeversion != null && nodeversion.length() > 0 ){
            String _nodeversion = FileUtil.getInstance().readFileByString(Constant.getCacheRootPath()+"/"+columnCode+"/"+"nodeversion"+".txt");
            // A missing version file or a different value, such as stored "3" against requested
            // "4", clears every cached page of the column and reports a miss.
            if( _nodeversion != null && nodeversion.equals(_nodeversion)){
                doColumnXML = FileUtil.getInstance().readFileByString(Constant.getCacheRootPath()+"/"+columnCode+"/"+columnCode+"_"+startPage+".xml");
            }else{
                FileUtil.getInstance().clearCacheFiles(Constant.getCacheRootPath()+"/"+columnCode+"/");
                return result;
            }
        }else{
            doColumnXML = FileUtil.getInstance().readFileByString(Constant.getCacheRootPath()+"/"+columnCode+"/"+columnCode+"_"+startPage + ".xml");
        }
        // A missing or empty file leaves httpData unchanged and returns false, so the caller must
        // fetch from the network.
        if (!TextUtils.isEmpty(doColumnXML)) {
            httpData.setByteArray( doColumnXML.getBytes("utf-8") );
            result = true;
        }
        return result;
    }

    public static void wirtedoAjax(HttpData httpdata, String ajaxCode, boolean needRefresh, int ajaxPage) throws IOException {
        FileUtil.getInstance().writeFileByByte(Constant.getCacheRootPath()+"/"+ajaxCode+"/"+ajaxCode+"_"+ajaxPage+"_"+Constant.LOCAL_LANGUAGE + ".xml", httpdata.getByteArray());
    }

    public static boolean readdoAjax(HttpData httpData, String ajaxCode, boolean needRefresh, int ajaxPage) throws IOException {
        boolean result = false;
        // A refresh deletes the cached pages for this ajax code in every language and reports a
        // miss, so the caller reloads fresh data.
        if (needRefresh) {
            FileUtil.getInstance().clearCacheFiles(Constant.getCacheRootPath()+"/"+ajaxCode+"/");
        } else {
            String doColumnXML = FileUtil.getInstance().readFileByString(Constant.getCacheRootPath()+"/"+ajaxCode+"/"+ajaxCode+"_"+ajaxPage+"_"+Constant.LOCAL_LANGUAGE + ".xml");
            if (!TextUtils.isEmpty(doColumnXML)) {
            	httpData.setByteArray( doColumnXML.getBytes("utf-8"));
                result = true;
            }
        }
        return result;
    }

    public static void wirtedoCatagory(HttpData httpdata, String catagoryCode, boolean needRefresh) throws IOException {
        FileUtil.getInstance().writeFileByByte(Constant.getCacheRootPath()+"/"+catagoryCode+"/"+catagoryCode+"_"+Constant.LOCAL_LANGUAGE + ".xml", httpdata.getByteArray());
    }

    public static boolean readdoCatagory(HttpData httpData, String catagoryCode, boolean needRefresh) throws IOException {
        boolean result = false;
        if (needRefresh) {
            FileUtil.getInstance().clearCacheFiles(Constant.getCacheRootPath()+"/"+catagoryCode+"/");
        } else {
            String doColumnXML = FileUtil.getInstance().readFileByString(Constant.getCacheRootPath()+"/"+catagoryCode+"/"+catagoryCode+"_"+ Constant.LOCAL_LANGUAGE + ".xml");
            if (!TextUtils.isEmpty(doColumnXML)) {
                httpData.setByteArray( doColumnXML.getBytes("utf-8") );
                result = true;
            }
        }
        return result;
    }
}
