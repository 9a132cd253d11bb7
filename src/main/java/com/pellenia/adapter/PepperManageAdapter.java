/*
 * Shows a history of chilli balance changes, one row per ChilliDetailItem: a formatted date, the
 * operation text, a signed amount and the running total. Rows reuse their views through a
 * ViewHolder stored as the row's tag.
 */
package com.pellenia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.bean.ChilliDetail.ChilliDetailItem;
import com.pellenia.util.DateUtil;

import java.util.ArrayList;

public class PepperManageAdapter extends BaseAdapter {
	
	private Context mContext;
	
	private ArrayList<ChilliDetailItem> mPepperList;

	/**
	 * Keeps the caller's list itself, so later changes to that list appear after
	 * notifyDataSetChanged.
	 */
	public PepperManageAdapter(Context context,ArrayList<ChilliDetailItem> pepperList){
		this.mContext = context;
		this.mPepperList = pepperList;
	}
	
	@Override
	public int getCount() {
		return this.mPepperList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mPepperList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		
		if(convertView == null){
			
			viewHolder = new ViewHolder();
			
			convertView = LinearLayout.inflate(mContext, R.layout.adapter_pepper_mag_list_item,null);
			
			//时间	操作	增加	本次辣椒	总辣椒
			viewHolder.mDate = (TextView) convertView.findViewById(R.id.adapter_peppermag_date);
			viewHolder.mOperation = (TextView) convertView.findViewById(R.id.adapter_peppermag_operation);
			viewHolder.mCostGold = (TextView) convertView.findViewById(R.id.adapter_peppermag_cost_gold);
			viewHolder.mTotalGold = (TextView) convertView.findViewById(R.id.adapter_peppermag_total_gold);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ChilliDetailItem param = mPepperList.get(position);
		
		viewHolder.mDate.setText(DateUtil.getFormatDateByString2(param.date));
		viewHolder.mOperation.setText(param.operate);
		
		String num = "";
		
		// Status picks the sign: 0 prefixes a plus, 1 a minus, and any other status leaves the
		// amount cell empty. Example: status 1 with number 5 shows "-5".
		if(param.status == 0){
			num = "+"+param.number;
		}else if(param.status == 1){
			num = "-"+param.number;
		}
		
		viewHolder.mCostGold.setText(num);
		// Concatenating with an empty string makes the argument a String whatever the field's
		// type, so setText shows it as plain text.
		viewHolder.mTotalGold.setText(param.total + "");
		return convertView;
	}

	public class ViewHolder{
		TextView mDate;
		TextView mOperation;
		TextView mCostGold;
		TextView mTotalGold;
	}
}
