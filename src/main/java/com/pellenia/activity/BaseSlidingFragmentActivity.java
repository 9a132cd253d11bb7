/*
 * Serves as the base for screens with a left sliding menu. onCreate installs LeftSlidingFragment
 * behind the content, styles the menu with a shadow and a zoom effect, records screen metrics in
 * Constant.ScreenInfo and registers for the update_userinfo broadcast. Broadcasts reach onReceiver
 * through StateReceiver, which holds the activity weakly; onReceiver then hands the global
 * logged-in user to the menu fragment. The register methods create up to three receivers lazily,
 * and onDestroy unregisters each one that was created. Subclasses supply handleMessage, which
 * MyHandler calls, and Umeng analytics is told of each resume and pause.
 */
package com.pellenia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;

import com.pellenia.R;
import com.pellenia.base.Constant;
import com.pellenia.base.WeakReferenceHandler;
import com.pellenia.ui.fragment.LeftSlidingFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.seldenia.layou.BootApp;
import com.seldenia.slidingmenu.lib.SlidingMenu;
import com.seldenia.slidingmenu.lib.app.SlidingFragmentActivity;

import java.lang.ref.WeakReference;

public abstract class BaseSlidingFragmentActivity extends SlidingFragmentActivity {

	public ImageLoader imageLoader = ImageLoader.getInstance();
	private StateReceiver<BaseSlidingFragmentActivity> mStateReceiver;
	private StateReceiver<BaseSlidingFragmentActivity> mUserInfoReceiver;
	private StateReceiver<BaseSlidingFragmentActivity> mAppStateReceiver;

	static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		}
	}

	/**
	 * Static counters shared by every screen in the process, not kept per activity.
	 */
	public static class TitleMenuShowBadge {
		public static int downCount = 0;// 下载数
		public static int updateCount = 0;// 下载更新数
		public static int sysNewsCount = 0;// 系统消息数
		public static boolean isUpdateClient = false;// 客户端更新
	}

	protected LeftSlidingFragment mLeftSlidingFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBehindContentView(R.layout.slidingmenu_frame);
		// On first creation the menu fragment is added. After a restore, the fragment manager has
		// already recreated it, so it is looked up instead of a second copy being added.
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			mLeftSlidingFragment = new LeftSlidingFragment();
			ft.replace(R.id.slidingmenu_frame, mLeftSlidingFragment);
			ft.commit();
		} else {
			mLeftSlidingFragment = (LeftSlidingFragment) this.getSupportFragmentManager().findFragmentById(
					R.id.slidingmenu_frame);
		}

		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
		sm.setShadowDrawable(R.drawable.slidingmenu_shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setTouchModeAbove(1);
		sm.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// Scales the menu from 0.75 when closed to 1.0 when fully open, around the canvas
				// centre over a black fill. For example, half open gives 0.5*0.25+0.75=0.875.
				float scale = (float) (percentOpen * 0.25 + 0.75);
				canvas.drawColor(0xFF000000);
				canvas.scale(scale, scale, canvas.getWidth() / 2, canvas.getHeight() / 2);
			}
		});
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// These are static fields, so the metrics of the most recently created screen overwrite
		// any earlier values.
		Constant.ScreenInfo.WIDTH_PIXELS = dm.widthPixels;
		Constant.ScreenInfo.HEIGHT_PIXELS = dm.heightPixels;
		Constant.ScreenInfo.DENSITY = dm.density;

		// 更新user信息receive
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("update_userinfo");
		registerUserInfoReceiver(filter2);
	}
	
	/**
	 * Only update_userinfo is handled, and handling it relies on mLeftSlidingFragment having been
	 * set in onCreate.
	 */
	public void onReceiver(Context context, Intent intent){
		String action = intent.getAction();
		if ("update_userinfo".equals(action)) {
			mLeftSlidingFragment.onUserInfoLoaded(BootApp.CUR_LOGIN_USERINFO);
		} 
	}

	/**
	 * Holds the activity weakly so that a registered receiver does not keep it in memory; once the
	 * activity is collected, broadcasts are ignored.
	 */
	public static class StateReceiver<T> extends BroadcastReceiver {
		protected WeakReference<BaseSlidingFragmentActivity> mReference;

		public StateReceiver(BaseSlidingFragmentActivity reference) {
			mReference = new WeakReference<BaseSlidingFragmentActivity>(reference);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if(mReference.get() != null)
				mReference.get().onReceiver(context, intent);
		}
	}

	/**
	 * Each register method creates its receiver once and reuses it for later filters.
	 */
	public void registerStateReceiver(IntentFilter filter) {
		if (mStateReceiver == null)
			mStateReceiver = new StateReceiver<BaseSlidingFragmentActivity>(this);
		registerReceiver(mStateReceiver, filter);
	}

	public void registerUserInfoReceiver(IntentFilter filter) {
		if (mUserInfoReceiver == null)
			mUserInfoReceiver = new StateReceiver<BaseSlidingFragmentActivity>(this);
		registerReceiver(mUserInfoReceiver, filter);
	}

	public void registerAppStateReceiver(IntentFilter filter) {
		if (mAppStateReceiver == null)
			mAppStateReceiver = new StateReceiver<BaseSlidingFragmentActivity>(this);
		registerReceiver(mAppStateReceiver, filter);
	}

	/**
	 * Casts its referent to BaseSlidingFragmentActivity, so it must only be built with such an
	 * activity.
	 */
	static class MyHandler<T> extends WeakReferenceHandler<T> {

		public MyHandler(T reference) {
			super(reference);
		}

		@Override
		protected void handleMessage(T reference, Message msg) {
			BaseSlidingFragmentActivity activity = (BaseSlidingFragmentActivity) reference;
			activity.handleMessage(activity, msg);
		}
	}
	
	/**
	 * Package-private, so only subclasses in this package can implement it.
	 */
	abstract void handleMessage(BaseSlidingFragmentActivity activity,Message msg);


	@Override
	public void onDestroy() {
		super.onDestroy();
		// A receiver field is set only by its register method, so a non-null field means the
		// receiver was registered and can be unregistered.
		if (mStateReceiver != null) {
			unregisterReceiver(mStateReceiver);
		}
		if (mUserInfoReceiver != null) {
			unregisterReceiver(mUserInfoReceiver);
		}
		if (mAppStateReceiver != null) {
			unregisterReceiver(mAppStateReceiver);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open menu. Only a press with the menu closed leaves the screen,
		// with the sliding exit animation applied after finish.
		if (getSlidingMenu().isMenuShowing()) {
			toggle();
		} else {
			finish();
			overridePendingTransition(R.anim.sliding_fixed_out,
					R.anim.sliding_right_out);
		}
	}
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
