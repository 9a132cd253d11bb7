/*
 * Shows the VIP screen: a header that reflects the login and VIP state of
 * BootApp.CUR_LOGIN_USERINFO, and a pager of three tabs (discount, free, gift) kept in step with a
 * NavTabBar. mChannels and mFragments share indexes, so a pager position, a tab index and a task's
 * arg1 all name the same page. Each page loads its data once, the first time setPrimaryItem makes
 * it primary; the task then reports to onTaskResult, which posts it to mHandler, and handleMessage
 * passes it to the fragment at task.arg1. An "update_userinfo" broadcast redraws the header and
 * also stores the new user details in preferences and BootApp.
 */
package com.pellenia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.base.Constant;
import com.pellenia.bean.AjaxParam;
import com.pellenia.bean.Category;
import com.pellenia.bean.UserInfo;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.task.CategoryAjaxTask;
import com.pellenia.task.GetGiftListTask;
import com.pellenia.ui.component.FragmentStatePagerAdapter;
import com.pellenia.ui.component.NavTabBar;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.ui.component.TransformViewPager;
import com.pellenia.ui.fragment.BaseFragment;
import com.pellenia.ui.fragment.VipDiscountFragment;
import com.pellenia.ui.fragment.VipGiftFragment;
import com.pellenia.util.CommonUtils;
import com.pellenia.util.SharedPreferencesMgr;
import com.seldenia.layou.BootApp;
import com.seldenia.logger.Logg;

import java.util.ArrayList;
import java.util.HashMap;

public class VipMainActivity3 extends BaseFragmentActivity implements TaskListener {

	int width;

	/**
	 * One fragment per entry of mChannels, in the same order; filled once by setupFragments and
	 * read by the adapter, handleMessage and onResume.
	 */
	private ArrayList<Fragment> mFragments;
	
	private Context mContext;
	
	private UserInfo mUserInfo;
	
	private ArrayList<Category> mChannels;
	
	private TransformViewPager mViewPager;
	
	PagerAdapter pagerAdapter;
	
	/**
	 * Read from the "formService" intent extra; decides whether a back action must launch
	 * StartActivity before finishing.
	 */
	private boolean isformService = false;
	
	ImageButton btnJoinVip;
	
	private NavTabBar mNavTabBar;
	
	private ImageView vip_header;
	
	private TextView vip_user;
	
	TitleBar mTitleBar;
	
	/**
	 * onTaskResult wraps each finished task in a Message and posts it here, and handleMessage then
	 * routes it to a fragment.
	 */
	private MyHandler<VipMainActivity3> mHandler;

	public VipMainActivity3() {
		mFragments = new ArrayList<Fragment>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main_vip3);
		super.onCreate(savedInstanceState);
		mContext = this;

		init();
		
		final IntentFilter pushFilter = new IntentFilter();
		pushFilter.addAction("update_userinfo");
		// Results of this filter arrive in onReceiver, which only acts on "update_userinfo".
		registerStateReceiver(pushFilter);
	}

	private void init() {
		isformService = getIntent().getBooleanExtra("formService", false);
		mTitleBar = (TitleBar) findViewById(R.id.main_title_bar);
		
		mTitleBar.bindActivity(this);
		mTitleBar.setDisplayName("VIP");
		mTitleBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.title_back_layout) {

					// Opened with formService true and getLauncherState false, StartActivity is
					// started before this activity finishes; every other case only finishes.
					// onKeyDown applies the same rule to the hardware back key.
					if (isformService) {
						if (CommonUtils.getLauncherState(mContext)) {
							finish();
						} else {
							Intent intent = new Intent(mContext, StartActivity.class);
							mContext.startActivity(intent);
							finish();
						}
					} else {
						finish();
					}
				}else if (v.getId() == R.id.title_btn_search){
					Intent intent = new Intent(mContext, SearchActivity.class);
					startActivity(intent);
				}
			}
		});
		vip_header = (ImageView)findViewById(R.id.vip_user_header);
		vip_user = (TextView)findViewById(R.id.vip_user);
		vip_user.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent  intent = new Intent(VipMainActivity3.this,PwdLoginActivity.class);
				startActivity(intent);
			}
		});
		btnJoinVip = (ImageButton) findViewById(R.id.btn_join_vip);
		btnJoinVip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VipMainActivity3.this,BaseWebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("SUB_TYPE", BaseWebViewActivity.SUB_VIP);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// With a cached user the header is filled at once, passing false so nothing is written
		// back to preferences; with none the header keeps its layout defaults until a broadcast
		// arrives.
		if(BootApp.CUR_LOGIN_USERINFO != null){
			onUserInfoLoaded(BootApp.CUR_LOGIN_USERINFO, false);
		}
		// Created before the tabs are built, so it already exists when the first page's task
		// reports back.
		mHandler = new MyHandler<VipMainActivity3>(this);
		
		// The three channels are fixed in this order, and setPrimaryItem depends on it: positions
		// 0 and 1 send their ID as "categoryid", while "vip_gift" only selects VipGiftFragment.
		mChannels = new ArrayList<Category>();
		Category type = new Category();
		type.categoryName = getString(R.string.title_vip_discount);
		type.categoryID = "100132";
		mChannels.add(type);
		
		Category type1 = new Category();
		type1.categoryName = getString(R.string.title_vip_free);
		type1.categoryID = "100131";
		mChannels.add(type1);
		
		Category type2 = new Category();
		type2.categoryName = getString(R.string.title_vip_gift);
		type2.categoryID = "vip_gift";
		mChannels.add(type2);

		setupFragments(mChannels);
	}

	private void setupFragments(ArrayList<Category> channels) {

		// 获取屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		mNavTabBar = (NavTabBar) findViewById(R.id.main_navtab);
		mNavTabBar.setCurSelected(0);
		mNavTabBar
				.setOnNavTabSelectedListener(new NavTabBar.OnNavTabBarSelectedListener() {
					@Override
					public void onTabSelected(int index) {
						mViewPager.setCurrentItem(index);
					}
				});
		mNavTabBar.setVisibility(View.VISIBLE);

		for (Category type : channels) {
			mNavTabBar.addNavChildText(type.categoryName,
					R.drawable.component_navtab_divider2);
			// Adds up the character count of every tab title; for example, three titles of 2
			// characters each add 6.
			mNavTabBar.totalLength = mNavTabBar.totalLength + type.categoryName.length();
			BaseFragment fragment = null;
			// Both numeric IDs get a VipDiscountFragment; the two pages differ only by the
			// Category passed to setTag and by the request parameters.
			if ("100132".equals(type.categoryID)) {
				fragment = new VipDiscountFragment();
			}else if ("100131".equals(type.categoryID)) {
				fragment = new VipDiscountFragment();
			}else if ("vip_gift".equals(type.categoryID)) {
				fragment = new VipGiftFragment();
			}
			fragment.setTag(type);
			mFragments.add(fragment);
		}

		pagerAdapter = new PagerAdapter(getSupportFragmentManager());

		mViewPager = (TransformViewPager) findViewById(R.id.main_viewpager);
		// The limit equals the page count (3), so every page stays alive and the one-time load
		// recorded in its net init state is not repeated.
		mViewPager.setOffscreenPageLimit(mFragments.size());
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setOnPageChangeListener(mOnPageChangeListener);
		mViewPager.setCurrentItem(0);
		// Tab 0 is selected to match the pager's starting item.
		mNavTabBar.setSelected(0, true);
		int interval = 0;
		int width = dm.widthPixels - interval;
		// 延迟完成导航栏布局
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mNavTabBar.finishAdd(width, R.drawable.transparent);
			}
		}.sendEmptyMessageDelayed(0, 200);
	}

	@Override
	protected void handleMessage(BaseFragmentActivity activity, Message msg) {
		// Any exception, such as a non-Task msg.obj or an arg1 outside mFragments, is caught and
		// printed, so that result is dropped.
		try {
			Task task = (Task) msg.obj;
			// Only category and gift results are routed; task.arg1 was set to the pager position
			// in setPrimaryItem.
			if(task.type == Constant.Vip.VIP_CATEGORY_AJAX || task.type == Constant.Vip.VIP_GIFT_VIEW){
				BaseFragment fragment = (BaseFragment)mFragments.get(task.arg1);
				fragment.onDataCallback(task);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onTaskResult(Task task) {
		Message msg = new Message();
		msg.obj = task;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only a fragment in net init state 2 gets onFrameResume; setPrimaryItem moves state 0 to
		// 1 when it sends the first request.
		if ( mViewPager!=null &&  mFragments.size()>mViewPager.getCurrentItem() ) {
			BaseFragment fragment = (BaseFragment) mFragments.get(mViewPager.getCurrentItem());
			if ( fragment.getNetInitState()==2 )
				fragment.onFrameResume();
		}
		
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Clears every drawable callback below the container and empties its view groups once the
		// activity is gone.
		unbindDrawables(findViewById(R.id.container));
	}
	
	//释放资源
    private void unbindDrawables(View view) {  
     if (view.getBackground() != null) {  
         view.getBackground().setCallback(null);  
        }  
     if (view instanceof ViewGroup) {  
         // Children are walked before removeAllViews, because after removal getChildCount would
         // return 0 and they would be skipped.
         for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {  
              unbindDrawables(((ViewGroup) view).getChildAt(i));  
             }  
         ((ViewGroup) view).removeAllViews();  
        }  
    } 

	/**
	 * Serves pages straight from mFragments and starts each page's first data request when that
	 * page becomes primary.
	 */
	public class PagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Create a new pager adapter
		 * 
		 * @param fm
		 *            the FragmentManager that will interact with this adapter
		 */
		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			super.setPrimaryItem(container, position, object);
			BaseFragment fragment = (BaseFragment) mFragments.get( position );
			// The first time a page becomes primary its state goes from 0 to 1, so repeated
			// setPrimaryItem calls for it send no second request.
			if (fragment.getNetInitState() == 0) {
				fragment.setNetInitState(1);
				Logg.e("info", "setPrimaryItem"+position);
				Category tCategory = mChannels.get(position);

				// startPage is incremented before use, so a category whose startPage is 0 asks for
				// pageNo "1" and also passes 1 as ajaxPage.
				if (position == 0 || position == 1 ) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("categoryid", tCategory.categoryID);
					params.put("pageNo", ++tCategory.startPage + "");
					params.put("pageSize", tCategory.perCount + "");
					String code = tCategory.categoryID;
					// The refresh flag is stored per category ID, so each of the two category
					// pages has its own.
					boolean isNeedRefresh = SharedPreferencesMgr
							.getNeedRefreshByNode(mContext, code);
					Task task = getCategoryAjax(Constant.Vip.VIP_CATEGORY_AJAX,
							params, code, isNeedRefresh, tCategory.startPage);
					// Marks which fragment handleMessage must hand the result to.
					task.arg1 = position;
					task.execu();
				}else if (position == 2) {
					// The gift page asks for the gift list with the saved token and queryType "1".
					Task task1 = new GetGiftListTask(VipMainActivity3.this);
					task1.type = Constant.Vip.VIP_GIFT_VIEW;
					task1.params.put("token",
							SharedPreferencesMgr.getToken(VipMainActivity3.this));
					task1.params.put("queryType", "1");
					task1.arg1 = position;
					task1.execu();
				}
			}
		}
	}

	/** 页面切换监听 */
	private TransformViewPager.OnPageChangeListener mOnPageChangeListener = new TransformViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Passes false, while a tab tap moves the pager through onTabSelected, so the tab bar
			// and pager stay in step whichever one the user touches.
			mNavTabBar.setSelected(position, false);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here, so the base class never sees it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			if (isformService) {
				if (CommonUtils.getLauncherState(mContext)) {
					finish();
				} else {
					Intent intent = new Intent(mContext, StartActivity.class);
					mContext.startActivity(intent);
					finish();
				}
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Builds the task without running it; the caller sets arg1 and calls execu. The activity is
	 * passed twice, so the result comes back through onTaskResult.
	 */
	public Task getCategoryAjax(int type, HashMap<String, String> params, String ajaxCode, boolean needRefresh, int ajaxPage){
		CategoryAjaxTask task = new CategoryAjaxTask(this, this);
		
		task.params.putAll(params);
		AjaxParam param = new AjaxParam(ajaxCode, needRefresh, ajaxPage);
		task.param = param;
		task.type = type;
		return task;
	}
	
	@Override
	public void onReceiver(Context context, Intent intent) {
		super.onReceiver(context, intent);
		String action = intent.getAction();
		if ("update_userinfo".equals(action)) {
			// Passes true, so the reloaded user is also saved to preferences and BootApp.
			onUserInfoLoaded(BootApp.CUR_LOGIN_USERINFO, true);
		}
	}
	
	public void onUserInfoLoaded(UserInfo userInfo,boolean isFormBroadcast) {
		// Without a user, the underlined "Login" text stays clickable and opens PwdLoginActivity,
		// and the join button is disabled.
		if (userInfo == null) {
			vip_user.setText("Login");
			vip_user.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			vip_user.setClickable(true);
			vip_header.setImageResource(R.drawable.user_header);   //非vip标识
			btnJoinVip.setClickable(false);
			
		} else {
			mUserInfo = userInfo;
			// Only isVip "1" counts as VIP here: crown header and a disabled join button. Any
			// other value, "3" included, shows the plain header and a join button that opens
			// BaseWebViewActivity with SUB_VIP.
			if ("1".equals(userInfo.isVip)){
				vip_header.setImageResource(R.drawable.vip_header_crown);  //vip标识
				btnJoinVip.setClickable(false);
				btnJoinVip.setImageResource(R.drawable.vip_join_now_enabled);  //vip标识
			}else {
				vip_header.setImageResource(R.drawable.user_header);   //非vip标识
				btnJoinVip.setClickable(true);
				btnJoinVip.setImageResource(R.drawable.btn_join_vip_now);
			}
			
			// The name comes from the nickname when there is one, otherwise from msisdn masked
			// below.
			if (!TextUtils.isEmpty(userInfo.nickName)) {
				vip_user.setText(userInfo.nickName);
			} else {
				String phone = userInfo.msisdn == null ? "" : userInfo.msisdn; 
				// Masks characters 3 to 6. For example, "12345678901" becomes "123****8901".
				// A number shorter than 7 characters shows unmasked. replace swaps every
				// occurrence of those four characters, not just the first.
				if (phone.length() >= 7) {
					phone = phone.replace(phone.subSequence(3, 7), "****");  
				}
				vip_user.setText(phone);
				
			}
			vip_user.setClickable(false);
			// Only a broadcast stores the user id, token, expiry and msisdn, both in preferences
			// and in BootApp, so later requests use the new login.
			if (isFormBroadcast){
				BootApp.CUR_LOGIN_USERINFO = userInfo;
				SharedPreferencesMgr.setUserId(this,userInfo.userID);
				BootApp.setCurUserId(userInfo.userID);
				SharedPreferencesMgr.setToken(this, userInfo.token );
				BootApp.setCurToken(userInfo.token);
				SharedPreferencesMgr.setExpires(this,userInfo.expires);
				BootApp.setCurExpires(userInfo.expires);
				SharedPreferencesMgr.setMsisdn(this,userInfo.msisdn);
				BootApp.setCurMsisdn(userInfo.msisdn);
			}
		}

	}
	
}
