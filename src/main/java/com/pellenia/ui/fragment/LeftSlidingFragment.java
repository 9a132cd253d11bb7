/*
 * Builds the left sliding menu of a BaseSlidingFragmentActivity host. It inflates the menu layout,
 * shows the client version and an update badge, fills the account area from the logged-in user,
 * and turns taps on menu rows into activity launches. onCreateView runs init, then the update
 * check, then initView, and onActivityCreated later fills the user area from
 * BootApp.CUR_LOGIN_USERINFO once those views exist. Two click listener classes share the
 * fragment's state: onLeftSlidingClick opens menu screens, sharing and the update flow, while
 * onLeftUserCenterClick opens account screens and refuses most of them while mUserInfo is null.
 * Badges over the message button and the download icon are driven through showBadgeText and
 * hideBadgeView by string keys.
 */
package com.pellenia.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.activity.AboutActivity;
import com.pellenia.activity.AppManagerActivity;
import com.pellenia.activity.BaseSlidingFragmentActivity;
import com.pellenia.activity.ChangeHeadActivity;
import com.pellenia.activity.CollectActivity;
import com.pellenia.activity.DownloadManagerActivity;
import com.pellenia.activity.FeedBackActivity;
import com.pellenia.activity.MainActivity2;
import com.pellenia.activity.PwdLoginActivity;
import com.pellenia.activity.SysNewsActivity;
import com.pellenia.activity.SystemSetActivity;
import com.pellenia.activity.UserInfoActivity;
import com.pellenia.activity.VipMainActivity2;
import com.pellenia.base.Constant;
import com.pellenia.bean.GamePackage;
import com.pellenia.bean.UserInfo;
import com.pellenia.db.SysNewsDBHelper;
import com.pellenia.download.DownloadManager;
import com.pellenia.ui.component.BadgeView;
import com.pellenia.ui.component.LoadingCtroller;
import com.pellenia.util.ToastUtil;
import com.pellenia.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.seldenia.layou.BootApp;

public class LeftSlidingFragment extends Fragment {

	/**
	 * Host activity, assigned in onActivityCreated only when the host is a
	 * BaseSlidingFragmentActivity; it supplies the image loader, the class name kept in mClassName
	 * and the transition animation run after each launch.
	 */
	private BaseSlidingFragmentActivity mActivity;
	private TextView mUserName;
	private LinearLayout mLoginLy;
	private LinearLayout mMsisdnLogin;
	private TextView mPeppercount;
	/**
	 * Null until onUserInfoLoaded receives a user; onLeftUserCenterClick reads it to decide
	 * whether account screens may open, and passes it on as the "UserInfo" extra.
	 */
	private UserInfo mUserInfo;
	private ImageView mUserHeadIcon;
	/**
	 * Fully qualified class name of the host activity. The click handlers compare it with activity
	 * names to decide whether to call toggle on the host instead of opening a screen, and to set
	 * the from_usercenter extra.
	 */
	public String mClassName;
	private LoadingCtroller loadingCtroller;

	private ImageLoader mImageLoader;
	private DisplayImageOptions mRoundCornerOptions;
	private BackgroundDisplayListener mBackgroundDisplayListener;

	private BadgeView msgView;
	private ImageButton lsm_msg_btn;
	private TextView msisdnLogin1;
	private BadgeView appmanagerView, downloadView;
	/** 服务器端最新的客户端版本信息 */
	private GamePackage clientInfo;
	/** 客户端是否要更新 */
	private boolean isUpdate;
	/**
	 * Root of the inflated menu; isUpdate() reads it, so it must be assigned before that method
	 * runs.
	 */
	View view;

	public interface ICallbackResult {
		void OnBackResult(Object object);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// All setup here depends on the host type; with any other host, mActivity and mClassName
		// stay null.
		if (getActivity() instanceof BaseSlidingFragmentActivity) {
			mActivity = (BaseSlidingFragmentActivity) getActivity();
			mImageLoader = mActivity.imageLoader;
			mClassName = mActivity.getClass().getName();
			// This runs after onCreateView, so the views filled by onUserInfoLoaded already exist;
			// when no user is stored, the account area keeps its layout defaults.
			if (BootApp.CUR_LOGIN_USERINFO != null) {
				onUserInfoLoaded(BootApp.CUR_LOGIN_USERINFO);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so the root's layout attributes are not turned into layout
		// params; the container attaches the returned view.
		view = inflater.inflate(R.layout.slidingmenu_layout, null);
		// Order matters: init clears isUpdate before isUpdate() may set it, and isUpdate() needs
		// view to be assigned already.
		init();
		isUpdate();// 检测更新
		initView(view);
		return view;
	}

	private void init() {
		mRoundCornerOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_user_head_def)
				.showImageForEmptyUri(R.drawable.ic_user_head_def)// 设置图片Uri为空或是错误的时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.build();

		// 是否更新
		this.isUpdate = false;

		mBackgroundDisplayListener = new BackgroundDisplayListener();
	}

	/**
	 * 判断客户端是否需要更新
	 */
	public void isUpdate() {
		// 设置掌厅版本号
		TextView version = (TextView) view
				.findViewById(R.id.leftsliding_updata_version);
		// The label shows only the local version: the now-version string, a space, then
		// Constant.CLIENTVERSION.
		version.setText(getString(R.string.text_layou_now_version) + " "
				+ Constant.CLIENTVERSION);
		// A non-null BootApp.LATEST_CLIENT_INFO is taken to mean an update exists: the badge is
		// shown, the flag is set and a TITLE_UPDATE_ACTION broadcast is sent. Otherwise the badge
		// keeps its layout visibility and isUpdate stays false.
		if (BootApp.LATEST_CLIENT_INFO != null) {
			clientInfo = BootApp.LATEST_CLIENT_INFO;
			view.findViewById(R.id.leftsliding_updata_badge).setVisibility(
					View.VISIBLE);
			isUpdate = true;
			// 发出升级广播
			if (getActivity() != null) {
				Intent intent = new Intent(Constant.TITLE_UPDATE_ACTION);
				getActivity().sendBroadcast(intent);
			}
		}
	}

	private void initView(View view) {
		mUserHeadIcon = (ImageView) view.findViewById(R.id.lsm_userhead_icon);
		mLoginLy = (LinearLayout) view.findViewById(R.id.lsm_login_ly);
		mMsisdnLogin = (LinearLayout) view.findViewById(R.id.msisdn_login);
		mUserName = (TextView) view.findViewById(R.id.lsm_user_name);
		mUserName.setOnClickListener(new onLeftUserCenterClick());
		mPeppercount = (TextView) view.findViewById(R.id.lsm_lajiao_count);
		loadingCtroller = (LoadingCtroller) view
				.findViewById(R.id.list_loading_controller);
		lsm_msg_btn = (ImageButton) view.findViewById(R.id.lsm_msg_btn);
		lsm_msg_btn.setOnClickListener(new onLeftUserCenterClick());
		// Message badge on the message button. Its count is the number of unread rows in
		// SysNewsDBHelper, read only when a current user id is set, so with no user the count
		// stays 0.
		msgView = new BadgeView(getActivity(), lsm_msg_btn);
		msgView.setBackgroundResource(R.drawable.badge_def_bg);
		msgView.setBadgePosition(4);
		int count = 0;
		if (!TextUtils.isEmpty(BootApp.getCurUserId())) {
			count = SysNewsDBHelper.getInstance(getActivity()).getCountUnRead();
		}
		// Example: 3 unread gives the text "3" and a visible badge; 0 hides it.
		if (count > 0) {
			showBadgeText("btn_msg", count + "");
		} else {
			hideBadgeView("btn_msg");
		}
		LinearLayout login = (LinearLayout) view
				.findViewById(R.id.lsm_login_btn);
		login.setOnClickListener(new onLeftUserCenterClick());
		View titlebar_mygame = view.findViewById(R.id.lsm_mygame);
		titlebar_mygame.setOnClickListener(new onLeftSlidingClick());
		ImageView mygameIcon = (ImageView) view
				.findViewById(R.id.lsm_mygame_icon);
		// The app manager badge is created here but is shown only when showBadgeText is called
		// with "btn_app_manager".
		appmanagerView = new BadgeView(getActivity(), mygameIcon);
		appmanagerView.setBackgroundResource(R.drawable.badge_def_bg);
		appmanagerView.setBadgePosition(2);
		View titlebar_download = view.findViewById(R.id.lsm_download);
		titlebar_download.setOnClickListener(new onLeftSlidingClick());
		ImageView downloadIcon = (ImageView) view
				.findViewById(R.id.lsm_download_icon);
		downloadView = new BadgeView(getActivity(), downloadIcon);
		downloadView.setBackgroundResource(R.drawable.badge_def_bg);
		downloadView.setBadgePosition(2);
		// The download badge shows the number of all tasks held by DownloadManager, e.g. 2 tasks
		// gives "2"; with none, the badge is left as created.
		count = DownloadManager.getInstance(getActivity()).getAllTasks().size();
		if (count > 0) {
			showBadgeText("btn_download", count + "");
		}
		LinearLayout titlebar_vip = (LinearLayout) view
				.findViewById(R.id.lsm_vip_btn);
		titlebar_vip.setOnClickListener(new onLeftSlidingClick());
		LinearLayout titlebar_systemset = (LinearLayout) view
				.findViewById(R.id.lsm_titlebar_system_ly);
		titlebar_systemset.setOnClickListener(new onLeftSlidingClick());
		LinearLayout titlebar_feedback = (LinearLayout) view
				.findViewById(R.id.lsm_titlebar_feedback_ly);
		titlebar_feedback.setOnClickListener(new onLeftSlidingClick());
		LinearLayout titlebar_about = (LinearLayout) view
				.findViewById(R.id.lsm_titlebar_about_ly);
		titlebar_about.setOnClickListener(new onLeftSlidingClick());
		LinearLayout titlebar_share = (LinearLayout) view
				.findViewById(R.id.lsm_titlebar_share_ly);
		titlebar_share.setOnClickListener(new onLeftSlidingClick());
		LinearLayout titlebar_update = (LinearLayout) view
				.findViewById(R.id.lsm_titlebar_updata_ly);
		titlebar_update.setOnClickListener(new onLeftSlidingClick());
		View lajiao_collect = view.findViewById(R.id.lsm_collect);
		lajiao_collect.setOnClickListener(new onLeftUserCenterClick());
		mMsisdnLogin.setOnClickListener(new onLeftUserCenterClick());
		msisdnLogin1 = (TextView) view.findViewById(R.id.msisdn_login1);
		// setFlags replaces all paint flags with the underline flag alone.
		msisdnLogin1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		msisdnLogin1.setOnClickListener(new onLeftUserCenterClick());
	}
	
	//加载个人信息
	public void onUserInfoLoaded(UserInfo userInfo) {
		// A null user switches the area to the login prompt; in both branches the loading
		// controller is told success.
		if (userInfo != null) {
			mUserInfo = userInfo;
			if (!TextUtils.isEmpty(userInfo.nickName)) {
				mUserName.setText(userInfo.nickName);
				mUserName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下画线
			} else {
				// With no nickname, the name falls back to the default name string with ">>"
				// appended.
				mUserName.setText(getString(R.string.text_default_name) + ">>");
				mUserName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下画线
			}
			mUserName.setMaxWidth(Util.zoomInt(mActivity, 148.0F));
			// Only an isVip of exactly "1" draws the VIP icon left of the name. setBounds is
			// needed because setCompoundDrawables uses the drawable's own bounds; any other value
			// clears the icon left by an earlier call.
			if (!TextUtils.isEmpty(userInfo.isVip)
					&& "1".equals(userInfo.isVip)) {
				Drawable dr = getResources().getDrawable(R.drawable.vip_user);
				dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
				mUserName.setCompoundDrawables(dr, null, null, null);
			} else {
				mUserName.setCompoundDrawables(null, null, null, null);
			}
			mLoginLy.setVisibility(View.VISIBLE);
			mMsisdnLogin.setVisibility(View.GONE);
			loadingCtroller.success();
		} else {
			mLoginLy.setVisibility(View.GONE);
			mMsisdnLogin.setVisibility(View.VISIBLE);
			loadingCtroller.success();
		}
	}

	/**
	 * 左边栏的点击事件
	 *
	 */
	public class onLeftSlidingClick implements View.OnClickListener {
		/**
		 * Each view gets its own listener instance, so cls is only ever set by that view's case.
		 * For the share and update rows it stays null, and the generic launch below is skipped.
		 */
		Class cls = null;

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lsm_mygame: {
				cls = AppManagerActivity.class;
			}
				break;
			case R.id.lsm_download: {
				cls = DownloadManagerActivity.class;
			}
				break;
			case R.id.lsm_vip_btn: {
				cls = VipMainActivity2.class;
			}
				break;
			case R.id.lsm_titlebar_system_ly: {
				cls = SystemSetActivity.class;
			}
				break;
			case R.id.lsm_titlebar_feedback_ly: {
				cls = FeedBackActivity.class;
			}
				break;
			case R.id.lsm_titlebar_share_ly: {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("*/*");
				intent.putExtra(Intent.EXTRA_SUBJECT,
						getString(R.string.text_share));
				intent.putExtra(Intent.EXTRA_TEXT,
						getString(R.string.text_sharelayou_msg)
								+ Constant.GAME_STORE_DOWNLOAD_URL);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intent,
						getString(R.string.usercenter_share_manage)));
			}
				break;
			case R.id.lsm_titlebar_about_ly: {
				cls = AboutActivity.class;
			}
				break;
			case R.id.lsm_titlebar_updata_ly: {
				// 客户端是否需要更新
				if (LeftSlidingFragment.this.isUpdate) {// 需要更新时交给MainActivity处理
					Intent intent = new Intent(getActivity(), MainActivity2.class);
					intent.setAction(String.valueOf(System.currentTimeMillis()));
					intent.putExtra("ClientUpdateFormService", true);
					getActivity().startActivity(intent);
					mActivity.overridePendingTransition(R.anim.sliding_right_in,
							R.anim.sliding_fixed_out);
				} else {
					// 已是最新版本则提示
					ToastUtil.getInstance().makeText(
							getActivity(),
							getString(R.string.text_layou_is_lasted_version),
							1, 0);
				}
			}
				break;
			default:
				break;
			}
			// Common path for rows that set cls: start that activity and play the slide-in
			// transition.
			if (cls != null) {
				Intent intent = new Intent(getActivity(), cls);
				startActivity(intent);
				mActivity.overridePendingTransition(R.anim.sliding_right_in,
						R.anim.sliding_fixed_out);
			}
		}
	}

	public class onLeftUserCenterClick implements View.OnClickListener {
		Class cls = null;

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lsm_login_btn:
				// When the host already is the password login screen, toggle is called on the host
				// and the method returns instead of opening another login screen.
				if (mClassName.equals("com.pellenia.activity.PwdLoginActivity")) {
					mActivity.toggle();
					return;
				}
				cls = PwdLoginActivity.class;
				break;
			case R.id.lsm_user_name:
				cls = UserInfoActivity.class;
				break;
			case R.id.lsm_collect:
				if (mClassName.equals("com.pellenia.activity.CollectActivity0")) {
					mActivity.toggle();
					return;
				}
				cls = CollectActivity.class;
				break;
			case R.id.lsm_msg_btn:
				cls = SysNewsActivity.class;
				break;
			case R.id.lsm_userhead_icon:
				cls = ChangeHeadActivity.class;
				break;
			case R.id.msisdn_login1:
				cls = PwdLoginActivity.class;
				break;
			case R.id.msisdn_login:
				cls = PwdLoginActivity.class;
				break;
			}
			// 当用户未登录掌厅时，不可点击账户区OR喇叭等，只需点击登录按钮
			if ((cls != null && mUserInfo != null)
					|| v.getId() == R.id.msisdn_login
					|| v.getId() == R.id.msisdn_login1
					|| v.getId() == R.id.lsm_mygame
					|| v.getId() == R.id.lsm_download
					|| v.getId() == R.id.lsm_login_btn) {
				// Reached when a user is loaded and the tap chose a screen, or when the tap is on
				// a login entry, which opens even while mUserInfo is null. Example: a logged-out
				// tap on the message button sets cls but fails the check and only shows the
				// waiting-for-login toast.
				Intent intent = new Intent(getActivity(), cls);
				// mUserInfo is passed as it is, so login screens opened while logged out receive a
				// null "UserInfo" extra.
				intent.putExtra("UserInfo", mUserInfo);

				// from_usercenter is true only when the host's exact class name is
				// UserCenterActivity.
				boolean isFromUserCenter = mClassName
						.equals("com.pellenia.activity.UserCenterActivity");
				intent.putExtra("from_usercenter", isFromUserCenter);
				startActivity(intent);
				mActivity.overridePendingTransition(R.anim.sliding_right_in,
						R.anim.sliding_fixed_out);
			} else {
				ToastUtil.getInstance().makeText(getActivity(),
						getString(R.string.text_waitfor_logining),
						1, 0);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the image options built in init; they are rebuilt only if onCreateView runs again.
		mRoundCornerOptions = null; // 释放内存资源
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * 显示右上角的标志
	 */
	public void showBadgeText(String target, String text) {
		// Targets are matched by string key, and an unknown key does nothing. Calls must come
		// after initView, which creates the badge views.
		if ("btn_msg".equals(target)) {
			msgView.setText(text);
			msgView.show();
		} else if ("btn_download".equals(target)) {
			downloadView.setText(text);
			downloadView.show();
		} else if ("btn_app_manager".equals(target)) {
			appmanagerView.setText(text);
			appmanagerView.show();
		}
	}

	/**
	 * 隐藏右上角的标志
	 */
	public void hideBadgeView(String target) {
		// Uses the same keys as showBadgeText; an unknown key does nothing.
		if ("btn_msg".equals(target)) {
			msgView.hide();
		} else if ("btn_download".equals(target)) {
			downloadView.hide();
		} else if ("btn_app_manager".equals(target)) {
			appmanagerView.hide();
		}
	}

	/**
	 * Static, so it holds no reference to the fragment.
	 */
	static class BackgroundDisplayListener extends SimpleImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// 加载图片成功后的回调
			if (loadedImage != null) {
				// Puts the loaded bitmap behind the view as its background and sets
				// rounded4_src_black as the foreground image; a null bitmap leaves the view
				// unchanged. The view passed in must be an ImageView, or the cast fails.
				ImageView mImageView = ((ImageView) view);
				mImageView.setBackgroundDrawable(new BitmapDrawable(loadedImage));
				mImageView.setImageResource(R.drawable.rounded4_src_black);
			}
		}
	}

}
