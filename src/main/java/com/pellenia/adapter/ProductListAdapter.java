/*
 * Lists purchasable products; each row shows an icon and a description built from the product's
 * text, fee and charge mode. The base adapter gets the application context for inflation, while
 * the passed context is kept separately, cast to BaseColumnActivity. Taps on a row's info area go
 * to the inherited info listener, with the ProductInfo as the area's tag.
 */
package com.pellenia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.activity.BaseColumnActivity;
import com.pellenia.bean.ProductInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class ProductListAdapter extends BaseColumnAdapter
{
	private BaseColumnActivity mActivity;

	public ProductListAdapter(Context c, ArrayList<ProductInfo> datas, ImageLoader imageLoader, DisplayImageOptions options, ImageLoadingListener l, ListView listView)
	{
		// The constructor requires c to be a BaseColumnActivity; any other context fails the cast
		// with a ClassCastException.
		super(c.getApplicationContext(), datas, imageLoader, options, l);

		mActivity = (BaseColumnActivity) c;
	}

	@Override
	public int getCount()
	{
		return mDatas.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ViewHolder viewHolder;
		if (convertView == null)
		{
			viewHolder = new ViewHolder();

			convertView = LinearLayout.inflate(mContext, R.layout.adapter_pruduct_list_item, null);

			viewHolder.infoContainer = convertView.findViewById(R.id.item_info_container);
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.item_icon);
			viewHolder.descView = (TextView) convertView.findViewById(R.id.item_desc);
			viewHolder.clickView = (TextView) convertView.findViewById(R.id.item_click);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ProductInfo productInfo = (ProductInfo) mDatas.get(position);

		// Example: productDesc "Plan", fee 10 and chargeMode 19 give "Plan:20% off on game and
		// props purchasing (10/week)" along with the vip_gold icon.
		String desc = productInfo.productDesc + ":" + "20% off on game and props purchasing (" + productInfo.fee + "/";

		// Only modes 0 and 19 append a period suffix and set an icon; any other mode adds neither.
		switch (productInfo.chargeMode)
		{
			case 0:
				desc += "month)";
				viewHolder.iconView.setImageResource(R.drawable.vip_diamond);
				break;
			case 19:
				desc += "week)";
				viewHolder.iconView.setImageResource(R.drawable.vip_gold);
				break;
			default:
				break;
		}

		viewHolder.descView.setText(desc);

		// The tag lets the shared listener know which product was tapped.
		viewHolder.infoContainer.setTag(productInfo);
		viewHolder.infoContainer.setOnClickListener(mOnInfoClickListener);

		return convertView;
	}

	class ViewHolder
	{
		ImageView iconView;
		TextView descView;
		TextView clickView;
		View infoContainer;
	}
}
