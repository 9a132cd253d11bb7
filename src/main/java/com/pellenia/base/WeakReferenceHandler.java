/*
 * Handler base that keeps its target only weakly and passes each message, together with the
 * target, to the subclass's two-argument handleMessage.
 */
package com.pellenia.base;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 弱引用持有 Activity/Fragment 的 Handler, 避免消息队列导致内存泄漏。
 * 引用已被回收时丢弃消息。
 */
public abstract class WeakReferenceHandler<T> extends Handler {
    private final WeakReference<T> mReference;

    public WeakReferenceHandler(T reference) {
        mReference = new WeakReference<T>(reference);
    }

    @Override
    public void handleMessage(Message msg) {
        // Fetched once per message, so the target cannot be collected between the null check and
        // the call.
        T reference = mReference.get();
        if (reference != null) {
            handleMessage(reference, msg);
        }
    }

    protected abstract void handleMessage(T reference, Message msg);
}
