/*
 * Lists the games returned by GameUpdateActivity.getUpdateGames() in a pull-to-refresh list under
 * a header that gives their count. A pull queues a MygameTask on TaskManager, and onFrameResume is
 * where the refresh indicator is ended and the activity's list is read again. onActivityCreated
 * hands the activity's list straight to an AppManagerUpdate00ListAdapter. onDownFinish removes the
 * matching package from that list and passes it back to the adapter. For one project id the header
 * shows only the label, with no count.
 */
package com.pellenia.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.activity.BaseColumnActivity;
import com.pellenia.activity.GameUpdateActivity;
import com.pellenia.adapter.AppManagerUpdate00ListAdapter;
import com.pellenia.base.Constant;
import com.pellenia.bean.GamePackage;
import com.pellenia.controller.TaskManager;
import com.pellenia.task.MygameTask;
import com.pellenia.ui.component.MyNewListView;
import com.pellenia.util.MultiStyleText;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.seldenia.logger.Logg;

import java.util.ArrayList;
import java.util.Iterator;

public class Fragment_GameUpdate extends BaseFragment {
  private static final String TAG = "Fragment_GameUpdate";

  private GameUpdateActivity mActivity;

  private MyNewListView mListView;

  /**
   * Replaced by the activity's list in onFrameResume; onDownFinish works on a local variable of
   * the same name instead.
   */
  private ArrayList<GamePackage> mGamePackages = new ArrayList<GamePackage>();

  private AppManagerUpdate00ListAdapter mList00Adapter;

  private TextView mIntro;

  private ImageLoader mImageLoader;

  /**
   * Does not change the list directly; it only queues a MygameTask of type GET_MYGAMEN_INFO. The
   * pull-to-refresh state is ended in onFrameResume through onRefreshComplete.
   */
  private MyNewListView.OnRefreshListener mOnRefreshListener = new MyNewListView.OnRefreshListener() {
    public void onRefresh() {
      MygameTask task = new MygameTask(mActivity);
      task.type = Constant.MyGame.GET_MYGAMEN_INFO;
      TaskManager.getInstance().addCommand(task);
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_download, null, true);
    mListView = (MyNewListView) view.findViewById(R.id.list);
    mListView.setonRefreshListener(mOnRefreshListener);
    mIntro = (TextView) view.findViewById(R.id.download_intro);
    // For this project id the header is the bare label; for every other project it starts with a
    // "(0)" count.
    if ("GS_MTN_SouthAfrica_hosting".equals(Constant.getProject())) {
      mIntro.setText(getString(R.string.text_appupdate_canupgrade));
    } else {
      mIntro.setText(getString(R.string.text_appupdate_canupgrade) + "(0)");
    }
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (getActivity() instanceof BaseColumnActivity) {
      // The check is against BaseColumnActivity but the cast is to GameUpdateActivity, so the host
      // must be a GameUpdateActivity.
      mActivity = (GameUpdateActivity) getActivity();
      mImageLoader = mActivity.imageLoader;

      // The adapter receives the activity's list itself, so removals made by onDownFinish reach
      // the same data.
      mList00Adapter = new AppManagerUpdate00ListAdapter(this, mActivity.getUpdateGames(),mListView);
      mListView.setAdapter(mList00Adapter);

      // Images pause only during a fling; the inner listener does nothing.
      mListView.setOnScrollListener(new PauseOnScrollListener(mImageLoader, false, true,
          new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {

            }
          }));

      // The header is rewritten only when there is at least one game; for 2 games it reads the
      // label, "(", a coloured 2, then ")".
      int size = mActivity.getUpdateGames().size();
      if (size > 0) {
        if ("GS_MTN_SouthAfrica_hosting".equals(Constant.getProject())) {
          mIntro.setText(getString(R.string.text_appupdate_canupgrade));
          mIntro.setVisibility(View.VISIBLE);
        } else {
          mIntro.setText(getString(R.string.text_appupdate_canupgrade) + "(");
          mIntro.append(MultiStyleText.toColorHtml(
              new StringBuilder(String.valueOf(size)).toString(), "#ff0000"));
          mIntro.append(")");
          mIntro.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  public BaseColumnActivity getBindActivity() {
    return mActivity;
  }

  public void bindActivity(BaseColumnActivity activity) {
    this.mActivity = (GameUpdateActivity) activity;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * Removes from the activity's list each game whose packageName equals the given non-empty name,
   * then gives the list to the adapter. A null or empty name removes nothing. The header count is
   * not updated here.
   */
  public void onDownFinish(String mpackageName) {
    ArrayList<GamePackage> mGamePackages = mActivity.getUpdateGames();
    if (mGamePackages != null && !mGamePackages.isEmpty()) {
      // Iterator.remove lets entries be dropped during the loop without a
      // ConcurrentModificationException.
      Iterator<GamePackage> iterator = mGamePackages.iterator();
      while (iterator.hasNext()) {
        GamePackage gamePackage = iterator.next();
        if (!TextUtils.isEmpty(mpackageName)) {
          String packageName = gamePackage.packageName;
          if (!TextUtils.isEmpty(mpackageName) && !TextUtils.isEmpty(packageName)
              && mpackageName.equals(packageName)) {
            iterator.remove();
          }
        }

      }
    }
    mList00Adapter.update(mGamePackages);
    mList00Adapter.notifyDataSetChanged();
  }

  /**
   * Each resume stops the refresh indicator and re-reads the activity's list. A null or empty list
   * hides the header; otherwise the adapter is updated and the header is rewritten with the count.
   */
  @Override
  public void onFrameResume() {
    super.onFrameResume();
    mListView.onRefreshComplete();
    Logg.i(TAG, "onFrameResume");
    mGamePackages = mActivity.getUpdateGames();
    if (mGamePackages == null || mGamePackages.isEmpty()) {
      mIntro.setVisibility(View.GONE);
    } else {
      Logg.i(TAG, "onFrameResume mGamePackages size:" + mGamePackages.size());
      mList00Adapter.update(mGamePackages);
      int size = mGamePackages.size();
      if (size > 0) {
        if ("GS_MTN_SouthAfrica_hosting".equals(Constant.getProject())) {
          mIntro.setText(getString(R.string.text_appupdate_canupgrade));
          mIntro.setVisibility(View.VISIBLE);
        } else {
          mIntro.setText(getString(R.string.text_appupdate_canupgrade) + "(");
          mIntro.append(MultiStyleText.toColorHtml(
              new StringBuilder(String.valueOf(size)).toString(), "#ff0000"));
          mIntro.append(")");
          mIntro.setVisibility(View.VISIBLE);
        }
      }
    }
  }
}
