/*
 * Shows a paged list of content items for the category passed in the "GameCategory" extra, with
 * pull-to-refresh, load-more when scrolled to the end, and a reload button. getColumn restarts
 * from page 1 and loadMore asks for the next page; both send the same kind of request, tagged
 * through arg2 (100 for a first page, 200 for a further page), and mIsLoading stops a second
 * request while one runs. Results pass from onTaskCallback through mHandler to handleMessage,
 * which updates the paging counters, fills the list the adapter draws, and fills the intro header.
 */
package com.pellenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.adapter.GameBoxAdapter;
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
import java.util.List;

public class GameBoxActivity extends BaseColumnActivity {
	private MyNewListView mListView;
	private GameBoxAdapter mListAdapter;
	private MyHandler<GameBoxActivity> mHandler;
	/**
	 * Backing list shared with mListAdapter; handleMessage adds to it and then calls
	 * notifyDataSetChanged.
	 */
	private ArrayList<ContentInfo> mListContentInfos;
	/**
	 * Category on display; its startPage, pageCount and hasMorePage fields hold the paging state
	 * between requests.
	 */
	private Category mParentCategory;
	private View mFootView;
	private TitleBar mTitleBar;
	private LoadingCtroller mLoadingCtroller;
	/**
	 * Intro header with title, picture, date and description; it stays hidden until a result fills
	 * it.
	 */
	private View mIntroView;
	private TextView mIntroTitle;
	private ImageView mIntroPic;
	private TextView mIntroText;
	private TextView mIntroPubdate;

	/**
	 * When true, the intro header is filled from the parent category; otherwise the header is
	 * removed once a category result arrives.
	 */
	private boolean isGameBox = false;

	private String mIntrotitle;
	private String mIntro;
	private DisplayImageOptions mOptions;
	private DisplayImageOptions mRoundCornerOptions;
	private AnimateFirstDisplayListener mAnimateFirstDisplayListener;
	private BgRoundedTopDisplayListener mBgRoundedTopDisplayListener;

	/**
	 * Set from the fromPush extra; each category result then also queues a collection request
	 * whose result refills the intro and the title.
	 */
	private boolean fromPush = false;
	/**
	 * Opened from a service: going back restarts through StartActivity when
	 * CommonUtils.getLauncherState reports false.
	 */
	private boolean isformService = false;
	/**
	 * Prevents overlapping list requests; it is set before a category request is sent and cleared
	 * only when a category result is handled.
	 */
	private boolean mIsLoading = false;
	private boolean mIsFromNotification = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_gamebox);
		super.onCreate(savedInstanceState);
		if (mListContentInfos == null) {
			mListContentInfos = new ArrayList<ContentInfo>();
		}
		// List item images: a stub image shows while loading or for an empty URI, the view is
		// reset before each load, caching is on disk only, and corners are rounded with radius 10.
		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_loading_def)
				.showImageForEmptyUri(R.drawable.ic_loading_def).resetViewBeforeLoading(true)
				.cacheInMemory(false).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(10)).build();
		// Intro picture images: the stub image is shown while loading or for an empty URI, caching
		// is on disk only, and no displayer is set; mBgRoundedTopDisplayListener is passed as the
		// display listener.
		mRoundCornerOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_loading_def1)
				.showImageForEmptyUri(R.drawable.ic_loading_def1)
				.cacheInMemory(false).cacheOnDisc(true).build();
		mBgRoundedTopDisplayListener = new BgRoundedTopDisplayListener();
		mAnimateFirstDisplayListener = new AnimateFirstDisplayListener();
		Intent intent = getIntent();
		mParentCategory = (Category) intent.getSerializableExtra("GameCategory");
		isGameBox = intent.getBooleanExtra("IsGameBox", false);
		fromPush = intent.getBooleanExtra("fromPush", false);
		init();
		// mIsLoading is still false at this point, so the first page is always requested here.
		if (mIsLoading) {
			mListView.onRefreshComplete();
		} else {
			getColumn();
		}
	}

	/**
	 * Restarts paging: startPage is set to 0 and then pre-incremented, so pageNo is always 1.
	 * hasMorePage is reset so that loadMore works again after a refresh.
	 */
	private void getColumn() {
		mIsLoading = true;
		mParentCategory.startPage = 0;
		mParentCategory.hasMorePage = true;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("categoryid", mParentCategory.categoryID);
		params.put("pageNo", "" + (++mParentCategory.startPage));
		params.put("pageSize", "" + mParentCategory.perCount);
		boolean needRefresh = SharedPreferencesMgr
				.getNeedRefreshByNode(this, mParentCategory.categoryID);
		Task task = getCategoryAjax(Constant.Category.FRAGMENT_CATEGORY_AJAX, params,
				mParentCategory.categoryID, needRefresh, mParentCategory.startPage);
		task.execu();
		// arg2 of 100 tells handleMessage to clear the list before adding this page.
		task.arg2 = 100;
	}

	private void init() {
		isformService = this.getIntent().getBooleanExtra("formService", false);
		mIsFromNotification = getIntent().getBooleanExtra("fromNotification",
				false);
		mTitleBar = (TitleBar) this.findViewById(R.id.game_box_title_bar);
		mTitleBar.bindActivity(this);
		mTitleBar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the back area of the title bar reacts. A service launch restarts through
				// StartActivity when getLauncherState is false; any other launch just finishes.
				if (v.getId() == R.id.title_back_layout) {
					if (isformService) {
						if (CommonUtils.getLauncherState(GameBoxActivity.this)) {
							finish();
						} else {
							Intent intent = new Intent(GameBoxActivity.this,
									StartActivity.class);
							startActivity(intent);
							finish();
						}
					} else {
						finish();
					}
				}
			}
		});
		if (mIsFromNotification) {
			mTitleBar.setToMainActivity();
		}
		mTitleBar.setDisplayName(mParentCategory.categoryName);

		mHandler = new MyHandler<GameBoxActivity>(this);
		mListView = (MyNewListView) this.findViewById(R.id.game_box_list);
		// An empty View is added as the first header, ahead of the intro header.
		View headView = new View(GameBoxActivity.this);
		mListView.addHeaderView(headView);

		// PauseOnScrollListener pauses image loading during a fling but not during a normal
		// scroll, and passes scroll events on to the listener given here.
		mListView.setOnScrollListener(new PauseOnScrollListener(imageLoader,
				false, true, new OnScrollListener() {
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
					}

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// When scrolling stops, the adapter's progress updates are switched back
						// on, and the next page is loaded if the last row is visible. While
						// scrolling, progress updates are switched off.
						if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
							if (mListAdapter != null
									&& !mListAdapter.isUpdateProgress())
								mListAdapter.setUpdateProgress(true);

							if (view.getLastVisiblePosition() == view.getCount() - 1) {
								loadMore();
							}
						} else {
							if (mListAdapter != null
									&& mListAdapter.isUpdateProgress())
								mListAdapter.setUpdateProgress(false);
						}
					}
				}));
		mListAdapter = new GameBoxAdapter(GameBoxActivity.this,
				mListContentInfos, imageLoader, mOptions,
				mAnimateFirstDisplayListener, mListView);
		mListAdapter.setOnItemClickListener(columnOnClickListener);

		mListView.addHeaderView(setHeadView());
		mListView.setonRefreshListener(mOnRefreshListener);
		mListView.setAdapter(mListAdapter);
		mLoadingCtroller = (LoadingCtroller) this
				.findViewById(R.id.gamebox_loading_controller);
		// Reload resets the loading view and then acts like pull-to-refresh.
		mLoadingCtroller.setOnReloadListener(new OnReloadListener() {
			@Override
			public void onReload() {
				mLoadingCtroller.reload();
				if (mIsLoading) {
					mListView.onRefreshComplete();
				} else {
					getColumn();
				}
			}
		});
	}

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

	/**
	 * Inflates the intro header once and reuses it; it starts hidden so that an empty header takes
	 * no space.
	 */
	private View setHeadView() {
		if (mIntroView == null) {
			mIntroView = LayoutInflater.from(this)
					.inflate(R.layout.gamebox_list_headview, null);
			mIntroTitle = (TextView) mIntroView
					.findViewById(R.id.game_box_intro_title);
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
	 * Stops and removes the footer when the server reported no further page, the last known page
	 * has been reached, or a request is running. Example: with pageCount 3 and startPage 3 nothing
	 * is sent; with startPage 2 the footer is added, the list jumps to it, and page 3 is
	 * requested.
	 */
	private void loadMore() {
		Logg.i("==========loadmore==========>", mParentCategory.hasMorePage + " "
				+ mParentCategory.startPage + " " + mParentCategory.pageCount);
		if (!mParentCategory.hasMorePage || mParentCategory.startPage >= mParentCategory.pageCount || mIsLoading) {
			if (mFootView != null) {
				mListView.removeFooterView(mFootView);
			}
			return;
		}

		if (mFootView == null) {
			mFootView = LayoutInflater.from(GameBoxActivity.this).inflate(
					R.layout.content_load_more, null);
		}
		if (mListView.getFooterViewsCount() == 0) {
			mListView.addFooterView(mFootView);
			mListView.setSelection(mListView.getAdapter().getCount() - 1);
		}
		mIsLoading = true;

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("categoryid", mParentCategory.categoryID);
		params.put("pageNo", "" + (++mParentCategory.startPage));
		params.put("pageSize", "" + mParentCategory.perCount);
		boolean needRefresh = SharedPreferencesMgr
				.getNeedRefreshByNode(this, mParentCategory.categoryID);
		Task task = getCategoryAjax(Constant.Category.FRAGMENT_CATEGORY_AJAX, params,
				mParentCategory.categoryID, needRefresh, mParentCategory.startPage);
		task.execu();
		// arg2 of 200 marks a further page, so on failure handleMessage steps startPage back and
		// the same page can be requested again.
		task.arg2 = 200;
	}

	@Override
	void handleMessage(BaseFragmentActivity activity, Message msg) {
		Task task = (Task) msg.obj;
		// The refresh indicator is stopped for every result type.
		mListView.onRefreshComplete();
		if (task.type == Constant.Category.FRAGMENT_CATEGORY_AJAX) {
			// For pushed launches, each category result also queues a collection request for a
			// fixed category id; the COLLECTION branch below handles its result.
			if (fromPush) {
				boolean needRefresh = SharedPreferencesMgr
						.getNeedRefreshByNode(this, mParentCategory.categoryID);
				Task task2 = getCategory(Constant.MyGame.COLLECTION, "100142", needRefresh);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("categoryid", "100142");
				task2.params = params;
				task2.execu();
				task2.arg1 = 0;
			}
			if (task.isSuccess) {
				CategoryAjax resData = (CategoryAjax) task.resData;
				mParentCategory.totalCount = resData.count;
				if (resData.count > 0) {
					// pageCount assumes 10 items per page: a count of 25 gives ceil(2.5) = 3
					// pages, and a count of 0 gives 0.
					mParentCategory.pageCount = (int) Math.ceil((double) resData.count
							/ 10d);
				} else {
					mParentCategory.pageCount = 0;
				}
				mIntrotitle = mParentCategory.categoryName;
				mIntro = mParentCategory.categoryDesc;
				// A first-page result replaces the list; a further page is appended to it.
				if (task.arg2 == 100)
					mListContentInfos.clear();
				mListContentInfos.addAll(resData.categoryItems);
				if (isGameBox) {
					mIntroPic.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, Util.zoomInt(this, 113f)));
					imageLoader.displayImage(mParentCategory.iconPath, mIntroPic,
							mRoundCornerOptions, mBgRoundedTopDisplayListener);
					mIntroTitle.setText(mIntrotitle);
					mIntroPubdate.setText(DateUtil
							.getFormatDateByString2(mParentCategory.updateTime));
					mIntroText.setText(mIntro);
					mIntroView.setVisibility(View.VISIBLE);
				} else {
					if (mIntroView != null) {
						mListView.removeHeaderView(mIntroView);
					}
				}
				mListAdapter.notifyDataSetChanged();
				// An empty page shows the no-data view and stops paging; a page with fewer than 10
				// items also counts as the last one.
				if (resData.categoryItems.size() == 0) {
					mLoadingCtroller.noData();
					mParentCategory.hasMorePage = false;
				} else {
					if (resData.categoryItems.size() < 10)
						mParentCategory.hasMorePage = false;
					mListView.setVisibility(View.VISIBLE);
					mLoadingCtroller.success();
				}
			} else {
				if (task.arg2 == 200)
					mParentCategory.startPage--;
				// On failure the no-data view is shown, while items already in mListContentInfos
				// stay in the list.
				mLoadingCtroller.noData();
			}
			if (mFootView != null) {
				mListView.removeFooterView(mFootView);
			}
			// Cleared only here, so a category result of any outcome lets the next refresh or
			// load-more start.
			mIsLoading = false;
		} else if (task.type == Constant.Column.FRAGMENT_CATALOG_MORE) {
			if (task.isSuccess) {
				// Appends the page's content list and takes pageCount from the result, then drops
				// the footer.
				Category resData = (Category) task.resData;
				mParentCategory.pageCount = resData.pageCount;
				mListContentInfos.addAll(resData.contentList);
				mListAdapter.notifyDataSetChanged();
				if (mFootView != null) {
					mListView.removeFooterView(mFootView);
				}
			}
		} else if (task.type == Constant.MyGame.COLLECTION) {
			if (task.isSuccess) {
				// Finds the entry whose id matches the category on display and fills the intro
				// header and the title bar from it. The first match wins, and a missing or empty
				// list leaves the header unchanged.
				Category resData = (Category) task.resData;
				List<Category> categorys = resData.categoryList;
				if (categorys == null || categorys.isEmpty())
					return;
				for (Category info : categorys) {
					if (info.categoryID.equals(mParentCategory.categoryID)) {
						mIntroPic.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, Util.zoomInt(this, 113f)));
						imageLoader.displayImage(info.iconPath, mIntroPic,
								mRoundCornerOptions, mBgRoundedTopDisplayListener);
						mIntroTitle.setText(info.categoryName);
						mTitleBar.setDisplayName(info.categoryName);
						mIntroPubdate.setText(DateUtil
								.getFormatDateByString2(info.updateTime));
						mIntroText.setText(info.categoryDesc);
						mIntroView.setVisibility(View.VISIBLE);
						break;
					}
				}
			}
		}
	}

	/**
	 * Puts the first character of tips in a larger orange font after six non-breaking spaces and
	 * appends the rest unchanged; for "abc" the styled part is "a" and "bc" follows. Empty input
	 * gives an empty string.
	 */
	private String getTips(String tips) {
		String html = "";
		if (tips.length() > 0) {
			String temp = tips.substring(0, 1);
			html = "<font color='#ffb400'><big>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
					+ temp
					+ "</big></font>"
					+ tips.substring(1, tips.length());
		}
		return html;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back from a service launch goes through StartActivity unless getLauncherState is true;
		// back from a notification opens MainActivity2 first. The back key is consumed in every
		// case.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isformService) {
				if (CommonUtils.getLauncherState(this)) {
					finish();
				} else {
					Intent intent = new Intent(GameBoxActivity.this,
							StartActivity.class);
					startActivity(intent);
					finish();
				}
			} else {
				if (mIsFromNotification) {
					Intent intent = new Intent(this, MainActivity2.class);
					startActivity(intent);
				}
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the visible rows from the current list data each time the activity returns to
		// the foreground.
		if (mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		}
	}
}
