/*
 * Shows one gift package, passed in as the "GiftInfo" extra, and lets the user claim it. On create
 * and on each reload, GetGiftDetailTask fetches the detail. The result fills the content card, the
 * claim progress bar and, if already claimed, the gift code panel. The claim button first checks
 * the claimed flag. A VIP user then runs SubGiftTask behind a loading dialog, while anyone else
 * gets a dialog offering to join VIP. Both tasks report through onTaskCallback into mHandler, and
 * handleMessage branches on task.type. That method updates mIsUsed and mGiftCode, which the button
 * and copy handlers read.
 */
package com.pellenia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pellenia.R;
import com.pellenia.base.Constant;
import com.pellenia.bean.ContentInfo;
import com.pellenia.bean.GiftDetail;
import com.pellenia.bean.GiftInfo;
import com.pellenia.bean.MsgHeader;
import com.pellenia.bean.UserInfo;
import com.pellenia.controller.Task;
import com.pellenia.task.GetGiftDetailTask;
import com.pellenia.task.SubGiftTask;
import com.pellenia.ui.component.LoadingCtroller;
import com.pellenia.ui.component.LoadingDialog;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.util.CommonUtils;
import com.pellenia.util.MyProgressBar;
import com.pellenia.util.SharedPreferencesMgr;
import com.pellenia.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.seldenia.layou.BootApp;

/**
 * 礼包详情
 */
public class GiftDetailActivity extends BaseColumnActivity {

    private final static String TAG = GiftDetailActivity.class.getSimpleName();
    private RelativeLayout mCodeLayout;
    /**
     * Must be present in the intent, because init and getDetail dereference it before any network
     * result exists.
     */
    private GiftInfo mGiftInfo;
    private TextView mContentNameText;
    private TextView mCodeTextView;
    private TextView mCopyCodeTextView;// 复制礼码
    private TextView mDescText;
    private Button btn_sub_gift;
    /**
     * The code that is shown and copied. It is set from the detail result, or from the claim
     * response.
     */
    private String mGiftCode;

    private TitleBar mTitleBar;

    private ScrollView mScrollView;

    private MyHandler<GiftDetailActivity> mHandler;

    private LoadingCtroller mLoadingCtroller;

    private BackgroundDisplayListener mBackgroundDisplayListener;
    // 内容详情
    RelativeLayout downContainer;
    private View infoContainer;
    private ImageView iconView;
    private TextView sizeTextView;
    private TextView downloadTextView;
    private DisplayImageOptions mOptions;
    private MyProgressBar mProgressBar;
    RatingBar mRatingBar;
    public LoadingDialog loading;
    private boolean isformService = false;

    /**
     * A value of 1 means claimed. It is set from the detail's isUsed field, or to 1 after a claim
     * that returns a non-null code. The claim button checks it before anything else.
     */
    private int mIsUsed = 0; // 是否已领取

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_gift_detail);
        super.onCreate(savedInstanceState);
        mHandler = new MyHandler<GiftDetailActivity>(this);
        mGiftInfo = (GiftInfo) getIntent().getSerializableExtra("GiftInfo");
        mProgressBar = (MyProgressBar) findViewById(R.id.receive_progressbar);
        // Uses a placeholder both while loading and for an empty icon URI, and caches icons in
        // memory and on disk.
        mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_loading_def)
                .showImageForEmptyUri(R.drawable.ic_loading_def).cacheInMemory(true).cacheOnDisc(true).build();
        mBackgroundDisplayListener = new BackgroundDisplayListener();
        // init must run before getDetail, because handleMessage writes into the views that init
        // looks up.
        init();
        getDetail();
    }

    /** 获取礼包详情 */
    private void getDetail() {
        Task task = new GetGiftDetailTask(this);
        task.type = Constant.Vip.VIP_GET_GIFT_DETAIL_TASK;
        // The request sends the gift ID and the stored login token.
        task.params.put("giftID", mGiftInfo.giftID);
        task.params.put("token", SharedPreferencesMgr.getToken(this));
        task.execu();
    }

    private void init() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.bindActivity(this);
        mTitleBar.setDisplayName(mGiftInfo.giftName);
        mScrollView = (ScrollView) findViewById(R.id.gift_detail_scrollview);
        mDescText = (TextView) findViewById(R.id.gift_detail_desc);
        infoContainer = findViewById(R.id.item_info_container);
        mContentNameText = (TextView) findViewById(R.id.item_name);
        iconView = (ImageView) findViewById(R.id.item_icon);
        btn_sub_gift = (Button) findViewById(R.id.btn_sub_gift);
        // The gift ID is captured once, so every click claims the gift that was passed in at
        // creation.
        final String giftId = mGiftInfo.giftID;
        btn_sub_gift.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                updateGiftStatus(giftId);

            }
        });
        mCodeLayout = (RelativeLayout) findViewById(R.id.gift_detail_code_layout);
        mCodeTextView = (TextView) findViewById(R.id.gift_detail_code);

        mCopyCodeTextView = (TextView) findViewById(R.id.gift_detail_copy);
        mCopyCodeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the current mGiftCode, which may still be null if no code has been
                // received yet.
                CommonUtils.copyText(GiftDetailActivity.this, mGiftCode);
                ToastUtil.getInstance().makeText(GiftDetailActivity.this, "", Toast.LENGTH_LONG, 0);
            }
        });
        mLoadingCtroller = (LoadingCtroller) findViewById(R.id.list_loading_controller);
        mLoadingCtroller.setOnReloadListener(new LoadingCtroller.OnReloadListener() {

            @Override
            public void onReload() {
                // A retry refetches the detail exactly as onCreate does.
                mLoadingCtroller.reload();
                getDetail();
            }
        });
    }

    /**
     * 更新礼包状态
     */
    private void updateGiftStatus(String giftID) {
        // 检查是否已领取
        if (mIsUsed == 1) {
            ToastUtil.getInstance().makeText(this, "You have claimed the gift package and cannot claim it again.",
                    Toast.LENGTH_LONG, 0);
            return;
        }

        // 检查是否有VIP权限
        UserInfo userinfo = BootApp.CUR_LOGIN_USERINFO;
        // A null logged-in user is treated like a non-VIP user and gets the join dialog.
        if (userinfo != null && userinfo.isVip()) {
            // 获取VIP礼包
            getGift();
        } else {
            joinVipDialog();
        }

    }

    private void joinVipDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Note")
                .setMessage(
                        !"GS_MTN_SouthAfrica_hosting".equals(Constant.getProject()) ?
                                "Only VIP can get gifts. Come on and join it!" :
                                "Only VIP members receive gifts. Join VIP now!")
                .setNegativeButton("Join Vip", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The VIP web page opens only when BootApp.isJoinVip() returns true.
                        // Otherwise the click leaves the dialog as it is.
                        if (BootApp.isJoinVip()) {
                            Intent intent = new Intent(GiftDetailActivity.this, BaseWebViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("SUB_TYPE", BaseWebViewActivity.SUB_VIP);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    }
                })
                .setPositiveButton(getString(R.string.text_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show().setCanceledOnTouchOutside(false);
    }

    /** 领取礼包 */
    private void getGift() {
        // The dialog is kept in a field so the claim branch of handleMessage can dismiss it when
        // the result arrives.
        loading = new LoadingDialog(GiftDetailActivity.this);
        loading.setContent(getString(R.string.text_phone_binding_tips));
        loading.show();
        Task task = new SubGiftTask(this);
        task.type = Constant.Vip.VIP_SUB_GIFT_TASK;
        task.params.put("giftID", mGiftInfo.giftID);
        task.params.put("token", SharedPreferencesMgr.getToken(this));
        task.execu();
    }

    @Override
    protected void onTaskCallback(Task task) {
        Message msg = new Message();
        msg.obj = task;
        mHandler.sendMessage(msg);
    }

    @Override
    void handleMessage(BaseFragmentActivity activity, Message msg) {
        Task task = (Task) msg.obj;
        // The code panel is hidden at the start of every message, and only the cases below make it
        // visible again.
        mCodeLayout.setVisibility(View.GONE);
        if (task.type == Constant.Vip.VIP_GET_GIFT_DETAIL_TASK) {
            if (task.isSuccess) {
                GiftDetail detail = (GiftDetail) task.resData;
                GiftInfo giftInfo = detail.giftDetailInfo;
                if (giftInfo.applyPercent != null) {
                    // applyPercent has the form "claimed/total". For example, "30/100" sets
                    // progress to 30 and max to 100. The description is only filled when this
                    // field is present.
                    String[] percent = giftInfo.applyPercent.split("/");
                    mProgressBar.setProgress(new Integer(percent[0]));
                    mProgressBar.setMax(new Integer(percent[1]));
                    mDescText.setText(giftInfo.giftDesc);
                }
                ContentInfo info = detail.content;
                mContentNameText.setText(info.contentName);
                mRatingBar = (RatingBar) findViewById(R.id.item_rating);
                // The mark is halved for the rating bar, so an avgMark of 8 shows as 4.0 stars.
                mRatingBar.setRating(info.avgMark / 2.0f);
                sizeTextView = (TextView) findViewById(R.id.item_pkg_size);
                sizeTextView.setText(info.fileSize);
                downloadTextView = (TextView) findViewById(R.id.item_down_count);
                downloadTextView
                        .setText(String.format(getString(R.string.text_download_count1000), info.downloadCount));
                imageLoader.displayImage(info.iconPath, iconView, mOptions, mBackgroundDisplayListener);
                // Both containers carry the ContentInfo as their tag, so the shared
                // columnOnClickListener can tell which content was tapped.
                infoContainer.setTag(info);
                infoContainer.setOnClickListener(columnOnClickListener);
                downContainer = (RelativeLayout) findViewById(R.id.item_down_container);
                downContainer.setTag(info);
                downContainer.setOnClickListener(columnOnClickListener);
                mLoadingCtroller.success();
                mScrollView.setVisibility(View.VISIBLE);

                int isUserd = giftInfo.isUsed;
                mGiftCode =giftInfo.giftCode;
                mIsUsed =giftInfo.isUsed;
                Log.i(TAG, "-------handleMessage----VIP_GET_GIFT_DETAIL_TASK-----isUserd:"+ isUserd);
                // The code panel reappears only for a gift already claimed by this user.
                if (isUserd == 1) {
                    mCodeLayout.setVisibility(View.VISIBLE);
                    mCodeTextView.setText(this.getString(R.string.gift_detail_code, mGiftCode));
                }

            } else {
                // A failed fetch switches the loading controller to its no-data state and keeps
                // the scroll view as it is.
                mLoadingCtroller.noData();
            }
        } else if (task.type == Constant.Vip.VIP_SUB_GIFT_TASK) {
            // The loading dialog is dismissed whether the claim succeeds or fails.
            loading.dismiss();
            if (task.isSuccess) {
                ToastUtil.getInstance().makeText(this, "Succes Get.", Toast.LENGTH_LONG, 1);             
                MsgHeader rtnMsgHeader = (MsgHeader) task.resData;
           
                // mGiftCode is overwritten even when the response has no code. In that case
                // mIsUsed stays unchanged, but the code panel is still shown.
                mGiftCode =rtnMsgHeader.giftCode;
                if(mGiftCode !=null){
                    mIsUsed = 1;
                    mCodeTextView.setText(this.getString(R.string.gift_detail_code, mGiftCode));
                }
                mCodeLayout.setVisibility(View.VISIBLE);
                 
            } else {
                MsgHeader rspBody = (MsgHeader) task.resData;
            
                // A response code of "9910" gets the fixed already-claimed message. Any other
                // failure shows the task's rspDesc.
                if (rspBody != null && "9910".equals(rspBody.operResultCode)) {
                    ToastUtil.getInstance().makeText(this,
                            "You have claimed the gift package and cannot claim it again.", Toast.LENGTH_LONG,
                            1);
                } else {
                    ToastUtil.getInstance().makeText(this, task.rspDesc, Toast.LENGTH_LONG, 1);
                }
            }
        }
    }

    /**
     * Wraps the first character in a large coloured font tag, indented by six non-breaking spaces,
     * and appends the rest unchanged. For example, "Hello" gives the wrapped "H" followed by
     * "ello". An empty input gives "".
     */
    private String getTips(String tips) {
        String result = "";
        if (tips.length() > 0) {
            String tipsBegin = tips.substring(0, 1);
            result =
                    "<font color='#ffb400'><big>"
                            + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
                            + tipsBegin
                            + "</big></font>"
                            + tips.substring(1, tips.length());
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. When isformService is set and CommonUtils.getLauncherState
        // returns false, StartActivity is opened before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isformService) {
                if (CommonUtils.getLauncherState(this)) {
                    finish();
                } else {
                    Intent intent = new Intent(this, StartActivity.class);
                    startActivity(intent);
                    finish();
                }
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        }
    }
}
