/*
 * Password login screen: it takes a phone number and password, checks them locally, then queues a
 * login task with the password through TaskManager and shows a loading dialog. The activity is its
 * own TaskListener: onTaskResult wraps each finished Task in a Message for mHandler, and
 * handleMessage branches on the task type and response code. On success, handleMessage copies the
 * returned user, token and expiry into BootApp and SharedPreferencesMgr, stores a hashed form of
 * the password, and leaves through finishActivity. Many branches depend on Constant.getProject(),
 * and launch extras decide whether the screen reopens a web view page afterwards.
 */
package com.pellenia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellenia.R;
import com.pellenia.base.Constant;
import com.pellenia.bean.ContentInfo;
import com.pellenia.bean.GameStoreLogin;
import com.pellenia.bean.UserInfo;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.controller.TaskManager;
import com.pellenia.task.GameStoreLoginTask;
import com.pellenia.task.RegisterUserTask;
import com.pellenia.ui.component.LoadingDialog;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.util.AES;
import com.pellenia.util.SharedPreferencesMgr;
import com.pellenia.util.ToastUtil;
import com.seldenia.layou.BootApp;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives task callbacks directly, so one instance both submits tasks and handles their results
 * through its handler.
 */
public class PwdLoginActivity extends BaseActivity implements TaskListener {
    private EditText mMobileEdit;

    private EditText mPwdEdit;

    private Button mLoginBtn;

    private String mMobile;

    /**
     * Mirrors the enabled state of the login button; the click handler checks it, so a click is
     * ignored while either field is empty.
     */
    private boolean mIsSummit = false;

    private boolean isFromUserCenter = false;

    /**
     * Each entry is split on '|' and the second part is used as the dialling code, so "Name|44"
     * yields "44".
     */
    private String[] countrys = new String[0];

    /**
     * Index of the chosen entry in countrys, passed back to the picker as the preselected row.
     */
    private int currentItem = 0;

    private static final int TYPE_MOBILE = 100;

    private static final int TYPE_PASSWORD = 101;

    private TextView countryView;

    /**
     * Prefix joined to the typed number to build fullmsisdn; it only changes when a row is picked
     * in the country dialog.
     */
    private String currentCountryCode = Constant.DEFAULT_COUNTRY_CODE;

    private TextView forgetPwdView;

    private TextView joinVipView;

    private MyHandler<PwdLoginActivity> mHandler;

    /**
     * msisdn, fullmsisdn and password are captured when the user submits and read again in
     * handleMessage, so later edits to the fields do not change what gets saved.
     */
    private String msisdn;

    private String fullmsisdn;

    private String password;
    
    /**
     * Set from the launch intent; when true, finishActivity reopens or returns a
     * BaseWebViewActivity intent carrying mContentInfo and subType.
     */
    private boolean isFromBaseWeb = false; //from baseweb page 
    
    private ContentInfo mContentInfo = null;
    
    /**
     * Web view sub-page to resume after login; SUB_PROMOTION makes both success and back press
     * return result code 1.
     */
    private int subType = 0;
    
    private LinearLayout layoutSignup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pwd_login);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Read from the intent but not used anywhere else in this class.
        isFromUserCenter = intent.getBooleanExtra("from_usercenter", false);
        isFromBaseWeb = intent.getBooleanExtra("from_baseweb", false);
        if (isFromBaseWeb) {
        	// The content and sub-type are read only for launches from the web view, because only
        	// that path rebuilds the web view intent.
        	mContentInfo = (ContentInfo)intent.getSerializableExtra("ContentInfo");
        	subType = intent.getIntExtra("SUB_TYPE", 0);
        }
        mHandler = new MyHandler<PwdLoginActivity>(this);
        // Loaded from the same array resource the country dialog lists, so the index chosen in the
        // dialog maps straight into this array.
        countrys = getResources().getStringArray(R.array.countrycodes_demo);
        init();
    }

    private void init() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.login_title_bar);
        titleBar.bindActivity(this);

        mMobileEdit = (EditText) findViewById(R.id.login_name_edit);
        // Pre-fills the number saved by the last successful login and puts the cursor at its end.
        mMobile = SharedPreferencesMgr.getLoginMobile(this);
        if (!TextUtils.isEmpty(mMobile)) {
            mMobileEdit.setText(mMobile);
            mMobileEdit.setSelection(mMobileEdit.length());
        }
        mPwdEdit = (EditText) findViewById(R.id.login_pwd_edit);
        mPwdEdit.setTypeface(Typeface.DEFAULT);

        String language = getResources().getConfiguration().locale.getLanguage();
        // For a Persian locale both inputs are right-aligned.
        if ("fa".equalsIgnoreCase(language)) {
            mPwdEdit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            mMobileEdit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

        mPwdEdit.setTransformationMethod(new PasswordTransformationMethod());

        mLoginBtn = (Button) findViewById(R.id.login_btn);
        mLoginBtn.setOnClickListener(new btnListener());
        // One project build labels the button with a different string; both are passed through
        // Html.fromHtml, so the strings may hold markup.
        if("GS_Globe_Philippines_hosting".equals(Constant.getProject())) {
        	mLoginBtn.setText(Html.fromHtml(getString(R.string.title_login)));
        }else{
        	mLoginBtn.setText(Html.fromHtml(getString(R.string.slidingmenu_msisdn_login1)));
        }
        countryView = (TextView) findViewById(R.id.change_country);
        countryView.setText("+" + Constant.DEFAULT_COUNTRY_CODE);
        // On that same build the country code cannot be changed, because the label never gets a
        // click listener.
        if (!"GS_Globe_Philippines_hosting".equals(Constant.getProject())){
            countryView.setOnClickListener(new btnListener());
        }        
        forgetPwdView = (TextView) findViewById(R.id.forget_pwd);
        forgetPwdView.setOnClickListener(new btnListener());
        joinVipView = (TextView) findViewById(R.id.register_btn);
        joinVipView.setOnClickListener(new btnListener());
        layoutSignup = (LinearLayout) findViewById(R.id.layout_sign_up);
        layoutSignup.setOnClickListener(new btnListener());
        // Runs once before the watchers are attached, so a pre-filled number with an empty
        // password still starts with the button disabled.
        updateLoginBtnState();
        mMobileEdit.addTextChangedListener(new MyTextWatcher(TYPE_MOBILE));
        mPwdEdit.addTextChangedListener(new MyTextWatcher(TYPE_PASSWORD));
    }

    /**
     * Enabled only when both fields are non-empty; whitespace counts as content, because
     * TextUtils.isEmpty checks only for null or zero length.
     */
    private void updateLoginBtnState() {
        String mobile = mMobileEdit.getText().toString();
        String passWord = mPwdEdit.getText().toString();
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(passWord)) {
            mLoginBtn.setClickable(false);
            mLoginBtn.setEnabled(false);
            mIsSummit = false;
        } else {
            mLoginBtn.setClickable(true);
            mLoginBtn.setEnabled(true);
            mIsSummit = true;
        }
    }
    
    /**
     * Both instances do the same thing; mType only records which field the watcher belongs to.
     */
    private class MyTextWatcher implements TextWatcher {
        private int mType;

        public MyTextWatcher(int type) {
            mType = type;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateLoginBtnState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * One listener class serves the login button, the country label, the forgot-password link and
     * both sign-up views, and it tells them apart by comparing the clicked view with the stored
     * fields.
     */
    public class btnListener implements View.OnClickListener {
        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            if (v == mLoginBtn) {
                if (mIsSummit) {
                    msisdLogin();
                }
            } else if (v == countryView) {
                // The picker opens only when the project is none of the listed builds; on those
                // builds the default country code stays in use.
                if (!"Gs_Bazik_middleEast_v2_hosting".equals(Constant.getProject()) && !"GS_Telcel_Mexico_hosting".equals(Constant.getProject())&& 
                		!"GS_Mobilis_NorthAfrica_hosting".equals(Constant.getProject()) && !"GS_Claro_Colombia_hosting".equals(Constant.getProject()) && !"GS_Play_Egypt_hosting".equals(Constant.getProject()) && 
                		!"GS_Globe_Philippines_hosting".equals(Constant.getProject())) {

                    ContextThemeWrapper ctw = new ContextThemeWrapper(PwdLoginActivity.this,R.style.AlertDialogCustom);
                    
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                    AlertDialog newDialog = builder.setTitle(getString(R.string.country_title))
                            .setSingleChoiceItems(R.array.countrycodes_demo, currentItem, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    currentItem = whichButton;
                                    // Updates both the stored index and the code, then refreshes
                                    // the "+code" label and closes the dialog on the first tap,
                                    // with no confirm button.
                                    currentCountryCode = countrys[whichButton].split("\\|")[1];
                                    countryView.setText("+" + currentCountryCode);
                                    dialog.dismiss();
                                }
                            })
                            .create();
                    newDialog.show();
                }

            } else if (v == forgetPwdView) {
                go2SetPwd(SetPasswordActvity.TYPE_FORGOTPWD);
            } else if(v == layoutSignup || v == joinVipView) {
            	go2SetPwd(SetPasswordActvity.TYPE_SIGNUP);
            }
        }
    }

    /**
     * Validates in order: empty number, empty password, length range, then digits only, showing
     * the first failing tip. The number must be at least 9 digits on one project and at least 6
     * elsewhere, with Constant.MSISDN_MAX_DIGITS as the upper limit.
     */
    private void msisdLogin() {
        msisdn = mMobileEdit.getText().toString();
        password = mPwdEdit.getText().toString();
        if ("GS_Mobilis_NorthAfrica_hosting".equals(Constant.getProject())) {
        	if (TextUtils.isEmpty(msisdn)) {
        		showTips(PwdLoginActivity.this.getString(R.string.text_phone_null_tips));
        	} else if (TextUtils.isEmpty(password)) {
        		showTips(PwdLoginActivity.this.getString(R.string.text_password_null_tips));
        	} else if (!TextUtils.isEmpty(msisdn) && (msisdn.length() < 9 || msisdn.length() > Constant.MSISDN_MAX_DIGITS)) {
        		showTips(PwdLoginActivity.this.getString(R.string.text_phone_wrong_tips));
        	} else if(!isNum(msisdn)) {
        		showTips(PwdLoginActivity.this.getString(R.string.text_phone_wrong_tips));
        	} else {
                // The full number is the country code followed by the typed number, so "20" and
                // "1234567" give "201234567"; it is published to BootApp before the task is
                // queued.
                fullmsisdn = new StringBuilder(String.valueOf(currentCountryCode)).append(msisdn).toString();
                BootApp.setCurFullMsisdn(fullmsisdn);
                pwdLoginTask(password);
        	}
        } else {
            if (TextUtils.isEmpty(msisdn)) {
                showTips(PwdLoginActivity.this.getString(R.string.text_phone_null_tips));
            } else if (TextUtils.isEmpty(password)) {
                showTips(PwdLoginActivity.this.getString(R.string.text_password_null_tips));
            } else if (!TextUtils.isEmpty(msisdn) && (msisdn.length() < 6 || msisdn.length() > Constant.MSISDN_MAX_DIGITS)) {
                showTips(PwdLoginActivity.this.getString(R.string.text_phone_wrong_tips));
            } else if(!isNum(msisdn)) {
        		showTips(PwdLoginActivity.this.getString(R.string.text_phone_wrong_tips));
        	} else {
                fullmsisdn = new StringBuilder(String.valueOf(currentCountryCode)).append(msisdn).toString();
                BootApp.setCurFullMsisdn(fullmsisdn);
                pwdLoginTask(password);
            }
        }
    }

    /**
     * Forgot-password opens SetPasswordActvity on one project. Elsewhere it requires
     * BootApp.isSendSms, showing a SIM tip if that fails, and BootApp.isJoinVip before opening the
     * reset-password web page. Sign-up needs only isJoinVip and opens the VIP web page. A failed
     * isJoinVip check returns with no message.
     */
    private void go2SetPwd(int type) {
        if (type == SetPasswordActvity.TYPE_FORGOTPWD) {
            if ("Gs_Bazik_middleEast_v2_hosting".equals(Constant.getProject())) {
                Intent intent = new Intent(this,SetPasswordActvity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("setType", type);
                intent.putExtras(bundle);
                startActivity(intent);
            }else {
            	if (!BootApp.isSendSms(this)) {
                    showTips(getString(R.string.sim_no_read_tip));
                    return;
                }
            	if (!BootApp.isJoinVip()) {
            		return;
            	}
            	Intent intent = new Intent(this,BaseWebViewActivity.class);
            	Bundle bundle = new Bundle();
            	bundle.putInt("SUB_TYPE", BaseWebViewActivity.SUB_RESET_PASSWORD);
            	bundle.putBoolean("form_login", true);
            	intent.putExtras(bundle);
            	startActivity(intent);
            }
        } else {
        	if (!BootApp.isJoinVip()) {
        		return;
        	}
        	Intent intent = new Intent(this,BaseWebViewActivity.class);
        	Bundle bundle = new Bundle();
        	bundle.putInt("SUB_TYPE", BaseWebViewActivity.SUB_VIP);
            bundle.putBoolean("form_login", true);
        	intent.putExtras(bundle);
        	startActivity(intent);
        }
    }

      
    /**
     * Sends the "update_userinfo" broadcast first, so listeners refresh no matter which exit path
     * follows.
     */
    private void finishActivity() {
        Intent intent = new Intent("update_userinfo");
        getApplicationContext().sendBroadcast(intent);
        UserInfo info = BootApp.CUR_LOGIN_USERINFO;
        if("GS_Telcel_Mexico_hosting".equals(Constant.getProject())) {
        	Intent i = new Intent(this, MainActivity2.class);
        	startActivity(i); 
        } else if (isFromBaseWeb) {
        	if (!BootApp.isJoinVip()) {
        		finish();
        		return;
        	}
        	Intent i = new Intent(this, BaseWebViewActivity.class);
        	Bundle bundle = new Bundle();
        	bundle.putInt("SUB_TYPE", subType);
        	bundle.putSerializable("ContentInfo", mContentInfo);
        	i.putExtras(bundle);
        	if (subType == BaseWebViewActivity.SUB_PROMOTION) {
        		setResult(1, i);
        	} else {
        		startActivity(i);
        	}
        } else {
        	setResult(3);
        }

        finish();
    }

	@Override
	public void onBackPressed() {
		// Lets a promotion caller see result 1 whether the user logged in or backed out.
		if (subType == BaseWebViewActivity.SUB_PROMOTION) {
			setResult(1);
		}
		super.onBackPressed();
	}
	
    /**
     * Needs a leading digit from 1 to 9 and exactly seven digits after the nonzero run, so
     * "12345678" matches and "01234567" does not.
     */
    private boolean isMobileNum(String mobiles) {

        boolean flag = false;

        try {
            Pattern p = Pattern.compile("^[1-9]+\\d{7}");

            Matcher m = p.matcher(mobiles);

            flag = m.matches();

        } catch (Exception e) {
        }
        return flag;

    }

    /**
     * Accepts only ASCII digits; "0812" passes and "+63" fails. The pattern also matches an empty
     * string, but msisdLogin rejects empty numbers before this check.
     */
    private boolean isNum(String num) {

        boolean flag = false;

        try {
            Pattern p = Pattern.compile("^[0-9]*$");

            Matcher m = p.matcher(num);

            flag = m.matches();

        } catch (Exception e) {
        }

        return flag;

    }

    /**
     * The fixed parameters are sent as strings together with the raw password. The task type is
     * set to CLIENT_LOGIN so handleMessage can route the result; the loading dialog is stored in
     * the inherited loading field.
     */
    private void pwdLoginTask(String pwd) {
        GameStoreLoginTask task = new GameStoreLoginTask(this);
        task.params.put("pinType", "1");
        task.params.put("secinfo",pwd);
        task.params.put("clientType", "2");
        task.params.put("appID", Constant.APP_ID);
        task.params.put("versionCode", Constant.CLIENTVERSION);
        task.type = Constant.CLIENT_LOGIN;
        TaskManager.getInstance().addCommand(task);
        loading = new LoadingDialog(this);
        loading.setContent(getString(R.string.text_phone_binding_tips));
        loading.show();
    }

    private void showTips(String text) {
        ToastUtil.getInstance().makeText(this, text, Toast.LENGTH_LONG, 2 * 1000);
    }

    @Override
    void handleMessage(BaseActivity activity, Message msg) {
        // Every message is expected to carry a Task, because onTaskResult is the only sender shown
        // here.
        Task task = (Task) msg.obj;
        if (task.type == Constant.CLIENT_LOGIN) {
            // The success path does not dismiss the loading dialog; onDestroy dismisses it when
            // finishActivity closes the screen.
            if (task.isSuccess) {
                GameStoreLogin gsLogin = (GameStoreLogin) task.resData;
                UserInfo userInfo = gsLogin.userProfile;
                // The profile lacks the session fields, so userID, token and expiry are copied
                // onto it from the login response before it is stored.
                userInfo.userID = gsLogin.userID;
                userInfo.token = gsLogin.token;
                userInfo.expires = gsLogin.expires;
                BootApp.CUR_LOGIN_USERINFO = userInfo;
                Log.d("CLIENT_LOGIN", userInfo.userID);
                SharedPreferencesMgr.setUserInfo(PwdLoginActivity.this, userInfo);
                SharedPreferencesMgr.setUserId(PwdLoginActivity.this, userInfo.userID);
                BootApp.setCurUserId(userInfo.userID);
                SharedPreferencesMgr.setToken(PwdLoginActivity.this, userInfo.token);
                BootApp.setCurToken(userInfo.token);
                SharedPreferencesMgr.setExpires(PwdLoginActivity.this, userInfo.expires);
                BootApp.setCurExpires(userInfo.expires);
                SharedPreferencesMgr.setMsisdn(PwdLoginActivity.this, msisdn);
                BootApp.setCurMsisdn(msisdn);
                SharedPreferencesMgr.setFullMsisdn(PwdLoginActivity.this, fullmsisdn);
                BootApp.setCurFullMsisdn(fullmsisdn);
                BootApp.setCurCountryCode(currentCountryCode);
                SharedPreferencesMgr.setLoginMobile(PwdLoginActivity.this, msisdn);
                SharedPreferencesMgr.saveLoginInfoToShare(userInfo.token,msisdn);

                String aeskey = SharedPreferencesMgr.getAeskey(PwdLoginActivity.this);
                // The key is generated once, saved as a hex string and reused by later logins.
                if (TextUtils.isEmpty(aeskey)) {
                    byte[] keyBytes = AES.GenKey();
                    aeskey = AES.parseByte2HexStr(keyBytes);
                    SharedPreferencesMgr.setAeskey(this, aeskey);
                }

                byte[] pwdBytes = new byte[0];
                try {
                    // The password bytes are hashed with the stored key and saved as hex via
                    // setAespwd, so the raw password is not written to preferences.
                    pwdBytes = AES.Hash(password.getBytes("UTF-8"), AES.parseHexStr2Byte(aeskey));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                SharedPreferencesMgr.setAespwd(PwdLoginActivity.this, AES.parseByte2HexStr(pwdBytes));
                finishActivity();
            } else{
            	// For codes 20101 and -1 and for unknown codes, the server text or a generic
            	// failure tip is shown; 310005 maps to the wrong-number-or-password tip.
            	if (task.rspCode == 20101) {
            		if (loading != null) {
                        loading.dismiss();
                    }
            		showTips(task.rspDesc);
            	} else {
                    if (loading != null) {
                        loading.dismiss();
                    }
                    if (task.rspCode == -1) {
                        showTips(getString(R.string.request_failed_tips));
                    }  else if (task.rspCode == 310005) {
                    	showTips(getString(R.string.text_phoneorpassword_wrong_tips));
                    } else{
                        showTips(task.rspDesc);
                    }
            	}
            }
        } else if (task.type == Constant.QUERY_USER) {
            if (loading != null) {
                loading.dismiss();
            }
            if (task.isSuccess) {
                showTips(getString(R.string.msisdn_login_tips));

                UserInfo userInfo = (UserInfo) task.resData;
                BootApp.CUR_LOGIN_USERINFO = userInfo;
                SharedPreferencesMgr.setUserInfo(PwdLoginActivity.this, userInfo);
                SharedPreferencesMgr.setUserId(PwdLoginActivity.this, userInfo.userID);
                BootApp.setCurUserId(userInfo.userID);
                SharedPreferencesMgr.setToken(PwdLoginActivity.this, userInfo.token);
                BootApp.setCurToken(userInfo.token);
                SharedPreferencesMgr.setExpires(PwdLoginActivity.this, userInfo.expires);
                BootApp.setCurExpires(userInfo.expires);
                SharedPreferencesMgr.setMsisdn(PwdLoginActivity.this, msisdn);
                BootApp.setCurMsisdn(msisdn);
                SharedPreferencesMgr.setFullMsisdn(PwdLoginActivity.this, fullmsisdn);
                BootApp.setCurFullMsisdn(fullmsisdn);
                BootApp.setCurCountryCode(currentCountryCode);
                SharedPreferencesMgr.setLoginMobile(PwdLoginActivity.this, msisdn);
                SharedPreferencesMgr.saveLoginInfoToShare(userInfo.token,userInfo.msisdn);
                finishActivity();
            } else {
                // Code 9995 saves the returned user and queues a REGISTER_USER task with
                // fullmsisdn and the stored token; the loading dialog stays up until that task
                // reports back.
                if (task.rspCode == 9995) {
                    Log.d("QUERY_USER", task.rspDesc);
                    UserInfo queryUser = (UserInfo) task.resData;
                    BootApp.setCurUserId(queryUser.userID);

                    SharedPreferencesMgr.setUserInfo(PwdLoginActivity.this, queryUser);

                    RegisterUserTask rubtask = new RegisterUserTask(this);
                    rubtask.type = Constant.REGISTER_USER;
                    rubtask.params.put("userID", queryUser.userID);
                    rubtask.params.put("msisdn", fullmsisdn);
                    rubtask.params.put("token", SharedPreferencesMgr.getToken(PwdLoginActivity.this));
                    TaskManager.getInstance().addCommand(rubtask);
                    SharedPreferencesMgr.setLoginMobile(PwdLoginActivity.this, msisdn);
                    SharedPreferencesMgr.saveLoginInfoToShare(queryUser.token,queryUser.msisdn);
                } else if(task.rspCode == 1102) {
                	showTips(getString(R.string.text_phone_wrong_tips));
                } else {
                    if (loading != null) {
                        loading.dismiss();
                    }
                    showTips(task.rspDesc);
                }
            }
        } else if (task.type == Constant.REGISTER_USER) {
            // A successful registration produces no action here; only a failure closes the dialog
            // and shows the server description.
            if (!task.isSuccess) {
                if (loading != null) {
                    loading.dismiss();
                }
                showTips(task.rspDesc);
            }
        }
    }

    @Override
    public void onTaskResult(Task task) {
        // The task goes through mHandler, so its result is handled in handleMessage rather than
        // inside the listener callback.
        Message msg = new Message();
        msg.obj = task;
        mHandler.sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still showing, such as the one left open by a successful login.
        if (loading != null) {
            loading.dismiss();
        }
    }


}
