/*
 * Shows a category's content as one scrolling list with pull-to-refresh and page-by-page loading
 * when the list is scrolled to its end. onCreate reads the parent category from the intent and
 * calls getColumn. Each finished task comes back through onTaskCallback and mHandler to
 * handleMessage, which acts on task.type. The whole-category answer flattens the child groups into
 * one list for the adapter, while the AJAX answer appends one page and works out the page count
 * again. The mIsLoading flag is set before each request and cleared when its answer is handled,
 * and the refresh, reload and scroll paths check it so that a second request is not started.
 */
package com.pellenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.adapter.FragmentStyle50_ListAdapter;
import com.pellenia.base.Constant;
import com.pellenia.bean.Category;
import com.pellenia.bean.CategoryAjax;
import com.pellenia.bean.ContentInfo;
import com.pellenia.controller.Task;
import com.pellenia.ui.component.LoadingCtroller;
import com.pellenia.ui.component.LoadingCtroller.OnReloadListener;
import com.pellenia.ui.component.MyNewListView;
import com.pellenia.ui.component.MyNewListView.OnRefreshListener;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.util.CommonUtils;
import com.pellenia.util.DateUtil;
import com.pellenia.util.SharedPreferencesMgr;
import com.pellenia.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.seldenia.logger.Logg;

import java.util.ArrayList;
import java.util.HashMap;

public class MustHaveActivity extends BaseColumnActivity {
	private static final String TAG = "MustHaveActivity";
	private MyNewListView mListView;
	private FragmentStyle50_ListAdapter mListAdapter;
	private ArrayList<ContentInfo> mListContentInfos;
	/**
	 * Starts as the category read from the intent and is then replaced by the server's answer; its
	 * startPage, pageCount and hasMorePage fields hold the paging state that loadMore reads and
	 * handleMessage updates.
	 */
	private Category mParentCategory;
	private ImageView mIntroPic;
	private TextView mIntroTitle;
	private TextView mIntroText;
	private TextView mIntroPubdate;
	private TitleBar mTitleBar;
	/**
	 * Header view built lazily by setHeadView and reused on every later answer, so its child views
	 * are looked up only once.
	 */
	private View mIntroView;
	private String mIntro;
	private String mIntrotitle;
	private View mFootView;
	private LoadingCtroller mLoadingCtroller;
	private boolean isGameBox = false;
	/**
	 * Taken from the formService extra; when true, leaving this screen may first start
	 * StartActivity.
	 */
	private boolean isformService = false;
	/**
	 * True while a request from getColumn or loadMore is outstanding; refresh, reload and
	 * scroll-end check it instead of sending another request.
	 */
	private boolean mIsLoading = false;
	private DisplayImageOptions mOptions;
	private DisplayImageOptions mRoundCornerOptions;
	private BgRoundedTopDisplayListener mBgRoundedTopDisplayListener;
	private AnimateFirstDisplayListener mAnimateFirstDisplayListener;
	private MyHandler<MustHaveActivity> mHandler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_gamebox);
		super.onCreate(savedInstanceState);
		if (mListContentInfos == null) {
			mListContentInfos = new ArrayList<ContentInfo>();
		}
		// Rounded corners of 10 and disk-only caching; the view is reset before each load so a
		// recycled row does not keep showing its old image.
		mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_loading_def)
				.showImageForEmptyUri(R.drawable.ic_loading_def).resetViewBeforeLoading(true).cacheInMemory(false)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(10)).build();
		mRoundCornerOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_loading_def1)
				.showImageForEmptyUri(R.drawable.ic_loading_def1).cacheInMemory(false).cacheOnDisc(true).build();
		mBgRoundedTopDisplayListener = new BgRoundedTopDisplayListener();
		mAnimateFirstDisplayListener = new AnimateFirstDisplayListener();
		Intent intent = getIntent();
		
		// getColumn, init and loadMore all dereference this category, so the intent must carry a
		// GameCategory extra.
		mParentCategory = (Category)intent.getSerializableExtra("GameCategory");
		isGameBox = intent.getBooleanExtra("IsGameBox", false);
		init();
		// On a new instance mIsLoading still has its initial false value, so this branch goes on
		// to getColumn.
		if (mIsLoading) {
			mListView.onRefreshComplete();
		} else {
			getColumn();
		}
	}
	
	/**
	 * Marks a load as in progress and requests the whole category; needRefresh is read from
	 * preferences for this category id and passed on, and arg1 is set to 0.
	 */
	private void getColumn(){
		mIsLoading = true;
		boolean needRefresh = SharedPreferencesMgr.getNeedRefreshByNode(this, mParentCategory.categoryID);
		Task task = getCategory(Constant.Category.FRAGMENT_CATEGORY_MUST_HAVE,mParentCategory.categoryID,needRefresh);
		task.params.put("categoryid", mParentCategory.categoryID);
		task.arg1 = 0;
		task.execu();
	}
	
	private void init() {
		isformService = getIntent().getBooleanExtra("formService", false);
		this.mTitleBar = (TitleBar) findViewById(R.id.game_box_title_bar);
		this.mTitleBar.bindActivity(this);
		this.mTitleBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.title_back_layout) {
					// When opened from the service, StartActivity is started first unless
					// CommonUtils.getLauncherState reports true; in both cases this screen then
					// finishes.
					if (isformService) {
						if(CommonUtils.getLauncherState(MustHaveActivity.this)){
							finish();
						}else{
							Intent intent = new Intent(MustHaveActivity.this, StartActivity.class);
							startActivity(intent);
							finish();
						}
					} else {
						finish();
					}
				}
			}
		});
		mTitleBar.setDisplayName(mParentCategory.categoryName);
		mHandler = new MyHandler<MustHaveActivity>(this);
		this.mListView = (MyNewListView) findViewById(R.id.game_box_list);
		this.mListView.setonRefreshListener(mOnRefreshListener);
		// PauseOnScrollListener(imageLoader, false, true, …) pauses image loading only during a
		// fling and passes every scroll event on to the inner listener.
		this.mListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true, new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Progress updates in the adapter run only while the list is idle and are switched
				// off as soon as scrolling starts.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					if(MustHaveActivity.this.mListAdapter!=null&&!MustHaveActivity.this.mListAdapter.isUpdateProgress()){
						MustHaveActivity.this.mListAdapter.setUpdateProgress(true);
					}

					// Reaching the last row, footer included, is what triggers the next page.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						loadMore();
					}
				}else{
					if(MustHaveActivity.this.mListAdapter!=null&&MustHaveActivity.this.mListAdapter.isUpdateProgress()){
						MustHaveActivity.this.mListAdapter.setUpdateProgress(false);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		}));
		this.mLoadingCtroller = (LoadingCtroller) findViewById(R.id.gamebox_loading_controller);
		this.mLoadingCtroller.setOnReloadListener(new OnReloadListener() {

			@Override
			public void onReload() {
				// Retry goes through the same mIsLoading guard as pull-to-refresh.
				mLoadingCtroller.reload();
				if (mIsLoading) {
					mListView.onRefreshComplete();
				} else {
					getColumn();
				}
			}
		});
	}

	private View setHeadView() {
		if (null == mIntroView) {
			mIntroView = View.inflate(this, R.layout.gamebox_list_headview, null);
			mIntroTitle = (TextView) mIntroView.findViewById(R.id.game_box_intro_title);
			mIntroText = (TextView) mIntroView.findViewById(R.id.game_box_intro);
			mIntroPubdate = (TextView) mIntroView.findViewById(R.id.item_pubdate);
			mIntroPic = (ImageView) mIntroView.findViewById(R.id.game_box_intro_pic);
			mIntroView.setVisibility(View.GONE);
		}
		return mIntroView;
	}

	@Override
	protected void onTaskCallback(Task task) {
		Message msg = new Message();
		msg.obj = task;
		mHandler.sendMessage(msg);
	}

	/**
	 * While a request is out, a pull only ends the refresh animation; otherwise it reloads the
	 * whole category.
	 */
	private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {

		@Override
		public void onRefresh() {
			if (mIsLoading) {
				mListView.onRefreshComplete();
			} else {
				getColumn();
			}
		}
	};

	private void loadMore() {
		Logg.i("==========loadmore==========>", mParentCategory.hasMorePage+" "+mParentCategory.startPage+" "+mParentCategory.pageCount);
		// All three must hold: with startPage 1 and pageCount 3 a page is fetched, but with
		// startPage 3 and pageCount 3 the footer is removed instead.
		if (mParentCategory.hasMorePage && mParentCategory.startPage < mParentCategory.pageCount && !mIsLoading) {

			if (mFootView == null) {
				mFootView = View.inflate(this, R.layout.content_load_more, null);
			}
			// The footer is added only once, and the list jumps to its last row so the footer is
			// shown.
			if (mListView.getFooterViewsCount() == 0) {
				mListView.addFooterView(mFootView);
				mListView.setSelection(mListView.getAdapter().getCount() - 1);
			}

			mIsLoading = true;
			HashMap<String, String> val = new HashMap<String, String>();
			val.put("categoryid", mParentCategory.categoryID);
			// startPage is raised before it is sent, so from startPage 1 this asks for pageNo 2; a
			// failed answer lowers it again in handleMessage.
			val.put("pageNo", "" + (++mParentCategory.startPage));
			val.put("pageSize", mParentCategory.perCount + "");
			boolean needRefresh = SharedPreferencesMgr.getNeedRefreshByNode(this, mParentCategory.categoryID);
			Task task = getCategoryAjax(Constant.Category.FRAGMENT_CATEGORY_MUST_HAVE_AJAX, val, mParentCategory.categoryID,needRefresh,mParentCategory.startPage);
			task.execu();
			task.arg2 = 200;
		} else {
			if (mFootView != null){
				mListView.removeFooterView(mFootView);
			}
		}
	}

	@Override
	void handleMessage(BaseFragmentActivity activity, Message msg) {
		Task task = (Task) msg.obj;
		// The refresh indicator is ended for every answer type before the type is checked.
		mListView.onRefreshComplete();
		if (task.type == Constant.Category.FRAGMENT_CATEGORY_MUST_HAVE_AJAX) {
			if (task.isSuccess) {
				CategoryAjax c = (CategoryAjax) task.resData;
				mParentCategory.totalCount = c.count;
				int temp = c.count;
				if (temp > 0) {
					// Ten items per page: a count of 25 gives ceil(2.5) = 3 pages, and a count of
					// 0 or less gives 0.
					mParentCategory.pageCount = (int) Math.ceil(temp / 10.0);
				} else {
					mParentCategory.pageCount = 0;
				}
				mIntrotitle = mParentCategory.categoryName;
				mIntro = mParentCategory.categoryDesc;

				// Only an arg2 of 100 replaces the list; any other value appends the page.
				if (task.arg2 == 100) {
					mListContentInfos.clear();
				}
				
				mListContentInfos.addAll(c.categoryItems);
				if (isGameBox) {
					setHeadView();
					// The intro picture fills the width, with a height scaled from 113 by
					// Util.zoomInt.
					mIntroPic.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.zoomInt(this, 113.0F))); 
					imageLoader.displayImage(mParentCategory.iconPath, mIntroPic, mRoundCornerOptions, mBgRoundedTopDisplayListener);
					mIntroTitle.setText(mIntrotitle);
					mIntroPubdate.setText(DateUtil.getFormatDateByString2(mParentCategory.updateTime));
					mIntroText.setText(mIntro);
					mIntroView.setVisibility(View.VISIBLE);
				} else {
					if (mIntroView != null) {
						mListView.removeHeaderView(mIntroView);
					}
				}
				mListAdapter.notifyDataSetChanged();
				// An empty page stops further loading and shows the no-data state.
				if (c.categoryItems.size() == 0) {// 没数据了就不让加载了
					mLoadingCtroller.noData();
					mParentCategory.hasMorePage = false;
				}else{
					// A short page marks the end: 7 items means no further page is asked for.
					if(c.categoryItems.size()<10){
						mParentCategory.hasMorePage = false;
					}
					mListView.setVisibility(View.VISIBLE);
					mLoadingCtroller.success();
				}

			} else {
				// Undoes the increment made in loadMore, so the same page number is requested next
				// time.
				mParentCategory.startPage--;
				mLoadingCtroller.noData();
			}
			if (mFootView != null){
				mListView.removeFooterView(mFootView);
			}
			// Cleared only after the footer is removed, so another loadMore cannot start before
			// this answer is fully applied.
			mIsLoading = false;
		}else if (task.type == Constant.Column.FRAGMENT_CATALOG_MORE) {
			if (task.isSuccess) {
				Category c = (Category) task.resData;
				mParentCategory.pageCount = c.pageCount;
				mListContentInfos.addAll(c.contentList);
				mListAdapter.notifyDataSetChanged();
				if (mFootView != null)
					mListView.removeFooterView(mFootView);
			}
		}else if(task.type == Constant.Category.FRAGMENT_CATEGORY_MUST_HAVE) {
			mListView.onRefreshComplete();
			// Cleared before the success check, so a failed load can still be retried by refresh
			// or reload.
			mIsLoading = false;
			if(task.isSuccess) {
				Category c = (Category) task.resData;
				// From here on the server's category replaces the one from the intent, and later
				// requests use its id and paging fields.
				mParentCategory = c;
				// The groups come whole in this answer; no page follows them.
				mParentCategory.hasMorePage = false;
				Logg.i(TAG, "-----mParentCategory----categoryShowType:"+mParentCategory.categoryShowType);
				ArrayList<Category> childrens = c.childrens;
				// flatten the children's contents into one list, tagging each item with its category and position
				if(mParentCategory.categoryShowType == 10 && mParentCategory.categorySyncType == 1) {
					if(childrens == null || childrens.isEmpty()) {
						mLoadingCtroller.noData();
						return;
					}
					ArrayList<ContentInfo> temps = new ArrayList<ContentInfo>();
					for(Category category : childrens){
						ArrayList<ContentInfo> contentInfos = category.contentList;
						if(contentInfos != null && !contentInfos.isEmpty()){
							int count = contentInfos.size();
							// Groups of 3 and 2 items give indices 0, 1, 2 with maxIndex 3, then
							// 0, 1 with maxIndex 2.
							for(int i = 0;i<count;i++) {
								ContentInfo info = contentInfos.get(i);
								info.categoryName = category.categoryName;
								info.index = i;
								info.maxIndex = count;
								temps.add(info);
							}
						}
					}
					Logg.i(TAG, "-----mParentCategory----count:"+temps.size());
					// Reached when every group's content list is null or empty.
					if(temps == null || temps.isEmpty()){
						mLoadingCtroller.noData();
						return;
					}
					// The first answer builds the adapter and points mListContentInfos at temps;
					// later answers clear and refill that same list and hand the adapter the new
					// groups.
					if(mListAdapter == null) {
						mListAdapter = new FragmentStyle50_ListAdapter(this, temps, mParentCategory, imageLoader, mOptions,
								mAnimateFirstDisplayListener, mListView);
						mListContentInfos = temps;
						mListAdapter.setCategorys(childrens);
						mListAdapter.setOnItemClickListener(columnOnClickListener);
					} else {
						mListContentInfos.clear();
						mListContentInfos.addAll(temps);
						mListAdapter.setCategorys(childrens);
					}
					mListAdapter.setMustHave(true);
					mListView.setAdapter(mListAdapter);
					mListView.setVisibility(View.VISIBLE);
					mLoadingCtroller.success();
				}else {
					mLoadingCtroller.fail();
				}
			}else{
				mLoadingCtroller.fail();
			}
		}
	}

	private String getTips(String tips) {
		String html = "";
		if (tips.length() > 0) {
			String temp = tips.substring(0, 1);
			html = "<font color='#ffb400'><big>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + temp + "</big></font>"
					+ tips.substring(1, tips.length());
		}
		return html;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back follows the same rule as the title-bar back button and consumes the key by
		// returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isformService) {
				if(CommonUtils.getLauncherState(MustHaveActivity.this)){
					finish();
				}else{
					Intent intent = new Intent(MustHaveActivity.this, StartActivity.class);
					startActivity(intent);
					finish();
				}
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
        // Redraws the rows on return, so state that changed while this screen was hidden is shown.
        if(mListAdapter!=null){
        	mListAdapter.notifyDataSetChanged();
        }
	}
}
