/*
 * Common base for fragment activities. onCreate records screen metrics into Constant.ScreenInfo
 * and Config and registers a user-info broadcast receiver. Above API 18 it also makes the status
 * bar translucent and adds a colored strip behind it. Receivers reach the activity through a
 * WeakReference and forward to onReceiver, and onDestroy unregisters whichever of the three
 * receivers were created. onResume and onPause report to the MobclickAgent analytics agent, and
 * onResume also calls BootApp.updateLanguageConfig. Helper methods measure the status bar, the
 * action bar and the screen.
 */
package com.pellenia.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.base.Config;
import com.pellenia.base.Constant;
import com.pellenia.base.WeakReferenceHandler;
import com.pellenia.bean.ContentInfo;
import com.pellenia.ui.fragment.Fragment_DisplayStyle_Profile2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.seldenia.layou.BootApp;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * Activity基础基类
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    /**
     * Static counters and a flag shared by every activity through the class itself rather than per
     * instance; nothing in this file changes them.
     */
    public static class TitleMenuShowBadge {
        public static int downCount = 0;
        public static int updateCount = 0;
        public static int sysNewsCount = 0;
        public static boolean isUpdateClient = false;
    }

    /**
     * 图片加载管理器
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    private static final int[] ICONS = new int[]{R.drawable.nav_tab_bottom_featured, R.drawable.nav_tab_bottom_category, R.drawable.nav_tab_bottom_toplist, R.drawable.nav_tab_bottom_profile};
    /**
     * Assigned only in onCreate on API levels above 18. onWindowFocusChanged uses it under the
     * same version test.
     */
    public ViewGroup decorView;
    static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
        }
    }

    static class BgRoundedTopDisplayListener extends SimpleImageLoadingListener {

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // A failed load (null bitmap) leaves the view unchanged. On success the bitmap becomes
            // the background and the rounded-top drawable is laid over it as the image. The view
            // must be an ImageView.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                imageView.setBackgroundDrawable(new BitmapDrawable(loadedImage));
                imageView.setImageResource(R.drawable.rounded8_top_src);
            }
        }
    }

    static class BackgroundDisplayListener extends SimpleImageLoadingListener {

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
        }
    }

    /**
     * Same tag-to-openContent behaviour as the listener in BaseColumnActivity, for activities that
     * extend this class directly.
     */
    public View.OnClickListener columnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ContentInfo contentInfo = (ContentInfo) v.getTag();
            openContent(contentInfo);
        }
    };

    protected Fragment_DisplayStyle_Profile2 mProfileFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation a new fragment is made. After recreation the FragmentManager is
        // searched by tag "fragment_profile", which yields null if no fragment with that tag was
        // added.
        if (savedInstanceState == null) {
            mProfileFragment = new Fragment_DisplayStyle_Profile2();
        } else {
            mProfileFragment = (Fragment_DisplayStyle_Profile2) getSupportFragmentManager().findFragmentByTag("fragment_profile");
        }
        // Metrics come from the default display at creation time; getDeviceDensity below writes
        // the same values into Config.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Constant.ScreenInfo.WIDTH_PIXELS = displayMetrics.widthPixels;
        Constant.ScreenInfo.HEIGHT_PIXELS = displayMetrics.heightPixels;
        Constant.ScreenInfo.DENSITY = displayMetrics.density;

        // Only the user-info receiver is registered here. The state and app-state receivers are
        // created only by their own register methods.
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_userinfo");
        registerUserInfoReceiver(filter);

        getDeviceDensity();
        //沉浸式状态栏
        if(Build.VERSION.SDK_INT > 18)
        {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            ViewGroup relativeLayout = (ViewGroup) findViewById(R.id.container);
            relativeLayout.setPadding(0, getStatusBarHeight(), 0,0);

            TextView tv = new TextView(this);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight());

            tv.setBackgroundColor(getResources().getColor(R.color.status_bar_bg));
            tv.setLayoutParams(lParams);

            decorView = (ViewGroup)getWindow().getDecorView();
            decorView.addView(tv);
        }
    }
    /**
     * 当前设备的屏幕密度，宽度，高度
     */
    protected void getDeviceDensity() {
        // Writes density and exact width and height into Config, alongside the Constant.ScreenInfo
        // values set in onCreate.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Config.DENSITY = dm.density;
        Config.EXACT_SCREEN_HEIGHT = dm.heightPixels;
        Config.EXACT_SCREEN_WIDTH = dm.widthPixels;
    }

    /**
     * Forwards each message to the referenced activity's handleMessage, passing the activity as
     * both receiver and argument. The reference must be a BaseFragmentActivity, or the cast
     * throws.
     */
    @SuppressWarnings("unchecked")
    static class MyHandler<T> extends WeakReferenceHandler<T> {
        public MyHandler(T reference) {
            super(reference);
        }

        @Override
        protected void handleMessage(T reference, Message msg) {
            BaseFragmentActivity activity = (BaseFragmentActivity)reference;
            activity.handleMessage(activity, msg);
        }

    }

    /**
     * Package-private and abstract, so a concrete subclass must be in this package to implement
     * it.
     */
    abstract void handleMessage(BaseFragmentActivity activity, Message msg);

    private StateReceiver<BaseFragmentActivity> mStateReceiver;

    private StateReceiver<BaseFragmentActivity> mUserInfoReceiver;

    private StateReceiver<BaseFragmentActivity> mAppStateReceiver;

    /**
     * Holds the activity only through a WeakReference, so a registration does not keep it
     * reachable. After collection, broadcasts are ignored.
     */
    public static class StateReceiver<T> extends BroadcastReceiver {
        protected WeakReference<BaseFragmentActivity> mReference;
        @SuppressWarnings("unchecked")
        public StateReceiver(BaseFragmentActivity reference) {
            mReference = new WeakReference<BaseFragmentActivity>(reference);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mReference.get() != null) {
                mReference.get().onReceiver(context, intent);
            }
        }
    }

    /**
     * The default reads the action and does nothing with it. Subclasses override this to react to
     * broadcasts such as update_userinfo.
     */
    public void onReceiver(Context paramContext, Intent intent) {
        intent.getAction();
    }

    /**
     * Each register method creates its receiver once and reuses that object on later calls;
     * onDestroy unregisters it.
     */
    public void registerStateReceiver(IntentFilter localIntentFilter) {
        if (mStateReceiver == null) {
            mStateReceiver = new StateReceiver<BaseFragmentActivity>(this);
        }
        registerReceiver(mStateReceiver, localIntentFilter);
    }

    public void registerUserInfoReceiver(IntentFilter localIntentFilter) {
        if (mUserInfoReceiver == null) {
            mUserInfoReceiver = new StateReceiver<BaseFragmentActivity>(this);
        }
        registerReceiver(mUserInfoReceiver, localIntentFilter);
    }
    public void registerAppStateReceiver(IntentFilter localIntentFilter) {
        if (mAppStateReceiver == null) {
            mAppStateReceiver = new StateReceiver<BaseFragmentActivity>(this);
        }
        registerReceiver(mAppStateReceiver, localIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A receiver field is non-null only after its register method has run, so only receivers
        // that were created are unregistered.
        if (mStateReceiver != null) {
            unregisterReceiver(mStateReceiver);
        }
        if (mUserInfoReceiver != null) {
            unregisterReceiver(mUserInfoReceiver);
        }
        if (mAppStateReceiver != null) {
            unregisterReceiver(mAppStateReceiver);
        }
    }


    @Override
    public void onBackPressed() {
        // Calls finish directly instead of the default back handling, so back-stack fragments are
        // not popped first.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause. The language config is then reapplied on
        // every resume.
        MobclickAgent.onResume(this);
        BootApp.updateLanguageConfig(BaseFragmentActivity.this);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    public void openContent(ContentInfo mContentInfo) {
        Intent i = new Intent(BaseFragmentActivity.this, ContentActivity.class);
        i.putExtra("contentCode", mContentInfo.contentCode);
        i.putExtra("contentInfo", mContentInfo);
        startActivity(i);
    }
    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight(){
        int statusBarHeight = 0;
        //获取status_bar_height资源的ID
        try {
            // Reflection reads the internal status_bar_height dimen ID, and getDimensionPixelSize
            // turns it into pixels. Any failure is caught and printed, and 0 is returned, which
            // gives onCreate zero padding.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }
    /**
     * 获取ActionBar高度
     */
    public  int getActionBarHeight() {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        // Resolves the theme's actionBarSize attribute to pixels; if the theme does not define it,
        // 0 is returned.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
                    getResources().getDisplayMetrics());
        return actionBarHeight;
    }
    /**
     * 获取设备的可用的宽高
     *
     * @param activity
     */
    public  int[] getScreenWidthAndSizeInPx(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Measures the given activity's default display rather than this one's, and returns
        // {width, height} in pixels.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return new int[]{displayMetrics.widthPixels, displayMetrics.heightPixels};
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the layout-stable and immersive-sticky flags each time the window regains
        // focus, using the decorView that onCreate set under the same version test.
        if (Build.VERSION.SDK_INT > 18 && hasFocus) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
