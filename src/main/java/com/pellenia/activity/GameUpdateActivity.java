/*
 * Shows the games that have updates available, as a single-page pager that hosts one update
 * fragment. The update list comes either from the launching intent's "fromServiceAppList" extra or
 * from a queued MygameTask. The task result comes back through onTaskCallback, which posts it to
 * mHandler. handleMessage then keeps only entries with a non-empty updateUrl, records their count
 * in AppUpdateUtil and tells the fragment to refresh. A package broadcast receiver, registered in
 * init and unregistered in onDestroy, forwards each added, removed or replaced package name to the
 * same fragment. The live list is exposed through getUpdateGames.
 */
package com.pellenia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.base.Constant;
import com.pellenia.bean.GamePackage;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskManager;
import com.pellenia.task.MygameTask;
import com.pellenia.ui.component.FragmentPagerAdapter;
import com.pellenia.ui.component.LoadingCtroller;
import com.pellenia.ui.component.NavTabBar;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.ui.component.TransformViewPager;
import com.pellenia.ui.fragment.Fragment_GameUpdate;
import com.pellenia.util.AppUpdateUtil;
import com.seldenia.logger.Logg;

import java.util.ArrayList;

/**
 * 应用-更新
 */
public class GameUpdateActivity extends BaseColumnActivity {

    private static final String TAG = "GameUpdateActivity";
    private ArrayList<Fragment> mFragments;
    /**
     * Starts as an empty list. It is either replaced wholesale by the intent extra, or cleared and
     * refilled by handleMessage.
     */
    private ArrayList<GamePackage> mUpdateGames = new ArrayList<GamePackage>();
    private TransformViewPager mViewPager;
    private TextView mNoDataTipTextView;
    private Resources mResources;
    private View mNoDataView;
    private MyHandler<GameUpdateActivity> mHandler;
    private LoadingCtroller mLoadingCtroller;
    private boolean needUpdate;
    /**
     * Every package add, remove or replace broadcast is forwarded to the update fragment through
     * onDownFinish.
     */
    private BroadcastReceiver mAppStateBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                Logg.i(TAG, "-----mAppStateBroadcastReceiver---action:" + action);
                if (action.equals(Intent.ACTION_PACKAGE_REPLACED) || action.equals(Intent.ACTION_PACKAGE_REMOVED)
                        || action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                    // Package broadcasts carry a "package:<name>" data URI, so the scheme-specific
                    // part is the bare package name.
                    String packageName = intent.getData().getSchemeSpecificPart();
                    Logg.i(TAG, "-----mAppStateBroadcastReceiver---packageName:" + packageName);
                    onDownFinish(packageName);
                }
            }
        }

    };

    static {
        // The native library "apkpatch" is loaded once, when the class is first initialised and
        // before any instance exists.
        System.loadLibrary("apkpatch");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_app_manager);
        super.onCreate(savedInstanceState);
        mResources = getResources();
        init();
    }

    private void init() {
        mHandler = new MyHandler<GameUpdateActivity>(this);
        TitleBar titleBar = (TitleBar) findViewById(R.id.download_title_bar);
        titleBar.bindActivity(this);
        if ("GS_Globe_Philippines_hosting".equals(Constant.getProject())) {
            titleBar.setDisplayName(getResources().getString(R.string.title_available_update));
        } else {
            titleBar.setDisplayName(getResources().getString(R.string.title_game_update));
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        @SuppressWarnings("unused")
        int width = dm.widthPixels;
        NavTabBar mNavTabBar = (NavTabBar) findViewById(R.id.download_navtab);
        mNavTabBar.setVisibility(View.GONE);
        mFragments = new ArrayList<Fragment>();
        Fragment_GameUpdate updateFragment = new Fragment_GameUpdate();
        mFragments.add(updateFragment);
        mViewPager = (TransformViewPager) findViewById(R.id.download_viewpager);
        // The page limit equals the fragment count, which is one here, so the pager keeps every
        // page alive.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        IntentFilter appFilter = new IntentFilter();
        appFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        appFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        appFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a data URI, and a filter with no data scheme would not match
        // them, so the receiver would never fire.
        appFilter.addDataScheme("package");
        this.registerReceiver(mAppStateBroadcastReceiver, appFilter);
        mNoDataView = findViewById(R.id.to_guess);
        mNoDataTipTextView = (TextView) mNoDataView.findViewById(R.id.to_guess_tip);
        mLoadingCtroller = (LoadingCtroller) findViewById(R.id.app_loading_controller);

        // Retrying shows the loading state again and queues the same info task that init queues.
        mLoadingCtroller.setOnReloadListener(new LoadingCtroller.OnReloadListener() {

            @Override
            public void onReload() {
                mLoadingCtroller.reload();
                MygameTask task = new MygameTask(GameUpdateActivity.this);
                task.type = Constant.MyGame.GET_MYGAMEN_INFO;
                TaskManager.getInstance().addCommand(task);
            }
        });

        // When the list arrives in the intent, no task is queued and loading is marked done at
        // once. The fragment is not told to refresh through onFrameResume on this path.
        if (getIntent().getSerializableExtra("fromServiceAppList") != null) {
            Logg.i(TAG, "------> init fromServiceAppList");
            mUpdateGames = (ArrayList<GamePackage>) getIntent().getSerializableExtra("fromServiceAppList");
            mLoadingCtroller.success();
        } else {
            Logg.i(TAG, "------> init MygameTask");
            MygameTask task = new MygameTask(GameUpdateActivity.this);
            task.type = Constant.MyGame.GET_MYGAMEN_INFO;
            TaskManager.getInstance().addCommand(task);

        }

    }

    /**
     * Hands the finished task to mHandler, so handleMessage runs on the handler's thread rather
     * than on the caller's.
     */
    @Override
    protected void onTaskCallback(Task task) {
        Message msg = new Message();
        msg.obj = task;
        mHandler.sendMessage(msg);
    }

    @Override
    void handleMessage(BaseFragmentActivity activity, Message msg) {
        Task task = (Task) msg.obj;
        Logg.i(TAG, "------> handleMessage 001");
        if (task.type == Constant.MyGame.GET_MYGAMEN_INFO) {
            Logg.i(TAG, "------> handleMessage task.isSuccess：" + task.isSuccess);
            if (task.isSuccess) {
                ArrayList<GamePackage> items = (ArrayList<GamePackage>) task.resData;
                // The list is only replaced when the result is non-empty. If the previous list
                // held 3 games and the task returns none, those 3 stay and the count is set to 3.
                if (items != null && !items.isEmpty()) {

                    if (mUpdateGames != null)
                        mUpdateGames.clear();
                    for (GamePackage item : items) {
                        // Entries with an empty updateUrl are dropped. For example, 5 returned
                        // items with 2 empty URLs leave 3 games and a count of 3.
                        if (item != null && !TextUtils.isEmpty(item.updateUrl)) {
                            mUpdateGames.add(item);
                            Logg.i(TAG, "------> handleMessage game:" + item);
                        }
                    }

                }
                if (mUpdateGames == null || mUpdateGames.isEmpty()) {
                    showNoDataView();
                    AppUpdateUtil.setNeedUpdateCount(0);
                } else {
                    AppUpdateUtil.setNeedUpdateCount(mUpdateGames.size());
                }
                mLoadingCtroller.success();
                // Index 0 is the only page the adapter ever holds.
                Fragment_GameUpdate updateFragment = (Fragment_GameUpdate) mFragments.get(0);
                updateFragment.onFrameResume();
            } else {
                // On failure the count in AppUpdateUtil is left unchanged, and the fragment is not
                // refreshed.
                mLoadingCtroller.success();
                showNoDataView();
            }
        }
    }

    public void showNoDataView() {
        mNoDataTipTextView.setText(mResources.getString(R.string.text_no_updates));
        mNoDataView.setVisibility(View.VISIBLE);
    }

    public void onDownFinish(String packageName) {
        Fragment_GameUpdate updateFragment = (Fragment_GameUpdate) mFragments.get(0);
        updateFragment.onDownFinish(packageName);
    }

    /**
     * Serves pages straight from mFragments, so the page count follows that list.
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
    }

    /**
     * Returns the activity's own list object. Whoever holds it sees later clears and refills.
     */
    public ArrayList<GamePackage> getUpdateGames() {
        return mUpdateGames;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAppStateBroadcastReceiver != null) {
            unregisterReceiver(mAppStateBroadcastReceiver);
        }
    }
}
