/*
 * Shows the tasks returned by DownloadManager.getAllTasks() under a header that gives their count,
 * and holds back progress updates while the list is scrolling. onCreate sets up the list, the
 * image options and the listener, and onCreateView inflates the layout with a "(0)" header.
 * onActivityCreated then fills mTasks, binds a DownloadManagerListAdapter and installs a scroll
 * listener that switches the adapter's progress updates. onDownFinish later refills the same list
 * and rewrites the header.
 */
package com.pellenia.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.activity.BaseColumnActivity;
import com.pellenia.adapter.DownloadManagerListAdapter;
import com.pellenia.download.DownloadManager;
import com.pellenia.download.DownloadTask;
import com.pellenia.util.MultiStyleText;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

/**
 * 正在下载界面
 * 
 */
public class Fragment_Downloading extends BaseFragment {

  private BaseColumnActivity mActivity;

  private ListView mListView;

  private TextView mIntro;

  /**
   * The list the adapter holds after onActivityCreated; onDownFinish clears and refills it, so it
   * must stay that same object.
   */
  private ArrayList<DownloadTask> mTasks;

  private DownloadManagerListAdapter mListAdapter;

  private DisplayImageOptions mOptions;

  private ImageLoader mImageLoader;

  private BackgroundDisplayListener mBackgroundDisplayListener;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (mTasks == null) {
      mTasks = new ArrayList<DownloadTask>();
    }

    mOptions =
        new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_loading_def)
            .showImageForEmptyUri(R.drawable.ic_loading_def).cacheInMemory(false).cacheOnDisc(true)
            .build();
    mBackgroundDisplayListener = new BackgroundDisplayListener();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_download, null, true);
    mListView = (ListView) view.findViewById(R.id.list);
    mIntro = (TextView) view.findViewById(R.id.download_intro);
    mIntro.setText(getString(R.string.text_download_now) + "(0)");
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (getActivity() instanceof BaseColumnActivity) {
      mActivity = (BaseColumnActivity) getActivity();
      mImageLoader = mActivity.imageLoader;

      // A fresh list replaces the one from onCreate before the adapter is built, so the adapter
      // and onDownFinish both work on this one.
      mTasks = new ArrayList<DownloadTask>();
      mTasks.addAll(DownloadManager.getInstance(mActivity).getAllTasks());
      int size = mTasks.size();
      if (size > 0) {
        mIntro.setText(getString(R.string.text_download_now) + "(");
        mIntro.append(MultiStyleText.toColorHtml(new StringBuilder(String.valueOf(size)).toString(),
            "#FFA300"));
        mIntro.append(")");
      }

      mListAdapter =
          new DownloadManagerListAdapter(this, mTasks, mImageLoader, mOptions, mListView,
              mBackgroundDisplayListener);
      mListView.setAdapter(mListAdapter);

      // With the arguments false and true, image loading pauses only during a fling, not during a
      // touch scroll, and each event is also passed on to the inner listener.
      mListView.setOnScrollListener(new PauseOnScrollListener(mImageLoader, false, true,
          new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
              // Progress updates are on only while the list is idle and off during any scroll. The
              // isUpdateProgress checks skip setting a flag that already has that value.
              if (scrollState == SCROLL_STATE_IDLE) {
                if (mListAdapter != null && !mListAdapter.isUpdateProgress()) {
                  mListAdapter.setUpdateProgress(true);
                }
              } else {
                if (mListAdapter != null && mListAdapter.isUpdateProgress()) {
                  mListAdapter.setUpdateProgress(false);
                }
              }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {

            }
          }));

    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

  }

  /**
   * Nothing is reloaded on resume; the list changes only through onDownFinish.
   */
  @Override
  public void onFrameResume() {
    super.onFrameResume();
  }

  /**
   * Reloads all tasks into the shared list, notifies the adapter and writes the count, including a
   * count of zero. It relies on mActivity and mListAdapter from onActivityCreated, and the path is
   * not used.
   */
  public void onDownFinish(String currentFilePath) {
    mTasks.clear();
    mTasks.addAll(DownloadManager.getInstance(mActivity).getAllTasks());
    mListAdapter.notifyDataSetChanged();
    int size = mTasks.size();
    mIntro.setText(getString(R.string.text_download_now) + "(");
    mIntro.append(MultiStyleText.toColorHtml(new StringBuilder(String.valueOf(size)).toString(),
        "#FFA300"));
    mIntro.append(")");
  }

  public BaseColumnActivity getBindActivity() {
    return mActivity;
  }

  public void bindActivity(BaseColumnActivity activity) {
    this.mActivity = activity;
  }

}
