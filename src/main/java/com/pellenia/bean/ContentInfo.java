/*
 * Holds one game's details and prices, plus helpers that decide whether buying and a price label
 * are needed. getIsNeedSubProduct reads the logged-in user from BootApp and the localized free
 * text, compares them with sellCashPrice and vipCashPrice, and caches its answer in
 * isNeedSubProduct. getVipDiscountFlag and setVipDiscountFlag derive vipDiscountFlag from whether
 * those two prices match.
 */
package com.pellenia.bean;

import android.text.TextUtils;

import com.pellenia.R;
import com.seldenia.layou.BootApp;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 游戏详情
 */
public class ContentInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Most strings start empty rather than null, so the price checks can call methods on them
     * directly.
     */
    public String contentCode = "";
    public String contentName = "";
    public String spID = "";
    public String spName = "";
    public String iconPath = "";// 应用详情页面用到 游戏搜索列表用到
    public String defaultCashPrice = "";
    public String glaringIconPath = "";// 游戏搜索时用到此字段
    public String typeID = "";
    public String typeName = "";
    public String subTypeID = "";
    public String subTypeName = "";
    public int downloadCount;
    public String fileSize = "";
    public String contentDesc = "";
    public String version = "";
    public String briefDesc;
    public String versionExplain = "";
    public String publishDate = "";
    public String sellCashPrice = "";//大厅内价
    public String vipCashPrice = ""; //大厅vip价

    public int commentCount;
    public int avgMark;
    /**
     * 应用是否是收藏状态，0未收藏，1已收藏
     */
    public int isFavorited;
    /**
     * 0:not subscribed; 1:subscribed; 2:Paid;9:gift bag
     */
    public int isSubscribed;
    /**
     * 用户是否评过分
     */
    public int isRated;

    /**
     * 游戏终端，多终端时间用逗号,隔开
     */
    public String supportTerminals;
    public String sdkAppFlag = "";
    public String shellAppFlag = "";
    public String categoryName = "";
    public String categoryID = "";
    public String adLinkType;
    public String adLinkValue;
    public int index = 1;
    public int maxIndex = 1;
    /**
     * ShowImage is a non-static inner class, so each item holds a hidden reference to its
     * enclosing ContentInfo.
     */
    public ArrayList<ShowImage> screenshots = new ArrayList<ShowImage>();// 游戏详情里面
                                                                         // 游戏回顾模块资源
    /**
     * 版本名字
     */
    public String versionName = "";
    /**
     * 包名
     */
    public String packageName = "";

    /**
     * 游戏下载链接
     */
    public String downloadURL = "";

    /**
     * 加载的当前页号，用于加载下一页准备
     */
    public String pageNo = "1";

    /**
     * 加载每页条数
     */
    public String pageSize = "10";
    /**
     * getIsNeedSubProduct only ever sets this to true, so once it is true it stays true for this
     * instance.
     */
    public boolean isNeedSubProduct = false;

    public ProductInfo productInfo = new ProductInfo();

    /**
     * 用户可领取的礼包个数
     */
    public int giftFlag = 0;
    /**
     * 0：VIP价格与原价相同；1：VIP价格与原价不同
     */
    public int vipDiscountFlag = 0;
    /**
     * 攻略标志，1 有攻略 0 没有攻略,
     */
    public int tipEnabled = 0;

    public String getDownloadURL()
    {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL)
    {
        this.downloadURL = downloadURL;
    }

    /*
     * **是否需要订购产品和对应的服务
     */
    public boolean getIsNeedSubProduct()
    {
        // This is null when no one is logged in, and that case is treated like a non-VIP user
        // below.
        UserInfo user = BootApp.CUR_LOGIN_USERINFO;
        String text_free = BootApp.getAppContext().getString(
                R.string.text_free);
        // An empty price, or one equal to the free text ignoring case, leaves the cached value as
        // it is. Example: sellCashPrice "5" with no user gives true.
        if (!TextUtils.isEmpty(sellCashPrice)
                && !text_free.equalsIgnoreCase(sellCashPrice))
        {
            // 游客或者普通用户
            if (user == null || "0".equals(user.isVip))
            {
                isNeedSubProduct = true;
            }
            else if ("1".equals(user.isVip)
                    && !text_free.equalsIgnoreCase(vipCashPrice))
            {
                // Only isVip "1" reaches here; other codes such as "3" set nothing and get the
                // cached value.
                isNeedSubProduct = true;
            }
        }
        return isNeedSubProduct;
    }
    
    public boolean getIsNeedShowPrice()
    {
        // Compares with the literal "Free" rather than the localized text used above; an empty
        // price or "Free" in any case hides the price.
        if (TextUtils.isEmpty(sellCashPrice)
                || "Free".equalsIgnoreCase(sellCashPrice))
        {
            
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * 获取vip价格等于原价标志位
     */
    public int getVipDiscountFlag()
    {
        // Gives 0 when both prices match ignoring case and 1 otherwise; e.g. "10" and "8" give 1.
        // sellCashPrice must not be null.
        if (sellCashPrice.equalsIgnoreCase(vipCashPrice))
        {
            vipDiscountFlag = 0;
        }
        else
        {
            vipDiscountFlag = 1;
        }
        return vipDiscountFlag;
    }

    public void setVipDiscountFlag(int vipDiscountFlag)
    {
        // Derives the flag from the two prices exactly as getVipDiscountFlag does.
        if (sellCashPrice.equalsIgnoreCase(vipCashPrice))
        {
            this.vipDiscountFlag = 0;
        }
        else
        {
            this.vipDiscountFlag = 1;
        }
    }

    /**
     * 游戏回顾里面 image和name 保持一致
     *
     */
    public class ShowImage implements Serializable
    {
        public String imageurl;
        public String imagename;
    }
}
