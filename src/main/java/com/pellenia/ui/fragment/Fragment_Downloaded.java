/*
 * Shows the finished downloads in a list under a header that gives their count. onCreate prepares
 * the task list, the image options and the display listener. onCreateView inflates the layout with
 * a count of zero. onActivityCreated, when the host is a BaseColumnActivity, loads the finished
 * tasks from DownloadManager and binds a DownloadManagerListAdapter to mTasks. onDownFinish later
 * refills that same list in place.
 */
package com.pellenia.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;

/**
 * 已下载界面
 * 
 */
public class Fragment_Downloaded extends BaseFragment {
  /**
   * Host activity, set in onActivityCreated or by bindActivity; onDownFinish uses it to reach
   * DownloadManager.
   */
  private BaseColumnActivity mActivity;

  private ListView mListView;

  private TextView mIntro;

  /**
   * Backing list shared with the adapter; it is cleared and refilled, never replaced, so the
   * adapter always sees the current tasks.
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

    // Images in the rows use the loading stub both while pending and for an empty URI, and are
    // cached on disc but not in memory.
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
    // Starts at "(0)"; onActivityCreated rewrites it only when tasks exist, so an empty history
    // keeps this text.
    mIntro.setText(getString(R.string.text_download_history) + "(0)");

    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // With any other host nothing below runs, so no adapter is set on mListView.
    if (getActivity() instanceof BaseColumnActivity) {
      mActivity = (BaseColumnActivity) getActivity();
      mImageLoader = mActivity.imageLoader;

      mTasks.clear();
      mTasks.addAll(DownloadManager.getInstance(mActivity).getAllFinishedTasks("desc"));
      int size = mTasks.size();
      if (size > 0) {
        // Built in three pieces so that only the number carries the HTML colour from toColorHtml;
        // for 3 tasks this gives the history label, "(", a coloured 3, then ")".
        mIntro.setText(getString(R.string.text_download_history) + "(");
        mIntro.append(MultiStyleText.toColorHtml(new StringBuilder(String.valueOf(size)).toString(),
            "#FFA300"));
        mIntro.append(")");
      }

      mListAdapter =
          new DownloadManagerListAdapter(this, mTasks, mImageLoader, mOptions, mListView,
              mBackgroundDisplayListener);
      mListView.setAdapter(mListAdapter);

    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * Runs after a download completes. Unlike onActivityCreated, it rewrites the header even when
   * the count is zero. It needs mActivity and mListAdapter from onActivityCreated, and it ignores
   * the path.
   */
  public void onDownFinish(String currentFilePath) {
    mTasks.clear();
    mTasks.addAll(DownloadManager.getInstance(mActivity).getAllFinishedTasks("desc"));
    mListAdapter.notifyDataSetChanged();
    int size = mTasks.size();
    mIntro.setText(getString(R.string.text_download_history) + "(");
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

  /**
   * Only redraws rows; the task list is not reloaded here. The null check covers a resume before
   * onActivityCreated has built the adapter.
   */
  @Override
  public void onFrameResume() {
    super.onFrameResume();
    if (mListAdapter != null) {
      mListAdapter.notifyDataSetChanged();
    }
  }
}
