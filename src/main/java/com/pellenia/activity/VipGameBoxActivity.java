/*
 * VipGameBoxActivity lists the contents of one category, passed in the "GameCategory" extra, and
 * loads them one page at a time with category AJAX tasks. getColumn requests a page when the
 * activity is created and again on reload. loadMore requests the next page when scrolling stops on
 * the last row. Both build the request from mParentCategory and pre-increment its startPage.
 * Results return through onTaskCallback to the handler, and handleMessage then appends rows,
 * recomputes pageCount and hasMorePage, and updates the footer and the loading view.
 */
package com.pellenia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.adapter.GameBoxAdapter;
import com.pellenia.base.Constant;
import com.pellenia.bean.Category;
import com.pellenia.bean.CategoryAjax;
import com.pellenia.bean.ContentInfo;
import com.pellenia.controller.Task;
import com.pellenia.ui.component.LoadingCtroller;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.util.CommonUtils;
import com.pellenia.util.SharedPreferencesMgr;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

public class VipGameBoxActivity extends BaseColumnActivity {
	
    private TextView mIntroText;
    private TitleBar mTitleBar;
    private ListView mListView;
    private GameBoxAdapter mListAdapter;
    private LoadingCtroller mLoadingCtroller;
    private ArrayList<ContentInfo> mListContentInfos;
    private DisplayImageOptions mOptions;
    private DisplayImageOptions mRoundCornerOptions;
    private boolean isGameBox=false;
    private boolean isformService=false ;
    private String mIntrotitle,mIntro;
    /**
     * Holds the paging state that getColumn, loadMore and handleMessage share: startPage,
     * perCount, pageCount, hasMorePage and totalCount.
     */
    private Category mParentCategory;
    private MyHandler<VipGameBoxActivity> mHandler;
    private AnimateFirstDisplayListener mAnimateFirstDisplayListener;
    private View mFootView;
    /**
     * Set just before a load-more request starts. It is cleared when any FRAGMENT_CATEGORY_AJAX
     * result arrives, whether it succeeded or failed, so only one load-more request is in flight
     * at a time.
     */
    private boolean mIsLoadingMore = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views exist while the base class runs
        // its own onCreate.
        setContentView(R.layout.activity_vip_gamebox);
        super.onCreate(savedInstanceState);
        // The list is created only once. The adapter holds this same list, so handleMessage
        // updates the rows by calling addAll and then notifyDataSetChanged.
        if (mListContentInfos == null)
            mListContentInfos = new ArrayList<ContentInfo>();
        // Shows the stub image while a picture loads and when its URI is empty, and caches images
        // both in memory and on disc.
        mOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_loading_def)
                .showImageForEmptyUri(R.drawable.ic_loading_def).cacheInMemory(true)
                .cacheOnDisc(true).build();
        mRoundCornerOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_loading_def1)
                .showImageForEmptyUri(R.drawable.ic_loading_def1).cacheInMemory(true)
                .cacheOnDisc(true).build();
        mAnimateFirstDisplayListener = new AnimateFirstDisplayListener();

        Intent intent = getIntent();
        // Must be non-null, because init and getColumn read its fields right away.
        mParentCategory = (Category) intent.getSerializableExtra("GameCategory");
        isGameBox = intent.getBooleanExtra("IsGameBox", false);
        
        // init creates the views and the handler. It runs before getColumn, so both are ready by
        // the time the first result arrives.
        init();
        getColumn();
    }
    
    private void getColumn() {
        // 加载分类ajax
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("categoryid",
                mParentCategory.categoryID);
        params.put("pageNo",
                ++mParentCategory.startPage + "");
        params.put("pageSize", mParentCategory.perCount+"");
        // Reads the stored refresh flag for this category ID and passes it to the task with the
        // request code.
        boolean needRefresh = SharedPreferencesMgr.getNeedRefreshByNode(this,
                mParentCategory.categoryID);

        // 默认栏目--ajax
        Task task = getCategoryAjax(Constant.Category.FRAGMENT_CATEGORY_AJAX,
                params, mParentCategory.categoryID,
                needRefresh, mParentCategory.startPage);
        task.execu();
    }

    private void init(){
        isformService = getIntent().getBooleanExtra("formService", false);
        
    	mTitleBar=(TitleBar) findViewById(R.id.game_box_title_bar);
    	mTitleBar.bindActivity(VipGameBoxActivity.this);
    	mTitleBar.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.title_back_layout) {
                    if (isformService) {
                        if (CommonUtils.getLauncherState(VipGameBoxActivity.this)) {
                            VipGameBoxActivity.this.finish();
                        } else {
                            Intent intent = new Intent(VipGameBoxActivity.this,
                                    StartActivity.class);
                            VipGameBoxActivity.this.startActivity(intent);
                            VipGameBoxActivity.this.finish();
                        }
                    } else {
                        VipGameBoxActivity.this.finish();
                    }
                }
            }
        });
    	mTitleBar.setDisplayName(mParentCategory.categoryName);
        mHandler = new MyHandler<VipGameBoxActivity>(this);
    	mIntroText=(TextView) findViewById(R.id.vip_gamebox_desc);
    	
    	mListView=(ListView) findViewById(R.id.game_box_list);
    	// The universal image loader listener here does not pause image loading during touch
    	// scrolls but does pause it during flings. It also forwards every scroll state to the
    	// inner listener below.
    	mListView.setOnScrollListener(new PauseOnScrollListener(imageLoader,
                false, true, new AbsListView.OnScrollListener() {
                    
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        switch (scrollState) {
                            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                                // When scrolling stops, the adapter is told to update progress
                                // again. A fling or a touch scroll turns progress updates off, and
                                // each change is made only when the state actually differs.
                                if(mListAdapter != null && !mListAdapter.isUpdateProgress())
                                    mListAdapter.setUpdateProgress(true);
                                // getCount includes the footer view, so this fires once the last
                                // row, footer or item, is visible while idle.
                                if(view.getLastVisiblePosition() == view.getCount() -1){
                                    loadMore();
                                }
                                break;
                            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:  
                                if(mListAdapter != null && mListAdapter.isUpdateProgress())
                                    mListAdapter.setUpdateProgress(false);
                                break;
                            default:
                                break;
                           
                        }
                        
                    }
                    
                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                            int totalItemCount) {
                        
                    }
                }));
        
    	// The adapter receives mListContentInfos itself, and its item clicks go to
    	// columnOnClickListener.
    	mListAdapter=new GameBoxAdapter(VipGameBoxActivity.this, 
    			mListContentInfos, imageLoader, 
    			mOptions, mAnimateFirstDisplayListener,mListView);
    	mListAdapter.setOnItemClickListener(columnOnClickListener);
    	mListView.setAdapter(mListAdapter);
    	
    	
    	mLoadingCtroller=(LoadingCtroller) findViewById(R.id.gamebox_loading_controller);
    	mLoadingCtroller.setOnReloadListener(new LoadingCtroller.OnReloadListener() {
            
            @Override
            public void onReload() {
                // After reload, getColumn asks for the page after the current startPage. A failed
                // request has already taken its page back, so the same page number is requested
                // again.
                mLoadingCtroller.reload();
                getColumn();
                
            }
        });
    }
    
    @Override
    protected void onTaskCallback(Task task) {
        // Posts the task to mHandler, and handleMessage then processes it from the message queue.
        Message msg = new Message();
        msg.obj = task;
        mHandler.sendMessage(msg);
    }

    private void loadMore() {
        // A page is requested only while no page is loading, hasMorePage is set and startPage is
        // below pageCount; otherwise any footer is removed.
        if (mIsLoadingMore)
            return;
        if (mParentCategory.hasMorePage &&
                mParentCategory.startPage < mParentCategory.pageCount) {
            // The footer is inflated once and kept in mFootView, so later calls reuse it.
            if (mFootView == null)
                mFootView = LinearLayout.inflate(this, R.layout.content_load_more, null);
            // The footer is added only when the list has none. The selection then moves to the
            // last adapter position so the footer scrolls into view.
            if (mListView.getFooterViewsCount() == 0) {
                mListView.addFooterView(mFootView);
                mListView.setSelection(mListView.getAdapter().getCount() - 1);
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("categoryid",
                    mParentCategory.categoryID);
            params.put("pageNo",
                    ++mParentCategory.startPage + "");
            params.put("pageSize", mParentCategory.perCount+"");
            boolean needRefresh = SharedPreferencesMgr.getNeedRefreshByNode(this,
                    mParentCategory.categoryID);
            Task task = getCategoryAjax(Constant.Category.FRAGMENT_CATEGORY_AJAX,
                    params, mParentCategory.categoryID,
                    needRefresh, mParentCategory.startPage);
            // Set before execu, so any scroll-idle event that arrives while the request is pending
            // returns early.
            mIsLoadingMore = true;
            task.execu();
        } else if (mFootView != null) {
            mListView.removeFooterView(mFootView);
        }
    }

    @Override
    void handleMessage(BaseFragmentActivity activity, Message msg) {
    	Task task = (Task) msg.obj;
        if (task.type == Constant.Category.FRAGMENT_CATEGORY_AJAX) {
            // Cleared for every result, so a failed page does not block later load-more attempts.
            mIsLoadingMore = false;
            if (task.isSuccess) {
                CategoryAjax resData = (CategoryAjax) task.resData;
                int totalCount = resData.count;
                mParentCategory.totalCount = totalCount;
                if (totalCount > 0) {
                    // Page count is counted in pages of 10, rounded up. For example, a count of 25
                    // gives ceil(2.5) = 3. A count of 0 or less gives 0.
                    mParentCategory.pageCount = (int) Math.ceil(totalCount / 10.0);

                } else {
                    mParentCategory.pageCount = 0;
                }

                mIntrotitle = mParentCategory.categoryName;
                mIntro = mParentCategory.categoryDesc;
               
               
                // New rows are appended, not swapped in, so every page received so far stays in
                // the list.
                mListContentInfos.addAll(resData.categoryItems);
                
                mIntroText.setText(mIntro);
                mListAdapter.notifyDataSetChanged();
                // An empty page stops paging and shows the no-data view only when no rows are
                // shown. A page with fewer than 10 items is treated as the last one.
                if (resData.categoryItems.size() == 0) {
                    if (mListContentInfos.isEmpty()) {
                        mLoadingCtroller.noData();
                    } else if (mFootView != null) {
                        mListView.removeFooterView(mFootView);
                    }
                    mParentCategory.hasMorePage = false;
                } else {
                	if (resData.categoryItems.size() < 10) {
                        mParentCategory.hasMorePage = false;
                    }
                    // A page that has rows makes the list visible and moves the loading controller
                    // to its success state.
                    mListView.setVisibility(View.VISIBLE);
                    mLoadingCtroller.success();
                }
            } else {
            	// A failed request takes back its page; with no rows shown it shows the no-data
            	// view, whose reload calls getColumn again.
            	mParentCategory.startPage--;
            	if (mListContentInfos.isEmpty()) {
            	    mLoadingCtroller.noData();
            	} else if (mFootView != null) {
            	    mListView.removeFooterView(mFootView);
            	}
            }
        } else if (task.type == Constant.Column.FRAGMENT_CATALOG_MORE) {
        	// On success, pageCount is taken from the returned Category, its contentList is
        	// appended and any footer is removed. A failure changes nothing.
        	if(task.isSuccess){
        		Category resData = (Category) task.resData;
                mParentCategory.pageCount = resData.pageCount;
                mListContentInfos.addAll(resData.contentList);
                mListAdapter.notifyDataSetChanged();
                if (mFootView != null) {
                    mListView.removeFooterView(mFootView);
                }
        	}
            
        }
    }
    
    private String getTips(String tips){
        String html="";
        if(tips.length()>0){
            String temp=tips.substring(0, 1);
            html="<font color='#ffb400'>" +
                "<big>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+temp+"</big></font>"+
                tips.substring(1, tips.length());
        }
        return html;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	 // Handles the back key the same way as the title-bar back button. Returning true consumes
    	 // the event.
    	 if(keyCode == KeyEvent.KEYCODE_BACK) {
         	if(isformService){
         		if(CommonUtils.getLauncherState(this)){
                     finish();
         		}else{
         				Intent intent = new Intent(this,StartActivity.class);
         				startActivity(intent);            
         				finish();
         		}
         	}else{
         		finish();
         	}
             return true;
         }
         return super.onKeyDown(keyCode, event);
    }

    /**
     * Passed to the adapter. Its onLoadingComplete override has an empty body, so no action runs
     * when an image finishes loading.
     */
    static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the visible rows on return, because notifyDataSetChanged makes the adapter draw
        // them again.
        if (mListAdapter != null)
            mListAdapter.notifyDataSetChanged();
    }
}
