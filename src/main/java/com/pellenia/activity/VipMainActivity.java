/*
 * Builds the VIP member home page: on create it sets the layout, looks up views and click targets,
 * then starts a category request for node "10013" and a gift-list request. Each task result comes
 * in through onTaskResult, is posted to mHandler as a Message, and handleMessage switches on
 * task.type to fill the channel lists, bind the discount-zone and gift tiles, or append products.
 * Every branch shares taskCount and hasLoaded: each result lowers the count, and once it reaches
 * zero the loading view gives way to the page or to the failure view. A reload from the failure
 * view resets the count to 2 and sends the same two requests again.
 */
package com.pellenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.adapter.FragmentStyle0_ListAdapter;
import com.pellenia.adapter.ProductListAdapter;
import com.pellenia.base.Constant;
import com.pellenia.bean.Category;
import com.pellenia.bean.ContentInfo;
import com.pellenia.bean.GiftInfo;
import com.pellenia.bean.ProductInfo;
import com.pellenia.bean.ServiceInfo;
import com.pellenia.bean.UserInfo;
import com.pellenia.controller.Task;
import com.pellenia.task.GetGiftListTask;
import com.pellenia.ui.component.LoadingCtroller;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.util.RoundCornerImageView;
import com.pellenia.util.SharedPreferencesMgr;
import com.pellenia.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldenia.layou.BootApp;

import java.util.ArrayList;

/**
 * VIP会员栏目主页
 */
public class VipMainActivity extends BaseColumnActivity{
	
	private LoadingCtroller mLoadingCtroller;
	private ScrollView mScrollView;
	private ImageView btnJoinVip;
	private UserInfo mUserInfo;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private AnimateFirstDisplayListener mAnimateFirstDisplayListener;
	/**
	 * Receives every task result from onTaskResult; each message carries its Task in obj.
	 */
	private MyHandler<VipMainActivity> mHandler;
	
	//主频道区
	private MyListView mListView0,mListView1,mListView2;
	/**
	 * Each adapter is created on the first successful result for its slot and reused after that,
	 * so later results only append data.
	 */
	private FragmentStyle0_ListAdapter mListAdapter0,mListAdapter1,mListAdapter2;
	private ImageView titleImageView;
	private TextView nameTextView;
	private TextView descTextView;
	
	//优惠专区
	private LinearLayout discountLLayout,freeLLayout,giftboxLLayout;
	
	//vip礼券
	private RelativeLayout giftLLayout1,giftLLayout2;
	/**
	 * Entries 1 and 2 get click listeners only when the main task returns children 100132 and
	 * 100131; entry 3 is wired in init.
	 */
	private LinearLayout mLinearLayout1,mLinearLayout2,mLinearLayout3;
	private RoundCornerImageView mRoundCornerImageView1,mRoundCornerImageView2;
	
	//最进下载
	private ProductListAdapter mProductListAdapter;
	private MyListView mListView5;
	
	/**
	 * Backing lists passed to the adapters; each result appends to them with addAll.
	 */
	private ArrayList<ContentInfo> mListContentInfos1 = new ArrayList<ContentInfo>();
	private ArrayList<ContentInfo> mListContentInfos2 = new ArrayList<ContentInfo>();
	private ArrayList<ContentInfo> mListContentInfos0 = new ArrayList<ContentInfo>();
	private ArrayList<ProductInfo> mProductInfos0 = new ArrayList<ProductInfo>();
	
	/**
	 * Results still awaited; starts at 2 to match the two requests getColumn sends, and the reload
	 * listener sets it back to 2.
	 */
	private int taskCount =2;
	/**
	 * Set true by any successful result and not cleared on reload; once taskCount is used up it
	 * chooses between fail() and success().
	 */
	private boolean hasLoaded = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Setting the layout before super.onCreate means it is already in place when the base
		// class's onCreate runs.
		super.setContentView(R.layout.activity_main_vip);
		super.onCreate(savedInstanceState);
		// One options object is shared by every adapter and by the gift images, so all of them use
		// the same placeholder and caching.
		mOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_loading_def) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.ic_loading_def) // 设置图片Uri为空或是错误的时候显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
		.build();
		
		mHandler = new MyHandler<VipMainActivity>(this);
		
		// Width fills the parent; height is Util.zoomInt applied to 97.0F.
		RelativeLayout ad = (RelativeLayout)findViewById(R.id.tip_container);
		ad.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, Util.zoomInt(
						this, 97.0F)));
		
		mAnimateFirstDisplayListener = new AnimateFirstDisplayListener();
		// imageLoader comes from the base class and is kept under the name that is passed to the
		// adapters.
		mImageLoader = imageLoader;
		
		// init runs first, so every view that handleMessage touches has been looked up before any
		// request starts.
		init();
		
		getColumn();
	}
	
	private void getColumn(){
		// The category tree under node "10013" supplies the main channels and the discount zone;
		// its result comes back as VIP_MAIN_TASK.
		getVipCategoryTask(Constant.Vip.VIP_MAIN_TASK,"10013");

		// Second of the two requests counted by taskCount: the gift list for the stored token,
		// with queryType "0".
		Task task = new GetGiftListTask(VipMainActivity.this);
		task.type = Constant.Vip.VIP_GET_GIFT_LIST_TASK;
		task.params.put("token", SharedPreferencesMgr.getToken(this));
		task.params.put("queryType", "0");
		
		task.execu();
	}
	
	private void init(){

		TitleBar titleBar = (TitleBar) findViewById(R.id.main_title_bar);
		titleBar.bindActivity(VipMainActivity.this);

		// Read once here. The join button reads it again on each tap, so a later login is seen.
		mUserInfo = BootApp.CUR_LOGIN_USERINFO;
		mScrollView = (ScrollView) findViewById(R.id.vip_scrollview);
		
		mLoadingCtroller = (LoadingCtroller) findViewById(R.id.list_loading_controller);
		mLoadingCtroller.setOnReloadListener(new LoadingCtroller.OnReloadListener() {
			@Override
			public void onReload() {
				
				// Earlier results have left taskCount at zero or below, so without this reset the
				// first new result would end loading early.
				mLoadingCtroller.reload();
				taskCount = 2;
				getColumn();
			}
		});
		
		btnJoinVip = (ImageView) findViewById(R.id.vip_join_now);
		btnJoinVip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mUserInfo = BootApp.CUR_LOGIN_USERINFO;
				// A logged-in user goes to the VIP purchase flow; with no user, openMsisdnLogin
				// runs instead.
				if(mUserInfo!=null){
					openBuyVIPService(null);
				}else{
					openMsisdnLogin();
				}
			}
		});
		
		//主频道
		mListView1 = (MyListView) findViewById(R.id.vip_listView_1);
		mListView2 = (MyListView) findViewById(R.id.vip_listView_2);
		
		//优惠专区
		mLinearLayout1 = (LinearLayout) findViewById(R.id.vip_more_1);
		mLinearLayout2 = (LinearLayout) findViewById(R.id.vip_more_2);
		mLinearLayout3 = (LinearLayout) findViewById(R.id.vip_more_3);
		// Both this entry and the gift-box tile open VipGiftsBoxActivity with an empty bundle.
		mLinearLayout3.setOnClickListener(new View.OnClickListener() {   
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VipMainActivity.this,VipGiftsBoxActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		discountLLayout = (LinearLayout) findViewById(R.id.vip_discounts_list);
		freeLLayout = (LinearLayout) findViewById(R.id.vip_free_list);
		
		//VIP礼券
		giftboxLLayout = (LinearLayout) findViewById(R.id.vip_gifts_list);
		giftboxLLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VipMainActivity.this,VipGiftsBoxActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		// Gift tiles get their images and click handlers only when the gift list returns; until
		// then a tap does nothing.
		giftLLayout1 = (RelativeLayout) findViewById(R.id.vip_gift_1);
		giftLLayout2 = (RelativeLayout) findViewById(R.id.vip_gift_2);
		mRoundCornerImageView1 = (RoundCornerImageView) findViewById(R.id.vip_giftimg_1);
		mRoundCornerImageView2 = (RoundCornerImageView) findViewById(R.id.vip_giftimg_2);
		
	}

	private void getVipCategoryTask(int type,String contentID){
		// The refresh flag is stored per node ID and passed to getCategory; the task also carries
		// that ID as categoryid.
		boolean needRefresh = SharedPreferencesMgr.getNeedRefreshByNode(this, contentID);
        Task task = getCategory(type,contentID,needRefresh);
        task.type = type;
		task.params.put("categoryid", contentID);
		task.execu();
	}

	@Override
	protected void onTaskCallback(Task task) {

	}
	
	@Override
	public void onTaskResult(Task task) {
		// The task travels in msg.obj; handleMessage casts it back and switches on task.type.
		Message msg = new Message();
		msg.obj = task;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Every branch decrements taskCount even when task.isSuccess is false. This ensures a failed
	 * request still lets the loading view finish; when no request succeeded, it shows the failure
	 * view, whose tap reloads.
	 */
	@Override
	void handleMessage(BaseFragmentActivity activity, Message msg) {
		final Task task = (Task) msg.obj;
		// A single success from any request marks the page as loaded.
		if (task.isSuccess) {
			hasLoaded = true;
		}

		if (task.type == Constant.Vip.VIP_MAIN_TASK ) {
			
			if (task.isSuccess) {
				Category resData = (Category) task.resData;
				ArrayList<Category> categorys = resData.childrens;
				// i counts only children of sync type 2 with show type 3, so it names a slot, not
				// a child position. Example: children A(2,3), B(4,1), C(2,3) put A in slot 1 and C
				// in slot 2, and B goes to the discount branch.
				int i=1;
				// category is final so the click listeners below capture each child's own
				// Category.
				for (final Category category : categorys) {
					
					//主栏目
					if(category.categorySyncType == 2
							&& category.contentShowType == 3){
						
						// View IDs are looked up by name; slot 2, for example, reads
						// vip_imageView_2, vip_name_2 and vip_desc_2.
						int imageViewId = Util.getIdentifier(this, "vip_imageView_"+i, "id");
						titleImageView = (ImageView) findViewById(imageViewId);
						int textViewId = Util.getIdentifier(this, "vip_name_"+i, "id");
						nameTextView = (TextView) findViewById(textViewId);
						int decTextViewId = Util.getIdentifier(this, "vip_desc_"+i, "id");
						descTextView =(TextView) findViewById(decTextViewId);
						
						//下级栏目没图标，需要修改栏目显示
						if("100133".equals(category.categoryID)){
							titleImageView.setImageResource(R.drawable.vip_free_gray);
						}else if ("100134".equals(category.categoryID)){
							titleImageView.setImageResource(R.drawable.vip_free_gray);
						}
						
						nameTextView.setText(category.categoryName);
						descTextView.setText(category.categoryDesc);
						
						// Only slots 1 and 2 have lists here; for any later slot the switch does
						// nothing.
						switch (i) {
					    case 1:
					    	
					    	// The adapter keeps the category from the first result that builds it;
					    	// later results reuse it and only append contentList.
					    	if (mListAdapter1 == null) {
								mListAdapter1 = new FragmentStyle0_ListAdapter(VipMainActivity.this, mListContentInfos1, category, mImageLoader, mOptions, mAnimateFirstDisplayListener, mListView1);
								mListAdapter1.setOnItemClickListener(columnOnClickListener);
								mListView1.setAdapter(mListAdapter1);
							}
					    	
					    	mListContentInfos1.addAll(category.contentList);
							mListAdapter1.notifyDataSetChanged();
							break;
					    case 2:
					    	
					    	if (mListAdapter2 == null) {
								mListAdapter2 = new FragmentStyle0_ListAdapter(VipMainActivity.this, mListContentInfos2, category, mImageLoader, mOptions, mAnimateFirstDisplayListener, mListView2);
								mListAdapter2.setOnItemClickListener(columnOnClickListener);
								mListView2.setAdapter(mListAdapter2);
							}
					    	
					    	mListContentInfos2.addAll(category.contentList);
							mListAdapter2.notifyDataSetChanged();
							break;
						}

						i++;
						//优惠专区
					}else if(category.categorySyncType==4
							 && category.contentShowType==1){
						// 100131 binds the free tile and the second entry, and 100132 binds the
						// discount tile and the first entry. All of these open VipGameBoxActivity
						// with isGiftBox false and the captured Category.
						if("100131".equals(category.categoryID)){
							
							freeLLayout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(VipMainActivity.this,VipGameBoxActivity.class);
									Bundle bundle = new Bundle();
									bundle.putBoolean("isGiftBox", false);
									bundle.putSerializable("GameCategory", category);
									intent.putExtras(bundle);
									startActivity(intent);
								}
							});
							
							mLinearLayout2.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(VipMainActivity.this,VipGameBoxActivity.class);
									Bundle bundle = new Bundle();
									bundle.putBoolean("isGiftBox", false);
									bundle.putSerializable("GameCategory", category);
									intent.putExtras(bundle);
									startActivity(intent);
								}
							});
							
						}else if("100132".equals(category.categoryID)){
							
							discountLLayout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(VipMainActivity.this,VipGameBoxActivity.class);
									Bundle bundle = new Bundle();
									bundle.putBoolean("isGiftBox", false);
									bundle.putSerializable("GameCategory", category);
									intent.putExtras(bundle);
									startActivity(intent);
								}
							});
							
							mLinearLayout1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(VipMainActivity.this,VipGameBoxActivity.class);
									Bundle bundle = new Bundle();
									bundle.putBoolean("isGiftBox", false);
									bundle.putSerializable("GameCategory", category);
									intent.putExtras(bundle);
									startActivity(intent);
								}
							});
						}
					}
				}
			}
			// Counted whether or not the request succeeded. The page becomes visible once the
			// count reaches zero or below and a request succeeded.
			this.taskCount--;
			// Example: the main request fails (2 to 1, nothing shown), then the gift list succeeds
			// (hasLoaded true, 1 to 0), so success() runs and the scroll view appears. If both had
			// failed, fail() would run instead.
			if (this.taskCount <= 0 && !hasLoaded) {
				mLoadingCtroller.fail();
			} else if (this.taskCount <= 0) {
				mLoadingCtroller.success();
				mScrollView.setVisibility(View.VISIBLE);
			}
		} else if (task.type == Constant.Vip.VIP_CLUB_TASK) {

			if (task.isSuccess) {
				Category resData = (Category) task.resData;
				ArrayList<Category> categorys = resData.childrens;
				for (Category category : categorys) {
					
					// Only child 200112 is used; its name goes to vip_name_0, set only when the
					// adapter is first created.
					if ("200112".equals(category.categoryID)) {

						if (mListAdapter0 == null) {
							mListAdapter0 = new FragmentStyle0_ListAdapter(VipMainActivity.this, mListContentInfos0, category, mImageLoader, mOptions, mAnimateFirstDisplayListener, mListView0);
							mListAdapter0.setOnItemClickListener(columnOnClickListener);
							mListView0.setAdapter(mListAdapter0);
							nameTextView = (TextView) findViewById(R.id.vip_name_0);
							nameTextView.setText(category.categoryName);
						}
						mListContentInfos0.addAll(category.contentList);
						mListAdapter0.notifyDataSetChanged();
					}
					
				}
			}
			// This branch and the product and gift branches repeat the countdown, so each result
			// of any type counts as one awaited result.
			this.taskCount--;
			if (this.taskCount <= 0 && !hasLoaded) {
				mLoadingCtroller.fail();
			} else if (this.taskCount <= 0) {
				mLoadingCtroller.success();
				mScrollView.setVisibility(View.VISIBLE);
			}
		} else if (task.type == Constant.Vip.VIP_QUERY_SERVICE_TASK) {
			
			if (task.isSuccess) {
				ServiceInfo resData = (ServiceInfo) task.resData;
				ArrayList<ProductInfo> productInfos = resData.productInfos;
				
				// Products from resData.productInfos are appended to mProductInfos0, the list the
				// adapter was built with.
				if (mProductListAdapter == null) {
					mProductListAdapter = new ProductListAdapter(VipMainActivity.this,mProductInfos0,mImageLoader,mOptions,mAnimateFirstDisplayListener,mListView5);
					mProductListAdapter.setOnItemClickListener(productItemOnClickListener);
					mListView5.setAdapter(mProductListAdapter);
				}
				mProductInfos0.addAll(productInfos);
				mProductListAdapter.notifyDataSetChanged();
			}
			this.taskCount--;
			if (this.taskCount <= 0 && !hasLoaded) {
				mLoadingCtroller.fail();
			} else if (this.taskCount <= 0) {
				mLoadingCtroller.success();
				mScrollView.setVisibility(View.VISIBLE);
			}
		} else if (task.type == Constant.Vip.VIP_GET_GIFT_LIST_TASK) {
			
			//进入后只显示VIP中心的前两个礼券
			if (task.isSuccess) {
				ArrayList<GiftInfo> giftInfos = (ArrayList<GiftInfo>) task.resData;
				
				// i counts every gift, so only the first two fill the tiles and gift 3 onward is
				// skipped. An empty list leaves both tiles with no image and no click handler.
				int i=1;
				for (final GiftInfo giftInfo : giftInfos) {
					if(i==1){
						mImageLoader.displayImage(giftInfo.adPicUrl,mRoundCornerImageView1,mOptions);
						// giftInfo is final, so each tile's listener opens the detail page for its
						// own gift.
						giftLLayout1.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(VipMainActivity.this,VipGiftDetailActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("GiftInfo", giftInfo);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
					}else if(i==2){
						mImageLoader.displayImage(giftInfo.adPicUrl,mRoundCornerImageView2,mOptions);
						giftLLayout2.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(VipMainActivity.this,VipGiftDetailActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("GiftInfo", giftInfo);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
					}
					i++;
				}
			}
			this.taskCount--;
			if (this.taskCount <= 0 && !hasLoaded) {
				mLoadingCtroller.fail();
			} else if (this.taskCount <= 0) {
				mLoadingCtroller.success();
				mScrollView.setVisibility(View.VISIBLE);
			}
		}
	}
	
}
