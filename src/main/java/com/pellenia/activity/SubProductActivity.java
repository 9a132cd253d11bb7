/*
 * Drives the buy-and-download flow for one content item. It shows the item passed in the launching
 * intent, then asks the server for the item's detail to learn its product ID and whether the user
 * already owns it. Depending on that, the buy button either verifies an SMS code and subscribes
 * before fetching a download URL, or fetches the URL directly. Every network Task comes back
 * through onTaskResult, which forwards it to mHandler, and handleMessage then branches on
 * task.type. A successful URL reply builds a DownloadTask, binds mDownloadProgressListener, hands
 * the task to downloadStateCtroll and closes the screen.
 */
package com.pellenia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellenia.R;
import com.pellenia.base.Constant;
import com.pellenia.bean.Category;
import com.pellenia.bean.ContentInfo;
import com.pellenia.bean.DownloadURL;
import com.pellenia.bean.UserInfo;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskManager;
import com.pellenia.download.DownloadManager;
import com.pellenia.download.DownloadNotificationManager;
import com.pellenia.download.DownloadProgressListener;
import com.pellenia.download.DownloadTask;
import com.pellenia.download.DownloadUtil;
import com.pellenia.task.ContentDetailViewTask;
import com.pellenia.task.GetdownloadURLTask;
import com.pellenia.task.SendSmsVerifyCodeTask;
import com.pellenia.task.SubProductTask;
import com.pellenia.task.VerifySMSCodeTask;
import com.pellenia.ui.component.LoadingDialog;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.util.SharedPreferencesMgr;
import com.pellenia.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.seldenia.layou.BootApp;

import java.net.URLDecoder;

public class SubProductActivity extends BaseColumnActivity {
    private TextView accountName;
    private Button mCodeBtn, mBuyBtn,mJoinClubBtn;
    private EditText mCodeEdit;
    private TextView mContentNameText, priceTextView, downloadTextView, vipPriceTextView, sizeTextView, joinVipTip;
    private RatingBar mRatingBar;
    private ImageView iconView;
    private UserInfo mUserInfo;
    /**
     * Receives every finished Task from onTaskResult and also runs the countdown and
     * download-progress Runnables, so all of these UI updates happen on the handler's thread.
     */
    private MyHandler<SubProductActivity> mHandler;
    private String TAG = SubProductActivity.class.getSimpleName();
    private DisplayImageOptions mOptions;
    private ContentInfo mContentInfo = null;
    /**
     * Filled from the detail reply's productInfo.productID; until that reply arrives it stays
     * empty, and getSubProduct sends whatever value it holds at that moment.
     */
    private String mProductId = ""; // 需要获取
    /**
     * Set from the detail reply; btnListener treats 0 as not owned (verify the code, then
     * subscribe) and any other value as owned (fetch the download URL directly).
     */
    private int isSubscribed = 0;
    /**
     * Created anew by each checkCode call; it stays visible through the whole verify, subscribe
     * and URL chain and is dismissed on the first failure or when the URL reply arrives.
     */
    private LoadingDialog loading;

    // 获取验证码时间
    private int mCodeTime = 60;
    /**
     * True while the countdown is running, and btnListener ignores taps on the code button while
     * it is set.
     */
    private boolean isSending = false;

    private String msisdn = null;
    /**
     * Sent to the SMS send and verify tasks, while msisdn is only shown in the account name view.
     */
    private String fullmsisdn = "";

    /**
     * Only downloadBtn is assigned in init, and updateProgressAndState and downloadComplete check
     * their views for null before using them.
     */
    private ViewHolder mViewHoldr;

    /**
     * Created when a download URL arrives; updateProgressAndState reads its state, so progress
     * callbacks rely on it already being set.
     */
    DownloadTask downTask = null;
    /**
     * Set by getDownloadUrl to the trimmed name followed by the trimmed version, e.g. "Chess " and
     * " 1.2" give "Chess1.2"; downloadComplete builds the APK path from it.
     */
    String downFileName;
    /**
     * Fetched lazily with getInstance, either by updateProgressAndState or by downloadStateCtroll,
     * whichever runs first.
     */
    DownloadNotificationManager dnm = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_confirmation);
        super.onCreate(savedInstanceState);

        mUserInfo = BootApp.CUR_LOGIN_USERINFO;
        // With no logged-in user, the login screen opens and finish() is requested, but onCreate
        // still runs to the end; init checks mUserInfo for null wherever it reads it.
        if (mUserInfo == null) {
            openMsisdnLogin();
            finish();
        }
        mHandler = new MyHandler<SubProductActivity>(this);

        msisdn = BootApp.CUR_LOGIN_MSISDN;
        fullmsisdn = BootApp.CUR_LOGIN_FULLMSISDN;

        // The launching intent must carry a ContentInfo under this key, because init and the
        // detail request read its fields without a null check.
        mContentInfo = (ContentInfo) getIntent()
                .getSerializableExtra("ContentInfo");
        mOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_loading_def)
                .showImageForEmptyUri(R.drawable.ic_loading_def)
                .cacheInMemory(true).cacheOnDisc(true).build();
        init();

        // handleMessage's CONTENT_DETAIL_VIEW branch reads this request's result to set mProductId
        // and isSubscribed, which decide what the buy button does.
        Task contentDetailTask = new ContentDetailViewTask(this);
        contentDetailTask.type = Constant.Category.CONTENT_DETAIL_VIEW;
        contentDetailTask.params.put("contentCode", mContentInfo.contentCode);
        contentDetailTask.execu();

    }

    /**
     * Binds the views and fills them from mContentInfo and msisdn, so onCreate must set both
     * before calling it.
     */
    private void init() {
        TitleBar titleBar = (TitleBar) this.findViewById(R.id.main_title_bar);
        titleBar.bindActivity(this);
        accountName = (TextView) this.findViewById(R.id.account_name);
        accountName.setText(msisdn);

        joinVipTip =(TextView) this.findViewById(R.id.join_club_tips);
        mCodeEdit = (EditText) this.findViewById(R.id.code_edit);
        mCodeBtn = (Button) this.findViewById(R.id.getcode_btn);
        mCodeBtn.setOnClickListener(new btnListener());

        mBuyBtn = (Button) this.findViewById(R.id.buy_btn);
        mBuyBtn.setOnClickListener(new btnListener());
        
        mJoinClubBtn = (Button) this.findViewById(R.id.join_club_btn);
        mJoinClubBtn.setOnClickListener(new btnListener());
        
        // A missing user or an isVip of "0" counts as not VIP, and only then are the join-club
        // button and its tip made visible.
        if (mUserInfo == null || "0".equals(mUserInfo.isVip)){
            mJoinClubBtn.setVisibility(View.VISIBLE);
            joinVipTip.setVisibility(View.VISIBLE);
        }

        mContentNameText = (TextView) this.findViewById(R.id.item_name);
        mContentNameText.setText(mContentInfo.contentName);

        iconView = (ImageView) this.findViewById(R.id.item_icon);
        imageLoader.displayImage(mContentInfo.iconPath, iconView, mOptions);

        priceTextView = (TextView) this.findViewById(R.id.item_price_state);
        vipPriceTextView = (TextView) this.findViewById(R.id.item_vip_price_state);

        mRatingBar = (RatingBar) this.findViewById(R.id.item_rating);
        // The average mark is halved for the bar, so a mark of 7 shows as 3.5 stars.
        mRatingBar.setRating(mContentInfo.avgMark / 2.0F);
        
        sizeTextView = (TextView) this.findViewById(R.id.item_pkg_size);
        sizeTextView.setText(mContentInfo.fileSize);
        
        downloadTextView = (TextView) this.findViewById(R.id.item_down_count);
        downloadTextView.setText(String.format(
                getString(R.string.text_download_count1000),
                mContentInfo.downloadCount));
        

        priceTextView.setText(mContentInfo.sellCashPrice);
        vipPriceTextView.setText(mContentInfo.vipCashPrice);
        // Strikes through the price that does not apply to this user: the VIP price for non-VIP
        // users, the regular price for VIP users. setFlags replaces all of the paint's flags with
        // this single one.
        if (mUserInfo == null || "0".equals(mUserInfo.isVip)){
            // 删除线
            vipPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
        } else {
            // 删除线
            priceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
        }
        
        mViewHoldr = new ViewHolder();
        // This is the same view as mBuyBtn, looked up a second time.
        mViewHoldr.downloadBtn = (Button) this.findViewById(R.id.buy_btn);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with a result of 1, 2 or 3 closes this screen; any other result
        // leaves it open.
        if (requestCode == 0
                && (resultCode == 1 || resultCode == 2 || resultCode == 3)) {
            finish();
        }
    }

    @Override
    protected void onTaskCallback(Task task) {
    }

    @Override
    public void onTaskResult(Task task) {
        // Wrapping the task in a Message moves its handling onto mHandler's thread, whatever
        // thread delivered the result.
        Message msg = new Message();
        msg.obj = task;
        mHandler.sendMessage(msg);
    }

    /**
     * Each button gets its own instance, and onClick tells them apart by view identity, so one
     * class serves all three buttons.
     */
    public class btnListener implements View.OnClickListener {

        @Override
        @SuppressLint("NewApi")
        public void onClick(View v) {
            if (v == mCodeBtn) {
                if (!isSending) {
                    getCode();
                }
            } else if (v == mBuyBtn) {
                // Not yet owned: the chain starts with verifying the typed code, and each
                // successful step in handleMessage then triggers the next.
                if (isSubscribed ==0){
                    checkCode();
                } else {
                    getDownloadUrl();
                }
            } else if (v==mJoinClubBtn){
                if (mUserInfo != null) {
                    openBuyVIPService(null);
                } else {
                    openMsisdnLogin();
                }
            }
        }
    }

    /**
     * Branches on task.type. CHECK_CODE success queues the subscription, VIP_SUB_PRODUCT_TASK
     * success queues the URL request, and GET_DOWNLOADURL_TASK ends the chain. Any failure
     * dismisses the loading dialog and shows the server's rspDesc as a toast.
     */
    @Override
    void handleMessage(BaseFragmentActivity activity, Message msg) {
        Task task = (Task) msg.obj;
        if (task.type == Constant.Category.CONTENT_DETAIL_VIEW) {
            ContentInfo content = (ContentInfo) task.resData;
            if (content != null) {
                mProductId = content.productInfo.productID;
                isSubscribed = content.isSubscribed;
                // isSubscribed is stored whatever its value, but only 1 relabels the button.
                if (isSubscribed == 1) {
                    mBuyBtn.setText("Download");
                }
            }

        } else if (task.type == Constant.CHECK_CODE) {
            if (task.isSuccess) {
                getSubProduct();
            } else {
                if (loading != null) {
                    loading.dismiss();
                }
                showTips(task.rspDesc);
            }
        } else if (task.type == Constant.Vip.VIP_SUB_PRODUCT_TASK) {
            if (task.isSuccess) {
                getDownloadUrl();
            } else {
                if (loading != null) {
                    loading.dismiss();
                }
                showTips(task.rspDesc);
            }
        } else if (task.type == Constant.GET_DOWNLOADURL_TASK) {

            if (loading != null) {
                loading.dismiss();
            }

            if (task.isSuccess) {
                DownloadURL resData = (DownloadURL) task.resData;
                if (!TextUtils.isEmpty(resData.downloadURL)) {
                    // The URL is stored decoded, so the DownloadTask below receives the decoded
                    // form through mContentInfo.downloadURL.
                    mContentInfo.setDownloadURL(URLDecoder
                            .decode(resData.downloadURL));

                    // 保存关联的ContenInfo，
                    String jsonCatalog = Category
                            .createJSONContentInfo(mContentInfo);
                    // 生成任务
                    String downFileName = new StringBuilder()
                            .append(mContentInfo.contentName.trim())
                            .append(mContentInfo.version.trim()).toString();
                    downTask = new DownloadTask(getApplicationContext(),
                            downFileName, mContentInfo.contentCode,
                            mContentInfo.downloadURL, ".apk",
                            jsonCatalog, mContentInfo.packageName, 1, null);
                    downTask.bindUiCallback(mDownloadProgressListener);
                    downloadStateCtroll(downTask, mViewHoldr);
                    // The screen closes right after the download is handed off, so further
                    // progress is shown through the notification rather than this layout.
                    finish();
                } else {
                    // An empty URL only shows a toast; the loading dialog was already dismissed
                    // above.
                    ToastUtil.getInstance().makeText(this,
                            getString(R.string.download_request_tips),
                            Toast.LENGTH_LONG, 0);
                }
            } else {
                if (loading != null) {
                    loading.dismiss();
                }
                showTips(task.rspDesc);
            }
        }
    }

    // Counts down the verification code button once per second
    Runnable runnable = new Runnable() {
        // Each run takes one second off the timer. getCode posts the first run at 60, so the
        // button first reads 59, counts down to 1, and on the 60th run (the timer reaches 0) the
        // label and clickability are restored and the timer is reset to 60 for the next request.
        public void run() {
            mCodeTime--;
            if (mCodeTime > 0) {
                isSending = true;
                mCodeBtn.setText(Html.fromHtml(getTimes(new StringBuilder().append(mCodeTime)
                        .append(getString(R.string.text_seconds)).toString())));
                mCodeBtn.setFocusable(false);
                mCodeBtn.setClickable(false);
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

    /**
     * Starts the countdown immediately after queueing the SMS request, without waiting for its
     * reply.
     */
    public void getCode() {
        getDynamicpwTask(fullmsisdn);
        mHandler.post(runnable);
    }

    /**
     * Wraps the text in a font tag so that Html.fromHtml in the countdown renders it in colour.
     */
    private String getTimes(String time) {
        return "<font color='#fda400'>" + time;
    }

    private void getDynamicpwTask(String phone) {
        SendSmsVerifyCodeTask dynamicpw = new SendSmsVerifyCodeTask(this);
        dynamicpw.params.put("action", "3");
        dynamicpw.params.put("msisdn", phone);
        dynamicpw.type = Constant.UserInfo.GET_DYNAMICPWD;
        TaskManager.getInstance().addCommand(dynamicpw);
    }

    /**
     * Sends whatever is typed, including an empty string, and shows the loading dialog after
     * queueing the request.
     */
    private void checkCode() {
        String code = mCodeEdit.getText().toString();
        VerifySMSCodeTask codetask = new VerifySMSCodeTask(this);
        codetask.params.put("msisdn", fullmsisdn);
        codetask.params.put("userType", "1");
        codetask.params.put("action", "3");
        codetask.params.put("verifyCode", code);
        codetask.type = Constant.CHECK_CODE;
        TaskManager.getInstance().addCommand(codetask);

        loading = new LoadingDialog(this);
        loading.setContent("In the order confirmation...");
        loading.show();
    }

    /**
     * Needs mProductId from the detail reply and the token stored in shared preferences.
     */
    private void getSubProduct() {
        SubProductTask msg = new SubProductTask(this);
        msg.params.put("productID", mProductId);
        msg.params.put("token", SharedPreferencesMgr.getToken(this));
        msg.params.put("contentCode", mContentInfo.contentCode);
        msg.params.put("payType", "0");
        msg.type = Constant.Vip.VIP_SUB_PRODUCT_TASK;
        TaskManager.getInstance().addCommand(msg);
    }

    /**
     * Sets downFileName before requesting the URL, so the install click in downloadComplete can
     * find the file once it is complete.
     */
    private void getDownloadUrl() {
        downFileName = new StringBuilder()
                .append(mContentInfo.contentName.trim())
                .append(mContentInfo.version.trim()).toString();

        GetdownloadURLTask downloadUrlTask = new GetdownloadURLTask(this);
        downloadUrlTask.params.put("contentCode", mContentInfo.contentCode);
        downloadUrlTask.type = Constant.GET_DOWNLOADURL_TASK;
        TaskManager.getInstance().addCommand(downloadUrlTask);
    }

    private void showTips(String text) {
        ToastUtil.getInstance().makeText(this, text, Toast.LENGTH_LONG,
                0);
    }

    /**
     * 更新UI下载进度
     * 
     * @param progress
     * @param length
     * @param id
     * @param state
     */
    private void updateProgressAndState(int progress, int length, String id,
            int state) {
        ProgressBar progressView = mViewHoldr.progressView;
        TextView progressStateView = mViewHoldr.downloadProgressTextView;
        if (progressView != null) {
            progressView.setProgress(progress);
            if (length != progressView.getMax()) {
                progressView.setMax(length);
            }
        }
        if (progressStateView != null
                && downTask.getDownloadState() == 0) {
            progressStateView.setText(DownloadUtil.getFormatPercent(progress,
                    length));
        }

        // Update download notification.
        if (dnm != null) {
            Message msg = dnm.mHandler.obtainMessage();
            msg.what = 1;
            // The float cast avoids integer division, which would make 512 / 2048 come out as 0.
            msg.arg1 = (int) (((float) progress) / length * 100);
            msg.obj = id;
            if (msg.arg1 >= (lastRate + 1)) {
                dnm.mHandler.sendMessage(msg);
                lastRate = msg.arg1;
            }
        } else {
            dnm = DownloadNotificationManager.getInstance(this);
            dnm.addNotification(id);
        }
        if (progress == length) {
            downloadComplete();
        }
    }

    /**
     * Does not start the install itself; it only makes a click on the download container open the
     * APK, and does nothing while that container is null.
     */
    private void downloadComplete() {
        if (mViewHoldr == null || mViewHoldr.downContainer == null) {
            return;
        }
        // Clicking the container installs the downloaded APK
        mViewHoldr.downContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The APK is expected at the download root plus downFileName and ".apk", opened
                // with the package-archive MIME type.
                intent.setDataAndType(
                        Uri.parse("file://" + Constant.getDonwloadRootPath()
                                + "/" + downFileName + ".apk"),
                        "application/vnd.android.package-archive");
                startActivity(intent);
            }
        });

    }

    /**
     * The last percentage sent to the notification. It starts at 0 and is updated only by
     * updateProgressAndState.
     */
    int lastRate = 0;

    /**
     * 下载控制
     * 
     * @param downTask
     */
    private void downloadStateCtroll(DownloadTask downTask,
            ViewHolder viewHolder) {
        if (dnm == null) {
            dnm = DownloadNotificationManager.getInstance(this);
        }
        dnm.addNotification(downTask.getId());
        if (downTask.getDownloadState() == -1) {
            // start download
            DownloadManager.getInstance(this.getApplicationContext()).addTask(
                    downTask);

        } else if (downTask.getDownloadState() == 0) {
            // pause download
            downTask.pauseDownloadThread();
            viewHolder.downloadProgressTextView
                    .setText(R.string.text_app_goondown);

        } else if (downTask.getDownloadState() == 1) {
            // continue download
            downTask.notifyDownloadThread();
        }
    }

    /**
     * The callbacks post their work to mHandler, so the UI and the notification are touched only
     * on the handler's thread.
     */
    private DownloadProgressListener mDownloadProgressListener = new DownloadProgressListener() {

        @Override
        public void updateState(DownloadTask task) {
        }

        @Override
        public void onProgress(final int progress, final int length,
                final String id, final int state) {
            // Completion skips updateProgressAndState and its throttle, so the final notification
            // update is always sent.
            if (progress == length) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        downloadComplete();
                        if (dnm != null) {
                            // 更新通知消息
                            Message msg = dnm.mHandler.obtainMessage();
                            msg.what = 1;
                            // At completion progress equals length, so this comes out as 100.
                            msg.arg1 = (int) (((float) progress) / length * 100);
                            msg.obj = id;
                            dnm.mHandler.sendMessage(msg);
                        }
                    }
                });

            } else {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        updateProgressAndState(progress, length, id,
                                state);
                    }
                });

            }
        }

        @Override
        public void onSpeed(String id, String speed) {
        }

        @Override
        public void onError(String id, int errorCode, final String errorMsg) {
            // Error text is shown as a toast on the handler's thread; the id and errorCode are not
            // used.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    ToastUtil.getInstance().makeText(SubProductActivity.this,
                            errorMsg, Toast.LENGTH_LONG,
                            0);
                }
            });
        }
    };

    /**
     * Holds the views that the download methods update; init fills in only downloadBtn.
     */
    public class ViewHolder {
        Button downloadBtn;
        RelativeLayout downContainer, downDefaultBtnLayout,
                downProgressLayout;
        ProgressBar progressView;
        TextView downloadProgressTextView, downloadDefaultTextView;
    }

}
