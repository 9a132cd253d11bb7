/*
 * Binds the ColumnObject entries of a category to grid cells, using the data list, context and
 * image loader held by BaseColumnAdapter. Each cell takes its background from columnBgResId, its
 * label from columnName, and an icon that is either a remote URL or a local resource id. update
 * swaps in a new list and refreshes. Each refresh through notifyDataSetChanged first sets
 * isFirstOrNotify back to true.
 */
package com.pellenia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.bean.Category;
import com.pellenia.bean.ColumnObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class FragmentStyle0_GridAdapter extends BaseColumnAdapter {
	/**
	 * True at construction, and set to true again on every notifyDataSetChanged.
	 */
	private boolean isFirstOrNotify = true;

	private DisplayImageOptions mRoundCornerOptions;

	public void setmRoundCornerOptions(DisplayImageOptions mRoundCornerOptions) {
		this.mRoundCornerOptions = mRoundCornerOptions;
	}

	public FragmentStyle0_GridAdapter(Context context,
			ArrayList<ColumnObject> datas, Category category, ImageLoader imageLoader,
			DisplayImageOptions options,
			ImageLoadingListener imageLoadingListener) {
		super(context, datas, category, imageLoader, options,
				imageLoadingListener);

		setmRoundCornerOptions(options);
	}

	class ViewHolder {
		ImageView iconView;
		TextView nameView;
		RelativeLayout itemRelativelayout;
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

	/**
	 * Keeps the given list itself, not a copy; a null list becomes an empty one so that getCount
	 * returns 0 instead of throwing.
	 */
	public void update(ArrayList<ColumnObject> datas) {
		this.mDatas = datas;

		if (mDatas == null) {
			mDatas = new ArrayList<ColumnObject>();
		}
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			if (mContext == null) {
				System.out.println("Context is null!");
			}
			convertView = LinearLayout.inflate(mContext,
					R.layout.adapter_fragment_style0_grid_item, null);
			
			// 框布局控件
			viewHolder.itemRelativelayout = (RelativeLayout) convertView
					.findViewById(R.id.item_relativelayout);
			// 图标控件
			viewHolder.iconView = (ImageView) convertView
					.findViewById(R.id.item_icon);
			// 名称控件
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.item_name);

			// 设置tag
			convertView.setTag(viewHolder);
		} else {
			// 如果有缓存就进行获取
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ColumnObject columnObject = (ColumnObject) mDatas.get(position);

		// Set on every bind, so a recycled cell always takes the background of its new column.
		convertView.setBackgroundResource(columnObject.columnBgResId);
		// 设置名字
		viewHolder.nameView.setText(columnObject.columnName);

		// 图标可能是网络地址，也可能是本地资源id
		String iconId = columnObject.columnIconId;
		// Cancels any pending load for this recycled ImageView and clears both image and
		// background, so a cell whose column has no icon, or whose new load is still running, does
		// not show the previous column's icon.
		mImageLoader.cancelDisplayTask(viewHolder.iconView);
		viewHolder.iconView.setImageDrawable(null);
		viewHolder.iconView.setBackgroundResource(0);
		if(!TextUtils.isEmpty(iconId)) {
			// Any value containing "http" is treated as a URL. Any other value must parse as an
			// integer resource id, or Integer.valueOf throws NumberFormatException. A null or
			// empty id leaves the icon view with no icon.
			if(iconId.contains("http")) {
				mImageLoader.displayImage(iconId, viewHolder.iconView);
			} else {
				viewHolder.iconView.setBackgroundResource(Integer.valueOf(iconId));
			}
			
		}
		
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// The flag is reset before the base class notifies its observers.
		isFirstOrNotify = true;

		super.notifyDataSetChanged();
	}

}
