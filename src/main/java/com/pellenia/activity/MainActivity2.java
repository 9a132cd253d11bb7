/*
 * Home screen: builds a bottom tab bar and a paging view with one fragment per column, taken from
 * a "columns" extra or from BootApp. The pager adapter asks each column for its data the first
 * time its page becomes primary. Results come back through onTaskCallback, mHandler and
 * handleMessage, which finds the fragment by the task's arg1 position. Broadcasts for package
 * changes, network changes and user info refresh the live fragments. The activity also routes push
 * intents to other screens, drives the client update download through UploadService, and exits on
 * a double Back press, optionally clearing the cache first.
 */
package com.pellenia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pellenia.R;
import com.pellenia.base.Constant;
import com.pellenia.bean.Catalog;
import com.pellenia.bean.Category;
import com.pellenia.bean.ColumnObject;
import com.pellenia.bean.ContentInfo;
import com.pellenia.bean.GamePackage;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskManager;
import com.pellenia.download.DownloadFileUtil;
import com.pellenia.download.DownloadManager;
import com.pellenia.service.UploadService;
import com.pellenia.task.CategoryTask;
import com.pellenia.task.UserinfoTask;
import com.pellenia.ui.component.FragmentPagerAdapter;
import com.pellenia.ui.component.NavTabBottomBar;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.ui.component.TransformViewPager;
import com.pellenia.ui.fragment.BaseFragment;
import com.pellenia.ui.fragment.Fragment_DisplayStyle00;
import com.pellenia.ui.fragment.Fragment_DisplayStyle20;
import com.pellenia.ui.fragment.Fragment_DisplayStyle30;
import com.pellenia.ui.fragment.Fragment_DisplayStyle40;
import com.pellenia.ui.fragment.Fragment_DisplayStyle50;
import com.pellenia.ui.fragment.Fragment_DisplayStyle_Profile2;
import com.pellenia.util.AppUpdateUtil;
import com.pellenia.util.CommonUtils;
import com.pellenia.util.FileUtil;
import com.pellenia.util.SharedPreferencesMgr;
import com.pellenia.util.ToastUtil;
import com.seldenia.layou.BootApp;
import com.seldenia.layou.base.Setting;

import java.io.File;
import java.util.ArrayList;

/**
 * 首页展示
 */
public class MainActivity2 extends BaseColumnActivity {
	private String TAG = MainActivity2.class.getSimpleName();

	private NavTabBottomBar mNavTabBottomBar;
	/**
	 * Fragments in column order: index i is tab i, pager page i, and mColumns entry i. The two
	 * lists must therefore keep the same length and order.
	 */
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

	private TitleBar mTitleBar;
	private ProgressDialog mProgressDialog;
	public static MainActivity2 instance = null;

	// Fragment管理
	private TransformViewPager mViewPager;
	/**
	 * Created at the start of init(), before any page can queue a task, because onTaskCallback and
	 * the cache-clearing thread both post to it.
	 */
	private BaseFragmentActivity.MyHandler<MainActivity2> mHandler;
	/**
	 * Kept for setPrimaryItem, which reads the column at a page position. It is also read by
	 * onNewIntent, which passes it on as the "columns" extra of the relaunch.
	 */
	private ArrayList<ColumnObject> mColumns;
	private AlertDialog dialog_upload;
	private AlertDialog dialog_mobilenet;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		super.onCreate(savedInstanceState);
		// Static handle to the most recently created instance. Each onCreate overwrites it.
		instance = this;
		init();
		// init() has already put this action into the filter given to registerStateReceiver, so
		// the broadcast goes out only after that registration.
		Intent mobileupload = new Intent("app_local_update");
		sendBroadcast(mobileupload);
		// StrictMode only exists from API 9, so the check keeps older platforms away from the
		// class. permitAll lifts all thread-policy checks on the main thread.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// 移动数据网络下提示流量费用
		if(BootApp.NETWORK_TYPE != 7&&BootApp.NETWORK_TYPE != 0
				&&BootApp.NETWORK_TYPE != 6){
			tipsDialog();
		}

	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Relaunches a fresh MainActivity and hands over the current column list, so init() can
		// rebuild the tabs without loading them again.
		if (intent.getBooleanExtra("from_clear_cache", false)) {
			// finish() follows startActivity, so the new instance replaces this one rather than
			// sitting above it.
			Intent intent1 = new Intent(this,MainActivity2.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent1.putExtra("from_clear_cache", true);
			intent1.putExtra("columns", mColumns);
			startActivity(intent1);
			finish();
		}else if(intent.getBooleanExtra("ClientUpdateFormService", false)){
			doUpdate();
		}
		// Push routing: categoryType 30 opens GameBoxActivity and 1 opens ContentActivity. Any
		// other value opens nothing.
		if(intent.getBooleanExtra("formService", false)){
			if(intent.getIntExtra("categoryType", 0)==30){
				Intent intent1 = new Intent(this,GameBoxActivity.class);
				intent1.putExtra("formService", intent.getBooleanExtra("formService", false));//获取推送标识
				intent1.putExtra("GameCategory", intent.getSerializableExtra("GameCategory"));
				intent1.putExtra("IsGameBox", intent.getBooleanExtra("IsGameBox", false));
				startActivity(intent1);
			}else if(intent.getIntExtra("categoryType", 0)==1){
				Intent intent1 = new Intent(this,ContentActivity.class);
				intent1.putExtra("formService", intent.getBooleanExtra("formService", false));
				// With categoryType 1 the intent must carry a Catalog under "catalog", whose
				// nodeid is passed on as contentCode.
				intent1.putExtra("contentCode", ((Catalog) intent.getSerializableExtra("catalog")).nodeid);
				startActivity(intent1);
			}
		}
	}

	/**
	 * Order matters here. The handler exists before any tab can request data, and the column list
	 * is fixed before setupColumnsFragments indexes it. The receivers are registered before
	 * onCreate sends app_local_update. The launch intent's update and push flags are handled last,
	 * once the tabs exist.
	 */
	private void init() {
		mHandler = new BaseFragmentActivity.MyHandler<MainActivity2>(this);
		mTitleBar = (TitleBar) findViewById(R.id.main_title_bar);
		mTitleBar.bindActivity(this);
		mTitleBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int iId = v.getId();
				if (iId == R.id.title_back_layout) {

				} else if (iId == R.id.title_main_btn_search) {
					Intent intent = new Intent(MainActivity2.this, SearchActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.sliding_right_in, R.anim.sliding_fixed_out);
				}
			}
		});
		// 配置首页模块
		mColumns = getIntent().hasExtra("columns") ? (ArrayList<ColumnObject>) getIntent().getSerializableExtra("columns")
				: BootApp.getInstance().getColumnObject(getResources().getStringArray(R.array.column_names));
		// A relaunch from onNewIntent supplies "columns". Otherwise BootApp builds the list from
		// the column_names string array.
		setupColumnsFragments(mColumns);

		// Of these actions, onReceiver below acts itself only on network_changed and
		// update_userinfo. The rest are left to super.onReceiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("state_download_added");
		filter.addAction("state_download_finished");
		filter.addAction("app_local_update");
		filter.addAction("app_service_update");
		filter.addAction(Constant.TITLE_UPDATE_ACTION);
		filter.addAction(Constant.SYSNEWS_UPDATE_ACTION);
		filter.addAction("com.seldenia.bgy.network_changed");
		filter.addAction("update_userinfo");
		registerStateReceiver(filter);

		// Kept apart from the filter above, because an IntentFilter with a data scheme matches
		// only intents that carry matching data. Merging them would drop the plain action
		// broadcasts.
		IntentFilter appfilter = new IntentFilter();
		appfilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		appfilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package added and removed broadcasts carry a package: URI, so the filter matches only
		// with this scheme.
		appfilter.addDataScheme("package");
		registerAppStateReceiver(appfilter);
		// The launch intent's update flag starts doUpdate, just as onNewIntent does for later
		// intents.
		if(getIntent().getBooleanExtra("ClientUpdateFormService", false)){
			doUpdate();
		}
		// Routes the launch intent itself when it came from the push service.
		if(getIntent().getBooleanExtra("formService", false)){
			if(getIntent().getIntExtra("categoryType", 0)==30){
				Intent intent1 = new Intent(this,GameBoxActivity.class);
				intent1.putExtra("formService", getIntent().getBooleanExtra("formService", false));//获取推送标识
				intent1.putExtra("GameCategory", getIntent().getSerializableExtra("GameCategory"));
				intent1.putExtra("IsGameBox", getIntent().getBooleanExtra("IsGameBox", false));
				startActivity(intent1);
			}else if(getIntent().getIntExtra("categoryType", 0)==1){				
				Intent intent1 = new Intent(this,ContentActivity.class);
				intent1.putExtra("formService", getIntent().getBooleanExtra("formService", false));
				intent1.putExtra("contentCode", ((Catalog) getIntent().getSerializableExtra("catalog")).nodeid);
				startActivity(intent1);
			}
		}
	}

	private void getUserInfo() {
		UserinfoTask task = new UserinfoTask(this, UserinfoTask.TYPE_GET_USERINFO);
		task.type = Constant.Login.GET_USERINFO;
		TaskManager.getInstance().addCommand(task);
	}

	@SuppressWarnings("unchecked")
	private void setupColumnsFragments(ArrayList<ColumnObject> columns) {
		final DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		mNavTabBottomBar = (NavTabBottomBar) findViewById(R.id.main_navtab);
		mNavTabBottomBar.IsScroll(false);
		for (int i = 0; i < columns.size(); i++) {
			ColumnObject column = columns.get(i);
			mNavTabBottomBar.addNavChildText(column.columnName, 0, column.columnIconResId);
			// Running total of tab label lengths, e.g. "Home" then "Games" gives 9.
			mNavTabBottomBar.totalLength+=column.columnName.length();
			BaseFragment fragment = null;
			switch (column.columnType) {
			case 1:	
				if(column.columnId.equals(CategoryTask.CHANNEL10011)){
					fragment = new Fragment_DisplayStyle00();
				}else if(column.columnId.equals(CategoryTask.CHANNEL10012)){			
					fragment = new Fragment_DisplayStyle20();
				}else if(column.columnId.equals("100121") || column.columnId.equals("10016")){						
					fragment = new Fragment_DisplayStyle50();
				}else if(column.columnId.equals(CategoryTask.CHANNEL10013)){				
					fragment = new Fragment_DisplayStyle20();
				}else if(column.columnId.equals(CategoryTask.CHANNEL10014)){				
					fragment = new Fragment_DisplayStyle30();
				}else if(column.columnId.equals(CategoryTask.CHANNEL10015)){
					fragment = new Fragment_DisplayStyle40();
				}
				// Type 1 fragments get the column's payload as a Category, while the profile
				// fragment below gets the whole ColumnObject.
				fragment.setTag((Category) column.column);
				break;
			case 2:
				fragment.setTag((ContentInfo) column.column);
				break;
			case 3:
				if(column.columnId.equals("profile"))
					fragment = new Fragment_DisplayStyle_Profile2();
				fragment.setTag(column);
				break;
			default:
				break;
			}
			// arg1 records the page index i, the same index setPrimaryItem later stores in the
			// task for this page.
			fragment.setArg1(i);
			mFragments.add(fragment);
		}

		final int width = displayMetrics.widthPixels;
		// Both callbacks only move the pager. The pager's onPageSelected then calls setSelected on
		// the bar, which keeps tab and page in step.
		mNavTabBottomBar.setOnNavTabSelectedListener(new NavTabBottomBar.OnNavTabBarSelectedListener() {

			@Override
			public void onTabSelected(int position) {
				mViewPager.setCurrentItem(position);
			}

			@Override
			public void onTabSelected(int present, int position) {
				mViewPager.setCurrentItem(position);
			}
		});

		View containerView = findViewById(R.id.container);
		// Called on every pre-draw pass, because the listener is never removed. Returning true
		// lets each draw go ahead.
		containerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				mNavTabBottomBar.finishAdd(width, 0);
				return true;
			}
		});

		mViewPager = (TransformViewPager) findViewById(R.id.main_viewpager);
		// With no columns, no adapter or page listener is set and the pager stays empty.
		if (mFragments.size() > 0) {
			// An offscreen limit equal to the page count keeps every fragment alive. Swiping away
			// then never tears a page down, and its net-init state is kept.
			mViewPager.setOffscreenPageLimit(mFragments.size());
			mViewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
			mViewPager.setOnPageChangeListener(mOnPageChangeListener);
		}
	}

	/**
	 * Scroll offsets are ignored. onPageSelected syncs the tab bar, and onPageScrollStateChanged
	 * resumes or stops the fragments on either side of a swipe.
	 */
	private TransformViewPager.OnPageChangeListener mOnPageChangeListener = new TransformViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			Log.i(TAG, "scrollState:" + state);
			// Acts only when the scroll state reaches 0. It resumes the page now shown and stops
			// the page it left, if that differs. mLastPageIndex starts at 0, which matches the
			// pager's first page.
			if (state == 0) {
				int curItem = mViewPager.getCurrentItem();
				BaseFragment fragment = (BaseFragment) mFragments.get(mViewPager.getCurrentItem());
				if (fragment.getNetInitState() == 2)
					fragment.onFrameResume();
				if (curItem != mLastPageIndex) {//判断是否滑动在不同的页面
					BaseFragment preFragment = (BaseFragment) mFragments.get(mLastPageIndex);
					if (preFragment.getNetInitState() == 2)
						preFragment.onFrameStop();
				}
				mLastPageIndex = curItem;
			}
		}

		@Override
		public void onPageSelected(int position) {
			mNavTabBottomBar.setSelected(position,false);
		}
	};

	private int mLastPageIndex = 0;

	/**
	 * Serves the fragments built in setupColumnsFragments instead of creating them on demand, so
	 * getItem(i) always returns the same instance for page i.
	 */
	public class PagerAdapter extends FragmentPagerAdapter {

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			BaseFragment fragment = (BaseFragment) mFragments.get(position);

			// setPrimaryItem runs many times per page. Moving the state from 0 to 1 before the
			// request means each fragment asks for its data at most once. Only columnType 1 issues
			// a request; other types stay at state 1 without one.
			if (fragment.getNetInitState() == 0) {
				fragment.setNetInitState(1);

				// mColumns and mFragments share one order, so position picks the column behind
				// this page.
				ColumnObject column = mColumns.get(position);
				switch (column.columnType) {
				case 1:
					// The refresh flag is kept per column id.
					boolean needRefresh = SharedPreferencesMgr.getNeedRefreshByNode(MainActivity2.this, column.columnId);
					// 首页栏目
					Task task = getCategory(Constant.Category.FRAGMENT_CATEGORY, column.columnId, needRefresh);
					// The column id is used twice: once for getCategory's key and once as the
					// "categoryid" request parameter.
					task.params.put("categoryid", column.columnId);
					task.arg1 = position;
					task.execu();

					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	protected void handleMessage(BaseFragmentActivity activity, Message msg) {
		// -1 comes only from the cache-clearing thread in onKeyDown. Every other message carries a
		// Task.
		if (msg.what == -1) {
			if (mProgressDialog != null)
				mProgressDialog.dismiss();
			finish();
		} else {
			// Only the listed catalog, category and collection types reach a fragment. A result of
			// any other type changes nothing on screen.
			Task task = (Task) msg.obj;
			if (task.type == Constant.Login.GET_USERINFO) {
				boolean isSuccess = task.isSuccess;
			} else if (task.type == Constant.Column.FRAGMENT_CATALOG 
					|| task.type == Constant.Column.FRAGMENT_CATALOG_MORE 
					|| task.type == Constant.Category.FRAGMENT_CATEGORY_BANNER
					|| task.type == Constant.Column.FRAGMENT_CATALOG_AD 
					|| task.type == Constant.Column.FRAGMENT_CATALOG_AD_RELOAD
					|| task.type == Constant.Column.FRAGMENT_CATALOG_RECOMMAND
					|| task.type == Constant.Column.SECOND_FRAGMENT_CATALOG
					|| task.type == Constant.Column.SECOND_FRAGMENT_CATALOG_MORE
					|| task.type == Constant.Column.GAME_BOX_CATALOG 
					|| task.type == Constant.Category.FRAGMENT_CATEGORY
					|| task.type == Constant.Category.FRAGMENT_CATEGORY_AJAX
					|| task.type == Constant.Category.SECOND_FRAGMENT_CATEGORY
					|| task.type == Constant.Category.SECOND_FRAGMENT_CATEGORY_AJAX
					|| task.type == Constant.Category.FRAGMENT_CATEGORY_TOPIC5
					|| task.type == Constant.Category.FRAGMENT_CATEGORY_TOPIC6			
					|| task.type == Constant.Category.FRAGMENT_CATEGORY_FEATURED
					|| task.type == Constant.Category.FRAGMENT_CATEGORY_CATEGORY
					|| task.type == Constant.Category.FRAGMENT_CATEGORY_TOPLIST
					|| task.type == Constant.MyGame.COLLECTION
					) {

				// task.arg1 must hold the pager position set in setPrimaryItem, because it indexes
				// mFragments directly.
				BaseFragment fragment = (BaseFragment) mFragments.get(task.arg1);
				// The first request of a page goes out as FRAGMENT_CATEGORY: hand it on as the type its fragment handles.
				if (task.type == Constant.Category.FRAGMENT_CATEGORY)
					task.type = fragment instanceof Fragment_DisplayStyle00 ? Constant.Category.FRAGMENT_CATEGORY_FEATURED
							: fragment instanceof Fragment_DisplayStyle40 ? Constant.Category.FRAGMENT_CATEGORY_CATEGORY
							: fragment instanceof Fragment_DisplayStyle50 ? Constant.Category.FRAGMENT_CATEGORY_TOPLIST : task.type;
				Log.i(TAG, "Fragment:"+fragment);
				// For example, a FRAGMENT_CATEGORY result with arg1 0 whose fragment is
				// Fragment_DisplayStyle00 arrives as FRAGMENT_CATEGORY_FEATURED. A Style20 or
				// Style30 page receives FRAGMENT_CATEGORY unchanged.
				fragment.onDataCallback(task);
			}
		}
	}

	@Override
	protected void onTaskCallback(Task task) {
		// Passes the task to mHandler, so handleMessage processes it rather than the thread that
		// called back.
		Message msg = new Message();
		msg.obj = task;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The size check keeps the pager's current index inside mFragments.
		if (mViewPager != null && mFragments.size() > mViewPager.getCurrentItem()) {
			BaseFragment fragment = (BaseFragment) mFragments.get(mViewPager.getCurrentItem());
			if (fragment.getNetInitState() == 2)
				fragment.onFrameResume();
		}
	}

	@Override
	public void onReceiver(Context mContext, Intent intent) {
		// The base class handles every action first, and the checks below add to what it does.
		super.onReceiver(mContext, intent);
		final String action = intent.getAction();
		if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			// getDataString returns the full URI, in the form "package:<name>", and it is passed
			// on unchanged.
			final String packageName = intent.getDataString();

			// Reloads the visible page so its install states reflect the change.
			if (mViewPager != null && mFragments.size() > mViewPager.getCurrentItem()) {
				BaseFragment fragment = (BaseFragment) mFragments.get(mViewPager.getCurrentItem());
				if (fragment.getNetInitState() == 2)
					fragment.onFrameResume();
			}

			if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
				AppUpdateUtil.onPackageAdded(packageName);
			}
		}
		if ("com.seldenia.bgy.network_changed".equals(action)) {
			if (BootApp.NETWORK_TYPE != 7) {
				if (mViewPager != null && mFragments.size() > mViewPager.getCurrentItem()) {
					BaseFragment fragment = (BaseFragment) mFragments.get(mViewPager.getCurrentItem());
					if (fragment.getNetInitState() == 2)
						fragment.onNetChanged();
				}
			}
		} else if ("update_userinfo".equals(action)) {
			// The profile page hears of the user whichever page shows: the pager keeps it alive and a page switch does not redraw it.
			for (Fragment fragment : mFragments) {
				if (fragment instanceof Fragment_DisplayStyle_Profile2 && fragment.getView() != null) {
					((Fragment_DisplayStyle_Profile2) fragment).onUserInfoLoaded(BootApp.CUR_LOGIN_USERINFO, true);
				}
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			// The first Back press shows a toast and records the time. A second press within 2000
			// ms exits. For example, a first press at 10000 ms and a second at 11500 ms exits, but
			// a second at 12500 ms only toasts again. Since exitTime starts at 0, the first press
			// always toasts.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				ToastUtil.getInstance().makeText(getApplicationContext(), getString(R.string.text_exit_again),
						Toast.LENGTH_LONG, 0);
				exitTime = System.currentTimeMillis();
			} else {
				boolean isCleanCache = SharedPreferencesMgr.getSystemSetting(getApplicationContext(),
						Setting.SETTING_CLEAN_CACHE);
				if (isCleanCache) {
					// The last argument makes the dialog non-cancelable, so the user cannot close
					// it while the cache folder is being deleted. Only message -1 dismisses it.
					mProgressDialog = ProgressDialog.show(this, null, getString(R.string.text_exit_clearing_cache),
							false, false);

					// Cache deletion runs off the main thread. Message -1 then closes the dialog
					// and finishes the activity through handleMessage.
					new Thread() {
						@Override
						public void run() {
							FileUtil.getInstance().deleteFile(Constant.getCacheRootPath());
							mHandler.sendEmptyMessage(-1);
						}
					}.start();
				} else {
					// Without cache cleaning, the activity finishes at once and
					// BootApp.onTerminate is called directly.
					finish();
					BootApp.getInstance().onTerminate();
				}
			}

		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	private long exitTime = 0;
	/**
	 * Filled lazily by doUpdate from BootApp.LATEST_CLIENT_INFO. uploadDialog reads its appSize,
	 * versionDesc and isDownload, and is reached only after doUpdate has found it non-null.
	 */
	private GamePackage clientInfo = null;
	/**
	 * store image content offset left:off 0 top:off 1
	 */
	private static int[] downLocationOnScreen = new int[2];

	public View getWebView() {
		return new WebView(this);
	}

	/**
	 * Copies the two stored offsets into the caller's array, which must have room for at least two
	 * ints.
	 */
	public static void getDownLocationOnScreen(int[] location) {
		location[0] = downLocationOnScreen[0];
		location[1] = downLocationOnScreen[1];
	}

	// 弹出客户端更新下载提示框
	private void uploadDialog() {
		dialog_upload = new AlertDialog.Builder(this).create();
		dialog_upload.setCanceledOnTouchOutside(false);
		dialog_upload.setView(new EditText(this));

		// The content view is replaced after show(), so this custom layout takes the place of the
		// builder's view.
		dialog_upload.show();
		Window window = dialog_upload.getWindow();
		window.setContentView(R.layout.alert_dialog_confirm);
		TextView text_size = (TextView) window.findViewById(R.id.dialog_size);
		// appSize is shown exactly as stored, appended to the size label text.
		text_size.setText(getString(R.string.dialog_app_file_size) + clientInfo.appSize);

		TextView text_content = (TextView) window.findViewById(R.id.dialog_content);
		text_content.setText(clientInfo.versionDesc);
		Button button_ok = (Button) window.findViewById(R.id.dialog_button_confirm);
		button_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog_upload.dismiss();
				// Without an SD path nothing is downloaded, and the user gets a toast instead.
				if (FileUtil.getInstance().getSDPath() == null) {
					ToastUtil.getInstance().makeText(MainActivity2.this, getString(R.string.text_update_nosd),
							Toast.LENGTH_LONG, 1);
				} else {
					clientInfo.isDownload = true;
					Log.d("Upload", "isDownload=" + clientInfo.isDownload);
					if (clientInfo.isDownload) {
						Intent it = new Intent(MainActivity2.this, UploadService.class);
						startService(it);
						// Starting the service keeps it alive after unbinding. Binding gives the
						// binder whose start() call is made in onServiceConnected.
						bindService(it, conn, BIND_AUTO_CREATE);
					}
				}
			}
		});
		Button button_cancel = (Button) window.findViewById(R.id.dialog_button_cancel);
		button_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog_upload.cancel();
				dialog_upload.dismiss();
			}
		});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Download tasks are always stopped here. UploadService is stopped only if the binder
		// reports it cancelled; otherwise the started service keeps running after the activity is
		// gone.
		DownloadManager.getInstance(getBaseContext()).stopAllTask();
		if (isBinded) {
			unbindService(conn);
		}
		if(binder != null){
			if(binder.isCanceled()){
				Intent it = new Intent(this,UploadService.class);
				stopService(it);
			}
		}
		LaYouService.clearAllNotification();
	}

	/**
	 * Set true only when onServiceConnected fires, not when bindService is called. It is cleared
	 * by doUpdate before rebinding and by a disconnect.
	 */
	private boolean isBinded = false;
	/**
	 * Kept after unbinding, so onDestroy can still ask the last connection's binder whether it was
	 * cancelled.
	 */
	private UploadService.DownloadBinder binder;

	/**
	 * clientInfo falls back to BootApp.LATEST_CLIENT_INFO. If both are null, nothing happens.
	 */
	private void doUpdate() {
		if(clientInfo == null){
			clientInfo = BootApp.LATEST_CLIENT_INFO;
		}
		if(clientInfo!=null){
			// Dropping any earlier connection first means at most one binding is held. The next
			// bind, from here or from the dialog, then calls binder.start again.
			if (isBinded) {
				unbindService(conn);
				isBinded = false;
			}
			// The file name carries the version code, e.g. versioncode 12 gives a name ending in
			// "_v12.apk".
			String filePath = CommonUtils.setCachePath(this, "/" + Constant.BASE_FOLDER + "-download/") + Constant.BASE_FOLDER 
					+ "_v"+clientInfo.versioncode+ ".apk";
			if (CommonUtils.checkFileExists(filePath)) {
				File localFile = new File(filePath);
				// Compared with appSize run through getUrlFileSize, so a null appSize counts as 0.
				long localFileSize = DownloadFileUtil.getFileAvailaleSize(localFile);
				long urlFileSize = getUrlFileSize(clientInfo.appSize);

				// When the local size equals the advertised size, the service is started straight
				// away with no prompt. Any other size deletes the local file and asks the user
				// again.
				if (localFileSize == urlFileSize) {
					Intent it = new Intent(this, UploadService.class);
					startService(it);
					bindService(it, conn, BIND_AUTO_CREATE);
				} else {
					localFile.getAbsoluteFile().delete();
					uploadDialog();
				}
			} else {
				uploadDialog();
			}
		}
	}
	/**
	 * null yields 0. A non-numeric string makes new Long throw NumberFormatException, so appSize
	 * must be a plain digit string in the same unit as the local file size, e.g. "1048576" gives
	 * 1048576.
	 */
	public static long getUrlFileSize(String appSize) {
		long filesize = 0;
		if (appSize != null) {
			filesize = new Long(appSize);
		}
		return filesize;
	}
	/**
	 * Every successful connection calls binder.start(), so whichever path binds starts the
	 * download as soon as the binding is up. That is either the size-match path in doUpdate or the
	 * dialog's confirm button. The cast requires the service to return an
	 * UploadService.DownloadBinder.
	 */
	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clearing the flag keeps doUpdate and onDestroy from unbinding a connection that is
			// gone.
			isBinded = false;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (UploadService.DownloadBinder) service;
			isBinded = true;
			binder.start();
		}
	};
	/**
	 * Mobile-data warning shown from onCreate. It reuses the update dialog layout, hides its size
	 * line and relabels the title and the confirm button.
	 */
	private void tipsDialog() {
		dialog_mobilenet = new AlertDialog.Builder(this).create();
		dialog_mobilenet.setCanceledOnTouchOutside(false);
		// The dialog cannot be dismissed from outside. Continue only closes it, while the cancel
		// button also finishes the activity.
		dialog_mobilenet.setCancelable(false);
		dialog_mobilenet.setView(new EditText(this));
		dialog_mobilenet.show();
		Window window = dialog_mobilenet.getWindow();
		window.setContentView(R.layout.alert_dialog_confirm);
		TextView text_title = (TextView) window.findViewById(R.id.text_title);
		text_title.setText("Note");
		TextView text_size = (TextView) window.findViewById(R.id.dialog_size);
		text_size.setVisibility(View.GONE);
		TextView text_content = (TextView) window.findViewById(R.id.dialog_content);
		text_content.setText("您目前正在使用2G/3G数据访问网络，可能会产生较高的流量费用，是否继续？");
		Button button_ok = (Button) window.findViewById(R.id.dialog_button_confirm);
		button_ok.setText("Continue");
		button_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog_mobilenet.cancel();
				dialog_mobilenet.dismiss();
			}
		});
		Button button_cancel = (Button) window.findViewById(R.id.dialog_button_cancel);
		button_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog_mobilenet.cancel();
				finish();
			}
		});

	}
}
