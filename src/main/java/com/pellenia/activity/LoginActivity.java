/*
 * Runs the login screen: it checks the account and password, remembers typed accounts for
 * autocomplete, and signs in through two chained background tasks. login() saves the account to
 * history, queues a LoginTask and shows a loading dialog. onTaskResult hands each finished task to
 * mHandler, and handleMessage branches on task.type. A successful LOGIN_IN stores the user id in
 * mUserId and queues a user-info request; a successful GET_USERINFO publishes the user info,
 * broadcasts "update_userinfo" and closes the screen. Account history is one comma-separated
 * string under "history" in the "network_url" preferences, newest first.
 */
package com.pellenia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pellenia.R;
import com.pellenia.base.Constant;
import com.pellenia.bean.Login;
import com.pellenia.bean.UserInfo;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.controller.TaskManager;
import com.pellenia.task.LoginTask;
import com.pellenia.task.UserinfoTask;
import com.pellenia.ui.component.LoadingDialog;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.util.SharedPreferencesMgr;
import com.pellenia.util.ToastUtil;
import com.seldenia.layou.BootApp;

public class LoginActivity extends BaseActivity implements TaskListener {
	
	private AutoCompleteTextView mUserAccount; // 用户名
	private EditText mUserPwd; //密码
	private TextView mTipsView; //错误提示
	private MyHandler<LoginActivity> mHandler;
        /**
         * Set from the login result and read again when the user-info task returns, so the second
         * step relies on the first having succeeded.
         */
        private String mUserId;	
    private TextView forgetPwdView;
	private TextView registerView;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);

		init();
	}
	private void init() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.login_title_bar);
		titleBar.bindActivity(this);
		mHandler = new MyHandler<LoginActivity>(this);
		
		mUserAccount = (AutoCompleteTextView)findViewById(R.id.login_name_edit);
                // Runs only until the field first gains focus: initAutoComplete then installs its
                // own focus listener in place of this one.
                mUserAccount.setOnFocusChangeListener(new View.OnFocusChangeListener(){
                	  
                    @Override  
                    public void onFocusChange(View v, boolean hasFocus) {  
                        if(hasFocus){
                        	initAutoComplete("history", mUserAccount);
                        }           
                    }  		
                });  
		mUserPwd = (EditText)findViewById(R.id.login_pwd_edit);
		mTipsView = (TextView)findViewById(R.id.login_tips_txt);
		
		forgetPwdView = (TextView)findViewById(R.id.forget_pwd);
		// setFlags replaces the paint's whole flag set, leaving underline as the only flag.
		forgetPwdView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
		registerView = (TextView)findViewById(R.id.register_btn);
		registerView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
	}
	
	/**
	 * 按钮点击事件监听
	 */
	public void onLoginItemClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.login_btn) {
			login();
		} else if (viewId == R.id.register_btn) {
			regist();
		} else if(viewId == R.id.forget_pwd){
			forgotPwd();
		}
		else if(viewId == R.id.login_push_view){
			
			SharedPreferences sp = getSharedPreferences("network_url", Context.MODE_PRIVATE);  
            String longhistory = sp.getString("history", ""); 
            // An empty string means no account was ever saved, so the drop-down is shown only when
            // there is history.
            if(!"".equalsIgnoreCase(longhistory)){
                mUserAccount.showDropDown();
            }
	
		}
		
	}
	
	private void forgotPwd() {
		Intent intent = new Intent(this, ForgotPWDActivity.class);
		intent.putExtra("form_login", mUserAccount.getText().toString());
		startActivity(intent);
		
		
	}
	/**
	 * 登录
	 */
	private void login() {
		String account = mUserAccount.getText().toString();
		String pwd = mUserPwd.getText().toString();
		// Either field empty shows a toast and sends no request.
		if (account.equals("")||pwd.equals("")) {
			// 密码或用户名不能为空
                    ToastUtil.getInstance().makeText(this, getString(R.string.text_login_notnull_tips), Toast.LENGTH_LONG, 0);
		}else{
                        // The account is remembered before the request runs, so it is kept even if
                        // the login later fails.
                        saveHistory(account, mUserAccount);

			loginTask(account, pwd);
			
		} 
	}

	private void loginTask(String account, String pwd) {
		LoginTask task = new LoginTask(this);
		task.account = account;
		task.pwd = pwd;
		task.type = Constant.Login.LOGIN_IN;
		// The outcome comes back later through onTaskResult, tagged with LOGIN_IN.
		TaskManager.getInstance().addCommand(task);
		mTipsView.setVisibility(View.GONE);
		// The loading field is closed by errorResult on any failure, or at the end of the
		// user-info step.
		loading = new LoadingDialog(this);
		loading.setContent(R.string.text_logining);
		loading.show();
	}

	/**
	 * 注册
	 */
	private void regist() {
		Intent intent = new Intent(this, RegisterActivity.class);
		// Request code 0 is the one onActivityResult checks.
		startActivityForResult(intent, 0);
        
	} 

	@Override
	void handleMessage(BaseActivity activity, Message msg) {
		Task task = (Task) msg.obj;
		if (task.type == Constant.Login.LOGIN_IN) {
			if (task.isSuccess) {
				Login login  = (Login) task.resData;
				// The user id is stored in preferences before the user info is fetched, so it is
				// saved even if that second request fails.
				SharedPreferencesMgr.setUserId(getApplicationContext(), login.userid);
				mUserId = login.userid;
				
				getUserInfo(mUserId);
			} else {
				errorResult(task.rspDesc);
			}
		} else if (task.type == Constant.Login.GET_USERINFO) {
			if (task.isSuccess) {
				UserInfo userInfo = (UserInfo) task.resData;
				BootApp.setCurUserId(mUserId);
				userInfo.userID = mUserId;
				BootApp.CUR_LOGIN_USERINFO = userInfo;
				Intent intent = new Intent("update_userinfo");
				getApplicationContext().sendBroadcast(intent);
				LaYouService.clearAllNotification();
				finish();
			} else {
				errorResult(task.rspDesc);
			}
			
			// Also runs after a failure, where errorResult has already dismissed the dialog.
			if (loading != null) {
				loading.dismiss();
			}
		}
		
	}

	@Override
	public void onTaskResult(Task task) {
		// Wraps the task in a Message so that handleMessage, reached through mHandler, can read it
		// back from msg.obj.
		Message msg = new Message();
		msg.obj = task;
		mHandler.sendMessage(msg);
	}
	
	private void getUserInfo(String userId) {
		UserinfoTask task = new UserinfoTask(this, UserinfoTask.TYPE_GET_USERINFO_USERID);
		task.type = Constant.Login.GET_USERINFO;
		task.userId = userId;
		TaskManager.getInstance().addCommand(task);
	}

	private void errorResult(String rspDesc) {
		if (loading != null) {
			loading.dismiss();
		}
		// The server description is shown after a fixed "Hi, " prefix, e.g. "Hi, wrong password".
		mTipsView.setText("Hi, " + rspDesc);
		mTipsView.setVisibility(View.VISIBLE);
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        // From registration, result 1 closes the login screen, and result 2 fills both fields from
        // the "account" and "pwd" extras. Any other result is ignored.
        if(requestCode == 0 && resultCode == 1){
        	finish();
        }
        else if(requestCode == 0 && resultCode ==2){
              	  String account = data.getStringExtra("account");
            String pwd = data.getStringExtra("pwd");
        		mUserAccount.setText(account);
            mUserPwd.setText(pwd);
        }
       
    }
	
	private  void initAutoComplete(String field,AutoCompleteTextView autoTextView) {  
        SharedPreferences sp = getSharedPreferences("network_url", Context.MODE_PRIVATE);  
        
        String longhistory = sp.getString("history", "");
          // "bob,alice" becomes {"bob","alice"}. An empty history splits into one empty string, so
          // the list then holds a single blank entry.
          String history[] = longhistory.split(",");  
          
          ArrayAdapter adapter = new ArrayAdapter(this,android.R.layout.simple_dropdown_item_1line, history);  
          // Only the first 50 entries are kept. Since saveHistory prepends, these are the newest,
          // e.g. 60 saved accounts show 50.
          if(history.length > 50){
        	  String[] newHistory = new String[50];
        	  System.arraycopy(history, 0, newHistory, 0, 50);
        	  adapter = new ArrayAdapter(this,android.R.layout.simple_dropdown_item_1line, newHistory);  
          } 
          
          autoTextView.setAdapter(adapter);  
          autoTextView.setDropDownHeight(250);
          // Suggestions start after one typed character.
          autoTextView.setThreshold(1);
          // Replaces the listener set in init, so later focus only opens the drop-down and does
          // not rebuild the adapter.
          autoTextView.setOnFocusChangeListener(new View.OnFocusChangeListener(){
          	  
            @Override  
            public void onFocusChange(View v, boolean hasFocus) {  
                AutoCompleteTextView view = (AutoCompleteTextView) v;  
                if (hasFocus) { 
                    SharedPreferences sp = getSharedPreferences("network_url", Context.MODE_PRIVATE);  
                    String longhistory = sp.getString("history", ""); 
                    if(!"".equalsIgnoreCase(longhistory)){
                        view.showDropDown();
                    }
                }  
                
            }  
        	
        });  
    }  
	
	private void saveHistory(String field,AutoCompleteTextView autoTextView) {  
		String text = autoTextView.getText().toString();
		
		SharedPreferences sp = getSharedPreferences("network_url", Context.MODE_PRIVATE);  
          String longhistory = sp.getString("history", "");  
          String[] tmpHistory = longhistory.split(",");  
          // A case-insensitive match returns without writing, so "Bob" is not added when "bob" is
          // already stored.
          for(int i=0;i<tmpHistory.length;i++){
        	  String temp = tmpHistory[i];
        	  if(temp.equalsIgnoreCase(text)){
        		  return;
        	  }
          }
            StringBuilder sb = new StringBuilder(longhistory);  
         // The first account is stored with no comma. Later ones are prepended with a comma, e.g.
         // "alice" then "bob" gives "bob,alice".
         if("".equalsIgnoreCase(longhistory)){
            sb.insert(0,text);
         } 
         else if(!longhistory.contains(text+",")){
            sb.insert(0,text+",");
         }
  
          // commit() writes synchronously, so the history is on disk before the login request is
          // queued.
          sp.edit().putString("history", sb.toString()).commit();
      }  
}
