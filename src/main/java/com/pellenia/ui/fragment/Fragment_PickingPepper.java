/*
 * Shows the user's chilli tasks in an expandable list and handles the task buttons. onCreate
 * queues a fetch with TaskManager. Results reach onTaskResult, which wraps each Task in a Message
 * for mHandler. handleMessage then fills mChilliTasks and either binds a new PickPepperAdapter or
 * refreshes it. onTaskBtnClick listeners either queue a sync task to claim a reward or open
 * another screen chosen by an event code. mChilliTasks is the list handed to the adapter, and both
 * result branches change it in place.
 */
package com.pellenia.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.pellenia.R;
import com.pellenia.activity.BindActivity;
import com.pellenia.activity.BindPhoneActivity;
import com.pellenia.activity.ChangeHeadActivity;
import com.pellenia.activity.MainActivity2;
import com.pellenia.activity.UserInfoActivity;
import com.pellenia.adapter.PickPepperAdapter;
import com.pellenia.base.Constant;
import com.pellenia.bean.ChilliTask;
import com.pellenia.bean.UserInfo;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.controller.TaskManager;
import com.pellenia.task.ChilliTaskTask;
import com.pellenia.ui.component.LoadingCtroller;
import com.pellenia.ui.component.LoadingDialog;
import com.pellenia.util.ToastUtil;

import java.util.ArrayList;

public class Fragment_PickingPepper extends BaseFragment implements TaskListener {

	/**
	 * User data read from the fragment arguments in onCreate; it is passed to the profile and
	 * binding screens, and its ismodifyaccounts is checked.
	 */
	private UserInfo mUserInfo;

	private MyHandler<Fragment_PickingPepper> mHandler;

	private ArrayList<ChilliTask> mChilliTasks;

	private ExpandableListView mTaskList;

	private PickPepperAdapter mListAdapter;

	private LoadingCtroller loadingCtroller;

	private LoadingDialog loading;

	/**
	 * Stores userInfo under the "userInfo" key, which onCreate reads back; creating the fragment
	 * without this factory leaves getArguments() null, so onCreate throws NullPointerException.
	 */
	public static final Fragment_PickingPepper newInstance(UserInfo userInfo) {
		Fragment_PickingPepper fragment = new Fragment_PickingPepper();
		Bundle bundle = new Bundle(1);
		bundle.putSerializable("userInfo", userInfo);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new MyHandler<Fragment_PickingPepper>(this);
		mUserInfo = (UserInfo) getArguments().getSerializable("userInfo");

		if (mChilliTasks == null) {
			mChilliTasks = new ArrayList<ChilliTask>();
		}
		// Request id 0 marks the initial fetch; its result is handled in handleMessage under
		// GET_CHILLI_TASK.
		getChilliTask();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pick_pepper, null);
		initView(view);
		return view;
	}

	/**
	 * @Title: initView
	 * @Description: Initialization View of Picking Pepper feature
	 */
	private void initView(View view) {
		mTaskList = (ExpandableListView) view
				.findViewById(R.id.pick_pepper_expandablelist);
		loadingCtroller = (LoadingCtroller) view
				.findViewById(R.id.pick_loading_controller);
	}

	/**
	 * @Title: analysTask
	 * @Description: Binds the task list to the adapter and expands all groups
	 */
	private void analysTask() {
		mListAdapter = new PickPepperAdapter(getActivity(), this, mChilliTasks);
		mTaskList.setAdapter(mListAdapter);

		// Expands every group so all tasks show at once; getGroupCount is read after setAdapter so
		// it reflects the new data.
		for (int i = 0; i < mListAdapter.getGroupCount(); i++) {
			mTaskList.expandGroup(i);
		}
	}

	/**
	 * 获取chilli task
	 */
	private void getChilliTask() {
		ChilliTaskTask task = new ChilliTaskTask(this, 0);
		task.type = Constant.UserInfo.GET_CHILLI_TASK;
		TaskManager.getInstance().addCommand(task);
	}

	/**
	 * 同步chilli task
	 */
	public void syncChilliTask(String chilliType) {
		// Request id 1 and SYNC_CHILII_TASK mark a reward claim; the chilliType passed in travels
		// as task.param.
		ChilliTaskTask task = new ChilliTaskTask(this, 1);
		task.type = Constant.UserInfo.SYNC_CHILII_TASK;
		task.param = chilliType;
		TaskManager.getInstance().addCommand(task);

		// A new dialog is created for each claim; handleMessage dismisses the latest one after the
		// sync result, whether it succeeded or failed.
		loading = new LoadingDialog(getActivity());
		// 领取中...
		loading.setContent(R.string.usercenter_gongzi_receiving);
		loading.show();
	}

	/**
	 * 任务button按钮事件
	 */
	private void syncTaskEvent(String chilliType) {

		// chilliType must be a decimal string, or Integer.parseInt throws NumberFormatException.
		// Codes 1 to 5 and 10001 to 10004 are handled; any other value does nothing.
		int type = Integer.parseInt(chilliType);
		switch (type) {
		case 1:
			// Code 1 claims directly, always with type "00001" rather than the event string.
			syncChilliTask("00001");
			break;
		case 2:
			gotoMainActivty();
			break;
		case 3:
			gotoMainActivty();
			break;
		case 4:
			gotoMainActivty();
			break;
		case 5:
			gotoMainActivty();
			break;
		// Request codes 10001 to 10003 equal their case values, so onActivityResult can recognise
		// the screens opened here.
		case 10001:
			Intent changeIntent = new Intent(getActivity(),
					ChangeHeadActivity.class);
			changeIntent.putExtra("from_usercenter", true);
			startActivityForResult(changeIntent, 10001);
			break;
		case 10002:
			Intent nameIntent = new Intent(getActivity(),
					UserInfoActivity.class);
			nameIntent.putExtra(Constant.USER_INFO_INTENT, mUserInfo);
			startActivityForResult(nameIntent, 10002);
			break;
		case 10003:
			// An ismodifyaccounts of 0 opens BindActivity and any other value opens
			// BindPhoneActivity; both use request code 10003.
			if (mUserInfo.ismodifyaccounts == 0) {
				Intent bindIntent = new Intent(getActivity(),
						BindActivity.class);
				bindIntent.putExtra(Constant.USER_INFO_INTENT, mUserInfo);
				startActivityForResult(bindIntent, 10003);
			} else {
				Intent bindIntent = new Intent(getActivity(),
						BindPhoneActivity.class);
				bindIntent.putExtra(Constant.USER_INFO_INTENT, mUserInfo);
				startActivityForResult(bindIntent, 10003);
			}
			break;
		case 10004:
			gotoMainActivty();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from any of these three screens closes the host activity, whatever the
		// resultCode was.
		if (requestCode == 10001
				|| requestCode == 10002
				|| requestCode == 10003) {
			getActivity().finish();
		}
	}

	/**
	 * @Title: showTips
	 * @Description: Pop-up messages
	 */
	private void showTips(int string) {
		ToastUtil.getInstance().makeText(getActivity(),
				getResources().getString(string), Toast.LENGTH_LONG, 0);
	}

	/**
	 * 任务跳转事件
	 */
	private void gotoMainActivty() {
		Intent homeIntent = new Intent(getActivity(), MainActivity2.class);
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity2 in the task to the top and
		// finishes the activities above it.
		homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(homeIntent);
	}

	/**
	 * Click listener for a task button: with isObtain true the event string is sent straight as a
	 * sync claim; otherwise syncTaskEvent treats it as an event code.
	 */
	public class onTaskBtnClick implements View.OnClickListener {

		private boolean isObtain = false;
		private String mEvent = "";

		public onTaskBtnClick(boolean isObtain, String event) {
			this.isObtain = isObtain;
			this.mEvent = event;
		}

		@Override
		public void onClick(View v) {
			if (isObtain) {
				syncChilliTask(mEvent);
			} else {
				syncTaskEvent(mEvent);
			}
		}
	}

	@Override
	void handleMessage(BaseFragment fragment, Message msg) {
		super.handleMessage(fragment, msg);
		Task task = (Task) msg.obj;
		if (task.type == Constant.UserInfo.GET_CHILLI_TASK) {
			if (task.isSuccess) {
				// Each successful fetch appends to the list and builds a fresh adapter; mTaskList
				// and loadingCtroller come from initView.
				mChilliTasks.addAll((ArrayList<ChilliTask>) task.resData);
				analysTask();
				loadingCtroller.success();
			} else {
				loadingCtroller.fail();
			}
		} else if (task.type == Constant.UserInfo.SYNC_CHILII_TASK) {
			if (task.isSuccess) {
				// A successful claim's result replaces the old contents of the same list object
				// before the adapter is notified.
				if (mChilliTasks.size() > 0) {
					mChilliTasks.clear();
				}
				mChilliTasks.addAll((ArrayList<ChilliTask>) task.resData);
				mListAdapter.notifyDataSetChanged();
				loadingCtroller.success();
			} else {
				loadingCtroller.fail();
				// 领取失败
				showTips(R.string.usercenter_gongzi_fail);
			}
			if (loading != null) {
				loading.dismiss();
			}
		}
	}

	@Override
	public void onTaskResult(Task task) {
		// Wraps the task so handleMessage receives it through mHandler; msg.what stays 0, and
		// dispatch goes by task.type instead.
		Message msg = new Message();
		msg.obj = task;
		mHandler.sendMessage(msg);
	}
}
