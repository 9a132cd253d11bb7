/*
 * Lets the user replace their account name. The name must be typed twice, must match, and must
 * pass length and character checks before a modify task is queued. The result comes back through
 * onTaskResult, is posted to mHandler and handled in handleMessage. On success a user-info task
 * follows, and when that succeeds the new UserInfo goes into BootApp, "update_userinfo" is
 * broadcast, result 1 is set and the screen finishes.
 */
package com.pellenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.base.Constant;
import com.pellenia.bean.UserInfo;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.controller.TaskManager;
import com.pellenia.task.UserinfoTask;
import com.pellenia.ui.component.LoadingDialog;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.util.ToastUtil;
import com.seldenia.layou.BootApp;

/**
 * Gets task results through TaskListener.onTaskResult.
 */
public class ChangeAccountActivity extends BaseActivity implements TaskListener
{
    /** 新的账户名 */
    private EditText mNewAccount;
    /** 再次输入的账户名 */
    private EditText mAgainAccount;
    /** 提交按钮 */
    private Button mOkBtn;
    /** 是否是用户中心过来的 **/
    private boolean isFromUserCenter = false;

    private MyHandler<ChangeAccountActivity> mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_change_account);
        super.onCreate(savedInstanceState);
        // Defaults to false when the caller did not set "from_usercenter".
        isFromUserCenter = getIntent().getBooleanExtra("from_usercenter", false);
        init();
    }

    private void init()
    {
        TitleBar titleBar = (TitleBar) findViewById(R.id.change_account_title_bar);
        titleBar.bindActivity(this);
        // Created here before the button is wired, so results of tasks started by clicks can be
        // posted to it.
        mHandler = new MyHandler<ChangeAccountActivity>(this);
        // tips信息
        TextView tips = (TextView) findViewById(R.id.change_account_tips);
        tips.setText(Html.fromHtml(getTips()));

        mNewAccount = (EditText) findViewById(R.id.change_account_new1);

        mAgainAccount = (EditText) findViewById(R.id.change_account_new2);

        mOkBtn = (Button) findViewById(R.id.change_account_btn);
        mOkBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                changeAccount();
            }
        });
    }

    /**
     * Builds HTML with an orange label, the plain tip text, and the orange phone-number text
     * ending in a period.
     */
    private String getTips()
    {
        String str = getString(R.string.text_changeaccount_tips);
        return "<font color='#ff720a'>" + getString(R.string.text_tips) + "</font>"
                + str + "<font color='#ff720a'>"
                + getString(R.string.text_phone_num) + ".</font>";
    }

    /**
     * Checks run in order and the first failure shows its message and stops; e.g. "abc" typed
     * twice passes the empty and match checks but fails the length check, since 3 < 6.
     */
    private void changeAccount()
    {
        String newAccount = mNewAccount.getText().toString();
        String againAccount = mAgainAccount.getText().toString();
        if (newAccount.equals(""))
        {
            showTips(getString(R.string.text_changeaccount_account_null_tips));
        } else if (againAccount.equals(""))
        {
            showTips(getString(R.string.text_changeaccount_reaccount_null_tips));
        } else if (!newAccount.equals(againAccount))
        {
            showTips(getString(R.string.text_changeaccount_twoaccount_diff_tips));
        } else if (newAccount.length() < 6 || newAccount.length() > 20)
        {
            showTips(getString(R.string.text_changeaccount_count_wrong_tips));
        } else if (!checkString(newAccount))
        {
            showTips(getString(R.string.text_changeaccount_char_wrong_tips));
        } else
        {
            changeAccountTask(newAccount);
        }
    }

    private boolean checkString(String string)
    {
        // Allows only ASCII letters, digits and underscore, so "user_01" passes and "user-01"
        // fails.
        return string.matches("^[a-zA-Z_0-9]{6,20}+$");
    }

    private void changeAccountTask(String newAccount)
    {
        // The new name travels in task.param rather than in a params map.
        UserinfoTask task = new UserinfoTask(this, UserinfoTask.TYPE_MODIFY_ACCOUNT);
        task.type = Constant.UserInfo.CHANAGE_USER_ACCOUNT;
        task.param = newAccount;
        TaskManager.getInstance().addCommand(task);
        // The dialog stays open until the GET_USERINFO result arrives or the change fails.
        loading = new LoadingDialog(this);
        loading.setContent(getString(R.string.text_changeaccount_modifing_tips));
        loading.show();
    }

    private void getUserInfo()
    {
        // Fetches the account again so the stored UserInfo carries the new name.
        UserinfoTask task = new UserinfoTask(this, UserinfoTask.TYPE_GET_USERINFO);
        task.type = Constant.Login.GET_USERINFO;
        TaskManager.getInstance().addCommand(task);
    }

    private void showTips(String message)
    {
        ToastUtil.getInstance().makeText(this, message, 1, 0);
    }

    @Override
    void handleMessage(BaseActivity activity, Message msg)
    {
        Task task = (Task) msg.obj;
        if (task.type == Constant.UserInfo.CHANAGE_USER_ACCOUNT)
        {
            if (task.isSuccess)
            {
                // The change itself succeeded, so the tip is shown before the refresh, which keeps
                // the dialog open.
                showTips(getString(R.string.text_changeaccount_modifysuccess_tips));
                getUserInfo();
            } else
            {
                showTips(task.rspDesc);
                if (loading != null)
                    loading.dismiss();
            }
        } else if (task.type == Constant.Login.GET_USERINFO)
        {
            // Closed on either outcome; a failed refresh shows no tip and the screen stays open.
            if (loading != null)
                loading.dismiss();
            if (task.isSuccess)
            {
                UserInfo userInfo = (UserInfo) task.resData;
                BootApp.CUR_LOGIN_USERINFO = userInfo;
                Intent intent = new Intent("update_userinfo");
                getApplicationContext().sendBroadcast(intent);
                // Result 1 tells the calling screen that the account changed.
                setResult(1);
                finish();
            }
        }
    }

    @Override
    public void onTaskResult(Task task)
    {
        // Posts the task to mHandler so handleMessage deals with it.
        Message msg = new Message();
        msg.obj = task;
        mHandler.sendMessage(msg);
    }

}
