/*
 * Shows a list of collection categories fetched by the host activity, plus a looping ad pager
 * whose selected page fetches a short icon list. Requests are Task objects built by
 * BaseColumnActivity and executed here. Results come back through onDataCallback, which branches
 * on task.type and fills mBoxsListes (list rows), mScrollLists (pager pages) or the current pager
 * page's icons. Pull-to-refresh and the loading view's reload send the same first-page collection
 * request, while loadMore asks for the next page and shows a footer until a result arrives.
 * mActivity and mImageLoader are set only in onActivityCreated, so adapters and request code
 * depend on it having run.
 */
package com.pellenia.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.activity.BaseColumnActivity;
import com.pellenia.activity.GameBoxActivity;
import com.pellenia.base.Constant;
import com.pellenia.bean.Category;
import com.pellenia.bean.CategoryAjax;
import com.pellenia.controller.Task;
import com.pellenia.ui.component.GameBoxScrolView;
import com.pellenia.ui.component.LoadingCtroller;
import com.pellenia.ui.component.MyNewListView;
import com.pellenia.ui.component.PageStateSmallView;
import com.pellenia.util.DateUtil;
import com.pellenia.util.SharedPreferencesMgr;
import com.pellenia.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.seldenia.logger.Logg;

import java.util.ArrayList;
import java.util.HashMap;

public class Fragment_DisplayStyle30 extends BaseFragment {
	private BaseColumnActivity mActivity;
	private View mFootView;
	private MyNewListView mListView;
	private Style3_Adapter mListAdapter;
	/**
	 * Last collection result; loadMore reads its paging fields and advances startPage in place.
	 */
	private Category mCategory; // 分页数据，页本身是一个Category或Notice
	private Category mParentCategory;// 这个是二级页面时才会用到
	private ArrayList<Category> mListCategorys;
	/**
	 * Backs Style3_Adapter; adapter positions index it directly, while the item click listener
	 * first subtracts one.
	 */
	private ArrayList<Category> mBoxsListes;
	/**
	 * Real pages of the ad pager; mScrollIndex and the dot indicator index into it without the
	 * pager's extra end pages.
	 */
	private ArrayList<Category> mScrollLists;
	private DisplayImageOptions mRoundCornerOptions;
	private LoadingCtroller mLoadingCtroller;
	private ImageLoader mImageLoader;// 图片展示
	private View mAdLayout;
	private GameBoxScrolView mGbScrollView; // 游戏咖广告栏
	private PageStateSmallView mStateView; // 滚动条的状态小点
	private BgRoundedTopDisplayListener mBgRoundedTopDisplayListener;
	/**
	 * Copied onto arg1 of the tasks sent from this fragment.
	 */
	private int mPosition; // 定位第几个栏目的索引

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (mListCategorys == null)
			mListCategorys = new ArrayList<Category>();

		if (mScrollLists == null)
			mScrollLists = new ArrayList<Category>();

		if (mBoxsListes == null)
			mBoxsListes = new ArrayList<Category>();

		// arg1 and tag are set on the base fragment before onCreate; a non-null arg1 must be an
		// Integer or the cast throws.
		if (arg1 != null)
			mPosition = (Integer) arg1;
		mParentCategory = (Category) tag;

		// 设置图片
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at half width and height, a quarter of the pixels, e.g. a 400x300 image becomes
		// 200x150.
		options.inSampleSize = 2;

		// 圆角载入
		mRoundCornerOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_loading_def1)
				.showImageForEmptyUri(R.drawable.ic_loading_def1)
				.decodingOptions(options)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisc(true).build();

		// One shared listener is passed to every displayImage call in the adapter.
		mBgRoundedTopDisplayListener = new BgRoundedTopDisplayListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root, attachToRoot has no effect and the inflated layout's own root is
		// returned.
		View view = inflater.inflate(R.layout.fragment_display_style3, null,
				true);
		mListView = (MyNewListView) view.findViewById(R.id.list);

		// mOnRefreshListener is a field initializer, so it already exists when this runs.
		mListView.setonRefreshListener(mOnRefreshListener);

		// The adapter reads mBoxsListes, which onCreate made non-null.
		mListView.setAdapter(mListAdapter = new Style3_Adapter());
		mListView.setOnItemClickListener(new onListItemClick());

		// 加载完毕的Loading View
		mLoadingCtroller = (LoadingCtroller) view
				.findViewById(R.id.list_loading_controller);
		mLoadingCtroller
				.setOnReloadListener(new LoadingCtroller.OnReloadListener() {

					@Override
					public void onReload() {
						// The request below returns as MyGame.COLLECTION, where onDataCallback
						// ends the loading view with success() or noData().
						mLoadingCtroller.reload();
						// Same request as mOnRefreshListener: the preference flag stored for this
						// node is passed on to getCategory.
						boolean needRefresh = SharedPreferencesMgr
								.getNeedRefreshByNode(mActivity,
										"100142");
						Task task = mActivity.getCategory(
								Constant.MyGame.COLLECTION,
								"100142",
								needRefresh);
						task.params.put("categoryid",
								"100142");
						task.arg1 = 0;// 取第一页
						task.execu();
					}
				});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Otherwise mActivity and mImageLoader stay null; the adapter and every request builder
		// rely on this branch.
		if (getActivity() instanceof BaseColumnActivity) {
			mActivity = (BaseColumnActivity) getActivity();

			mImageLoader = mActivity.imageLoader;

			// 设置滚动加载监听
			mListView.setOnScrollListener(new PauseOnScrollListener(
					mImageLoader, false, true, new AbsListView.OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
							switch (scrollState) {
							case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
								break;
							case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
								break;
							case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
								int lastVisiblePos = view
										.getLastVisiblePosition(); // 当前最后一条
								int totalItemCount = view.getCount(); // 总共
								break;
							}
							}

						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {

						}
					}));
		}
	}

	/**
	 * 构造游戏咖广告栏的视图
	 * 
	 * @param inflater
	 * @return
	 */
	private View setupAdLayout(LayoutInflater inflater) {
		// Builds the ad header and sets mAdLayout, mGbScrollView and mStateView, which the
		// GAME_BOX_CATALOG and TOPIC5 branches of onDataCallback use.
		mAdLayout = inflater.inflate(R.layout.component_gamebox_layout, null,
				true);
		mGbScrollView = (GameBoxScrolView) mAdLayout
				.findViewById(R.id.gamebox_ad);
		mGbScrollView.setFragmentManager(getActivity()
				.getSupportFragmentManager());
		mGbScrollView
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {

					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {
						// Works only once scrolling settles. The mapping assumes getBindDatas has
						// one extra page at each end. Example with 3 real pages (size 5): at 0 it
						// jumps to 3 and dot 2, at 4 it jumps to 1 and dot 0, at 2 it shows dot 1.
						if (state == ViewPager.SCROLL_STATE_IDLE) {
							int position = mGbScrollView.getCurrentItem();
							ArrayList<Category> datas = mGbScrollView
									.getBindDatas();
							if (position == 0) {// 抵达第一张，无缝切换到倒数第二张
								mGbScrollView.setCurrentItem(datas.size() - 2,
										false);
								mStateView.setFocus(datas.size() - 3);
								position = datas.size() - 3;
							} else if (position == datas.size() - 1) {// 抵达最后一张，无缝切换到第二张
								mGbScrollView.setCurrentItem(1, false);
								mStateView.setFocus(0);
								position = 0;
							} else {
								mStateView.setFocus(position - 1);
								position = position - 1;
							}

							// Real page index, read by onScrollItemClick to pick the category to
							// open.
							mScrollIndex = position;

							// Asks for page 1 with 4 items of the selected page's category; the
							// result returns as GAME_BOX_CATALOG and fills the page now shown.
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("categoryid", mScrollLists
									.get(position).categoryID);
							params.put("pageNo", "1");
							params.put("pageSize", "4");

							boolean needRefresh = SharedPreferencesMgr
									.getNeedRefreshByNode(
											mActivity,
											mScrollLists.get(position).categoryID);
							Task ajaxtask = mActivity
									.getCategoryAjax(
											Constant.Column.GAME_BOX_CATALOG,
											params, mScrollLists.get(position).categoryID,
											needRefresh, 1);
							ajaxtask.arg1 = mPosition;
							ajaxtask.execu();
						}
					}
				});
		mGbScrollView.setOnClickListener(new onScrollItemClick());
		mStateView = (PageStateSmallView) mAdLayout
				.findViewById(R.id.gamebox_page_state);
		return mAdLayout;
	}

	/**
	 * 添加载入更多
	 */
	private void loadMore() {
		// 判断是否有更多
		if (mCategory.hasMorePage
				&& mCategory.startPage < mCategory.pageCount) {

			// The footer view is created once and reused across loads.
			if (mFootView == null)
				mFootView = LinearLayout.inflate(getActivity(),
						R.layout.catalog_load_more, null);

			// Added only when absent so repeated calls don't stack footers; selecting the last row
			// scrolls the footer into view.
			if (mListView.getFooterViewsCount() == 0) {
				mListView.addFooterView(mFootView);
				mListView.setSelection(mListView.getAdapter().getCount() - 1);
			}

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("categoryid", mCategory.categoryID);
			// Pre-increment: startPage 1 with pageCount 3 requests pageNo 2, and the guard above
			// stops once startPage reaches pageCount.
			params.put("pageNo",
					"" + (++mCategory.startPage));
			params.put("pageSize",
					"" + mCategory.perCount);

			boolean needRefresh = SharedPreferencesMgr.getNeedRefreshByNode(
					mActivity, mCategory.categoryID);
			Task task = mActivity.getCategoryAjax(
					Constant.Category.FRAGMENT_CATEGORY_TOPIC6, params,
					mCategory.categoryID, needRefresh,
					mCategory.startPage);
			task.arg1 = mPosition;
			task.execu();
		}
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onDataCallback(Task task) {
		// Ends the pull-to-refresh state for every result type, before any branch runs.
		mListView.onRefreshComplete();
		// A NullPointerException, for example from views or data not yet set up, is logged instead
		// of propagating.
		try {
			// Stores the parent and requests each child whose sync type is 1 and show type is 6,
			// tagged FRAGMENT_CATEGORY_TOPIC6.
			if (task.type == Constant.Category.FRAGMENT_CATEGORY) {
				if (task.isSuccess) {// 只需要请求到category的中栏目
					Category resData = (Category) task.resData;
					mParentCategory = resData;

					ArrayList<Category> categorys = mParentCategory.childrens;

					boolean needRefresh;
					for (Category cata : categorys) {
						if (cata.categorySyncType == 1
								&& cata.categoryShowType == 6) {

							needRefresh = SharedPreferencesMgr
									.getNeedRefreshByNode(mActivity,
											cata.categoryID);
							Task phtask = mActivity
									.getCategory(
											Constant.Category.FRAGMENT_CATEGORY_TOPIC6,
											cata.categoryID, needRefresh);
							phtask.params.put("categoryid", cata.categoryID);
							phtask.arg1 = mPosition;
							phtask.execu();
						}
					}
				} else {
					mLoadingCtroller.fail();
				}
			} else if (task.type == Constant.Column.GAME_BOX_CATALOG) {
				// instantiateItem returns the fragment already held for the current position, so
				// the icons go into the visible page.
				if (task.isSuccess) {// 返回了广告推荐数据
					CategoryAjax resData = (CategoryAjax) task.resData;

					FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) mGbScrollView
							.getAdapter();
					int index = mGbScrollView.getCurrentItem();

					FragmentGameBox gameBox = (FragmentGameBox) adapter
							.instantiateItem(mGbScrollView, index);

					gameBox.loadGameIcon(resData.categoryItems,
							gameBox.getView());

					adapter.notifyDataSetChanged();

					mAdLayout.findViewById(R.id.gamebox_content)
							.setVisibility(View.VISIBLE);
				}
			} else if (task.type == Constant.MyGame.COLLECTION) {// 收藏夹数据返回
				if (task.isSuccess) {
					Category resData = (Category) task.resData;
					mCategory = resData;
					// Fewer than 10 rows means no further page, e.g. 7 rows sets hasMorePage false
					// so loadMore sends nothing.
					if (resData.childrens.size() < 10){
						mCategory.hasMorePage = false;
					}
					if (mBoxsListes != null)
						mBoxsListes.clear();

					mBoxsListes.addAll(resData.childrens);
					mListAdapter.notifyDataSetChanged();
					mLoadingCtroller.success();
				} else
					mLoadingCtroller.noData();

				// The footer is removed whether the request succeeded or failed.
				if (mFootView != null)
					mListView.removeFooterView(mFootView);

			} else if (task.type == Constant.Category.FRAGMENT_CATEGORY_TOPIC5) {
				if (task.isSuccess) {
					Category resData = (Category) task.resData;
					// Pages are appended, not replaced, so a repeated result adds duplicate pages.
					mScrollLists.addAll(resData.childrens);

					mGbScrollView.setImageLoader(mImageLoader);
					mStateView.addPages(mScrollLists.size(), 0);
					mGbScrollView.addGameBoxAds(mScrollLists);
					// Item 1 is the first real page, because the pager keeps an extra page at each
					// end.
					mGbScrollView.setCurrentItem(1);
					
					setNetInitState(2);
					
					// The first category's contentList fills the first real page; with no pages,
					// the list is hidden and noData() is shown.
					if (resData.childrens.size() > 0) {

						FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) mGbScrollView
								.getAdapter();
						int index = mGbScrollView.getCurrentItem();

						FragmentGameBox gameBox = (FragmentGameBox) adapter
								.instantiateItem(mGbScrollView, index);

						gameBox.setImageLoader(mActivity.imageLoader);
						gameBox.loadGameIcon(
								resData.childrens.get(0).contentList,
								gameBox.getView());

						adapter.notifyDataSetChanged();

						mAdLayout.findViewById(R.id.gamebox_content)
								.setVisibility(View.VISIBLE);
						mLoadingCtroller.success();
					} else {
						mListView.setVisibility(View.INVISIBLE);
						mLoadingCtroller.noData();
					}
				}

				if (mFootView != null)
					mListView.removeFooterView(mFootView);
			} else if (task.type == Constant.Column.FRAGMENT_CATALOG_MORE) {
				if (task.isSuccess) {
					Category resData = (Category) task.resData;

					mBoxsListes.addAll(resData.childrens);
					mListAdapter.notifyDataSetChanged();
				}
				if (mFootView != null)
					mListView.removeFooterView(mFootView);
			}
		} catch (NullPointerException e) {
			Logg.e("displayStyle0", "", e);
		}

	}

	/**
	 * 将分栏数据分为滚动栏目列表和普通栏目列表
	 * 
	 * @param catalogLists
	 *            所有分栏数据
	 */
	private void initLists(ArrayList<Category> catalogLists) {
		// Category items whose contentShowType is 4 go to the pager list and all others to the row
		// list; neither list is cleared first.
		int size = catalogLists.size();
		for (int i = 0; i < size; i++) {
			Category category = catalogLists.get(i);
			if (category.contentShowType == 4) {
				mScrollLists.add(category);
			} else {
				mBoxsListes.add(category);
			}
		}
	}

	/**
	 * Holds a row's view lookups; stored as the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView iconView;// 图标
		TextView nameView;// 名字
		TextView date; // 发表时间
		TextView number; // 个数
		TextView desc;// 简介
		View normalView;
		LinearLayout itemLayout;
	}

	/**
	 * 列表填充器
	 * 
	 */
	public class Style3_Adapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mBoxsListes.size();
		}

		@Override
		public Object getItem(int position) {

			return mBoxsListes.get(position);
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			// A recycled view without a holder tag is treated like no view and inflated again.
			if (convertView == null || convertView.getTag() == null) {
				viewHolder = new ViewHolder();

				convertView = LinearLayout.inflate(getActivity(),
						R.layout.adapter_fragment_style3_list_item, null);

				viewHolder.iconView = (ImageView) convertView
						.findViewById(R.id.item_icon);

				viewHolder.nameView = (TextView) convertView
						.findViewById(R.id.item_name);
				viewHolder.date = (TextView) convertView
						.findViewById(R.id.item_pubdate);
				viewHolder.number = (TextView) convertView
						.findViewById(R.id.item_number);
				viewHolder.desc = (TextView) convertView
						.findViewById(R.id.item_desc);
				viewHolder.normalView = convertView
						.findViewById(R.id.item_normal);
				viewHolder.itemLayout = (LinearLayout) convertView
						.findViewById(R.id.item_layout);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// 填充数据
			Category category = mBoxsListes.get(position);
		
				viewHolder.iconView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Util.zoomInt(mActivity,108f)));
				// Converts 10dp to pixels, e.g. 30 on a density-3.0 screen.
				int padSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mActivity.getResources().getDisplayMetrics());
		viewHolder.itemLayout.layout(padSize, padSize, padSize, padSize);

			viewHolder.normalView.setVisibility(View.VISIBLE);
			viewHolder.nameView.setText(category.categoryName);
			viewHolder.desc.setText(category.categoryDesc);
			viewHolder.date
					.setText(DateUtil.getFormatDateByString2(category.updateTime));
			// The count is placed between two string resources.
			viewHolder.number.setText(getString(R.string.text_number)
					+ category.appNumber
					+ getString(R.string.text_paragraph));

			// Uses mImageLoader from onActivityCreated, so rows can only be drawn after that has
			// run.
			mImageLoader.displayImage(category.iconPath, viewHolder.iconView,
					mRoundCornerOptions, mBgRoundedTopDisplayListener);

			return convertView;
		}
	}

	// 定义刷新时的回调
	private MyNewListView.OnRefreshListener mOnRefreshListener = new MyNewListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Same first-page collection request as the loading view's reload.
			boolean needRefresh = SharedPreferencesMgr
					.getNeedRefreshByNode(mActivity,"100142");
			Task task = mActivity.getCategory(Constant.MyGame.COLLECTION,
					"100142", needRefresh);
			task.params.put("categoryid", "100142");
			task.arg1 = 0;// 取第一页

			task.execu();
		}
	};

	/**
	 * 列表点击监听器
	 * 
	 */
	public class onListItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// The click position counts a row ahead of the data, so position 1 maps to mBoxsListes
			// index 0.
			Category category = mBoxsListes
					.get(position - 1);
			Intent intent = new Intent(getActivity(), GameBoxActivity.class);
			Bundle bundle = new Bundle();
			// Same extras as the pager click, so GameBoxActivity gets both kinds of entry in one
			// format.
			bundle.putBoolean("IsGameBox", true);
			bundle.putSerializable("GameCategory", category);
			intent.putExtras(bundle);
			startActivity(intent);
		

		}
	}

	/**
	 * Written by the pager's idle handler; starts at 0, the first real page.
	 */
	private int mScrollIndex = 0;

	/**
	 * 游戏咖滚动条点击监听器
	 * 
	 */
	public class onScrollItemClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Logg.d("info", "index=" + mScrollIndex);
			// mScrollIndex is a real page index, never one of the pager's extra end pages.
			Category category = mScrollLists.get(mScrollIndex);
			Intent intent = new Intent(getActivity(), GameBoxActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("IsGameBox", true);
			bundle.putSerializable("GameCategory", category);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// The pager may never have been built, so each lifecycle hook checks it for null.
		if (mGbScrollView != null) {
			mGbScrollView.pause();
		}
	}

	@Override
	public void onFrameStop() {
		super.onFrameStop();
		if (mGbScrollView != null) {
			mGbScrollView.pause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mGbScrollView != null) {
			// Unlike pause, clear runs only when the fragment is destroyed.
			mGbScrollView.clear();
		}
	}

	@Override
	public void onFrameResume() {
		super.onFrameResume();
		if (mGbScrollView != null) {
			// Mirrors onFrameStop, resuming what it paused.
			mGbScrollView.resume();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Redraws rows on return, since the adapter may exist before the fragment becomes visible
		// again.
		if (mListAdapter != null)
			mListAdapter.notifyDataSetChanged();

	}

}
