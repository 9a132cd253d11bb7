/*
 * Shows one VIP category as a pull-to-refresh list with a banner header, a join-VIP button, an
 * optional description header and a load-more footer. A load starts from initData (reload or
 * pull-to-refresh) or loadMore (scrolled to the end). Either one builds page parameters and runs a
 * Task through the hosting VipChildActivity, and the result comes back in onDataCallback. The
 * paging fields on the shared Category (startPage, pageCount, hasMorePage) link these steps.
 * mIsInitPost tells the callback whether to replace the list or add to it.
 */
package com.pellenia.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.activity.BaseWebViewActivity;
import com.pellenia.activity.ContentActivity;
import com.pellenia.activity.VipChildActivity;
import com.pellenia.adapter.FragmentStyle0_ListAdapter;
import com.pellenia.base.Constant;
import com.pellenia.bean.Category;
import com.pellenia.bean.CategoryAjax;
import com.pellenia.bean.ContentInfo;
import com.pellenia.bean.UserInfo;
import com.pellenia.controller.Task;
import com.pellenia.ui.component.LoadingBar;
import com.pellenia.ui.component.LoadingCtroller;
import com.pellenia.ui.component.MyNewListView;
import com.pellenia.ui.component.RecycingBitmapDisplayer;
import com.pellenia.util.SharedPreferencesMgr;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.seldenia.layou.BootApp;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Needs a Category in the inherited tag field and a VipChildActivity host, because the paging
 * state and network calls go through both.
 */
public class VipChildDiscountFragment extends BaseFragment {

    private String TAG = DisplayStyle2_ItemFragment.class.getSimpleName();

    private ImageLoader mImageLoader;

    private DisplayImageOptions mOptions;

    private BackgroundDisplayListener mBackgroundDisplayListener;

    private VipChildActivity mActivity;

    private MyNewListView mListView;

    /**
     * Shared with the adapter by reference, so clearing or adding here changes what the list shows
     * after notifyDataSetChanged.
     */
    private ArrayList<ContentInfo> mListContentInfos = new ArrayList<ContentInfo>();

    private Category mParentCategory;

    private int mPosition;

    private FragmentStyle0_ListAdapter mListAdapter;

    private LoadingCtroller mLoadingCtroller;

    /**
     * True while a first-page load is pending, which makes the callback clear old items before
     * adding; loadMore sets it to false so the next page is added to the end.
     */
    private boolean mIsInitPost = true;

    private View mFootView;

    private View mDescView;

    private Button mJoinVipButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate()....");

        if (mListContentInfos == null) {
            mListContentInfos = new ArrayList<ContentInfo>();
        }
        // Casts without a check, so a tag that is not a Category throws here, and a null tag fails
        // later in onCreateView on categoryID.
        mParentCategory = (Category) tag;

        mOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_loading_def)
                .showImageForEmptyUri(R.drawable.ic_loading_def)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new RecycingBitmapDisplayer())
                .resetViewBeforeLoading(true).build();
        mBackgroundDisplayListener = new BackgroundDisplayListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()....");
        View v = inflater.inflate(R.layout.fragment_display_style2_item_fragment, null);
        mListView = (MyNewListView) v.findViewById(R.id.list);
        mListView.setonRefreshListener(mOnRefreshListener);
        // Reset because a recreated view has no description header yet; the callback then inflates
        // and adds a new one.
        mDescView = null;
        mLoadingCtroller = (LoadingCtroller) v.findViewById(R.id.list_loading_controller);
        mLoadingCtroller.setOnReloadListener(new LoadingCtroller.OnReloadListener() {

            @Override
            public void onReload() {
                mLoadingCtroller.reload();
                initData();
            }
        });
        int resId = R.layout.component_vip_item_header;
        // The header layout depends on the category ID; the banner background set just after is
        // the same for both layouts.
        if (mParentCategory.categoryID.equals("100134")) {
            resId = R.layout.component_vip_item_gift_header;
        }
        LinearLayout headerView = (LinearLayout) inflater.inflate(resId, null);
        View headView = headerView.findViewById(R.id.vip_grid_item_head);
        headView.setBackgroundResource(R.drawable.vip_banner_discount);
        mJoinVipButton = (Button) headerView.findViewById(R.id.btn_join_vip_now);
        mJoinVipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When isJoinVip returns false the click does nothing.
                if (BootApp.isJoinVip()) {
                    Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("SUB_TYPE", BaseWebViewActivity.SUB_VIP);
                    bundle.putBoolean("form_login", true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        mListView.addHeaderView(headerView);

        mActivity = (VipChildActivity) getActivity();
        mImageLoader = mActivity.imageLoader;
        mListAdapter = new FragmentStyle0_ListAdapter(mActivity, mListContentInfos, mParentCategory, mImageLoader,
                mOptions, mBackgroundDisplayListener, mListView);
        mListAdapter.setOnItemClickListener(columnOnClickListener);
        mListAdapter.setIsShowRanking(false);
        mListView.setAdapter(mListAdapter);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated....");
        // The scroll listener is attached here rather than in onCreateView, and only when the host
        // really is a VipChildActivity.
        if (getActivity() instanceof VipChildActivity) {
            mActivity = (VipChildActivity) getActivity();
            mImageLoader = mActivity.imageLoader;
            // The library's PauseOnScrollListener is told not to pause while dragging but to pause
            // during a fling, and it passes events on to the inner listener.
            mListView.setOnScrollListener(new PauseOnScrollListener(mImageLoader, false, true,
                    new AbsListView.OnScrollListener() {

                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                            // Adapter progress updates run only while the list is idle, so rows
                            // are not redrawn mid-scroll; an idle stop on the last row starts the
                            // next page.
                            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                                if (mListAdapter != null && !mListAdapter.isUpdateProgress()) {
                                    mListAdapter.setUpdateProgress(true);
                                }
                                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                                    loadMore();
                                }
                            } else {
                                if (mListAdapter != null && mListAdapter.isUpdateProgress()) {
                                    mListAdapter.setUpdateProgress(false);
                                }
                            }
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                             int totalItemCount) {

                        }
                    }));
        }
    }

    /**
     * Within this class it runs from the reload and pull-to-refresh listeners. It resets paging so
     * the request always asks for page 1, then passes a fixed 1 to getCategoryAjax where loadMore
     * passes startPage.
     */
    private void initData() {
        if (mActivity != null) {
            mParentCategory.hasMorePage = true;
            mParentCategory.pageCount = 0;
            mParentCategory.startPage = 0;
            HashMap<String, String> attrs = new HashMap<String, String>();
            attrs.put("categoryid", mParentCategory.categoryID);
            attrs.put("pageNo", "" + (++mParentCategory.startPage));
            attrs.put("pageSize", mParentCategory.perCount + "");
            mIsInitPost = true;
            boolean needRefresh = SharedPreferencesMgr.getNeedRefreshByNode(mActivity, mParentCategory.categoryID);
            Task task = mActivity.getCategoryAjax(Constant.Vip.VIP_CATEGORY_AJAX, attrs, mParentCategory.categoryID,
                    needRefresh, 1);
            // mPosition goes out on the task and is read back from arg1 in onDataCallback.
            task.arg1 = mPosition;
            task.execu();
        }
    }

    /**
     * Stops, and removes the footer, once the last response was short or every counted page is
     * loaded. For example, with startPage 3 and pageCount 3 nothing is requested.
     */
    private void loadMore() {
        if (!mParentCategory.hasMorePage || mParentCategory.startPage >= mParentCategory.pageCount) {
            if (mFootView != null) {
                mListView.removeFooterView(mFootView);
            }
            return;
        }

        if (mFootView == null) {
            mFootView = LinearLayout.inflate(getActivity(), R.layout.catalog_load_more, null);
        }
        // The footer is added only once, and the list jumps to its last row so the loading footer
        // is visible.
        if (mListView.getFooterViewsCount() == 0) {
            mListView.addFooterView(mFootView);
            mListView.setSelection(mListView.getAdapter().getCount() - 1);
        }
        mIsInitPost = false;

        HashMap<String, String> attrs = new HashMap<String, String>();
        attrs.put("categoryid", mParentCategory.categoryID);
        // startPage is advanced before the request is sent and changed back if the request
        // fails, so it counts pages loaded.
        attrs.put("pageNo", "" + (++mParentCategory.startPage));
        attrs.put("pageSize", mParentCategory.perCount + "");
        // The refresh flag is read per category on every request, for first pages and later pages
        // alike.
        boolean needRefresh = SharedPreferencesMgr.getNeedRefreshByNode(mActivity, mParentCategory.categoryID);
        Task task = mActivity.getCategoryAjax(Constant.Vip.VIP_CATEGORY_AJAX, attrs, mParentCategory.categoryID,
                needRefresh, mParentCategory.startPage);
        task.arg1 = mPosition;
        task.execu();
    }

    private MyNewListView.OnRefreshListener mOnRefreshListener = new MyNewListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            initData();
        }
    };

    @Override
    @SuppressLint("HandlerLeak")
    public void onDataCallback(Task task) {
        Log.d(TAG, "onDataCallback()...");
        // Ends the pull-to-refresh state before the task type is checked, so any callback clears
        // the spinner.
        mListView.onRefreshComplete();
        if (task.type == Constant.Vip.VIP_CATEGORY_AJAX) {
            mPosition = task.arg1;
            if (task.isSuccess) {
                CategoryAjax resData = (CategoryAjax) task.resData;
                mParentCategory.totalCount = resData.count;
                if (mParentCategory.totalCount > 0) {
                    // Page count divides the server total by a fixed 10, not perCount. For
                    // example, a count of 25 gives ceil(2.5) = 3 pages, and a count of 0 or less
                    // gives 0.
                    mParentCategory.pageCount = (int) Math.ceil((double) mParentCategory.totalCount / 10);
                } else {
                    mParentCategory.pageCount = 0;
                }

                if (!TextUtils.isEmpty(resData.categoryDesc)) {
                    // The description header is inflated and added once, and later responses only
                    // replace its text.
                    if (mDescView == null) {
                        mDescView = LinearLayout.inflate(mActivity, R.layout.adapter_search_navi_item_3, null);
                        mListView.addHeaderView(mDescView);
                    }
                    TextView navItemTxt = (TextView) mDescView.findViewById(R.id.navi_name);
                    navItemTxt.setText(resData.categoryDesc);
                }
                if (resData.categoryItems.size() > 0) {
                    if (mListAdapter == null) {
                        mListAdapter = new FragmentStyle0_ListAdapter(mActivity, mListContentInfos, mParentCategory,
                                mImageLoader, mOptions, mBackgroundDisplayListener, mListView);
                        mListAdapter.setOnItemClickListener(mActivity.columnOnClickListener);
                        mListAdapter.setIsShowRanking(false);
                        mListView.setAdapter(mListAdapter);
                    }
                    // Clears only on a first-page response, so a refresh replaces the list while
                    // later pages add to it.
                    if (mIsInitPost && mListContentInfos != null) {
                        mListContentInfos.clear();
                    }

                    // New items are added to the list only for this category ID; for other IDs the
                    // adapter is notified with no new entries.
                    if (mParentCategory.categoryID.equals("100134")) {
                        mListContentInfos.addAll(resData.categoryItems);
                    }
                    mListAdapter.notifyDataSetChanged();
                    // A page with fewer than 10 items is taken as the last one. The footer's
                    // loading bar is stopped and the footer dropped, so a later loadMore inflates
                    // a new one.
                    if (resData.categoryItems.size() < 10) {
                        if (mFootView != null) {
                            mListView.removeFooterView(mFootView);
                            LoadingBar loadingBar = (LoadingBar) mFootView.findViewById(R.id.foot_loading);
                            loadingBar.stopAndClear();
                            mFootView = null;
                        }
                        mParentCategory.hasMorePage = false;
                    } else {
                        mParentCategory.hasMorePage = true;
                    }
                } else {
                    // An empty response marks no data and stops paging, but success() is still
                    // called right after, as it is for non-empty pages.
                    mLoadingCtroller.noData();
                    mParentCategory.hasMorePage = false;
                }
                mLoadingCtroller.success();
                setNetInitState(2);
            } else if (task.rspCode == 1505) {
                if (mListAdapter != null) {
                    mListAdapter.notifyDataSetChanged();
                }
                mLoadingCtroller.success();
            } else {
                setNetInitState(3);
                // Undoes loadMore's pre-increment, but never goes below 0, so a failed first page
                // leaves startPage at 0.
                if (mParentCategory.startPage > 0) mParentCategory.startPage--;
                mLoadingCtroller.noData();
                if (mFootView != null) {
                    mListView.removeFooterView(mFootView);
                    LoadingBar loadingBar = (LoadingBar) mFootView.findViewById(R.id.foot_loading);
                    loadingBar.stopAndClear();
                    mFootView = null;
                }
                // On failure the loading controller is hidden after noData(), and the footer is
                // torn down as it is for a last page.
                mLoadingCtroller.setVisibility(View.GONE);
            }
        }
    }

    public View.OnClickListener columnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Row views must carry their ContentInfo as the view tag, or the cast fails.
            ContentInfo contentInfo = (ContentInfo) v.getTag();
            openContent(contentInfo);
        }
    };

    public void openContent(ContentInfo contentInfo) {
        // Sends both the code and the whole ContentInfo as extras, so ContentInfo must be
        // Serializable or Parcelable for putExtra to accept it.
        Intent intent = new Intent(getActivity(), ContentActivity.class);
        intent.putExtra("contentCode", contentInfo.contentCode);
        intent.putExtra("contentInfo", contentInfo);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFrameResume() {
        super.onFrameResume();
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is refreshed on every resume, and the join button's visibility is re-checked
        // each time.
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
        updateVip();
    }

    private void updateVip() {
        UserInfo userInfo = BootApp.CUR_LOGIN_USERINFO;
        // Any logged-in user hides the join button, whatever their VIP status.
        if (userInfo != null) {
            mJoinVipButton.setVisibility(View.GONE);
        } else {
            mJoinVipButton.setVisibility(View.VISIBLE);
        }
    }
}
