/*
 * Renders a profile screen for the logged-in or anonymous user, with VIP status, update and
 * download badges, and links to the account, game, gift, collection, settings and VIP screens. The
 * fragment registers a broadcast receiver in onCreate and unregisters it in onDestroy. It inflates
 * the views in onCreateView, then fills them through onUserInfoLoaded in onActivityCreated and
 * again on every onResume. onUserInfoLoaded reads the shared login state in BootApp and, when
 * called from a broadcast, writes it back there and to SharedPreferencesMgr. Three listener
 * classes turn view clicks into activity launches, sending users who are not logged in to the
 * password login screen.
 */
package com.pellenia.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellenia.R;
import com.pellenia.activity.AboutActivity;
import com.pellenia.activity.AccountManageActivity;
import com.pellenia.activity.BaseColumnActivity;
import com.pellenia.activity.BaseWebViewActivity;
import com.pellenia.activity.CollectActivity;
import com.pellenia.activity.DownloadManagerActivity;
import com.pellenia.activity.FeedBackActivity;
import com.pellenia.activity.GameUpdateActivity;
import com.pellenia.activity.MyGameActivity;
import com.pellenia.activity.MyGiftsActivity;
import com.pellenia.activity.PwdLoginActivity;
import com.pellenia.activity.SysNewsActivity;
import com.pellenia.activity.SystemSetActivity;
import com.pellenia.activity.VipMainActivity2;
import com.pellenia.base.Constant;
import com.pellenia.bean.ColumnObject;
import com.pellenia.bean.UserInfo;
import com.pellenia.controller.Task;
import com.pellenia.download.DownloadManager;
import com.pellenia.ui.component.LoadingCtroller;
import com.pellenia.util.SharedPreferencesMgr;
import com.pellenia.util.ToastUtil;
import com.pellenia.util.Util;
import com.seldenia.layou.BootApp;
import com.seldenia.layou.util.BadgeUtil;
import com.seldenia.logger.Logg;

public class Fragment_DisplayStyle_Profile2 extends BaseFragment {
	private final static String TAG = "Fragment_DisplayStyle_Profile2";

	/**
	 * Root of the inflated layout, kept from onCreateView.
	 */
	View view;
	/** 栏目 */
	private ColumnObject mColumnObject;
	private int mPosition;// 栏目位置

	// Top My List
	private LinearLayout mLoginLy, mMsisdnLogin, mSettingLy;
	/**
	 * Text inside the login row; onUserCenterClick handles it like the row itself and opens the
	 * login screen.
	 */
	private TextView msisdnLogin1;
	/**
	 * Badge icons toggled by updateTip, based on the running download count and the pending update
	 * count.
	 */
	private ImageView mDownloadTipImageView, mGameUpdateTipImageView;

	private ImageView mUserHeadIcon;
	private TextView mUserName, mVipTypeName;
	private ImageView mMsisdnRightImageView;
	/**
	 * Loading widget; both branches of onUserInfoLoaded call success() on it once the user views
	 * are filled.
	 */
	private LoadingCtroller loadingCtroller;

	// VIP
	private RelativeLayout mProfileJoinVipLayout;
	private LinearLayout mProfileVipBtn, mProfileVipLayout, mVipType;
	private TextView mProfileJoinVip;

	/**
	 * Null means "not logged in"; the click handlers use it to choose between the target screen
	 * and PwdLoginActivity.
	 */
	private UserInfo mUserInfo;
	/**
	 * Set only when the host is a BaseColumnActivity; onUserInfoLoaded uses it as the Context for
	 * sizing and for saving preferences.
	 */
	private BaseColumnActivity mActivity;
	/**
	 * Host activity's class name, compared in onUserCenterClick so that tapping an entry does not
	 * reopen the screen already being shown.
	 */
	public String mClassName;

	public Fragment_DisplayStyle_Profile2() {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both mActivity and mClassName are assigned only here, so the click handlers and
		// onUserInfoLoaded depend on the host being a BaseColumnActivity.
		if (getActivity() instanceof BaseColumnActivity) {
			mActivity = (BaseColumnActivity) getActivity();
			mClassName = mActivity.getClass().getName();
			onUserInfoLoaded(BootApp.CUR_LOGIN_USERINFO, false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// tag and arg1 are inherited from BaseFragment; arg1 is unboxed only when present, so
		// mPosition stays 0 otherwise.
		mColumnObject = (ColumnObject) tag;
		if (null != arg1) {
			mPosition = (Integer) arg1;
		}
		// Registered before the views exist, so a broadcast can arrive while mDownloadTipImageView
		// is still null; updateTip guards against that.
		initUpdateTipReceiver();
	}

	private void initUpdateTipReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTOIN_UPDATE_GAME_TIP);
		getActivity().registerReceiver(mUpdateTipBroadcastReceiver, filter);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Clears the cached user when the global login was dropped while this fragment was paused;
		// onUserInfoLoaded below clears it as well.
		if (null == BootApp.CUR_LOGIN_USERINFO) {
			mUserInfo = null;
		}
		onUserInfoLoaded(BootApp.CUR_LOGIN_USERINFO, false);
		// Refreshes the badges on every resume, because download and update counts may change
		// while another screen is in front.
		updateTip();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initView must run here, before onActivityCreated calls onUserInfoLoaded, because that
		// method dereferences every view field without null checks.
		view = inflater.inflate(R.layout.fragment_display_profile2, null);
		initView(view);
		setNetInitState(2);
		return view;
	}

	@Override
	@SuppressLint("HandlerLeak")
	public void onDataCallback(Task task) {
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate; the receiver is kept for the whole fragment
		// lifetime, not just while it is visible.
		getActivity().unregisterReceiver(mUpdateTipBroadcastReceiver);
		super.onDestroy();
	}

	private void initView(View view) {

		mUserHeadIcon = (ImageView) view.findViewById(R.id.profile_userhead_icon);
		// Separate listener instances are created per view, so each instance's cls field only ever
		// holds targets for its own view.
		mUserHeadIcon.setOnClickListener(new onUserCenterClick());

		mLoginLy = (LinearLayout) view.findViewById(R.id.profile_login_ly);
		mMsisdnLogin = (LinearLayout) view.findViewById(R.id.msisdn_login);
		mVipType = (LinearLayout) view.findViewById(R.id.vip_type);
		mVipTypeName = (TextView) view.findViewById(R.id.vip_type_name);
		mUserName = (TextView) view.findViewById(R.id.profile_user_name);
		mUserName.setOnClickListener(new onUserCenterClick());

		loadingCtroller = (LoadingCtroller) view.findViewById(R.id.list_loading_controller);

		// 游戏升级
		LinearLayout gameUpdate = (LinearLayout) view.findViewById(R.id.profile_game_update_btn);
		gameUpdate.setOnClickListener(new onUserCenterClick());

		// 我的游戏
		View titlebar_mygame = view.findViewById(R.id.profile_mygame);
		titlebar_mygame.setOnClickListener(new onUserCenterClick());

		// 我的礼包
		View titlebar_mygift = view.findViewById(R.id.profile_mygift);
		// When VIP is disabled, the gift entry and its divider are hidden, but the listener is
		// still attached.
		if (!Constant.VIP_ENABLE) {
			titlebar_mygift.setVisibility(View.GONE);
			view.findViewById(R.id.line_profile_mygift).setVisibility(View.GONE);
		}
		titlebar_mygift.setOnClickListener(new onUserCenterClick());

		// 下载管理
		View titlebar_download = view.findViewById(R.id.profile_downloads_btn);
		titlebar_download.setOnClickListener(new onProfileClick());

		// 隐藏
		ImageButton titlebar_systemset = (ImageButton) view.findViewById(R.id.profile_titlebar_system_ly);
		titlebar_systemset.setOnClickListener(new onProfileClick());
		// The settings entry reachable to users is mSettingLy, which also leads to
		// SystemSetActivity.
		titlebar_systemset.setVisibility(View.GONE);

		View lajiao_collect = view.findViewById(R.id.profile_collect);
		lajiao_collect.setOnClickListener(new onUserCenterClick());

		mProfileVipLayout = (LinearLayout) view.findViewById(R.id.profile_vip_layout);
		mProfileJoinVipLayout = (RelativeLayout) view.findViewById(R.id.profile_join_vip_layout);
		mProfileVipBtn = (LinearLayout) view.findViewById(R.id.profile_vip_btn);
		mProfileJoinVip = (TextView) view.findViewById(R.id.profile_join_vip);
		// Initial label; onUserInfoLoaded overwrites it later according to login and VIP state.
		updateProfileJoinVip(getString(R.string.profile_join_vip_tip));
		mProfileJoinVipLayout.setOnClickListener(new onVipClick());
		mProfileVipBtn.setOnClickListener(new onVipClick());

		mMsisdnLogin.setOnClickListener(new onUserCenterClick());
		msisdnLogin1 = (TextView) view.findViewById(R.id.msisdn_login1);
		// The string resource is parsed as HTML, so markup in it is rendered as styled text.
		msisdnLogin1.setText(Html.fromHtml(getString(R.string.slidingmenu_msisdn_login1)));
		msisdnLogin1.setOnClickListener(new onUserCenterClick());
		mSettingLy = (LinearLayout) view.findViewById(R.id.profile_settings);
		mSettingLy.setOnClickListener(new onProfileClick());

		// Tip
		mGameUpdateTipImageView = (ImageView) view.findViewById(R.id.profile_game_update_tip);
		mDownloadTipImageView = (ImageView) view.findViewById(R.id.profile_downloads_tip);
		mMsisdnRightImageView = (ImageView) view.findViewById(R.id.msisdn_right);

	}

	private void updateProfileJoinVip(String join) {
		// 菲律宾 project 显示 "Join Club"
		if ("GS_Globe_Philippines_hosting".equals(Constant.getProject())) {
			// For this one project the label is fixed English text, and the argument is ignored.
			mProfileJoinVip.setText("Join Club");
		} else {
			// A null or empty argument falls back to the default join-VIP string.
			if (TextUtils.isEmpty(join)) {
				mProfileJoinVip.setText(getString(R.string.profile_join_vip_tip));
			} else {
				mProfileJoinVip.setText(join);
			}
		}

	}

	// 更新提示广播
	public static final String ACTOIN_UPDATE_GAME_TIP = "action_update_tip";
	/**
	 * Listens for ACTOIN_UPDATE_GAME_TIP and redraws both badges; the action is compared again
	 * inside onReceive in addition to the filter.
	 */
	private BroadcastReceiver mUpdateTipBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (null != intent) {
				if (intent.getAction().equals(ACTOIN_UPDATE_GAME_TIP)) {
					updateTip();
				}
			}
		}
	};

	/**
	 * Checking only the download badge for null covers both badges, because initView assigns them
	 * together.
	 */
	public void updateTip() {
		// 下载管理，game更新提示
		if (null != mDownloadTipImageView) {
			// Any non-zero number of downloading tasks shows the badge, and zero hides it.
			if (DownloadManager.getInstance(BootApp.getAppContext()).getDownloadingAllTasksCount() != 0) {
				mDownloadTipImageView.setVisibility(View.VISIBLE);
			} else {
				mDownloadTipImageView.setVisibility(View.GONE);
			}
			// Same rule for the game update badge, driven by the count from BadgeUtil.
			if (BadgeUtil.getUpdateCount(BootApp.getAppContext()) != 0) {
				mGameUpdateTipImageView.setVisibility(View.VISIBLE);
			} else {
				mGameUpdateTipImageView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Redraws the header for userInfo, or for the logged-out state when it is null.
	 * isFormBroadcast also stores the user as the global login state.
	 */
	public void onUserInfoLoaded(UserInfo userInfo, boolean isFormBroadcast) {
		// Resets the VIP views on every call, so the branches below only need to change what
		// differs from this baseline.
		mProfileVipLayout.setVisibility(View.VISIBLE);
		mProfileJoinVipLayout.setVisibility(View.VISIBLE);
		mVipType.setVisibility(View.GONE);
		if (userInfo != null) {
			// Keeping the reference lets the click handlers tell a logged-in user from a
			// logged-out one.
			mUserInfo = userInfo;
			if (!TextUtils.isEmpty(userInfo.nickName)) {
				mUserName.setText(userInfo.nickName);
				mUserName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			} else {
				// A null msisdn becomes "", so the length check and the substring calls below
				// never see null.
				String msisdn = userInfo.msisdn == null ? "" : userInfo.msisdn;
				Logg.e(TAG, "onUserInfoLoaded------>msisdn:" + msisdn);

				// For these two projects the number is shown in full and without underline; every
				// other project masks it.
				if ("GS_Market_Cmpak_hosting".equals(Constant.getProject()) || "GS_MTN_SouthAfrica_hosting".equals(Constant.getProject())) {
					mUserName.setText(msisdn);
				} else {
					// 隐藏号码中间部分
					if (msisdn.length() >= 7) {
						// Masks characters 3 to 6. For example, "0123456789" becomes "012****789",
						// and a 7-character "1234567" becomes "123****". Numbers shorter than 7
						// characters are shown unchanged.
						msisdn = msisdn.substring(0, 3) + "****" + msisdn.substring(7);
					}
					mUserName.setText(msisdn);
					mUserName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				}

			}
			// Caps the name width through Util.zoomInt, with the result depending on the activity
			// passed in.
			mUserName.setMaxWidth(Util.zoomInt(mActivity, 148.0F));
			// Removes the login arrow that the logged-out branch adds, so it does not remain after
			// logging in.
			mUserName.setCompoundDrawables(null, null, null, null);
			if (null != userInfo && userInfo.isVip()) {
				Drawable vipDrawable = getResources().getDrawable(R.drawable.vip_user);
				vipDrawable.setBounds(0, 0, vipDrawable.getMinimumWidth(), vipDrawable.getMinimumHeight());
				// A raw isVip value of "5" picks the grey VIP header; any other VIP user gets the
				// normal VIP header.
				if ("5".equals(userInfo.isVip)) {
					mUserHeadIcon.setImageResource(R.drawable.profile_vipuser_grey_header);
				} else {
					mUserHeadIcon.setImageResource(R.drawable.profile_vipuser_header);
				}
				// 以下 project 的VIP用户显示VIP特权
				if ("GS_Globe_Philippines_hosting".equals(Constant.getProject()) || "GS_MTN_SouthAfrica_hosting".equals(Constant.getProject())
						|| "GS_Market_Mobilink_hosting".equals(Constant.getProject()) || "GS_Mobilis_NorthAfrica_hosting".equals(Constant.getProject())
						|| "GS_Market_Cmpak_hosting".equals(Constant.getProject()) || "GS_Play_Egypt_hosting".equals(Constant.getProject())
						|| "Gs_Bazik_middleEast_v2_hosting".equals(Constant.getProject()) || "GS_Claro_Colombia_hosting".equals(Constant.getProject())
						|| "GS_Telcel_Mexico_hosting".equals(Constant.getProject())) {
					mProfileJoinVip.setText(R.string.title_vip_privilages);
				} else {
					mProfileJoinVip.setText(getString(R.string.profile_join_vip_tip));
				}
				// VIP users lose the VIP entry row but keep the join layout, whose label was set
				// just above.
				mProfileVipLayout.setVisibility(View.GONE);
				// The VIP type label is shown only for this project; for all others mVipType stays
				// hidden from the reset at the top.
				if ("Gs_Bazik_middleEast_v2_hosting".equals(Constant.getProject())) {
					setVipType(userInfo);
				}
			} else {
				mProfileVipLayout.setVisibility(View.VISIBLE);
				mUserHeadIcon.setImageResource(R.drawable.profile_no_vipuser_header);
				updateProfileJoinVip(getString(R.string.profile_join_vip_tip));
			}
			// Logged in: show the user row and hide the login prompt. The else branch does the
			// reverse.
			mLoginLy.setVisibility(View.VISIBLE);
			mMsisdnLogin.setVisibility(View.GONE);
			loadingCtroller.success();
			// Only broadcast-driven calls persist the user. Calls from the lifecycle pass false,
			// because they read from BootApp.CUR_LOGIN_USERINFO and would only write back the same
			// values.
			if (isFormBroadcast) {
				// 用户登录信息
				BootApp.CUR_LOGIN_USERINFO = userInfo;
				SharedPreferencesMgr.setUserId(mActivity, userInfo.userID);
				BootApp.setCurUserId(userInfo.userID);

				SharedPreferencesMgr.setToken(mActivity, userInfo.token);
				BootApp.setCurToken(userInfo.token);

				SharedPreferencesMgr.setExpires(mActivity, userInfo.expires);
				BootApp.setCurExpires(userInfo.expires);

				SharedPreferencesMgr.setMsisdn(mActivity, userInfo.msisdn);
				BootApp.setCurMsisdn(userInfo.msisdn);

			}
		} else {
			// 未登录
			mProfileVipLayout.setVisibility(View.VISIBLE);
			// Cleared so that the click handlers send every protected entry to the login screen.
			mUserInfo = null;

			updateProfileJoinVip(getString(R.string.profile_join_vip_tip));
			mUserHeadIcon.setOnClickListener(new onUserCenterClick());

			Drawable arrowDrawable = getResources().getDrawable(R.drawable.profile_login_arrow);
			arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
			// The arrow is drawn at its intrinsic size to the right of the name; it is removed
			// again on the logged-in path.
			mUserName.setCompoundDrawables(null, null, arrowDrawable, null);
			mUserHeadIcon.setImageResource(R.drawable.profile_user_header);

			mLoginLy.setVisibility(View.GONE);
			mMsisdnLogin.setVisibility(View.VISIBLE);
			loadingCtroller.success();
		}
		// 隐藏右侧箭头
		if ("GS_Globe_Philippines_hosting".equals(Constant.getProject())) {
			// The arrow ends up hidden whichever project is active.
			mMsisdnRightImageView.setVisibility(View.GONE);
		} else {
			mMsisdnRightImageView.setVisibility(View.GONE);
		}

	}

	/**
	 * 显示VIP类型
	 * 
	 * @param userInfo
	 */
	private void setVipType(UserInfo userInfo) {
		// A vipType of -1 leaves the label hidden, as do non-VIP users.
		if (null != userInfo && userInfo.isVip() && -1 != userInfo.vipType) {
			mVipType.setVisibility(View.VISIBLE);
			displayVipType(userInfo.vipType);
		}
	}

	/**
	 * 显示VIP类型(仅针对阿语project,标识:Gs_Bazik_middleEast_v2_hosting)
	 * 
	 * @param vipType
	 */
	private void displayVipType(int vipType) {
		// Maps type codes to labels: 0 to monthly, 18 to daily, 19 to weekly. Any other code
		// leaves the previous text in place.
		if (vipType == 0) {
			mVipTypeName.setText(getString(R.string.vip_monthly_name));
		} else if (vipType == 18) {
			mVipTypeName.setText(getString(R.string.vip_daily_name));
		} else if (vipType == 19) {
			mVipTypeName.setText(getString(R.string.vip_weekly_name));
		}

	}

	/**
	 * Launches the activity chosen by view id; only the share case builds its own Intent and
	 * leaves cls null.
	 */
	public class onProfileClick implements View.OnClickListener {
		/**
		 * Kept between clicks on the same instance; ids that match no branch leave it unchanged.
		 */
		Class cls = null;

		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Download management and settings open without a login check.
			if (id == R.id.profile_downloads_btn) {
				cls = DownloadManagerActivity.class;

			} else if (id == R.id.profile_titlebar_system_ly) {
				cls = SystemSetActivity.class;

			} else if (id == R.id.profile_titlebar_feedback_ly) {
				cls = FeedBackActivity.class;

			} else if (id == R.id.profile_titlebar_share_ly) {
				// 分享
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("*/*");
				intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.text_share));
				intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.text_sharelayou_msg) + Constant.GAME_STORE_DOWNLOAD_URL);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				startActivity(Intent.createChooser(intent, getString(R.string.usercenter_share_manage)));
			} else if (id == R.id.profile_titlebar_about_ly) {
				cls = AboutActivity.class;
			} else if (id == R.id.profile_settings) {
				cls = SystemSetActivity.class;
			}
			// No activity is started when the clicked id matched no branch that sets cls.
			if (null != cls) {
				Intent intent = new Intent(getActivity(), cls);
				startActivity(intent);
			}

		}
	}

	public class onUserCenterClick implements View.OnClickListener {
		/**
		 * Holds the target class for the current click; the login-gated branches pick
		 * PwdLoginActivity when mUserInfo is null.
		 */
		@SuppressWarnings("unchecked")
		Class cls = null;

		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		public void onClick(View v) {

			int id = v.getId();
			if (id == R.id.profile_mygame) {
				// Returning early leaves the user on the current screen when the host already is
				// the target activity.
				if (mClassName.equals("com.pellenia.activity.MyGameActivity")) {
					return;
				} else {
					if (mUserInfo == null) {
						cls = PwdLoginActivity.class;
					} else {
						cls = MyGameActivity.class;
					}

				}

			} else if (id == R.id.profile_mygift) {
				if (mClassName.equals("com.pellenia.activity.MyGiftsActivity")) {
					return;
				} else {
					if (mUserInfo == null) {
						cls = PwdLoginActivity.class;
					} else {
						cls = MyGiftsActivity.class;
					}

				}

			} else if (id == R.id.profile_game_update_btn) {
				if (mClassName.equals("com.pellenia.activity.GameUpdateActivity")) {
					return;
				} else {
					cls = GameUpdateActivity.class;
				}

			} else if (id == R.id.profile_user_name) {
				cls = AccountManageActivity.class;

			} else if (id == R.id.profile_collect) {
				if (mClassName.equals("com.pellenia.activity.CollectActivity")) {
					return;
				} else {
					if (mUserInfo == null) {
						cls = PwdLoginActivity.class;
					} else {
						cls = CollectActivity.class;
					}

				}
			} else if (id == R.id.profile_msg_btn) {
				cls = SysNewsActivity.class;

			} else if (id == R.id.profile_userhead_icon) {
				if (mUserInfo != null) {
					cls = AccountManageActivity.class;
				} else {
					cls = PwdLoginActivity.class;
				}
			} else if (id == R.id.msisdn_login1) {
				cls = PwdLoginActivity.class;

			} else if (id == R.id.msisdn_login) {
				cls = PwdLoginActivity.class;

			}

			// Because && binds tighter than ||, this is (cls set and logged in) or (the id is one
			// of the listed ones). So the name and message entries show the toast when logged out,
			// while the listed ids launch regardless of login.
			if (null != cls && mUserInfo != null || v.getId() == R.id.msisdn_login || v.getId() == R.id.msisdn_login1 || v.getId() == R.id.profile_downloads_btn || v.getId() == R.id.profile_game_update_btn
					|| v.getId() == R.id.profile_mygame || v.getId() == R.id.profile_userhead_icon || v.getId() == R.id.profile_collect || v.getId() == R.id.profile_mygift) {
				Intent intent = new Intent(getActivity(), cls);
				// Passes the cached user, which may be null for the logged-out launches allowed
				// above.
				intent.putExtra("UserInfo", mUserInfo);
				// True only when mClassName equals this fragment's own class name, which is
				// compared against the host activity's class name.
				intent.putExtra("from_usercenter", mClassName.equals("com.pellenia.ui.fragment.Fragment_DisplayStyle_Profile2"));
				startActivity(intent);
			} else {
				// Shown instead of a launch when an unlisted entry is tapped while logged out.
				ToastUtil.getInstance().makeText(getActivity(), getString(R.string.text_waitfor_logining), Toast.LENGTH_LONG, 0);
			}

		}
	}

	/**
	 * Routes the two VIP views: the join layout checks the current login state, while the VIP
	 * button always opens the VIP main screen.
	 */
	public class onVipClick implements View.OnClickListener {
		@SuppressWarnings("unchecked")
		Class cls = null;

		@SuppressWarnings("rawtypes")
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.profile_join_vip_layout) {
				// vip
				UserInfo userInfo = BootApp.CUR_LOGIN_USERINFO;
				// Reads the global login state, not mUserInfo. Both a VIP user and a raw isVip of
				// "5" go to the VIP main screen; other users reach the subscription web page only
				// when BootApp.isJoinVip() allows it, and otherwise nothing happens.
				if (null != userInfo && (userInfo.isVip() || "5".equals(userInfo.isVip))) {
					Intent intent = new Intent(getActivity(), VipMainActivity2.class);
					startActivity(intent);

				} else if (BootApp.isJoinVip()) {
					// 非VIP用户，跳订购页
					Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
					Bundle bundle = new Bundle();
					// SUB_TYPE selects the VIP subscription page in BaseWebViewActivity, and
					// form_login is passed as true.
					bundle.putInt("SUB_TYPE", BaseWebViewActivity.SUB_VIP);
					bundle.putBoolean("form_login", true);
					intent.putExtras(bundle);
					startActivity(intent);
				}

			} else if (id == R.id.profile_vip_btn) {
				Intent intent = new Intent(getActivity(), VipMainActivity2.class);
				startActivity(intent);
			}

		}
	}
}
