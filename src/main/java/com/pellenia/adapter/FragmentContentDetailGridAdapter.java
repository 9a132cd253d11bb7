/*
 * Binds a list of ContentInfo to grid cells. Each cell shows a name and an icon that ImageLoader
 * fetches with the given options and listener. getView reuses recycled cells through the
 * ViewHolder stored as their tag, so each cell is inflated once and after that only rebound. The
 * list is held, not copied, so changes to it appear once the adapter is told its data changed.
 */
package com.pellenia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.bean.ContentInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * Grid of the recommended games on the detail page: icon and name of each game. The row's tag is its ViewHolder, whose
 * contentInfo is the game shown.
 */
public class FragmentContentDetailGridAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Must be non-null, because getCount and getView call it directly; it is the same list the
	 * caller passed in.
	 */
	ArrayList<ContentInfo> mDatas;
	ImageLoader mImageLoader;
	DisplayImageOptions mOptions;
	ImageLoadingListener mImageLoadingListener;

	public FragmentContentDetailGridAdapter(Context context, ArrayList<ContentInfo> datas,
			ImageLoader imageLoader, DisplayImageOptions options,
			ImageLoadingListener imageLoadingListener) {
		super();
		this.mContext = context;
		this.mDatas = datas;
		this.mImageLoader = imageLoader;
		this.mOptions = options;
		this.mImageLoadingListener = imageLoadingListener;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay stable when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A cell is inflated only when there is no recycled one to reuse.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LinearLayout.inflate(mContext,
					R.layout.adapter_fragment_content_detail_grid_item, null);
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.item_icon);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.item_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ContentInfo contentInfo = mDatas.get(position);
		// Reset on every bind, so code that reads the holder from a recycled cell's tag gets the
		// game shown now, not the one shown before.
		viewHolder.contentInfo = contentInfo;
		viewHolder.nameView.setText(contentInfo.contentName);
		mImageLoader.displayImage(contentInfo.iconPath, viewHolder.iconView, mOptions,
				mImageLoadingListener);
		return convertView;
	}

	public class ViewHolder {
		public ContentInfo contentInfo;
		ImageView iconView;
		TextView nameView;
	}
}
