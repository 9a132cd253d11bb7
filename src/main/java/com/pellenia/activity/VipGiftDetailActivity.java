/*
 * Shows one VIP gift: the screen first draws the GiftInfo passed in the intent, then asks the
 * server for the full detail and redraws from the reply. The detail request and the claim request
 * both return through onTaskCallback, which posts the task to mHandler so that handleMessage can
 * branch on task.type. mIsUsed, mGiftCode and mGiftInfo are the shared state: handleMessage writes
 * them and updateGetBtnStatus reads them to show either the claimed button or the claimable one. A
 * claim needs an unclaimed gift and a logged-in VIP user; otherwise a dialog offers the VIP
 * subscription page.
 */
package com.pellenia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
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
import com.pellenia.util.SharedPreferencesMgr;
import com.pellenia.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.seldenia.layou.BootApp;

import java.text.DecimalFormat;

public class VipGiftDetailActivity extends BaseColumnActivity {

	private static final String TAG = VipGiftDetailActivity.class
			.getSimpleName();

	private TitleBar mTitleBar;

	private ImageView mGiftIcon;

	private TextView mGiftNameTextView;

	private TextView mGiftExpireTimeTextView;

	private TextView mGiftDescTextView;

	private TextView mGiftStatusTextView;

	private TextView mValidityDateTextView;

	private TextView mContentNameText;

	private TextView mGameInfoTextView;;

	private ImageView iconView;

	private View infoContainer;

	private TextView downloadTextView;

	private TextView sizeTextView;

	RelativeLayout downContainer;

	private boolean isformService = false;

	public LoadingDialog loading;

	private Button mGetCodeBtn;

	private RelativeLayout mCodeLayout;

	private TextView mCodeTextView;

	private TextView mCopyCodeTextView;

	/**
	 * Claim code shown in the code row and copied by the copy link; it comes from the gift info or
	 * from a successful claim reply.
	 */
	private String mGiftCode;
	private GiftInfo mGiftInfo;
	private TextView mDownloadBtn;
	private LoadingCtroller mLoadingCtroller;
	private MyHandler<VipGiftDetailActivity> mHandler;
	/**
	 * 1 means the gift is already claimed; any other value leaves the claim button enabled.
	 */
	private int mIsUsed = 0;

	RatingBar mRatingBar;

	/**
	 * Shows a stub image while loading and for an empty URI, and caches images in memory and on
	 * disk.
	 */
	private DisplayImageOptions mOptions;
	private BackgroundDisplayListener mBackgroundDisplayListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_gift_detail1);
		super.onCreate(savedInstanceState);
		// Created before getDetail, so task callbacks have a handler to post to.
		mHandler = new MyHandler<VipGiftDetailActivity>(this);
		// The intent must carry a GiftInfo under "GiftInfo"; init and getDetail dereference it at
		// once, so a missing extra throws a NullPointerException.
		mGiftInfo = (GiftInfo) getIntent().getSerializableExtra("GiftInfo");
		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_loading_def)
				.showImageForEmptyUri(R.drawable.ic_loading_def)
				.cacheInMemory(true).cacheOnDisc(true).build();
		mBackgroundDisplayListener = new BackgroundDisplayListener();

		// init draws the intent's data first, and getDetail replaces it when the reply arrives.
		init();
		getDetail();
	}

	private void getDetail() {
		// Detail request keyed by gift ID and the stored token; its reply comes back through
		// onTaskCallback with type VIP_GET_GIFT_DETAIL_TASK.
		Task task = new GetGiftDetailTask(this);
		task.type = Constant.Vip.VIP_GET_GIFT_DETAIL_TASK;
		task.params.put("giftID", mGiftInfo.giftID);
		task.params.put("token", SharedPreferencesMgr.getToken(this));
		task.execu();
	}

	private void init() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.bindActivity(this);
		mTitleBar.setDisplayName(mGiftInfo.giftName);
		// A network change sends the detail request again.
		mTitleBar.setNetWorkChangeListener(new TitleBar.NetWorkChangeListener() {

			@Override
			public void change() {
				getDetail();
			}
		});

		mTitleBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.title_back_layout) {
					// When isformService is set, StartActivity is opened first unless
					// getLauncherState reports true; otherwise the screen just finishes. onKeyDown
					// applies the same rule to the hardware back key.
					if (isformService) {
						if (CommonUtils.getLauncherState(VipGiftDetailActivity.this)) {
							finish();
						} else {
							Intent intent = new Intent(VipGiftDetailActivity.this, StartActivity.class);
							startActivity(intent);
							finish();
						}
					} else {
						finish();
					}
				}else if(v.getId() == R.id.title_btn_search){

					Intent intent = new Intent(VipGiftDetailActivity.this, SearchActivity.class);
					startActivity(intent);
				}

			}
		});

		mGiftIcon = (ImageView) findViewById(R.id.gift_detail_icon);
		mGiftNameTextView = (TextView) findViewById(R.id.gift_detail_name);
		mGiftExpireTimeTextView = (TextView) findViewById(R.id.gift_detail_expiretime);
		mGiftDescTextView = (TextView) findViewById(R.id.gift_detail_desc);
		mGameInfoTextView = (TextView) findViewById(R.id.gift_detail_app_info);
		infoContainer = findViewById(R.id.item_info_container);
		mContentNameText = (TextView) findViewById(R.id.item_name);
		iconView = (ImageView) findViewById(R.id.item_icon);
		mGetCodeBtn = (Button) findViewById(R.id.gift_detail_getcode);
		mGetCodeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs the claimed and VIP checks before any request is sent.
				updateGiftStatus(mGiftInfo.giftID);
			}
		});
		mCodeLayout = (RelativeLayout) findViewById(R.id.gift_detail_code_layout);
		mCodeTextView = (TextView) findViewById(R.id.gift_detail_code);
		mCopyCodeTextView = (TextView) findViewById(R.id.gift_detail_copy);
		mCopyCodeTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies the current mGiftCode, which a successful claim replaces.
				CommonUtils.copyText(VipGiftDetailActivity.this, mGiftCode);
				ToastUtil.getInstance().makeText(VipGiftDetailActivity.this,
						"Copy Success", Toast.LENGTH_LONG,
						0);
			}
		});
		mDownloadBtn = (TextView) findViewById(R.id.gift_detail_down_btn);
		mValidityDateTextView = (TextView) findViewById(R.id.gift_detail_validity_date);
		mLoadingCtroller = (LoadingCtroller) findViewById(R.id.list_loading_controller);
		mLoadingCtroller.setOnReloadListener(new LoadingCtroller.OnReloadListener() {

			@Override
			public void onReload() {
				// Resets the loading view before retrying the detail request.
				mLoadingCtroller.reload();
				getDetail();
			}
		});
		// State 1 marks the first draw from intent data, which is the only state that loads the
		// gift icon.
		updateView(1);
	}

	private void updateView(int state) {
		if (state == 1) {
			// Uses iconUrl, and falls back to icon only when iconUrl is null or empty.
			if (TextUtils.isEmpty(mGiftInfo.iconUrl)) {
				imageLoader.displayImage(mGiftInfo.icon, mGiftIcon, mOptions,
						mBackgroundDisplayListener);
			} else {
				imageLoader.displayImage(mGiftInfo.iconUrl, mGiftIcon, mOptions,
						mBackgroundDisplayListener);
			}
		}
		mGiftNameTextView.setText(mGiftInfo.giftName);
		// The expire time is reformatted by getFormatDate; validTime is shown as received.
		mGiftExpireTimeTextView.setText(getFormatDate(mGiftInfo.expireTime));
		mValidityDateTextView.setText(mGiftInfo.validTime);
		mGiftDescTextView.setText(mGiftInfo.giftBriefDesc);
		// Copying the claim flag and code here lets updateGetBtnStatus show the server's data
		// after updateView(2).
		mIsUsed = mGiftInfo.isUsed;
		mGiftCode = mGiftInfo.giftCode;
		mIsUsed = mGiftInfo.isUsed;
		updateGetBtnStatus();
	}

	private void updateGiftStatus(String giftId) {
		// For a claimed gift this only shows a toast; no request is sent.
		if (mIsUsed == 1) {
			ToastUtil
					.getInstance()
					.makeText(
							this,
							"You have claimed the gift package and cannot claim it again.",
							Toast.LENGTH_LONG, 0);
		} else {
			UserInfo userInfo = BootApp.CUR_LOGIN_USERINFO;
			// With no logged-in user the gift is treated as not VIP, and the join dialog opens.
			if (userInfo != null && userInfo.isVip()) {
				getGift();
			} else {
				joinVipDialog();
			}
		}
	}

	private void joinVipDialog(){
		// The message text depends on Constant.getProject(); "Join Vip" opens BaseWebViewActivity
		// with SUB_TYPE set to SUB_VIP, and a touch outside closes the dialog.
		new AlertDialog.Builder(this)
				.setTitle("Note")
				.setMessage("GS_MTN_SouthAfrica_hosting".equals(Constant.getProject())?"Only VIP members receive gifts. Join VIP now!":"Only VIP can get gifts. Come on and join it!")
				.setNegativeButton("Join Vip",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(VipGiftDetailActivity.this,
										BaseWebViewActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("SUB_TYPE",
										BaseWebViewActivity.SUB_VIP);
								intent.putExtras(bundle);
								startActivity(intent);
								dialog.dismiss();
							}
						})
				.setPositiveButton(getString(R.string.text_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show().setCanceledOnTouchOutside(true);
	}

	private void getCodeDialog(final String code) {
		// The caller sets mIsUsed to 1 first, so this switches the button to the claimed state and
		// fills the code row before the dialog appears.
		updateGetBtnStatus();
		new AlertDialog.Builder(this)
				.setTitle("Note")
				.setMessage("Your gift exchange  code is :" + code)
				.setNegativeButton("Copy",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Copies the code passed in, which equals mGiftCode at the time of
								// the claim.
								CommonUtils.copyText(
										VipGiftDetailActivity.this, code);
								ToastUtil.getInstance().makeText(
										VipGiftDetailActivity.this,
										"Copy Success", Toast.LENGTH_LONG,
										0);

								dialog.dismiss();
							}
						})
				.setPositiveButton(getString(R.string.text_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show().setCanceledOnTouchOutside(true);
	}

	private void getGift() {
		// Claim request built the same way as getDetail; its reply returns with type
		// VIP_SUB_GIFT_TASK.
		Task task = new SubGiftTask(this);
		task.type = Constant.Vip.VIP_SUB_GIFT_TASK;
		task.params.put("giftID", mGiftInfo.giftID);
		task.params.put("token", SharedPreferencesMgr.getToken(this));
		task.execu();
	}

	@Override
	protected void onTaskCallback(Task task) {
		// Wraps the finished task so that handleMessage can read it from msg.obj.
		Message msg = new Message();
		msg.obj = task;
		mHandler.sendMessage(msg);
	}

	@Override
	void handleMessage(BaseFragmentActivity activity, Message msg) {
		Task task = (Task) msg.obj;
		// The code row is hidden on every reply. Only updateGetBtnStatus (for a claimed gift) or a
		// successful claim shows it again, so a failed detail request leaves it hidden.
		mCodeLayout.setVisibility(View.GONE);
		if (task.type == Constant.Vip.VIP_GET_GIFT_DETAIL_TASK) {
			if (loading != null) {
				loading.dismiss();
			}
			if (task.isSuccess) {
				GiftDetail resData = (GiftDetail) task.resData;
				GiftInfo giftInfo = resData.giftDetailInfo;
				// The server's GiftInfo replaces the intent's copy, and later claims write into
				// this object.
				mGiftInfo = giftInfo;
				// State 2 redraws the texts and the button but keeps the icon, which updateAppInfo
				// may replace with the content icon.
				updateView(2);
				ContentInfo contentInfo = resData.content;
				updateAppInfo(contentInfo);
			}
		} else if (task.type == Constant.Vip.VIP_SUB_GIFT_TASK) {
			if (task.isSuccess) {
				ToastUtil.getInstance().makeText(this, "Succes Get.",
						Toast.LENGTH_LONG, 1);
				// Marked as claimed before the dialog opens, so that updateGetBtnStatus, called
				// inside getCodeDialog, disables the button.
				mIsUsed = 1;
				MsgHeader header = (MsgHeader) task.resData;
				mGiftCode = header.giftCode;
				// Written back into mGiftInfo so that any later updateView keeps the claimed state
				// and the code.
				mGiftInfo.giftCode = mGiftCode;
				mGiftInfo.isUsed = 1;
				mCodeLayout.setVisibility(View.VISIBLE);
				// With an empty code no dialog opens, so in that case updateGetBtnStatus does not
				// refresh the button or the code text.
				if (!TextUtils.isEmpty(mGiftCode)) {
					getCodeDialog(mGiftCode);
				}
			} else {
				// Result code "9910" gets the already-claimed message; any other failure shows the
				// server's rspDesc.
				if (task.resData != null && "9910".equals(((MsgHeader) task.resData).operResultCode)) {
					ToastUtil
							.getInstance()
							.makeText(
									this,
									"You have claimed the gift package and cannot claim it again.",
									Toast.LENGTH_LONG, 1);
				} else {
					ToastUtil.getInstance().makeText(this, task.rspDesc,
							Toast.LENGTH_LONG, 1);
				}

			}
		}
	}

	private void updateGetBtnStatus() {
		// Claimed: shows the code row with mGiftCode and disables the button. Unclaimed: enables
		// the button. The code row is never hidden here, only in handleMessage.
		if (mIsUsed == 1) {// 已领取
			mCodeLayout.setVisibility(View.VISIBLE);
			mCodeTextView.setText(mGiftCode);
			mGetCodeBtn.setEnabled(false);
			mGetCodeBtn.setText(R.string.gift_detail_got);
		} else {// 领取
			mGetCodeBtn.setEnabled(true);
			mGetCodeBtn.setText(R.string.gift_detail_get);
		}

	}

	private void updateAppInfo(ContentInfo contentInfo) {
		// A null content leaves the app section untouched.
		if (contentInfo != null) {
			if (mIsUsed == 1) {
				// The game info text is hidden once the gift is claimed.
				mGameInfoTextView.setVisibility(View.GONE);
			} else {
				mGameInfoTextView.setVisibility(View.VISIBLE);
			}
			findViewById(R.id.vip_tag).setVisibility(View.GONE);
			findViewById(R.id.gift_detail_app_layout).setVisibility(
					View.GONE);
			mContentNameText.setText(contentInfo.contentName);
			mRatingBar = (RatingBar) findViewById(R.id.item_rating);
			// avgMark is halved for the rating bar, so an avgMark of 8 shows 4.0 stars.
			mRatingBar.setRating(contentInfo.avgMark / 2.0F);
			imageLoader.displayImage(contentInfo.iconPath, iconView, mOptions,
					mBackgroundDisplayListener);
			// The content icon also replaces the gift icon loaded from the intent.
			imageLoader.displayImage(contentInfo.iconPath, mGiftIcon,
					mOptions, mBackgroundDisplayListener);
			downloadTextView = (TextView) findViewById(R.id.item_down_count);
			downloadTextView
					.setText(String.format(
							getString(R.string.text_download_count1000),
							contentInfo.downloadCount));
			sizeTextView = (TextView) findViewById(R.id.item_pkg_size);
			sizeTextView.setText(contentInfo.fileSize);
			// Each clickable part carries contentInfo as its tag for the shared
			// columnOnClickListener.
			infoContainer.setTag(contentInfo);
			infoContainer.setOnClickListener(columnOnClickListener);

			downContainer = (RelativeLayout) findViewById(R.id.item_down_container);
			downContainer.setTag(contentInfo);
			downContainer.setOnClickListener(columnOnClickListener);
			mDownloadBtn.setTag(contentInfo);
			mDownloadBtn.setOnClickListener(columnOnClickListener);

		}
	}

	/**
	 * Returns "" for an empty string; a null argument throws. For "Abc" the "A" is wrapped in the
	 * coloured big font after six &nbsp;, followed by "bc".
	 */
	private String getTips(String tips) {
		String html = "";
		if (tips.length() > 0) {
			String temp = tips.substring(0, 1);
			html = "<font color='#ffb400'><big>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
					+ temp + "</big></font>" + tips.substring(1, tips.length());
		}
		return html;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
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
			// The back key is always consumed here; every other key goes to the superclass.
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes a loading dialog that is still showing when the screen is destroyed.
		if (loading != null) {
			loading.dismiss();
		}
	}

	private String getPercent(String percent) {
		String s;
		if (TextUtils.isEmpty(percent)) {
			s = "0%";
		} else {
			// Expects "count/total": "1/3" gives 0.3333, which is formatted as "33.33%". Text
			// without "/" or with a non-number throws, and null or empty input returns "0%".
			int count = Integer.parseInt(percent.split("/")[0]);
			int total = Integer.parseInt(percent.split("/")[1]);
			double result = (double) count / total;
			DecimalFormat df1 = new DecimalFormat("##.00%"); // ##.00%
																// 百分比格式，后面不足2位的用0补齐
			s = df1.format(result);

		}
		return s;
	}

	private String getFormatDate(String date) {
		String s = "";
		// Reads the first eight characters as year, month and day, so "ABCDEFGH" becomes
		// "GH/EF/ABCD". Shorter, empty or null input returns "", and characters after the eighth
		// are ignored.
		if (!TextUtils.isEmpty(date) && date.length() >= 8) {
			StringBuilder sb = new StringBuilder();
			sb.append(date.substring(6, 8)).append("/")
					.append(date.substring(4, 6)).append("/")
					.append(date.substring(0, 4));
			s = sb.toString();
		}

		return s;
	}

	/**
	 * Its completion callback is empty, so it adds nothing to SimpleImageLoadingListener.
	 */
	static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
		}
	}
}
