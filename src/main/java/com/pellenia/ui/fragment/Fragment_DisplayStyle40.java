/*
 * Shows the child categories of a parent category, which arrives through the inherited tag field,
 * as a clickable list with icons and a joined list of content names. Data requests are Task
 * objects built by the host activity; their results come back through onDataCallback. That method
 * branches on the task type: a full category load replaces the rows, second-category results put
 * rows at the front or the end, and ajax pages append rows. All of these write the shared
 * mListCategorys, which the adapter reads on every refresh. onCreate must run before the listeners
 * that read mParentCategory, and onActivityCreated supplies the activity and the image loader that
 * requests and getView need.
 */
package com.pellenia.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.activity.BaseColumnActivity;
import com.pellenia.activity.GameBoxActivity;
import com.pellenia.base.Constant;
import com.pellenia.bean.Category;
import com.pellenia.bean.ContentInfo;
import com.pellenia.controller.Task;
import com.pellenia.ui.component.LoadingBar;
import com.pellenia.ui.component.LoadingCtroller;
import com.pellenia.ui.component.MyNewListView;
import com.pellenia.ui.component.RecycingBitmapDisplayer;
import com.pellenia.util.SharedPreferencesMgr;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.seldenia.layou.BootApp;
import com.seldenia.logger.Logg;

import java.util.ArrayList;
import java.util.HashMap;

public class Fragment_DisplayStyle40 extends BaseFragment {

	/**
	 * Set only in onActivityCreated, and only when the host is a BaseColumnActivity; otherwise it
	 * stays null and the null-checked request paths do nothing.
	 */
	private BaseColumnActivity mActivity;

	private MyNewListView mListView;
	private ImageLoader mImageLoader;
	private LoadingCtroller mLoadingCtroller;

	private Category mParentCategory;
	private int mPosition;
	private Style4_Adapter mListAdapter;
	private DisplayImageOptions mRoundCornerOptions;
	/**
	 * Rows backing the adapter: replaced in place by a full category load, and grown at the front
	 * or end by later results.
	 */
	private ArrayList<Category> mListCategorys;
	private View mFootView;
	private AnimateFirstDisplayListener mAnimateFirstDisplayListener;

	private int SECOND_CATEGORY_INDEX = 0;
	/**
	 * Decremented on each second-category callback but never below zero; empty or failed results
	 * settle the loading controller only while it is zero.
	 */
	private int mTaskCount = 0;
	/**
	 * The first second-category results with show type 8 and 10 are kept here, so a later result
	 * with the same ID ends the callback without adding its rows again.
	 */
	Category category1;
	Category category2;
	Category mCategory;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mListCategorys == null) {
			mListCategorys = new ArrayList<Category>();
		}

		// The parent category's ID keys every request, and mPosition (0 when arg1 is null) is
		// copied onto each task as arg1.
		mParentCategory = (Category) tag;
		if (arg1 != null) {
			mPosition = (Integer) arg1;
		}

		// Shows the stub drawable while loading and for an empty URI; RGB_565 uses two bytes per
		// pixel instead of four, and resetting the view keeps a recycled row from briefly showing
		// the previous icon.
		mRoundCornerOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_loading_def)
				.showImageForEmptyUri(R.drawable.ic_loading_def)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RecycingBitmapDisplayer())
				.resetViewBeforeLoading(true).build();

		mAnimateFirstDisplayListener = new AnimateFirstDisplayListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_display_style4, null, true);
		mListView = (MyNewListView) view.findViewById(R.id.list);
		// A blank header is added before setAdapter, since older ListView versions reject header
		// views added after the adapter.
		mListView.addHeaderView(new View(view.getContext()));
		mListAdapter = new Style4_Adapter();
		mListAdapter.setOnItemClickListener(new onListItemClick());
		mListView.setonRefreshListener(mOnRefreshListener);
		mListView.setAdapter(mListAdapter);

		mLoadingCtroller = (LoadingCtroller) view
				.findViewById(R.id.list_loading_controller);
		// The reload button re-requests the full category, using the per-node refresh flag read
		// from shared preferences.
		mLoadingCtroller.setOnReloadListener(new LoadingCtroller.OnReloadListener() {
			@Override
			public void onReload() {
				mLoadingCtroller.reload();
				if (mActivity != null) {
					boolean needRefresh = SharedPreferencesMgr
							.getNeedRefreshByNode(mActivity,
									mParentCategory.categoryID);
					Task task = mActivity.getCategory(
							Constant.Category.FRAGMENT_CATEGORY_CATEGORY,
							mParentCategory.categoryID, needRefresh);
					task.params.put("categoryid", mParentCategory.categoryID);
					task.arg1 = mPosition;
					task.execu();
				}
			}
		});
		mListView.addFooterView(new View(view.getContext()));

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getActivity() instanceof BaseColumnActivity) {
			mActivity = (BaseColumnActivity) getActivity();
			mImageLoader = mActivity.imageLoader;
			// With pauseOnScroll false and pauseOnFling true, image loading pauses only during a
			// fling; the wrapped scroll listener does nothing.
			mListView.setOnScrollListener(new PauseOnScrollListener(
					mImageLoader, false, true,
					new AbsListView.OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {

						}
					}));
		}
	}

	private void loadMore() {
		if (mParentCategory.hasMorePage) {
			if (mFootView == null) {
				mFootView = LinearLayout.inflate(getActivity(),
						R.layout.catalog_load_more, null);
			}
			if (mListView.getFooterViewsCount() == 0) {
				mListView.addFooterView(mFootView);
				mListView.setSelection(mListView.getAdapter().getCount() - 1);
			}

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("categoryid", mParentCategory.categoryID);
			params.put("pageNo", "" + ++mParentCategory.startPage);
			params.put("pageSize",
					new StringBuilder(String.valueOf(
							mParentCategory.perCount)).toString());

			boolean needRefresh = SharedPreferencesMgr.getNeedRefreshByNode(
					mActivity, mParentCategory.categoryID);
			Task task = mActivity.getCategoryAjax(
					Constant.Category.FRAGMENT_CATEGORY_AJAX, params,
					mParentCategory.categoryID, needRefresh,
					mParentCategory.startPage);
			task.arg1 = mPosition;
			task.execu();
		}
	}

	@Override
	@SuppressLint("HandlerLeak")
	public void onDataCallback(Task task) {
		Logg.i("Fragment", "----40---onDataCallback---");
		// Runs first so the pull-to-refresh header closes whatever the task type is.
		mListView.onRefreshComplete();
		if (task.type == Constant.Category.FRAGMENT_CATEGORY_CATEGORY) {
			if (task.isSuccess) {
				Category resData = (Category) task.resData;
				// When offline and rows are already shown, the existing rows are kept and marked
				// as loaded instead of being replaced by this result.
				if (!BootApp.netIsConnect()) {
					if (mListCategorys != null && !mListCategorys.isEmpty()) {
						setNetInitState(2);
						return;
					}
				}
				// 将挖空资源过滤

				ArrayList<Category> delList = new ArrayList<Category>();
				// Empty children are collected and then removed with removeAll, because removing
				// inside the for-each would throw ConcurrentModificationException; children with
				// counts 3, 0 and 5 leave two rows.
				for (Category cdata : resData.childrens) {
					if (cdata.contentTotalCount <= 0) {
						delList.add(cdata);
					}
				}
				resData.childrens.removeAll(delList);

				if (mListCategorys == null) {
					mListCategorys = new ArrayList<Category>();
				}
				// Clearing and refilling the same list keeps the adapter's reference valid.
				mListCategorys.clear();
				mListCategorys.addAll(resData.childrens);

				if (mListCategorys.size() > 0) {
					mListAdapter.notifyDataSetChanged();
					setNetInitState(2);
					mLoadingCtroller.success();
				} else {
					// An empty result settles the loading controller only while no second-category
					// count remains.
					if (mTaskCount == 0) {
						mLoadingCtroller.success();
					}
				}
			} else {
				mLoadingCtroller.fail();
				setNetInitState(3);
			}
		} else if (task.type == Constant.Category.SECOND_FRAGMENT_CATEGORY) {
			Logg.i("Fragment", "----40---onDataCallback---SECOND_FRAGMENT_CATEGORY--");
			if (mTaskCount > 0) {
				mTaskCount--;
			}
			if (task.isSuccess) {
				Category resData = (Category) task.resData;

				if (!BootApp.netIsConnect()) {
					if (mListCategorys != null && !mListCategorys.isEmpty()) {
						setNetInitState(2);
						return;
					}
				}

				// For example, a type 8 result with ID X is stored here, and a later result with
				// ID X calls success and returns before its rows can be inserted twice.
				if (category1 == null && resData.categoryShowType == 8) {
					// 证明是8的
					category1 = resData;

				} else if (category1 != null
						&& category1.categoryID.equals(resData.categoryID)) {
					mLoadingCtroller.success();
					return;
				}

				if (category2 == null && resData.categoryShowType == 10) {
					// 证明是10的
					category2 = resData;

				} else if (category2 != null
						&& category2.categoryID.equals(resData.categoryID)) {
					mLoadingCtroller.success();
					return;
				}

				// 将挖空资源过滤

				ArrayList<Category> delList = new ArrayList<Category>();
				for (Category cdata : resData.childrens) {
					if (cdata.contentTotalCount <= 0) {
						delList.add(cdata);
					}
				}
				resData.childrens.removeAll(delList);

				if (mListCategorys == null) {
					mListCategorys = new ArrayList<Category>();
				}

				// Rows are added only for sync type 1: type 8 rows go to the front, type 10 rows
				// are appended, and any other combination adds nothing.
				if (resData.categorySyncType == 1
						&& resData.categoryShowType == 8) {
					// 如果是8的话，就放在数组的第一条位置上
					mListCategorys.addAll(0, resData.childrens);
				} else if (resData.categorySyncType == 1
						&& resData.categoryShowType == 10) {
					// 如果是10的话，就追加到列表后面
					mListCategorys.addAll(resData.childrens);
				}

				// Even an empty second-category batch is shown as loaded when earlier batches
				// already filled the list.
				if (mListCategorys.size() > 0) {
					mListAdapter.notifyDataSetChanged();
					setNetInitState(2);
					mLoadingCtroller.success();
				} else {
					if (mTaskCount == 0) {
						mLoadingCtroller.success();
					}
				}
			} else {
				// The failure state is recorded at once, but the fail view appears only when the
				// counter has reached zero.
				setNetInitState(3);
				if (mTaskCount == 0) {
					mLoadingCtroller.fail();
				}
			}
		} else if (task.type == Constant.Category.FRAGMENT_CATEGORY_AJAX) {
			// A page with children appends them; an empty page clears hasMorePage. In both cases
			// and on failure, the footer is removed and its loading bar is stopped.
			if (task.isSuccess) {
				Category resData = (Category) task.resData;
				if (resData.childrens.size() > 0) {
					mListCategorys.addAll(resData.childrens);
					mListAdapter.notifyDataSetChanged();
				} else {
					mParentCategory.hasMorePage = false;
				}
			}

			if (mFootView != null) {
				mListView.removeFooterView(mFootView);
				LoadingBar loadingBar = (LoadingBar) mFootView
						.findViewById(R.id.foot_loading);
				loadingBar.stopAndClear();
				mFootView = null;
			}
		} else {
			// Any other task type calls reload() on the controller, the same call the reload
			// button makes before it issues a request.
			mLoadingCtroller.reload();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onFrameResume() {
		Logg.i("BaseFragment", "-----40-----onFrameResume():"
				+ getNetInitState());
		// Whenever the activity is attached and the state is neither 1 nor 2, a fresh full
		// category request is sent with the stored refresh flag; otherwise the controller shows
		// fail or success depending on whether rows exist.
		if (mActivity != null
				&& getNetInitState() != 2
				&& getNetInitState() != 1) {
			if (mListAdapter != null) {
				mListAdapter.notifyDataSetChanged();
			}

			boolean needRefresh = SharedPreferencesMgr.getNeedRefreshByNode(
					mActivity, mParentCategory.categoryID);
			Task task = mActivity.getCategory(
					Constant.Category.FRAGMENT_CATEGORY_CATEGORY,
					mParentCategory.categoryID, needRefresh);
			task.params.put("categoryid", mParentCategory.categoryID);
			task.arg1 = mPosition;
			task.execu();
		} else if (mActivity != null
				&& getNetInitState() == 4) {
			if (mListCategorys == null || mListCategorys.isEmpty()) {
				Task task = mActivity.getCategory(
						Constant.Category.FRAGMENT_CATEGORY_CATEGORY,
						mParentCategory.categoryID, false);
				task.params.put("categoryid", mParentCategory.categoryID);
				task.arg1 = mPosition;
				task.execu();
			}
		} else {
			Logg.i("BaseFragment", "-----40-----failed");
			if (mLoadingCtroller != null) {
				if (mListCategorys == null || mListCategorys.isEmpty()) {
					mLoadingCtroller.fail();
				} else {
					mLoadingCtroller.success();
				}
			}
		}
		super.onFrameResume();
	}

	/**
	 * Pull to refresh re-requests the full category; onDataCallback then replaces the rows and
	 * closes the refresh header.
	 */
	private MyNewListView.OnRefreshListener mOnRefreshListener = new MyNewListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			Logg.i("Fragment_DisplayStyle40", "----setOnRefreshListener----begin");
			boolean needRefresh = SharedPreferencesMgr.getNeedRefreshByNode(
					mActivity, mParentCategory.categoryID);
			Task task = mActivity.getCategory(
					Constant.Category.FRAGMENT_CATEGORY_CATEGORY,
					mParentCategory.categoryID, needRefresh);
			task.params.put("categoryid", mParentCategory.categoryID);
			task.arg1 = mPosition;
			task.execu();
		}
	};

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView nameView;
		TextView number;
		View normalView;
		TextView itemDesc;
		ImageView iconView;
	}

	public class Style4_Adapter extends BaseAdapter {

		private View.OnClickListener mOnInfoClickListener;

		@Override
		public int getCount() {
			return mListCategorys.size();
		}

		@Override
		public Object getItem(int position) {
			return mListCategorys.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports ID 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A recycled view without a holder tag is inflated again rather than cast.
			if (convertView == null || convertView.getTag() == null) {
				viewHolder = new ViewHolder();
				convertView = LinearLayout.inflate(getActivity(),
						R.layout.adapter_gamebox_list_item2, null);
				viewHolder.iconView = (ImageView) convertView
						.findViewById(R.id.item_icon);
				viewHolder.nameView = (TextView) convertView
						.findViewById(R.id.item_name);
				viewHolder.normalView = convertView
						.findViewById(R.id.item_normal);
				viewHolder.itemDesc = (TextView) convertView
						.findViewById(R.id.item_desc);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			Category category = mListCategorys.get(position);

			viewHolder.normalView.setVisibility(View.VISIBLE);
			// The row carries its category as its tag, and onListItemClick reads it back from
			// there.
			viewHolder.normalView.setTag(category);
			viewHolder.normalView.setOnClickListener(mOnInfoClickListener);

			viewHolder.nameView.setText(category.categoryName);
			String itemDesc = "";
			// Content names are joined with commas: "A", "B", "C" gives "A,B,C", and a leading
			// empty name is dropped, so "", "B" gives "B".
			for (ContentInfo content : category.contentList) {
				if (TextUtils.isEmpty(itemDesc)) {
					itemDesc = content.contentName;
				} else {
					itemDesc = new StringBuilder(String.valueOf(itemDesc))
							.append(",").append(content.contentName).toString();
				}
			}

			viewHolder.itemDesc.setText(itemDesc);

			// Loads the icon through the activity's image loader, which is null until
			// onActivityCreated has run.
			mImageLoader.displayImage(category.iconPath, viewHolder.iconView,
					mRoundCornerOptions, mAnimateFirstDisplayListener);

			return convertView;
		}

		/**
		 * getView attaches this listener to each row, so it must be set before rows are built;
		 * onCreateView sets it before setAdapter.
		 */
		public void setOnItemClickListener(View.OnClickListener listener) {
			this.mOnInfoClickListener = listener;
		}

	}

	/**
	 * 跳转到分类详情页
	 */
	public class onListItemClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Opens GameBoxActivity with IsGameBox false and the clicked category serialized under
			// GameCategory.
			Category category = (Category) v.getTag();
			Intent intent = new Intent(getActivity(), GameBoxActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("IsGameBox", false);
			bundle.putSerializable("GameCategory", category);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

}
