/*
 * Fills a column page made of a pull-to-refresh list whose header holds a looping ad carousel and
 * a 3- or 4-cell shortcut grid. All three are filled by asynchronous tasks issued through the
 * hosting BaseColumnActivity. onCreate reads the parent category and position, and onCreateView
 * followed by onActivityCreated wire the views and seed the grid. Each request result comes back
 * through onDataCallback, which switches on the task type: a featured response selects the list
 * module and the ad module and triggers a banner request through mBannerHandler, and the banner
 * response rebuilds the carousel pages and may overwrite grid cells. Paging state lives on
 * mCategory and in mCount and is shared between loadMore and the AJAX branch of onDataCallback.
 */
package com.pellenia.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pellenia.R;
import com.pellenia.activity.BaseColumnActivity;
import com.pellenia.adapter.FragmentStyle0_GridAdapter;
import com.pellenia.adapter.FragmentStyle0_ListAdapter;
import com.pellenia.base.Constant;
import com.pellenia.bean.Category;
import com.pellenia.bean.CategoryAjax;
import com.pellenia.bean.ColumnObject;
import com.pellenia.bean.ContentInfo;
import com.pellenia.controller.Task;
import com.pellenia.task.QueryServiceTask;
import com.pellenia.ui.component.AdScrollView;
import com.pellenia.ui.component.LoadingBar;
import com.pellenia.ui.component.LoadingCtroller;
import com.pellenia.ui.component.MyNewListView;
import com.pellenia.ui.component.PageStateSmallView;
import com.pellenia.ui.component.PagerContainer;
import com.pellenia.ui.component.RecycingBitmapDisplayer;
import com.pellenia.util.SharedPreferencesMgr;
import com.pellenia.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.seldenia.layou.BootApp;
import com.seldenia.logger.Logg;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * 类描述：桌面分类样式0
 *
 */
public class Fragment_DisplayStyle00 extends BaseFragment {
	private final static String TAG = Fragment_DisplayStyle00.class.getSimpleName();

	/**
	 * Set only in onActivityCreated and only when the host is a BaseColumnActivity; the request,
	 * click and listener paths below all go through it.
	 */
	private BaseColumnActivity mActivity;

	/** 热门推荐 */
	private MyNewListView mListView;
	/**
	 * Taken from the base fragment's tag in onCreate and replaced by the category object returned
	 * by each successful featured request; its categoryID keys the featured requests.
	 */
	private Category mParentCategory;
	/**
	 * The list module picked from the featured response; it carries the paging counters that
	 * loadMore reads and the AJAX callback updates. It stays null until a featured response
	 * contains a list module, and while it is null loadMore only removes the footer.
	 */
	private Category mCategory;
	private FragmentStyle0_ListAdapter mListAdapter;

	/**
	 * Backing list handed once to mListAdapter, so it is cleared and refilled in place, never
	 * replaced by a new list.
	 */
	private ArrayList<ContentInfo> mListContentInfos;

	/** 精品推荐 */
	private ArrayList<ContentInfo> mContentInfos = new ArrayList<ContentInfo>();

	/** 不同风格，风格0排版用来描述那张图显示 */
	private int mPosition;

	/** 图片加载参数 */
	private DisplayImageOptions mOptions;

	/** 精品推荐 mAdLayout */
	private View mAdLayout;

	/** 广告轮播 */
	private AdScrollView mAdScrollView;

	private FragmentStyle0_GridAdapter mGridAdapter;

	/** 广告加载状态 */
	private LoadingCtroller mAdLoadingCtroller;

	/**
	 * Loading state of the list area, separate from the carousel's mAdLoadingCtroller; its reload
	 * action re-issues the featured request.
	 */
	private LoadingCtroller mLoadingCtroller;

	/**
	 * Grid cells in display order. The order fixes which cell replaceGridCell addresses, and the
	 * VIP cell is present only when VIP is enabled.
	 */
	private ArrayList<ColumnObject> mGridColumnObjects;
	/**
	 * Optional leading carousel page built from the ad module of the featured response; the banner
	 * callback puts it first when it is set.
	 */
	private ColumnObject mBannerColumnObject;

	/**
	 * Pages handed to the carousel; cleared and rebuilt on each successful banner response.
	 */
	private ArrayList<ColumnObject> mBannerColumnObjects;

	/**
	 * Load-more footer, inflated on demand and set back to null after removal, so the next
	 * loadMore inflates a fresh one.
	 */
	private View mFootView;

	/** 图片异步加载器 */
	private ImageLoader mImageLoader;
	/**
	 * Options for the grid cells: placeholder for loading and empty URIs, recycling displayer,
	 * memory and disc cache, without the rounding and RGB_565 decoding of mOptions.
	 */
	private DisplayImageOptions mRoundCornerOptions;
	private AnimateFirstDisplayListener mAnimateFirstDisplayListener;
	/** 广告的分页状态 */
	private PageStateSmallView pageStateSmallView;

	/**
	 * Ad module remembered only in the old banner format, so onFrameResume can resend the banner
	 * request while the carousel is still empty.
	 */
	private Category mBannerCategory;

	/**
	 * Read once when the fragment is created. True selects the fixed banner node 3001 and
	 * content-based pages; false selects a per-category banner request and column-based pages.
	 */
	private boolean mIsNewBanner = BootApp.BANNER_STATE_FLAG;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logg.i(TAG, "---onCreate--");
		// 初始化mListContentInfos
		if (mListContentInfos == null) {
			mListContentInfos = new ArrayList<ContentInfo>();
		}
		// 初始化mGridColumnObjects
		if (mGridColumnObjects == null) {
			mGridColumnObjects = new ArrayList<ColumnObject>();
		}
		// 初始化mBannerColumnObjects
		if (mBannerColumnObjects == null) {
			mBannerColumnObjects = new ArrayList<ColumnObject>();
		}

		// Both values come from base-class fields; mPosition stays 0 when arg1 is null and is
		// copied into arg1 of the tasks issued below.
		mParentCategory = (Category) tag;

		if (arg1 != null) {
			mPosition = (Integer) arg1;
		}

		// List thumbnails: rounded with radius 10, subsampled by an integer factor, decoded as
		// RGB_565 and cached in memory and on disc; the same placeholder is shown while loading
		// and for an empty URI.
		mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_loading_def)
				.showImageForEmptyUri(R.drawable.ic_loading_def).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(10)).cacheInMemory(true).cacheOnDisc(true).build();

		mRoundCornerOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_loading_def1)
				.showImageForEmptyUri(R.drawable.ic_loading_def1).displayer(new RecycingBitmapDisplayer()).cacheInMemory(true)
				.cacheOnDisc(true).build();

		mAnimateFirstDisplayListener = new AnimateFirstDisplayListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logg.i(TAG, "---onCreateView--");
		// With a null root the attach flag has no effect, so the inflated layout's own root is
		// returned.
		View view = inflater.inflate(R.layout.fragment_display_style0, null, true);
		mListView = (MyNewListView) view.findViewById(R.id.list);
		// An empty view goes in first, so the ad layout is the second header and the list's
		// positions include both header rows before the adapter items.
		mListView.addHeaderView(new View(view.getContext()));
		mListView.addHeaderView(setupAdLayout(inflater));

		mListView.setonRefreshListener(mOnRefreshListener);

		mLoadingCtroller = (LoadingCtroller) view.findViewById(R.id.list_loading_controller);
		mLoadingCtroller.setOnReloadListener(new LoadingCtroller.OnReloadListener() {

			@Override
			public void onReload() {
				mLoadingCtroller.reload();
				// Same request as pull-to-refresh: the stored need-refresh flag of the parent node
				// is passed on, and the result returns to onDataCallback as a featured task.
				boolean needRefresh = SharedPreferencesMgr.getNeedRefreshByNode(mActivity, mParentCategory.categoryID);
				Task task = mActivity.getCategory(Constant.Category.FRAGMENT_CATEGORY_FEATURED, mParentCategory.categoryID,
						needRefresh);
				task.params.put("categoryid", mParentCategory.categoryID);
				task.arg1 = mPosition;
				task.execu();
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logg.i(TAG, "---onActivityCreated--");
		// Everything below needs a BaseColumnActivity host; with any other host mActivity and
		// mImageLoader stay null and the grid is never set up.
		if (getActivity() instanceof BaseColumnActivity) {
			mActivity = (BaseColumnActivity) getActivity();
			// 获得异步图片加载器
			mImageLoader = mActivity.imageLoader;
			// Image loading is paused only during a fling, not during a touch scroll, and each
			// scroll event is passed on to the inner listener.
			mListView.setOnScrollListener(new PauseOnScrollListener(mImageLoader, false, true,
					new AbsListView.OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {
							// At rest the adapter is allowed to update its progress views, while
							// scrolling it is not; the flag is only flipped when it differs.
							if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
								if (mListAdapter != null && !mListAdapter.isUpdateProgress()) {
									mListAdapter.setUpdateProgress(true);
								}
								// The last row counts headers and the footer too; reaching it asks
								// for the next page, but only while the network is connected.
								if (view.getLastVisiblePosition() == view.getCount() - 1) {
									if (BootApp.netIsConnect()) {
										loadMore();
									}
								}
							} else {
								if (mListAdapter != null && mListAdapter.isUpdateProgress()) {
									mListAdapter.setUpdateProgress(false);
								}
							}
						}

						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						}
					}));

			// The grid lives inside the ad header, so setupAdLayout must have run in onCreateView
			// before this lookup.
			GridView gridView = (GridView) mAdLayout.findViewById(R.id.recommand_grid);
			
			// 启用VIP时显示4列，否则3列
			if(Constant.isVipEnable()){
				gridView.setNumColumns(4);
			} else {
				gridView.setNumColumns(3);
			}
			
			// The adapter is created once and set on each new grid. Cells are added only while the
			// list the adapter holds is still empty.
			if (mGridAdapter == null) {
				mGridAdapter = new FragmentStyle0_GridAdapter(mActivity, mGridColumnObjects, mParentCategory, mImageLoader,
						mRoundCornerOptions, mAnimateFirstDisplayListener);
			}
			gridView.setAdapter(mGridAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The clicked position indexes the same list the adapter was given.
					ColumnObject gridColumn = mGridColumnObjects.get(position);
					mActivity.openColumnObject(gridColumn);
				}
			});
			// Seeding runs once; when the views are rebuilt, the existing cells, including any
			// replaced by banner data, are kept.
			if (!mGridColumnObjects.isEmpty()) {
				return;
			}

			// Each cell takes the srcImages and bgImages entries of its slot, with the icon
			// resource id passed as a decimal string; type 1 cells carry a Category, type 3 cells
			// carry none.
			ColumnObject cObject1 = new ColumnObject("1001125", getString(R.string.color_piece1), 1, new Category(
					"1001125", getString(R.string.color_piece1)), String.valueOf(srcImages[0]), bgImages[0], false);
			mGridColumnObjects.add(cObject1);

			if(Constant.isVipEnable()){
				ColumnObject cObject2 = new ColumnObject("vipclub", getString(R.string.color_piece2), 3, null, String.valueOf(srcImages[1]), bgImages[1],
						false);
				mGridColumnObjects.add(cObject2);
			}

			ColumnObject cObject3 = new ColumnObject("1001123", getString(R.string.color_piece3), 1, new Category("1001123",
					getString(R.string.color_piece3)), String.valueOf(srcImages[2]), bgImages[2], false);
			mGridColumnObjects.add(cObject3);

			ColumnObject cObject4 = new ColumnObject("collection", getString(R.string.color_piece4), 3, null, String.valueOf(srcImages[3]), bgImages[3],
					false);
			mGridColumnObjects.add(cObject4);
		}
	}
	/**
	 * 加载精品推荐中的广告布局
	 * */
	private View setupAdLayout(LayoutInflater inflater) {
		// Kept in a field because onActivityCreated and the banner callbacks look up the grid,
		// page indicator and ad area inside it.
		mAdLayout = inflater.inflate(R.layout.component_ad_layout, null, true);
		PagerContainer adContainer = (PagerContainer) mAdLayout.findViewById(R.id.ad_container);
		// The arithmetic treats the first and last pager items as wrap-around copies: with 5
		// items, page 0 jumps to item 3 with indicator 2, page 4 jumps to item 1 with indicator 0,
		// and page 2 shows indicator 1.
		adContainer.setOnPageSelectedListener(new PagerContainer.OnPageSelectedListener() {
			@Override
			public void onSelected(int page) {
				// Looked up on every page change and kept in the field that the banner callbacks
				// also fill.
				pageStateSmallView = (PageStateSmallView) mAdLayout
						.findViewById(R.id.ad_page_state);
				ArrayList<ColumnObject> datas = mAdScrollView.getBindColumnDatas();
				if (page == 0) {
					mAdScrollView.setCurrentItem(datas.size() - 2, false);
					pageStateSmallView.setSelected(datas.size() - 3);
				} else if (page == datas.size() - 1) {
					mAdScrollView.setCurrentItem(1, false);
					pageStateSmallView.setSelected(0);
				} else {
					pageStateSmallView.setSelected(page - 1);
				}
			}
		});
		// The carousel is the pager held by the container, so onSelected above reports positions
		// of this pager.
		mAdScrollView = (AdScrollView) adContainer.getViewPager();
		// 广告加载状态
		mAdLoadingCtroller = (LoadingCtroller) mAdLayout.findViewById(R.id.ad_loading);
		// 广告的加载监听
		mAdLoadingCtroller.setOnReloadListener(new LoadingCtroller.OnReloadListener() {

			@Override
			public void onReload() {

			}
		});
		return mAdLayout;
	}

	/**
	 * Requests the next page of the list module, shows a footer spinner while it loads, and hands
	 * the result to the AJAX branch of onDataCallback.
	 */
	private void loadMore() {
		// Example: startPage 1 with pageCount 3 passes and asks for page 2; once startPage reaches
		// pageCount, the footer is removed instead.
		if (mCategory != null && mCategory.hasMorePage && mCategory.startPage < mCategory.pageCount) {
			if (mFootView == null) {
				mFootView = LinearLayout.inflate(getActivity(), R.layout.catalog_load_more, null);
			}
			// The footer is added only once, and the list jumps to its last row so the spinner is
			// visible.
			if (mListView.getFooterViewsCount() == 0) {
				mListView.addFooterView(mFootView);
				mListView.setSelection(mListView.getAdapter().getCount() - 1);
			}
			// mCount is -1 until the first AJAX answer, so the first load-more always sends; after
			// that it sends only when the total exceeds one page of 10.
			if (mCount > 10 || mCount == -1) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("categoryid", mCategory.categoryID);
				// Pre-increments startPage so the request names the next page; a failed AJAX
				// callback decrements it again.
				params.put("pageNo", "" + ++mCategory.startPage);
				params.put("pageSize", "" + mCategory.perCount);
				boolean needRefresh = SharedPreferencesMgr.getNeedRefreshByNode(mActivity, mCategory.categoryID);
				Task task = mActivity.getCategoryAjax(Constant.Category.FRAGMENT_CATEGORY_AJAX, params, mCategory.categoryID, needRefresh,
						mCategory.startPage);
				task.arg1 = mPosition;
				task.execu();
			}
		} else {
			if (mFootView != null) {
				mListView.removeFooterView(mFootView);
			}
		}
	}

	/**
	 * Total item count from the last AJAX answer; -1 means no answer has arrived yet.
	 */
	private int mCount = -1;

	@Override
	void handleMessage(BaseFragment fragment, Message msg) {
		super.handleMessage(fragment, msg);
		Logg.i("Fragment", "----00---handleMessage---000");
	}

	/**
	 * Pull-to-refresh: re-requests the featured category of the parent node, and onDataCallback
	 * ends the refresh animation when the answer arrives, on success or failure.
	 */
	private MyNewListView.OnRefreshListener mOnRefreshListener = new MyNewListView.OnRefreshListener() {
		public void onRefresh() {
			Logg.i("Fragment_DisplayStyle00", "----setOnRefreshListener----begin");
			boolean needRefresh = SharedPreferencesMgr.getNeedRefreshByNode(mActivity, mParentCategory.categoryID);
			Task task = mActivity.getCategory(Constant.Category.FRAGMENT_CATEGORY_FEATURED, mParentCategory.categoryID,
					needRefresh);
			task.params.put("categoryid", mParentCategory.categoryID);
			task.arg1 = mPosition;
			task.execu();
		};
	};

	/**
	 * Indexed by grid slot: 0 must-have, 1 VIP, 2 online, 3 collection; srcImages keeps the same
	 * order.
	 */
	private int[] bgImages = { R.drawable.box_bg_musthave, R.drawable.box_bg_vip, R.drawable.box_bg_online,
			R.drawable.box_bg_collection };

	private int[] srcImages = { R.drawable.box_must_have, R.drawable.box_vip, R.drawable.box_online,
			R.drawable.box_collection };

	/** Replaces the cell of a fixed slot. Without VIP there is no VIP cell and later slots sit one lower. */
	private void replaceGridCell(int slot, ColumnObject cObject) {
		// Example: with VIP, slot 3 replaces index 3; without VIP the list holds three cells, slot
		// 2 maps to index 1, slot 3 to index 2, and slot 1 is dropped. Slot 0 maps to index 0 in
		// both cases.
		int index = slot;
		if (!Constant.isVipEnable() && slot > 0) {
			if (slot == 1) {
				return;
			}
			index = slot - 1;
		}
		// Needs the cells seeded in onActivityCreated, since remove on an empty list throws
		// IndexOutOfBoundsException; remove followed by add at the same index keeps size and
		// order.
		mGridColumnObjects.remove(index);
		mGridColumnObjects.add(index, cObject);
	}

	/**
	 * Created without a Looper, so messages run on the looper of the thread that builds the
	 * fragment and each request is issued in a later message, after the sending code has returned.
	 */
	private Handler mBannerHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			// 100 carries the ad module category in obj, while 101 uses the fixed node 3001; both
			// answers come back as banner tasks.
			if (what == 100) {
				Category category = (Category) msg.obj;
				Logg.i(TAG, "banner begin...categoryID：" + category.categoryID);
				boolean needRefresh = SharedPreferencesMgr.getNeedRefreshByNode(mActivity, category.categoryID);
				Task temptask = mActivity.getCategory(Constant.Category.FRAGMENT_CATEGORY_BANNER, category.categoryID,
						needRefresh);
				temptask.params.put("categoryid", category.categoryID);
				temptask.arg1 = mPosition;
				temptask.execu();
			} else if (what == 101) {
				Logg.i(TAG, " mBannerHandler 3001 begin...");
				String bannerCategoryID = "3001";
				boolean needRefresh = SharedPreferencesMgr.getNeedRefreshByNode(mActivity, bannerCategoryID);
				Task temptask = mActivity.getCategory(Constant.Category.FRAGMENT_CATEGORY_BANNER, bannerCategoryID,
						needRefresh);
				temptask.params.put("categoryid", bannerCategoryID);
				temptask.arg1 = mPosition;
				temptask.execu();
			}
		};
	};

	@SuppressLint("HandlerLeak")
	@Override
	public void onDataCallback(Task task) {
		Logg.i("Fragment", "----00---onDataCallback---");
		// Answer to a loadMore request: updates the total, the page count and the list rows.
		if (task.type == Constant.Category.FRAGMENT_CATEGORY_AJAX) {
			if (task.isSuccess) {
				CategoryAjax resData = (CategoryAjax) task.resData;
				mCount = resData.count;
				mCategory.totalCount = mCount;
				if (mCount > 0) {
					// Pages hold 10 items: a count of 25 gives ceil(2.5) = 3 pages, and a count of
					// 0 or less gives 0, which stops loadMore.
					mCategory.pageCount = (int) Math.ceil(((double) mCount) / 10.0);
				} else {
					mCategory.pageCount = 0;
				}
				// A total of one page or less leaves nothing more to load; the footer's loading
				// bar is stopped before the footer is dropped.
				if (mCount <= 10) {
					if (mFootView != null) {
						mListView.removeFooterView(mFootView);
						LoadingBar loadingBar = (LoadingBar) mFootView.findViewById(R.id.foot_loading);
						loadingBar.stopAndClear();
						mFootView = null;
					}
					mParentCategory.hasMorePage = false;
				} else {
					// mContentInfos keeps only the latest page, while the list accumulates pages
					// in mListContentInfos.
					mContentInfos = resData.categoryItems;
					if (mContentInfos != null && mContentInfos.size() > 0) {
						// The adapter is created here only if no featured response has created it
						// yet.
						if (mListAdapter == null) {
							mListAdapter = new FragmentStyle0_ListAdapter(mActivity, mListContentInfos, mCategory, mImageLoader,
									mOptions, mAnimateFirstDisplayListener, mListView);
							mListAdapter.setOnItemClickListener(mActivity.columnOnClickListener);
							mListView.setAdapter(mListAdapter);
						}
						mListContentInfos.addAll(resData.categoryItems);
						mListAdapter.notifyDataSetChanged();
						if (mFootView != null) {
							mListView.removeFooterView(mFootView);
							LoadingBar loadingBar = (LoadingBar) mFootView.findViewById(R.id.foot_loading);
							loadingBar.stopAndClear();
							mFootView = null;
						}
					} else {
						mParentCategory.hasMorePage = false;
					}

					mLoadingCtroller.success();
					// The base state is set to 2 together with success here and to 3 together with
					// failure below.
					setNetInitState(2);
				}
			} else {
				// Undoes the pre-increment from loadMore, so the same page is asked for again on
				// the next scroll to the end.
				mCategory.startPage--;
				setNetInitState(3);
				mLoadingCtroller.fail();
			}
		} else if (task.type == Constant.Category.FRAGMENT_CATEGORY_FEATURED) {// 热门推荐页面回调
			// Ends the pull-to-refresh animation before the success check, so a failed request
			// also stops it.
			mListView.onRefreshComplete();
			Logg.i("Fragment_DisplayStyle00", "-----FRAGMENT_CATEGORY---begin");
			if (task.isSuccess) {// 请求热门推荐页面成功
				Category resData = (Category) task.resData;
				mParentCategory = resData;// 存储热门推荐返回的对象				
				ArrayList<Category> categorys = resData.childrens;
				// In the new format the banner request is posted once per featured response,
				// before the children are scanned.
				if(mIsNewBanner){
					Message message = new Message();
					message.what = 101;
					mBannerHandler.sendMessage(message);
				}
				for (Category category : categorys) {// 遍历下面的子模块

					// syncType 2 with showType 2 marks the ad module and showType 3 the list
					// module; other children are ignored, and if several match, the last one wins
					// for mBannerColumnObject and mCategory.
					if (category.categorySyncType == 2 && category.contentShowType == 2) {// 广告模块
						if (!mIsNewBanner) {
							// Remembered so onFrameResume can resend this banner request if the
							// carousel is still empty.
							mBannerCategory = category;
							Message message = new Message();
							message.what = 100;
							message.obj = category;
							mBannerHandler.sendMessage(message);
							mBannerColumnObject = new ColumnObject("vipclub", category.categoryName, 3, category);
						} else {
							// New format: the ad module's icon is wrapped in a ContentInfo with
							// link type "10012" and becomes a type 2 column, the first carousel
							// page of the banner callback.
							ContentInfo contentInfo = new ContentInfo();
							contentInfo.adLinkType = "10012";
							contentInfo.glaringIconPath = category.iconPath;
							mBannerColumnObject = new ColumnObject(category.categoryID, category.categoryName, 2, contentInfo);

						}

					} else if (category.categorySyncType == 2 && category.contentShowType == 3) { // 列表内容模块
						// The adapter is created with the first list module only; later responses
						// only replace the rows.
						if (mListAdapter == null) {
							mListAdapter = new FragmentStyle0_ListAdapter(mActivity, mListContentInfos, category, mImageLoader,
									mOptions, mAnimateFirstDisplayListener, mListView);
							mListAdapter.setOnItemClickListener(mActivity.columnOnClickListener);
							mListView.setAdapter(mListAdapter);
						}
						mCategory = category;
						// With no rows the list keeps its previous rows and paging is closed.
						if (category.contentList == null || category.contentList.size() == 0) {
							mAdLoadingCtroller.noData();
							mCategory.hasMorePage = false;
						} else {
							// This response holds the first page, so the rows replace the old ones
							// instead of being appended.
							if (mListContentInfos != null) {
								mListContentInfos.clear();
							}
							mListContentInfos.addAll(category.contentList);
							mListAdapter.notifyDataSetChanged();
							mLoadingCtroller.success();
							setNetInitState(2);

							// 是否判断为最后一页
							if (category.contentList.size() < 10) {

								mCategory.hasMorePage = false;

								if (mFootView != null) {
									mListView.removeFooterView(mFootView);
									LoadingBar loadingBar = (LoadingBar) mFootView.findViewById(R.id.foot_loading);
									loadingBar.stopAndClear();
									mFootView = null;
								}
							} else {
								// A full first page assumes at least one more: pageCount 2 lets
								// loadMore pass its check until the AJAX answer sets the real
								// count.
								mCategory.pageCount = 2;
							}

							// Counts the first page as loaded, so loadMore's pre-increment asks
							// for the page after it.
							mCategory.startPage++;
						}
					}
				}
			} else {
				setNetInitState(3);
				mLoadingCtroller.fail();
			}
		} else if (task.type == Constant.Category.FRAGMENT_CATEGORY_BANNER) {// 控制台数据回调
			Logg.i(TAG, "banner end...");
			// A failed banner request changes nothing; the carousel keeps its current pages.
			if (task.isSuccess) {// 控制台获取数据成功
				Logg.i(TAG, "banner end...000...");
				Category resData = (Category) task.resData;// 获取控制台解析的对象
				if (mBannerColumnObjects != null) {
					mBannerColumnObjects.clear();
				}
				// The leading page from the featured response, when set, goes before the pages of
				// this response.
				if (mBannerColumnObject != null) {
					mBannerColumnObjects.add(mBannerColumnObject);// vip包月文本信息
				}
				if (mIsNewBanner) {
					String bannerCategoryID = null;
					for (Category cCategory : resData.childrens) {// 遍历控制台下面的子模块
						// Only showType 11 children are read; their categoryID picks whether they
						// supply carousel pages (30011) or replace one grid cell (30013 to 30016).
						if (cCategory.categorySyncType == 2 && cCategory.contentShowType == 11) {
							ArrayList<ContentInfo> contentInfos = cCategory.contentList;// 获取子模块中的内容列表
							// 先处理vip包月新版左右滑动
							bannerCategoryID = "30011";
							if (bannerCategoryID.equals(cCategory.categoryID)) {
								if (contentInfos != null) {
									for (ContentInfo contentInfo : contentInfos) {// 遍历子模块里面的内容列表
										// Each page carries the id and name of the child category
										// it came from.
										contentInfo.categoryID = cCategory.categoryID;
										contentInfo.categoryName = cCategory.categoryName;
										ColumnObject cObject = new ColumnObject(contentInfo.contentCode, contentInfo.contentName,
												2, contentInfo);
										mBannerColumnObjects.add(cObject);
									}
								}
								continue;
							}

							// 再处理30013至30016，替换对应位置的格子
							bannerCategoryID = "30013";
							if (bannerCategoryID.equals(cCategory.categoryID)) {
								// Only the first item is used. It takes the fixed grid slot of its
								// background image: 30013 must-have, 30014 VIP, 30015 online and
								// 30016 collection. Without VIP there is no VIP cell to replace.
								if (contentInfos != null && !contentInfos.isEmpty() && contentInfos.size() >= 1) {
									// 只取第一个
									ContentInfo contentInfo = contentInfos.get(0);
									// The cell uses briefDesc as both id and name, the node number
									// as its type, glaringIconPath as its image and the slot's
									// background; slot 0 is index 0 with or without VIP, so it is
									// replaced directly.
									ColumnObject cObject = new ColumnObject(contentInfo.briefDesc, contentInfo.briefDesc,
											30013, contentInfo, contentInfo.glaringIconPath, bgImages[0], true);
									mGridColumnObjects.remove(0);
									mGridColumnObjects.add(0, cObject);
								}
								continue;
							}

							bannerCategoryID = "30014";
							if (bannerCategoryID.equals(cCategory.categoryID)) {
								if (contentInfos != null && !contentInfos.isEmpty() && contentInfos.size() >= 1) {
									// 只取第一个
									ContentInfo contentInfo = contentInfos.get(0);
									ColumnObject cObject = new ColumnObject(contentInfo.briefDesc, contentInfo.briefDesc,
											30014, contentInfo, contentInfo.glaringIconPath, bgImages[1], true);
									// Without VIP this call returns without a change, since the
									// VIP cell does not exist.
									replaceGridCell(1, cObject);
								}
								continue;
							}

							bannerCategoryID = "30015";
							if (bannerCategoryID.equals(cCategory.categoryID)) {
								if (contentInfos != null && !contentInfos.isEmpty() && contentInfos.size() >= 1) {
									// 只取第一个
									ContentInfo contentInfo = contentInfos.get(0);
									ColumnObject cObject = new ColumnObject(contentInfo.briefDesc, contentInfo.briefDesc,
											30015, contentInfo, contentInfo.glaringIconPath, bgImages[2], true);
									replaceGridCell(2, cObject);
								}
								continue;
							}

							bannerCategoryID = "30016";
							if (bannerCategoryID.equals(cCategory.categoryID)) {
								if (contentInfos != null && !contentInfos.isEmpty() && contentInfos.size() >= 1) {
									// 只取第一个
									ContentInfo contentInfo = contentInfos.get(0);
									ColumnObject cObject = new ColumnObject(contentInfo.briefDesc, contentInfo.briefDesc,
											30016, contentInfo, contentInfo.glaringIconPath, bgImages[3], true);
									replaceGridCell(3, cObject);
								}
								continue;
							}
						}
					}
				} else {
					for (Category category : resData.childrens) {
					}
					// Old format: every content item of the banner response becomes a type 2 page.
					for (ContentInfo cInfo : resData.contentList) {
						ColumnObject cObject = new ColumnObject(cInfo.contentCode, cInfo.contentName, 2, cInfo);
						mBannerColumnObjects.add(cObject);
					}
				}
				mAdScrollView.setImageLoader(mImageLoader);
				if(mIsNewBanner){
					// The click listener follows the banner format, since new-format pages wrap
					// ContentInfo objects.
					mAdScrollView.setOnItemClickListener(mActivity.bannerContentOnClickListener);
				} else {
					mAdScrollView.setOnItemClickListener(mActivity.columnObjectOnClickListener);
				}
				
				// Still null if no page change has happened yet.
				if (pageStateSmallView == null) {
					pageStateSmallView = (PageStateSmallView) mAdLayout
							.findViewById(R.id.ad_page_state);
				}
				pageStateSmallView.addPages(mBannerColumnObjects.size(), 0);
				mAdScrollView.addAdColumns(mBannerColumnObjects);

				// With more than one page the carousel starts at item 1, which the onSelected
				// arithmetic maps to indicator 0; a single page stays where it is.
				if (pageStateSmallView.getTotalPages() > 1) {
					mAdScrollView.setCurrentItem(1);
					pageStateSmallView.setSelected(0);
				} else {
					pageStateSmallView.setSelected(0);
				}

				if (mBannerColumnObjects.size() > 0) {
					mAdLoadingCtroller.success();
					RelativeLayout ad = (RelativeLayout) mAdLayout.findViewById(R.id.ad_content);
					ad.setVisibility(View.VISIBLE);
					// The ad area is shown with a height of 128 passed through Util.zoomInt.
					ad.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, Util.zoomInt(mActivity, 128)));

				} else {
					mAdLoadingCtroller.noData();
				}

			}
		} else if (task.type == Constant.Category.FRAGMENT_CATEGORY_NEW_BANNER) {// 新版排版控制台信息
			// Same parsing as the new-format banner branch, but with no leading page from the
			// featured response and with the content click listener in every case.
			Logg.i(TAG, "handMessage FRAGMENT_CATEGORY_NEW_BANNER ");
			if (task.isSuccess) {
				Category resData = (Category) task.resData;
				if (mBannerColumnObjects != null) {
					mBannerColumnObjects.clear();
				}

				// 过滤左右滑动的banner
				for (Category cCategory : resData.childrens) {
					if (cCategory.categorySyncType == 2 && cCategory.contentShowType == 11) {
						ArrayList<ContentInfo> contentInfos = cCategory.contentList;

						// 先处理vip包月新版左右滑动
						String bannerCategoryID = "30011";
						if (bannerCategoryID.equals(cCategory.categoryID)) {
							if (contentInfos != null) {
								for (ContentInfo contentInfo : contentInfos) {

									contentInfo.categoryID = cCategory.categoryID;
									contentInfo.categoryName = cCategory.categoryName;

									ColumnObject cObject = new ColumnObject(contentInfo.contentCode, contentInfo.contentName,
											2, contentInfo);
									mBannerColumnObjects.add(cObject);
								}
							}
							continue;
						}

						// 再处理30013至30016，替换对应位置的格子
						bannerCategoryID = "30013";
						if (bannerCategoryID.equals(cCategory.categoryID)) {
							if (contentInfos != null && !contentInfos.isEmpty() && contentInfos.size() >= 1) {
								// 只取第一个
								ContentInfo contentInfo = contentInfos.get(0);
								ColumnObject cObject = new ColumnObject(contentInfo.briefDesc, contentInfo.briefDesc, 30013,
										contentInfo, contentInfo.glaringIconPath, bgImages[0], true);
								// Slot 0 is index 0 in both grid layouts, so it is replaced
								// without replaceGridCell.
								mGridColumnObjects.remove(0);
								mGridColumnObjects.add(0, cObject);
							}
							continue;
						}

						bannerCategoryID = "30014";
						if (bannerCategoryID.equals(cCategory.categoryID)) {
							if (contentInfos != null && !contentInfos.isEmpty() && contentInfos.size() >= 1) {
								// 只取第一个
								ContentInfo contentInfo = contentInfos.get(0);
								ColumnObject cObject = new ColumnObject(contentInfo.briefDesc, contentInfo.briefDesc, 30014,
										contentInfo, contentInfo.glaringIconPath, bgImages[1], true);
								// Without VIP this call returns without a change.
								replaceGridCell(1, cObject);
							}
							continue;
						}

						bannerCategoryID = "30015";
						if (bannerCategoryID.equals(cCategory.categoryID)) {
							if (contentInfos != null && !contentInfos.isEmpty() && contentInfos.size() >= 1) {
								// 只取第一个
								ContentInfo contentInfo = contentInfos.get(0);
								ColumnObject cObject = new ColumnObject(contentInfo.briefDesc, contentInfo.briefDesc, 30015,
										contentInfo, contentInfo.glaringIconPath, bgImages[2], true);
								replaceGridCell(2, cObject);
							}
							continue;
						}

						bannerCategoryID = "30016";
						if (bannerCategoryID.equals(cCategory.categoryID)) {
							if (contentInfos != null && !contentInfos.isEmpty() && contentInfos.size() >= 1) {
								// 只取第一个
								ContentInfo contentInfo = contentInfos.get(0);
								ColumnObject cObject = new ColumnObject(contentInfo.briefDesc, contentInfo.briefDesc, 30016,
										contentInfo, contentInfo.glaringIconPath, bgImages[3], true);
								replaceGridCell(3, cObject);
							}
							continue;
						}

					}
				}

				mAdScrollView.setImageLoader(mImageLoader);
				mAdScrollView.setOnItemClickListener(mActivity.bannerContentOnClickListener);
				if (pageStateSmallView == null) {
					pageStateSmallView = (PageStateSmallView) mAdLayout
							.findViewById(R.id.ad_page_state);
				}
				// Indicator and carousel are rebuilt from the same list, so page counts match.
				pageStateSmallView.addPages(mBannerColumnObjects.size(), 0);
				mAdScrollView.addAdColumns(mBannerColumnObjects);

				if (pageStateSmallView.getTotalPages() > 1) {
					mAdScrollView.setCurrentItem(1);
					pageStateSmallView.setSelected(0);
				} else {
					pageStateSmallView.setSelected(0);
				}

				if (mBannerColumnObjects.size() > 0) {
					mAdLoadingCtroller.success();
					RelativeLayout ad = (RelativeLayout) mAdLayout.findViewById(R.id.ad_content);
					ad.setVisibility(View.VISIBLE);
					ad.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, Util.zoomInt(mActivity, 128)));

				} else {
					mAdLoadingCtroller.noData();
				}

			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mAdScrollView.clear();
	}

	@Override
	public void onFrameResume() {
		// Restarts the carousel and redraws the list rows when the frame comes back.
		super.onFrameResume();
		if (mAdScrollView != null) {
			mAdScrollView.resume();
		}

		if (mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		}

		// When the base state is 4 and no AJAX page has arrived, the featured request is sent
		// again without forcing a refresh.
		if (mActivity != null && getNetInitState() == 4) {

			if (mContentInfos == null || mContentInfos.isEmpty()) {
				Logg.i("Fragment", "----00---onFrameResume---");
				Task task = mActivity.getCategory(Constant.Category.FRAGMENT_CATEGORY_FEATURED, mParentCategory.categoryID, false);
				task.params.put("categoryid", mParentCategory.categoryID);
				task.arg1 = mPosition;
				task.execu();
			}
		} else if (mActivity != null && getNetInitState() == 4) {

			if (mContentInfos == null || mContentInfos.isEmpty()) {
				Task task = mActivity.getCategory(Constant.Category.FRAGMENT_CATEGORY_CATEGORY, mParentCategory.categoryID, false);
				task.params.put("categoryid", mParentCategory.categoryID);
				task.arg1 = mPosition;
				task.execu();
			}

		} else {
			// Otherwise the list's loading state reflects whether any rows are held.
			Logg.i("BaseFragment", "-----40-----failed");
			if (mLoadingCtroller != null) {
				if (mListContentInfos == null || mListContentInfos.isEmpty()) {
					mLoadingCtroller.fail();
				} else {
					mLoadingCtroller.success();
				}
			}
		}

		// Old format only: mBannerCategory is set only there, so an empty carousel triggers the
		// banner request again.
		if (mBannerColumnObjects == null || mBannerColumnObjects.isEmpty()) {
			if (mBannerCategory != null) {
				Message message = new Message();
				message.what = 100;
				message.obj = mBannerCategory;
				mBannerHandler.sendMessage(message);
			}

		}

	}

	@Override
	public void onNetChanged() {
		// Runs the base frame-resume step, then redraws the carousel, grid and list with their
		// current data.
		super.onFrameResume();
		if (mAdScrollView != null) {
			mAdScrollView.notifyDataSetChanged();
			mAdScrollView.resume();
		}
		if (mGridAdapter != null) {
			mGridAdapter.notifyDataSetChanged();
		}
		if (mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mAdScrollView != null) {
			// The carousel is paused whenever the fragment stops, and restarted by onFrameResume
			// or onNetChanged.
			mAdScrollView.pause();
		}
	}

	@Override
	public void onFrameStop() {
		super.onFrameStop();
		// The same pause as onStop, for the frame-level stop.
		if (mAdScrollView != null) {
			mAdScrollView.pause();
		}
	}

	/**
	 * vip包月内容预留
	 */
	private void getVipCategoryTask(int type, String categoryId) {
		boolean needRefresh = SharedPreferencesMgr.getNeedRefreshByNode(mActivity, categoryId);
		Task task = mActivity.getCategory(type, categoryId, needRefresh);
		task.type = type;
		task.params.put("categoryid", categoryId);
		task.execu();
	}

	/**
	 * vip查询预留
	 */
	private void getVipServiceTask(int type) {
		Task task = new QueryServiceTask(mActivity);
		task.type = type;
		task.params.put("queryType", "1");
		task.execu();
	}

}
