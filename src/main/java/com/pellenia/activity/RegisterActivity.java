/*
 * Shows the registration screen and runs one of two sign-up paths through TaskManager, reporting
 * each outcome to handleMessage by task type. The quick path sends a FAST_REGISTER_LOGIN
 * LoginTask, saves the returned userid, then requests that user's profile; when the profile
 * arrives it becomes the global current user, an "update_userinfo" broadcast goes out, and the
 * screen closes. The normal path checks the typed account and password locally, sends a
 * RegisterTask, and on success returns the credentials to the caller with result code 2. One
 * loading dialog covers each path until its last reply, and errorResult closes it on any failure.
 */
package com.pellenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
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
import com.pellenia.task.RegisterTask;
import com.pellenia.task.UserinfoTask;
import com.pellenia.ui.component.LoadingDialog;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.util.SharedPreferencesMgr;
import com.pellenia.util.ToastUtil;
import com.seldenia.layou.BootApp;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements TaskListener {

    /**
     * Receives the Message built by onTaskResult; it is created in init, so no task may be sent
     * before init runs.
     */
    private MyHandler<RegisterActivity> mHandler;
    private EditText mUserName;
    private EditText mUserPwd;
    private TextView mTips;
    private Button mQuickRgisterBtn;
    private Button mRegistBtn;
    /**
     * 新注册的用户id
     */
    private String mNewUserId;
    /**
     * 注册的帐号和密码
     */
    private String account, pwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before BaseActivity.onCreate runs, and init runs after both, so every
        // findViewById in init finds a view from activity_register.
        setContentView(R.layout.activity_register);
        super.onCreate(savedInstanceState);

        init();
    }

    private void init() {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.register_title_bar);
        mTitleBar.bindActivity(this);

        mUserName = (EditText) findViewById(R.id.register_name_edit);
        mUserPwd = (EditText) findViewById(R.id.register_pwd_edit);
        mTips = (TextView) findViewById(R.id.register_tips_txt);
        mHandler = new BaseActivity.MyHandler<RegisterActivity>(this);

        mQuickRgisterBtn = (Button) findViewById(R.id.quick_register_btn);
        mQuickRgisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quickRegist();
            }
        });
        mRegistBtn = (Button) findViewById(R.id.register_btn);
        mRegistBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regist();
            }
        });
    }

    /**
     * 快速注册
     */
    private void quickRegist() {
        // Quick registration uses a LoginTask with no account or password. Its reply starts a
        // second request in handleMessage, so this dialog stays open until the GET_USERINFO reply
        // arrives.
        LoginTask task = new LoginTask(this);
        task.type = Constant.Login.FAST_REGISTER_LOGIN;
        TaskManager.getInstance().addCommand(task);

        loading = new LoadingDialog(this);
        loading.setContent(R.string.text_registering);
        loading.show();
    }

    private void registTask(String account, String pwd) {
        // Kept in fields because the REGISTER_LOGIN success branch of handleMessage puts them into
        // the result Intent after the task has finished.
        this.account = account;
        this.pwd = pwd;
        RegisterTask task = new RegisterTask(this);
        task.type = Constant.Login.REGISTER_LOGIN;
        task.account = account;
        task.pwd = pwd;
        TaskManager.getInstance().addCommand(task);

        loading = new LoadingDialog(this);
        loading.setContent(R.string.text_registering);
        loading.show();
    }

    /**
     * 注册
     */
    private void regist() {
        // Checks run in a fixed order and stop at the first failure: empty fields give a toast;
        // account length, account characters, password length and password characters each give
        // their own tip in mTips.
        String account = mUserName.getText().toString();
        String pwd = mUserPwd.getText().toString();
        // 密码或帐号不能为空
        if (account.equals("") || pwd.equals("")) {
            ToastUtil.getInstance().makeText(this, getString(R.string.text_login_notnull_tips), Toast.LENGTH_LONG, 0);
            return;
        }
        // 帐号6~20位
        if (account.length() < 6 || account.length() > 20) {
            // For example, "abc" (3 characters) or a 21-character account stops here, before its
            // characters are checked.
            mTips.setText(R.string.text_changeaccount_count_wrong_tips);

            mTips.setVisibility(View.VISIBLE);
            return;
        } else if (!checkString(account)) {
            // Reached by an account of the right length that contains anything besides letters,
            // digits and underscore, such as "user name1" with its space.
            mTips.setText(R.string.text_register_tips_txt2);

            mTips.setVisibility(View.VISIBLE);
            return;
        }
        // 密码6~16位
        if (pwd.length() < 6 || pwd.length() > 16) {
            // A 17-character password stops here even though checkString alone would accept up to
            // 20 characters.
            mTips.setText(R.string.text_changepwd_count_wrong_tips);

            mTips.setVisibility(View.VISIBLE);
            return;
        } else if (!checkString(pwd)) {
            mTips.setText(R.string.text_register_tips_txt);

            mTips.setVisibility(View.VISIBLE);
            return;
        }
        // The tip is hidden only when every check has passed.
        mTips.setVisibility(View.GONE);
        registTask(account, pwd);
    }

    /**
     * 验证字符串是否合法（字母、数字、下划线，6~20位）
     */
    private boolean checkString(String value) {
        // String.matches must match the whole value, so "abc_123" passes while "abc-123" or a
        // 21-character value fails.
        String reg = "^[a-zA-Z_0-9]{6,20}+$";
        return value.matches(reg);
    }

    @Override
    void handleMessage(BaseActivity context, Message msg) {
        Task task = (Task) msg.obj;
        // Each branch matches a type set by the method that sent the task: quickRegist, registTask
        // or getUserInfo.
        if (task.type == Constant.Login.FAST_REGISTER_LOGIN) {
            // 自动登录
            if (task.isSuccess) {
                Login login = (Login) task.resData;
                // 登录成功
                // 保存userid
                SharedPreferencesMgr.setUserId(getApplicationContext(), login.userid);
                // Kept until the GET_USERINFO reply, which makes it the current user id and writes
                // it into the returned UserInfo.
                mNewUserId = login.userid;

                getUserInfo(mNewUserId);
            } else {
                errorResult(task.rspDesc);
            }
        } else if (task.type == Constant.Login.REGISTER_LOGIN) {
            // 注册
            if (task.isSuccess) {
                if (loading != null) loading.dismiss();
                Intent intent = new Intent();
                intent.putExtra("account", account);
                intent.putExtra("pwd", pwd);
                // Result code 2 returns the new account and password to the calling screen; this
                // path does not log in here.
                setResult(2, intent);
                finish();
            } else {
                errorResult(task.rspDesc);
            }

        } else if (task.type == Constant.Login.GET_USERINFO) {
            // Closed for both success and failure because this reply ends the quick-registration
            // path.
            if (loading != null) loading.dismiss();
            if (task.isSuccess) {
                UserInfo userinfo = (UserInfo) task.resData;
                // 保存到globle中
                BootApp.setCurUserId(mNewUserId);
                userinfo.userID = mNewUserId;
                BootApp.CUR_LOGIN_USERINFO = userinfo;
                // 发广播，更新用户界面
                Intent intent = new Intent("update_userinfo");
                // Sent after CUR_LOGIN_USERINFO is set, so any receiver that reads it sees the new
                // user.
                getApplicationContext().sendBroadcast(intent);
                // 清除NotificationManager
                LaYouService.clearAllNotification();
                this.finish();
            } else {
                errorResult(task.rspDesc);
            }

        }
    }

    @Override
    public void onTaskResult(Task task) {
        // Wraps the finished task in a Message for mHandler; handleMessage reads it back from
        // msg.obj.
        Message msg = new Message();
        msg.obj = task;
        mHandler.sendMessage(msg);
    }

    /**
     * 获取用户信息
     * 
     * @param userId 用户id
     */
    private void getUserInfo(String userId) {
        // Fetches the profile by user id; GET_USERINFO is the type handleMessage uses to recognize
        // the reply.
        UserinfoTask task = new UserinfoTask(this, UserinfoTask.TYPE_GET_USERINFO_USERID);
        task.type = Constant.Login.GET_USERINFO;
        task.userId = userId;
        TaskManager.getInstance().addCommand(task);
    }

    /**
     * Shared failure handler: closes the dialog, if one was shown, and toasts the server's
     * description.
     */
    private void errorResult(String desc) {
        if (loading != null) loading.dismiss();
        ToastUtil.getInstance().makeText(this, desc, Toast.LENGTH_LONG, 0);
    }

}
