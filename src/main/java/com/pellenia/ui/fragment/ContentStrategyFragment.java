/*
 * Shows a content item's strategy articles as a list of name, description and formatted date.
 * Nothing is requested until the loading controller's reload fires a StrategyTask. Its successful
 * result is appended to mListCatalogs, the list is shown and the controller is hidden. A failure
 * leaves the controller in its failed state. Tapping a row opens BrowserActivity with that row's
 * Catalog, which the row's ViewHolder holds. The nested adapter reads the fragment's list
 * directly, and a static listener fades each image URI in only on its first display.
 */
package com.pellenia.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.activity.BrowserActivity;
import com.pellenia.activity.ContentActivity;
import com.pellenia.base.Constant;
import com.pellenia.bean.Catalog;
import com.pellenia.bean.ContentParam;
import com.pellenia.controller.Task;
import com.pellenia.task.StrategyTask;
import com.pellenia.ui.component.LoadingCtroller;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pellenia.util.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ContentStrategyFragment
	extends
	BaseFragment
{

	private ContentActivity mActivity;
	private ContentLove_Adapter mListAdapter;

	private ListView mListView;
	/**
	 * Read directly by the inner adapter. Callbacks append to it and never clear it.
	 */
	private ArrayList<Catalog> mListCatalogs = new ArrayList<Catalog>();

	private DisplayImageOptions mOptions;
	private DisplayImageOptions mRoundCornerOptions;

	private AnimateFirstDisplayListener mAnimateFirstDisplayListener;

	private ImageLoader mImageLoader;

	View mView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_loading_def)
				.showImageForEmptyUri(R.drawable.ic_loading_def)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();

		mRoundCornerOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_loading_def)
				.showImageForEmptyUri(R.drawable.ic_loading_def)
				.displayer(new RoundedBitmapDisplayer(18))
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();

		// Every instance shares this listener's record of shown URIs because that record is
		// static.
		mAnimateFirstDisplayListener = new AnimateFirstDisplayListener();

	}

	LoadingCtroller controller;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mView = inflater.inflate(R.layout.fragment_content_strategy, null,
				true);
		mListView = (ListView) mView.findViewById(R.id.list);
		mListAdapter = new ContentLove_Adapter();
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// getView stores the row's Catalog in its ViewHolder, so the click needs no
				// position lookup.
				ViewHolder holder = (ViewHolder) arg1.getTag();
				Intent intent = new Intent(getActivity(), BrowserActivity.class);
				// The node name is set for the browser intent and restored on the catalog held
				// in mListCatalogs once the activity has been started.
				String nodename = holder.catalog.nodename;
				holder.catalog.nodename = getString(R.string.title_content_strategy);
				intent.putExtra("catalog", holder.catalog);
				getActivity().startActivity(intent);
				holder.catalog.nodename = nodename;
			}
		});
		controller = (LoadingCtroller) mView.findViewById(R.id.loading);
		controller.setOnReloadListener(new LoadingCtroller.OnReloadListener()
		{

			@Override
			public void onReload()
			{
				// In this class only this listener sends a StrategyTask: 10 items, start page -1,
				// arg1 2. The rows arrive through onDataCallback.
				controller.reload();
				Task task = new StrategyTask(mActivity);
				ContentParam param = new ContentParam();
				param.itemNum = 10;
				param.startPage = -1;
				task.param = param;

				task.arg1 = 2;
				task.type = Constant.Content.CONTENT_STRATEGY;
				task.execu();
			}
		});
		return mView;
	}

	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Without ContentActivity as host, no image loader or scroll listener is set.
		if (getActivity() instanceof ContentActivity)
		{
			mActivity = (ContentActivity) getActivity();
		} else
		{
			return;
		}

		mImageLoader = mActivity.imageLoader;

		mListView.setOnScrollListener(new PauseOnScrollListener(mImageLoader,
				false, true, new AbsListView.OnScrollListener()
				{

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount)
					{

					}

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState)
					{
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
						{
							view.getLastVisiblePosition();
							view.getCount();
						}

					}
				}));

	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onDataCallback(Task task)
	{
		if (task.type == Constant.Content.CONTENT_STRATEGY)
		{
			// A success appends to the existing rows, so each successful reload adds to what is
			// already listed. A failure calls fail() and leaves the list as it is.
			if (task.isSuccess)
			{
				mView.findViewById(R.id.list).setVisibility(
						View.VISIBLE);
				ArrayList<Catalog> arr = (ArrayList<Catalog>) task.resData;
				mListCatalogs.addAll(arr);
				mListAdapter.notifyDataSetChanged();
				controller.success();
				controller.setVisibility(View.GONE);

			} else
			{
				controller.fail();
			}
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

	}

	//Strategy animation starts
	private static class AnimateFirstDisplayListener
		extends
		SimpleImageLoadingListener
	{

		/**
		 * A synchronized list shared across instances. It gains one entry for each new URI and is
		 * never trimmed. Only the first completed load of a URI fades in, over 500 ms.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage)
		{
			// A null bitmap skips both the animation and the record, so a later successful load
			// still fades in.
			if (loadedImage != null)
			{
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay)
				{
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	//Strategy animation ends

	//Strategy adapter
	public class ContentLove_Adapter
		extends
		BaseAdapter
	{

		@Override
		public int getCount()
		{
			// An empty list reports no rows.
			return mListCatalogs.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			return mListCatalogs.get(arg0);
		}

		@Override
		public long getItemId(int position)
		{
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = null;
			ViewHolder viewHolder;
			if (mListCatalogs.size() == 0)
			{
			} else
			{
				// A new row is inflated when there is no recycled view or it has no holder tag.
				// Otherwise the holder in the tag is reused.
				if (convertView == null || convertView.getTag() == null)
				{
					viewHolder = new ViewHolder();
					convertView = LinearLayout
							.inflate(getActivity(), R.layout.adapter_fragment_content_strategy_item, null);
					viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
					viewHolder.descView = (TextView) convertView.findViewById(R.id.desc);
					viewHolder.timeView = (TextView) convertView.findViewById(R.id.time);
					convertView.setTag(viewHolder);
				} else
				{
					viewHolder = (ViewHolder) convertView.getTag();
				}
				Catalog catalog = mListCatalogs.get(position);
				// The Catalog is rebound on every call, so a recycled row's click always opens the
				// item shown now.
				viewHolder.catalog = catalog;
				viewHolder.nameView.setText(catalog.nodename);
				viewHolder.descView.setText(catalog.description);
				// publishedDate is formatted through DateUtil before display.
				viewHolder.timeView.setText(DateUtil.getFormatDateByString3(catalog.publishedDate));
				Log.e("info", "catalog.biglogoname" + catalog.biglogoname);
				view = convertView;

			}

			return view;
		}

	}

	/**
	 * Caches a row's three text views and its Catalog, which the click listener reads from the
	 * row's tag.
	 */
	class ViewHolder
	{
		TextView nameView, descView, timeView;
		Catalog catalog;
	}

}
