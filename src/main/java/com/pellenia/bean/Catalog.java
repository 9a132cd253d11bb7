/*
 * Serializable model of a catalog node, with display, paging and child-node fields and a nested
 * Data request object. The static helpers turn a Catalog or a GamePackage into one JSON layout:
 * nodeId, nodeName and appSize at the top level, plus a "data" object holding versionCode,
 * versionName and packageName. createCatalogByJSON reads that layout back. Every helper logs a
 * JSONException and returns whatever was built before the failure.
 */
package com.pellenia.bean;

import com.seldenia.logger.Logg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * catalog 实体类
 * <p>
 * 
 */
public class Catalog implements Serializable
{
	
	private static final String TAG = "Catalog";
	
    /**
     * Java serialization compares this value with the one stored in a stream, so changing it
     * breaks reading Catalog objects written earlier.
     */
    private static final long serialVersionUID = 1L;

	/** ID */
	public String parentid = "";
	
	/** ID */
	public String nodeid = "";

	/** 名称 */
	public String nodename = "";
	
	/** 大图 */
	public String biglogoname = "";
	
	/** 小图 */
	public String smalllogoname = "";
	
	 /** 版本 */
    public String nodeversion = "";
    
    /** 内码*/
	public int typeid;
	
	/** 类型 1是应用，2是游戏 */
	public int nodetype = -1;

	/**
	 * 策略
	 */
	public int strategy;

	/** 游戏展示样式 */
	public int style;

	/** 资源类型 */
	public int resourceType;

	/** 游戏简介 */
	public String description = "";

	/** 受欢迎程度 */
	public float hot = 3;

	/** 发布日期 */
    public String publishedDate = "";
	
	/** 娱乐方式*/
	public String typeName = "";
	
	/** 资费方式  */
	public String chargeName = "";
	
	/** 专辑类型 */
	public int gameAlbumType;
	
	/** 推荐类型 */
	public int recommendType;
	
	/** 下载次数 */
	public int downLoadCount;
	
	/** 评论数 */
	public int commentCount;
	
	/** 下载大小 */
	public String appSize = "";
	
	/** 起始页 */
	public int startPage = 1;
	
	/** 总页数 */
	public int pageCount = 1;
	
	/** 推荐看点 */
	public String intro = "";
	
	/** 数据对象 */
	public Data data = null;
	
	/** 子目录 */
	public ArrayList<Catalog> catalogs = new ArrayList<Catalog>();
	

	/**
	 * 文字颜色 0 表示 没有颜色 1为 白色  2 为 黑色
	 */
	public int btnTxtColor;

	/**
	 * 控制栏目显示背景图 0 表示 有背景 1 为没有背景 不传就代表0
	 */
	public int textMask;

	/**
	 * 对应参数 appNumber
	 */
	public int appNumber;
	
	/**
	 * catalog.data must be non-null, because its fields are read without a check, and only
	 * JSONException is caught here.
	 */
	public static String createJSONCatalog(Catalog catalog)
	{
		JSONObject obj = new JSONObject();
		JSONObject data = new JSONObject();
		try
		{
			obj.put("nodeId", catalog.nodeid);
			obj.put("nodeName", catalog.nodename);
			obj.put("nodeversion", catalog.nodeversion);
			obj.put("appSize", catalog.appSize);
			// The key is "biglogname", not "biglogoname"; createCatalogByJSON reads the same
			// spelling, so both places must change together.
			obj.put("biglogname", catalog.biglogoname);
			obj.put("smalllogoname", catalog.smalllogoname);
			
			data.put("versionCode", catalog.data.versionCode);
			data.put("versionName", catalog.data.versionName);
			data.put("packageName", catalog.data.packageName);
			obj.put("data", data);
		}
		catch (JSONException e)
		{
			// After a failure, the returned string holds only the keys put before it, for example
			// just nodeId and nodeName.
			Logg.e(TAG, "", e);
		}
		
		return obj.toString();
	}
	
	/**
	 * No nodeversion or logo keys are written, so a Catalog rebuilt from this string keeps "" in
	 * those fields.
	 */
	public static String createJSONGamePackage(GamePackage gamePackage)
	{
		JSONObject obj = new JSONObject();
		JSONObject data = new JSONObject();
		try
		{
			obj.put("nodeId", gamePackage.appId);
			obj.put("nodeName", gamePackage.appName);
			data.put("versionCode", gamePackage.versioncode);
			data.put("versionName", gamePackage.versionName);
			data.put("packageName", gamePackage.packageName);
			obj.put("appSize", gamePackage.appSize);
			obj.put("data", data);
		}
		catch (JSONException e)
		{
			Logg.e(TAG, "", e);
		}
		
		return obj.toString();
	}
	
	/**
	 * Builds the same layout as createJSONGamePackage, but the data object takes newversioncode
	 * and newversionName and so describes the version being updated to.
	 */
	public static String createJSONUpdateGamePackage(GamePackage gamePackage)
	{
		JSONObject obj = new JSONObject();
		JSONObject data = new JSONObject();
		try
		{
			obj.put("nodeId", gamePackage.appId);
			obj.put("nodeName", gamePackage.appName);
			data.put("versionCode", gamePackage.newversioncode);
			data.put("versionName", gamePackage.newversionName);
			data.put("packageName", gamePackage.packageName);
			obj.put("data", data);
			obj.put("appSize", gamePackage.appSize);
		}
		catch (JSONException e)
		{
			Logg.e(TAG, "", e);
		}
		
		return obj.toString();
	}
	
	/**
	 * nodeId, nodeName, data with its three strings, and appSize are required, because getString
	 * and getJSONObject throw when a key is missing; nodeversion and the two logo keys are
	 * optional.
	 */
	public static Catalog createCatalogByJSON(String gameInfo)
	{
		Catalog catalog = null;
		try
		{
			JSONObject obj = new JSONObject(gameInfo);
			// The catalog is created only after parsing succeeds, so invalid JSON returns null,
			// while a missing required key returns a partly filled Catalog; for example, without
			// appSize, data is set and appSize stays "".
			catalog = new Catalog();
			catalog.nodeid = obj.getString("nodeId");
			catalog.nodename = obj.getString("nodeName");
			if (obj.has("nodeversion"))
			{
			    catalog.nodeversion = obj.getString("nodeversion");
			}
			if (obj.has("biglogname"))
			{
			    catalog.biglogoname = obj.getString("biglogname");
            }
			if (obj.has("smalllogoname"))
            {
                catalog.smalllogoname = obj.getString("smalllogoname");
            }
			JSONObject data = obj.getJSONObject("data");
			catalog.data = new Data();
			catalog.data.versionCode = data.getString("versionCode");
			catalog.data.versionName = data.getString("versionName");
			catalog.data.packageName = data.getString("packageName");
			catalog.appSize = obj.getString("appSize");
		}
		catch (JSONException e)
		{
			Logg.e(TAG, "", e);
		}
		
		return catalog;
	}
	
	/**
	 * 描述Request Data对象的内部类
	 *<p>
	 */
	public static class Data implements Serializable
	{
        private static final long serialVersionUID = 1L;

        /** oncommand */
		public String oncommand = "";
		
		/** packageName */
		public String packageName = "";
		
		/** versionCode */
		public String versionCode = "";
		
		/** versionName */
		public String versionName = "";
		
		/** clientVersion */
		public String clientVersion = "";
		
		/** downloadURL */
		public String downloadURL = "";
		
		/** 下载图标URL */
		public String logoURL = "";
		
		/** osType */
		public String osType = "";
		
		/** URL跳转 url */
		public String url = "";
		
		/** URL跳转 targetURL */
		public String targetURL = "";
		
		/** URL跳转  apnname*/
		public String apnname = "";

		/** 参数列表 */
		public Vector<Param> paramList = new Vector<Param>();
	}
	
	/**
	 * 描述Request Param对象的内部类
	 *<p>
	 */
	public static  class Param implements Serializable
	{
		
        /**
         * Category.Param uses the same value, which causes no clash because serialization also
         * checks the class name.
         */
        private static final long serialVersionUID = 71729642314321422L;

        /** Key */
		public String key = "";
		
		/** Value */
		public String value = "";
	}
}
