/*
 * Shows the membership screen: a header with the user's avatar and name, buttons to join, renew,
 * unsubscribe or change plan, a tip line, and a grid of membership sections. The current user is
 * read from BootApp.CUR_LOGIN_USERINFO during init, on every resume, and when an "update_userinfo"
 * broadcast arrives. Only the broadcast path also writes the user's id, token, expiry and msisdn
 * back to SharedPreferencesMgr and BootApp. Which buttons appear depends on the project identifier
 * from Constant.getProject() and on the user's isVip code. Back navigation depends on the
 * formService and fromNotification intent extras.
 */
package com.pellenia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.adapter.VipGridAdapter;
import com.pellenia.base.Constant;
import com.pellenia.bean.AjaxParam;
import com.pellenia.bean.UserInfo;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.task.CategoryAjaxTask;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.util.CommonUtils;
import com.pellenia.util.SharedPreferencesMgr;
import com.seldenia.layou.BootApp;
import com.seldenia.logger.Logg;

import java.util.HashMap;

public class VipMainActivity2 extends BaseFragmentActivity implements TaskListener {

    private static final String TAG = VipMainActivity2.class.getSimpleName();

    /**
     * Receives a Message for each finished task in onTaskResult. It is created near the end of
     * init.
     */
    private MyHandler<VipMainActivity2> mHandler;

    private Context mContext;

    /**
     * Last non-null user passed to displayUserInfo. It stays null until a logged-in user has been
     * shown.
     */
    private UserInfo mUserInfo;

    TitleBar mTitleBar;

    private LinearLayout mVipGridViewlayout;

    private GridView mVipGridView;

    private TextView mVipTypeTextView;

    private TextView mVipUnsubscribeView;

    private TextView mVipRenew;

    private TextView vip_user;

    private ImageView vip_header;

    private TextView btnJoinVip;

    private VipGridAdapter mVipGridAdapter;

    private TextView mTipTextView;

    private RelativeLayout mMainPagerLayout;

    /**
     * Copied from the "formService" intent extra. When true, leaving this screen first checks
     * whether the launcher is running and may start StartActivity. The flag is also passed on to
     * VipChildActivity.
     */
    private boolean isformService = false;

    /**
     * Copied from the "fromNotification" extra. When true, the title bar is switched to lead to
     * the main screen, and the back key opens MainActivity2 before finishing.
     */
    private boolean mIsFromNotification = false;

    private boolean mIsUnsubscribe = false;

    /**
     * Plan code from UserInfo.vipType. It stays -1 until a user is displayed, and that -1 is what
     * VipChangeActivity receives if the type label is tapped before then.
     */
    private int mVipType = -1;

    int width;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main_vip2);
        super.onCreate(savedInstanceState);
        mContext = this;
        init();

        // Subscribes to the "update_userinfo" action, which onReceiver turns into a refresh that
        // also persists the user data.
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_userinfo");
        registerStateReceiver(filter);
    }

    @Override
    void handleMessage(BaseFragmentActivity activity, Message msg) {

    }

    /**
     * Looks up every view and wires its click handling. It then renders the current user and the
     * tip. Each view touched by onUserInfoLoaded must be found before the call near the end, or
     * that call would dereference a null field.
     */
    private void init() {
        isformService = getIntent().getBooleanExtra("formService", false);

        mIsFromNotification = getIntent().getBooleanExtra("fromNotification",
                false);
        mTitleBar = (TitleBar) findViewById(R.id.main_title_bar);
        mTitleBar.bindActivity(VipMainActivity2.this);
        mTitleBar.setDisplayName(getString(R.string.title_vip_privilages));
        mTitleBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title bar has one listener and tells its back, search and invite areas apart
                // by view id. Clicks on any other id are ignored.
                if (v.getId() == R.id.title_back_layout) {
                    // When opened with the formService extra and getLauncherState reports false,
                    // StartActivity is started before finishing. Otherwise the screen just
                    // finishes.
                    if (isformService) {
                        boolean isRun = CommonUtils
                                .getLauncherState(VipMainActivity2.this.mContext);
                        if (isRun) {
                            finish();
                        } else {
                            Intent intent = new Intent(mContext,
                                    StartActivity.class);
                            mContext.startActivity(intent);
                            VipMainActivity2.this.finish();
                        }
                    } else {
                        finish();
                    }
                } else if (v.getId() == R.id.title_btn_search) {
                    Intent intent = new Intent(VipMainActivity2.this.mContext,
                            SearchActivity.class);
                    VipMainActivity2.this.startActivity(intent);
                } else if (v.getId() == R.id.title_invite_layout) {
                    Intent intent = new Intent(mContext, BaseWebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("SUB_TYPE", BaseWebViewActivity.SUB_INVITE);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } 
            }
        });

        if (mIsFromNotification) {
            mTitleBar.setToMainActivity();
        }

        vip_header = (ImageView) findViewById(R.id.vip_user_header);
        // Tapping the avatar or the name opens password login. These listeners only matter while
        // the views are clickable; setVipHeader and setVipUser turn clickability off once a user
        // is shown.
        vip_header.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VipMainActivity2.this, PwdLoginActivity.class);
                startActivity(intent);
            }
        });
        vip_user = (TextView) findViewById(R.id.vip_user);
        vip_user.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VipMainActivity2.this, PwdLoginActivity.class);
				startActivity(intent);
			}
		});
        // find join vip button and set click listener
        btnJoinVip = (TextView) findViewById(R.id.btn_join_vip);
        btnJoinVip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The join web page opens only when BootApp.isJoinVip() is true; otherwise the tap
                // does nothing.
                if (BootApp.isJoinVip()) {
                    Intent intent = new Intent(mContext, BaseWebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("SUB_TYPE", BaseWebViewActivity.SUB_VIP);
                    bundle.putBoolean("form_login", true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        mVipUnsubscribeView = (TextView) findViewById(R.id.btn_unsubscribe_vip);
        // Opens the unsubscribe screen and finishes this one, so this screen is not kept on the
        // back stack.
        mVipUnsubscribeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, VipUnsubscribeActivity.class);
                startActivity(intent);
                finish();
            }

        });
        mVipRenew = (TextView) findViewById(R.id.btn_join_vip_renew);
        // Unlike the join button, renewal opens the same web page with no BootApp.isJoinVip()
        // check.
        mVipRenew.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, BaseWebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("SUB_TYPE", BaseWebViewActivity.SUB_VIP);
                bundle.putBoolean("form_login", true);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        mVipTypeTextView = (TextView) findViewById(R.id.vip_type);
        mVipTypeTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For the three project identifiers listed, the plan label is not tappable; it
                // returns before VipChangeActivity is started.
                if ("Gs_Bazik_middleEast_v2_hosting".equals(Constant.getProject())
                		|| "GS_Telcel_Mexico_hosting".equals(Constant.getProject())
                		|| "GS_Claro_Colombia_hosting".equals(Constant.getProject())) {
                	return;
                }
                Intent intent = new Intent(VipMainActivity2.this, VipChangeActivity.class);
                Bundle bundle = new Bundle();
                // Passes the current plan code, which is still -1 if no user has been displayed.
                bundle.putInt("VIP_TYPE", mVipType);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
        mMainPagerLayout = (RelativeLayout) findViewById(R.id.main_frame);

        mVipGridViewlayout = (LinearLayout) findViewById(R.id.main_vip_grid_layout);
        mVipGridView = (GridView) findViewById(R.id.main_vip_gridview);
        mVipGridAdapter = new VipGridAdapter(this);
        mVipGridView.setAdapter(mVipGridAdapter);
        mVipGridView.setOnItemClickListener(mVipGridItemClickListener);

        // Renders whatever user BootApp holds now, without persisting anything (false), before the
        // handler and tip view exist.
        onUserInfoLoaded(BootApp.CUR_LOGIN_USERINFO, false);

        mHandler = new MyHandler<VipMainActivity2>(VipMainActivity2.this);

        mTipTextView = (TextView) findViewById(R.id.main_vip_tip);

        // The tip view must be looked up first, because showVipTip writes to it directly.
        showVipTip(mUserInfo);

    }

    /**
     * Visibility is decided only by the project identifier and BootApp.getCurUserId(), not by the
     * userInfo argument. One project always shows the tip, a second shows it only when a current
     * user id is non-empty, and all others hide it.
     */
    public void showVipTip(UserInfo userInfo) {
        if ("Gs_Bazik_middleEast_v2_hosting".equals(Constant.getProject())) {
            mTipTextView.setVisibility(View.VISIBLE);
        } else if ("GS_MTN_SouthAfrica_hosting".equals(Constant.getProject()) && !TextUtils.isEmpty(BootApp.getCurUserId())) {
            mTipTextView.setVisibility(View.VISIBLE);
        } else {
            mTipTextView.setVisibility(View.GONE);
        }
        return;
    }

    /**
     * Routes grid taps by comparing the item, cast to String, with the localized section titles.
     * Items that are empty or match no title do nothing.
     */
    private AdapterView.OnItemClickListener mVipGridItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            String titleName = (String) parent.getItemAtPosition(position);
            if (!TextUtils.isEmpty(titleName)) {
                Intent intent = new Intent(VipMainActivity2.this,
                        VipChildActivity.class);
                Bundle bundle = new Bundle();
                // Every VipChildActivity launch carries the formService flag and the tapped title,
                // and the child screen uses the title to pick its section.
                bundle.putBoolean("formService", isformService);
                bundle.putString("vipChildTitle", titleName);
                intent.putExtras(bundle);
                Logg.i(TAG, "------mVipGridItemClickListener--->titleName:"
                        + titleName);
                if (getString(R.string.vip_main_grid_title_iap).equals(
                        titleName)) {
                    startActivity(intent);
                } else if (getString(R.string.vip_main_grid_title_freeDownload)
                        .equals(titleName)) {
                    startActivity(intent);
                } else if (getString(R.string.vip_main_grid_title_package)
                        .equals(titleName)) {
                    startActivity(intent);
                } else if (getString(R.string.vip_main_grid_title_activity)
                        .equals(titleName)) {
                    Logg.i(TAG, "Constant.getProject():"
                            + Constant.getProject());
                    Logg.i(TAG, "Project.GS_MTN_SOUTHAFRICA_HOSTING:GS_MTN_SouthAfrica_hosting");

                    // For the activity section, the projects listed open VipChildActivity like the
                    // other sections. Any other project opens the web view in promotion mode
                    // instead, with a bundle that carries neither the title nor the formService
                    // flag.
                    if ("GS_Globe_Philippines_hosting".equals(Constant
                            .getProject())
                            || "GS_Market_Mobilink_hosting"
                            .equals(Constant.getProject())
                            || "GS_Market_Cmpak_hosting".equals(Constant.getProject())
                            || "GS_MTN_SouthAfrica_hosting".equals(Constant.getProject())
                            || "GS_Claro_Colombia_hosting".equals(Constant.getProject())
                            || "GS_MTN_Nigeria_hosting".equals(Constant.getProject())
                            || "GS_Mobilis_NorthAfrica_hosting".equals(Constant.getProject())
                            || "GS_Play_Egypt_hosting".equals(Constant.getProject())
                            || "Gs_Bazik_middleEast_v2_hosting".equals(Constant.getProject())
                            || "GS_Telcel_Mexico_hosting".equals(Constant.getProject())
                            ) {
                        startActivity(intent);
                    } else {
                        Intent i = new Intent(VipMainActivity2.this, BaseWebViewActivity.class);
                        Bundle b = new Bundle();
                        b.putInt("SUB_TYPE", BaseWebViewActivity.SUB_PROMOTION);
                        i.putExtras(b);
                        startActivity(i);
                    }
                } else if (getString(R.string.vip_main_grid_title_pending)
                        .equals(titleName)) {
                    startActivity(intent);
                }
            }

        }
    };

    /**
     * Wraps the finished task in a fresh Message as its obj and posts it to mHandler. Any handling
     * happens when the handler delivers it, not inside this callback.
     */
    @Override
    public void onTaskResult(Task task) {
        Message msg = new Message();
        msg.obj = task;
        mHandler.sendMessage(msg);
    }

    /**
     * Redraws from BootApp on every return to the screen, without persisting, so changes made
     * elsewhere, such as after login or unsubscribe, show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        onUserInfoLoaded(BootApp.CUR_LOGIN_USERINFO, false);
        // For one project, the grid items are rebuilt from the stored product setting each time
        // the screen resumes.
        if ("GS_Telcel_Mexico_hosting".equals(Constant.getProject())) {
        	queryResetGridAdapter();
        }
        
        // on resume get user info from BootApp;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * The back key is always consumed (returns true) and always finishes the screen. Before
     * finishing, it may start StartActivity (service launch with the launcher not running) or
     * MainActivity2 (opened from a notification). All other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isformService) {
                boolean isRun = CommonUtils.getLauncherState(mContext);
                if (isRun) {
                    finish();
                } else {
                    Intent intent = new Intent(mContext, StartActivity.class);
                    mContext.startActivity(intent);
                    finish();
                }
            } else {
                if (mIsFromNotification) {
                    startActivity(new Intent(VipMainActivity2.this,
                            MainActivity2.class));
                }
                finish();
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Builds a CategoryAjaxTask that reports back to this activity through onTaskResult. It copies
     * the caller's params into the task and attaches paging data as an AjaxParam. The method only
     * builds and configures the task; it makes no call that runs it.
     */
    public Task getCategoryAjax(int type, HashMap<String, String> params,
            String ajaxCode, boolean needRefresh, int ajaxPage) {
        CategoryAjaxTask task = new CategoryAjaxTask(this, this);
        task.params.putAll(params);

        AjaxParam param = new AjaxParam(ajaxCode, needRefresh, ajaxPage);
        task.param = param;
        task.type = type;
        return task;
    }

    @Override
    public void onReceiver(Context context, Intent intent) {
        // The base class runs first. Then only the "update_userinfo" action is handled, by
        // re-rendering with persistence turned on.
        super.onReceiver(context, intent);
        String action = intent.getAction();
        if ("update_userinfo".equals(action)) {
            onUserInfoLoaded(BootApp.CUR_LOGIN_USERINFO, true);
        }
    }

    /**
     * Starts by hiding the plan label, unsubscribe, renew and join views and clearing the join
     * text. Every call therefore begins from the same blank state, and nothing from an earlier
     * user stays visible. A null user gets the login prompt, a clickable avatar and name, and the
     * join button.
     */
    public void onUserInfoLoaded(UserInfo userInfo, boolean isFormBroadcast) {

        mVipTypeTextView.setVisibility(View.GONE);
        mVipUnsubscribeView.setVisibility(View.GONE);
        mVipRenew.setVisibility(View.GONE);
        btnJoinVip.setVisibility(View.GONE);
        btnJoinVip.setText("");

        if (userInfo == null) {
            vip_user.setText(getString(R.string.vip_main_user_login));
            vip_user.setClickable(true);
            vip_header.setClickable(true);
            vip_header.setImageResource(R.drawable.vip_no_user_header);
            btnJoinVip.setVisibility(View.VISIBLE);
            btnJoinVip.setClickable(true);
            btnJoinVip.setText(R.string.profile_join_vip_tip);
            btnJoinVip.setBackgroundResource(R.drawable.vip_join_vip);
        } else {
            displayUserInfo(userInfo, isFormBroadcast);
        }

    }

    /**
     * Stores the user and its plan code, then sets the avatar and name. Next it picks which plan,
     * unsubscribe and renew views to show, and finally the join button. mVipType must be set
     * before displayVipType runs, because that method reads the field rather than the argument.
     */
    private void displayUserInfo(UserInfo userInfo, boolean isFormBroadcast) {
        if (userInfo != null) {
            mUserInfo = userInfo;
            mVipType = mUserInfo.vipType;
            setVipHeader(mUserInfo);
            setVipUser(mUserInfo);
             // In this project, isVip codes "1", "20" and "5" show only unsubscribe. Code "3"
             // shows the plan label with its background removed, plus renew. Any other code hides
             // all three.
             if ("Gs_Bazik_middleEast_v2_hosting".equals(Constant.getProject())) {
                Logg.d("000", userInfo.isVip);
                if ("1".equals(userInfo.isVip) || "20".equals(userInfo.isVip)
                        || "5".equals(userInfo.isVip)) {
                    mVipTypeTextView.setVisibility(View.GONE);
                    mVipUnsubscribeView.setVisibility(View.VISIBLE);
                    mVipRenew.setVisibility(View.GONE);
                } else if ("3".equals(userInfo.isVip)) {
                    mVipTypeTextView.setVisibility(View.VISIBLE);
                    displayVipType(mUserInfo);
                    mVipTypeTextView.setBackgroundResource(0);
                    mVipUnsubscribeView.setVisibility(View.GONE);
                    mVipRenew.setVisibility(View.VISIBLE);
                } else {
                    mVipUnsubscribeView.setVisibility(View.GONE);
                    mVipRenew.setVisibility(View.GONE);
                    mVipTypeTextView.setVisibility(View.GONE);
                }
            }else if ("GS_Market_Cmpak_hosting".equals(Constant.getProject())) {
                 if ("1".equals(userInfo.isVip) || "20".equals(userInfo.isVip)
                         || "5".equals(userInfo.isVip)) {
                     mVipTypeTextView.setVisibility(View.VISIBLE);
                     displayVipType(mUserInfo);
                     mVipUnsubscribeView.setVisibility(View.VISIBLE);
                     mVipRenew.setVisibility(View.GONE);
                 }
                 else if ("3".equals(userInfo.isVip)) {
                     mVipTypeTextView.setVisibility(View.VISIBLE);
                     displayVipType(mUserInfo);
                     mVipUnsubscribeView.setVisibility(View.GONE);
                     mVipRenew.setVisibility(View.VISIBLE);
                 } else {
                     mVipUnsubscribeView.setVisibility(View.GONE);
                     mVipRenew.setVisibility(View.GONE);
                     mVipTypeTextView.setVisibility(View.GONE);
                 }
             }else {
            	 // All other projects show the plan label, but displayVipType can hide it again
            	 // for a non-VIP user or an unknown plan code.
            	 mVipTypeTextView.setVisibility(View.VISIBLE);
                 displayVipType(mUserInfo);
            }
            setJoinVIP(mUserInfo);

            // Only the broadcast path saves the user. Each of id, token, expires and msisdn is
            // written both to SharedPreferencesMgr and to BootApp, so both stores hold the same
            // values.
            if (isFormBroadcast) {
                BootApp.CUR_LOGIN_USERINFO = userInfo;
                SharedPreferencesMgr.setUserId(VipMainActivity2.this,
                        userInfo.userID);
                BootApp.setCurUserId(userInfo.userID);
                SharedPreferencesMgr.setToken(VipMainActivity2.this,
                        userInfo.token);
                BootApp.setCurToken(userInfo.token);
                SharedPreferencesMgr.setExpires(VipMainActivity2.this,
                        userInfo.expires);
                BootApp.setCurExpires(userInfo.expires);
                SharedPreferencesMgr.setMsisdn(VipMainActivity2.this,
                        userInfo.msisdn);
                BootApp.setCurMsisdn(userInfo.msisdn);
            }
        }

    }

    /**
     * Codes "1", "20" and "3" get the member avatar, "5" gets the grey one, and anything else
     * (including null) gets the no-user image. The avatar then stops being clickable, so it no
     * longer opens login.
     */
    private void setVipHeader(UserInfo userInfo) {
        if (userInfo != null) {
            if ("1".equals(userInfo.isVip) || "20".equals(userInfo.isVip) || "3".equals(userInfo.isVip)) {
                vip_header.setImageResource(R.drawable.vip_user_header);
            }else if("5".equals(userInfo.isVip)){
                vip_header.setImageResource(R.drawable.vip_user_grey_header);
            }
            else {
                vip_header.setImageResource(R.drawable.vip_no_user_header);
            }
            vip_header.setClickable(false);
        }
    }

    /**
     * A non-empty nickname wins. Otherwise the msisdn is shown, trimmed, or "" when it is null.
     * Two projects show it in full. The rest mask characters 3 to 6 when it has at least 7
     * characters: "0123456789" becomes "012****789", "1234567" becomes "123****", and "12345" is
     * shown as is.
     */
    private void setVipUser(UserInfo userInfo) {
        if (userInfo != null) {
            // if login with userName or email without msisdn
            if (!TextUtils.isEmpty(userInfo.nickName)) {
                vip_user.setText(userInfo.nickName);
            } else {
                String msisdn = userInfo.msisdn == null ? "" : userInfo.msisdn.trim();
                if (Constant.getProject()
                        .equals("GS_Market_Cmpak_hosting") || Constant.getProject()
                        .equals("GS_MTN_SouthAfrica_hosting")) {
                    vip_user.setText(msisdn);
                } else {
                    if (msisdn.length() >= 7) {
                        msisdn = msisdn.substring(0, 3) + "****"
                                + msisdn.substring(7);
                    }
                    vip_user.setText(msisdn);
                }
            }
            vip_user.setClickable(false);
        }
    }

    /**
     * Uses UserInfo.isVip() rather than the isVip string. A non-member gets a visible, clickable
     * join button; a member's button is hidden.
     */
    private void setJoinVIP(UserInfo userInfo) {
        if (userInfo != null) {
            if (!userInfo.isVip()) {
                btnJoinVip.setClickable(true);
                btnJoinVip.setText(R.string.profile_join_vip_tip);
                btnJoinVip.setBackgroundResource(R.drawable.vip_join_vip);
                btnJoinVip.setVisibility(View.VISIBLE);
            } else {
                btnJoinVip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads mVipType: 0, 18 and 19 set the label text. Any other code, a null user or a non-member
     * hides the label, even if the caller has just made it visible. For example, vipType 18 gives
     * the daily name.
     */
    private void displayVipType(UserInfo userInfo) {
        if ((userInfo != null) && userInfo.isVip()) {
            // 0: monthly, 18: daily, 19: weekly
            if (mVipType == 0) {
                mVipTypeTextView.setText(getString(R.string.vip_monthly_name));

            } else if (mVipType == 18) {
                mVipTypeTextView.setText(getString(R.string.vip_daily_name));

            } else if (mVipType == 19) {
                mVipTypeTextView.setText(getString(R.string.vip_weekly_name));

            } else {
                mVipTypeTextView.setVisibility(View.GONE);
            }
        } else {
            mVipTypeTextView.setVisibility(View.GONE);
        }

    }

    /**
     * Passes the stored product setting from SharedPreferencesMgr to the adapter, which rebuilds
     * its items. The adapter is null only before init has run.
     */
    private void queryResetGridAdapter() {
        if (mVipGridAdapter != null) {
            int iType = SharedPreferencesMgr.getServiceProductNofree(this);
            mVipGridAdapter.resetItem(iType);
        }
    }	
}
