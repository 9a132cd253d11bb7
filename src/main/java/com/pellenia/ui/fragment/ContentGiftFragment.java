/*
 * Shows a content item's gift packages inside ContentActivity as a list, plus a two-column grid of
 * recommended gifts. onActivityCreated takes the activity's image loader and sets up the list
 * adapter, which onResume and the reload button need before they clear the list and request gifts
 * with GetGiftListTask. Results come back through onDataCallback and are routed by task.type. To
 * claim a gift, getCode stores the gift and its button, then checks whether the gift is used and
 * whether the user is a VIP before sending a SubGiftTask. getSuccessCallBack then updates that
 * stored gift and shows its code.
 */
package com.pellenia.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pellenia.R;
import com.pellenia.activity.BaseWebViewActivity;
import com.pellenia.activity.ContentActivity;
import com.pellenia.activity.VipGiftDetailActivity;
import com.pellenia.adapter.FragmentGift_GridAdapter;
import com.pellenia.adapter.GiftsBoxAdapter;
import com.pellenia.base.Constant;
import com.pellenia.bean.Comments;
import com.pellenia.bean.GiftInfo;
import com.pellenia.bean.MsgHeader;
import com.pellenia.bean.UserInfo;
import com.pellenia.controller.Task;
import com.pellenia.task.CommentQueryTask;
import com.pellenia.task.GetGiftListTask;
import com.pellenia.task.SubGiftTask;
import com.pellenia.ui.component.LoadingCtroller;
import com.pellenia.ui.component.LoadingDialog;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pellenia.util.CommonUtils;
import com.pellenia.util.SharedPreferencesMgr;
import com.pellenia.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.seldenia.layou.BootApp;
import com.seldenia.logger.Logg;

import java.util.ArrayList;

public class ContentGiftFragment extends BaseFragment  {

	private static final String TAG = ContentGiftFragment.class.getSimpleName();
	private ContentActivity mActivity;
	private ListView mListView;
	private GiftsBoxAdapter mListAdapter;
	
	/**
	 * The adapter is built on this same list object, so it is cleared and refilled in place,
	 * followed by notifyDataSetChanged, rather than being replaced.
	 */
	private ArrayList<GiftInfo>  mListGiftInfos = new ArrayList<GiftInfo>();
	private DisplayImageOptions mOptions;
	private DisplayImageOptions mRoundCornerOptions;
	
	private AnimateFirstDisplayListener mAnimateFirstDisplayListener;
	private BackgroundDisplayListener mBackgroundDisplayListener;
	
	
	private ImageLoader mImageLoader;
	/**
	 * Each gift callback copies its arg1 here, and every new gift or comment task sends it back as
	 * arg1. Each request therefore carries the value from the last response.
	 */
	private int mPosition = 1;
	
	View mView;
	View mFootView;
	Comments resData;
	/**
	 * Comment page counter. loadMore increments it before comparing it with resData.totalPage, so
	 * its first call asks for page 2.
	 */
	int startPage = 1;
	
	//	recommended gifts
	private ArrayList<GiftInfo> mGridGiftInfos = new ArrayList<GiftInfo>();
	private FragmentGift_GridAdapter mGridAdapter;
	private GridView mGridView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		mOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_loading_def)
		.showImageForEmptyUri(R.drawable.ic_loading_def)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		
		// Same stubs and caching as mOptions, but bitmaps are drawn with a corner radius of 18.
		// The recommended grid uses these options.
		mRoundCornerOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_loading_def)
		.showImageForEmptyUri(R.drawable.ic_loading_def)
		.displayer(new RoundedBitmapDisplayer(18))
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		
		mBackgroundDisplayListener = new BackgroundDisplayListener();
	
	}
	
	LoadingCtroller controller;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_content_gift, null, true);
		
		
		controller=(LoadingCtroller)mView.findViewById(R.id.comment_loading);
		// Reload clears the list and refreshes the adapter before asking again for query type "1",
		// so old rows disappear while the controller shows loading.
		controller.setOnReloadListener(new LoadingCtroller.OnReloadListener() {

			@Override
			public void onReload() {
				Log.e("info","setOnReloadListener");
				controller.reload();
				mListGiftInfos.clear();
				mListAdapter.notifyDataSetChanged();
				getGifts("1", Constant.Content.CONTENT_GIFT);
				
			}
		});
		
		mListView = (ListView) mView.findViewById(R.id.list);

		return mView;
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The rest of the setup needs ContentActivity for its image loader. Under any other host
		// the method returns without creating either adapter.
		if (getActivity() instanceof ContentActivity){
			mActivity = (ContentActivity) getActivity();
		}else{
			return ;
		}
		
		
		mImageLoader = mActivity.imageLoader;
		mListAdapter  = new GiftsBoxAdapter(mActivity, mListGiftInfos,
				mImageLoader, mOptions, mBackgroundDisplayListener);
		mListView.setAdapter(mListAdapter);
		mListAdapter.setOnItemClickListener(this.giftItemOnClickListener);
		
		
		// PauseOnScrollListener pauses image loading only during a fling (false for touch scroll,
		// true for fling) and forwards events to the inner listener.
		mListView.setOnScrollListener(new PauseOnScrollListener(mImageLoader,
				false, true, new AbsListView.OnScrollListener() {

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
					
					}

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
							view.getLastVisiblePosition();
							view.getCount();
						}

					}
				}));
		
		mGridView = (GridView)mView.findViewById(R.id.recommand_grid);
		mGridView.setNumColumns(2);
		if(mGridAdapter == null){
			mGridAdapter = new FragmentGift_GridAdapter(mActivity, mGridGiftInfos,
				mImageLoader, mRoundCornerOptions, 
				mAnimateFirstDisplayListener);
			mGridView.setAdapter(mGridAdapter);
			// The click position indexes mGridGiftInfos directly, which matches the rows because
			// the grid adapter was given that same list.
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					GiftInfo gridColumn = mGridGiftInfos.get(arg2);
					openGiftDetail(gridColumn);
				}});
		}
		
	}
	
	@SuppressLint("HandlerLeak")
	@Override
	public void onDataCallback(Task task) {
		// Gift results replace the list's content, while recommended results are appended to the
		// grid.
		if (task.type == Constant.Content.CONTENT_GIFT) {
			
			mPosition = task.arg1;
			Logg.i(TAG, "---onDataCallback---CONTENT_GIFT---task.isSuccess:" + task.isSuccess);
			if (task.isSuccess){
				ArrayList<GiftInfo> gifts = (ArrayList<GiftInfo>) task.resData;
				// A null or empty result and a failed task both end in the same no-data tip.
				if (gifts != null && gifts.size() > 0) {
						mListView.setVisibility(View.VISIBLE);
						if(mListGiftInfos != null){
							mListGiftInfos.clear();
						}
						mListGiftInfos.addAll(gifts);
						mListAdapter.notifyDataSetChanged();
						controller.success();
				}else{
					controller.noData(R.string.loading_no_gift_tip);
				}
				
			}else{
				controller.noData(R.string.loading_no_gift_tip);
			}
		} else if (task.type == Constant.Content.CONTENT_RECOMMANDED_GIFT) {
			
			mPosition = task.arg1;
			Logg.i(TAG, "---onDataCallback---CONTENT_RECOMMANDED_GIFT---task.isSuccess:" + task.isSuccess);
		
			if (task.isSuccess){
				ArrayList<GiftInfo> gifts = (ArrayList<GiftInfo>) task.resData;
				// Only a success with items shows the grid section and returns early. Every other
				// outcome falls through and hides the section.
				if (gifts.size() > 0 ) {
					mView.findViewById(R.id.recommand_layout).setVisibility(View.VISIBLE);
					mGridGiftInfos.addAll(gifts);
					mGridAdapter.notifyDataSetChanged();
					controller.success();
					return;
				} 
			}
			mView.findViewById(R.id.recommand_layout).setVisibility(View.GONE);
		} 
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// gift list
		mListGiftInfos.clear();
		mListAdapter.notifyDataSetChanged();
		this.getGifts("1", Constant.Content.CONTENT_GIFT);
	}



	
	
	// comment paging
	
	private void loadMore()
		{
			startPage++;
			// When the next page is past resData.totalPage, the footer is removed and no request
			// is sent.
			if(startPage<=resData.totalPage){
				if(mFootView==null){
					mFootView=LinearLayout.inflate(getActivity(), R.layout.content_load_more, null);
				}
				// The footer is added only once. After it is added, the wrapped adapter's count
				// includes it, so the selection lands on the footer row.
				if(mListView.getFooterViewsCount()==0){
					mListView.addFooterView(mFootView);
					mListView.setSelection(mListView.getAdapter().getCount()-1);
				}
				CommentQueryTask task = new CommentQueryTask(mActivity);
				task.params.put("contentCode", mActivity.getContentInfo().contentCode );
				task.params.put("pageNo", "" + startPage);
				task.params.put("pageSize", mActivity.getContentInfo().pageSize);
				task.arg1 = mPosition;
				task.type = Constant.Content.CONTENT_COMMENT_MORE;
				task.execu();
			}else{
				if(mFootView!=null){
					mListView.removeFooterView(mFootView);
				}
			}
		}
		
	// gift list
	
	public void getGifts(String queryType, int type)  
	{
		// The result comes back to onDataCallback under the type passed in, together with the
		// current mPosition as arg1.
		GetGiftListTask task = new GetGiftListTask(mActivity);
		task.params.put("token", SharedPreferencesMgr.getToken(mActivity));
		task.params.put("queryType", queryType);
		task.params.put("appID", mActivity.getContentInfo().contentCode);
		
		task.arg1 = mPosition;
		task.type = type;
		task.execu();
	}
		
//        enter details
		public View.OnClickListener giftItemOnClickListener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				GiftInfo giftInfo = (GiftInfo) v.getTag();
				openGiftDetail(giftInfo);
			}};
			
		public void getSuccessCallBack (Task task){
			// On success the button is disabled, and the stored gift is marked used and given the
			// returned code. The code dialog opens only when that code is non-empty.
			if (task.isSuccess){
				ToastUtil.getInstance().makeText(mActivity, 
						"Get Success.", 1, 1);
				if (mGetCodeBtn != null){
					mGetCodeBtn.setEnabled(false);
				}
				MsgHeader header = (MsgHeader) task.resData;
				String giftcode = header.giftCode;
				mGiftInfo.isUsed = 1;
				mGiftInfo.giftCode = giftcode;
				if (!TextUtils.isEmpty(giftcode)){
					getCodeDialog(giftcode);
				}
			}else {
				// On failure the button is enabled again so the user can retry.
				if (mGetCodeBtn != null){
					mGetCodeBtn.setEnabled(true);
				}
				// One specific operation result code selects the fixed already-claimed message.
				// Any other failure shows the server's rspDesc.
				if ("9910".equals(((MsgHeader)task.resData).operResultCode)){
					ToastUtil.getInstance().makeText(mActivity, 
							"You have claimed the gift package and cannot claim it again.", 
							1, 1);
				} else {
					ToastUtil.getInstance().makeText(mActivity, task.rspDesc, 
						1, 1);
				}
			}
		}
		
		
		private GiftInfo mGiftInfo;
		private Button mGetCodeBtn;
		private int mIsUsed = 0;
		/**
		 * Holds the gift and button until getSuccessCallBack runs, so only one claim is tracked at
		 * a time. A second call before the answer arrives replaces them.
		 */
		public void getCode (GiftInfo giftInfo, Button getBtn) {
			mGetCodeBtn = getBtn;
			mGiftInfo = giftInfo;
			mIsUsed = giftInfo.isUsed;
			Log.i(TAG, "----getCode---giftInfo:"+giftInfo.giftID);
			
			if (mIsUsed == 1){
				ToastUtil.getInstance().makeText(mActivity,
						"You have claimed the gift package and cannot claim it again.", 
						1, 0);
			} else {
				updateGiftStatus(mGiftInfo.giftID);
			}

		}
		
		private void updateGiftStatus(String giftId){
			UserInfo userInfo = BootApp.CUR_LOGIN_USERINFO;
			// A null user counts as non-VIP and gets the join prompt instead of a claim request.
			if (userInfo != null && userInfo.isVip()){
				getGift(giftId);
			} else {
				joinVipDialog();
			}
		}
		
		
		private void joinVipDialog() {
			new AlertDialog.Builder(mActivity)
					.setTitle("Note")
					.setMessage(
							"GS_MTN_SouthAfrica_hosting".equals(Constant.getProject())?
									"Only VIP members receive gifts. Join VIP now!":"Only VIP can get gifts. Come on and join it!")
					.setNegativeButton("Join Vip",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// When BootApp.isJoinVip() is false, pressing Join does
									// nothing and the dialog stays open.
									if (BootApp.isJoinVip()){
										Intent intent = new Intent(mActivity, BaseWebViewActivity.class);
										Bundle bundle = new Bundle();
										bundle.putInt("SUB_TYPE",BaseWebViewActivity.SUB_VIP);
										intent.putExtras(bundle);
										startActivity(intent);
										dialog.dismiss();
									}

								}
							})
					.setPositiveButton(getString(R.string.text_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							})
					.show()
					.setCanceledOnTouchOutside(true);
		}
		
		private void getCodeDialog (final String code){
			
			// Replaces the first entry with the same giftID by mGiftInfo, keeping its index, so
			// that row carries the used flag and the code.
			for (int i=0; i<mListGiftInfos.size(); i++){
				GiftInfo giftInfo = mListGiftInfos.get(i);
				if (giftInfo != null && mGiftInfo != null && giftInfo.giftID.equals(mGiftInfo.giftID)){
					mListGiftInfos.remove(i);
					mListGiftInfos.add(i, mGiftInfo);
					break;
				}
			}
			mListAdapter.addAll(mListGiftInfos);
			new AlertDialog.Builder(mActivity)
					.setTitle("Note")
					.setMessage("Your gift exchange " + " code is :" + code)
					.setNegativeButton("Copy", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							CommonUtils.copyText(mActivity, code);
							ToastUtil.getInstance().makeText(mActivity, "Copy Success.", 
									1, 0);
							dialog.dismiss();
						}})
					.setPositiveButton(getString(R.string.text_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							})
					.show()
					.setCanceledOnTouchOutside(true);
		}
		
		private void getGift(String giftId){
			SubGiftTask task = new SubGiftTask(mActivity);
			task.type = Constant.Vip.VIP_SUB_GIFT_TASK;
			// No arg1 is set on this task. Its result is identified by the type VIP_SUB_GIFT_TASK.
			task.params.put("giftID",giftId);
			task.params.put("token", SharedPreferencesMgr.getToken(mActivity));
			task.execu();
		}
		
		public void openGiftDetail (GiftInfo giftInfo){
			Intent detailsIntent = new Intent(mActivity, 
					VipGiftDetailActivity.class);
			Bundle bundle = new Bundle();
			// The whole GiftInfo is passed as a Serializable under the key "GiftInfo".
			bundle.putSerializable("GiftInfo", giftInfo);
			detailsIntent.putExtras(bundle);
			startActivity(detailsIntent);
		}
		public LoadingDialog loading;
		@Override
		public void onStop() {
			super.onStop();
			// If a loading dialog was assigned to the public field, it is dismissed when the
			// fragment stops.
			if(loading!=null){
				loading.dismiss();
			}
		}
		
}
