/*
 * Abstract parent for activities that share one ImageLoader instance and a loading dialog slot.
 * Work results are sent through MyHandler, whose handleMessage casts the held reference to
 * BaseActivity and calls the abstract handleMessage, so a subclass handles them on the handler's
 * thread.
 */
package com.pellenia.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;

import com.pellenia.base.WeakReferenceHandler;
import com.pellenia.ui.component.LoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Activity基础基类(不含Fragment)
 */
public abstract class BaseActivity extends Activity {

    /**
     * 图片加载管理器
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * 加载提示框, 由子类创建和关闭
     */
    public LoadingDialog loading;

    static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
        }
    }

    /**
     * The reference must be a BaseActivity at runtime, because the cast in handleMessage throws
     * ClassCastException for anything else.
     */
    static class MyHandler<T> extends WeakReferenceHandler<T> {
        public MyHandler(T reference) {
            super(reference);
        }

        @Override
        protected void handleMessage(T reference, Message msg) {
            BaseActivity activity = (BaseActivity) reference;
            activity.handleMessage(activity, msg);
        }
    }

    /**
     * Package-private, so only subclasses in this package can override it. The activity argument
     * is the handler's reference, which for FeedBackActivity is the instance itself.
     */
    abstract void handleMessage(BaseActivity activity, Message msg);
}
