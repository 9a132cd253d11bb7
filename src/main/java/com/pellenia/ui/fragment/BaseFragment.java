/*
 * Base class for the app's fragments. A host fills tag, arg1 and arg2 through setters and can read
 * or update a network-load state. The host also forwards task results, resume and stop, network
 * changes and clicks to hooks that do nothing until a subclass overrides them. Nested
 * image-loading listeners act when an image finishes loading. MyHandler passes the object it
 * wraps, cast to BaseFragment, to the fragment's package-private handleMessage.
 */
package com.pellenia.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.pellenia.R;
import com.pellenia.base.WeakReferenceHandler;
import com.pellenia.controller.Task;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Fragment基础基类
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 宿主传入的数据(Category, ContentInfo, ColumnObject), arg1 为页面位置, arg2 为上级页面位置
     */
    protected Object tag;
    protected Object arg1;
    protected Object arg2;

    /**
     * 网络数据初始化状态: 0 未请求, 1 请求中, 2 成功, 3 失败
     */
    private int mNetInitState = 0;

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Named getFragmentTag because Fragment already has getTag(), which returns the String tag
     * given when the fragment is added; this one returns the host's object instead.
     */
    public Object getFragmentTag() {
        return tag;
    }

    public void setArg1(Object arg1) {
        this.arg1 = arg1;
    }

    public void setArg2(Object arg2) {
        this.arg2 = arg2;
    }

    public int getNetInitState() {
        return mNetInitState;
    }

    /**
     * Stores any int without a check; only 0 to 3 carry the meanings listed on the field.
     */
    public void setNetInitState(int state) {
        mNetInitState = state;
    }

    /**
     * 宿主把任务结果转给页面
     */
    public void onDataCallback(Task task) {
    }

    /**
     * 页面切到前台
     */
    public void onFrameResume() {
    }

    /**
     * 页面切到后台
     */
    public void onFrameStop() {
    }

    public void onNetChanged() {
    }

    public void onClick(View v) {
    }

    /**
     * Overrides onLoadingComplete with an empty body, so a finished load takes no extra step in
     * this listener, and the same holds for BackgroundDisplayListener.
     */
    static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
        }
    }

    static class BackgroundDisplayListener extends SimpleImageLoadingListener {

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
        }
    }

    /**
     * 加载的图片作背景, 上面盖圆角顶部的遮罩; view 须为 ImageView
     */
    static class BgRoundedTopDisplayListener extends SimpleImageLoadingListener {

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // A failed load with no bitmap leaves the view as it was. The view must be an
            // ImageView, or the cast throws ClassCastException.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                imageView.setBackgroundDrawable(new BitmapDrawable(loadedImage));
                // The bitmap goes into the background and the rounded-top drawable is set as the
                // image, so the mask is drawn above the picture.
                imageView.setImageResource(R.drawable.rounded8_top_src);
            }
        }
    }

    static class MyHandler<T> extends WeakReferenceHandler<T> {
        public MyHandler(T reference) {
            super(reference);
        }

        @Override
        protected void handleMessage(T reference, Message msg) {
            // The reference is cast without a check, so T must be a BaseFragment; any other type
            // throws ClassCastException here.
            BaseFragment fragment = (BaseFragment) reference;
            fragment.handleMessage(fragment, msg);
        }
    }

    /**
     * Empty here; subclasses in this package override it to act on messages from MyHandler and
     * receive themselves as fragment.
     */
    void handleMessage(BaseFragment fragment, Message msg) {
    }
}
