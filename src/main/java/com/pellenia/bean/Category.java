/*
 * Serializable model of a content column, holding child categories, content items, paging counters
 * and display codes. The static helpers write a GamePackage or a ContentInfo as a flat JSON object
 * keyed contentCode, contentName, version, versionName, packageName and fileSize; the ContentInfo
 * form also writes the two icon paths. createContentInfoByJSON reads that flat form back into a
 * ContentInfo. Unlike Catalog's format, there is no nested "data" object. JSON errors are logged
 * and a partial result is returned.
 */
package com.pellenia.bean;

import com.seldenia.logger.Logg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Category 实体类
 *<p>
 */
public class Category implements Serializable
{
    /**
     * Fixed so that Category objects serialized earlier can still be read after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 日志标记
     */
    private static final String TAG = Category.class.getSimpleName();

    /**
     * 当前栏目ID
     */
    public String categoryID = "";

    /**
     * 当前栏目名称
     */
    public String categoryName = "";
	
    /**
     * 是否有子栏目
     */
    public String isLeaf = "";

    /**
     * 栏目图标
     */
    public String iconPath = "";

    /**
     * 栏目简介
     */
    public String categoryDesc = "";

    /**
     * 当前栏目下内容条目总数
     */
    public int contentTotalCount = 0;

    /**
     * 更新时间
     */
    public String updateTime = "";

    /**
     * 下级二级栏目
     */
    public ArrayList<Category> categoryList = new ArrayList<Category>();

    /**
     * 栏目所含的下级类别
     */
    public ArrayList<ContentInfo> contentList = new ArrayList<ContentInfo>();

    /**
     * labels 是多层栏目查询用与保存下级栏目数据的一个字段
     */
    public ArrayList<Category> childrens = new ArrayList<Category>();

    /**
     * 数据详细实体对象
     */
    public Data data = null;

    /**
     * 开始页
     */
    public int startPage = 0;

    /**
     * 页面上数据条数
     */
    public int perCount = 10;

    /**
     * 是否更新下一页
     */
    public boolean hasMorePage = true;

    /**
     * 总页数
     */
    public int pageCount = 1;

    /**
     * 栏目总数
     */
    public int totalCount = 1;
    
	/**
	 * 策略
	 */
	public int strategy;
	
	/**
	 * 样式
	 */
	public int style;
	
	/**
	 * 资源类型
	 */
	public int resourceType;
	
	/**
	 * 内码
	 */
	public int typeid;
	
	/**
	 * 版本
	 */
	public String nodeversion = "";
	
	/**
	 * 栏目样式 0：互动百科 4:排行榜 6:搜索(全展示格式)
	 * 栏目内容同步类型 5:游戏相关 6:节点想类 7:资源同步
	 */
	public int categorySyncType;
	
	/**
	 * 内容展示样式：在栏目信息下的资源同步展示样式  
	 * '1' 不进行展示直接下载
	 * '2' 新闻
	 * '3' 精彩图片
	 *  0：按照栏目样式进行展示
	 */
	public int contentShowType;
	
	/**
	 *  栏目展示方式
		'1' 全展示
	    '2' 横向滚动展示
	    '3' 竖向滚动展示
		关于栏目下同时存在配置有栏目和内容时的展示样式，预留使用
	 */
	public int categoryShowType;
	
	/**
	 *文字颜色 0 表示 有颜色 1为没有颜色 不传就代表0
	 */
	public int btnTxtColor;
	
	/**
	 *控制栏目显示背景图 0 表示 有背景 1 为没有背景 不传就代表0
	 */
	public int textMask;
	
	/**
	 *对应参数 appNumber
	 */
	public int appNumber;
    /**
     * 创建栏目数据对象
     *<p>
     */
    public Category()
    {

    }

    /**
     * 构造方法
     *<p>
     */
    public Category(String categoryID, String categoryName)
    {
        // All other fields keep their initial values, for example startPage 0, perCount 10,
        // hasMorePage true and pageCount 1.
        this.categoryID = categoryID;
        this.categoryName = categoryName;
    }
    
    /**
     * 创建JSON 串描述今日推荐的对象 GamePackage
     *<p>
     */
    public static String createJSONGamePackage(GamePackage gamePackage)
    {
        // "version" receives versioncode and "fileSize" receives appSize, so
        // createContentInfoByJSON puts them into ContentInfo.version and fileSize.
        JSONObject obj = new JSONObject();
        try
        {
            obj.put("contentCode", gamePackage.appId);
            obj.put("contentName", gamePackage.appName);
            obj.put("version", gamePackage.versioncode);
            obj.put("versionName", gamePackage.versionName);
            obj.put("packageName", gamePackage.packageName);
            obj.put("fileSize", gamePackage.appSize);
        }
        catch (JSONException e)
        {
            // On failure, the string still contains the keys put before the exception.
            Logg.e(TAG, "", e);
        }

        return obj.toString();
    }
	
	/**
	 * Writes the same keys as createJSONGamePackage but from newversioncode and newversionName, so
	 * the parsed ContentInfo describes the update target.
	 */
	public static String createJSONUpdateGamePackage(GamePackage gamePackage)
	{
		JSONObject obj = new JSONObject();
		try
		{
			obj.put("contentCode", gamePackage.appId);
			obj.put("contentName", gamePackage.appName);
			obj.put("version", gamePackage.newversioncode);
			obj.put("versionName", gamePackage.newversionName);
			obj.put("packageName", gamePackage.packageName);
			obj.put("fileSize", gamePackage.appSize);
		}
		catch (JSONException e)
		{
			Logg.e(TAG, "", e);
		}
		
		return obj.toString();
	}
	
	/**
     * 创建JSON 串描述今日推荐的对象 data
     *<p>
     */
    public static String createJSONContentInfo(ContentInfo contentInfo)
    {
        // Writes exactly the eight keys that createContentInfoByJSON reads, so these fields
        // survive a round trip; any other ContentInfo fields are not written.
        JSONObject obj = new JSONObject();
        try
        {
            obj.put("contentCode", contentInfo.contentCode);
            obj.put("contentName", contentInfo.contentName);
            obj.put("fileSize", contentInfo.fileSize);
            obj.put("glaringIconPath", contentInfo.glaringIconPath);
            obj.put("iconPath", contentInfo.iconPath);
            obj.put("version", contentInfo.version);
            obj.put("versionName", contentInfo.versionName);
            obj.put("packageName", contentInfo.packageName);

        }
        catch (JSONException e)
        {
            Logg.e(TAG, "", e);
        }

        return obj.toString();
    }
   
    /**
     * 还原JSON 串描述今日推荐的对象 data
     *<p>
     */
    public static ContentInfo createContentInfoByJSON(String contentInfo)
    {
        // Stays null only when the text cannot be parsed as JSON; once the object exists, a later
        // failure returns it partly filled.
        ContentInfo info = null;
        try
        {
            JSONObject obj = new JSONObject(contentInfo);
            info = new ContentInfo();
            // contentCode and contentName are required: if either is missing, getString throws,
            // and the remaining fields keep ContentInfo's defaults.
            info.contentCode = obj.getString("contentCode");
            info.contentName = obj.getString("contentName");
            
            // Each optional key is read only when present; for example,
            // {"contentCode":"a1","contentName":"X"} gives a ContentInfo with just those two
            // fields set.
            if (obj.has("fileSize"))
            {
                info.fileSize = obj.getString("fileSize");
            }
            if (obj.has("glaringIconPath"))
            {
                info.glaringIconPath = obj.getString("glaringIconPath");
            }
            if (obj.has("iconPath"))
            {
                info.iconPath = obj.getString("iconPath");
            }
            if (obj.has("version"))
            {
                info.version = obj.getString("version");
            }
            if (obj.has("versionName"))
            {
                info.versionName = obj.getString("versionName");
            }
            if (obj.has("packageName"))
            {
                info.packageName = obj.getString("packageName");
            }
            
        }
        catch (Exception e)
        {
            Logg.e(TAG, "", e);
        }

        return info;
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
    public static class Param implements Serializable
    {

        /**
         * Category.Param's serialization ID; Catalog.Param uses the same number, which causes no
         * clash because serialization also checks the class name.
         */
        private static final long serialVersionUID = 71729642314321422L;

        /** Key */
        public String key = "";

        /** Value */
        public String value = "";
    }

}
