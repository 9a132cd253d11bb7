/*
 * Gives subclasses shared navigation and task-building helpers. Each click listener reads a bean
 * from the clicked view's tag and hands it to an open method, which chooses a target screen from
 * the bean's type, style or link fields and starts it with extras. The get factories build task
 * objects, set their type and parameters, and return them without starting them, so callers must
 * run them. Results come back through onTaskResult, which passes them to the subclass's
 * onTaskCallback only while the isDestroyed flag is false; onDestroy sets that flag.
 */
package com.pellenia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.pellenia.bean.AjaxParam;
import com.pellenia.bean.Catalog;
import com.pellenia.bean.Category;
import com.pellenia.bean.ColumnObject;
import com.pellenia.bean.ColumnParam;
import com.pellenia.bean.ContentInfo;
import com.pellenia.bean.GiftInfo;
import com.pellenia.bean.ProductInfo;
import com.pellenia.bean.UserInfo;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.task.CategoryAjaxTask;
import com.pellenia.task.CategoryTask;
import com.pellenia.task.ColumnTask;
import com.pellenia.task.DownloadRecordTask;
import com.pellenia.task.GetSubGiftListTask;
import com.seldenia.layou.BootApp;

import java.util.HashMap;

/**
 * Activity基础类
 */
public abstract class BaseColumnActivity extends BaseFragmentActivity implements TaskListener {


    /**
     * Set once in onDestroy and never cleared. onTaskResult checks it so that results arriving
     * after teardown never reach onTaskCallback.
     */
    private boolean isDestroyed = false;

    /**
     * 栏目通用OnClickListener
     */
    public View.OnClickListener columnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The view must carry a non-null ContentInfo tag, because openContent reads its
            // contentCode. A tag of another type throws ClassCastException.
            ContentInfo contentInfo = (ContentInfo) v.getTag();
            openContent(contentInfo);
        }
    };

    /**
     * //VIP会员服务产品选择
     */
    public View.OnClickListener productItemOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag must be a ProductInfo. With no logged-in user in BootApp.CUR_LOGIN_USERINFO,
            // the password login screen opens instead of the purchase screen, and the chosen
            // product is not passed to it.
            ProductInfo mProductInfo = (ProductInfo) v.getTag();
            if (BootApp.CUR_LOGIN_USERINFO != null) {
                openBuyVIPService(mProductInfo);
            } else {
                openMsisdnLogin();
            }
        }
    };

    /**
     * //礼包点击转入礼包详细
     */
    public View.OnClickListener giftItemOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag must be a GiftInfo. openGiftDetail passes it on as a Serializable extra
            // under "GiftInfo".
            GiftInfo mGiftInfo = (GiftInfo) v.getTag();
            openGiftDetail(mGiftInfo);
        }
    };
    /**
     * 点击跳转逻辑
     */
    public View.OnClickListener columnObjectOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag must be a ColumnObject. openColumnObject does all routing, using isNetData
            // first and then columnType.
            ColumnObject columnObject = (ColumnObject) v.getTag();
            openColumnObject(columnObject);
        }
    };

    /**
     * 广告栏跳转页面
     */
    public View.OnClickListener bannerContentOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Unlike columnOnClickListener, this goes through openActivityByAdType, so adLinkType
            // decides the target and a null tag is ignored.
            ContentInfo contentInfo = (ContentInfo) v.getTag();
            openActivityByAdType(contentInfo);
        }
    };

    /**
     * Passes sequence 0 to the three-argument ColumnParam constructor, so page size and levels are
     * whatever that constructor sets.
     */
    public Task getColumn(int type, String contentCode, String styleId) {
        ColumnTask columnTask = new ColumnTask(this);
        columnTask.type = type;
        ColumnParam param;
        param = new ColumnParam(contentCode, styleId, 0);
        columnTask.param = param;
        return columnTask;
    }

    /**
     * Same as the three-argument form, but the caller chooses the sequence (page number).
     */
    public Task getColumn(int type, String contentCode, String styleId, int sequence) {
        ColumnTask columnTask = new ColumnTask(this);
        columnTask.type = type;
        ColumnParam param;
        param = new ColumnParam(contentCode, styleId, sequence);
        columnTask.param = param;
        return columnTask;
    }

    /**
     * Adds a caller-chosen pageSize through the four-argument ColumnParam constructor.
     */
    public Task getColumn(int type, String contentCode, String styleId, int sequence, int pageSize) {
        ColumnTask columnTask = new ColumnTask(this);
        columnTask.type = type;
        ColumnParam param;
        param = new ColumnParam(contentCode, styleId, sequence, pageSize);
        columnTask.param = param;
        return columnTask;
    }

    /**
     * 获取栏目
     *
     * @param type        请求类型
     * @param contentCode 栏目ID
     * @param styleId     栏目模板ID
     * @param sequence    页码
     * @param pageSize    每页数量
     * @see Task#type
     */
    public Task getColumn(int type, String contentCode, String styleId, int sequence, int pageSize, int levels) {
        // Every overload builds a new ColumnTask with this activity and differs only in which
        // ColumnParam constructor it calls. The type set here comes back on the task in
        // onTaskCallback.
        ColumnTask columnTask = new ColumnTask(this);
        columnTask.type = type;
        ColumnParam param;
        param = new ColumnParam(contentCode, styleId, sequence, pageSize, levels);
        columnTask.param = param;
        return columnTask;
    }

    /**
     * Three tests, in order. If data is non-null, resourceType 0 opens ContentActivity with nodeid
     * as contentCode, 1 or 2 opens BrowserActivity, and any other value opens nothing. If data is
     * null, style 30 opens GameBoxActivity with IsGameBox true and every other style opens it with
     * IsGameBox false. mCatalog must be non-null.
     */
    public void openCatalog(Catalog mCatalog) {

        if (mCatalog.data != null) {
            if (mCatalog.resourceType == 0) {
                Intent i = new Intent(BaseColumnActivity.this, ContentActivity.class);
                i.putExtra("contentCode", mCatalog.nodeid);
                i.putExtra("catalog", mCatalog);
                startActivity(i);
            } else if (mCatalog.resourceType == 1
                    || mCatalog.resourceType == 2) {

                Intent i = new Intent(BaseColumnActivity.this, BrowserActivity.class);
                i.putExtra("catalog", mCatalog);
                startActivity(i);
            }
        } else if (mCatalog.style == 30) {
            Intent i = new Intent(BaseColumnActivity.this, GameBoxActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("IsGameBox", true);
            // The catalog becomes a new Category built from nodeid and nodename, because
            // GameBoxActivity receives a Category under "GameCategory".
            bundle.putSerializable("GameCategory", new Category(mCatalog.nodeid, mCatalog.nodename));
            i.putExtras(bundle);
            startActivity(i);
        } else// 游戏栏目跳转
        {
            {
                Intent i = new Intent(BaseColumnActivity.this, GameBoxActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("IsGameBox", false);
                bundle.putSerializable("GameCategory", new Category(mCatalog.nodeid, mCatalog.nodename));
                i.putExtras(bundle);
                startActivity(i);
            }
        }
    }

    /**
     * Styles 15 and 16 open GameBoxActivity with IsGameBox true, and style 12 opens it with
     * IsGameBox false. Any other style starts nothing. The Category object itself goes into the
     * bundle, not one rebuilt from fields.
     */
    public void openCategory(Category mCategory) {
        if (mCategory.style == 15
                || mCategory.style == 16)
        {
            Intent i = new Intent(BaseColumnActivity.this, GameBoxActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("IsGameBox", true);
            bundle.putSerializable("GameCategory", mCategory);
            i.putExtras(bundle);
            startActivity(i);
        } else if (mCategory.style == 12)// 游戏栏目跳转
        {
            {
                Intent i = new Intent(BaseColumnActivity.this, GameBoxActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("IsGameBox", false);
                bundle.putSerializable("GameCategory", mCategory);
                i.putExtras(bundle);
                startActivity(i);
            }
        }
    }

    /**
     * Only the ID is known here, so the Category is built with an empty name and always opens in
     * game-box mode.
     */
    public void openCatalog(String sCatalogID) {
        Intent i = new Intent(BaseColumnActivity.this, GameBoxActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("IsGameBox", true);
        bundle.putSerializable("GameCategory", new Category(sCatalogID, ""));
        i.putExtras(bundle);
        startActivity(i);
    }

    @Override
    public void openContent(ContentInfo mContentInfo) {
        // Sends the same two extras as BaseFragmentActivity.openContent: contentCode for lookup,
        // plus the whole ContentInfo.
        Intent i = new Intent(BaseColumnActivity.this, ContentActivity.class);
        i.putExtra("contentCode", mContentInfo.contentCode);
        i.putExtra("contentInfo", mContentInfo);
        startActivity(i);
    }

    public void openGiftDetail(GiftInfo mGiftInfo) {
        Intent i = new Intent(BaseColumnActivity.this, VipGiftDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("GiftInfo", mGiftInfo);
        i.putExtras(bundle);
        startActivity(i);
    }

    public void openBuyVIPService(ProductInfo mProductInfo) {
        // Callers in this class check the login state first; see productItemOnClickListener.
        Intent i = new Intent(BaseColumnActivity.this, BuyVIPServiceActivity.class);
        i.putExtra("ProductInfo", mProductInfo);
        startActivity(i);
    }

    public void openMsisdnLogin() {
        //进行登录
        Intent i = new Intent(BaseColumnActivity.this, PwdLoginActivity.class);
        startActivity(i);
    }


    @Override
    public void onTaskResult(Task task) {
        // Once onDestroy has set isDestroyed, the result is discarded, so subclasses only see
        // results while the activity is alive.
        if (!isDestroyed) {
            onTaskCallback(task);
        }
    }

    /**
     * Receives every result that passes the isDestroyed check. Subclasses can tell tasks apart by
     * the type given to the get factories.
     */
    protected abstract void onTaskCallback(Task task);


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy, which unregisters the base class's broadcast receivers.
        isDestroyed = true;
    }

    public Task getCategory(int type, String contentCode, boolean needRefresh) {
        // contentCode goes to the CategoryTask constructor and also into the AjaxParam, together
        // with needRefresh.
        CategoryTask task = new CategoryTask(BaseColumnActivity.this, contentCode);
        AjaxParam param = new AjaxParam(contentCode, needRefresh);
        task.param = param;
        task.type = type;
        return task;
    }

    public Task getCategoryAjax(int type, HashMap<String, String> params, String contentCode, boolean needRefresh, int page) {
        CategoryAjaxTask task = new CategoryAjaxTask(BaseColumnActivity.this, this);
        // putAll copies the entries into the task's own map, so later changes to the caller's map
        // do not reach the task. A null map throws NullPointerException.
        task.params.putAll(params);
        // The page number travels in AjaxParam alongside contentCode and needRefresh.
        AjaxParam param = new AjaxParam(contentCode, needRefresh, page);
        task.param = param;
        task.type = type;
        return task;
    }

    public Task getDownloadRecords(int type, HashMap<String, String> params) {
        // Only type and the copied params are set here, with no param object, the same as
        // getGiftsRecords.
        DownloadRecordTask downloadTask = new DownloadRecordTask(BaseColumnActivity.this);
        downloadTask.type = type;
        downloadTask.params.putAll(params);
        return downloadTask;
    }


    public Task getGiftsRecords(int type, HashMap<String, String> params) {
        // Same pattern as getDownloadRecords: a new task, its type, and a copy of the caller's
        // params.
        GetSubGiftListTask task = new GetSubGiftListTask(BaseColumnActivity.this);
        task.type = type;
        task.params.putAll(params);
        return task;
    }


    /**
     * Chooses by comparing the string adLinkType with fixed literals. A null contentInfo returns
     * at once, and a null or unmatched adLinkType starts nothing. Example: for adLinkType "1",
     * adLinkValue is parsed as a Uri and sent as ACTION_VIEW so the system chooses the app. For
     * "2", the same value opens inside WebViewActivity with contentName as the display name.
     */
    public void openActivityByAdType(ContentInfo contentInfo) {
        if (contentInfo == null) return;
        String adLinkType = contentInfo.adLinkType;
        if ("1".equals(adLinkType)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(contentInfo.adLinkValue);
            intent.setData(content_url);
            // If no installed app handles the Uri, startActivity throws ActivityNotFoundException.
            startActivity(intent);
        } else if ("2".equals(adLinkType)) {
            Intent mIntent = new Intent(
                    BaseColumnActivity.this,
                    WebViewActivity.class);
            mIntent.putExtra("intent_web_url", contentInfo.adLinkValue);
            mIntent.putExtra("intent_display_name", contentInfo.contentName);
            startActivity(mIntent);
        } else if ("3".equals(adLinkType)) {
            //VIP栏目
            if ("10013".equals(contentInfo.adLinkValue)) {
                startActivity(new Intent(this, VipMainActivity2.class));
            }
        } else if ("4".equals(adLinkType)) {
            openContent(contentInfo);
        } else if ("5".equals(adLinkType)) {
            // Types "5" and "6" both open GameBoxActivity with adLinkValue as the category ID. "5"
            // sets IsGameBox true and adds fromPush; "6" sets IsGameBox false without fromPush.
            Category category = new Category();
            category.categoryID = contentInfo.adLinkValue;
            category.categoryName = contentInfo.categoryName;
            Intent i = new Intent(BaseColumnActivity.this, GameBoxActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("IsGameBox", true);
            bundle.putBoolean("fromPush", true);
            bundle.putSerializable("GameCategory", category);
            i.putExtras(bundle);
            startActivity(i);
        } else if ("6".equals(adLinkType)) {
            Category category = new Category();
            category.categoryID = contentInfo.adLinkValue;
            category.categoryName = contentInfo.categoryName;
            Intent i = new Intent(BaseColumnActivity.this, GameBoxActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("IsGameBox", false);
            bundle.putSerializable("GameCategory", category);
            i.putExtras(bundle);
            startActivity(i);

        } else if ("7".equals(adLinkType)) {
            //VIP_WEBVIEW2
            Intent i = new Intent(BaseColumnActivity.this, BaseWebViewActivity.class);
            Bundle bundle = new Bundle();
            // Opens the shared web view in its SUB_VIP sub-type through the SUB_TYPE extra.
            bundle.putInt("SUB_TYPE", BaseWebViewActivity.SUB_VIP);
            i.putExtras(bundle);
            startActivity(i);
        } else if ("10012".equals(adLinkType)) {
            // This branch tests adLinkType itself, not adLinkValue, against the literal, and opens
            // VipMainActivity2 with no extras.
            Intent i = new Intent(BaseColumnActivity.this, VipMainActivity2.class);
            startActivity(i);
        }
    }

    /**
     * Routes on two levels. Server-supplied columns (isNetData true) are cast to ContentInfo and
     * routed by adLinkType and adLinkValue. Local columns are routed by columnType: 1 casts the
     * column to Category, 2 to ContentInfo, and 3 matches named built-in IDs. column must hold the
     * type each branch casts to, or ClassCastException follows.
     */
    public void openColumnObject(ColumnObject columnObject) {

//动态栏目跳转逻辑
        if (columnObject.isNetData) {
            ContentInfo mContentInfo = (ContentInfo) columnObject.column;
            // Type "3" chooses among fixed adLinkValue literals; unmatched values open nothing.
            if ("3".equals(mContentInfo.adLinkType)) {
                if ("1001125".equals(mContentInfo.adLinkValue)) {
                    // briefDesc becomes the category name, because ContentInfo has no categoryName
                    // use on this path.
                    Category category = new Category(mContentInfo.adLinkValue, mContentInfo.briefDesc);
                    Intent i = new Intent(this, MustHaveActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("IsGameBox", false);
                    bundle.putSerializable("GameCategory", category);
                    i.putExtras(bundle);
                    startActivity(i);
                } else if ("1001123".equals(mContentInfo.adLinkValue)) {
                    Category category = new Category(mContentInfo.adLinkValue, mContentInfo.briefDesc);
                    Intent i = new Intent(this, GameBoxActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("IsGameBox", false);
                    bundle.putSerializable("GameCategory", category);
                    i.putExtras(bundle);
                    startActivity(i);
                } else if ("1001310".equals(mContentInfo.adLinkValue)) {
                    UserInfo userInfo = BootApp.CUR_LOGIN_USERINFO;
                    // A logged-in user whose isVip is "1" or "5" goes to VipMainActivity2.
                    // Otherwise, if BootApp.isJoinVip() is true, the VIP web page opens with
                    // form_login false. If neither holds, nothing opens.
                    if (userInfo !=null && !TextUtils.isEmpty(userInfo.isVip) && ("1".equals(userInfo.isVip)||"5".equals(userInfo.isVip))) {
                        Intent i = new Intent(this, VipMainActivity2.class);
                        startActivity(i);
                    }else if (BootApp.isJoinVip()){
                        Intent i = new Intent(this, BaseWebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("SUB_TYPE", BaseWebViewActivity.SUB_VIP);
                        bundle.putBoolean("form_login", false);
                        i.putExtras(bundle);
                        startActivity(i);
                    }

                } else if ("10013".equals(mContentInfo.adLinkValue)) {
                    //VIP栏目
                    startActivity(new Intent(BaseColumnActivity.this, VipMainActivity2.class));
                }


            } else if ("5".equals(mContentInfo.adLinkType)) {

                // Type "5" ignores adLinkValue and opens CollectionActivity.
                Intent i = new Intent(BaseColumnActivity.this, CollectionActivity.class);
                startActivity(i);

            } else if ("6".equals(mContentInfo.adLinkType)) {
                //游戏栏目跳转
                Category category = new Category(mContentInfo.adLinkValue, mContentInfo.briefDesc);
                // Types "6" and "9" build the same GameBoxActivity intent, with IsGameBox false
                // and a Category from adLinkValue and briefDesc.
                Intent i = new Intent(BaseColumnActivity.this, GameBoxActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("IsGameBox", false);
                bundle.putSerializable("GameCategory", category);
                i.putExtras(bundle);
                startActivity(i);
            } else if ("9".equals(mContentInfo.adLinkType)) {


                Intent i = new Intent(this, GameBoxActivity.class);

                Bundle bundle = new Bundle();
                bundle.putBoolean("IsGameBox", false);// 是否是游戏
                bundle.putSerializable("GameCategory", new Category(mContentInfo.adLinkValue, mContentInfo.briefDesc));// 游戏种类
                i.putExtras(bundle);
                startActivity(i);
            }
        } else if (columnObject.columnType == 1) {//游戏栏目跳转
            Class cls = GameBoxActivity.class;
            // The one columnId "1001125" switches the target to MustHaveActivity, the same as for
            // that adLinkValue in the isNetData branch. The column object is reused as the
            // Category extra.
            boolean isMustHave = "1001125".equals(columnObject.columnId);//是否是必备栏目
            if (isMustHave)
                cls = MustHaveActivity.class;

            Intent i = new Intent(BaseColumnActivity.this, cls);
            Bundle bundle = new Bundle();
            bundle.putBoolean("IsGameBox", false);
            bundle.putSerializable("GameCategory", (Category) columnObject.column);
            i.putExtras(bundle);
            startActivity(i);
        } else if (columnObject.columnType == 3) {
            Intent i = null;
            // "vipclub" and "vipBanner" both lead to VipMainActivity2. An unknown columnId leaves
            // i null, so the null check below starts nothing.
            if ("vipclub".equals(columnObject.columnId)) {
                i = new Intent(BaseColumnActivity.this, VipMainActivity2.class);
            } else if ("collection".equals(columnObject.columnId)) {
                i = new Intent(BaseColumnActivity.this, CollectionActivity.class);
            } else if ("vipBanner".equals(columnObject.columnId)) {
                i = new Intent(BaseColumnActivity.this, VipMainActivity2.class);
            }
            if (i != null) {
                startActivity(i);
            }
        } else if (columnObject.columnType == 2) {
            // Column type 2 goes through openContent; any columnType other than 1, 2 or 3 starts
            // nothing.
            ContentInfo info = (ContentInfo) columnObject.column;
            openContent(info);
        }
    }

}
