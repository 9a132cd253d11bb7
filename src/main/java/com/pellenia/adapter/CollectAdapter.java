/*
 * Shows the user's collected ContentInfo items in list rows, reusing row views through a
 * ViewHolder and loading each icon with the image loader handed to the base adapter. Each row's
 * action button shows the cancel string and passes the item and its position to
 * CollectActivity.syncCollect. A tap on the info area goes to the shared mOnInfoClickListener,
 * with the item stored as that view's tag.
 */
package com.pellenia.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.activity.CollectActivity;
import com.pellenia.bean.ContentInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.seldenia.layou.BootApp;

import java.util.ArrayList;

/**
 * 收藏列表适配器
 */
public class CollectAdapter extends BaseColumnAdapter {

	CollectActivity activity;

	public CollectAdapter(CollectActivity activity, ArrayList<ContentInfo> list,
                          ImageLoader imageLoader, DisplayImageOptions options,
                          ImageLoadingListener imageLoadingListener, ListView listView) {
		// The base adapter receives the application context, which it then uses for row inflation
		// and string lookups. The activity is kept separately for the sync callback.
		super(activity.getApplicationContext(), list, imageLoader, options, imageLoadingListener);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mDatas.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Child views are inflated and looked up only for a new row; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LinearLayout.inflate(mContext, R.layout.adapter_gamebox_list_item, null);

			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.item_icon);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.item_name);
			viewHolder.typeView = (TextView) convertView.findViewById(R.id.item_type);
			viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.item_rating);
			viewHolder.adView = (ImageView) convertView.findViewById(R.id.item_ad);
			viewHolder.normalView = convertView.findViewById(R.id.item_normal);

			viewHolder.pkgSizeView = (TextView) convertView.findViewById(R.id.item_pkg_size);
			viewHolder.downCountView = (TextView) convertView.findViewById(R.id.item_down_count);
			viewHolder.downStateView = (TextView) convertView.findViewById(R.id.item_down_state);
			viewHolder.downContainer = convertView.findViewById(R.id.item_down_container);
			viewHolder.infoContainer = convertView.findViewById(R.id.item_info_container);
			viewHolder.downSpeedView = (TextView) convertView.findViewById(R.id.item_down_speed);
			viewHolder.progressView = (ProgressBar) convertView.findViewById(R.id.item_down_progressbar);
			viewHolder.downProgressStateView = (TextView) convertView.findViewById(R.id.item_down_progress_state);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The cast requires every entry of mDatas to be a ContentInfo.
		final ContentInfo contentInfo = (ContentInfo) mDatas.get(position);
		// Rows are recycled, so the ad and normal areas are reset on every bind instead of relying
		// on the previous state.
		viewHolder.adView.setVisibility(View.GONE);
		viewHolder.normalView.setVisibility(View.VISIBLE);
		viewHolder.nameView.setText(contentInfo.contentName);
		viewHolder.pkgSizeView.setText(contentInfo.fileSize);
		// Half of avgMark becomes the star value, so avgMark 7 shows 3.5 stars.
		viewHolder.ratingBar.setRating(contentInfo.avgMark / 2.0F);
		viewHolder.downCountView.setText(String.format(mContext.getString(R.string.text_download_count1000), contentInfo.downloadCount));
		viewHolder.downStateView.setText(BootApp.getInstance().getResources().getString(R.string.text_cancel));

		//显示封面图片
		mImageLoader.displayImage(contentInfo.iconPath, viewHolder.iconView, mOptions, mImageLoadingListener);

		// The tag carries this row's item, so the single listener shared by all rows can tell
		// which item was tapped.
		viewHolder.infoContainer.setTag(contentInfo);
		viewHolder.infoContainer.setOnClickListener(mOnInfoClickListener);
		// A new listener on each bind captures the current item and position and replaces whatever
		// the recycled view held.
		viewHolder.downContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Taps made while activity.isSync is true do nothing.
				if (!activity.isSync) {
					activity.syncCollect(contentInfo, position);
				}
			}
		});
		return convertView;
	}

	/**
	 * Child views looked up once per inflated row and kept in that row's tag.
	 */
	class ViewHolder {
		ImageView iconView;
		TextView nameView;
		TextView typeView;
		RatingBar ratingBar;
		ImageView adView;
		View normalView;
		TextView downStateView;
		TextView pkgSizeView;
		TextView downCountView;
		TextView downSpeedView;
		TextView downProgressStateView;
		View infoContainer;
		View downContainer;
		ProgressBar progressView;
	}

}
