/*
 * Builds a user-centre screen: a header showing either the logged-in user's name with an optional
 * VIP icon or a login prompt, an unread system-message badge, the client version line, and rows
 * that open other activities. onCreateView inflates the layout and runs init, isUpdate and
 * initView in that order; onActivityCreated, which Android calls after the view exists, then fills
 * the header from BootApp.CUR_LOGIN_USERINFO. Clicks go through two listener classes:
 * onProfileClick opens its targets with no login check, while onUserCenterClick opens most targets
 * only when mUserInfo is set and shows a login-wait toast otherwise.
 */
package com.pellenia.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellenia.R;
import com.pellenia.activity.AboutActivity;
import com.pellenia.activity.BaseColumnActivity;
import com.pellenia.activity.ChangeHeadActivity;
import com.pellenia.activity.CollectActivity;
import com.pellenia.activity.DownloadManagerActivity;
import com.pellenia.activity.FeedBackActivity;
import com.pellenia.activity.GameUpdateActivity;
import com.pellenia.activity.MainActivity2;
import com.pellenia.activity.MyGameActivity;
import com.pellenia.activity.MyGiftsActivity;
import com.pellenia.activity.PwdLoginActivity;
import com.pellenia.activity.SysNewsActivity;
import com.pellenia.activity.SystemSetActivity;
import com.pellenia.activity.UserInfoActivity;
import com.pellenia.base.Constant;
import com.pellenia.bean.Category;
import com.pellenia.bean.ColumnObject;
import com.pellenia.bean.GamePackage;
import com.pellenia.bean.UserInfo;
import com.pellenia.controller.Task;
import com.pellenia.db.SysNewsDBHelper;
import com.pellenia.ui.component.BadgeView;
import com.pellenia.ui.component.LoadingCtroller;
import com.pellenia.util.ToastUtil;
import com.pellenia.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldenia.layou.BootApp;

public class Fragment_DisplayStyle_Profile extends BaseFragment{
	public String mClassName;
	private LoadingCtroller loadingCtroller;
	private int mPosition;
	private ColumnObject mColumnObject;
	View view;
	private ImageLoader mImageLoader;
	private ImageButton profile_msg_btn;
	private BaseColumnActivity mActivity;
	private ImageView mUserHeadIcon;
	private LinearLayout mLoginLy, mMsisdnLogin;
	private TextView mUserName;
	private TextView msisdnLogin1;
	private UserInfo mUserInfo;
	private BadgeView msgView, appmanagerView, downloadView;

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(getActivity() instanceof BaseColumnActivity){
			mActivity = (BaseColumnActivity) getActivity();
			mImageLoader = mActivity.imageLoader;
			// Holds the host activity's class name; onUserCenterClick compares it with target
			// activity names to avoid reopening the current page.
			mClassName = mActivity.getClass().getName();
			// Runs after onCreateView, so the header views that onUserInfoLoaded touches already
			// exist; with no current user nothing here changes the header.
			if (BootApp.CUR_LOGIN_USERINFO != null) {
				onUserInfoLoaded(BootApp.CUR_LOGIN_USERINFO);
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// tag is cast to ColumnObject and arg1, when present, to Integer; any other arg1 type
		// would throw ClassCastException here.
		mColumnObject = (ColumnObject)(tag);
		if(arg1!=null){
			mPosition = (Integer)arg1;
		}

	}
	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	  {
		view = inflater.inflate(R.layout.fragment_display_profile,null);
		// init must run before isUpdate: init clears the flag and isUpdate may set it, so the flag
		// reflects BootApp.LATEST_CLIENT_INFO at the moment the view is built.
		init();
		isUpdate();
		initView(view);
		return view;
	  }
	private boolean isUpdate;
	/**
	 * 初始化默认值
	 */
	private void init() {
		isUpdate = false;
	}
	/**
	 * 当前客户端是否想要升级
	 */
	public void isUpdate(){
		TextView version = (TextView) view.findViewById(R.id.leftsliding_updata_version);
		// The text is the version label, one space, then Constant.CLIENTVERSION.
		version.setText(getString(R.string.text_layou_now_version)+ " " + Constant.CLIENTVERSION);
		// Any non-null latest client record sets isUpdate, which the update row in onProfileClick
		// reads to choose between starting MainActivity2 and showing a toast.
		if (BootApp.LATEST_CLIENT_INFO !=null){
			clientInfo = BootApp.LATEST_CLIENT_INFO;
			isUpdate = true;
		}
	}
	private GamePackage clientInfo;
	private void initView(View view) {
		mUserHeadIcon = (ImageView) view.findViewById(R.id.profile_userhead_icon);
		mLoginLy = (LinearLayout) view.findViewById(R.id.profile_login_ly); // 已登录
		mMsisdnLogin = (LinearLayout) view.findViewById(R.id.msisdn_login);
		mUserName = (TextView) view.findViewById(R.id.profile_user_name);
		mUserName.setOnClickListener(new onUserCenterClick());
		
		loadingCtroller = (LoadingCtroller)view.findViewById(R.id.list_loading_controller);
		
		profile_msg_btn = (ImageButton) view.findViewById(R.id.profile_msg_btn);
		profile_msg_btn.setOnClickListener(new onUserCenterClick());
		msgView = new BadgeView(getActivity(), profile_msg_btn);
		msgView.setBackgroundResource(R.drawable.badge_def_bg);
		msgView.setBadgePosition(4);
		// The badge shows only when a user id exists and the database reports at least one unread
		// message; its text is the count, so 3 unread gives "3".
		if(!TextUtils.isEmpty(BootApp.getCurUserId())){
			int count = SysNewsDBHelper.getInstance(getActivity()).getCountUnRead();
			if (count > 0) {
				msgView.setText(count + "");
				msgView.show();
			}
		}
		
		LinearLayout gameUpdate = (LinearLayout) view.findViewById(R.id.profile_game_update_btn);
		gameUpdate.setOnClickListener(new onUserCenterClick());
		View titlebar_mygame = view.findViewById(R.id.profile_mygame);
		titlebar_mygame.setOnClickListener(new onUserCenterClick());
		View titlebar_mygift = view.findViewById(R.id.profile_mygift);
		titlebar_mygift.setOnClickListener(new onUserCenterClick());
		View titlebar_download = view.findViewById(R.id.profile_downloads_btn);
		// Downloads, system settings, feedback, about, share and update rows use onProfileClick;
		// the remaining rows use onUserCenterClick.
		titlebar_download.setOnClickListener(new onProfileClick());
		
		LinearLayout titlebar_systemset = (LinearLayout)view.findViewById(R.id.profile_titlebar_system_ly);
		titlebar_systemset.setOnClickListener(new  onProfileClick());
		LinearLayout titlebar_feedback =(LinearLayout)view.findViewById(R.id.profile_titlebar_feedback_ly);
		titlebar_feedback.setOnClickListener(new onProfileClick());
		LinearLayout titlebar_about = (LinearLayout)view.findViewById(R.id.profile_titlebar_about_ly);
		titlebar_about.setOnClickListener(new onProfileClick());
		LinearLayout titlebar_share = (LinearLayout)view.findViewById(R.id.profile_titlebar_share_ly);
		titlebar_share.setOnClickListener(new onProfileClick());
		LinearLayout titlebar_update = (LinearLayout)view.findViewById(R.id.profile_titlebar_updata_ly);
		titlebar_update.setOnClickListener(new onProfileClick());
		View lajiao_collect = view.findViewById(R.id.profile_collect);
		lajiao_collect.setOnClickListener(new onUserCenterClick());
		mMsisdnLogin.setOnClickListener(new onUserCenterClick());
		msisdnLogin1 = (TextView)view.findViewById(R.id.msisdn_login1);
		// Underlines the login link; setFlags replaces the paint's flags with this single flag.
		msisdnLogin1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		msisdnLogin1.setOnClickListener(new onUserCenterClick());
	}

	@Override
	@SuppressLint("HandlerLeak")
	public void onDataCallback(Task task) {
			// For FRAGMENT_CATEGORY only a failure changes the view; a success is ignored.
			if (task.type == Constant.Category.FRAGMENT_CATEGORY) {
				if(!task.isSuccess){
					loadingCtroller.fail();
				}
			}else if(task.type == Constant.Category.SECOND_FRAGMENT_CATEGORY){
				if(task.isSuccess){
					Category resData = (Category) task.resData;
					// A successful SECOND_FRAGMENT_CATEGORY result hides the loading view only for
					// sync type 1 with show type 4; other pairs leave it as it was.
					if (resData.categorySyncType == 1&&resData.categoryShowType==4) {
						loadingCtroller.success();
					}
	
				}else{
					setNetInitState(3);
					loadingCtroller.fail();
				}
			}

	}


	@Override
	public void onDestroy() {

		super.onDestroy();
	}
	public void onUserInfoLoaded(UserInfo userInfo) {

		// Both branches call loadingCtroller.success, so the loading view is hidden whether or not
		// a user is present; a null user shows the login prompt in place of the user layout.
		if (userInfo != null) {
			mUserInfo = userInfo;
			if (!TextUtils.isEmpty(userInfo.nickName)) {
				mUserName.setText(userInfo.nickName);
				mUserName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			} else {
				// An empty nickname falls back to the default-name string followed by ">>".
				mUserName.setText(getString(R.string.text_default_name)+">>");
				mUserName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			}
			// Caps the name width at 148 scaled through Util.zoomInt for this activity.
			mUserName.setMaxWidth(Util.zoomInt(mActivity, 148));

			// Bounds must be set before setCompoundDrawables, which draws the drawable at its
			// bounds; the else branch clears an icon left over from an earlier VIP user.
			if (!TextUtils.isEmpty(userInfo.isVip) && "1".equals(userInfo.isVip)) {
				Drawable vipDrawable = this.getResources().getDrawable(R.drawable.vip_user);
				vipDrawable.setBounds(0, 0, vipDrawable.getMinimumWidth(), vipDrawable.getMinimumHeight());
				mUserName.setCompoundDrawables(vipDrawable, null, null, null);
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
	public class onProfileClick implements View.OnClickListener{
		/**
		 * Each view gets its own listener instance, so cls only ever holds the target for that one
		 * view.
		 */
		Class cls = null;
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.profile_downloads_btn:cls = DownloadManagerActivity.class;
				break;
			case R.id.profile_titlebar_system_ly:cls = SystemSetActivity.class;
				break;
			case R.id.profile_titlebar_feedback_ly:cls=FeedBackActivity.class;
				break;
			case R.id.profile_titlebar_share_ly:
				// Share sends a subject and text (the share message plus the download URL) through
				// a chooser, then clears cls so no second activity starts.
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
	            intent.setType("*/*");
	            intent.putExtra(android.content.Intent.EXTRA_SUBJECT,getString(R.string.text_share));
	            intent.putExtra(android.content.Intent.EXTRA_TEXT,getString(R.string.text_sharelayou_msg)+Constant.GAME_STORE_DOWNLOAD_URL);
	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            startActivity(Intent.createChooser(intent,getString(R.string.usercenter_share_manage)));
				cls = null;
				break;
			case R.id.profile_titlebar_about_ly:cls = AboutActivity.class;
				break;
			case R.id.profile_titlebar_updata_ly:
				{
					// With an update recorded, MainActivity2 is started with
					// ClientUpdateFormService set to true and an action string made from the
					// current time in milliseconds; otherwise a long toast is shown.
					if (isUpdate){
						intent = new Intent (getActivity(),MainActivity2.class);
						intent.setAction(String.valueOf(System.currentTimeMillis()));
						intent.putExtra("ClientUpdateFormService", true);
						getActivity().startActivity(intent);
					}else{
						ToastUtil.getInstance().makeText(getActivity(), getString(R.string.text_layou_is_lasted_version),
								Toast.LENGTH_LONG, 0);
					}
		
				}
				break;
			}
			if (cls != null) {
				Intent intent = new Intent(getActivity(), cls);
				startActivity(intent);
			}
		}
	}

	public class onUserCenterClick implements View.OnClickListener{
		Class cls = null;
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.profile_mygame:
				// Each early return skips the launch when the host activity is already the target
				// page.
				if (mClassName.equals("com.pellenia.activity.MyGameActivity")) {
					return;
				}
				cls = MyGameActivity.class;
				break;
			case R.id.profile_mygift:
				if (mClassName.equals("com.pellenia.activity.MyGiftsActivity")) {
					return;
				}
				cls = MyGiftsActivity.class;
				break;
			case R.id.profile_game_update_btn:
				if (mClassName.equals("com.pellenia.activity.GameUpdateActivity")) {
					return;
				}
				cls = GameUpdateActivity.class;
				break;
			case R.id.profile_user_name:
				cls = UserInfoActivity.class;
				break;
			case R.id.profile_collect:
				if (mClassName.equals("com.pellenia.activity.CollectActivity")) {
					return;
				}
				cls = CollectActivity.class;
				break;
			case R.id.profile_msg_btn:
				{
					cls = SysNewsActivity.class;
			    }
				break;
			case R.id.profile_userhead_icon:
				cls = ChangeHeadActivity.class;
				break;
			case R.id.msisdn_login1:
				cls = PwdLoginActivity.class;
				break;
			case R.id.msisdn_login:
				cls = PwdLoginActivity.class;
				break;
			}
			// && binds tighter than ||, so the test reads (cls set and user logged in) or one of
			// the listed ids. Example: a logged-out tap on profile_mygame shows the toast, while a
			// tap on msisdn_login or profile_game_update_btn still opens its activity.
			if (cls != null && mUserInfo != null || v.getId() == R.id.msisdn_login || v.getId() == R.id.msisdn_login1 || v.getId()==R.id.profile_downloads_btn || v.getId()==R.id.profile_game_update_btn) {
				Intent intent = new Intent(getActivity(), cls);
				// mUserInfo is passed even when null, as happens for the login rows and game
				// update while logged out; from_usercenter is true only when mClassName equals
				// this fragment's class name.
				intent.putExtra("UserInfo", mUserInfo);
				intent.putExtra("from_usercenter",mClassName.equals("com.pellenia.ui.fragment.Fragment_DisplayStyle_Profile"));
				startActivity(intent);
			} else {
				ToastUtil.getInstance().makeText(getActivity(), getString(R.string.text_waitfor_logining),
						Toast.LENGTH_LONG, 0);
			}
		}
		
	}
}
