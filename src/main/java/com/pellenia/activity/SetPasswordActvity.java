/*
 * Drives a two-step phone-number screen that either registers a new account or resets a forgotten
 * password, chosen by the type read from the launching intent. In step one the user requests an
 * SMS code, which starts a one-minute countdown, then submits the code; a successful check swaps
 * in the step-two panel, where the password is sent together with that same code. Every request is
 * queued on TaskManager, comes back through onTaskResult, is posted to mHandler and is dispatched
 * by task.type in handleMessage. The fields msisdn, fullmsisdn, code and password carry the user's
 * input across these asynchronous steps. On sign-up, a successful registration stores the token
 * and a hashed password, then a profile query stores the full login state and closes the screen.
 */
package com.pellenia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.pellenia.R;
import com.pellenia.base.Constant;
import com.pellenia.bean.ContentInfo;
import com.pellenia.bean.GameStoreLogin;
import com.pellenia.bean.UserInfo;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.controller.TaskManager;
import com.pellenia.task.GameStoreLoginTask;
import com.pellenia.task.QueryUserTask;
import com.pellenia.task.RegisterUserTask;
import com.pellenia.task.ResetPwdTask;
import com.pellenia.task.SendSmsVerifyCodeTask;
import com.pellenia.task.VerifySMSCodeTask;
import com.pellenia.ui.component.LoadingDialog;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.util.AES;
import com.pellenia.util.SharedPreferencesMgr;
import com.pellenia.util.ToastUtil;
import com.seldenia.layou.BootApp;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetPasswordActvity extends BaseActivity implements TaskListener{
	/**
	 * Both type values are also sent as the action parameter of the SMS-send and code-verify
	 * requests, so changing them changes those requests.
	 */
	public static int TYPE_SIGNUP = 2;//注册
	public static int TYPE_FORGOTPWD = 1;//忘记密码
    private EditText mMobileEdit;
    private EditText mCodeEdit;
    private EditText mPwdEdit;
	private LinearLayout mNextBtn;
	private Button mConfirmBtn;
	private Button mGetcodeBtn;
	private TextView mClaroTipTextView;
	private String msisdn;
	/**
	 * Country code directly followed by the local digits, with no separator; for example "55" and
	 * "11987654321" give "5511987654321".
	 */
	private String fullmsisdn;
	/**
	 * Kept from step one because confirmPwdTask sends the verified code again with the password.
	 */
	private String code;
	private String password;
	private MyHandler<SetPasswordActvity> mHandler;
	private TextView countryView;
	/**
	 * Each entry holds a label and a dialing code separated by '|'; the dialog reads element 1
	 * after the split, so "Brazil|55" yields "55".
	 */
	private String[] countrys = new String[]{};
	/**
	 * Index of the chosen country, used to preselect that row the next time the picker opens.
	 */
	private int currentItem = 0;
	private String currentCountryCode = Constant.DEFAULT_COUNTRY_CODE;
	private int type;
	/**
	 * Seconds left on the resend countdown; the runnable lowers it and sets it back to 60 when it
	 * reaches zero.
	 */
	private int mCodeTime = 60;
	private LinearLayout relativeStep1;
	private RelativeLayout relativeStep2;
	/**
	 * True while the countdown runs; the click handler then ignores taps on the get-code button.
	 */
	private boolean isSending = false;
	private ToggleButton pwdVisibility;
	private boolean isFromBaseWeb = false;
	private ContentInfo mContentInfo = null;
	private int subType = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pwd_set);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
        if (intent != null) {
        	// Without the extra, the screen acts as sign-up.
        	type = intent.getIntExtra("setType", TYPE_SIGNUP);//注册/忘记密码
        }
        // When set, the content item and SUB_TYPE are kept so finishActivity can pass them on to
        // BaseWebViewActivity.
        isFromBaseWeb = intent.getBooleanExtra("from_baseweb", false);
        if (isFromBaseWeb) {
        	mContentInfo = (ContentInfo) intent.getSerializableExtra("ContentInfo");
        	subType = intent.getIntExtra("SUB_TYPE", 0);
		}
		mHandler = new MyHandler<SetPasswordActvity>(this);
		// Loaded from the same array resource the picker shows, so the index of the tapped row
		// maps directly into this array.
		countrys = getResources().getStringArray(R.array.countrycodes_demo);
        init();
	}
	
	/**
	 * Binds the views and sets the title from type, then starts on step one with step two hidden.
	 */
	private void init() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.set_pwd_title_bar);
		titleBar.bindActivity(this);
		if (type == TYPE_SIGNUP) {
			titleBar.setDisplayName(getString(R.string.text_register_link));
		}else if (type == TYPE_FORGOTPWD) {
			titleBar.setDisplayName(getString(R.string.title_forgot_pwd));
		}
		mMobileEdit = (EditText) findViewById(R.id.mobile_edit);// 手机号码输入框
		mPwdEdit = (EditText) findViewById(R.id.new_pwd_edit);// 密码输入框
		mPwdEdit.setTypeface(Typeface.DEFAULT);
		mPwdEdit.setTransformationMethod(new PasswordTransformationMethod());
		mCodeEdit = (EditText) findViewById(R.id.code_edit);// 验证码输入框
		mNextBtn = (LinearLayout) findViewById(R.id.next_btn);// 第一步底部按钮
		// Each button gets its own listener instance; btnListener tells them apart by comparing
		// the clicked view with the fields.
		mNextBtn.setOnClickListener(new btnListener());
		mGetcodeBtn = (Button) findViewById(R.id.getcode_btn);
		mGetcodeBtn.setOnClickListener(new btnListener());
		mConfirmBtn = (Button) findViewById(R.id.btn_confirm);// 第二步底部按钮
		mConfirmBtn.setOnClickListener(new btnListener());
		countryView = (TextView) findViewById(R.id.change_country);
        countryView.setText("+" + Constant.DEFAULT_COUNTRY_CODE);
        countryView.setOnClickListener(new btnListener());
        relativeStep1 = (LinearLayout) findViewById(R.id.relative_step1);// 第一步
        relativeStep2 = (RelativeLayout) findViewById(R.id.relative_step2);// 第二步
		pwdVisibility = (ToggleButton) findViewById(R.id.btn_pwd_visibility);
		pwdVisibility.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked shows the password as plain text, unchecked masks it again.
				if (isChecked) {
					mPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else {
					mPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		mClaroTipTextView = (TextView) findViewById(R.id.claro_tip);
		mClaroTipTextView.setVisibility(View.GONE);
        relativeStep1.setVisibility(View.VISIBLE);
        relativeStep2.setVisibility(View.GONE);
	}

	//验证手机号码和验证码
	public void verifyingCode(){
		msisdn = mMobileEdit.getText().toString();
	    code = mCodeEdit.getText().toString();
	    //输入值不能为空
	    if(TextUtils.isEmpty(msisdn)){
	    	showTips(getString(R.string.text_phone_null_tips));
	    }else if(TextUtils.isEmpty(code)){
	    	showTips(getString(R.string.text_code_null_tips));
	    }else if(!TextUtils.isEmpty(msisdn)&&(msisdn.length()<Constant.MSISDN_MIN_DIGITS || msisdn.length()>Constant.MSISDN_MAX_DIGITS)){
	    	showTips(getString(R.string.text_phone_wrong_tips));
	    }else if(!isNum(msisdn)){
			showTips(getString(R.string.text_phone_wrong_tips));
		}else if(!isCheckCode(code)){
			showTips(getString(R.string.text_code_wrong_tips));
		}else{
		    fullmsisdn = currentCountryCode + msisdn;
		    BootApp.setCurFullMsisdn(fullmsisdn);//记录到全局变量中
		    verifyCodeTask(fullmsisdn, code);
		}
	}
	
	//设置密码
	public void confirmPwd(){
		password = mPwdEdit.getText().toString();
	    if(TextUtils.isEmpty(password)){
	    	showTips(getString(R.string.text_password_null_tips));
	    }else if(!isCheckCode(password) || password.length() < 6 || password.length() > 20){
			showTips(getString(R.string.text_password_wrong_tips));
		}else{
	    	fullmsisdn = currentCountryCode + msisdn;
	    	BootApp.setCurFullMsisdn(fullmsisdn);//记录到全局变量中
	    	confirmPwdTask(fullmsisdn,password);
		}
	}
	
	/**
	 * Matches one or more digits 1-9 followed by exactly seven digits, so "12345678" passes and
	 * "01234567" fails.
	 */
	private boolean isMobileNum(String mobiles){
	    boolean flag = false;
	    try{
			Pattern p = Pattern.compile("^[1-9]+\\d{7}");
			Matcher m = p.matcher(mobiles);
			flag = m.matches();
	    }catch(Exception e){
	    	flag = false;
	    }
	    return flag;
	}
	
	/**
	 * Digits only; the pattern also accepts an empty string, which callers have already rejected.
	 */
	private boolean isNum(String num){
	    boolean flag = false;
	    try{
			Pattern p = Pattern.compile("^[0-9]*$");
			Matcher m = p.matcher(num);
			flag = m.matches();
	    }catch(Exception e){
	    	flag = false;
	    }
	    return flag;
	}
	
	/**
	 * At least one ASCII letter or digit, with nothing else allowed; used for both the SMS code
	 * and the password.
	 */
	private boolean isCheckCode(String code){
	    boolean flag = false;
	    try{
			Pattern p = Pattern.compile("^[A-Za-z0-9]+$");
			Matcher m = p.matcher(code);
			flag = m.matches();
	    }catch(Exception e){
	    	flag = false;
	    }
	    return flag;
	}
	
	/**
	 * Builds a login request with fixed pinType, clientType, app id and version; its result is
	 * handled by the CLIENT_LOGIN branch of handleMessage.
	 */
	private  void pwdLoginTask(String pwd){
		GameStoreLoginTask task = new GameStoreLoginTask(this);
		task.params.put("pinType", "1");
		task.params.put("secinfo", pwd);
		task.params.put("clientType", "2");
		task.params.put("appID", Constant.APP_ID);
		task.params.put("versionCode",Constant.CLIENTVERSION);
		task.type = Constant.CLIENT_LOGIN;
		TaskManager.getInstance().addCommand(task);
		loading = new LoadingDialog(this);
		loading.setContent(getString(R.string.text_phone_binding_tips));
		loading.show();
	}
	
	//校验验证码, 成功后进入第二步
	private void verifyCodeTask(String fullmsisdn, String code){
		VerifySMSCodeTask task = new VerifySMSCodeTask(this);
		task.params.put("msisdn", fullmsisdn);
		task.params.put("userType", "1");
		task.params.put("action", type+"");
		task.params.put("verifyCode", code);
		task.type = Constant.CHECK_CODE;
		TaskManager.getInstance().addCommand(task);
		loading = new LoadingDialog(this);
		loading.setContent(getString(R.string.text_phone_binding_tips));
		loading.show();
	}

	//注册用户或重置密码
	private void confirmPwdTask(String fullmsisdn, String password){
		Task task = type == TYPE_SIGNUP ? new RegisterUserTask(this) : new ResetPwdTask(this);
		task.params.put("msisdn", fullmsisdn);
		task.params.put("password", password);
		task.params.put("verifyCode", code);
		task.type = type == TYPE_SIGNUP ? Constant.REGISTER_USER : Constant.RESET_PWD;
		TaskManager.getInstance().addCommand(task);
		loading = new LoadingDialog(this);
		loading.setContent(getString(R.string.text_phone_binding_tips));
		loading.show();
	}

	private void showTips(String text){
		ToastUtil.getInstance().makeText(this, text, Toast.LENGTH_LONG, 0);
	}
	
	/**
	 * Broadcasts update_userinfo, then either finishes directly when launched from the web view
	 * without VIP status, reopens BaseWebViewActivity with the saved content and sub-type when VIP
	 * status is present, or sets result code 3 for the caller before finishing.
	 */
	private void finishActivity() {
		Intent intent = new Intent("update_userinfo");
		getApplicationContext().sendBroadcast(intent);
		UserInfo info = BootApp.CUR_LOGIN_USERINFO;
		if (isFromBaseWeb) {
			if (!BootApp.isJoinVip()) {
				finish();
				return;
			}else {
				Intent i = new Intent(this, BaseWebViewActivity.class);
	    		Bundle bundle = new Bundle();
	    		bundle.putInt("SUB_TYPE", subType);
				bundle.putSerializable("ContentInfo", mContentInfo);
				i.putExtras(bundle);
	    		startActivity(i);
			}
		}else {
			setResult(3);
		}
		finish();
	}
	
	@Override
	void handleMessage(BaseActivity activity, Message msg) {
		Task task = (Task) msg.obj;
		// Only shows a toast: the countdown was already started in getCode before this result
		// arrived, whether it succeeds or fails.
		if(task.type == Constant.UserInfo.GET_DYNAMICPWD){
			if(task.isSuccess){
				showTips(getString(R.string.text_code_sented_tips));
			}else{
				showTips( task.rspDesc);
			}
		}else if(task.type == Constant.CHECK_CODE){
			// Records the numbers globally before swapping panels, so step two and the later
			// requests use the number that was verified.
			if(task.isSuccess){
				BootApp.setCurMsisdn(msisdn);//记录到全局变量中
				BootApp.setCurFullMsisdn(fullmsisdn);
				relativeStep1.setVisibility(View.GONE);
				relativeStep2.setVisibility(View.VISIBLE);
			}else if(7206==task.rspCode||7203==task.rspCode||7204==task.rspCode){
				showTips(getString(R.string.text_code_wrong_tips));
			}else if(7201==task.rspCode||7202==task.rspCode){
				showTips(getString(R.string.text_phone_wrong_tips));
			}else{
				if (task.rspCode == -1) {
					showTips(getString(R.string.request_failed_tips));
				}else {
					showTips( task.rspDesc);
				}
			}
			if (loading != null) {
				loading.dismiss();
			}
		}else if(task.type == Constant.CLIENT_LOGIN){
			// Copies profile, user id, token, expiry, both forms of the number and the country
			// code into preferences and into BootApp, then closes the screen through
			// finishActivity.
			if(task.isSuccess){
				GameStoreLogin gsLogin = (GameStoreLogin) task.resData;
				BootApp.CUR_LOGIN_USERINFO = gsLogin.userProfile;
				SharedPreferencesMgr.setUserInfo(this, BootApp.CUR_LOGIN_USERINFO);
				//用户ID、Token、Expires缓存
				SharedPreferencesMgr.setUserId(this, gsLogin.userID);
				BootApp.setCurUserId(gsLogin.userID);
				SharedPreferencesMgr.setToken(this, gsLogin.token);
				BootApp.setCurToken(gsLogin.token);
				SharedPreferencesMgr.setExpires(this, gsLogin.expires);
				BootApp.setCurExpires(gsLogin.expires);
				SharedPreferencesMgr.setMsisdn(this, msisdn);
				BootApp.setCurMsisdn(msisdn);
				SharedPreferencesMgr.setFullMsisdn(this, fullmsisdn);
				BootApp.setCurFullMsisdn(fullmsisdn);
				BootApp.setCurCountryCode(currentCountryCode);
				finishActivity();
			}else if(task.rspCode==20101){
				showTips( task.rspDesc);
			}else{
				if (loading != null) {
					loading.dismiss();
				}
				if (task.rspCode == -1) {
					showTips(getString(R.string.request_failed_tips));
				}else {
					showTips( task.rspDesc);
				}
			}
		}else if (task.type == Constant.QUERY_USER) {
			if (loading != null) {
				loading.dismiss();
			}
			if (task.isSuccess) {
				showTips(getString(R.string.toast_register_success));
				UserInfo userInfo = (UserInfo) task.resData;
				BootApp.CUR_LOGIN_USERINFO = userInfo;
				SharedPreferencesMgr.setUserInfo(this, BootApp.CUR_LOGIN_USERINFO);
				//用户ID、Token、Expires缓存
				SharedPreferencesMgr.setUserId(this, userInfo.userID);
				BootApp.setCurUserId(userInfo.userID);
				SharedPreferencesMgr.setToken(this, userInfo.token);
				BootApp.setCurToken(userInfo.token);
				SharedPreferencesMgr.setExpires(this, userInfo.expires);
				BootApp.setCurExpires(userInfo.expires);
				SharedPreferencesMgr.setMsisdn(this, msisdn);
				BootApp.setCurMsisdn(msisdn);
				SharedPreferencesMgr.setFullMsisdn(this, fullmsisdn);
				BootApp.setCurFullMsisdn(fullmsisdn);
				BootApp.setCurCountryCode(currentCountryCode);
				finishActivity();
			}else if (task.rspCode == 9995){
				Log.d("QUERY_USER", task.rspDesc);
			}else if (task.rspCode == 1102){
				showTips(getString(R.string.text_phone_wrong_tips));
			}else {
				if (loading != null) {
					loading.dismiss();
				}
				if (task.rspCode == -1) {
					showTips(getString(R.string.request_failed_tips));
				}else {
					showTips( task.rspDesc);
				}
			}
		}else if (task.type == Constant.REGISTER_USER) {
			// On success the loading dialog stays up, because the QUERY_USER request started at
			// the end of this branch closes it.
			if (task.isSuccess) {
				UserInfo registerUser = (UserInfo) task.resData;
				SharedPreferencesMgr.setUserInfo(this, registerUser);
				//用户ID、Token、Expires缓存
				SharedPreferencesMgr.setUserId(this, registerUser.userID);
				BootApp.setCurUserId(registerUser.userID);
				SharedPreferencesMgr.setToken(this, registerUser.token);
				BootApp.setCurToken(registerUser.token);
				SharedPreferencesMgr.setMsisdn(this, msisdn);
				BootApp.setCurMsisdn(msisdn);
				//保存AES的key
				String aeskey = SharedPreferencesMgr.getAeskey(this);
				// The key is generated only once, stored as hex and reused afterwards, so the
				// stored password hash always pairs with the stored key, its salt.
				if(TextUtils.isEmpty(aeskey)){
					// Runs only when no key is stored yet, and saves the new key as hex so later
					// runs reuse it.
					byte [] keyBytes = AES.GenKey();
					aeskey = AES.parseByte2HexStr(keyBytes);
					SharedPreferencesMgr.setAeskey(this, aeskey);
				}
				//保存密码
				byte [] pwdBytes = new byte[0];
				try {
					// Hashes the UTF-8 bytes of the password with the key decoded back from hex;
					// the result is saved as hex just below.
					pwdBytes = AES.Hash(password.getBytes("UTF-8"),AES.parseHexStr2Byte(aeskey));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				SharedPreferencesMgr.setAespwd(this, AES.parseByte2HexStr(pwdBytes));
				// Must come after the token is saved, because getUserInfo reads the token back
				// from preferences.
				getUserInfo();
			}else {
				if (loading != null) {
					loading.dismiss();
				}
				if (task.rspCode == -1) {
					showTips(getString(R.string.request_failed_tips));
				}else {
					showTips( task.rspDesc);
				}
			}
		}else if (task.type == Constant.RESET_PWD) {
			// On success it shows a toast and finishes without the broadcast or result code that
			// finishActivity sets.
			if (task.isSuccess) {
				showTips(getString(R.string.text_changepwd_modifysuccess_tips));
				if (loading != null) {
					loading.dismiss();
				}
				finish();
			}else {
				if (loading != null) {
					loading.dismiss();
				}
				if (task.rspCode == -1) {
					showTips(getString(R.string.request_failed_tips));
				}else {
					showTips( task.rspDesc);
				}
			}
		}
	}
	
	//查询用户资料
	private void getUserInfo() {
		QueryUserTask task = new QueryUserTask(SetPasswordActvity.this);
		task.params.put("msisdn", fullmsisdn);
		task.params.put("token", SharedPreferencesMgr.getToken(SetPasswordActvity.this));
		BootApp.setCurFullMsisdn(fullmsisdn);//记录到全局变量中
		task.type = Constant.QUERY_USER;
		TaskManager.getInstance().addCommand(task);
	}

	@Override
	public void onTaskResult(Task task) {
		Message msg = new Message();
		msg.obj = task;
		mHandler.sendMessage(msg);
	}

	//获取验证码
	public void getCode(){
		msisdn = mMobileEdit.getText().toString();
	    if(TextUtils.isEmpty(msisdn)){
	    	showTips(getString(R.string.text_phone_null_tips));
	    }else if(!TextUtils.isEmpty(msisdn) && (msisdn.length()<Constant.MSISDN_MIN_DIGITS)){
			showTips(getString(R.string.text_phone_wrong_tips));
		}else if(!isNum(msisdn)){
			showTips(getString(R.string.text_phone_wrong_tips));
		}else{
	    	fullmsisdn = currentCountryCode + msisdn;
			getDynamicpwTask(fullmsisdn);
			// The first run happens right away and lowers the counter from 60 to 59.
			mHandler.post(runnable);
		}
	}
	
	private void getDynamicpwTask(String fullmsisdn){
		SendSmsVerifyCodeTask task = new  SendSmsVerifyCodeTask(this);
		// action carries the screen type: 2 for sign-up, 1 for forgotten password.
		task.params.put("action", type+"");
		task.params.put("msisdn", fullmsisdn);
		task.type = Constant.UserInfo.GET_DYNAMICPWD;
		TaskManager.getInstance().addCommand(task);
	}
	
	/**
	 * Each run lowers mCodeTime and, while it stays above zero, shows the seconds left, locks the
	 * button and schedules itself one second later. When it reaches zero it resets to 60 and
	 * unlocks the button, so starting from 60 the button comes back after 59 more runs.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			mCodeTime--;
			if(mCodeTime>0){
				isSending = true;
				mGetcodeBtn.setText(Html.fromHtml(getTimes(mCodeTime+getString(R.string.text_seconds))));
				mGetcodeBtn.setFocusable(false);
				mGetcodeBtn.setClickable(false);
				mHandler.postDelayed(runnable, 1000);
			}else{
				isSending = false;
				mCodeTime = 60;
				mGetcodeBtn.setText(R.string.text_bind_phone_getcode_btn);
				mGetcodeBtn.setFocusable(true);
				mGetcodeBtn.setClickable(true);
			}
		}
	};
	
	/**
	 * Prefixes an HTML font tag so Html.fromHtml draws the countdown text in that colour.
	 */
	private String getTimes(String time){
		return "<font color='#fda400'>" + time;
	}

	public class btnListener implements View.OnClickListener{
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			if(v==mNextBtn){
				verifyingCode();
			}else if(v==countryView){
				// For the one project name tested here no picker opens, so the default country
				// code stays in use.
				if (!"Gs_Bazik_middleEast_v2_hosting".equals(Constant.getProject())) {
					ContextThemeWrapper ctw = new ContextThemeWrapper(SetPasswordActvity.this, R.style.AlertDialogCustom);
					new AlertDialog.Builder(ctw).setTitle(getString(R.string.country_title))
						.setSingleChoiceItems(R.array.countrycodes_demo, currentItem,
								new DialogInterface.OnClickListener() {
												       
									public void onClick(DialogInterface dialog, int whichButton){
										currentItem = whichButton;
										// The '|' is escaped because split takes a regular
										// expression; an unescaped bar would split between every
										// character.
										currentCountryCode = countrys[whichButton].split("\\|")[1];
										countryView.setText("+"+currentCountryCode);
										dialog.dismiss();
									}
								}
						).create().show();
				}
			}else if(v==mGetcodeBtn){
				// Taps during the countdown are dropped here, and the button is also made
				// unclickable at the same time.
				if(!isSending){
					getCode();
				}
			}else if(v==mConfirmBtn){
				confirmPwd();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any dialog still showing for a pending request so it does not outlive the screen.
		if (loading != null) {
			loading.dismiss();
		}
	}
}
