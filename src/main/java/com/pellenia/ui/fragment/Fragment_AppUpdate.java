/*
 * Lists the apps that have updates, taken from the host activity's getUpdateGames, and shows their
 * count in a header line. The adapter is built in onActivityCreated, so onFrameResume and
 * onDownFinish, which notify it, need that step to have run first. Each resume redraws the rows
 * and, when the list is non-empty, rewrites the count.
 */
package com.pellenia.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.activity.AppManagerActivity;
import com.pellenia.activity.BaseColumnActivity;
import com.pellenia.adapter.AppManagerUpdateListAdapter;
import com.pellenia.util.MultiStyleText;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class Fragment_AppUpdate extends BaseFragment{

	private AppManagerActivity mActivity;

	private ListView mListView;
	private TextView mIntro;
	
	private ImageLoader mImageLoader;
	private AppManagerUpdateListAdapter mListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_download, null, true);
		
		mListView = (ListView) view.findViewById(R.id.list);
		mIntro = (TextView) view.findViewById(R.id.download_intro);
		// Starts with a count of 0 until onActivityCreated reads the real list.
		mIntro.setText(getString(R.string.text_appupdate_canupgrade)+"(0)");

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if (getActivity() instanceof BaseColumnActivity) {
			mActivity = (AppManagerActivity) getActivity();
			mImageLoader = mActivity.imageLoader;
			
			// The adapter is given this fragment and the activity's update list, and the rows are
			// drawn from that list.
			mListAdapter = new AppManagerUpdateListAdapter(this, mActivity.getUpdateGames(), mListView);
			mListView.setAdapter(mListAdapter);
			
			mListView.setOnScrollListener(new PauseOnScrollListener(mImageLoader, false, true,new AbsListView.OnScrollListener(){  
				@Override  
				public void onScrollStateChanged(AbsListView view, int scrollState) {  
				}  

				@Override  
				public void onScroll(AbsListView view, int firstVisibleItem,  
						int visibleItemCount, int totalItemCount) {  
				}  
			}));  
			
			
			// A count above zero is shown in red inside the brackets, for example 3 updates read
			// as the label followed by (3); with zero, the earlier (0) text stays.
			int size = mActivity.getUpdateGames().size();
			if (size > 0) {
				mIntro.setText(getString(R.string.text_appupdate_canupgrade)+"(");
				mIntro.append(MultiStyleText.toColorHtml(""+size, "#ff0000"));
				mIntro.append(")");
			}
		}
	}
	
	
	public BaseColumnActivity getBindActivity() {
		return mActivity;
	}
	
	public void bindActivity(BaseColumnActivity activity) {
		this.mActivity = (AppManagerActivity) activity;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	/**
	 * Any finished download redraws every row through the adapter.
	 */
	public void onDownFinish(String packageName) {
		mListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFrameResume() {
		super.onFrameResume();
		
		// Requires onActivityCreated to have built the adapter and set mActivity.
		mListAdapter.notifyDataSetChanged();
		
		int size = mActivity.getUpdateGames().size();
		if (size > 0) {
			mIntro.setText(getString(R.string.text_appupdate_canupgrade)+"(");
			mIntro.append(MultiStyleText.toColorHtml(""+size, "#ff0000"));
			mIntro.append(")");
		}
		
	}
	
}
