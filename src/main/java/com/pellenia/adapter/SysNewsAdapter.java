/*
 * Shows system messages as rows with a checkbox, and each row expands when its title area is
 * tapped. Expanding a message in state 0 sets it to state 1 in the database through
 * SysNewsDBHelper and in memory, then asks the activity to update its count. The activity's
 * change-data flag is read on every bind and cleared on each title tap. It decides whether rows
 * are forced back to collapsed. Checkbox state is stored on each SysNews, so it survives row
 * recycling.
 */
package com.pellenia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.activity.SysNewsActivity;
import com.pellenia.bean.SysNews;
import com.pellenia.db.SysNewsDBHelper;

import java.util.ArrayList;

public class SysNewsAdapter extends BaseAdapter {

	Context mContext;
	
	/**
	 * Held by reference; the checkbox, state and delete steps all change items in this same list.
	 */
	ArrayList<SysNews> mDatas;
	
	SysNewsActivity mActivity;
	
	public SysNewsAdapter(SysNewsActivity sysNewsActivity,Context context,ArrayList<SysNews> datas,ListView listView){
		this.mContext = context;
		this.mDatas = datas;
		this.mActivity = sysNewsActivity;
	}
	
	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	/**
	 * Does not notify; the new list is shown once notifyDataSetChanged runs.
	 */
	public void setmDatas(ArrayList<SysNews> datas){
		mDatas = datas;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder ; 
		
		if(convertView == null){
			
			viewHolder = new ViewHolder();
			
			convertView = LinearLayout.inflate(mContext ,R.layout.adapter_sysnews_list_item,null);
			
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.title); 
			viewHolder.contentView = (TextView) convertView.findViewById(R.id.content);
			viewHolder.contentView2 = (TextView) convertView.findViewById(R.id.content2); 
			viewHolder.top = convertView.findViewById(R.id.title_container); 
			viewHolder.bottom = convertView.findViewById(R.id.title_bottom);
			viewHolder.checkboxView = (ImageView) convertView.findViewById(R.id.checkbox);
			viewHolder.titleContainer = (LinearLayout) convertView.findViewById(R.id.title_container); 
			
			convertView.setTag(viewHolder);

		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// While the activity reports changed data, or when a row view is bound to another message
		// than before, the row is reset to collapsed: bottom hidden, short content shown.
		if(mActivity.isChangeData() || viewHolder.sysNews != mDatas.get(position)){
			viewHolder.bottom.setVisibility(View.GONE);
			viewHolder.contentView.setVisibility(View.VISIBLE);
		}
		
		final SysNews sysNews = mDatas.get(position);
		// Stored so the next bind can tell, by reference comparison, whether the row now shows a
		// different message. A fresh holder starts with null, so a newly inflated row is always
		// reset.
		viewHolder.sysNews = sysNews;
		
		viewHolder.titleView.setText(sysNews.title);
		viewHolder.contentView.setText(sysNews.content);
		viewHolder.contentView2.setText(sysNews.content);
		
		// State 1 draws the title in one fixed colour and any other state in another.
		if(sysNews.state == 1){
			viewHolder.titleView.setTextColor(0xFF555555);
		}else{
			viewHolder.titleView.setTextColor(0xFFF47904);
		}
		
		viewHolder.checkboxView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips the flag on the message object itself, and the redraw then sets the
				// checkbox image from it.
				if(sysNews.checkbox){
					sysNews.checkbox = false;
				}else{
					
					sysNews.checkbox = true;
				}
				notifyDataSetChanged();
			}
		});
		
		if(sysNews.checkbox){
			viewHolder.checkboxView.setImageResource(R.drawable.chexkbox_on);
		}else{
			viewHolder.checkboxView.setImageResource(R.drawable.chexkbox);
		}
		
		// Final copies let the click listener reach the views this holder had when it was bound.
		final View bottomView = viewHolder.bottom ;
		
		final View contentView = viewHolder.contentView ;
		
		viewHolder.top.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Cleared first so the redraw requested below does not force rows back to
				// collapsed, including the row being expanded now.
				mActivity.setChangeData(false);
				
				if(bottomView.getVisibility() == View.GONE){
					
					//更新数据
					if(sysNews.state == 0){
						SysNewsDBHelper.getInstance(mContext).updateSysnews(sysNews.id, 1);
						sysNews.state = 1;
						notifyDataSetChanged();
						mActivity.updateCount();
					}
					
					bottomView.setVisibility(View.VISIBLE);
					// INVISIBLE keeps the short content's layout space, unlike GONE.
					contentView.setVisibility(View.INVISIBLE);
					
				}else{
					bottomView.setVisibility(View.GONE);
					contentView.setVisibility(View.VISIBLE);
				}
			}
		});
	
		// Removes the message from the list and requests a redraw, while this call still returns
		// the row bound to that message.
		if(sysNews.isDeltele()){
			mDatas.remove(position);
			notifyDataSetChanged();
		}
		
		return convertView;
	}
	
	class ViewHolder{
		TextView titleView;
		TextView contentView;
		ImageView checkboxView;
		View top ;
		View bottom ;
		TextView contentView2;
		LinearLayout titleContainer ;
		SysNews sysNews;
	}
	

}
