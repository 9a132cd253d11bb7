/*
 * Shows a pull-to-refresh list built from a parent category's child categories, taking at most
 * three content items from each child. The same top-list category request is built in three
 * places: the loading view's reload callback, the list's refresh listener and onFrameResume.
 * onDataCallback turns the returned category into a fresh adapter and updates the loading view and
 * the net init state. The fields tag and arg1 are read in onCreate and mActivity is set in
 * onActivityCreated, so no request is sent unless the host is a BaseColumnActivity.
 */
package com.pellenia.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellenia.R;
import com.pellenia.activity.BaseColumnActivity;
import com.pellenia.adapter.FragmentStyle50_ListAdapter;
import com.pellenia.base.Constant;
import com.pellenia.bean.Category;
import com.pellenia.bean.ContentInfo;
import com.pellenia.controller.Task;
import com.pellenia.ui.component.LoadingCtroller;
import com.pellenia.ui.component.MyNewListView;
import com.pellenia.ui.component.RecycingBitmapDisplayer;
import com.pellenia.util.SharedPreferencesMgr;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.seldenia.layou.BootApp;
import com.seldenia.logger.Logg;

import java.util.ArrayList;

public class Fragment_DisplayStyle50 extends BaseFragment {

	private MyNewListView mListView;
	private FragmentStyle50_ListAdapter mListAdapter;
	
	private BaseColumnActivity mActivity;
	/**
	 * Items the list currently shows; it starts empty, so onFrameResume and onDataCallback treat
	 * the fragment as having nothing cached until a load succeeds.
	 */
	private ArrayList<ContentInfo> mContentInfos;
	
	/**
	 * Taken from arg1 and copied into each request task's arg1.
	 */
	private int mPosition;
	private String TAG=Fragment_DisplayStyle50.class.getSimpleName();
	private Category mCategory;
	private Category mParentCategory;

	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private AnimateFirstDisplayListener mAnimateFirstDisplayListener;
	private DisplayImageOptions mRoundCornerOptions;
	private LoadingCtroller mLoadingCtroller;

	public Fragment_DisplayStyle50() {
		super();
		mContentInfos = new ArrayList<ContentInfo>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logg.i(TAG, "----onCreate---");

		// mParentCategory must be non-null before any request is built, since each request reads
		// its categoryID; onDataCallback later replaces it with the returned category.
		mParentCategory = (Category)tag;
		if (arg1 != null) {
			mPosition = (Integer) arg1;
		}
		if (mContentInfos == null) {
			mContentInfos = new ArrayList<ContentInfo>();
		}

		// Options handed to the list adapter: images are sampled down by a whole-number factor,
		// decoded as RGB_565 (two bytes per pixel), drawn with 10-pixel rounded corners and cached
		// in memory and on disc.
		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_loading_def) // resource or drawable
				.showImageForEmptyUri(R.drawable.ic_loading_def) // resource or drawable
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(10))
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
		
		mRoundCornerOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_loading_def1)
				.showImageForEmptyUri(R.drawable.ic_loading_def1)
				.displayer(new RecycingBitmapDisplayer())
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
		
		mAnimateFirstDisplayListener = new AnimateFirstDisplayListener();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logg.i(TAG, "----onCreateView---");
		View view = inflater.inflate(R.layout.fragment_display_style5, null,true);
		mListView = (MyNewListView) view.findViewById(R.id.list);
		mListView.setonRefreshListener(mOnRefreshListener);
		
		mLoadingCtroller = (LoadingCtroller) view.findViewById(R.id.loading_controller);
		// Reload resets the loading view first, then requests the list again with the stored
		// refresh preference for this category; nothing is sent if mActivity was never set.
		mLoadingCtroller.setOnReloadListener(new LoadingCtroller.OnReloadListener() {
			@Override
			public void onReload() {
				mLoadingCtroller.reload();
				if(mActivity!=null){
					boolean needRefresh = SharedPreferencesMgr.getNeedRefreshByNode(mActivity, mParentCategory.categoryID);
					Task task = mActivity.getCategory(Constant.Category.FRAGMENT_CATEGORY_TOPLIST, mParentCategory.categoryID, needRefresh);
					task.params.put("categoryid", mParentCategory.categoryID);
					task.arg1 = mPosition;
					task.execu();
				}
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logg.i(TAG, "----onActivityCreated---");
		// Hosts other than BaseColumnActivity leave mActivity and mImageLoader null, which turns
		// every request path in this class into a no-op.
		if (getActivity() instanceof BaseColumnActivity) {
			mActivity = (BaseColumnActivity) getActivity();
			mImageLoader = mActivity.imageLoader;

		}

	}

	@Override
	public void onDataCallback(Task task) {

		// Only the top-list type is handled; the other three types are accepted and ignored.
		if (task.type == Constant.Column.SECOND_FRAGMENT_CATALOG) {

		} else if (task.type == Constant.Column.SECOND_FRAGMENT_CATALOG_MORE) {

		} else if (task.type == Constant.Category.SECOND_FRAGMENT_CATEGORY_AJAX) {

		} else if (task.type == Constant.Category.FRAGMENT_CATEGORY_TOPLIST) {
			// Stops the pull-to-refresh indicator before the result is checked, so it ends on
			// failure too.
			mListView.onRefreshComplete();
			if (task.isSuccess) {
				// The list is rebuilt when the network is up or nothing is cached yet; offline
				// with items already shown, the old list stays and the view is marked successful.
				if (BootApp.netIsConnect() || mContentInfos == null || mContentInfos.isEmpty()) {
					
					Category resData = (Category) task.resData;
					mParentCategory = resData;
					Logg.i(TAG, "-----mParentCategory----categoryShowType:"+mParentCategory.categoryShowType);
					ArrayList<Category> categorys = resData.childrens;
					// Only a parent with show type 10 and sync type 1 is rendered here; any other
					// pair is reported as a failure with state 3.
					if (mParentCategory.categoryShowType == 10 && mParentCategory.categorySyncType == 1) {
						
						if (categorys != null && !categorys.isEmpty()) {
							ArrayList<ContentInfo> contentInfos = new ArrayList<ContentInfo>();
							// Flattens the children in order, keeping at most the first three
							// items of each. Example: children with 5, 2 and 0 items give 3 + 2 =
							// 5 rows with index values 0, 1, 2, 0, 1, each stamped with its own
							// child's category name.
							for(Category category:categorys){
								ArrayList<ContentInfo> infos = category.contentList;
								if (infos != null && !infos.isEmpty()) {
									int count = infos.size();
									if(count>3){
										count = 3;
									}
									for(int i=0;i<count;i++){
										ContentInfo info = infos.get(i);
										info.categoryName = category.categoryName;
										info.index=i;
										contentInfos.add(info);
									}
								}
							}
							Logg.i(TAG, "-----mParentCategory----count:"+contentInfos.size());
							if (contentInfos != null && !contentInfos.isEmpty()) {
								// The adapter and mContentInfos are replaced on every
								// non-empty load, so each load shows its own items.
								if (mListAdapter == null || mContentInfos != contentInfos) {
									mListAdapter = new FragmentStyle50_ListAdapter(mActivity, contentInfos, mParentCategory, mImageLoader, mOptions, mAnimateFirstDisplayListener, mListView);
									mContentInfos = contentInfos;
									// The adapter also gets the full child list and the activity's
									// column click listener, so item clicks are handled by the
									// host activity.
									mListAdapter.setCategorys(categorys);
									mListAdapter.setOnItemClickListener(mActivity.columnOnClickListener);
								} 
								mListView.setAdapter(mListAdapter);
								mLoadingCtroller.success();
							}else{
								mLoadingCtroller.noData();
							}
						} else {
							mLoadingCtroller.noData();
						}
						// State 2 marks a completed load even when it produced no rows;
						// onFrameResume then sends no automatic request.
						setNetInitState(2);
					} else {
						setNetInitState(3);
						mLoadingCtroller.fail();
					}

				} else {
					setNetInitState(2);
					mLoadingCtroller.success();
				}

			} else { // 加载失败
				setNetInitState(3);
				mLoadingCtroller.fail();
			}

		}

	}

	private MyNewListView.OnRefreshListener mOnRefreshListener = new MyNewListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			if(mActivity!=null){
				// Same request as the reload callback, but started by the list's pull gesture; the
				// top-list branch of onDataCallback ends the gesture with onRefreshComplete.
				boolean needRefresh = SharedPreferencesMgr.getNeedRefreshByNode(mActivity, mParentCategory.categoryID);
				Task task = mActivity.getCategory(Constant.Category.FRAGMENT_CATEGORY_TOPLIST, mParentCategory.categoryID, needRefresh);
				task.params.put("categoryid", mParentCategory.categoryID);
				task.arg1 = mPosition;
				task.execu();
			}
		}
	};

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onFrameResume() {
		Logg.i("BaseFragment", "-----50-----onFrameResume():" + getNetInitState());
		// Rebinds the existing rows from their current data before deciding whether to request
		// again.
		if(mListAdapter!=null){
			mListAdapter.notifyDataSetChanged();
		}
		// Any state other than 1 or 2 starts a fresh request; for example, state 3 left by a
		// failed load retries on every resume.
		if (mActivity != null&&  getNetInitState() != 2 && getNetInitState() !=  1) {
			boolean needRefresh = SharedPreferencesMgr.getNeedRefreshByNode(mActivity, mParentCategory.categoryID);
			Task task = mActivity.getCategory(Constant.Category.FRAGMENT_CATEGORY_TOPLIST, mParentCategory.categoryID, needRefresh);
			task.params.put("categoryid", mParentCategory.categoryID);
			task.arg1 = mPosition;
			task.execu();
			
		} else if (mActivity != null&& getNetInitState() ==  4){
			if(mContentInfos==null||mContentInfos.isEmpty()){
				Task task = mActivity.getCategory(Constant.Category.FRAGMENT_CATEGORY_TOPLIST, mParentCategory.categoryID,false);
				task.params.put("categoryid", mParentCategory.categoryID);
				task.arg1 = mPosition;
				task.execu();
			}
			
		} else {
			// Reached when no request is sent: the loading view then only reflects what is cached,
			// success when rows exist and failure otherwise.
			if(mLoadingCtroller!=null){
				if(mContentInfos!=null&&!mContentInfos.isEmpty()){
					mLoadingCtroller.success();
				}else{
					mLoadingCtroller.fail();
				}
			}
		}
		super.onFrameResume();
	}

}
