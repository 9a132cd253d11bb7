/*
 * Builds a title bar from an inflated layout whose visible parts depend on a style read from XML:
 * a main bar with search, or a back bar optionally with a search or invite button. One shared
 * click listener handles the back, network and search views, using the style stored as each view's
 * tag. While attached to a window it listens for connectivity broadcasts. It shows a network
 * notice when offline and calls an optional listener whenever the connection is up. bindActivity
 * must be called before back and search clicks can act.
 */
package com.pellenia.ui.component;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.activity.MainActivity2;
import com.pellenia.activity.SearchActivity;
import com.pellenia.base.Constant;
import com.seldenia.layou.BootApp;
import com.seldenia.logger.Logg;

public class TitleBar extends FrameLayout {

	/**
	 * Integer styles compared with mStyle, which holds the display_style attribute, or MAIN when
	 * that attribute is absent.
	 */
	public static class Style {

		public static int MAIN = 0;

		public static int BACK = 1;

		public static int BACK_SEARCH = 2;

		public static int INVITE = 3;
	}

	private LinearLayout mBackLayout;
	private RelativeLayout mMainLayout;
	private RelativeLayout mMainSearchLayout;
	private TextView mBackTitleNameTextView;
	private TextView mSearchTextView;
	private ImageButton mSearchImageButton;
	private TextView mNetworkTextView;
	private ConnectivityManager mConnectivityManager;
	private Activity mBindActivity;
	private BadgeView mDownloadBargeView;
	private BadgeView mAppManagerBargeView;
	private LoadingBar mLoadingBar;
	/**
	 * When true, the back click starts MainActivity2 before finishing the bound activity.
	 */
	private boolean mIsToMainActivity = false;
	private ImageButton mMainSearchButton;
	private RelativeLayout mInviteLayout;

	private NetWorkChangeListener mNetWorkChange;

	public static interface NetWorkChangeListener {
		public void change();
	}

	private int mStyle;

	private String mDisplayName;
	private View.OnClickListener mOnClickListener;

	/**
	 * Re-tags the back layout and restores the default listener so that, in a back style, a back
	 * click opens MainActivity2.
	 */
	public void setToMainActivity() {
		mIsToMainActivity = true;
		mBackLayout.setTag(mStyle);
		mBackLayout.setOnClickListener(mDefOnClickListener);
	}

	public void setNetWorkChangeListener(NetWorkChangeListener netWorkChange) {
		mNetWorkChange = netWorkChange;
	}

	public void setMainBackground(int resid) {
		mMainLayout.setBackgroundResource(resid);
	}

	/**
	 * As an instance field it is created before the constructor body runs, so buildTitleBar can
	 * attach it to each child view.
	 */
	private View.OnClickListener mDefOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.title_back_layout) {
				// Tags hold mStyle as an Integer, set in buildTitleBar and setToMainActivity. Back
				// clicks act only in the back, back-search and invite styles, and only once an
				// activity is bound.
				int lTag = (Integer) v.getTag();
				if ((lTag == Style.BACK || lTag == Style.BACK_SEARCH || lTag == Style.INVITE)
						&& mBindActivity != null) {

					if (mIsToMainActivity) {
						Intent intent = new Intent(mBindActivity,
								MainActivity2.class);
						// The extra is added for every project except the one named here.
						if (!Constant.getProject().equals(
								"GS_Claro_Colombia_hosting")) {
							intent.putExtra("isFromNotification", true);
						}
						mBindActivity.startActivity(intent);
					}

					mBindActivity.finish();
				}
			} else if (v.getId() == R.id.title_network) {
				// 进入系统设置界面
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				getContext().startActivity(intent);

			} else if (v.getId() == R.id.title_main_search_layout) {
				// Uses mBindActivity without a null check, so bindActivity must have been called
				// before this layout is clicked.
				mBindActivity.startActivity(new Intent(mBindActivity,
						SearchActivity.class));
			}
		}
	};

	public TitleBar(Context context) {
		super(context);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TitleBar);
		mStyle = a.getInt(R.styleable.TitleBar_display_style, Style.MAIN);
		mDisplayName = a.getString(R.styleable.TitleBar_displayname);
		a.recycle();
		// Only this constructor inflates the layout and finds the child views; the others leave
		// those fields null, so methods that use them need the attribute constructor.
		buildTitleBar();
	}

	public TitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void buildTitleBar() {
		addView(LinearLayout.inflate(getContext(), R.layout.component_titlebar,
				null));
		// In the layout editor only the inflated layout is added; no views are looked up or wired.
		if (!isInEditMode()) {
			mBackLayout = (LinearLayout) findViewById(R.id.title_back_layout);
			mMainLayout = (RelativeLayout) findViewById(R.id.title_main_layout);
			mMainSearchLayout = (RelativeLayout) findViewById(R.id.title_main_search_layout);
			mBackTitleNameTextView = (TextView) findViewById(R.id.title_name);
			mSearchImageButton = (ImageButton) findViewById(R.id.title_btn_search);
			mNetworkTextView = (TextView) findViewById(R.id.title_network);
			mBackTitleNameTextView = (TextView) findViewById(R.id.title_name);
			mSearchTextView = (TextView) findViewById(R.id.title_main_text_search);
			mBackTitleNameTextView.setText(mDisplayName);
			mMainSearchButton = (ImageButton) findViewById(R.id.title_main_btn_search);
			mInviteLayout = (RelativeLayout) findViewById(R.id.title_invite_layout);
			mLoadingBar = (LoadingBar) findViewById(R.id.loadingbar);
			// Every optional part is hidden first, then the style branch below reveals the parts
			// that style needs.
			mBackLayout.setVisibility(View.GONE);
			mMainLayout.setVisibility(View.GONE);
			mSearchImageButton.setVisibility(View.GONE);
			mNetworkTextView.setVisibility(View.GONE);
			mInviteLayout.setVisibility(View.GONE);
			// Sets the initial network notice, since the receiver only reports later changes;
			// mNetWorkChange is still null here, so no callback fires.
			updateNetWorkState();

			if (mStyle == Style.MAIN) {
				mBackLayout.setVisibility(View.GONE);
				mMainLayout.setVisibility(View.VISIBLE);
				if ("GS_Globe_Philippines_hosting".equals(Constant
						.getProject())) {
					mSearchTextView.setVisibility(View.GONE);
				}
				mSearchImageButton.setVisibility(View.GONE);
			} else if (mStyle == Style.BACK) {
				mBackLayout.setVisibility(View.VISIBLE);
				mMainLayout.setVisibility(View.GONE);
				mSearchImageButton.setVisibility(View.GONE);

			} else if (mStyle == Style.BACK_SEARCH) {
				mBackLayout.setVisibility(View.VISIBLE);
				mMainLayout.setVisibility(View.GONE);
				mSearchImageButton.setVisibility(View.VISIBLE);
			} else if (mStyle == Style.INVITE) {
				mBackLayout.setVisibility(View.VISIBLE);
				mMainLayout.setVisibility(View.GONE);
				/**
				 * 仅特定项目显示invite按钮
				 */
				if ("GS_MTN_Nigeria_hosting".equals(Constant.getProject())) {
					mInviteLayout.setVisibility(View.VISIBLE);
				} else {
					mInviteLayout.setVisibility(View.GONE);
				}
			}
			// Each clickable view gets the style as its tag, which the click handler casts back to
			// an Integer.
			mNetworkTextView.setTag(mStyle);
			mNetworkTextView.setOnClickListener(mDefOnClickListener);
			mMainSearchLayout.setTag(mStyle);
			mMainSearchLayout.setOnClickListener(mDefOnClickListener);
			mSearchImageButton.setTag(mStyle);
			mSearchImageButton.setOnClickListener(mDefOnClickListener);
			mBackLayout.setTag(mStyle);
			mBackLayout.setOnClickListener(mDefOnClickListener);
			mMainSearchButton.setTag(mStyle);
			mMainSearchButton.setOnClickListener(mDefOnClickListener);
			mInviteLayout.setTag(mStyle);
			mInviteLayout.setOnClickListener(mDefOnClickListener);
		}
	}

	/**
	 * Swaps in the caller's listener on the single button that belongs to the current style,
	 * leaving the back and network handlers in place; BACK and BACK_SEARCH use the same button.
	 */
	private void resetOnClickListener() {
		if (mStyle == Style.MAIN) {
			mMainSearchButton.setTag(mStyle);
			mMainSearchButton.setOnClickListener(mOnClickListener);
		} else if (mStyle == Style.BACK) {
			mSearchImageButton.setTag(mStyle);
			mSearchImageButton.setOnClickListener(mOnClickListener);
		} else if (mStyle == Style.BACK_SEARCH) {
			mSearchImageButton.setTag(mStyle);
			mSearchImageButton.setOnClickListener(mOnClickListener);
		} else if (mStyle == Style.INVITE) {
			mInviteLayout.setTag(mStyle);
			mInviteLayout.setOnClickListener(mOnClickListener);
		}
		Logg.e("TitleBar", "----resetOnClickListener---");

	}

	/**
	 * Only back-style bars show a title; for MAIN the call is ignored.
	 */
	public void setDisplayName(String displayName) {
		if (mStyle == Style.BACK || mStyle == Style.BACK_SEARCH
				|| mStyle == Style.INVITE) {
			mDisplayName = displayName;
			TextView backTitleNameTextView = (TextView) findViewById(R.id.title_name);
			backTitleNameTextView.setText(mDisplayName);
		}
	}

	/**
	 * Overridden so a listener set on the bar goes to the style's button instead of the bar
	 * itself.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener onClickListener) {
		mOnClickListener = onClickListener;
		resetOnClickListener();
	}

	public void bindActivity(Activity activity) {
		mBindActivity = activity;
	}

	/**
	 * Starts the animation before making the bar visible; hideLoadingBar reverses both steps.
	 */
	public void showLoadingBar() {
		mLoadingBar.startLoading();
		mLoadingBar.setVisibility(View.VISIBLE);
	}

	public void hideLoadingBar() {
		mLoadingBar.stopAndClear();
		mLoadingBar.setVisibility(View.GONE);
	}

	public void showBadgeText(String target, String text) {
		if ("btn_download".equals(target)) {
			mDownloadBargeView.setText(text);
			mDownloadBargeView.show();
		} else if ("btn_app_manager".equals(target)) {
			mAppManagerBargeView.setText(text);
			mAppManagerBargeView.show();
		} else if ("menu".equals(target)) {
		}
	}

	public void hideBadgeView(String target) {
		if ("btn_download".equals(target)) {
			mDownloadBargeView.hide();
		} else if ("btn_app_manager".equals(target)) {
			mAppManagerBargeView.hide();
		} else if ("menu".equals(target)) {
		}
	}

	/**
	 * @see android.view.View#onAttachedToWindow()
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// mAttached keeps register and unregister paired, so the receiver is registered once per
		// attach.
		if (!mAttached) {
			mAttached = true;
			registerReceiver();
		}
	}

	/**
	 * @see android.view.View#onDetachedFromWindow()
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mAttached) {
			mAttached = false;
			unregisterReceiver();
		}
	}

	private boolean mAttached;

	private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only connectivity changes refresh the notice; other intents are ignored.
			if (intent != null
					&& ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
							.getAction())) {
				updateNetWorkState();
			}
		}
	};

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Passing the view's handler delivers onReceive on that handler's thread, which lets
		// updateNetWorkState change view visibility.
		getContext().registerReceiver(mIntentReceiver, filter, null, getHandler());
	}

	private void unregisterReceiver() {
		getContext().unregisterReceiver(mIntentReceiver);
	}

	/**
	 * Asks BootApp whether the network is connected; the callback fires on every connected update,
	 * not only on a change from offline.
	 */
	private void updateNetWorkState() {

		if (BootApp.netIsConnect()) {
			mNetworkTextView.setVisibility(View.GONE);
			if (mNetWorkChange != null) {
				mNetWorkChange.change();
			}
		} else {
			mNetworkTextView.setVisibility(View.VISIBLE);
		}

	}
}
