/*
 * Binds a phone number to the account through an SMS verification code and then loads the user's
 * profile. getCode validates the number, sends a code request and starts a 60-second countdown on
 * the code button. msisdLogin validates the number and code, submits them and shows a loading
 * dialog. Each task reports through onTaskResult into mHandler, and handleMessage chains the next
 * step by task type: verification leads to QUERY_USER; a 9995 reply leads to REGISTER_USER and
 * then QUERY_USER again. A successful query stores the user data, broadcasts "update_userinfo",
 * and finishes with result code 3. The country picker sets the code prefixed to the number.
 */
package com.pellenia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pellenia.R;
import com.pellenia.base.Constant;
import com.pellenia.bean.UserInfo;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.controller.TaskManager;
import com.pellenia.task.QueryUserTask;
import com.pellenia.task.RegisterUserTask;
import com.pellenia.task.SendSmsVerifyCodeTask;
import com.pellenia.task.VerifySMSCodeTask;
import com.pellenia.ui.component.LoadingDialog;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.util.SharedPreferencesMgr;
import com.pellenia.util.ToastUtil;
import com.seldenia.layou.BootApp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机号登录
 */
public class MsisdnLoginActivity extends BaseActivity implements TaskListener {

	private EditText mPhoneEdit;

	private EditText mCodeEdit;

	private Button mCodeBtn;

	private Button mMsisdLoginBtn;

	private TextView changeCountry;

	private ImageView countryIcon;

	private TextView countryView;

	/**
	 * Seconds left in the resend countdown; the runnable counts it down and restores it to 60 when
	 * it reaches 0.
	 */
	private int mCodeTime = 60;

	private MyHandler<MsisdnLoginActivity> mHandler;

	/**
	 * Number as typed, without country code; it is stored and used for QUERY_USER.
	 */
	private String msisdn;

	/**
	 * currentCountryCode + msisdn, rebuilt on each send or login; used for SMS, verification and
	 * registration.
	 */
	private String fullmsisdn;

	/**
	 * True while the countdown runs; the code button ignores clicks while it is set.
	 */
	private boolean isSending = false;

	private boolean isFromUserCenter = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_msisdn_login);
		super.onCreate(savedInstanceState);
		isFromUserCenter = getIntent().getBooleanExtra("from_usercenter", false);
		mHandler = new MyHandler<MsisdnLoginActivity>(this);
		// Uses the same array as the picker dialog, so the dialog's index selects the matching
		// entry here and in Constant.ICONS.
		countrys = this.getResources().getStringArray(R.array.countrycodes_demo);
		init();
	}

	private String[] countrys = new String[] {  };
	/**
	 * Index of the selected country, used to pre-check the dialog's choice.
	 */
	private int currentItem = 0;
	private String currentCountryCode=Constant.DEFAULT_COUNTRY_CODE; 

	private void init() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.msisdn_login_title_bar);
		titleBar.bindActivity(this);

		mPhoneEdit = (EditText) findViewById(R.id.misidn_edit);
		mCodeEdit = (EditText) findViewById(R.id.code_edit);

		mCodeBtn = (Button) findViewById(R.id.getcode_btn);
		mCodeBtn.setOnClickListener(new btnListener());

		mMsisdLoginBtn = (Button) findViewById(R.id.msisd_login_btn);
		mMsisdLoginBtn.setOnClickListener(new btnListener());

		changeCountry = (TextView) findViewById(R.id.change_country);
		changeCountry.setOnClickListener(new btnListener());
		countryIcon = (ImageView) findViewById(R.id.country_icon);
		countryIcon.setImageResource(Constant.DEFAULT_COUNTRY_ICON);
		countryView = (TextView) findViewById(R.id.country_view);
		countryView.setText(Constant.DEFAULT_COUNTRY);

	}

	/**
	 * 登录
	 */
	public void msisdLogin() {
		msisdn = mPhoneEdit.getText().toString();
		String code = mCodeEdit.getText().toString();
		// Checks run in order, so only the first failing rule is reported: empty, length outside
		// MSISDN_MIN_DIGITS..MSISDN_MAX_DIGITS, pattern, then empty code.
		if (msisdn.equals("")) {
			showTips(getString(R.string.text_phone_null_tips));
		} else if (!msisdn.equals("")
				&& (msisdn.length() < Constant.MSISDN_MIN_DIGITS || msisdn
						.length() > Constant.MSISDN_MAX_DIGITS)) {
			showTips(getString(R.string.text_phone_wrong_tips));
		} else if (!isMobileNum(msisdn)) {
		    showTips(getString(R.string.text_phone_wrong_tips));
		} else if (code.equals("")) {
			showTips(getString(R.string.text_code_null_tips));
		} else {
			fullmsisdn=currentCountryCode + msisdn;
			msisdLoginTask(fullmsisdn, code);
		}
	}
	
    /** 
    * 验证手机号的规则 
    *  
    * @return 验证通过返回true 
    */  
    private boolean isMobileNum(String mobiles) {    
        boolean flag = false;    
        try{    
          // matches() needs the whole string to be one or more digits 1-9 followed by exactly
          // seven digits. "10234567" passes as "1" + "0234567", "01234567" fails, and "1002345678"
          // fails because the zeros cannot fall inside the leading group.
          Pattern p = Pattern.compile("^[1-9]+\\d{7}");    
          Matcher m = p.matcher(mobiles);    
          flag = m.matches();    
        }catch(Exception e){    
          flag = false;    
        }    
        return flag;    
      }  

    
    /**  
     * 检验字符串中是否只有数字组成  
     *   
     * 最核心的判断规则是正则表达式 "^[0-9]*$"  
     *   
     * @param num  
     *            输入的字符串  
     * @return 如果只数字组成则返回true, 如果不是则返回false  
     */    
      private boolean isNum(String num) {      
          boolean flag = false;      
          try{      
            // The * also accepts the empty string, so "" returns true.
            Pattern p = Pattern.compile("^[0-9]*$");      
            Matcher m = p.matcher(num);      
            flag = m.matches(); 
          }catch(Exception e){      
            flag = false;      
          }      
          return flag;      
        }    

	/**
	 * 获取验证码
	 */
	public void getCode() {
		msisdn = mPhoneEdit.getText().toString();
		if (msisdn.equals("")) {
			showTips(getString(R.string.text_phone_null_tips));
		} else if (!msisdn.equals("") && msisdn.length() < 9) {
			showTips(getString(R.string.text_phone_wrong_tips));
        } else if (!isMobileNum(msisdn)) {
            showTips(getString(R.string.text_phone_wrong_tips));
		} else {
			fullmsisdn=currentCountryCode + msisdn;
			getDynamicpwTask(fullmsisdn);
			// The first run happens right away, showing 59 and disabling the button; then it
			// repeats every second.
			mHandler.post(runnable);
		}
	}

	/**
	 * 发送短信验证码任务
	 * 
	 * @param fullmsisdn
	 *            带国家码的手机号码
	 */
	private void getDynamicpwTask(String fullmsisdn) {
		SendSmsVerifyCodeTask task = new SendSmsVerifyCodeTask(this);

		// Action "3" asks for a code for binding, as in the verification request.
		task.params.put("action", "3"); // 1-登录;2-注册;3-绑定
		task.params.put("msisdn", fullmsisdn);
		task.type = Constant.UserInfo.GET_DYNAMICPWD;
		TaskManager.getInstance().addCommand(task);
	}

	/**
	 * 使用验证码登录
	 * 
	 * @param fullmsisdn
	 *            带国家码的手机号码
	 * @param cpw
	 *            动态密码
	 */
	private void msisdLoginTask(String fullmsisdn, String cpw) {
		VerifySMSCodeTask task = new VerifySMSCodeTask(this);

		task.params.put("msisdn", fullmsisdn);
		task.params.put("userType", "1"); // 1-手机用户;2-注册用户
		task.params.put("action", "3"); // 1-登录;2-注册;3-绑定
		task.params.put("verifyCode", cpw);

		// The loading dialog opened below stays up through the follow-up QUERY_USER and is
		// dismissed when that reply or an error arrives.
		task.type = Constant.MSISD_LOGIN;
		TaskManager.getInstance().addCommand(task);

		loading = new LoadingDialog(this);
		loading.setContent(getString(R.string.text_phone_binding_tips));
		loading.show();
	}

	/** 显示文本 */
	private void showTips(String content) {
	    ToastUtil.getInstance().makeText(
				MsisdnLoginActivity.this, content,
				Toast.LENGTH_LONG, 0);
	}

	/** 倒计时文本 */
	private String getTimes(String time) {
		// Puts a font tag in front of the countdown text so Html.fromHtml colours it; e.g. 59
		// becomes the tag + "59" + the seconds string.
		return "<font color='#fda400'>" + time;
	}

	@Override
	void handleMessage(BaseActivity activity, Message msg) {
		Task task = (Task) msg.obj;
		if (task.type == Constant.UserInfo.GET_DYNAMICPWD) {
			if (task.isSuccess) {
				showTips(getString(R.string.text_code_sented_tips));
			} else {
				showTips(task.rspDesc);
			}
		} else if (task.type == Constant.MSISD_LOGIN) {
			if (task.isSuccess) {
				// 登录成功则，调用 用户详细信息接口
				getUserInfo();
			} else {
			    if (loading != null) {
                    loading.dismiss();
                }
				showTips(task.rspDesc);
			}
		} else if (task.type == Constant.QUERY_USER) {
		    if (loading != null) {
                loading.dismiss();
            }
			if (task.isSuccess) {
				showTips(getString(R.string.msisdn_login_tips));
				
				UserInfo userInfo = (UserInfo) task.resData;
				// Each value is written both to SharedPreferences and to the in-memory BootApp
				// state, so both agree after the bind.
				BootApp.CUR_LOGIN_USERINFO = userInfo;

				// 存储userid
				SharedPreferencesMgr.setUserId(this, userInfo.userID);
				BootApp.setCurUserId(userInfo.userID);

				// 存储token
				SharedPreferencesMgr.setToken(this, userInfo.token);
				BootApp.setCurToken(userInfo.token);

				// 存储token 有效日期
				SharedPreferencesMgr.setExpires(this, userInfo.expires);
				BootApp.setCurExpires(userInfo.expires);

				// 存储msisdn
				SharedPreferencesMgr.setMsisdn(this, msisdn);
				BootApp.setCurMsisdn(msisdn);
				
				// 存储带国家码的msisdn
                SharedPreferencesMgr.setFullMsisdn(this, fullmsisdn);
                BootApp.setCurFullMsisdn(fullmsisdn);
                
                BootApp.setCurCountryCode(currentCountryCode);

				Intent intent = new Intent("update_userinfo");
				getApplicationContext().sendBroadcast(intent);
				// Result code 3 tells the calling activity that the bind finished.
				setResult(3);
				finish();

			} else if (task.rspCode == 9995){
			    // 用户自动注册到游戏服务器  REGISTER_USER
	            Log.d("QUERY_USER", task.rspDesc);
	               
	            UserInfo queryUser  = (UserInfo)task.resData;
	            
	            // The user id from the query is set on BootApp before registration starts.
	            BootApp.setCurUserId(queryUser.userID);
                // 注册用户到游戏服务器
                RegisterUserTask rubtask = new RegisterUserTask(this);
  
                rubtask.type = Constant.REGISTER_USER;
                
                rubtask.params.put("userID", queryUser.userID);
                rubtask.params.put("msisdn", fullmsisdn);
                rubtask.params.put("token", SharedPreferencesMgr.getToken(this));
                TaskManager.getInstance().addCommand(rubtask);
               
 			} else if(task.rspCode == 1102) { //电话号不对
 			    showTips(getString(R.string.text_phone_wrong_tips));
			} else {
			    if (loading != null) {
                    loading.dismiss();
                }
				showTips(task.rspDesc);
				
			}
		} else if (task.type == Constant.REGISTER_USER) {
            if (task.isSuccess) {
                getUserInfo();
            }else{
                if (loading != null) {
                    loading.dismiss();
                }
                showTips(task.rspDesc);
            }
        }
	}

	/**
	 * Queries with the local number without country code plus the stored token, and sets the full
	 * number on BootApp before sending.
	 */
	private void getUserInfo() {
		QueryUserTask task = new QueryUserTask(MsisdnLoginActivity.this);
		task.params.put("msisdn", msisdn);
		task.params.put("token", SharedPreferencesMgr.getToken(this));

		BootApp.setCurFullMsisdn(fullmsisdn);

		task.type = Constant.QUERY_USER;
		TaskManager.getInstance().addCommand(task);

	}

	@Override
	public void onTaskResult(Task task) {
		// Moves the task result onto mHandler so the UI work in handleMessage runs on its thread.
		Message msg = new Message();
		msg.obj = task;
		mHandler.sendMessage(msg);
	}

	/**
	 * 点击事件
	 */
	public class btnListener implements android.view.View.OnClickListener {
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {

			// Views are compared by identity because all three buttons share this listener class.
			if (v == mCodeBtn) {
				if (!isSending) {
					getCode();
				}
			} else if (v == mMsisdLoginBtn) {
				msisdLogin();
			} else if (v == changeCountry) {
			    ContextThemeWrapper ctw = new ContextThemeWrapper(MsisdnLoginActivity.this, R.style.AlertDialogCustom);
				AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
		        builder.setTitle(getString(R.string.country_title));
		        builder.setSingleChoiceItems(R.array.countrycodes_demo, currentItem,
		                new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface dialog, int whichButton) {
	                            currentItem = whichButton;
	                            countryIcon.setImageResource(Constant.ICONS[whichButton]);
	                            countryView.setText(countrys[whichButton]);
	                            // Each array entry is split on '|' and the second field is the
	                            // dialing code; the whole entry text is shown in countryView.
	                            currentCountryCode =countrys[whichButton].split("\\|")[1];
	                            dialog.dismiss();
	                        }
                    });
		        AlertDialog dlg = builder.create();
		        dlg.show();
			}

		}

	}

	// 此方法用于重新设置mCodeTime的时间
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Decrementing before the check makes the button show 59 down to 1, then restores it
			// when the count reaches 0.
			mCodeTime--;
			if (mCodeTime > 0) {
				isSending = true;
				mCodeBtn
						.setText(Html.fromHtml(getTimes(new StringBuilder(
								String.valueOf(mCodeTime)).append(
								getString(R.string.text_seconds)).toString())));
				mCodeBtn.setFocusable(false);
				mCodeBtn.setClickable(false);
				// Reposts itself until the count ends, so one getCode call drives the whole
				// countdown.
				mHandler.postDelayed(runnable, 1000);
			} else {
				isSending = false;
				mCodeTime = 60;
				mCodeBtn.setText(R.string.text_bind_phone_getcode_btn);
				mCodeBtn.setFocusable(true);
				mCodeBtn.setClickable(true);
			}
		}
	};

}
