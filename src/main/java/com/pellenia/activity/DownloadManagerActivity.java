/*
 * Screen with two swipeable pages, in-progress downloads and finished downloads, that can also
 * start, queue, pause or resume the download of one app named in the launching URI.
 * processExtraData takes a content code from the URI and, for one project value, requests its
 * details. The result comes back through onTaskCallback, mHandler and handleMessage to
 * initAppState, which either offers to install an existing APK, toggles an existing task with
 * downloadStateControl, or fetches a download URL on a worker thread. Download-state and package
 * broadcasts arrive in onReceiver and refresh both pages. The empty view and launcher badge always
 * follow DownloadManager's task count.
 */
package com.pellenia.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.DownloadURLAnalysis;
import com.pellenia.base.Constant;
import com.pellenia.bean.Category;
import com.pellenia.bean.ContentInfo;
import com.pellenia.bean.DownloadURL;
import com.pellenia.controller.Task;
import com.pellenia.download.DownloadManager;
import com.pellenia.download.DownloadNotificationManager;
import com.pellenia.download.DownloadProgressListener;
import com.pellenia.download.DownloadTask;
import com.pellenia.exception.NetWorkException;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.pellenia.task.ContentDetailViewTask;
import com.pellenia.ui.component.FragmentPagerAdapter;
import com.pellenia.ui.component.NavTabBar;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.ui.component.TransformViewPager;
import com.pellenia.ui.fragment.BaseFragment;
import com.pellenia.ui.fragment.Fragment_Downloaded;
import com.pellenia.ui.fragment.Fragment_Downloading;
import com.pellenia.util.CommonUtils;
import com.pellenia.util.ToastUtil;
import com.seldenia.layou.util.BadgeUtil;
import com.seldenia.logger.Logg;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;

public class DownloadManagerActivity extends BaseColumnActivity
{
	private static final String TAG = DownloadManagerActivity.class.toString();
	private TitleBar mTitleBar;
	private NavTabBar mNavTabBar;
	private TransformViewPager mViewPager;
	private ArrayList<Fragment> mFragments;
	private TextView mNoDataTipTextView;
	private View mNoDataView;

	private ContentInfo mContentInfo;
	/**
	 * True only from onCreate until the first onResume, so that first resume skips the list
	 * refresh that init has just done.
	 */
	private boolean create = false;
	private DownloadNotificationManager dnm = null;
	private Resources mResources;
	/**
	 * Bound to every task started or resumed from this screen in initAppState and downloadApp; all
	 * of its callbacks have empty bodies.
	 */
	private DownloadProgressListener mDownloadProgressListener = new DownloadProgressListener()
	{
		@Override
		public void updateState(DownloadTask task)
		{
		}

		@Override
		public void onProgress(int downloadSize, int contentSize, String name, int state)
		{
		};

		@Override
		public void onSpeed(String id, String strSpeed)
		{
		}

		@Override
		public void onError(String id, int result, String errMessage) {
		}
	};

	/**
	 * Set by initAppState to the trimmed name-plus-version file name of the app last handled.
	 */
	private String mDownloadFileName;
	/**
	 * Carries task results from onTaskCallback to handleMessage on the thread that created this
	 * activity.
	 */
	private BaseFragmentActivity.MyHandler<DownloadManagerActivity> mHandler;

	/**
	 * Created with the activity on the main thread. What 100 carries a new DownloadTask from the
	 * worker thread in downloadApp, and what 101 signals that the URL request failed.
	 */
	private Handler mDownloadAppHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == 100)
			{
				DownloadTask downTask = (DownloadTask) msg.obj;
				downloadStateControl(downTask);// 只需要传入DownloadTask就可以
			} else if (msg.what == 101)
			{
				ToastUtil.getInstance().makeText(DownloadManagerActivity.this, getString(R.string.download_request_tips), 1, 0);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Logg.i(TAG, "onCreate(Bundle savedInstanceState)");
		setContentView(R.layout.activity_download_manager);
		super.onCreate(savedInstanceState);
		mHandler = new BaseFragmentActivity.MyHandler<DownloadManagerActivity>(this);
		mResources = getResources();
		// init must run before processExtraData, which reads mTitleBar and can start a request
		// whose result touches the views.
		init();
		create = true;
		processExtraData(getIntent());
	}

	/**
	 * 初始化参数
	 */
	private void init()
	{
		mTitleBar = (TitleBar) this.findViewById(R.id.download_title_bar);
		mTitleBar.bindActivity(this);
		mNavTabBar = (NavTabBar) this.findViewById(R.id.download_navtab);

		// 设置栏目及分隔线
		mNavTabBar.addNavChildText(getString(R.string.text_download_task), R.drawable.component_navtab_divider2);
		// totalLength is summed by hand from each label's character count right after that label
		// is added.
		mNavTabBar.totalLength += getString(R.string.text_download_task).length();
		mNavTabBar.addNavChildText(getString(R.string.text_download_history), 0);
		mNavTabBar.totalLength += getString(R.string.text_download_history).length();

		mNavTabBar.setOnNavTabSelectedListener(new NavTabBar.OnNavTabBarSelectedListener()
		{
			@Override
			public void onTabSelected(int i)
			{
				mViewPager.setCurrentItem(i);
			}
		});
		// 生成Fragment
		mFragments = new ArrayList<Fragment>();
		// Page indexes are fixed: 0 is downloading and 1 is downloaded.
		// refreshDownloadingListView, onDownFinish and onReceiver cast mFragments entries by these
		// positions.
		BaseFragment f0 = new Fragment_Downloading();
		f0.setArg1(0);
		BaseFragment f1 = new Fragment_Downloaded();
		f1.setArg1(1);

		mFragments.add(f0);
		mFragments.add(f1);

		// 初始化ViewPager
		mViewPager = (TransformViewPager) findViewById(R.id.download_viewpager);
		// The limit equals the page count (2), so both fragments stay alive and can be updated
		// directly from this activity.
		mViewPager.setOffscreenPageLimit(mFragments.size());
		mViewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
		mViewPager.setOnPageChangeListener(mOnPageChangeListener);

		// 注册下载状态广播
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("state_download_added");
		iFilter.addAction("state_download_finished");
		// These custom actions reach onReceiver, which refreshes both pages through onDownFinish.
		registerStateReceiver(iFilter);

		// 注册安装与卸载广播
		IntentFilter iAppFilter = new IntentFilter();
		iAppFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		iAppFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: data URI, so the filter only matches them when this
		// scheme is added.
		iAppFilter.addDataScheme("package");
		registerAppStateReceiver(iAppFilter);

		// 无数据状态
		mNoDataView = findViewById(R.id.to_guess);
		mNoDataTipTextView = (TextView) mNoDataView.findViewById(R.id.to_guess_tip);

		// The same count drives the empty view here and the launcher badge below.
		long dnum = DownloadManager.getInstance(getApplicationContext()).getDownCount();
		if (dnum == 0)
		{
			showNoDataView();
		}
		BadgeUtil.setDownloadCount(getApplicationContext(), (int) dnum);

	}

	/**
	 * 显示无数据页面
	 */
	public void showNoDataView()
	{
		mNoDataTipTextView.setText(mResources.getString(R.string.text_no_download));
		mNoDataView.setVisibility(View.VISIBLE);
	}

	/**
	 * 实现OnTaskCallback接口
	 */
	@Override
	protected void onTaskCallback(Task task)
	{
		// Posting through mHandler moves handling onto the handler's thread, whatever thread
		// delivers the callback.
		Message msg = new Message();
		msg.obj = task;
		mHandler.sendMessage(msg);
	}

	/***
	 * 实现FragmentActivity抽象函数
	 * 
	 * @param currentActivity
	 * @param msg
	 */
	@Override
	void handleMessage(BaseFragmentActivity currentActivity, Message msg)
	{
		Task task = (Task) msg.obj;

		// Only content-detail results are used; a null result is ignored and leaves mContentInfo
		// unchanged.
		if (task.type == Constant.Category.CONTENT_DETAIL_VIEW)
		{
			ContentInfo ci = (ContentInfo) task.resData;

			if (ci != null)
			{
				mContentInfo = ci;
				initAppState(mContentInfo);
			}
		}
	}

	private void initAppState(ContentInfo contentInfo)
	{
		// Name and version are trimmed and joined with no separator, for example "Chess" and "1.2"
		// give "Chess1.2". The same string names the APK file and forms the task id.
		final String downFileName = contentInfo.contentName.trim() + contentInfo.version.trim();// 组织下载文件名称:自定义个文件名
		this.mDownloadFileName = downFileName;
		// Order of checks: installed with the same version name only shows a toast; installed with
		// another version fetches a new URL; not installed but the APK is already on disk offers
		// installation; otherwise an existing task is toggled, or a new download is fetched.
		if (CommonUtils.isInstallApp(DownloadManagerActivity.this, contentInfo.packageName))
		{
			if (CommonUtils.isSameByVersionName(DownloadManagerActivity.this, contentInfo.packageName, contentInfo.version))
			{
				ToastUtil.getInstance().makeText(DownloadManagerActivity.this, "This game has been exist", 1, 0);
			} else
			{
				downloadAppFromWeb(contentInfo, downFileName);
			}
		} else if (!CommonUtils.isInstallApp(getApplicationContext(), contentInfo.packageName) && CommonUtils.checkFileExists(Constant.getDonwloadRootPath() + "/" + downFileName + ".apk")) // 已经下载好的,还未安装
		{
			showInstallDialog(downFileName);
		} else
		{
			// The id comes from file name and content code, so the same app and version find the
			// task created earlier.
			String downTaskId = DownloadTask.getTaskId(downFileName, contentInfo.contentCode);
			DownloadTask downTask = DownloadManager.getInstance(getApplicationContext()).getTaskById(downTaskId);

			if (downTask != null)
			{
				// The task is bound to this screen's listener again before its state is changed.
				downTask.bindUiCallback(mDownloadProgressListener);// 必须重新绑定

				downloadStateControl(downTask);// 只需要传入DownloadTask就可以
			} else
			{
				downloadAppFromWeb(contentInfo, downFileName);
			}
		}
	}

	/**
	 * 显示安装对话框
	 * 
	 * @param downFileName
	 */
	private void showInstallDialog(final String downFileName)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(DownloadManagerActivity.this);
		// The positive button installs from download root + "/" + file name + ".apk". Outside
		// touches do not close the dialog.
		builder.setTitle(getString(R.string.text_prompt)).setMessage("Whether to install the application").setPositiveButton(getString(R.string.text_confirm), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				CommonUtils.installApp(DownloadManagerActivity.this, Constant.getDonwloadRootPath() + "/" + downFileName + ".apk");
			}
		}).setNegativeButton(getString(R.string.text_cancel), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		}).show().setCanceledOnTouchOutside(false);
	}

	/**
	 * 应用下载状态管理
	 * 
	 * @param downTask
	 */
	private void downloadStateControl(DownloadTask downTask)
	{
		// The notification manager is looked up on first use and kept in the field.
		if (dnm == null)
			dnm = DownloadNotificationManager.getInstance(this);

		// Each call moves the task one step. READY goes to the waiting queue when the manager says
		// a slot is not free, otherwise it is added and notified. WAITING resumes only when a slot
		// is free. STARTED is paused. PAUSE behaves like READY but wakes the existing thread. Any
		// other state changes nothing but still refreshes the lists.
		if (downTask.getDownloadState() == DownloadTask.DOWNLOAD_STATE_READY) // 表示没有下过
		{
			if (DownloadManager.getInstance(this).isNeedWaiting())
			{
				downTask.setDownloadState(DownloadTask.DOWNLOAD_STATE_WAITING);
				DownloadManager.getInstance(this.getApplicationContext()).waitingTask(downTask);
			} else
			{
				DownloadManager.getInstance(this.getApplicationContext()).addTask(downTask);

				dnm.addNotification(downTask.getId());
			}
		} else if (downTask.getDownloadState() == DownloadTask.DOWNLOAD_STATE_WAITING) // 等待状态
		{
			if (!DownloadManager.getInstance(this).isNeedWaiting())
			{
				downTask.notifyDownloadThread();

				dnm.addNotification(downTask.getId());
			}

		} else if (downTask.getDownloadState() == DownloadTask.DOWNLOAD_STATE_STARTED)
		{
			downTask.pauseDownloadThread();

			dnm.addNotification(downTask.getId());
		} else if (downTask.getDownloadState() == DownloadTask.DOWNLOAD_STATE_PAUSE)
		{
			if (DownloadManager.getInstance(this).isNeedWaiting())
			{
				downTask.setDownloadState(DownloadTask.DOWNLOAD_STATE_WAITING);
				DownloadManager.getInstance(this.getApplicationContext()).waitingTask(downTask);
			} else
			{
				downTask.notifyDownloadThread();

				dnm.addNotification(downTask.getId());
			}

		}
		// Runs after every branch, so lists, empty view and badge reflect the new state.
		refreshDownloadingListView();
	}

	/**
	 * Works like onDownFinish with an empty task id, but leaves notifications untouched.
	 */
	private void refreshDownloadingListView()
	{

		long dnum = DownloadManager.getInstance(getApplicationContext()).getDownCount();
		if (dnum == 0)
		{
			showNoDataView();
		} else
		{
			mNoDataView.setVisibility(View.GONE);
			((Fragment_Downloading) mFragments.get(0)).onDownFinish("");// 更新正在下载
			((Fragment_Downloaded) mFragments.get(1)).onDownFinish("");// 更新已经下载
		}

		BadgeUtil.setDownloadCount(getApplicationContext(), (int) dnum);
	}

	/**
	 * 异步下载调用
	 * 
	 * @param tempContentInfo
	 *            要下载的应用信息
	 * @param downFileName
	 *            下载文件名称
	 */
	private void downloadAppFromWeb(final ContentInfo tempContentInfo, final String downFileName)
	{
		// The network request runs off the main thread. On success downloadApp posts message 100
		// itself, so only a false result posts 101.
		new Thread(new Runnable()
		{
			public void run()
			{

				if (!downloadApp(tempContentInfo, downFileName))
				{
					Message msg = new Message();
					msg.what = 101;
					mDownloadAppHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 同步下载调用
	 * 
	 * @param tempContentInfo
	 *            要下载的应用信息
	 * @param downFileName
	 *            下载文件名称
	 */
	private synchronized boolean downloadApp(final ContentInfo tempContentInfo, final String downFileName)
	{
		// 获取下载地址
		HttpData httpData = null;
		// The method is synchronized on the activity, so overlapping requests run one after
		// another. Any caught exception leaves httpData null and leads to the failure branch.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("contentCode", tempContentInfo.contentCode);
		try
		{
			httpData = HttpDataService.httpGetReq("GetdownloadURLTask", "/tpf/i/getdownloadURL.action", params);
		} catch (ClientProtocolException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (NetWorkException e)
		{
			e.printStackTrace();
		}
		if (httpData != null && httpData.getByteArray() != null)
		{
			Logg.d("GetdownloadURLTask", new String(httpData.getByteArray()));
			DownloadURLAnalysis downloadURLAnalysis = new DownloadURLAnalysis();
			Analysis.parser(downloadURLAnalysis, httpData.getByteArray());
			// The string "0" in the header's result code marks success. An empty URL falls through
			// to return false with no toast here.
			if ("0".equals(downloadURLAnalysis.header.operResultCode))
			{
				DownloadURL url = downloadURLAnalysis.downloadURL;
				if (!TextUtils.isEmpty(url.downloadURL))
				{
					// The decoded URL is stored on the content info before it is serialized into
					// the JSON catalog, so both the catalog and the task carry the decoded form.
					tempContentInfo.setDownloadURL(URLDecoder.decode(url.downloadURL));
					String jsonCatalog = Category.createJSONContentInfo(tempContentInfo);
					DownloadTask newDownloadTask = new DownloadTask(getApplicationContext(), downFileName, tempContentInfo.contentCode, tempContentInfo.downloadURL, ".apk", jsonCatalog,
							tempContentInfo.packageName, 1, null);
					// The server's session ID becomes the task's transaction ID.
					newDownloadTask.setTransactionID(downloadURLAnalysis.downloadURL.sessionID);
					newDownloadTask.bindUiCallback(mDownloadProgressListener);

					Message msg = new Message();
					msg.obj = newDownloadTask;
					msg.what = 100;
					mDownloadAppHandler.sendMessage(msg);

					return true;
				}
			} else
			{
				ToastUtil.getInstance().makeText(DownloadManagerActivity.this, getString(R.string.download_request_tips), 1, 0);
			}
		} else
		{

			ToastUtil.getInstance().makeText(DownloadManagerActivity.this, getString(R.string.download_request_tips), 1, 0);
		}
		return false;
	}

	/* 下载完成回调 */
	public void onDownFinish(final String taskid)
	{
		// Called from onReceiver and onResume with an empty id. The notification for taskid is
		// cleared only when at least one task remains.
		long dnum = DownloadManager.getInstance(getApplicationContext()).getDownCount();
		if (dnum == 0)
		{
			showNoDataView();
		} else
		{
			mNoDataView.setVisibility(View.GONE);
			((Fragment_Downloading) mFragments.get(0)).onDownFinish(taskid);// 更新正在下载

			((Fragment_Downloaded) mFragments.get(1)).onDownFinish(taskid);// 更新已经下载

			// 清除下载通知
			DownloadNotificationManager dnm = DownloadNotificationManager.getInstance(DownloadManagerActivity.this);
			// This local dnm is a separate variable from the field of the same name.
			dnm.cleanNotification(taskid);
		}

		BadgeUtil.setDownloadCount(getApplicationContext(), (int) dnum);

	}

	@Override
	public void onReceiver(Context context, Intent intent)
	{
		super.onReceiver(context, intent);
		String action = intent.getAction();
		if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action))
		{
			// A package install or removal refreshes only the downloaded page, through
			// onFrameResume.
			if (mViewPager != null && mFragments.size() > 1)
			{
				BaseFragment f1 = (BaseFragment) mFragments.get(1);
				f1.onFrameResume();
			}
		} else if ("state_download_added".equals(action) || "state_download_finished".equals(action))
		{
			onDownFinish("");
		}
	}

	/**
	 * 初始化Fragment
	 * 
	 * @param fm
	 */
	public class PagerAdapter extends FragmentPagerAdapter
	{
		/**
		 * Serves the prebuilt fragments from mFragments, so the adapter never creates its own.
		 */
		public PagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		public Fragment getItem(int position)
		{
			return mFragments.get(position);
		}

		public int getCount()
		{
			return mFragments.size();
		}
	}

	/**
	 * 页卡滑动状态监听
	 * */
	private TransformViewPager.OnPageChangeListener mOnPageChangeListener = new TransformViewPager.OnPageChangeListener()
	{
		public void onPageScrollStateChanged(int state)
		{

		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{

		}

		public void onPageSelected(int position)
		{
			// Swiping updates the tab bar. Tab taps go the other way, through setCurrentItem in
			// init.
			mNavTabBar.setSelected(position, false);

		}
	};

	@Override
	public void onResume()
	{
		super.onResume();

		// Every resume except the first refreshes the lists, which catches changes made while this
		// screen was hidden.
		if (!create)
		{
			onDownFinish("");// 更新列表
		}

		if (create)
			create = false;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// With the offset at 0, width equals the screen width in pixels.
		int moveoffsetx = 0;
		Log.i("DownloadManagerActivity", "Constant.getProject():" + Constant.getProject());

		final int width = dm.widthPixels - moveoffsetx;
		// 延迟完成导航栏布局
		new Handler()
		{
			public void handleMessage(Message msg)
			{
				mNavTabBar.finishAdd(width, R.drawable.transparent);
			}
		}.sendEmptyMessageDelayed(0, 200);
	}

	/**
	 * 收到新的Intent时重新处理外部导入的数据
	 */
	@Override
	protected void onNewIntent(Intent newIntent)
	{
		Logg.i(TAG, "onNewIntent(Intent intent)");
		super.onNewIntent(newIntent);
		processExtraData(newIntent);
	}

	/**
	 * 处理外部传进来的数据
	 * 
	 * @param intent
	 */
	private void processExtraData(Intent intent)
	{
		Logg.i(TAG, "-----------processExtraData-------");
		// setIntent makes later getIntent calls return the newest intent.
		setIntent(intent);
		if (intent != null)
		{
			Uri uri = intent.getData();
			if (null != uri)
			{
				String path = uri.toString();
				Logg.i(TAG, "Path:" + path);
				// The id is the text after the last '=': "x?id=42" gives "42". With no '='
				// lastIndexOf returns -1, so the whole string is used.
				String contentID = path.substring(path.lastIndexOf("=") + 1, path.length());
				Logg.i(TAG, "ContentID:" + contentID);
				// Only for this one project value is the URI acted on; for any other value it is
				// logged and ignored.
				if (Constant.getProject().equals("GS_Claro_Colombia_hosting"))
				{
					getContentInfo(contentID);
					if (null != mTitleBar)
					{
						Logg.i(TAG, "null != mTitleBar");
						mTitleBar.setToMainActivity();
					}
				}
			}
		}
		Logg.i(TAG, "-----------processExtraData-------");
	}

	/**
	 * 获取ContentInfo
	 * 
	 * @param contentCode
	 */
	private void getContentInfo(String contentCode)
	{
		// An empty code only shows a toast. Otherwise an asynchronous detail request starts, and
		// its result returns through onTaskCallback.
		if (TextUtils.isEmpty(contentCode))
		{
			ToastUtil.getInstance().makeText(this, "The game is not exist", 1, 0);
		} else
		{
			ContentDetailViewTask contentDetailViewTask = new ContentDetailViewTask(DownloadManagerActivity.this);
			contentDetailViewTask.params.put("contentCode", contentCode);
			contentDetailViewTask.type = Constant.Category.CONTENT_DETAIL_VIEW;
			contentDetailViewTask.execu();
		}
	}
}
