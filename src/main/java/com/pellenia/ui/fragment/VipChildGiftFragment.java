/*
 * Shows the VIP gift list under a banner header and lets a VIP user claim a gift code. onCreate
 * builds image options, and onCreateView inflates the list and its header. When the host is a
 * VipChildActivity, onActivityCreated binds the adapter to that activity's image loader. onResume
 * fetches the list through GetGiftListTask, and onDataCallback swaps in each reply. To claim a
 * gift, getCode stores the gift and its button in fields, and updateGiftStatus either submits a
 * SubGiftTask or offers VIP membership; getSuccessCallBack later reads those same fields, so
 * getCode must run first, and a second claim before the first reply overwrites them.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pellenia.R;
import com.pellenia.activity.BaseWebViewActivity;
import com.pellenia.activity.VipChildActivity;
import com.pellenia.activity.VipGiftDetailActivity;
import com.pellenia.adapter.GiftsBoxAdapter;
import com.pellenia.base.Constant;
import com.pellenia.bean.Comments;
import com.pellenia.bean.GiftInfo;
import com.pellenia.bean.MsgHeader;
import com.pellenia.bean.UserInfo;
import com.pellenia.controller.Task;
import com.pellenia.task.GetGiftListTask;
import com.pellenia.task.SubGiftTask;
import com.pellenia.ui.component.LoadingCtroller;
import com.pellenia.ui.component.LoadingDialog;
import com.pellenia.ui.component.MyNewListView;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pellenia.util.CommonUtils;
import com.pellenia.util.SharedPreferencesMgr;
import com.pellenia.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.seldenia.layou.BootApp;

import java.util.ArrayList;

public class VipChildGiftFragment extends BaseFragment {
	private final static String TAG = VipChildGiftFragment.class.getSimpleName();
	// 顶层view
	View mView;
    private ImageLoader mImageLoader;
	private GiftsBoxAdapter mListAdapter;
	LoadingCtroller controller;
	private MyNewListView mListView;
	private VipChildActivity mActivity;

	private Button mGetCodeBtn;
	/**
	 * Gift being claimed. getCode sets it, and getSuccessCallBack marks it used and stores the
	 * returned code.
	 */
	private GiftInfo mGiftInfo;
	private BackgroundDisplayListener mBackgroundDisplayListener;
	private DisplayImageOptions mOptions;
	private DisplayImageOptions mRoundCornerOptions;


	private Button mJoinVipButton;
	/**
	 * 礼品列表
	 */
	private ArrayList<GiftInfo> mListGiftInfos = new ArrayList<GiftInfo>();


	Comments resData;
	/**
	 * Copied from task.arg1 on each list reply and sent back as arg1 on the next request, so every
	 * request carries the position from the last reply.
	 */
	private int mPosition;
	public LoadingDialog loading;
	View mFootView;
	/**
	 * Page counter for loadMore. It starts at 1 because the first page is requested on resume.
	 */
	int startPage = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Shows the loading drawable both while an image loads and when its URI is empty, and
        // caches images in memory and on disk; this set is handed to the adapter.
        this.mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_loading_def).showImageForEmptyUri(R.drawable.ic_loading_def)
                .cacheInMemory(true).cacheOnDisc(true).build();
		// Same placeholders and caching, but bitmaps are drawn with corners rounded to a radius of
		// 18.
		mRoundCornerOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_loading_def).showImageForEmptyUri(R.drawable.ic_loading_def)
                .displayer(new RoundedBitmapDisplayer(18))
				.cacheInMemory(true).cacheOnDisc(true).build();
		mBackgroundDisplayListener = new BackgroundDisplayListener();
	}

	/**
	 * 该方法的回调时间在onCreate之后 创建Views这里 不可以直接调用 getActivity().xxxx
	 * 
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_vip_gift, null, true);
		controller = (LoadingCtroller) mView.findViewById(R.id.comment_loading);
		controller.setOnReloadListener(new LoadingCtroller.OnReloadListener() {

			@Override
			public void onReload() {
				Log.e("info", "setOnReloadListener");
				// Puts the controller back into its loading state before asking again for query
				// type "1".
				controller.reload();
				getGifts("1");
			}
		});
		mListView = (MyNewListView) mView.findViewById(R.id.list);
		mListView.setonRefreshListener(mOnRefreshListener);
		// The banner header is added below, before onActivityCreated sets the adapter; older
		// ListView versions require addHeaderView to come before setAdapter.
		LinearLayout head = (LinearLayout) inflater.inflate(R.layout.component_vip_item_gift_header, null, true);
		ImageView headView = (ImageView)head.findViewById(R.id.vip_grid_item_head);
		headView.setBackgroundResource(R.drawable.vip_banner_gift_packages);
		mJoinVipButton=(Button)head.findViewById(R.id.btn_join_vip_now);
		mJoinVipButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The VIP page opens only when BootApp.isJoinVip() is true; otherwise the tap does
				// nothing. The extras select the VIP sub-page and set form_login to true.
				if( BootApp.isJoinVip() ){
					Intent intent=new Intent( getActivity(), BaseWebViewActivity.class);
					Bundle bundle =new Bundle();
					bundle.putInt("SUB_TYPE", BaseWebViewActivity.SUB_VIP);
					bundle.putBoolean("form_login", true);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		mListView.addHeaderView(head);
		return mView;
	}

	/**
	 * 没有登录、不是vip 显示 "成为VIP" 的按钮
	 */
	private void updateVip(){
		UserInfo userInfo = BootApp.CUR_LOGIN_USERINFO;
		// A null user (not logged in) counts as non-VIP, so the join button stays visible.
		if( userInfo != null && userInfo.isVip() ){		// vip
			mJoinVipButton.setVisibility(View.GONE);
		}else{	// 非vip
			mJoinVipButton.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * getView 为onCreateView 里 创建的view
	 * 在这里 可以调用  getActivity
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	    // The adapter and scroll listener exist only under a VipChildActivity host; onResume and
	    // onFrameResume null-check the adapter for that reason.
	    if (getActivity() instanceof VipChildActivity) {
	        mActivity = (VipChildActivity) getActivity();
	        this.mImageLoader = mActivity.imageLoader;
	        mListAdapter = new GiftsBoxAdapter(mActivity, this.mListGiftInfos, this.mImageLoader,
	        this.mOptions, this.mBackgroundDisplayListener);
	        mListView.setAdapter(mListAdapter);
			mListAdapter.setOnItemClickListener(giftItemOnClickListener);
			// With pauseOnScroll false and pauseOnFling true, image loading pauses only during a
			// fling, and scroll events are still passed to the inner listener.
			mListView.setOnScrollListener(new PauseOnScrollListener(mImageLoader, false, true, new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view,int scrollState) {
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

			}
		));
	    }
    }

	public View.OnClickListener giftItemOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Relies on the adapter putting the row's GiftInfo into the clicked view's tag.
			GiftInfo giftInfo = (GiftInfo)v.getTag();
			openGiftDetail(giftInfo);
		}
	};

	@SuppressLint("HandlerLeak")
	@Override
	public void onDataCallback(Task task) {
		// The pull-to-refresh indicator is stopped for every callback, whatever the task type.
		mListView.onRefreshComplete();
		if (task.type == Constant.Vip.VIP_GIFT_VIEW) {
			mPosition = task.arg1;
			if (task.isSuccess) {
				mListView.setVisibility(View.VISIBLE);
				ArrayList<GiftInfo>giftInfos = (ArrayList<GiftInfo>)task.resData;
				// Each successful reply replaces the whole list rather than appending to it: five
				// shown gifts and a three-item reply leave three rows.
				if (null != mListGiftInfos && !mListGiftInfos.isEmpty())
					mListGiftInfos.clear();
				mListGiftInfos.addAll(giftInfos);
				mListAdapter.notifyDataSetChanged();
				controller.success();
			} else {
				// On failure the old rows stay in the list and the controller shows the no-gift
				// tip.
				controller.noData(R.string.loading_no_gift_tip);
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		}
		// Refetches on every resume, so returning from the detail page reloads the list and the
		// join button state.
		getGifts("1");
		updateVip();
	}


	@Override
	public void onFrameResume() {
		super.onFrameResume();
		if(mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 下拉刷新
	 */
    private MyNewListView.OnRefreshListener mOnRefreshListener=new MyNewListView.OnRefreshListener() {
		
		@Override
		public void onRefresh() {
			getGifts("1");
		}
	};

    /**
     * 加载跟多数据
     */
	private void loadMore() {
		// The counter is increased before the check. With startPage 1 and totalPage 2, the first
		// call requests while the counter is 2; the next call makes it 3, which exceeds 2, so the
		// footer is removed.
		startPage++;
		if (startPage <= resData.totalPage) {
			if (mFootView == null) {
				mFootView = LinearLayout.inflate(getActivity(), R.layout.content_load_more, null);
			}
			if (mListView.getFooterViewsCount() == 0) {
				mListView.addFooterView(mFootView);
				// Jumps to the last row so the newly added footer comes into view.
				mListView.setSelection(mListView.getAdapter().getCount() - 1);
			}
			Task task = new GetGiftListTask(mActivity);
			task.type = Constant.Vip.VIP_GIFT_VIEW;
			task.params.put("token", SharedPreferencesMgr.getToken(mActivity));
			task.params.put("queryType", "1");
			task.arg1 = mPosition;
			task.execu();

		} else {
			if (mFootView != null)
				mListView.removeFooterView(mFootView);
		}
	}

	/**
	 * @param queryType
	 */
	public void getGifts(String queryType) {		
		// Builds the list request from the saved token and the given query type; the reply returns
		// to onDataCallback as VIP_GIFT_VIEW.
		GetGiftListTask task = new GetGiftListTask(mActivity);
		task.params.put("token", SharedPreferencesMgr.getToken(mActivity));
		task.params.put("queryType", queryType);
		task.arg1 = this.mPosition;
		task.type = Constant.Vip.VIP_GIFT_VIEW;
		task.execu();
	}
    /**
     * 进入 正常的详情页
     */
	public void openGiftDetail(GiftInfo giftInfo) {
		Intent i = new Intent(mActivity,VipGiftDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("GiftInfo", giftInfo);
		i.putExtras(bundle);
		startActivity(i);
	}
	private int mIsUsed = 0;
	/**
	 * Handles the claim reply. It dereferences mGiftInfo, so it depends on getCode having stored a
	 * gift.
	 */
	public void getSuccessCallBack(Task task) {
		if( null != loading ) {
			loading.dismiss();
		}
		if(task.isSuccess){
			// Disables the claim button so the same gift cannot be requested twice from this row.
			ToastUtil.getInstance().makeText(mActivity, "Get Success", 1, 1);
			if (mGetCodeBtn != null) {
				mGetCodeBtn.setEnabled(false);
			}
			MsgHeader header = (MsgHeader)task.resData;
			String giftCode = header.giftCode;
			// Marking the local gift used makes the next getCode for it take the already-claimed
			// branch without a request.
			mGiftInfo.isUsed = 1;
			mGiftInfo.giftCode = giftCode;
			if (!TextUtils.isEmpty(giftCode)) {
				getCodeDialog(giftCode);
			}
		}else{
			// Re-enables the button after a failure so the user can retry.
			if (mGetCodeBtn != null) {
				mGetCodeBtn.setEnabled(true);
			}
			// When operResultCode is "9910", a fixed already-claimed message is shown; any other
			// failure shows the server's rspDesc.
			ToastUtil.getInstance().makeText(mActivity,"9910".equals(((MsgHeader)task.resData).operResultCode)?"You have claimed the gift package and cannot claim it again.":task.rspDesc, 1, 1);
		}
	}

	public void getCode(GiftInfo giftInfo, Button getBtn) {
		mGetCodeBtn = getBtn;
		mGiftInfo = giftInfo;
		// The value is cached here because the check below reads it; isUsed 1 means claimed, and
		// any other value goes on to the VIP check.
		mIsUsed = giftInfo.isUsed;

		Log.i(TAG, "----getCode---giftInfo:" + giftInfo.giftID);

		if (mIsUsed == 1) {//已经领取
			ToastUtil.getInstance().makeText(mActivity,"You have claimed the gift package and cannot claim it again.", 1, 0);
		} else {
			updateGiftStatus(mGiftInfo.giftID);
		}
	}

	private void updateGiftStatus(final String giftId) {
		UserInfo userInfo = BootApp.CUR_LOGIN_USERINFO;
		// Counts as VIP only when the user exists, the isVip string is non-empty and isVip()
		// returns true; everyone else gets the join dialog.
		if (userInfo != null && (!TextUtils.isEmpty(userInfo.isVip)) && userInfo.isVip()) {
			getGift(giftId);
		} else {
			joinVipDialog();
		}
	}

	/**
	 * The message text depends on Constant.getProject(). The Join Vip button acts, and closes the
	 * dialog, only when BootApp.isJoinVip() is true.
	 */
	private void joinVipDialog(){
		// 显示带Title的提示框
		AlertDialog dialog = new AlertDialog.Builder(mActivity).
				setTitle("Note").setMessage("GS_MTN_SouthAfrica_hosting".equals(Constant.getProject())
				? "Only VIP members receive gifts. Join VIP now!" : "Only VIP can get gifts. Come on and join it!").setNegativeButton("Join Vip", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if( BootApp.isJoinVip() ){
					Intent intent=new Intent( mActivity, BaseWebViewActivity.class);
					Bundle bundle =new Bundle();
					bundle.putInt("SUB_TYPE", BaseWebViewActivity.SUB_VIP);
					intent.putExtras(bundle);
					startActivity(intent);
					dialog.dismiss();
				}
			} }).setPositiveButton(this.getString(R.string.text_cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			} }).show();
		dialog.setCanceledOnTouchOutside(true);
	}

	private void getCodeDialog(final String code) {
		//刷新列表使用按钮置灰
		if (null != mListGiftInfos && !mListGiftInfos.isEmpty()) {
			for (int i = 0; i < mListGiftInfos.size(); i++) {
				GiftInfo giftInfo = mListGiftInfos.get(i);
				if (null != giftInfo && null != mGiftInfo && giftInfo.giftID.equals(mGiftInfo.giftID)){
					mListGiftInfos.remove(i);
					mListGiftInfos.add(i,mGiftInfo);
					break;
				}
			}

		}
		mListAdapter.addAll(mListGiftInfos);

		AlertDialog dialog = new AlertDialog.Builder(mActivity).setTitle("Note").setMessage(
		  "Your gift exchange  code is :"+code).setNegativeButton("Copy",
				new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//Copy to Clipboard
					CommonUtils.copyText(mActivity, code);
					dialog.dismiss();
					ToastUtil.getInstance().makeText(mActivity, "Copy Success.", 1, 0);
				} }).setPositiveButton(this.getString(R.string.text_cancel), new DialogInterface.OnClickListener() {
	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			} }).show();
		dialog.setCanceledOnTouchOutside(true);
	}


	/**
	 * Sends the gift ID and saved token as a VIP_SUB_GIFT_TASK request.
	 */
	private void getGift(String giftId){
		Task task = new SubGiftTask(mActivity);
		task.type = Constant.Vip.VIP_SUB_GIFT_TASK;
		task.params.put("giftID", giftId);
		task.params.put("token", SharedPreferencesMgr.getToken(mActivity));
		task.execu();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Closes any open loading dialog when the fragment stops, so it does not stay on screen
		// after the page leaves.
		if( null != loading ) {
			loading.dismiss();
		}
	}
}
