/*
 * Lets a logged-in member switch between the monthly, weekly and daily VIP packages. onCreate
 * reads the current charge mode from the intent, hides every package row and starts a query task.
 * Task results come back through onTaskResult, are posted to mHandler, and are handled in
 * handleMessage. A query result fills mProducts, and updateViews shows the rows for the current
 * mode. Tapping a row records the chosen product, and confirming sends a modify task. On success
 * the activity updates the global login user's vipType and finishes.
 */
package com.pellenia.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.base.Constant;
import com.pellenia.bean.ProductInfo;
import com.pellenia.bean.ServiceInfo;
import com.pellenia.bean.UserInfo;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.task.ModifyVipTask;
import com.pellenia.task.QueryVipTask;
import com.pellenia.ui.component.LoadingDialog;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.util.SharedPreferencesMgr;
import com.pellenia.util.ToastUtil;
import com.seldenia.layou.BootApp;
import com.seldenia.logger.Logg;

import java.util.ArrayList;

/** 会员修改/切换页面 */
public class VipChangeActivity extends BaseFragmentActivity implements TaskListener {
	
	private static final String TAG = VipChangeActivity.class.getSimpleName();
	
	private TitleBar mTitleBar;

	private AlertDialog dialog_changeCon;
	
	private LinearLayout mCurrentVipPackage;
	
	private LinearLayout mChangeVipPackage;

	private LinearLayout mMonthLayout02;

	private LinearLayout mWeeklyLayout02;

	private LinearLayout mDailyLayout02;

	private LinearLayout mMonthLayout;
	
	private LinearLayout mWeeklyLayout;
	
	private LinearLayout mDailyLayout;

	private TextView mMonthTextView;
	
	private TextView mWeeklyTextView;
	
	private TextView mDailyTextView;

	private Button mConfimButton;
	
	public LoadingDialog mLoading;

	private MyHandler<VipChangeActivity> mHandler;
	
	//原商品ID
	private String mOldProductID = "-1";
	
	//选中的商品ID
	private String mNewProductID;
	
	/**
	 * Current charge mode, read from the intent in onCreate. Confirming does nothing while
	 * mNewVipType equals it, so the current package can't be re-ordered.
	 */
	private int mVipType = -1;
	
	/**
	 * Charge mode of the last tapped row, or -1 until a row is tapped.
	 */
	private int mNewVipType = -1;
	
	/**
	 * Holds products from every successful query result. updateViews reads it, and a later product
	 * with the same charge mode overwrites an earlier one's row text and tag.
	 */
	private ArrayList<ProductInfo> mProducts = new ArrayList<ProductInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_change_vip);
		super.onCreate(savedInstanceState);
		// Bundle.getInt returns 0 when "VIP_TYPE" is absent, which this screen treats as the month
		// mode. The intent must still carry extras.
		mVipType = getIntent().getExtras().getInt("VIP_TYPE");
		// The handler is created before the query starts, so a result always has a handler to be
		// posted to.
		mHandler = new MyHandler<VipChangeActivity>(this);
		Logg.i(TAG, "mVipType:" + mVipType);
		init();
		initVipInfo();
	}
	
	private void initVipInfo() {
		// The result arrives in handleMessage under type VIP_QUERY_VIP.
		QueryVipTask task = new QueryVipTask(this);
		task.type = Constant.Vip.VIP_QUERY_VIP;
		task.params.put("queryType", "1");
		task.execu();
	}

	private void init(){
		mTitleBar = (TitleBar) findViewById(R.id.change_vip_title_bar);
		mTitleBar.bindActivity(this);
		
		mCurrentVipPackage = (LinearLayout) findViewById(R.id.current_vip_package);
		mChangeVipPackage = (LinearLayout) findViewById(R.id.change_vip_package);
		mMonthLayout02 = (LinearLayout) findViewById(R.id.change_vip_month_layout02);
		mWeeklyLayout02 = (LinearLayout) findViewById(R.id.change_vip_weekly_layout02);
		mDailyLayout02 = (LinearLayout) findViewById(R.id.change_vip_daily_layout02);
		mMonthLayout = (LinearLayout) findViewById(R.id.change_vip_month_layout);
		mWeeklyLayout = (LinearLayout) findViewById(R.id.change_vip_weekly_layout);
		mDailyLayout = (LinearLayout) findViewById(R.id.change_vip_daily_layout);
		
		mMonthTextView = (TextView) findViewById(R.id.change_vip_month_name);
		mWeeklyTextView = (TextView) findViewById(R.id.change_vip_weekly_name);
		mDailyTextView = (TextView) findViewById(R.id.change_vip_daily_name);
		
		mMonthLayout.setOnClickListener(mModifyVipClickListener);
		mWeeklyLayout.setOnClickListener(mModifyVipClickListener);
		mDailyLayout.setOnClickListener(mModifyVipClickListener);
		
		mConfimButton = (Button) findViewById(R.id.change_vip_confirm);
		mConfimButton.setOnClickListener(mModifyVipClickListener);
		
		// Every row and the confirm button stay hidden until a query returns products, so nothing
		// can be tapped before the rows carry a ProductInfo tag.
		mMonthLayout.setVisibility(View.GONE);
		mWeeklyLayout.setVisibility(View.GONE);
		mDailyLayout.setVisibility(View.GONE);
		mConfimButton.setVisibility(View.GONE);
		
		mCurrentVipPackage.setVisibility(View.GONE);
		mChangeVipPackage.setVisibility(View.GONE);
	}
	
	/**
	 * Serves the three package rows and the confirm button, branching on the view id.
	 */
	private View.OnClickListener mModifyVipClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.change_vip_confirm) {
				// For the five listed project values, the change goes through alertChangeDialog
				// for an extra confirmation. For any other project the modify task is sent at
				// once. For example, with mVipType 0 and the weekly row tapped (19), either path
				// proceeds.
				if (mNewVipType != mVipType
						&& !TextUtils.isEmpty(mNewProductID)
						&& ("GS_MTN_SouthAfrica_hosting".equals(Constant.getProject()) || "GS_MTN_Nigeria_hosting".equals(Constant.getProject())
								|| "GS_Market_Cmpak_hosting".equals(Constant.getProject()) || "GS_Mobilis_NorthAfrica_hosting".equals(Constant.getProject())
								|| "GS_Play_Egypt_hosting".equals(Constant.getProject()))) {
					alertChangeDialog();
				} else {
					Logg.i(TAG, "mNewProductID:" + mNewProductID + ",mOldProductID:" + mOldProductID + ",mVipType:" + mVipType);
					if (mNewVipType != mVipType
							&& !TextUtils.isEmpty(mNewProductID)) {
						ModifyVipTask task = new ModifyVipTask(VipChangeActivity.this);
						task.type = Constant.Vip.VIP_MODIFY_VIP;
						task.params.put("newProductID", mNewProductID);
						task.params.put("channelType", "1");
						task.params.put("token", SharedPreferencesMgr.getToken(VipChangeActivity.this));
						task.execu();
						
						// The loading dialog is dismissed in handleMessage when the modify result
						// arrives, or in onDestroy.
						mLoading = new LoadingDialog(VipChangeActivity.this);
						mLoading.show();
					}
				}
			} else if (v.getId() == R.id.change_vip_daily_layout
					|| v.getId() == R.id.change_vip_weekly_layout
					|| v.getId() == R.id.change_vip_month_layout) {
				// The tag is set only by updateViews. A row with no product of its charge mode has
				// a null tag, and taps on it are ignored.
				ProductInfo info = (ProductInfo) v.getTag();
				if (info == null) {
					return;
				}
				// The choice is stored even when it matches the current mode. The confirm checks
				// then block the request.
				mNewProductID = info.productID;
				mNewVipType = info.chargeMode;
				if (mNewVipType != mVipType
						&& !TextUtils.isEmpty(mNewProductID)) {
					changeState(info.chargeMode, 2);
				}
			}
		}
	};
	
	/**
	 * Highlights the tapped row and unhighlights the other visible row. Each current mode shows a
	 * different pair of rows. For example, with mVipType 18 and state 19, weekly becomes selected
	 * and month is deselected. A state equal to mVipType matches no branch and changes nothing.
	 */
	private void changeState(int state, int type) {
		if (mVipType == 0) {
			if (18 == state) {
				mDailyLayout.setSelected(true);
				mWeeklyLayout.setSelected(false);
			} else if (19 == state) {
				mWeeklyLayout.setSelected(true);
				mDailyLayout.setSelected(false);
			}
		}

		if (18 == mVipType) {
			if (0 == state) {
				mMonthLayout.setSelected(true);
				mWeeklyLayout.setSelected(false);
			} else if (19 == state) {
				mWeeklyLayout.setSelected(true);
				mMonthLayout.setSelected(false);
			}
		}

		if (19 == mVipType) {
			if (18 == state) {
				mDailyLayout.setSelected(true);
				mMonthLayout.setSelected(false);
			} else if (0 == state) {
				mMonthLayout.setSelected(true);
				mDailyLayout.setSelected(false);
			}
		}
	}

	/**
	 * 会员变更框
	 */
	public void alertChangeDialog() {
		// The dialog cannot be dismissed by back or outside touch, so only its two buttons close
		// it.
		dialog_changeCon = new AlertDialog.Builder(this).create();
		dialog_changeCon.setCanceledOnTouchOutside(false);
		dialog_changeCon.setCancelable(false);
		dialog_changeCon.setView(new EditText(this));
		dialog_changeCon.show();
		Window window = dialog_changeCon.getWindow();
		// The custom layout replaces the dialog window's content only after show(), which lets the
		// views below be looked up on the window.
		window.setContentView(R.layout.alert_dialog_confirm);
		TextView text_title = (TextView) window.findViewById(R.id.text_title);
		text_title.setText(R.string.text_prompt);
		TextView text_size = (TextView) window.findViewById(R.id.dialog_size);
		text_size.setVisibility(View.GONE);
		window.findViewById(R.id.dialog_version).setVisibility(View.GONE);
		TextView text_dicContent = (TextView) window.findViewById(R.id.dialog_content);
		text_dicContent.setText("The new package will take effect after the current package expires. Click confirm to change the package.");

		Button button_ok_addStu = (Button) window.findViewById(R.id.dialog_button_confirm);
		button_ok_addStu.setText("Confirm");
		button_ok_addStu.setTextColor(0xFF027FA3);
		button_ok_addStu.setBackgroundResource(R.drawable.btn_dialog_ok_bg);
		button_ok_addStu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Logg.i(TAG, "mNewProductID:" + mNewProductID + ",mOldProductID:" + mOldProductID + ",mVipType:" + mVipType);
				// The same checks as the direct path are repeated, so the confirm button sends
				// nothing unless a different product is still selected.
				if (mNewVipType != mVipType
						&& !TextUtils.isEmpty(mNewProductID)) {
					ModifyVipTask task = new ModifyVipTask(VipChangeActivity.this);
					task.type = Constant.Vip.VIP_MODIFY_VIP;
					task.params.put("newProductID", mNewProductID);
					task.params.put("channelType", "1");
					task.params.put("token", SharedPreferencesMgr.getToken(VipChangeActivity.this));
					task.execu();
					
					mLoading = new LoadingDialog(VipChangeActivity.this);
					mLoading.show();
				}
				// The dialog closes whether or not a task was sent.
				dialog_changeCon.cancel();
				dialog_changeCon.dismiss();
			}
		});

		Button button_cancel_addStu = (Button) window.findViewById(R.id.dialog_button_cancel);
		button_cancel_addStu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog_changeCon.cancel();
			}
		});
	}

	@Override
	void handleMessage(BaseFragmentActivity activity, Message msg) {
		Task task = (Task) msg.obj;
		// Modify result. On rspCode 0 the shared user info takes the new charge mode before the
		// screen closes. The toast shows rspDesc for both success and failure.
		if (task.type == Constant.Vip.VIP_MODIFY_VIP) {
			if (task.rspCode == 0) {
				UserInfo userInfo = BootApp.CUR_LOGIN_USERINFO;
				// BootApp.CUR_LOGIN_USERINFO must be non-null here, because the activity writes to
				// it directly.
				userInfo.vipType = mNewVipType;
				BootApp.CUR_LOGIN_USERINFO = userInfo;
				mVipType = userInfo.vipType;
				changeState(mVipType, 1);
				finish();
			}
			if (mLoading != null) {
				mLoading.dismiss();
			}
			ToastUtil.getInstance().makeText(VipChangeActivity.this, task.rspDesc, 1, 0);
		} else if (task.type == Constant.Vip.VIP_QUERY_VIP) {
			if (task.rspCode == 0) { // 成功
				@SuppressWarnings("unchecked")
				ArrayList<ServiceInfo> serviceInfos = (ArrayList<ServiceInfo>) task.resData;
				// An empty or missing result leaves every row hidden, and no toast is shown.
				if (serviceInfos == null || serviceInfos.isEmpty()) {
					return;
				}
				for (ServiceInfo serviceInfo : serviceInfos) {
					ArrayList<ProductInfo> productInfos = serviceInfo.productInfos;
					if (productInfos == null || productInfos.isEmpty()) {
						continue;
					}
					for (ProductInfo productInfo : productInfos) {
						mProducts.add(productInfo);
					}
				}
				if (mProducts != null && !mProducts.isEmpty()) {
					updateViews();
				}
			} else { // 失败
				ToastUtil.getInstance().makeText(this, task.rspDesc, 1, 0);
			}
		}
	}

	/**
	 * Resets all six rows to hidden before deciding visibility again from mVipType.
	 */
	private void updateViews() {
		mMonthLayout.setVisibility(View.GONE);
		mWeeklyLayout.setVisibility(View.GONE);
		mDailyLayout.setVisibility(View.GONE);
		mMonthLayout02.setVisibility(View.GONE);
		mWeeklyLayout02.setVisibility(View.GONE);
		mDailyLayout02.setVisibility(View.GONE);
		for (ProductInfo productInfo : mProducts) {
			if (productInfo.chargeMode == 0) {
				// Row text is the product name followed by its fee in parentheses. For example,
				// name "Weekly" with fee 10 gives "Weekly(10)". Charge mode 0 maps to the month
				// row, 19 to weekly and 18 to daily.
				mMonthTextView.setText(new StringBuilder(String.valueOf(productInfo.productName)).append("(").append(productInfo.fee).append(")").toString());
				mMonthLayout.setTag(productInfo);
			} else if (productInfo.chargeMode == 19) {
				mWeeklyTextView.setText(new StringBuilder(String.valueOf(productInfo.productName)).append("(").append(productInfo.fee).append(")").toString());
				mWeeklyLayout.setTag(productInfo);
			} else if (productInfo.chargeMode == 18) {
				mDailyTextView.setText(new StringBuilder(String.valueOf(productInfo.productName)).append("(").append(productInfo.fee).append(")").toString());
				mDailyLayout.setTag(productInfo);
			}
		}
		// Type 1 is the only type updateView acts on.
		updateView(mVipType, 1);
	}
	
	/**
	 * Shows the non-clickable "02" copy of the current mode's row, the two clickable rows for the
	 * other modes, both section headers and the confirm button. For example, state 19 shows
	 * weekly02, daily and month. When the project is GS_Market_Cmpak_hosting, the month rows stay
	 * hidden. Any state other than 0, 18 or 19, or a type other than 1, leaves everything hidden.
	 */
	void updateView(int state, int type){
		if (state == 0) {
			if (type == 1) {
				mWeeklyLayout.setVisibility(View.VISIBLE);
				mDailyLayout.setVisibility(View.VISIBLE);
				mCurrentVipPackage.setVisibility(View.VISIBLE);
				mChangeVipPackage.setVisibility(View.VISIBLE);
				mConfimButton.setVisibility(View.VISIBLE);
				if ("GS_Market_Cmpak_hosting".equals(Constant.getProject())) {
					mMonthLayout02.setVisibility(View.GONE);
				} else {
					mMonthLayout02.setVisibility(View.VISIBLE);
				}
			}
		}else if(state == 19){
			if (type == 1) {
				mWeeklyLayout02.setVisibility(View.VISIBLE);
				mDailyLayout.setVisibility(View.VISIBLE);
				mCurrentVipPackage.setVisibility(View.VISIBLE);
				mChangeVipPackage.setVisibility(View.VISIBLE);
				mConfimButton.setVisibility(View.VISIBLE);
				
				if ("GS_Market_Cmpak_hosting".equals(Constant.getProject())) {
					mMonthLayout.setVisibility(View.GONE);
				} else {
					mMonthLayout.setVisibility(View.VISIBLE);
				}
			}
		}else if(state == 18){
			if (type == 1) {
				mDailyLayout02.setVisibility(View.VISIBLE);
				mWeeklyLayout.setVisibility(View.VISIBLE);
				mCurrentVipPackage.setVisibility(View.VISIBLE);
				mChangeVipPackage.setVisibility(View.VISIBLE);
				mConfimButton.setVisibility(View.VISIBLE);
				
				if ("GS_Market_Cmpak_hosting".equals(Constant.getProject())) {
					mMonthLayout.setVisibility(View.GONE);
				} else {
					mMonthLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onTaskResult(Task task) {
		// Wraps the task in a Message, so results are handled through mHandler's handleMessage
		// rather than inside the task's callback.
		Message msg = new Message();
		msg.obj = task;
		mHandler.sendMessage(msg);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed so it is not left showing over a destroyed activity.
		if (mLoading != null) {
			mLoading.dismiss();
		}
	}
}
