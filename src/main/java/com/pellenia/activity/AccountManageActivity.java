/*
 * Shows the account-settings menu for the UserInfo passed in the launching intent, and forwards a
 * tap to the user-info or the change-password screen. onCreate reads the intent extras before
 * calling init(), because init() reads mUserInfo.ismodifyaccounts. The chosen screen is started
 * for a result. Any return to onActivityResult closes this menu too.
 */
package com.pellenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.pellenia.R;
import com.pellenia.base.Constant;
import com.pellenia.bean.UserInfo;
import com.pellenia.ui.component.TitleBar;

public class AccountManageActivity extends BaseActivity
{
    private boolean isFromUserCenter = false;
    private UserInfo mUserInfo;

    private void init()
    {
        TitleBar mTitlebar = (TitleBar) findViewById(R.id.account_title_bar);
        mTitlebar.bindActivity(this);
        // When ismodifyaccounts is 1, the user-info section is hidden.
        if (mUserInfo.ismodifyaccounts == 1)
        {
            LinearLayout top = (LinearLayout) findViewById(R.id.account_setting_info_main);
            top.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_account_setting);
        super.onCreate(savedInstanceState);
        mUserInfo = (UserInfo) getIntent().getSerializableExtra(Constant.USER_INFO_INTENT);
        // Defaults to false and is only passed on to the next screen.
        isFromUserCenter = getIntent().getBooleanExtra("from_usercenter", false);
        init();
    }

    @Override
    void handleMessage(BaseActivity activity, Message msg)
    {

    }

    public void onAccountClick(View v)
    {
        Class<?> classActivity = null;
        int i = v.getId();
        if (i == R.id.account_setting_info)
        {// 修改用户信息
            classActivity = UserInfoActivity.class;
        }
        else if (i == R.id.account_setting_password)
        {// 修改密码
            classActivity = ChangePasswordActivity.class;
        }
        // Taps on any other view leave classActivity null and do nothing.
        if (classActivity != null)
        {
            Intent intent = new Intent(AccountManageActivity.this, classActivity);
            intent.putExtra(Constant.USER_INFO_INTENT, mUserInfo);
            intent.putExtra("from_usercenter", isFromUserCenter);
            startActivityForResult(intent, 100);
        }
    }

    /**
     * Request code 100 and the result code are not checked: returning from either child screen
     * finishes this menu as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }
}
