/*
 * VipChildActivity shows a view pager holding one fragment, whose class and fixed category ID are
 * chosen from the title passed in the "vipChildTitle" extra. When the pager makes that page
 * primary while its net-init state is 0, the adapter sets the state to 1 and starts either a
 * category AJAX task (ID "100134") or a gift-list task (ID "100137"), storing the page position in
 * the task's arg1. Results come back through onTaskResult, which posts them to mHandler.
 * handleMessage then routes each result by task type, either to the fragment at arg1 or to the
 * gift fragment at index 0. The back key and the title-bar back button both finish the activity,
 * and first start StartActivity when the screen was opened with "formService" set and
 * getLauncherState returns false.
 */
package com.pellenia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pellenia.R;
import com.pellenia.base.Constant;
import com.pellenia.bean.AjaxParam;
import com.pellenia.bean.Category;
import com.pellenia.bean.GiftInfo;
import com.pellenia.bean.UserInfo;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.task.CategoryAjaxTask;
import com.pellenia.task.GetGiftListTask;
import com.pellenia.ui.component.FragmentStatePagerAdapter;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.ui.component.TransformViewPager;
import com.pellenia.ui.fragment.BaseFragment;
import com.pellenia.ui.fragment.VipChildDiscountFragment;
import com.pellenia.ui.fragment.VipChildFreeFragment;
import com.pellenia.ui.fragment.VipChildGiftFragment;
import com.pellenia.util.CommonUtils;
import com.pellenia.util.SharedPreferencesMgr;
import com.seldenia.layou.BootApp;
import com.seldenia.logger.Logg;

import java.util.ArrayList;
import java.util.HashMap;

public class VipChildActivity extends BaseFragmentActivity implements
        TaskListener {

    private static final String TAG = VipChildActivity.class.getSimpleName();
    private ArrayList<Category> mChannels;
    /**
     * Backs the pager adapter, so a list index is also a page position. Tasks carry that position
     * in arg1 so that handleMessage can return each result to the fragment that asked for it.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private Context mContext;
    PagerAdapter pagerAdapter;
    private TransformViewPager mViewPager;
    int width;
    private MyHandler<VipChildActivity> mHandler;
    private String mTitleName;
    TitleBar mTitleBar;
    private UserInfo mUserInfo;
    /**
     * Comes from the "formService" intent extra. When true, leaving this screen checks
     * CommonUtils.getLauncherState and may start StartActivity before finishing.
     */
    private boolean isformService = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so the layout already exists while the
        // base class runs its own onCreate.
        setContentView(R.layout.activity_vip_child);
        super.onCreate(savedInstanceState);
        mContext = this;
        init();

    }

    private void init() {
        // Registers for "update_userinfo" broadcasts, which arrive in onReceiver.
        initReceiver();
        // The handler has to exist before any task starts, because onTaskResult posts every result
        // through it.
        mHandler = new MyHandler<VipChildActivity>(this);
        isformService = getIntent().getBooleanExtra("formService", false);
        mTitleName = getIntent().getStringExtra("vipChildTitle");
        mTitleBar = (TitleBar) findViewById(R.id.main_title_bar);
        mTitleBar.bindActivity(VipChildActivity.this);
        mTitleBar.setDisplayName(mTitleName);
        // One listener serves the whole title bar. It tells the back area from the search button
        // by view ID, and ignores any other ID.
        mTitleBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.title_back_layout) {
                    if (isformService) {
                        // When getLauncherState is true the activity only finishes. Otherwise
                        // StartActivity is started first, and the activity finishes after that.
                        if (CommonUtils.getLauncherState(VipChildActivity.this.mContext)) {
                            VipChildActivity.this.finish();
                        } else {
                            Intent intent = new Intent(mContext,
                                    StartActivity.class);
                            mContext.startActivity(intent);
                            VipChildActivity.this.finish();
                        }
                    } else {
                        VipChildActivity.this.finish();
                    }

                } else if (v.getId() == R.id.title_btn_search) {
                    Intent intent = new Intent(mContext, SearchActivity.class);
                    startActivity(intent);
                }
            }

        });

        UserInfo info = BootApp.CUR_LOGIN_USERINFO;
        // Runs last because setupFragments chooses the fragment from mTitleName, which is read
        // above.
        initChannels();
    }

    private void initChannels() {
        setupFragments(mChannels);
    }

    private void setupFragments(ArrayList<Category> channels) {
        Category category = null;
        BaseFragment fragment = null;

        // The title string picks both the fragment class and a fixed category ID. The gift title
        // gets VipChildGiftFragment, the in-app title the list VipChildDiscountFragment, and every
        // other title VipChildFreeFragment. In
        // setPrimaryItem only "100134" and "100137" start a load.
        if (getString(R.string.vip_main_grid_title_iap).equals(mTitleName)) {
            fragment = new VipChildDiscountFragment();
           
            category = new Category();
            category.categoryName = getString(R.string.title_vip_discount);
            category.categoryID = "100134";
        }else if (getString(R.string.vip_main_grid_title_freeDownload).equals(mTitleName)) {
            fragment = new VipChildFreeFragment();
           
            category = new Category();
            category.categoryName = getString(R.string.vip_main_grid_title_freeDownload);
            category.categoryID = "100135";
        } else if (getString(R.string.vip_main_grid_title_pending).equals(mTitleName)) {
            fragment = new VipChildFreeFragment();
           
            category = new Category();
            category.categoryName = getString(R.string.vip_main_grid_title_pending);
            category.categoryID = "100139";
        } else if (getString(R.string.vip_main_grid_title_activity).equals(mTitleName)) {
            fragment = new VipChildFreeFragment();
           
            category = new Category();
            category.categoryName = getString(R.string.vip_main_grid_title_activity);
            category.categoryID = "100138";
        }else if (getString(R.string.vip_main_grid_title_package).equals(mTitleName)) {
            fragment = new VipChildGiftFragment();
           
            category = new Category();
            category.categoryName = getString(R.string.title_vip_gift);
            category.categoryID = "100137";
        }
        // The category travels with the fragment as its tag. setPrimaryItem reads it back with
        // getFragmentTag to get the ID and the paging counters.
        fragment.setTag(category);
        mFragments.add(fragment);
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        mViewPager = (TransformViewPager) findViewById(R.id.main_viewpager);
        // The offscreen limit equals the fragment count, here 1, so the pager keeps every page
        // alive and does not destroy and rebuild them.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.setAdapter(pagerAdapter);
        
        mViewPager.setCurrentItem(0);
        
    }

 

    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_userinfo");
        registerStateReceiver(filter);
    }

    @Override
    void handleMessage(BaseFragmentActivity activity, Message msg) {
        try {
            // msg.obj is the Task that onTaskResult posted. A failed cast, or any exception thrown
            // while routing, is caught below and printed.
            Task task = (Task) msg.obj;

            if (task.type == Constant.Vip.VIP_CATEGORY_AJAX
                    || task.type == Constant.Vip.VIP_GIFT_VIEW) {
                // arg1 was set to the pager position in setPrimaryItem, so this returns the result
                // to the page that requested it.
                BaseFragment fragment = (BaseFragment) mFragments.get(task.arg1);
                fragment.onDataCallback(task);
            }else if(task.type ==Constant.Vip.VIP_SUB_GIFT_TASK){
                ((VipChildGiftFragment)mFragments.get(0)).getSuccessCallBack(task);
                
            }
        

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskResult(Task task) {
        // Results go through the handler's message queue, so handleMessage processes them there
        // and not inside the task's callback.
        Message msg = new Message();
        msg.obj = task;
        mHandler.sendMessage(msg);
    }

    /**
     * Builds a CategoryAjaxTask with this activity as both context and listener. It copies the
     * params, wraps the code, the refresh flag and the page in an AjaxParam, and sets the type.
     * The task is not started here: callers set arg1 and call execu themselves.
     */
    public Task getCategoryAjax(int type, HashMap<String, String> params,
            String ajaxCode, boolean needRefresh, int ajaxPage) {
        CategoryAjaxTask task = new CategoryAjaxTask(this, this);
        task.params.putAll(params);
        AjaxParam param = new AjaxParam(ajaxCode, needRefresh, ajaxPage);
        task.param = param;
        task.type = type;
        return task;
    }

    @Override
    public void onReceiver(Context context, Intent intent) {
        super.onReceiver(context, intent);
        String action = intent.getAction();

        if ("update_userinfo".equals(action)) {
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Checks that the pager was set up and that the current index exists in mFragments before
        // that index is read.
        if (mViewPager != null && mFragments.size() > mViewPager.getCurrentItem()) {
            BaseFragment fragment = (BaseFragment) mFragments.get(mViewPager
                    .getCurrentItem());
            // Only a fragment in net-init state 2 gets onFrameResume. State 0 is the state
            // setPrimaryItem acts on, and setPrimaryItem moves it to 1 when a load starts.
            if (fragment.getNetInitState() == 2) {
                fragment.onFrameResume();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Serves mFragments by position, so its page count and page order always match that list.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                Object object) {
            // The superclass handles the primary-item change first. After that, the new primary
            // page is checked to see whether it still needs its first load.
            super.setPrimaryItem(container, position, object);
            BaseFragment fragment = (BaseFragment) mFragments.get(position);

            // setPrimaryItem can run many times for the same page. Setting state 1 before the
            // request is made means only the first call, in state 0, starts a load.
            if (fragment.getNetInitState() == 0) {
                fragment.setNetInitState(1);
                Logg.e("info","setPrimaryItem"+position);
                Category tCategory = (Category) fragment.getFragmentTag();

                String categoryID = tCategory.categoryID;

                // The discount category is loaded as a paged category AJAX request. Its result
                // type, VIP_CATEGORY_AJAX, goes to the fragment at arg1.
                if (categoryID.equals("100134")) {
                    // 加载分类ajax
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("categoryid",
                            tCategory.categoryID);
                    // startPage is pre-incremented, so it is advanced before use. For example, a
                    // fresh category with startPage 0 sends pageNo "1" and also passes 1 as the
                    // AjaxParam page.
                    params.put("pageNo",
                            ++tCategory.startPage + "");
                    params.put("pageSize", tCategory.perCount+"");
                    // The refresh flag is looked up in shared preferences, keyed by the category
                    // ID.
                    boolean needRefresh = SharedPreferencesMgr
                            .getNeedRefreshByNode(mContext,
                                    tCategory.categoryID);

                    // 默认栏目--ajax
                    Task task = getCategoryAjax(Constant.Vip.VIP_CATEGORY_AJAX,
                            params, tCategory.categoryID,
                            needRefresh, tCategory.startPage);
                    task.arg1 = position;
                    task.execu();
                }else if(categoryID.equals("100137")){
                    // The gift category is loaded with the stored token and queryType "1". Its
                    // VIP_GIFT_VIEW result goes to the fragment at arg1, just like a category
                    // result.
                    Task giftTask = new GetGiftListTask(VipChildActivity.this);
                    giftTask.type = Constant.Vip.VIP_GIFT_VIEW;
                    giftTask.params.put("token", SharedPreferencesMgr.getToken(VipChildActivity.this));
                    giftTask.params.put("queryType", "1");
                    giftTask.arg1 = position;
                    giftTask.execu();
                }
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key the same way as the title-bar back button. Returning true consumes
        // the event, so the superclass never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isformService) {
                if (CommonUtils.getLauncherState(mContext)) {
                    finish();
                } else {
                    Intent intent = new Intent(mContext, StartActivity.class);
                    mContext.startActivity(intent);
                    finish();
                }
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Forwards to the page at index 0, cast to VipChildGiftFragment. setupFragments creates that
     * class only for the package title.
     */
    public void getCode(GiftInfo giftInfo, Button getBtn){
        VipChildGiftFragment fragment = (VipChildGiftFragment) mFragments.get(0);
        if(fragment!=null){
            fragment.getCode(giftInfo, getBtn);
        }
    }
  
}
