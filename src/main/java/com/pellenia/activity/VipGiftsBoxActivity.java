/*
 * Lists the VIP gifts: onCreate builds the list screen, then sends one gift-list request with
 * queryType "1". The reply comes back through onTaskCallback, which posts the task to mHandler.
 * handleMessage then appends the gifts to mListGiftInfos, the list given to GiftsBoxAdapter, and
 * tells the adapter to redraw. A reload from the loading view goes through the same request path.
 */
package com.pellenia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.adapter.GiftsBoxAdapter;
import com.pellenia.base.Constant;
import com.pellenia.bean.GiftInfo;
import com.pellenia.controller.Task;
import com.pellenia.task.GetGiftListTask;
import com.pellenia.ui.component.LoadingCtroller;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.util.CommonUtils;
import com.pellenia.util.SharedPreferencesMgr;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class VipGiftsBoxActivity extends BaseColumnActivity{

	private TitleBar mTitleBar;
	
	/**
	 * Backs GiftsBoxAdapter; handleMessage only adds to it.
	 */
	private ArrayList<GiftInfo> mListGiftInfos = new ArrayList<GiftInfo>();

	private MyHandler<VipGiftsBoxActivity> mHandler;

	private String mIntrotitle;	
	private String mIntro;

	private GiftsBoxAdapter mListAdapter;

	private View mFootView;

	private ListView mListView;
	private TextView mIntroText;
	private LoadingCtroller mLoadingCtroller;
	private boolean isGameBox = false;
	private boolean isformService = false;

	private DisplayImageOptions mOptions;
	private DisplayImageOptions mRoundCornerOptions;

	private AnimateFirstDisplayListener mAnimateFirstDisplayListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_vip_gamebox);
		super.onCreate(savedInstanceState);

		if (mListGiftInfos == null) {
			mListGiftInfos = new ArrayList<GiftInfo>();
		}
		// Shows a stub image while loading and for an empty URI, caches in memory and on disk, and
		// is passed to the adapter.
		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_loading_def)
				.showImageForEmptyUri(R.drawable.ic_loading_def)
				.cacheInMemory(true).cacheOnDisc(true).build();
		mRoundCornerOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_loading_def1)
				.showImageForEmptyUri(R.drawable.ic_loading_def1)
				.cacheInMemory(true).cacheOnDisc(true).build();
		mAnimateFirstDisplayListener = new AnimateFirstDisplayListener();
		isGameBox = getIntent().getBooleanExtra("IsGameBox", false);
		// init creates mHandler, so it must run before getColumn sends a request whose callback
		// posts to it.
		init();
		getColumn();
	}

	private void getColumn() {
		Task task = new GetGiftListTask(this);
		task.type = Constant.Vip.VIP_GET_GIFT_LIST_TASK;
		task.params.put("token",SharedPreferencesMgr.getToken(this));
		// Sends the stored token, and queryType "1" is the only query type this screen uses.
		task.params.put("queryType","1");
		task.execu();
	}

	
	
	
	private void init() {
		mTitleBar = (TitleBar) findViewById(R.id.game_box_title_bar);
		mTitleBar.bindActivity(this);

		mTitleBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.title_back_layout) {
					// A service-started screen opens StartActivity unless getLauncherState is
					// true; onKeyDown applies the same rule to the back key.
					if (isformService) {
						if (CommonUtils.getLauncherState(VipGiftsBoxActivity.this)) {
							finish();
						} else {
							Intent intent = new Intent(VipGiftsBoxActivity.this, StartActivity.class);
							startActivity(intent);
							finish();
						}
					} else {
						finish();
					}
				}
				
			}
		});
		mTitleBar.setDisplayName("Gifts");
		mHandler = new MyHandler<VipGiftsBoxActivity>(this);
		mIntroText = (TextView) findViewById(R.id.vip_gamebox_desc);
		mIntroText.setText("Luxuriant gift packages are preparing for you .Go get your exclusive props and benefit!");
		mListView = (ListView) findViewById(R.id.game_box_list);
		// Universal Image Loader pauses loading during flings but not during ordinary scrolling,
		// and the inner listener still receives every event.
		mListView.setOnScrollListener(new PauseOnScrollListener(imageLoader,
				false, true, new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
							view.getLastVisiblePosition();
							view.getCount();
						}

					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

					}
				}));

		mListAdapter = new GiftsBoxAdapter(this, mListGiftInfos,imageLoader,mOptions,mAnimateFirstDisplayListener);
		// Row clicks go to giftItemOnClickListener from the superclass.
		mListAdapter.setOnItemClickListener(giftItemOnClickListener);
		mListView.setAdapter(mListAdapter);
		mLoadingCtroller = (LoadingCtroller) findViewById(R.id.gamebox_loading_controller);
		mLoadingCtroller.setOnReloadListener(new LoadingCtroller.OnReloadListener() {

			@Override
			public void onReload() {
				// Resets the loading view, then sends the list request again.
				mLoadingCtroller.reload();
				getColumn();
			}
		});

	}



	@Override
	protected void onTaskCallback(Task task) {
		Message msg = new Message();
		msg.obj = task;
		mHandler.sendMessage(msg);
	}

	@Override
	void handleMessage(BaseFragmentActivity activity, Message msg) {
		Task task = (Task) msg.obj;
		if(task.type == Constant.Vip.VIP_GET_GIFT_LIST_TASK){
			if(task.isSuccess){
				ArrayList<GiftInfo> listGiftInfos = (ArrayList<GiftInfo>) task.resData;
				// addAll appends, so a second successful reply adds its gifts after the existing
				// ones instead of replacing them.
				mListGiftInfos.addAll(listGiftInfos);
				mListAdapter.notifyDataSetChanged();
				mLoadingCtroller.success();
			}else{
				// Any failure shows the no-data state, whatever the cause.
				mLoadingCtroller.noData();
			}
		}
		
	}

	/**
	 * For "Go" it returns "G" in the large #ffb400 font after six non-breaking spaces, followed by
	 * "o". An empty string gives "", and a null argument throws.
	 */
	private String getTips(String tips) {
		String html = "";
		if (tips.length() > 0) {
			String temp = tips.substring(0, 1);
			html = "<font color='#ffb400'><big>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
					+ temp + "</big></font>" + tips.substring(1, tips.length());
		}
		return html;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The back key is always consumed here; every other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isformService) {
				if (CommonUtils.getLauncherState(this)) {
					finish();
				} else {
					Intent intent = new Intent(this, StartActivity.class);
					startActivity(intent);
					finish();
				}
			} else {
				finish();
			}
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows each time the screen returns to the foreground.
		if (mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Its completion callback is empty; the adapter receives it as its image listener.
	 */
	static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
			 
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			}
		}

}
