/*
 * Binds purchase records (ComsumeRecords) to list rows showing the item name, the price, a date
 * formatted by DateUtil.getPurchaseDate, an optional type label and an icon loaded with the
 * options given to the constructor. The constructor needs an Activity as its context, because it
 * casts the context to one in order to read string resources. Whether the type label shows depends
 * on the record type and on Constant.getProject().
 */
package com.pellenia.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.base.Constant;
import com.pellenia.bean.ComsumeRecords;
import com.pellenia.util.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 消费记录的adapter
 */
public class Fragment_PurchaseHistory_ListAdapter extends BaseColumnAdapter {

	private Activity mActivity;

	// ListView
	private ListView mListView;

	// 轮换图片的option
	DisplayImageOptions mAdOptions;

	/**
	 * Log tag used by getItem.
	 */
	private static String TAG = Fragment_PurchaseHistory_ListAdapter.class
			.getSimpleName();

	public Fragment_PurchaseHistory_ListAdapter(Context context,
			ArrayList<ComsumeRecords> datas, ImageLoader imageLoader,
			DisplayImageOptions options,
			ImageLoadingListener imageLoadingListener, ListView listView) {
		// Uses the base constructor that takes no category.
		super(context, datas, imageLoader, options, imageLoadingListener);
		this.mListView = listView;
		// Throws ClassCastException if the context passed in is not an Activity.
		mActivity = (Activity) context;
		// Shows the same loading drawable while an image loads and when the URI is empty, and
		// caches images in memory and on disk.
		mAdOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_loading_def1)
				.showImageForEmptyUri(R.drawable.ic_loading_def1)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}


	class ViewHolder {
		ImageView iconView;
		TextView nameView;
		TextView typeView;
		TextView dateView;
		TextView priceView;
		CharSequence defaultTypeText;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Logs every call at debug level.
		Log.d(TAG, "getItem()..." + position);
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LinearLayout.inflate(mContext,
					R.layout.adapter_fragment_purchase_list_item, null);
			// 图标控件
			viewHolder.iconView = (ImageView) convertView
					.findViewById(R.id.item_icon);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.item_name);
			// 类型
			viewHolder.typeView = (TextView) convertView
					.findViewById(R.id.item_type);
			// Read once, right after inflation, so the layout's own type text can be put back
			// later on a recycled row that was last given the "in" label.
			viewHolder.defaultTypeText = viewHolder.typeView.getText();
			viewHolder.priceView = (TextView) convertView
					.findViewById(R.id.item_price);
			viewHolder.dateView = (TextView) convertView	
					.findViewById(R.id.item_date);
			// 设置tag
			convertView.setTag(viewHolder);
		} else {
			// 如果有缓存就进行获取
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ComsumeRecords data = (ComsumeRecords) mDatas.get(position);
		viewHolder.nameView.setText(data.itemName);
		viewHolder.priceView.setText(data.itemPrice);
		// Only type "2" gets the "in" label. For other types the view is hidden, except in the
		// named project build, where it stays visible with the layout's own text.
		if("2".equals(data.type)) {
			viewHolder.typeView.setVisibility(View.VISIBLE);
			viewHolder.typeView.setText(mActivity.getString(R.string.purchase_history_item_type_in));
		} else {
			if("Gs_Bazik_middleEast_v2_hosting".equals(Constant.getProject())) {
				// 中东版本也显示类型
				viewHolder.typeView.setVisibility(View.VISIBLE);
				// Restores the layout's text because this row may have shown the "in" label for an
				// earlier record.
				viewHolder.typeView.setText(viewHolder.defaultTypeText);
			} else {
				viewHolder.typeView.setVisibility(View.GONE);
			}
			
			
		}
		viewHolder.dateView.setText(DateUtil.getPurchaseDate(data.date));

		// Uses the options passed to the constructor, not mAdOptions.
		mImageLoader.displayImage(data.itemIconPath, viewHolder.iconView,
				mOptions, mImageLoadingListener);
		
		return convertView;
	}

}
