/*
 * Hosts two tabbed pages, an update list and an installed-app list, and holds their data in
 * mUpdateGames and mMyGames, which getUpdateGames and getAllGames expose. The data comes either
 * from the launching intent or from a MygameTask queued on TaskManager. onTaskCallback wraps the
 * finished task in a Message for mHandler, and handleMessage keeps only the games that have an
 * update URL. Package install and remove broadcasts update the lists and refresh the affected
 * page. The apkpatch native library is loaded when the class is first initialized.
 */
package com.pellenia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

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
import com.pellenia.ui.fragment.BaseFragment;
import com.pellenia.ui.fragment.Fragment_AppUpdate;
import com.pellenia.ui.fragment.Fragment_MyApp;
import com.pellenia.util.AppUpdateUtil;
import com.pellenia.util.CommonUtils;
import com.seldenia.layou.BootApp;

import java.util.ArrayList;

public class AppManagerActivity extends BaseColumnActivity
{

    private MyHandler<AppManagerActivity> mHandler;
    private ArrayList<Fragment> mFragments;
    private TransformViewPager mViewPager;
    private NavTabBar mNavTabBar;
    private LoadingCtroller mLoadingCtroller;

    private ArrayList<GamePackage> mUpdateGames = new ArrayList<GamePackage>();
    private ArrayList<GamePackage> mMyGames = new ArrayList<GamePackage>();
    
    private boolean needUpdate;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_app_manager);
        super.onCreate(savedInstanceState);
        init();
    }

    private void init()
    {
        mHandler = new MyHandler<AppManagerActivity>(this);
        TitleBar mTitlebar = (TitleBar) findViewById(R.id.download_title_bar);
        mTitlebar.bindActivity(this);

        // Screen width in pixels is read once and later passed to finishAdd to lay out the tabs.
        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int width = dm.widthPixels;
        mNavTabBar = (NavTabBar) findViewById(R.id.download_navtab);
        mNavTabBar.addNavChildText(getString(R.string.text_appupdate), 0);
        // totalLength is summed by hand from each title's character count; for example, titles of
        // 6 and 5 characters give 11.
        mNavTabBar.totalLength += getString(R.string.text_appupdate).length();
        mNavTabBar.addNavChildText(getString(R.string.text_myapp), 0);
        mNavTabBar.totalLength += getString(R.string.text_myapp).length();

        View root = findViewById(R.id.container);
        // finishAdd runs in a pre-draw callback, which fires before each draw because the listener
        // stays registered. Returning true lets each draw go ahead.
        root.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {

            @Override
            public boolean onPreDraw()
            {
                mNavTabBar.finishAdd(width, 0);
                return true;
            }
        });
        mNavTabBar.setOnNavTabSelectedListener(new NavTabBar.OnNavTabBarSelectedListener()
        {

            @Override
            public void onTabSelected(int index)
            {
                // Tab taps move the pager, and the pager's onPageSelected moves the tab highlight
                // back, so both stay in step.
                mViewPager.setCurrentItem(index);
            }
        });

        // viewpager
        mFragments = new ArrayList<Fragment>();
        BaseFragment fragment1 = new Fragment_AppUpdate();
        BaseFragment fragment2 = new Fragment_MyApp();
        mFragments.add(fragment1);
        mFragments.add(fragment2);
        mViewPager = (TransformViewPager) findViewById(R.id.download_viewpager);
        // The off-screen limit equals the page count (2), so neither fragment is torn down while
        // swiping.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so the filter needs this scheme to match.
        // onReceiver compares against "package:" plus each packageName.
        filter.addDataScheme("package");
        registerAppStateReceiver(filter);

        mLoadingCtroller = (LoadingCtroller) findViewById(R.id.app_loading_controller);
        mLoadingCtroller.setOnReloadListener(new LoadingCtroller.OnReloadListener()
        {

            @Override
            public void onReload()
            {
                // Calls reload on the controller, then queues the same request as the first load.
                mLoadingCtroller.reload();
                MygameTask task = new MygameTask(AppManagerActivity.this);
                task.type = Constant.MyGame.GET_MYGAMEN_INFO;
                TaskManager.getInstance().addCommand(task);
            }
        });

        // mMyGames starts from CommonUtils.getPackageInfo. If the intent carries lists, both
        // fields are replaced by them below.
        ArrayList<GamePackage> mysgamepackage = CommonUtils.getPackageInfo(BootApp.getAppContext());
        mMyGames.addAll(mysgamepackage);

        // When the update-list extra is present, the all-apps extra is read alongside it. The task
        // is skipped and loading ends at once.
        if (getIntent().getSerializableExtra("fromServiceAppList") != null)
        {
            mUpdateGames = (ArrayList<GamePackage>) getIntent().getSerializableExtra(
                    "fromServiceAppList");
            
            mMyGames = (ArrayList<GamePackage>) getIntent().getSerializableExtra(
                    "fromServiceAppAllList");
            
            mLoadingCtroller.success();

        }
        else
        {
            MygameTask task = new MygameTask(this);
            task.type = Constant.MyGame.GET_MYGAMEN_INFO;
            TaskManager.getInstance().addCommand(task);

        }

    }

    @Override
    protected void onTaskCallback(Task task)
    {
        // Hands the task to mHandler as a Message, so the handleMessage override below processes
        // it instead of this callback.
        Message msg = new Message();
        msg.obj = task;
        mHandler.sendMessage(msg);
    }

    @Override
    void handleMessage(BaseFragmentActivity activity, Message msg)
    {
        Task task = (Task) msg.obj;
        if (task.type == Constant.MyGame.GET_MYGAMEN_INFO)
        {// 请求我的应用
            // Only games with a non-empty updateUrl count as updates. For example, 10 returned
            // games with 3 URLs leave 3 entries and set the shared update count to 3. On failure
            // loading still ends, and the lists are left unchanged.
            if (task.isSuccess)
            {
                mUpdateGames.clear();
                ArrayList<GamePackage> games = (ArrayList<GamePackage>) task.resData;
                for (GamePackage game : games)
                {
                    if (!TextUtils.isEmpty(game.updateUrl))
                    {
                        mUpdateGames.add(game);
                    }
                }
                // Index 0 is the update page, as added in init().
                Fragment_AppUpdate frg = (Fragment_AppUpdate) mFragments.get(0);
                frg.onFrameResume();
                mLoadingCtroller.success();
                
                AppUpdateUtil.setNeedUpdateCount(mUpdateGames.size());
            }
            else
            {
                mLoadingCtroller.success();
            }
        }
    }

    /**
     * Forwards a finished download's name to both pages, in pager order.
     */
    public void onDownFinish(String name)
    {
        Fragment_AppUpdate frg = (Fragment_AppUpdate) mFragments.get(0);
        frg.onDownFinish(name);
        Fragment_MyApp myappFrg = (Fragment_MyApp) mFragments.get(1);
        myappFrg.onDownFinish(name);
    }

    private TransformViewPager.OnPageChangeListener mOnPageChangeListener = new TransformViewPager.OnPageChangeListener()
    {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {
        }

        @Override
        public void onPageScrollStateChanged(int arg0)
        {
        }

        @Override
        public void onPageSelected(int id)
        {
            mNavTabBar.setSelected(id, false);
        }

    };

    /**
     * Serves the list built in init(), so getItem returns the same fragment instances every time.
     */
    public class PagerAdapter extends FragmentPagerAdapter
    {

        public PagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {

            return mFragments.get(position);
        }

        @Override
        public int getCount()
        {
            return mFragments.size();
        }

    }

    @Override
    public void onReceiver(Context context, Intent intent)
    {
        super.onReceiver(context, intent);
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action))
        {// 安装
            String package_name = intent.getDataString();
            // An install marks the first matching update entry as updated and refreshes the update
            // page.
            for (GamePackage gmg : mUpdateGames)
            {
                if (package_name.equals("package:" + gmg.packageName))
                {
                    gmg.isUpdated = true;
                    Fragment_AppUpdate frg = (Fragment_AppUpdate) mFragments.get(0);
                    frg.onFrameResume();
                    break;
                }
            }
        }
        else if (Intent.ACTION_PACKAGE_REMOVED.equals(action))
        {// 卸载
            String package_name = intent.getDataString();
            // The break right after remove means iteration stops at the removal, so the loop never
            // steps over the modified list.
            for (GamePackage gmg : mMyGames)
            {
                if (package_name.equals("package:" + gmg.packageName))
                {
                    mMyGames.remove(gmg);
                    break;
                }
            }
            // The my-apps page refreshes on every removal broadcast, whether or not an entry
            // matched.
            if (mViewPager != null && mFragments.size() > 1)
            {
                BaseFragment frg = (BaseFragment) mFragments.get(1);
                frg.onFrameResume();
            }
        }

    }

    public ArrayList<GamePackage> getUpdateGames()
    {
        return mUpdateGames;
    }
    
    public ArrayList<GamePackage> getAllGames()
    {
        return mMyGames;
    }

    static
    {
        // Runs once when the class is initialized, before any instance is created.
        System.loadLibrary("apkpatch");
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // When needUpdate is true, the screen starts a fresh instance of itself and closes this
        // one.
        if (needUpdate)
        {
            Intent intent = new Intent(this, AppManagerActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
