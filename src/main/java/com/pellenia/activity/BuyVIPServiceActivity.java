/*
 * Shows a screen where the logged-in user picks a membership product and subscribes to it after
 * SMS code verification. onCreate reads the current login from BootApp and an optional preselected
 * ProductInfo from the intent, then starts a service query whose result fills the radio group.
 * Finished tasks reach onTaskResult, are posted to mHandler and handled in handleMessage, which
 * chains them: a verified code starts the subscription, a subscription starts a user query, and a
 * successful user query stores the refreshed user data, broadcasts "update_userinfo", sets result
 * 3 and finishes. The countdown runnable and isSending together block repeat code requests while
 * the timer runs.
 */
package com.pellenia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.base.Constant;
import com.pellenia.bean.ProductInfo;
import com.pellenia.bean.ServiceInfo;
import com.pellenia.bean.UserInfo;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskManager;
import com.pellenia.task.QueryServiceTask;
import com.pellenia.task.QueryUserTask;
import com.pellenia.task.SendSmsVerifyCodeTask;
import com.pellenia.task.SubVipTask;
import com.pellenia.task.VerifySMSCodeTask;
import com.pellenia.ui.component.LoadingDialog;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.util.SharedPreferencesMgr;
import com.pellenia.util.ToastUtil;
import com.pellenia.util.Util;
import com.seldenia.layou.BootApp;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 购买VIP套餐
 */
public class BuyVIPServiceActivity extends BaseColumnActivity
{
    /**
     * Tag for the Log.d calls below.
     */
    private String TAG = BuyVIPServiceActivity.class.getSimpleName();
    private UserInfo mUserInfo;
    // 显示当前账号
    private TextView accountName;
    // 选择会员标准
    private RadioGroup priceRadioGroup;
    /**
     * Product passed by the caller under the "ProductInfo" extra; when non-null, the radio whose
     * productID matches it is checked instead of the default monthly one.
     */
    private ProductInfo mProductInfo = null;
    /**
     * 用来管理各RadioButton与ProductId的映射
     */
    private HashMap<Integer, String> radioMap = new HashMap<Integer, String>();
    /**
     * productID of the checked radio, sent by getSubVip; stays "" until a radio is checked, so a
     * subscription can be requested with an empty id.
     */
    private String mProductId = "";
    private LoadingDialog loading;
    /** 输入验证码 */
    private EditText mCodeEdit;
    /** 获取验证码按钮 */
    private Button mCodeBtn;
    /** 加入VIP俱乐部按钮 */
    private Button mBuyBtn;
    /**
     * onTaskResult posts finished tasks to this handler, and the countdown runnable reschedules
     * itself on it.
     */
    private MyHandler<BuyVIPServiceActivity> mHandler;
    /** 验证码限制时间 */
    private int mCodeTime = 60;
    /**
     * True while the countdown is ticking; btnListener ignores code-button clicks while it is set.
     */
    private boolean isSending = false;

    /**
     * Short account number shown on screen and saved on success, while fullmsisdn is the form sent
     * to the server.
     */
    private String msisdn = null;

    private String fullmsisdn = "";

    /**
     * 验证码时间循环实现 runnable
     */
    Runnable runnable = new Runnable()
    {

        @Override
        public void run()
        {
            // Decrements before testing, so starting from 60 the button shows 59 down to 1, and
            // the run that reaches 0 resets it after 59 ticks.
            mCodeTime--;
            if (mCodeTime > 0)
            {
                isSending = true;
                mCodeBtn.setText(Html.fromHtml(getTimes(mCodeTime + getString(R.string.text_seconds))));
                mCodeBtn.setFocusable(false);
                mCodeBtn.setClickable(false);
                // Schedules the next tick one second later on the same handler.
                mHandler.postDelayed(runnable, 1000);
            } else
            {
                // Resets the counter so the next click starts again from 60.
                isSending = false;
                mCodeTime = 60;
                mCodeBtn.setText(R.string.text_bind_phone_getcode_btn);
                mCodeBtn.setFocusable(true);
                mCodeBtn.setClickable(true);
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_join_club);
        super.onCreate(savedInstanceState);
        // Created before any task is started, because task results are posted to it.
        mHandler = new MyHandler<BuyVIPServiceActivity>(this);
        mUserInfo = BootApp.CUR_LOGIN_USERINFO;

        // 当前账户
        msisdn = BootApp.CUR_LOGIN_MSISDN;

        // 当前账户，完整带头带尾，用来连接服务器
        fullmsisdn = BootApp.CUR_LOGIN_FULLMSISDN;

        // Null when the caller passed no product.
        mProductInfo = (ProductInfo) getIntent().getSerializableExtra("ProductInfo");
        init();

        // Queries the available products with queryType "1"; the reply is handled in the
        // VIP_QUERY_SERVICE_TASK branch of handleMessage.
        Task task = new QueryServiceTask(this);
        task.type = Constant.Vip.VIP_QUERY_SERVICE_TASK;
        task.params.put("queryType", "1");
        task.execu();
    }

    private void init()
    {
        TitleBar titleBar = (TitleBar) findViewById(R.id.main_title_bar);
        titleBar.bindActivity(this);
        accountName = (TextView) findViewById(R.id.account_name);
        // 当前账号
        accountName.setText(msisdn);
        priceRadioGroup = (RadioGroup) findViewById(R.id.vip_price_radio_group);
        priceRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Looks up the productID stored for the checked button's view id.
                mProductId = radioMap.get(checkedId);
                Log.d(TAG, mProductId + "");
            }
        });
        // EditText
        mCodeEdit = (EditText) findViewById(R.id.code_edit);
        // Button
        mCodeBtn = (Button) findViewById(R.id.getcode_btn);
        mCodeBtn.setOnClickListener(new btnListener());
        mBuyBtn = (Button) findViewById(R.id.msisd_join_btn);
        mBuyBtn.setOnClickListener(new btnListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 0, result codes 1, 2 or 3 close this screen too.
        if (requestCode == 0)
        {
            if (resultCode == 1 || resultCode == 2 || resultCode == 3)
            {
                this.finish();
            }
        }
    }

    @Override
    protected void onTaskCallback(Task task)
    {

    }

    @Override
    public void onTaskResult(Task task)
    {
        // Wraps the task in a Message so handleMessage processes it through mHandler.
        Message msg = new Message();
        msg.obj = task;
        mHandler.sendMessage(msg);
    }

    @Override
    void handleMessage(BaseFragmentActivity activity, Message msg)
    {
        Task task = (Task) msg.obj;
        if (task.type == Constant.Vip.VIP_QUERY_SERVICE_TASK)
        {
            if (task.isSuccess)
            {
                ServiceInfo resData = (ServiceInfo) task.resData;
                ArrayList<ProductInfo> productInfos = resData.productInfos;
                int count = 0;
                boolean isNoFree = false;
                // Builds one radio per product, but only chargeMode 0 and 19 are added to the
                // group.
                for (ProductInfo productInfo : productInfos)
                {
                    RadioButton radio = new RadioButton(this);
                    float density = getResources().getDisplayMetrics().density;
                    int dpi = getResources().getDisplayMetrics().densityDpi;
                    BigDecimal widthPixels = new BigDecimal(getResources().getDisplayMetrics().widthPixels);
                    BigDecimal heightPixels = new BigDecimal(getResources().getDisplayMetrics().heightPixels);
                    BigDecimal xdpi = new BigDecimal(getResources().getDisplayMetrics().xdpi);
                    // Physical screen width in inches, rounded to five decimals; for example 1080
                    // px / 400 xdpi gives 2.70000. It and the other metrics are only logged.
                    BigDecimal benchmark = widthPixels.divide(xdpi, 5, BigDecimal.ROUND_HALF_UP);

                    Log.d(TAG, dpi + ":" + xdpi + ":" + widthPixels + ":" + heightPixels + ":" + benchmark + ":"
                            + Util.zoomInt(this, 5f));

                    RadioGroup.LayoutParams params_rb = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                            RadioGroup.LayoutParams.WRAP_CONTENT);
                    // The same scaled margin is used for the top and bottom margins and the
                    // drawable padding.
                    int margin = Util.zoomInt(this, 5);
                    params_rb.bottomMargin = margin;
                    params_rb.topMargin = margin;

                    // 去除Compound drawable
                    radio.setButtonDrawable(android.R.color.transparent);
                    Drawable drawableLeft = getResources().getDrawable(R.drawable.btn_radio_circle_bg);
                    radio.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                    radio.setCompoundDrawablePadding(margin);
                    radio.setClickable(true);
                    radio.setTextColor(0xff898989);
                    // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text is 14sp.
                    radio.setTextSize(2, 14);

                    switch (productInfo.chargeMode)
                    {
                        case 0:
                        {
                            radio.setText("Diamond membership (" + productInfo.fee + "/month)");
                            // The radio is added before its id is read, because RadioGroup gives
                            // an id to a child that has none when it is added.
                            priceRadioGroup.addView(radio, params_rb);
                            radioMap.put(radio.getId(), productInfo.productID);
                            // 当有Product传递时,根据Product的Id将其选中,如果传递的是null,则默认选中
                            if (mProductInfo == null)
                                priceRadioGroup.check(radio.getId());
                            break;
                        }
                        case 19:
                        {
                            radio.setText("Gold membership (" + productInfo.fee + "/week)");
                            priceRadioGroup.addView(radio, params_rb);
                            radioMap.put(radio.getId(), productInfo.productID);
                            break;
                        }
                        default:
                            break;
                    }
                    // Runs after the switch for every product, so a passed product overrides the
                    // default selection.
                    if (mProductInfo != null && mProductInfo.productID.equals(productInfo.productID))
                        priceRadioGroup.check(radio.getId());

                    count++;

                    // The flag is set when the project is this one and any product has freeDay
                    // "0".
                    if ("GS_Telcel_Mexico_hosting".equals(Constant.getProject())
                            && "0".equalsIgnoreCase(productInfo.freeDay) && !isNoFree)
                        isNoFree = true;

                }
                // Stored only after the loop, so it reflects all products: 1 if any had no free
                // days, otherwise 0.
                if (isNoFree)
                    SharedPreferencesMgr.setServiceProductNofree(this, 1);
                else
                    SharedPreferencesMgr.setServiceProductNofree(this, 0);
            }
        } else if (task.type == Constant.CHECK_CODE)
        {
            if (task.isSuccess)
            {
                // The code was accepted, so the subscription is requested next; the loading dialog
                // stays open through the chain.
                getSubVip();
            } else
            {
                // The dialog is closed only on failure, so on success it covers the whole chain.
                if (loading != null)
                    loading.dismiss();
                showTips(task.rspDesc);
            }
        } else if (task.type == Constant.Vip.VIP_SUB_VIP_TASK)
        {
            if (task.isSuccess)
            {
                // Refreshes the user after subscribing so the new membership is picked up.
                getUserInfo();
            } else
            {
                if (loading != null)
                    loading.dismiss();
                showTips(task.rspDesc);
            }
        } else if (task.type == Constant.QUERY_USER)
        {
            // The user query ends the chain, so the dialog is closed on either outcome.
            if (loading != null)
                loading.dismiss();
            if (task.isSuccess)
            {
                showTips(getString(R.string.tips_vip_club_success));
                UserInfo userInfo = (UserInfo) task.resData;
                // Each refreshed value is kept both in BootApp and in SharedPreferences.
                BootApp.CUR_LOGIN_USERINFO = userInfo;
                SharedPreferencesMgr.setUserId(this, userInfo.userID);
                BootApp.setCurUserId(userInfo.userID);
                SharedPreferencesMgr.setToken(this, userInfo.token);
                BootApp.setCurToken(userInfo.token);
                SharedPreferencesMgr.setExpires(this, userInfo.expires);
                BootApp.setCurExpires(userInfo.expires);
                SharedPreferencesMgr.setMsisdn(this, msisdn);
                BootApp.setCurMsisdn(msisdn);
                // Tells other screens that the user info changed.
                Intent intent = new Intent("update_userinfo");
                getApplicationContext().sendBroadcast(intent);
                // Result 3 is also one of the codes that onActivityResult treats as a reason to
                // close.
                setResult(3);
                finish();
            } else
            {
                if (loading != null)
                    loading.dismiss();
                showTips(task.rspDesc);
            }
        }
    }

    /* 点击 获取验证码 后，获取验证码 */
    public void getCode()
    {
        // Starts the countdown right away without waiting for the send result; handleMessage has
        // no branch for GET_DYNAMICPWD, so that result is not acted on.
        getDynamicpwTask(fullmsisdn);
        mHandler.post(runnable);
    }

    /* 拼接时间 */
    private String getTimes(String s)
    {
        // Wraps the text in an orange font tag for Html.fromHtml, e.g. "59" followed by the
        // seconds string.
        String time = "<font color='#fda400'>" + s;
        return time;
    }

    // 点击 获取短信 后，获取动态密码
    private void getDynamicpwTask(String s)
    {
        SendSmsVerifyCodeTask task = new SendSmsVerifyCodeTask(this);
        task.params.put("action", "3");
        task.params.put("msisdn", s);
        task.type = Constant.UserInfo.GET_DYNAMICPWD;
        TaskManager.getInstance().addCommand(task);
    }

    private void checkCode()
    {

        String code = mCodeEdit.getText().toString();

        // Sends the code as typed with the full number; a success leads on to getSubVip in
        // handleMessage.
        VerifySMSCodeTask task = new VerifySMSCodeTask(this);
        task.params.put("msisdn", fullmsisdn);

        task.params.put("userType", "1");
        task.params.put("action", "3");
        task.params.put("verifyCode", code);
        task.type = Constant.CHECK_CODE;
        TaskManager.getInstance().addCommand(task);
        // Shown after the task is queued and closed by a failure branch or the final user query.
        loading = new LoadingDialog(this);
        loading.setContent("In the order confirmation...");
        loading.show();
    }

    private void getSubVip()
    {
        SubVipTask task = new SubVipTask(this);
        // 只选定的ProductId
        task.params.put("productID", mProductId);
        // Uses the token stored in SharedPreferences, not the one in mUserInfo.
        task.params.put("token", SharedPreferencesMgr.getToken(this));
        task.params.put("channelType", "1");
        task.type = Constant.Vip.VIP_SUB_VIP_TASK;
        TaskManager.getInstance().addCommand(task);
    }

    private void getUserInfo()
    {
        QueryUserTask task = new QueryUserTask(this);

        // The refreshed UserInfo returned for this query is what the QUERY_USER branch stores.
        task.params.put("msisdn", fullmsisdn);

        task.params.put("token", SharedPreferencesMgr.getToken(this));

        task.type = Constant.QUERY_USER;
        TaskManager.getInstance().addCommand(task);
    }

    /**
     * One listener class serves both buttons and tells them apart by view identity.
     */
    public class btnListener implements View.OnClickListener
    {
        @SuppressLint("NewApi")
        @Override
        public void onClick(View v)
        {

            if (v == mCodeBtn)
            {
                // Ignores clicks while the countdown runs, so only one code is requested per
                // 60-second window.
                if (!isSending)
                    getCode();
            } else if (v == mBuyBtn)
            {
                checkCode();
            }
        }
    }

    private void showTips(String message)
    {
        ToastUtil.getInstance().makeText(this, message, 1, 0);
    }
}
