/*
 * Binds GiftInfo entries to grid cells, each showing the gift name, the game name and an icon
 * loaded by the shared ImageLoader. The options passed to the constructor become
 * mRoundCornerOptions, which every getView uses for the icon until setmRoundCornerOptions replaces
 * them.
 */
package com.pellenia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.bean.GiftInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 礼包网格的adapter
 */
public class FragmentGift_GridAdapter extends BaseAdapter {

	private Context mContext;
	ArrayList<GiftInfo> mDatas;
	ImageLoader mImageLoader;
	// 使用默认的option
	DisplayImageOptions mOptions;
	// 加载监听器
	ImageLoadingListener mImageLoadingListener;

	private DisplayImageOptions mRoundCornerOptions;

	/**
	 * Affects only cells bound after the call; cells already visible keep their current image
	 * until they are bound again.
	 */
	public void setmRoundCornerOptions(DisplayImageOptions mRoundCornerOptions) {
		this.mRoundCornerOptions = mRoundCornerOptions;
	}

	public FragmentGift_GridAdapter(Context context,
			ArrayList<GiftInfo> datas, ImageLoader imageLoader,
			DisplayImageOptions options,
			ImageLoadingListener imageLoadingListener) {
		super();
		this.mContext = context;
		this.mImageLoader = imageLoader;
		this.mOptions = options;
		this.mImageLoadingListener = imageLoadingListener;
		this.mDatas = datas;

		setmRoundCornerOptions(options);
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The holder in the tag lets a recycled cell skip its findViewById lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// A null context is only printed, and inflation still runs with it.
			if (mContext == null) {
				System.out.println("Context is null!");
			}
			convertView = LinearLayout.inflate(mContext,
					R.layout.adapter_fragment_gift_grid_item, null);
			// 图标控件
			viewHolder.iconView = (ImageView) convertView
					.findViewById(R.id.item_icon);
			viewHolder.gameNameView = (TextView) convertView
					.findViewById(R.id.item_game_name);
			viewHolder.giftNameView = (TextView) convertView
					.findViewById(R.id.item_gift_name);
			// 设置tag
			convertView.setTag(viewHolder);
		} else {
			// 如果有缓存就进行获取
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The item is read after the holder is ready, since this layout does not depend on the
		// data.
		GiftInfo giftInfo = mDatas.get(position);
		// 设置礼物名字
		viewHolder.giftNameView.setText(giftInfo.giftName);
		// 设置游戏名字
		viewHolder.gameNameView.setText(giftInfo.contentName);

		// 显示圆角图片
		mImageLoader.displayImage(giftInfo.icon, viewHolder.iconView,
				mRoundCornerOptions, mImageLoadingListener);
		return convertView;
	}

	class ViewHolder {
		ImageView iconView;
		TextView gameNameView;
		TextView giftNameView;
		RelativeLayout itemRelativelayout;
	}

}
