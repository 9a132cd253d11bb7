/*
 * Fills a list of gift rows from the GiftInfo list held by the base adapter. Each row shows a
 * name, a short description, an icon and a claim button. The flag set through isVisibilityGet
 * switches two things together: which icon field is loaded, and whether the claim button is shown
 * at all. addAll swaps in a new list and redraws. A tap on an enabled button goes to getCode on
 * the hosting activity, which receives the gift and the tapped button.
 */
package com.pellenia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.activity.ContentActivity;
import com.pellenia.activity.VipChildActivity;
import com.pellenia.bean.GiftInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.seldenia.logger.Logg;

import java.util.ArrayList;

public class GiftsBoxAdapter extends BaseColumnAdapter
{

	/**
	 * When true, rows load GiftInfo.icon and hide the claim button. When false, the default, they
	 * load iconUrl and show it.
	 */
	private boolean mIsVisibilityGet = false;

	public GiftsBoxAdapter(Context c, ArrayList<GiftInfo> datas, ImageLoader imageLoader, DisplayImageOptions options, ImageLoadingListener l)
	{
		super(c, datas, imageLoader, options, l);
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

	/**
	 * Only stores the flag; rows already on screen change on their next bind, for example after
	 * addAll or notifyDataSetChanged.
	 */
	public void isVisibilityGet(boolean isVisiblity)
	{
		mIsVisibilityGet = isVisiblity;
	}

	public void addAll(ArrayList<GiftInfo> giftInfos)
	{
		mDatas = giftInfos;

		// Null and empty input both end as a fresh empty list, so getCount never calls size on
		// null. A caller's empty list is therefore not the one kept.
		if (mDatas == null || mDatas.isEmpty())
		{
			mDatas = new ArrayList<GiftInfo>();
		}

		notifyDataSetChanged();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final GiftInfo giftInfo = (GiftInfo) mDatas.get(position);
		final ViewHolder viewHolder;
		if (convertView == null)
		{
			viewHolder = new ViewHolder();

			convertView = LinearLayout.inflate(mContext, R.layout.adapter_gamebox1_list_item, null);

			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.item_icon);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.item_name);
			viewHolder.descView = (TextView) convertView.findViewById(R.id.item_desc);
			viewHolder.infoContainer = convertView.findViewById(R.id.item_info_container);
			viewHolder.getCodeView = (Button) convertView.findViewById(R.id.item_get);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.nameView.setText(giftInfo.giftName);
		viewHolder.descView.setText(giftInfo.giftBriefDesc);

		if (mIsVisibilityGet)
		{
			mImageLoader.displayImage(giftInfo.icon, viewHolder.iconView, mOptions, mImageLoadingListener);
		}
		else
		{
			mImageLoader.displayImage(giftInfo.iconUrl, viewHolder.iconView, mOptions, mImageLoadingListener);
		}

		// The same GiftInfo is the tag of both the info area and the button, so the shared info
		// listener, or anything reading the button's tag, can tell which gift was tapped.
		viewHolder.infoContainer.setTag(giftInfo);
		viewHolder.infoContainer.setOnClickListener(mOnInfoClickListener);

		viewHolder.getCodeView.setTag(giftInfo);
		
		final int isUsed = giftInfo.isUsed;
		
		Logg.i("GiftBoxAdapter", "position:" + position + ",isUsed:" + isUsed);

		// Both branches set the enabled state and the label, because a recycled row still carries
		// the values of the gift it showed before. Example: isUsed 1 gives a disabled button
		// labelled gift_detail_got; 0 or any other value gives an enabled one labelled
		// gift_detail_get.
		if (isUsed == 1)
		{
			viewHolder.getCodeView.setEnabled(false);
			viewHolder.getCodeView.setText(R.string.gift_detail_got);
		}
		else
		{
			viewHolder.getCodeView.setEnabled(true);
			viewHolder.getCodeView.setText(R.string.gift_detail_get);
		}

		viewHolder.getCodeView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// isUsed is captured at bind time, so a click is judged by the value the row was
				// drawn with. Contexts other than the two activity types make the click do
				// nothing.
				if (isUsed != 1)
				{
					if (mContext instanceof ContentActivity)
					{
						((ContentActivity) mContext).getCode(giftInfo, (Button) v);
					}
					else if(mContext instanceof VipChildActivity)
					{
						((VipChildActivity) mContext).getCode(giftInfo, (Button) v);
					}
				}
			}
		});

		// Visibility is set on every bind so a recycled row never keeps the previous setting.
		if (mIsVisibilityGet)
		{
			viewHolder.getCodeView.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.getCodeView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class ViewHolder
	{
		ImageView iconView;
		TextView nameView;
		TextView descView;
		View infoContainer;
		Button getCodeView;
	}
}
