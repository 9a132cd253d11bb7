/*
 * Shows the games from AppManagerActivity.getAllGames() ten at a time, and loads the next page
 * when scrolling stops on the last row. onActivityCreated fixes totalCount and totalPage, fills
 * mDatas with page 1 and binds it to an AppManagerLocalListAdapter. loadMore advances startPage
 * and appends the next page, adding a footer view once. onFrameResume keeps only the rows still in
 * the activity's list and rewrites the header count.
 */
package com.pellenia.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.activity.AppManagerActivity;
import com.pellenia.activity.BaseColumnActivity;
import com.pellenia.adapter.AppManagerLocalListAdapter;
import com.pellenia.bean.GamePackage;
import com.pellenia.util.MultiStyleText;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

/**
 * 设备中已安装的游戏
 * 
 */
public class Fragment_MyApp extends BaseFragment {
  private AppManagerActivity mActivity;

  private ListView mListView;

  private AppManagerLocalListAdapter mListAdapter;

  private TextView mIntro;

  private ImageLoader mImageLoader;

  /**
   * Set to false by getPerPageList when asked for a page that starts at or past totalCount.
   */
  private boolean hasNextPage = true;

  private int totalCount = 0;

  /**
   * 1-based number of the last page loaded; loadMore increments it before loading.
   */
  private int startPage = 1;

  /**
   * Computed as totalCount / 10 + 1, so 25 games give 3 pages, and exactly 20 games also give 3,
   * with the last page empty.
   */
  private int totalPage = 1;

  /**
   * Rows currently shown; the adapter holds this same list, so new pages are appended to it rather
   * than replacing it.
   */
  ArrayList<GamePackage> mDatas = new ArrayList<GamePackage>();

  View mFootView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_download, null, true);
    mListView = (ListView) view.findViewById(R.id.list);
    mIntro = (TextView) view.findViewById(R.id.download_intro);
    mIntro.setText(getString(R.string.text_app_all) + "(0)");

    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (getActivity() instanceof BaseColumnActivity) {
      mActivity = (AppManagerActivity) getActivity();
      mImageLoader = mActivity.imageLoader;

      // totalCount is fixed here, and paging never goes past it, so games added to the activity
      // later are not paged in.
      totalCount = mActivity.getAllGames().size();

      totalPage = totalCount / 10 + 1;
      if (totalCount > 0) {

        mIntro.setText(getString(R.string.text_app_all) + "(");
        mIntro.append(MultiStyleText.toColorHtml(
            new StringBuilder(String.valueOf(totalCount)).toString(), "#ff0000"));
        mIntro.append(")");
      }

      // The adapter is created before page 1 is added, but it shares mDatas, so it shows those
      // rows once setAdapter runs.
      mListAdapter = new AppManagerLocalListAdapter(this, mDatas, mListView);
      mDatas.addAll(getPerPageList(startPage));
      mListView.setAdapter(mListAdapter);
      mListView.setOnScrollListener(new PauseOnScrollListener(mImageLoader, false, true,
          new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
              if (scrollState == SCROLL_STATE_IDLE) {
                // More rows load only when the list is idle and the last visible position is the
                // final item. Once a footer exists, the final item is that footer.
                if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                  loadMore();
                }
              }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {

            }
          }));

    }
  }

  public BaseColumnActivity getBindActivity() {
    return mActivity;
  }

  public void bindActivity(BaseColumnActivity activity) {
    this.mActivity = (AppManagerActivity) activity;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  public void onDownFinish(String currentFilePath) {
  }

  @Override
  public void onFrameResume() {
    super.onFrameResume();
    // retainAll uses GamePackage equality to drop rows whose games have left the activity's list.
    // It adds no new games and does not reset the page counters.
    mDatas.retainAll(mActivity.getAllGames());
    mListAdapter.notifyDataSetChanged();
    // The header uses the size of the full list, not the number of rows shown; with zero games the
    // previous text stays.
    int size = mActivity.getAllGames().size();
    if (size > 0) {
      mIntro.setText(getString(R.string.text_app_all) + "(");
      mIntro
          .append(MultiStyleText.toColorHtml(new StringBuilder(String.valueOf(size)).toString(),
              "#ff0000"));
      mIntro.append(")");
    }
  }

  // Returns the games of the given 1-based page, ten per page; empty past the end
  private ArrayList<GamePackage> getPerPageList(int pageNum) {
    ArrayList<GamePackage> lists = new ArrayList<GamePackage>();
    // Page 3 starts at index 20 and takes items 20 to 29, clipped at totalCount and the current list size.
    int headIndex = pageNum * 10 - 10;
    if (headIndex >= totalCount) {
      hasNextPage = false;
    } else {
      for (int i = headIndex; i < totalCount && i < mActivity.getAllGames().size()
          && i < (pageNum * 10); i++) {
        lists.add(mActivity.getAllGames().get(i));
      }
    }
    return lists;
  }

  /**
   * With totalPage 3, the first two calls raise startPage to 2 and then 3 and load those pages; a
   * third call raises it to 4 and loads nothing.
   */
  private void loadMore() {
    if (++startPage <= totalPage) {
      if (mFootView == null) {
        mFootView = LinearLayout.inflate(getActivity(), R.layout.content_load_more, null);
      }
      // The footer is added only once; setSelection then jumps to the last row, which is the
      // footer itself.
      if (mListView.getFooterViewsCount() == 0) {
        mListView.addFooterView(mFootView);
        mListView.setSelection(mListView.getAdapter().getCount() - 1);
      }
      mDatas.addAll(getPerPageList(startPage));
      mListAdapter.notifyDataSetChanged();
    }
  }

}
