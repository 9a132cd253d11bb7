/*
 * Shows the detail page for one downloadable app item: a header with icon, size, download count
 * and a build-specific price label, a tab bar over a pager of detail, optional gift and comment
 * fragments, favorite and share buttons, and a download button whose action depends on install
 * state, a finished APK on disk or a DownloadManager task. Network requests are tasks created with
 * this activity as listener; onTaskResult queues each result on mHandler and handleMessage
 * dispatches it by task type, usually to the fragment whose index is in task.arg1. Each page's
 * data is requested the first time it becomes the pager's primary item. Download callbacks are
 * posted through mHandler to update the shared ViewHolder and the notification manager.
 */
package com.pellenia.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellenia.R;
import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.DownloadURLAnalysis;
import com.pellenia.base.Constant;
import com.pellenia.bean.Category;
import com.pellenia.bean.ContentInfo;
import com.pellenia.bean.DownloadURL;
import com.pellenia.bean.GiftInfo;
import com.pellenia.bean.UserInfo;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.download.DownloadManager;
import com.pellenia.download.DownloadNotificationManager;
import com.pellenia.download.DownloadProgressListener;
import com.pellenia.download.DownloadTask;
import com.pellenia.download.DownloadTask.Download;
import com.pellenia.download.DownloadUtil;
import com.pellenia.exception.NetWorkException;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.pellenia.task.CommentQueryTask;
import com.pellenia.task.ContentDetailViewTask;
import com.pellenia.task.DeleteTagsTask;
import com.pellenia.task.FavoriteTask;
import com.pellenia.task.GetGiftListTask;
import com.pellenia.ui.component.FragmentStatePagerAdapter;
import com.pellenia.ui.component.NavTabBar;
import com.pellenia.ui.component.NavTabBar.OnNavTabBarSelectedListener;
import com.pellenia.ui.component.RecycingBitmapDisplayer;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.ui.component.TitleBar.NetWorkChangeListener;
import com.pellenia.ui.component.TransformViewPager;
import com.pellenia.ui.component.TransformViewPager.OnPageChangeListener;
import com.pellenia.ui.fragment.BaseFragment;
import com.pellenia.ui.fragment.ContentCommentFragment;
import com.pellenia.ui.fragment.ContentDetailFragment;
import com.pellenia.ui.fragment.ContentGiftFragment;
import com.pellenia.util.CommonUtils;
import com.pellenia.util.SharedPreferencesMgr;
import com.pellenia.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.seldenia.layou.BootApp;
import com.seldenia.logger.Logg;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

/**
 * Implements TaskListener so each request task built with this as listener reports back through
 * onTaskResult.
 */
public class ContentActivity extends BaseFragmentActivity implements
		TaskListener {

	/**
	 * Set to this in onCreate; click listeners and download code use it to reach the activity or
	 * its application context.
	 */
	private Context mContext;
	/**
	 * Item on display: the intent extra, or a stub holding only contentCode, later replaced by the
	 * detail response in handleMessage. Price, download and request code all read it.
	 */
	ContentInfo mContentInfo;

	/**
	 * Pages in tab order as built by setupFragments; an index here equals a tab position and the
	 * task.arg1 value that routes results back.
	 */
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	private NavTabBar mNavTabBar;

	/**
	 * Tab descriptors built in init; categoryID picks the fragment type in setupFragments.
	 */
	private ArrayList<Category> mChannels;

	private TransformViewPager mViewPager;

	/**
	 * Queue through which task results and download callbacks are handled; created in init.
	 */
	private MyHandler<ContentActivity> mHandler;

	/**
	 * Item code from the "contentCode" extra, used only when no full ContentInfo was passed.
	 */
	private String mContentCode;

	/** 当前登录用户信息 */
	private UserInfo mUserInfo;

	/** 图片显示配置 */
	private DisplayImageOptions mOptions;

	/** 图片加载监听器 */
	private AnimateFirstDisplayListener mAnimateFirstDisplayListener;

	/** 背景图加载监听器 */
	private BackgroundDisplayListener mBackgroundDisplayListener;

	private TextView contentVipPrice;

	/**
	 * Serves mFragments to the pager and triggers first-time loading in setPrimaryItem.
	 */
	PagerAdapter pagerAdapter;
	TitleBar mTitleBar;

	/**
	 * Holds the download-button views and price label that initAppState, downloadStateControl and
	 * the progress callbacks all update.
	 */
	private ViewHolder mViewHoldr;
	private TextView contentinfoPrice;
	private LinearLayout contentinfoAlreadyvip;
	private LinearLayout contentinfoJoinvip;
	private Button btnJoinVip;
	private TextView tvJoinVip;
	private ImageButton shareButton;
	/**
	 * Last non-null detail response; it stays null until the first detail request returns data, so
	 * share and collect do nothing before then. Favorite results flip its isFavorited flag.
	 */
	ContentInfo content;
	int width;
	/**
	 * Download task for this item, looked up or created in initAppState and read by
	 * updateProgressAndState.
	 */
	DownloadTask downTask = null;// 当前的下载任务
	/**
	 * Request code passed to startActivityForResult in shareText and matched in onActivityResult.
	 */
	private final int SHARE_CODE_REQUEST = 1000;
	/**
	 * True when started with the "formService" extra; back navigation then may open StartActivity
	 * first.
	 */
	private boolean isformService = false;// 标识是否从service中跳转
	/**
	 * Notification manager, obtained lazily the first time downloadStateControl or
	 * updateProgressAndState needs it.
	 */
	DownloadNotificationManager dnm = null;
	/**
	 * APK base name derived in initAppState; the file lives at the download root plus "/" plus
	 * this name plus ".apk".
	 */
	String downFileName;
	/**
	 * Index of the visible page, kept in step by tab clicks, page selection and setPrimaryItem so
	 * a network change reloads the right page.
	 */
	private int mCurrentItem = 0;
	private boolean mIsFromNotification = false;

	/**
	 * Builds image options and listeners, runs init to read the intent and build the page, then
	 * registers for the download state actions and for package add and remove broadcasts handled
	 * in onReceiver.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_content);
		mContext = this;
		super.onCreate(savedInstanceState);

		mUserInfo = BootApp.CUR_LOGIN_USERINFO;

		// A sample size of 4 decodes images at a quarter of width and height, so a 400x400 icon
		// becomes 100x100, one sixteenth of the pixels.
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// max ratio
		options.inSampleSize = 4;

		// RGB_565 uses 2 bytes per pixel with no alpha; images are cached on disk but not in
		// memory, and the view is cleared before each load so a stale image never shows.
		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_loading_def)
				.showImageForEmptyUri(R.drawable.ic_loading_def)
				.bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(options)
				.cacheInMemory(false).cacheOnDisc(true)
				.resetViewBeforeLoading(true)
				.displayer(new RecycingBitmapDisplayer()).build();

		mAnimateFirstDisplayListener = new AnimateFirstDisplayListener();
		mBackgroundDisplayListener = new BackgroundDisplayListener();

		init();

		IntentFilter filter = new IntentFilter();

		// Custom actions announcing when a download is added or finished.
		filter.addAction("state_download_added");
		filter.addAction("state_download_finished");
		registerStateReceiver(filter);

		IntentFilter appfilter = new IntentFilter();
		appfilter.addAction("android.intent.action.PACKAGE_ADDED");
		appfilter.addAction("android.intent.action.PACKAGE_REMOVED");
		// Package broadcasts carry a package: data URI, so without this scheme the filter would
		// match none of them.
		appfilter.addDataScheme("package");

		registerAppStateReceiver(appfilter);
	}

	/**
	 * Last percentage sent to the notification handler; updateProgressAndState sends only when the
	 * new value is at least one above it.
	 */
	int lastRate = 0;

	/**
	 * 初始化方法，从上个页面传递的数据中获得contentInfo信息
	 */
	private void init() {
		// The formService and fromNotification flags only change back navigation; contentInfo or
		// contentCode identify the item.
		isformService = getIntent().getBooleanExtra("formService", false);
		mIsFromNotification = getIntent().getBooleanExtra("fromNotification",
				false);
		mContentInfo = (ContentInfo) getIntent().getSerializableExtra(
				"contentInfo");
		mContentCode = (String) getIntent().getSerializableExtra("contentCode");

		// Without the "contentInfo" extra the page starts from the code alone; the detail request
		// of the first tab fills in the rest.
		if (mContentInfo == null) {
			mContentInfo = new ContentInfo();
			mContentInfo.contentCode = mContentCode;
		}
		shareButton = (ImageButton) findViewById(R.id.bottom_share);
		contentVipPrice = (TextView) findViewById(R.id.contentinfo_vip_price);
		// The VIP price is drawn struck through and starts hidden.
		contentVipPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		contentVipPrice.setVisibility(View.GONE);
		mTitleBar = (TitleBar) findViewById(R.id.main_title_bar);
		mTitleBar.bindActivity(this);
		mTitleBar.setDisplayName(mContentInfo.contentName);
		mTitleBar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back from the title bar: when opened from a service and
				// CommonUtils.getLauncherState reports false, StartActivity is started before
				// finishing; otherwise the page just finishes.
				if (v.getId() == R.id.title_back_layout) {
					if (isformService) {
						if (CommonUtils.getLauncherState(mContext)) {
							finish();
						} else {
							Intent intent = new Intent(mContext,
									StartActivity.class);
							mContext.startActivity(intent);
							finish();
						}
					} else {
						finish();
					}

				} else if (v.getId() == R.id.title_btn_search) {
					Intent intent = new Intent(mContext, SearchActivity.class);
					startActivity(intent);
				}
			}
		});
		mTitleBar.setNetWorkChangeListener(new NetWorkChangeListener() {

			@Override
			public void change() {
				// The null check covers a change reported before setupFragments, later in init,
				// has built the tabs; afterwards the visible page's request is sent again.
				if (mNavTabBar != null) {
					updatePagerAdapter(mCurrentItem);
				}
			}
		});

		if (mIsFromNotification) {
			// When opened from a notification, the title bar is told to lead to the main screen.
			mTitleBar.setToMainActivity();
		}

		contentinfoPrice = (TextView) findViewById(R.id.contentinfo_price);
		// Preset to the free text but hidden; nothing else in this class shows it.
		contentinfoPrice.setText(R.string.text_free);
		contentinfoPrice.setVisibility(View.GONE);
		contentinfoAlreadyvip = (LinearLayout) findViewById(R.id.contentinfo_alreadyvip);
		contentinfoJoinvip = (LinearLayout) findViewById(R.id.contentinfo_joinvip);
		btnJoinVip = (Button) findViewById(R.id.btn_join_vip);
		btnJoinVip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The web view opens only when BootApp.isJoinVip() is true, with SUB_TYPE set to
				// SUB_VIP and form_login set to true.
				if (BootApp.isJoinVip()) {
					Intent intent = new Intent(ContentActivity.this,
							BaseWebViewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("SUB_TYPE", BaseWebViewActivity.SUB_VIP);
					bundle.putBoolean("form_login", true);
					intent.putExtras(bundle);
					startActivity(intent);
				}

			}
		});

		// Must run after btnJoinVip and both VIP layouts are found, because onUserInfoLoaded
		// changes their visibility.
		onUserInfoLoaded(mUserInfo, false);
		mViewHoldr = new ViewHolder();
		mViewHoldr.downContainer = (RelativeLayout) findViewById(R.id.downContainer);
		mViewHoldr.downDefaultBtnLayout = (RelativeLayout) findViewById(R.id.download_default_layout);
		mViewHoldr.downProgressLayout = (RelativeLayout) findViewById(R.id.download_progress_layout);
		mViewHoldr.downloadDefaultTextView = (TextView) findViewById(R.id.download_default_text);
		mViewHoldr.downloadDefault1TextView = (LinearLayout) findViewById(R.id.download_default1_text);
		mViewHoldr.downloadProgressTextView = (TextView) findViewById(R.id.download_progress_text);
		mViewHoldr.progressView = (ProgressBar) findViewById(R.id.download_progress);// 进度条
		// The price label depends on the project build; this branch covers two builds and applies
		// only when no user id is stored. detailCashPirce is assigned only inside these branches
		// and stays null for any other build.
		if (("GS_Market_Mobilink_hosting"
				.equals(Constant.getProject()) || "GS_Market_Cmpak_hosting"
				.equals(Constant.getProject()))
				&& TextUtils.isEmpty(BootApp.getCurUserId())) {

			mViewHoldr.detailCashPirce = (TextView) findViewById(R.id.detail_cash_pirce);

			// sdkAppFlag
			// : 1-表示SDK应用（付费应用）0-表示非SDK应用（免费应用）
			// shellAppFlag
			// : 1-表示壳应用（付费应用）0-表示非壳应用（免费应用）
			int dispayType = displayCashPrice(mContentInfo.sdkAppFlag,
					mContentInfo.shellAppFlag);

			String resultPrice = "";
			if (0 == dispayType) {
				resultPrice = getString(R.string.price_show_free);
			} else if (1 == dispayType) {
				String tempVipCashPrice;
				// A blank VIP price, or "Free" in any letter case, is shown as 0.
				if (TextUtils.isEmpty(mContentInfo.vipCashPrice.trim())
						|| "Free"
								.equalsIgnoreCase(mContentInfo.vipCashPrice)) {
					tempVipCashPrice = "0";
				} else {
					tempVipCashPrice = mContentInfo.vipCashPrice.trim();
				}

				resultPrice = mContentInfo.sellCashPrice.trim() + "(VIP:"
						+ tempVipCashPrice + ")";
			} else if (2 == dispayType) {
				resultPrice = getString(R.string.price_show_pay_to_use);
			}
			mViewHoldr.detailCashPirce.setVisibility(View.VISIBLE);
			mViewHoldr.detailCashPirce.setText(resultPrice);

		} else if ("GS_MTN_SouthAfrica_hosting".equals(Constant
				.getProject())
				|| ("GS_MTN_Nigeria_hosting".equals(Constant
						.getProject()) && !"Free"
						.equalsIgnoreCase(mContentInfo.sellCashPrice))) {
			mViewHoldr.detailCashPirce = (TextView) findViewById(R.id.detail_cash_pirce);
			mViewHoldr.detailCashPirce.setVisibility(View.VISIBLE);
			mViewHoldr.detailCashPirce
					.setText(getString(R.string.price_show_pay_to_use));
		} else if ("GS_Claro_Colombia_hosting"
				.equals(Constant.getProject())
				|| "GS_Globe_Philippines_hosting".equals(Constant
						.getProject())) {

			mViewHoldr.detailCashPirce = (TextView) findViewById(R.id.detail_cash_pirce);

			// sdkAppFlag
			// : 1-表示SDK应用（付费应用）0-表示非SDK应用（免费应用）
			// shellAppFlag
			// : 1-表示壳应用（付费应用）0-表示非壳应用（免费应用）
			int dispayType = displayCashPrice(mContentInfo.sdkAppFlag,
					mContentInfo.shellAppFlag);

			// Only shell apps (type 1) show pay-to-use; types 0 and 2 hide the label.
			if (1 == dispayType) {
				mViewHoldr.detailCashPirce.setVisibility(View.VISIBLE);
				mViewHoldr.detailCashPirce
						.setText(getString(R.string.price_show_pay_to_use));
			} else {
				mViewHoldr.detailCashPirce.setVisibility(View.GONE);
			}
		} else if ("GS_Telcel_Mexico_hosting".equals(Constant
				.getProject())) {

			mViewHoldr.detailCashPirce = (TextView) findViewById(R.id.detail_cash_pirce);

			// sdkAppFlag
			// : 1-表示SDK应用（付费应用）0-表示非SDK应用（免费应用）
			// shellAppFlag
			// : 1-表示壳应用（付费应用）0-表示非壳应用（免费应用）
			int dispayType = displayCashPrice(mContentInfo.sdkAppFlag,
					mContentInfo.shellAppFlag);

			// Login state is read again so the VIP check sees the current user.
			mUserInfo = BootApp.CUR_LOGIN_USERINFO;

			// Shell apps read free-for-VIP to VIP users and pay-to-use to others; any other type
			// reads free.
			if (1 == dispayType) {
				if (mUserInfo != null && mUserInfo.isVip()) {
					mViewHoldr.detailCashPirce.setVisibility(View.VISIBLE);
					mViewHoldr.detailCashPirce
							.setText(getString(R.string.price_show_free_for_vip));
				} else {
					mViewHoldr.detailCashPirce.setVisibility(View.VISIBLE);
					mViewHoldr.detailCashPirce
							.setText(getString(R.string.price_show_pay_to_use));
				}

			} else {
				mViewHoldr.detailCashPirce.setVisibility(View.VISIBLE);
				mViewHoldr.detailCashPirce
						.setText(getString(R.string.price_show_free));
			}
		} else if ("GS_Mobilis_NorthAfrica_hosting".equals(Constant
				.getProject())) {
			mViewHoldr.detailCashPirce = (TextView) findViewById(R.id.detail_cash_pirce);

			// sdkAppFlag
			// : 1-表示SDK应用（付费应用）0-表示非SDK应用（免费应用）
			// shellAppFlag
			// : 1-表示壳应用（付费应用）0-表示非壳应用（免费应用）
			int dispayType = displayCashPrice(mContentInfo.sdkAppFlag,
					mContentInfo.shellAppFlag);

			String resultPrice = "";
			if (0 == dispayType) {
				resultPrice = getString(R.string.price_show_free);
			} else if (1 == dispayType) {
				resultPrice = mContentInfo.sellCashPrice.trim();
			} else if (2 == dispayType) {
				resultPrice = getString(R.string.price_show_free);
			}
			mViewHoldr.detailCashPirce.setVisibility(View.VISIBLE);
			mViewHoldr.detailCashPirce.setText(resultPrice);

		} else if ("Gs_Bazik_middleEast_v2_hosting".equals(Constant
				.getProject())
				|| "GS_Play_Egypt_hosting".equals(Constant.getProject())) {
			mViewHoldr.detailCashPirce = (TextView) findViewById(R.id.detail_cash_pirce);

			// sdkAppFlag
			// : 1-表示SDK应用（付费应用）0-表示非SDK应用（免费应用）
			// shellAppFlag
			// : 1-表示壳应用（付费应用）0-表示非壳应用（免费应用）
			int dispayType = displayCashPrice(mContentInfo.sdkAppFlag,
					mContentInfo.shellAppFlag);

			String resultPrice = "";
			if (0 == dispayType) {
				resultPrice = getString(R.string.price_show_free);
			} else if (1 == dispayType) {
				resultPrice = mContentInfo.sellCashPrice.trim()
						+ getString(R.string.price_vip_free);
			} else if (2 == dispayType) {
				resultPrice = getString(R.string.price_show_free);
			}
			mViewHoldr.detailCashPirce.setVisibility(View.VISIBLE);
			mViewHoldr.detailCashPirce.setText(resultPrice);

		}

		mHandler = new MyHandler<ContentActivity>(this);
		mChannels = new ArrayList<Category>();
		// Tab order is detail, then gift only when Constant.isVipEnable(), then comment: positions
		// 0/1/2 with VIP, 0/1 without. updatePagerAdapter, handleMessage and getCode rely on this
		// mapping.
		Category category = new Category();
		category.categoryName = getString(R.string.title_content_detail);
		category.categoryID = "content_detail";
		mChannels.add(category);
		
		if (Constant.isVipEnable()) {
			category = new Category();
			category.categoryName = getString(R.string.title_content_gift);
			category.categoryID = "content_gift";
			mChannels.add(category);
		}
		category = new Category();
		category.categoryName = getString(R.string.title_content_comment);
		category.categoryID = "content_comment";
		mChannels.add(category);
		setupFragments(mChannels);

		// Shows whatever fields are known now; handleMessage calls updateView again after the
		// detail response.
		updateView();
	}

	/**
	 * Returns 1 when shellAppFlag is "1", 2 when shellAppFlag is "0" and sdkAppFlag is "1", and 0
	 * otherwise, null flags included since equalsIgnoreCase(null) is false. Example: ("1","0")
	 * gives 2, ("0","1") gives 1.
	 */
	private int displayCashPrice(String sdkAppFlag, String shellAppFlag) {
		int displayType = 0;
		if ("1".equalsIgnoreCase(shellAppFlag)) {// 表示壳应用
			displayType = 1;
		} else if ("0".equalsIgnoreCase(shellAppFlag)) {
			if ("1".equalsIgnoreCase(sdkAppFlag)) {
				displayType = 2;
			} else if ("1".equalsIgnoreCase(sdkAppFlag)) {

			}
		}
		return displayType;
	}

	/**
	 * Fills the header from mContentInfo and re-derives the download button state through
	 * initAppState.
	 */
	private void updateView() {
		TextView titleView = (TextView) findViewById(R.id.list_title);
		titleView.setText(mContentInfo.contentName);

		TextView sizeView = (TextView) findViewById(R.id.list_size);
		sizeView.setText(mContentInfo.fileSize);

		TextView downCountView = (TextView) findViewById(R.id.list_down_count);
		downCountView.setText(String.format(
				getString(R.string.text_download_count1000),
				Integer.valueOf(mContentInfo.downloadCount)));

		ImageView icon = (ImageView) findViewById(R.id.list_icon);

		// The icon loads with mOptions, so it shares the stub image and the reduced decoding set
		// in onCreate.
		imageLoader.displayImage(mContentInfo.iconPath, icon, mOptions,
				mBackgroundDisplayListener);
		mTitleBar.setDisplayName(mContentInfo.contentName);

		initAppState(mContentInfo, mViewHoldr);

	}

	/**
	 * Requests the detail of the given code; the response returns through onTaskResult with type
	 * CONTENT_DETAIL_VIEW.
	 */
	private void getContentInfo(String contentCode) {
		ContentDetailViewTask task = new ContentDetailViewTask(
				ContentActivity.this);
		task.params.put("contentCode", contentCode);
		task.type = Constant.Category.CONTENT_DETAIL_VIEW;
		task.execu();
	}

	/**
	 * 设置导航条和对应的页面
	 * 
	 * @param channels
	 */
	private void setupFragments(ArrayList<Category> channels) {
		DisplayMetrics display = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(display);

		mNavTabBar = (NavTabBar) findViewById(R.id.main_navtab);
		// The tab bar and pager both start at mCurrentItem, which is 0 on first creation.
		mNavTabBar.setCurSelected(mCurrentItem);

		mNavTabBar.setOnNavTabSelectedListener(new OnNavTabBarSelectedListener() {

			@Override
			public void onTabSelected(int position) {
				mCurrentItem = position;
				mViewPager.setCurrentItem(position);

			}
		});

		for (Category category : channels) {
			// 设置引导条
			mNavTabBar
					.addNavChildText(category.categoryName,
							R.drawable.component_navtab_divider2);

			// Sums the characters of all tab names, so names of 7 and 8 characters give 15.
			mNavTabBar.totalLength = mNavTabBar.totalLength
					+ category.categoryName.length();

			// Every category passed here must carry one of the three IDs, because the fragment is
			// used right after the checks.
			BaseFragment fragment = null;
			if ("content_detail".equals(category.categoryID)) {
				fragment = new ContentDetailFragment();
				
			} else if ("content_comment"
					.equals(category.categoryID)) {
				fragment = new ContentCommentFragment();
			} else if ("content_gift"
					.equals(category.categoryID)) {
				fragment = new ContentGiftFragment();
			}

			fragment.setTag(category);
			mFragments.add(fragment);
			
		}
		
		pagerAdapter = new PagerAdapter(getSupportFragmentManager());
		mViewPager = (TransformViewPager) findViewById(R.id.main_viewpager);
		// The limit equals the page count, asking the pager to keep every page alive rather than
		// rebuilding it.
		mViewPager.setOffscreenPageLimit(mFragments.size());
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setOnPageChangeListener(mOnPageChangeListener);
		mViewPager.setCurrentItem(mCurrentItem);
		mNavTabBar.setSelected(mCurrentItem, true);
		
		int subWidth = 0;
		// subWidth is 0, so the tab bar gets the full screen width, for example 720 px on a 720 px
		// wide display.
		final int width = display.widthPixels - subWidth;

		// Created on the thread running onCreate, so finishAdd runs on that looper 200 ms after
		// the tabs are added.
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				mNavTabBar.finishAdd(width, R.drawable.transparent);
			}
		};
		handler.sendEmptyMessageDelayed(0, 200);
	}

	/**
	 * 滑动页面监听
	 */
	private OnPageChangeListener mOnPageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			mCurrentItem = position;
			mNavTabBar.setSelected(position, false);

		}
	};

	/**
	 * Maps a page index to its request, putting the index in arg1 so handleMessage can return the
	 * result to the same fragment. With VIP enabled, 1 loads gifts and 2 comments; without it, 1
	 * loads comments and 2 sends nothing.
	 */
	private void updatePagerAdapter(int position) {

		if (position == 0) {
			ContentDetailViewTask task = new ContentDetailViewTask(
					ContentActivity.this);
			task.params.put("contentCode", mContentInfo.contentCode);
			task.arg1 = position;
			task.type = Constant.Category.CONTENT_DETAIL_VIEW;
			task.execu();
		}
		if (Constant.isVipEnable()) {
			if (position == 1) {
				getGifts("1", Constant.Content.CONTENT_GIFT, position);
			}
			if (position == 2) {
				CommentQueryTask commentQueryTask = new CommentQueryTask(
						ContentActivity.this);
				commentQueryTask.type = Constant.Content.CONTENT_COMMENT;
				commentQueryTask.params.put("contentCode", mContentInfo.contentCode);
				// Paging values come from mContentInfo, so they are those of the extra or of the
				// last detail response.
				commentQueryTask.params.put("pageNo", mContentInfo.pageNo);
				commentQueryTask.params.put("pageSize", mContentInfo.pageSize);
				commentQueryTask.arg1 = position;
				commentQueryTask.execu();
			}
		} else {
			if (position == 1) {
				CommentQueryTask commentQueryTask = new CommentQueryTask(
						ContentActivity.this);
				commentQueryTask.type = Constant.Content.CONTENT_COMMENT;
				commentQueryTask.params.put("contentCode",
						mContentInfo.contentCode);
				commentQueryTask.params.put("pageNo", mContentInfo.pageNo);
				commentQueryTask.params.put("pageSize", mContentInfo.pageSize);
				commentQueryTask.arg1 = position;
				commentQueryTask.execu();
			}
		}

	}

	/**
	 * Gift list for this item: the stored token, the query type and the item code as appID; type
	 * and position pick how handleMessage routes the result.
	 */
	public void getGifts(String queryType, int type, int position) {
		GetGiftListTask task = new GetGiftListTask(ContentActivity.this);
		task.params.put("token",
				SharedPreferencesMgr.getToken(ContentActivity.this));
		task.params.put("queryType", queryType);
		task.params.put("appID", mContentInfo.contentCode);
		task.arg1 = position;
		task.type = type;
		task.execu();
	}

	/**
	 * 自定义适配器，滑动页面对应的页面显示
	 * 
	 */
	public class PagerAdapter extends FragmentStatePagerAdapter {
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

		/**
		 * Each time a page becomes primary its net state is checked; 0 means never requested, and
		 * it is set to 1 before the request so later calls for the same page do not send it again.
		 */
		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			super.setPrimaryItem(container, position, object);
			mCurrentItem = position;
			BaseFragment fragment = (BaseFragment) mFragments.get(position);
			// 页面首次显示时加载数据
			if (fragment.getNetInitState() == 0) {
				fragment.setNetInitState(1);
				Logg.e("info", "setPrimaryItem" + position);
				updatePagerAdapter(position);
			}

		}

	}

	/**
	 * Dispatches a task result by type. Any exception, such as a bad cast or an index outside
	 * mFragments, is printed and dropped so one bad result does not end the activity.
	 */
	@Override
	protected void handleMessage(BaseFragmentActivity activity, Message msg) {
		try {
			Task task = (Task) msg.obj;

			if (task.type == Constant.Category.CONTENT_DETAIL_VIEW) {
				// A non-null detail replaces mContentInfo and refreshes the header and favorite
				// icon; the fragment at arg1 gets the callback either way.
				content = (ContentInfo) task.resData;
				if (content != null) {
					mContentInfo = content;
					updateView();
					initCollect();
					content.contentCode = mContentInfo.contentCode;
				}

				BaseFragment fragment = (BaseFragment) mFragments
						.get(task.arg1);
				fragment.onDataCallback(task);
			} else if (task.type == Constant.Content.CONTENT_LOVE
					|| task.type == Constant.Content.CONTENT_COMMENT
					|| task.type == Constant.Content.CONTENT_STRATEGY
					|| task.type == Constant.Content.CONTENT_COMMENT_MORE
					|| task.type == Constant.Content.CONTENT_GIFT
					|| task.type == Constant.Content.CONTENT_RECOMMANDED_GIFT) {

				BaseFragment fragment = (BaseFragment) mFragments
						.get(task.arg1);
				fragment.onDataCallback(task);
			} else if (task.type == Constant.Content.CONTENT_FAVORITE) {// 收藏
				// Success marks the item favorited and swaps the icon; response code 3101 opens
				// PwdLoginActivity and any other failure shows a generic toast.
				if (task.isSuccess) {
					ToastUtil.getInstance().makeText(this,
							getString(R.string.text_content_collect1),
							Toast.LENGTH_LONG, 1);
					content.isFavorited = 1;
					initCollect();
				} else {
					if (task.rspCode == 3101) {
						Intent intent = new Intent(this, PwdLoginActivity.class);
						startActivity(intent);
					} else {
						ToastUtil.getInstance().makeText(this,
								getString(R.string.request_failed_tips), Toast.LENGTH_LONG,
								1);
					}

				}
			} else if (task.type == Constant.Content.CONTENT_DELETE_TAGS) {// 取消收藏
				// Success clears the favorite flag; failure shows the server's rspDesc.
				if (task.isSuccess) {
					ToastUtil.getInstance().makeText(this,
							getString(R.string.text_content_collect0),
							Toast.LENGTH_LONG, 1);
					content.isFavorited = 0;
					initCollect();
				} else {
					ToastUtil.getInstance().makeText(this, task.rspDesc,
							Toast.LENGTH_LONG, 1);
				}
			} else if (task.type == Constant.Vip.VIP_SUB_GIFT_TASK) {
				((ContentGiftFragment) mFragments.get(1)).getSuccessCallBack(task);
			} 

		} catch (Exception e) {
			e.printStackTrace();

		}
	};

	/**
	 * Does no work in the caller's context; the task is wrapped in a Message and queued on
	 * mHandler, where handleMessage processes it.
	 */
	@Override
	public void onTaskResult(Task task) {
		Message msg = new Message();

		msg.obj = task;
		mHandler.sendMessage(msg);
	}

	/**
	 * Lists activities that accept ACTION_SEND for the same MIME type shareText uses: plain text
	 * for three builds, images for the rest.
	 */
	private List<ResolveInfo> getShareApps(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND, null);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		if ("GS_MTN_Nigeria_hosting".equals(Constant.getProject())
				|| "GS_Market_Cmpak_hosting".equals(Constant
						.getProject())
				|| "GS_Market_Mobilink_hosting"
						.equals(Constant.getProject())) {
			intent.setType("text/plain");
		} else {
			intent.setType("image/*");
		}

		List<ResolveInfo> mApps = context.getPackageManager().queryIntentActivities(intent, 0);
		return mApps;
	}

	/**
	 * Opens a chooser for a send intent carrying subject and text; the result comes back in
	 * onActivityResult under SHARE_CODE_REQUEST, and any exception while building or starting it
	 * is only printed.
	 */
	public void shareText(String title, String text) {

		Intent shareIntent = null;

		try {
			// 分享的主要代码段
			shareIntent = new Intent(Intent.ACTION_SEND);
			if ("GS_MTN_Nigeria_hosting".equals(Constant
					.getProject())
					|| "GS_Market_Cmpak_hosting".equals(Constant
							.getProject())
					|| "GS_Market_Mobilink_hosting"
							.equals(Constant.getProject())) {
				shareIntent.setType("text/plain");
			} else {
				shareIntent.setType("image/*");
			}

			// title为分享时的提示框标题
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
			// 在分享 如邮件、短信等时的主题

			// text为所要分享的内容
			shareIntent.putExtra(Intent.EXTRA_TEXT, text);
			// 在分享 如邮件、短信等时添加的文本内容
			shareIntent = Intent.createChooser(shareIntent, title);
			startActivityForResult(shareIntent, SHARE_CODE_REQUEST);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds one text intent per sharing app, leaving out packages whose name contains the
	 * filtered substring. The first intent becomes the chooser's base and the rest go in
	 * EXTRA_INITIAL_INTENTS, so three eligible apps give one base plus two extras.
	 */
	private void initShareIntent(String title, String text) {

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/*");
		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(
				share, 0);
		if (!resInfo.isEmpty()) {
			List<Intent> targetedShareIntents = new ArrayList<Intent>();
			for (ResolveInfo info : resInfo) {
				Intent targeted = new Intent(Intent.ACTION_SEND);
				targeted.setType("text/*");

				ActivityInfo activityInfo = info.activityInfo;
				if (info.activityInfo.packageName.contains("facebook")) {

				} else {
					// 邮箱支持主题样式
					targeted.putExtra(Intent.EXTRA_SUBJECT, title);
					// 分享内容
					targeted.putExtra(Intent.EXTRA_TEXT, text);
					targeted.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					targeted.setPackage(activityInfo.packageName);
					targetedShareIntents.add(targeted);
				}
			}

			Intent chooserIntent = Intent.createChooser(
					targetedShareIntents.remove(0),
					getString(R.string.usercenter_share_manage));
			if (chooserIntent == null) {
				return;
			}

			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
					targetedShareIntents.toArray(new Parcelable[] {}));
			try {
				startActivity(chooserIntent);

			} catch (ActivityNotFoundException ex) {
				ToastUtil.getInstance().makeText(this,
						"Can't find share component to share",
						Toast.LENGTH_LONG, 0);

			}
		}
	}

	/**
	 * The button is disabled while sharing starts. Nothing is shared until a detail response has
	 * set content, and the message is filled with the item name and the store download URL twice.
	 */
	public void share(View v) {

		shareButton.setClickable(false);
		shareButton.setFocusable(false);
		if (this.content != null) {
			String text = getString(R.string.text_share_msg);
			String reslut = String.format(text, mContentInfo.contentName,
					Constant.GAME_STORE_DOWNLOAD_URL,
					Constant.GAME_STORE_DOWNLOAD_URL);

			shareText(getString(R.string.text_share_to), reslut);

		}
		shareButton.setClickable(true);
		shareButton.setFocusable(true);
	}

	/**
	 * Without a stored MSISDN the login page opens. Otherwise the current flag picks the request:
	 * favorited items send a delete, others send a favorite; handleMessage flips the flag on
	 * success.
	 */
	public void collect(View v) {
		if (TextUtils.isEmpty(BootApp.CUR_LOGIN_MSISDN)) {
			Intent intent = new Intent(this, PwdLoginActivity.class);
			startActivity(intent);
		} else {
			if (this.content != null) {
				if (this.content.isFavorited == 1) {
					// 取消收藏
					DeleteTagsTask task = new DeleteTagsTask(this);
					task.type = Constant.Content.CONTENT_DELETE_TAGS;
					task.params.put("contentCode",
							mContentInfo.contentCode);
					task.params.put("token",
							SharedPreferencesMgr.getToken(this));
					task.execu();
				} else {
					FavoriteTask task = new FavoriteTask(this);
					task.type = Constant.Content.CONTENT_FAVORITE;
					task.params.put("contentCode",
							mContentInfo.contentCode);
					task.params.put("token",
							SharedPreferencesMgr.getToken(this));
					task.execu();
				}

			}

		}
	}

	/**
	 * Views of the download button and the price label, found once in init and shared by all
	 * download code.
	 */
	public class ViewHolder {
		RelativeLayout downContainer;
		RelativeLayout downDefaultBtnLayout;
		RelativeLayout downProgressLayout;
		TextView downloadDefaultTextView;
		LinearLayout downloadDefault1TextView;
		TextView downloadProgressTextView;
		ProgressBar progressView;
		TextView detailCashPirce;

	}

	// ================================下载处理 begin
	// ====================================
	/**
	 * 初始化应用下载状态
	 * 
	 * @param contentInfo
	 * @param viewHolder
	 */
	private void initAppState(final ContentInfo contentInfo,
			final ViewHolder viewHolder) {
		mIsSetDownloadTextSize = false;
		
			viewHolder.downloadDefaultTextView.setVisibility(View.VISIBLE);
			viewHolder.downloadDefault1TextView.setVisibility(View.GONE);
		
		// For one build, any price other than exactly "Free" (case-sensitive) shows the second
		// label; the installed and file-present branches below switch back to the first.
		if ("GS_Globe_Philippines_hosting".equals(Constant.getProject())
				&& !"Free".equals(contentInfo.sellCashPrice)) {
			viewHolder.downloadDefaultTextView.setVisibility(View.GONE);
			viewHolder.downloadDefault1TextView.setVisibility(View.VISIBLE);
		}

		hideDownProgress(viewHolder, R.string.text_download);
		// Name and version are trimmed and joined, so " Chess " and " 1.0 " give "Chess1.0";
		// toFileName turns any slash into an underscore.
		downFileName = toFileName(contentInfo.contentName.trim()
				+ contentInfo.version.trim());

		if (CommonUtils.isInstallApp(mContext.getApplicationContext(),
				contentInfo.packageName)) {
			viewHolder.downloadDefaultTextView
					.setText(R.string.text_app_open);
			viewHolder.downloadDefaultTextView.setVisibility(View.VISIBLE);
			
			viewHolder.downloadDefault1TextView.setVisibility(View.GONE);
			
			final String packageName = contentInfo.packageName;

			viewHolder.downContainer.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					CommonUtils.openApp(mContext, packageName);

				}
			});

		} else if (!CommonUtils.isInstallApp(mContext.getApplicationContext(),
				contentInfo.packageName)
				&& CommonUtils.checkFileExists(Constant.getDonwloadRootPath()
						+ "/" + downFileName + ".apk")) {
			viewHolder.downloadDefaultTextView.setVisibility(View.VISIBLE);
			viewHolder.downloadDefault1TextView.setVisibility(View.GONE);
			viewHolder.downloadDefaultTextView
					.setText(R.string.text_app_install);

			viewHolder.downContainer.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					CommonUtils.installApp(mContext, Constant
							.getDonwloadRootPath()
							+ "/" + downFileName + ".apk");
				}

			});

		} else {
			// The task id is built from the file name and item code, so reopening the page finds a
			// running download and shows its progress.
			String taskId = DownloadTask.getTaskId(downFileName,
					contentInfo.contentCode);
			downTask = DownloadManager.getInstance(
					mContext.getApplicationContext()).getTaskById(taskId);

			if (downTask != null) {
				showDownProgress(downTask, viewHolder);
				downTask.bindUiCallback(mDownloadProgressListener);
			}
			viewHolder.downContainer.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Looked up again at click time, because a task may have been created or
					// removed since the page was drawn.
					String thisTaskId = DownloadTask.getTaskId(downFileName,
							contentInfo.contentCode);
					downTask = DownloadManager.getInstance(
							mContext.getApplicationContext()).getTaskById(
							thisTaskId);

					if (downTask != null) {

						showDownProgress(downTask, viewHolder);
						downTask.bindUiCallback(mDownloadProgressListener);
						downloadStateControl(downTask, viewHolder);
					} else {

						// With no task, a download URL is requested for the item code; an
						// exception, a null response, an empty body, a result code other than "0"
						// and an empty URL all end in the same download_request_tips toast.
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("contentCode",
								mContentInfo.contentCode);
						HttpData httpData = null;
						try {
							httpData = HttpDataService.httpGetReq(
									"GetdownloadURLTask",
									"/tpf/i/getdownloadURL.action", params);
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (NetWorkException e) {
							e.printStackTrace();
						}
						if (httpData != null) {
							if (httpData.getByteArray() != null) {

								Logg.d("GetdownloadURLTask", new String(httpData
										.getByteArray()));
								DownloadURLAnalysis analysis = new DownloadURLAnalysis();
								Analysis.parser(analysis, httpData
										.getByteArray());

								if ("0"
										.equals(analysis.header.operResultCode)) {
									DownloadURL resData = analysis.downloadURL;
									if(!TextUtils.isEmpty(resData.downloadURL)){
									// The returned URL is URL-decoded before it is stored and
									// given to the task.
									mContentInfo.setDownloadURL(URLDecoder.decode(resData.downloadURL));
									System.out
											.println(mContentInfo.downloadURL);
									// The item is serialized to JSON and stored with the task.
									String jsonCatalog = Category
											.createJSONContentInfo(mContentInfo);

									downTask = new DownloadTask(
											mContext.getApplicationContext(),
											downFileName,
											mContentInfo.contentCode,
											mContentInfo.downloadURL, ".apk",
											jsonCatalog,
											mContentInfo.packageName, 1, null);
									// The session id from the response becomes the task's
									// transaction id.
									downTask.setTransactionID(analysis.downloadURL.sessionID);
									downTask.bindUiCallback(mDownloadProgressListener);
									downloadStateControl(downTask, viewHolder);
									}else{
										ToastUtil.getInstance().makeText(ContentActivity.this, getString(R.string.download_request_tips), Toast.LENGTH_LONG, 0);
									}
								} else {
									ToastUtil
											.getInstance()
											.makeText(
													ContentActivity.this,
													getString(R.string.download_request_tips),
													Toast.LENGTH_LONG, 0);
								}
							} else {
								ToastUtil
										.getInstance()
										.makeText(
												ContentActivity.this,
												getString(R.string.download_request_tips),
												Toast.LENGTH_LONG, 0);
							}
						} else {
							ToastUtil.getInstance().makeText(
									ContentActivity.this,
									getString(R.string.download_request_tips),
									Toast.LENGTH_LONG, 0);
						}

					}

				}
			});
		}
	}

	private void downloadApp(final ContentInfo tempContentInfo,
			final ViewHolder viewHolder, String downFileName) {
	}

	/**
	 * Replaces both slash kinds with underscores so the name stays one path segment under the
	 * download root; "A/B\C" becomes "A_B_C".
	 */
	private static String toFileName(String name) {
		return name.replace('/', '_').replace('\\', '_');
	}

	/**
	 * 隐藏进度条，设置默认下载文本
	 * 
	 * @param viewHolder
	 * @param resid
	 *            文本信息
	 */
	private void hideDownProgress(final ViewHolder viewHolder, int resid) {

		viewHolder.downDefaultBtnLayout.setVisibility(View.VISIBLE);
		viewHolder.downProgressLayout.setVisibility(View.GONE);

		viewHolder.downloadDefaultTextView.setText(Html
				.fromHtml(getString(resid)));
	}

	/**
	 * Advances a task one step per click: ready goes to the waiting queue or starts with a
	 * notification; waiting either keeps waiting or resumes; started pauses; paused queues or
	 * resumes. Queueing depends on DownloadManager.isNeedWaiting().
	 */
	private void downloadStateControl(final DownloadTask downTask,
			final ViewHolder viewHolder) {

		if (dnm == null) {// 显示通知管理器
			dnm = DownloadNotificationManager.getInstance(mContext);
		}

		// A task not yet started is queued with state WAITING when the manager asks for waiting,
		// otherwise added to the manager and given a notification.
		if (downTask.getDownloadState() == DownloadTask.DOWNLOAD_STATE_READY) {
			// 未开始下载：需要等待则加入等待队列，否则直接下载

			if (DownloadManager.getInstance(mContext).isNeedWaiting()) {

				downTask
						.setDownloadState(DownloadTask.DOWNLOAD_STATE_WAITING);
				DownloadManager.getInstance(mContext.getApplicationContext())
						.waitingTask(downTask);
				showDownProgress(downTask, viewHolder);
			} else {

				DownloadManager.getInstance(mContext.getApplicationContext())
						.addTask(downTask);// 添加下载任务到任务管理队列
				showDownProgress(downTask, viewHolder);
				dnm.addNotification(downTask.getId());

			}

		} else if (downTask.getDownloadState() == DownloadTask.DOWNLOAD_STATE_WAITING) {
			// 如果下载正在等待，则要进一步判断
			if (DownloadManager.getInstance(mContext).isNeedWaiting()) {
				// 仍然需要等待
				viewHolder.downloadDefault1TextView.setVisibility(View.GONE);
				viewHolder.downloadProgressTextView
						.setText(R.string.text_app_waiting);
				viewHolder.downloadProgressTextView.setTextColor(mContext
						.getResources().getInteger(
								R.integer.item_down_state_continue_text_color));
			} else {
				// 不需要等待
				showDownProgress(downTask, viewHolder);
				downTask.notifyDownloadThread();
				dnm.addNotification(downTask.getId());
			}

		} else if (downTask.getDownloadState() == DownloadTask.DOWNLOAD_STATE_STARTED) {
			// 正在下载 点击按钮应该暂停下载
			downTask.pauseDownloadThread();
			viewHolder.downloadDefault1TextView.setVisibility(View.GONE);
			viewHolder.downloadProgressTextView
					.setText(R.string.text_app_goondown);
			viewHolder.downloadProgressTextView.setTextColor(mContext
					.getResources().getInteger(
							R.integer.item_down_state_continue_text_color));
			dnm.addNotification(downTask.getId());
		} else if (downTask.getDownloadState() == DownloadTask.DOWNLOAD_STATE_PAUSE) {
			// 下载暂停状态时，点击进行继续下载动作
			if (DownloadManager.getInstance(mContext).isNeedWaiting()) {
				// 需要等待，加入等待队列
				downTask
						.setDownloadState(DownloadTask.DOWNLOAD_STATE_WAITING);
				DownloadManager.getInstance(mContext.getApplicationContext())
						.waitingTask(downTask);
				showDownProgress(downTask, viewHolder);
			} else {
				// 不需要等待，继续下载
				downTask.notifyDownloadThread();
				dnm.addNotification(downTask.getId());
			}

		}
	}

	/**
	 * Shows the progress layout with the bar's max set to the file length and its progress to the
	 * bytes already downloaded; the text depends on state, a percentage only while started.
	 */
	private void showDownProgress(DownloadTask task,
			final ViewHolder viewHolder) {
		viewHolder.downDefaultBtnLayout.setVisibility(View.GONE);
		viewHolder.downProgressLayout.setVisibility(View.VISIBLE);
		String id = task.getId();
		Download download = task.getBindDownload();
		viewHolder.progressView.setMax(download.getFileLength());
		viewHolder.progressView.setProgress(download.getFileDownloadedLengh());
		// The tag is the task id plus "progress".
		viewHolder.progressView.setTag(id + "progress");

		if (task.getDownloadState() == DownloadTask.DOWNLOAD_STATE_STARTED) {
			viewHolder.downloadDefault1TextView.setVisibility(View.GONE);
			viewHolder.downloadProgressTextView.setText(DownloadUtil
					.getFormatPercent(download.getFileDownloadedLengh(),
							download.getFileLength()));
		} else if (task.getDownloadState() == DownloadTask.DOWNLOAD_STATE_PAUSE) {
			viewHolder.downloadDefaultTextView.setVisibility(View.VISIBLE);
			
			viewHolder.downloadDefault1TextView.setVisibility(View.GONE);
			viewHolder.downloadProgressTextView
					.setText(R.string.text_app_goondown);

		} else if (task.getDownloadState() == DownloadTask.DOWNLOAD_STATE_WAITING) {
			viewHolder.downloadDefaultTextView.setVisibility(View.VISIBLE);
			viewHolder.downloadDefault1TextView.setVisibility(View.GONE);
			viewHolder.downloadProgressTextView
					.setText(R.string.text_app_waiting);

		}
	}

	/**
	 * Download callbacks are posted to mHandler rather than touching views directly.
	 */
	private DownloadProgressListener mDownloadProgressListener = new DownloadProgressListener() {

		@Override
		public void updateState(DownloadTask task) {

		}

		@Override
		public void onProgress(final int progress, final int fileLength,
				final String id, final int state) {
			// 下载完成时交给handler更新为完成状态，否则更新进度
			if (progress == fileLength) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						downloadComplete();
						if (dnm != null) {
							Message msg = dnm.mHandler.obtainMessage();
							msg.what = 1;
							msg.arg1 = (int) ((float) progress
									/ fileLength * 100);
							msg.obj = id;
							dnm.mHandler.sendMessage(msg);
						}
					}
				});
			} else {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// Partial progress updates the bar, text and notification.
						updateProgressAndState(progress, fileLength, id, state);

					}
				});

			}
		}

		@Override
		public void onSpeed(final String downloadId, final String speed) {

		}

		@Override
		public void onError(String taskId, final int errorCode,
				final String errorMsg) {
			// The error message is shown as a toast from the posted runnable.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					ToastUtil.getInstance().makeText(ContentActivity.this,
							errorMsg, Toast.LENGTH_LONG, 0);

				}
			});
		}
	};

	/**
	 * 根据progress更新进度显示
	 * 
	 * @param progress
	 * @param fileLength
	 * @param state
	 */
	private void updateProgressAndState(int progress, int fileLength,
			String id, int state) {
		ProgressBar progressBar = mViewHoldr.progressView;
		TextView progressStateView = mViewHoldr.downloadProgressTextView;
		if (progressBar != null) {
			progressBar.setProgress(progress);

			// The max is reset only when the reported length differs, for example once the real
			// size is known.
			if (fileLength != progressBar.getMax()) {
				progressBar.setMax(fileLength);
			}

		}

		if (progressStateView != null) {
			if (downTask.getDownloadState() == DownloadTask.DOWNLOAD_STATE_STARTED) {
				progressStateView.setText(DownloadUtil.getFormatPercent(
						progress, fileLength));
			}
		}

		// 显示下载通知栏
		if (dnm != null) {
			Message msg = dnm.mHandler.obtainMessage();
			msg.what = 1;
			msg.arg1 = (int) ((float) progress / fileLength * 100);
			msg.obj = id;
			// Sends at most once per whole percent: with lastRate 25, a value of 25 is skipped and
			// 26 is sent.
			if (msg.arg1>=(lastRate+1)) {
				dnm.mHandler.sendMessage(msg);
				lastRate=msg.arg1;
			}

		} else {
			// With no manager yet, this call only obtains one and adds the notification; progress
			// goes out from the next callback.
			dnm = DownloadNotificationManager.getInstance(mContext);
			dnm.addNotification(id);
		}

		// 下载完成
		if (progress == fileLength) {
			downloadComplete();
		}
	}

	/**
	 * Switches the button to install; a click opens the APK at the same path initAppState builds
	 * with ACTION_VIEW and the package archive MIME type.
	 */
	private void downloadComplete() {

		mViewHoldr.downloadDefaultTextView.setVisibility(View.VISIBLE);
		mViewHoldr.downloadDefault1TextView.setVisibility(View.GONE);
		hideDownProgress(mViewHoldr, R.string.text_app_install);
		mViewHoldr.downContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(
						Uri.parse("file://" + Constant.getDonwloadRootPath()
								+ "/" + downFileName + ".apk"),
						"application/vnd.android.package-archive"); // File
																	// to
																	// be
																	// installed
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * Re-derives the button and VIP panel on every return, since installs, removals, finished
	 * downloads or login may have changed while away.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mContentInfo != null) {
			initAppState(mContentInfo, mViewHoldr);
			mUserInfo = BootApp.CUR_LOGIN_USERINFO;
			if (mUserInfo != null && "1".equals(mUserInfo.isVip)) {
				TextUtils.isEmpty(mContentInfo.vipCashPrice);
			}
			onUserInfoLoaded(mUserInfo, false);

		}
	}

	/**
	 * Checks through CommonUtils whether the item's package is installed.
	 */
	public boolean isInstallApp() {
		return CommonUtils.isInstallApp(mContext.getApplicationContext(),
				mContentInfo.packageName);

	}

	/**
	 * 获取当前的content内容信息
	 * 
	 * @return ContentInfo
	 */
	public ContentInfo getContentInfo() {
		return mContentInfo;
	}

	/**
	 * Any package add or remove, not only this item's, re-runs initAppState so the button switches
	 * between open, install and download.
	 */
	@Override
	public void onReceiver(Context context, Intent intent) {
		super.onReceiver(context, intent);
		String action = intent.getAction();

		if (Intent.ACTION_PACKAGE_ADDED.equals(action)
				|| Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			if (mContentInfo != null) {
				initAppState(mContentInfo, mViewHoldr);
			}
		}
	}

	// 釋放圖片資源

	@Override
	public void onDestroy() {
		super.onDestroy();
		unbindDrawables(findViewById(R.id.container));

	}

	/**
	 * Depth first: clears each background's callback, visits all children, and removes them only
	 * after the loop so indices do not shift during the walk.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}

	}

	@Override
	// 分享处理效果
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SHARE_CODE_REQUEST) {
			if (resultCode == android.app.Activity.RESULT_OK) {
				ToastUtil.getInstance().makeText(this,
						getString(R.string.text_share_success),
						Toast.LENGTH_LONG, 1);
				Log.e("info", getString(R.string.text_share_success));
			}
		}
	}

	/**
	 * Back is always consumed. It follows the title bar's back rules, and a page opened from a
	 * notification also starts MainActivity2 before finishing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isformService) {
				if (CommonUtils.getLauncherState(mContext)) {
					finish();
				} else {
					Intent intent = new Intent(mContext, StartActivity.class);
					mContext.startActivity(intent);
					finish();
				}
			} else {
				if (mIsFromNotification) {
					startActivity(new Intent(this, MainActivity2.class));
				}
				finish();
			}
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Sets the collect icon from content.isFavorited; before any detail arrives content is null
	 * and the icon is left as is.
	 */
	private void initCollect() {
		if (this.content != null) {

			ImageButton imageButton = (ImageButton) findViewById(R.id.bottom_collect);
			if (this.content.isFavorited == 1) {// 已收藏
				imageButton.setImageResource(R.drawable.connent_collect_cancel);

			} else {// 未收藏
				imageButton.setImageResource(R.drawable.connent_collect);
			}
		}
	}

	/**
	 * VIP users see the already-VIP text and layout and no join button; everyone else, null
	 * included, sees the join prompt.
	 */
	public void onUserInfoLoaded(UserInfo userInfo, boolean isFormBroadcast) {
		tvJoinVip = (TextView) findViewById(R.id.tv_join_vip);
		if (userInfo != null && userInfo.isVip()) {
			tvJoinVip.setText(getString(R.string.content_already_vip));
			btnJoinVip.setVisibility(View.GONE);
			contentinfoJoinvip.setVisibility(View.GONE);
			contentinfoAlreadyvip.setVisibility(View.VISIBLE);
		} else {
			tvJoinVip.setText(getString(R.string.content_vip_tip));
			btnJoinVip.setVisibility(View.VISIBLE);
			contentinfoJoinvip.setVisibility(View.VISIBLE);
			contentinfoAlreadyvip.setVisibility(View.GONE);
		}

	}

	/**
	 * 领取礼品码
	 * 
	 * @param giftInfo
	 * @param getBtn
	 */
	public void getCode(GiftInfo giftInfo, Button getBtn) {
		
		ContentGiftFragment fragment = (ContentGiftFragment) mFragments.get(1);
		if (fragment != null) {
			fragment.getCode(giftInfo, getBtn);
		}
	}
	private boolean mIsSetDownloadTextSize = false;

}
