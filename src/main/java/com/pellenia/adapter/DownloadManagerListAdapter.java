/*
 * Shows a list of DownloadTask rows, each built from the task's bound raw JSON turned into a
 * ContentInfo, with an icon, version, size, state label, progress bar and an expandable strip of
 * reload, delete and detail actions. getView tags each row's progress bar and state label with the
 * task id plus "progress" or "state" and binds the shared mDownloadProgressListener to the task.
 * The listener posts each callback through mHandler, where updateProgressAndState finds those
 * views in mListView by tag and updates them in place without rebuilding the list. Progress
 * percentages also go to the lazily fetched DownloadNotificationManager, sent per id only when the
 * whole percentage rises. Row clicks go to downloadStateControl, and the finish, error, reload and
 * delete paths reach DownloadManagerActivity.onDownFinish through mFragment, which only the
 * fragment constructor sets.
 */
package com.pellenia.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellenia.R;
import com.pellenia.activity.ContentActivity;
import com.pellenia.activity.DownloadManagerActivity;
import com.pellenia.bean.Category;
import com.pellenia.bean.ContentInfo;
import com.pellenia.download.DownloadManager;
import com.pellenia.download.DownloadNotificationManager;
import com.pellenia.download.DownloadProgressListener;
import com.pellenia.download.DownloadTask;
import com.pellenia.download.DownloadUtil;
import com.pellenia.ui.fragment.BaseFragment;
import com.pellenia.util.CommonUtils;
import com.pellenia.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadManagerListAdapter extends BaseAdapter {
    private Context mContext;

    private BaseFragment mFragment;

    /**
     * The caller's list itself, not a copy, so changes the caller makes to it show once
     * notifyDataSetChanged runs.
     */
    private ArrayList<DownloadTask> mDatas;

    private ImageLoader mImageLoader;

    private DisplayImageOptions mOptions;

    private ListView mListView;

    private Handler mHandler;

    /**
     * When true, progress and speed callbacks update the matching row views; when false, progress
     * callbacks are ignored until progress equals the file length, and then the whole list is
     * refreshed.
     */
    private boolean isUpdateProgress = true;

    /**
     * Index of the one row whose action strip is expanded, or -1 when none is; getView compares
     * each position against it.
     */
    private int mSelectedPosition = -1;

    /**
     * Fetched lazily by downloadStateControl or updateProgressAndState; while it is null, the
     * completion path in the listener sends no notification message.
     */
    DownloadNotificationManager dnm = null;

    ImageLoadingListener mImageLoadingListener;

    /**
     * Last notification percentage sent per task id, so a message goes out only when the rate
     * rises by at least one: with 41 stored, a computed 41 is dropped and 42 is sent and stored.
     */
    private HashMap<String, Integer> lastRateMap = new HashMap<String, Integer>();

    public DownloadManagerListAdapter(Context context, ArrayList<DownloadTask> datas,
            ImageLoader imageLoader, DisplayImageOptions options, ListView listView,
            ImageLoadingListener imageLoadingListener) {
        mContext = context;
        mDatas = datas;
        mImageLoader = imageLoader;
        mOptions = options;
        mListView = listView;
        // The Handler binds to the looper of the thread running the constructor, and every view
        // update from the listener runs there, so that thread must be the UI thread.
        mHandler = new Handler();
        mImageLoadingListener = imageLoadingListener;
    }

    public DownloadManagerListAdapter(BaseFragment fragment, ArrayList<DownloadTask> datas,
            ImageLoader imageLoader, DisplayImageOptions options, ListView listView,
            ImageLoadingListener imageLoadingListener) {
        // The fragment's activity becomes the context, so this constructor needs the fragment to
        // be attached; getActivity returns null otherwise.
        this(fragment.getActivity(), datas, imageLoader, options, listView, imageLoadingListener);
        mFragment = fragment;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    public Object getItem(int arg0) {
        return mDatas.get(arg0);
    }

    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * Reuses a recycled row through its ViewHolder, then rebinds every view, tag and click
     * listener, because a recycled row still carries the previous task's values.
     */
    @SuppressWarnings("deprecation")
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LinearLayout.inflate(mContext, R.layout.adapter_download_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.item_icon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.versionView = (TextView) convertView.findViewById(R.id.item_version);
            viewHolder.pkgSizeView = (TextView) convertView.findViewById(R.id.item_pkg_size);
            viewHolder.downStateView = (TextView) convertView.findViewById(R.id.item_down_state);
            viewHolder.downContainer = convertView.findViewById(R.id.item_down_container);
            viewHolder.infoContainer = convertView.findViewById(R.id.item_info_container);
            viewHolder.downProgressLayout = (RelativeLayout) convertView
                    .findViewById(R.id.download_progress_layout);
            viewHolder.downDefaultBtnLayout = (RelativeLayout) convertView
                    .findViewById(R.id.download_default_layout);
            viewHolder.downloadDefaultTextView = (TextView) convertView
                    .findViewById(R.id.item_default_text);
            viewHolder.progressView = (ProgressBar) convertView
                    .findViewById(R.id.item_down_progressbar);
            viewHolder.expandView = convertView.findViewById(R.id.item_expand);
            viewHolder.reloadView = convertView.findViewById(R.id.item_expand_btn_reload);
            viewHolder.delView = convertView.findViewById(R.id.item_expand_btn_del);
            viewHolder.detailView = convertView.findViewById(R.id.item_expand_btn_detail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Bound check on the position; a row outside the list is returned as it came, unbound.
        if (position <= mDatas.size() - 1) {
            DownloadTask downTask = mDatas.get(position);
            DownloadTask.Download download = downTask.getBindDownload();
            System.out.println(download.getBindRawData());
            // A fresh ContentInfo is parsed on every bind, so the downloadURL and version set on
            // it below affect only this row's click handlers and dialog.
            final ContentInfo contentInfo = Category
                    .createContentInfoByJSON(download.getBindRawData());
            contentInfo.downloadURL = downTask.getBindDownload().getDownUrl();
            viewHolder.nameView.setText(contentInfo.contentName);
            Drawable appIcon = null;
            try {
                // The installed app's own icon is preferred; NameNotFoundException leaves appIcon
                // null, and the icon is then loaded from iconPath.
                appIcon = mContext.getPackageManager().getApplicationIcon(contentInfo.packageName);
            } catch (PackageManager.NameNotFoundException e) {
            }

            if (appIcon != null) {
                viewHolder.iconView.setImageDrawable(appIcon);
            } else {
                mImageLoader.displayImage(contentInfo.iconPath, viewHolder.iconView, mOptions,
                        mImageLoadingListener);
            }

            // Version falls back to versionName when empty or "0", and is blanked if still empty
            // or "0": version "0" with versionName "2.1" shows "2.1", while both "0" shows "".
            // Afterwards version is never null.
            if (TextUtils.isEmpty(contentInfo.version) || "0".equals(contentInfo.version)) {
                contentInfo.version = contentInfo.versionName;
            }
            if (TextUtils.isEmpty(contentInfo.version) || "0".equals(contentInfo.version)) {
                contentInfo.version = "";
            }
            viewHolder.versionView.setText(mContext.getString(R.string.text_version) + ":"
                    + contentInfo.version);
            viewHolder.pkgSizeView.setText(mContext.getString(R.string.text_size)
                    + contentInfo.fileSize);
            // Final copies so the anonymous click listeners below can capture this bind's holder
            // and task.
            final ViewHolder fviewHolder = viewHolder;
            final DownloadTask fdownloadTask = downTask;
            // State 2 clears both tags so progress callbacks for any task can no longer find this
            // recycled row's views by tag.
            if (downTask.getDownloadState() == 2) {
                viewHolder.progressView.setTag(null);
                viewHolder.downStateView.setTag(null);
                viewHolder.progressView.setVisibility(View.INVISIBLE);
                // Offers open when the package is installed, otherwise install.
                if (CommonUtils.isInstallApp(mContext.getApplicationContext(),
                        contentInfo.packageName)) {
                    viewHolder.downStateView.setText(R.string.text_app_open);
                    viewHolder.downContainer.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            CommonUtils.openApp(mContext, contentInfo.packageName);
                        }
                    });
                } else {
                    viewHolder.downStateView.setText(R.string.text_app_install);
                    viewHolder.downContainer.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            // Installs from the saved file when it exists; otherwise asks the user
                            // to download again.
                            if (CommonUtils.checkFileExists(fdownloadTask.getBindDownload()
                                    .getSavePath()))
                                CommonUtils.installApp(mContext, fdownloadTask.getBindDownload()
                                        .getSavePath());
                            else
                                showInstallDialog(fdownloadTask, contentInfo);
                        }
                    });
                }
            } else {
                // States other than 2 show the progress bar; the label depends on state 0, 1 or 5,
                // and any other state keeps the previous text.
                viewHolder.progressView.setVisibility(View.VISIBLE);
                if (downTask.getDownloadState() == 0) {
                    viewHolder.downStateView.setText(DownloadUtil.getFormatPercent(
                            download.getFileDownloadedLengh(), download.getFileLength()));
                    viewHolder.downStateView.setTextColor(mContext.getResources().getInteger(
                            R.integer.item_down_state_continue_text_color));
                } else if (downTask.getDownloadState() == 1) {
                    viewHolder.downStateView.setText(R.string.text_app_goondown);
                    viewHolder.downStateView.setTextColor(mContext.getResources().getInteger(
                            R.integer.item_down_state_continue_text_color));
                } else if (downTask.getDownloadState() == 5) {
                    viewHolder.downStateView.setText(R.string.text_app_waiting);
                    viewHolder.downStateView.setTextColor(mContext.getResources().getInteger(
                            R.integer.item_down_state_continue_text_color));
                }
                viewHolder.progressView.setMax(download.getFileLength());
                viewHolder.progressView.setProgress(download.getFileDownloadedLengh());
                // These tags are the keys updateProgressAndState and showDownProgress use, so a
                // rebound row follows the task it now shows.
                viewHolder.progressView.setTag(downTask.getId() + "progress");
                viewHolder.downStateView.setTag(downTask.getId() + "state");
                // The one shared listener is bound on each bind of each task; all UI work it does
                // goes through mHandler.
                downTask.bindUiCallback(mDownloadProgressListener);

                viewHolder.downContainer.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        downloadStateControl(fdownloadTask, fviewHolder);
                    }
                });
            }
            // Only the selected row shows its action strip; GONE removes it from the layout rather
            // than just hiding it.
            if (position == mSelectedPosition) {
                viewHolder.expandView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.expandView.setVisibility(View.GONE);
            }
            // Tapping the info area toggles this row as the single expanded one; a full refresh
            // then collapses any other row.
            viewHolder.infoContainer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    if (mSelectedPosition == position) {
                        mSelectedPosition = -1;
                    } else {
                        mSelectedPosition = position;
                    }
                    notifyDataSetChanged();
                }
            });
            // Reload collapses the strip, sets the label, calls notifyDownloadThread and then
            // reDownload on the task, and reports the id to the activity.
            viewHolder.reloadView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    mSelectedPosition = -1;
                    fviewHolder.downStateView.setText(R.string.text_app_pausedown);
                    fdownloadTask.notifyDownloadThread();
                    fdownloadTask.reDownload();
                    DownloadManagerActivity activity = (DownloadManagerActivity) mFragment.getActivity();
                    activity.onDownFinish(fdownloadTask.getId());
                }
            });
            // Delete collapses the strip and reports the id to the activity before deleting the
            // task.
            viewHolder.delView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    mSelectedPosition = -1;
                    DownloadManagerActivity activity = (DownloadManagerActivity) mFragment.getActivity();
                    activity.onDownFinish(fdownloadTask.getId());
                    fdownloadTask.delete();
                }
            });
            // Opens ContentActivity with the content code and the whole ContentInfo parsed in this
            // bind.
            viewHolder.detailView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    Intent intent = new Intent(mContext, ContentActivity.class);
                    intent.putExtra("contentCode", contentInfo.contentCode);
                    intent.putExtra("contentInfo", contentInfo);
                    mContext.startActivity(intent);
                }
            });

        }

        return convertView;

    }

    private int displayCashPrice(String cashPrice, String priceType) {
        int style = 0;
        if ("1".equalsIgnoreCase(priceType)) {
            style = 1;
        } else if ("0".equalsIgnoreCase(priceType)) {
            if ("1".equalsIgnoreCase(cashPrice)) {
                style = 2;
            } else {
                if ("1".equalsIgnoreCase(cashPrice))
                    style = 0;
                else
                    style = 0;
            }
        } else {
            style = 0;
        }
        return style;
    }

    /**
     * 下载列表中控制下载的开始/停止
     * 
     * @param downTask
     * @param viewHolder
     */
    private void downloadStateControl(DownloadTask downTask, ViewHolder viewHolder) {
        // The notification manager is fetched on the first click and kept in dnm for later use.
        if (dnm == null)
            dnm = DownloadNotificationManager.getInstance(mContext);
        // In state 0 the thread is paused and showDownProgress then reads the state again, so the
        // label shows whatever state the pause leaves.
        if (downTask.getDownloadState() == 0) {
            downTask.pauseDownloadThread();
            showDownProgress(downTask, viewHolder);
            dnm.addNotification(downTask.getId());
        } else if (downTask.getDownloadState() == 5) {
            // In state 5 the task only keeps its waiting label while the manager still needs
            // waiting; otherwise it is woken and its notification added.
            if (DownloadManager.getInstance(mContext).isNeedWaiting()) {
                viewHolder.downStateView.setText(R.string.text_app_waiting);
                viewHolder.downStateView.setTextColor(mContext.getResources().getInteger(
                        R.integer.item_down_state_continue_text_color));
            } else {
                showDownProgress(downTask, viewHolder);
                downTask.notifyDownloadThread();
                dnm.addNotification(downTask.getId());
            }

        } else if (downTask.getDownloadState() == 1) {// 暂停
            // In state 1, when waiting is needed the task is set to 5 and queued first, so
            // showDownProgress then shows the waiting label.
            if (DownloadManager.getInstance(mContext).isNeedWaiting()) {
                downTask.setDownloadState(5);
                DownloadManager.getInstance(mContext.getApplicationContext()).waitingTask(downTask);
                showDownProgress(downTask, viewHolder);
            } else {
                downTask.notifyDownloadThread();
                dnm.addNotification(downTask.getId());
            }
        }
    }

    // 下载过程中的进度条。。。。。
    private void showDownProgress(DownloadTask task, ViewHolder viewHolder) {
        viewHolder.downDefaultBtnLayout.setVisibility(View.GONE);
        viewHolder.downProgressLayout.setVisibility(View.VISIBLE);
        String id = task.getId();
        DownloadTask.Download download = task.getBindDownload();
        viewHolder.progressView.setTag(id + "progress");
        viewHolder.downStateView.setTag(id + "state");
        viewHolder.progressView.setMax(download.getFileLength());
        viewHolder.progressView.setProgress(download.getFileDownloadedLengh());
        if (task.getDownloadState() == 0) {
            viewHolder.downStateView.setText(DownloadUtil.getFormatPercent(
                    download.getFileDownloadedLengh(), download.getFileLength()));
            viewHolder.downStateView.setTextColor(mContext.getResources().getInteger(
                    R.integer.item_down_state_continue_text_color));
        } else if (task.getDownloadState() == 1) {
            viewHolder.downStateView.setText(R.string.text_app_goondown);
            viewHolder.downStateView.setTextColor(mContext.getResources().getInteger(
                    R.integer.item_down_state_continue_text_color));
        } else if (task.getDownloadState() == 5) {
            viewHolder.downStateView.setText(R.string.text_app_waiting);
            viewHolder.downStateView.setTextColor(mContext.getResources().getInteger(
                    R.integer.item_down_state_continue_text_color));
        }
    }

    /**
     * Child views cached per recycled row so getView avoids repeated findViewById calls.
     */
    class ViewHolder {
        ImageView iconView;

        TextView nameView;

        TextView versionView;

        TextView pkgSizeView;

        TextView cashPriceText;

        TextView downStateView;

        View downContainer;

        ProgressBar progressView;

        View expandView;

        View reloadView;

        View detailView;

        View delView;

        View infoContainer;

        RelativeLayout downProgressLayout;

        RelativeLayout downDefaultBtnLayout;

        TextView downloadDefaultTextView;
    }

    /**
     * One listener serves all tasks; the view updates in every callback are posted through
     * mHandler, so they run on the handler's thread.
     */
    private DownloadProgressListener mDownloadProgressListener = new DownloadProgressListener() {

        @Override
        public void onProgress(final int progress, final int fileLength, final String id,
                final int state) {
            if (isUpdateProgress) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateProgressAndState(progress, fileLength, id, state);
                    }
                });
            }else{
                // This if covers only the post: outside progress mode nothing happens until the
                // download completes, and then the list is redrawn and the percentage is sent
                // without the lastRateMap check.
                if(progress==fileLength)
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                        if (dnm != null) {
                            Message nmsg = dnm.mHandler.obtainMessage();
                            nmsg.what = 1;
                            // Float division then cast: 512 of 2048 gives 25; 0 of 0 gives NaN,
                            // which the cast turns into 0.
                            nmsg.arg1 = (int) ((((float) progress / (float) fileLength) * 100));
                            nmsg.obj = id;
                            dnm.mHandler.sendMessage(nmsg);
                        }
                    }
                });
            }
        }

        @Override
        public void updateState(DownloadTask arg0) {
        }

        // Speed updates are dropped entirely while isUpdateProgress is false.
        @Override
        public void onSpeed(final String id, final String speeed) {
            if (isUpdateProgress)
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateSpeed(id, speeed);
                    }
                });

        }

        // Errors are shown as a long toast and reported to the activity, but only while the
        // fragment still has one.
        @Override
        public void onError(final String id, int retCode, final String errorMsg) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.getInstance().makeText(mContext, errorMsg, Toast.LENGTH_LONG, 0);
                    final DownloadManagerActivity activity=(DownloadManagerActivity) mFragment.getActivity();
                    if(activity!=null){
                        activity.onDownFinish(id);
                    }
                }
            });

        }
    };

    /**
     * Rows that are off screen or rebound to another task have no view with these tags, so
     * findViewWithTag returns null and only the notification and completion steps run.
     */
    private void updateProgressAndState(int progress, int fileLength, String id, int state) {
        ProgressBar progressBar = (ProgressBar) mListView.findViewWithTag(id + "progress");
        TextView stateView = (TextView) mListView.findViewWithTag(id + "state");
        if (progressBar != null) {
            progressBar.setProgress(progress);
            // The maximum is reset only when the reported length differs, e.g. when the length is
            // first known after a bind showed 0.
            if (fileLength != progressBar.getMax())
                progressBar.setMax(fileLength);
        }
        // Every state except 1 shows a percentage; state 1 shows the resume text.
        if (stateView != null && state != 1) {
            stateView.setText(DownloadUtil.getFormatPercent(progress, fileLength));
        } else if (stateView != null && state == 1) {
            stateView.setText(R.string.text_app_goondown);
        }
        if (dnm != null) {

            Message nmsg = dnm.mHandler.obtainMessage();
            nmsg.what = 1;
            nmsg.arg1 = (int) ((((float) progress / (float) fileLength) * 100));
            nmsg.obj = id;
            Integer lastRate = lastRateMap.get(id);
            if (lastRate == null) {
                lastRate = 0;
            }
            // Sends only on a rise of at least one whole percent over the stored rate: 41 stored,
            // 41 is dropped, 42 is sent and stored.
            if (nmsg.arg1 >= (lastRate + 1)) {
                dnm.mHandler.sendMessage(nmsg);
                lastRate = nmsg.arg1;
                lastRateMap.put(id, lastRate);
            }
        } else {
            // With no manager yet, this call only fetches it and adds the notification; the first
            // percentage message is sent on the next callback.
            dnm = DownloadNotificationManager.getInstance(mContext);
            dnm.addNotification(id);
        }
        // Completion is detected as progress equal to the file length, and the activity is told
        // only while the fragment has one.
        if(progress==fileLength){
            DownloadManagerActivity activity=(DownloadManagerActivity) mFragment.getActivity();
            if(activity!=null){
                activity.onDownFinish(id);
            }
            
        }
    }

    /**
     * Writes the speed into the view tagged with the id plus "speed", unless it currently shows
     * the paused text.
     */
    private void updateSpeed(String id, String speeed) {
        TextView speedView = (TextView) mListView.findViewWithTag(id + "speed");
        if (speedView != null) {
            String curSpeed = speedView.getText().toString();
            if (!mContext.getString(R.string.text_app_paused).equals(curSpeed)) {
                speedView.setText(speeed);
            }
        }
    }

    public boolean isUpdateProgress() {
        return isUpdateProgress;
    }

    /**
     * Switching this off makes the listener skip per-step row updates and act only when a download
     * completes.
     */
    public void setUpdateProgress(boolean isUpdateProgress) {
        this.isUpdateProgress = isUpdateProgress;
    }

    /**
     * Asks before downloading again. A ".patch" save path makes the old task be deleted and a new
     * ".apk" task be queued from contentInfo; any other path just restarts the task. Either way
     * the activity is told the old id.
     */
    private void showInstallDialog(final DownloadTask downloadTask, final ContentInfo contentInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        AlertDialog redownloadDialog = builder
                .setTitle(mContext.getString(R.string.text_prompt))
                .setMessage(
                        String.format(mContext.getString(R.string.text_download_redownload_tips),
                                contentInfo.contentName))
                .setPositiveButton(mContext.getString(R.string.text_confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                
                                if(downloadTask.getBindDownload().getSavePath().endsWith(".patch")){
                                    downloadTask.delete();
                                    // Name is the trimmed content name followed by the trimmed
                                    // version, e.g. "Foo " and " 1.2" give "Foo1.2"; version is
                                    // non-null because getView normalised it.
                                    String downFileName = contentInfo.contentName.trim()
                                            + contentInfo.version.trim();
                                    String jsonCatalog = Category.createJSONContentInfo(contentInfo);
                                    final DownloadTask downTask = new DownloadTask(
                                            mContext.getApplicationContext(), downFileName,
                                            contentInfo.contentCode, contentInfo.downloadURL,
                                            ".apk", jsonCatalog,
                                            contentInfo.packageName,
                                            1, null);

                                    DownloadManager
                                            .getInstance(mContext.getApplicationContext())
                                            .addTask(downTask);
                                }else{
                                    downloadTask.reDownload();
                                }
                                DownloadManagerActivity activity=(DownloadManagerActivity) mFragment.getActivity();
                                activity.onDownFinish(downloadTask.getId());
                            }
                        })
                .setNegativeButton(mContext.getString(R.string.text_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();
        // The dialog stays open on outside touches, so it closes only through its buttons or the
        // back key.
        redownloadDialog.setCanceledOnTouchOutside(false); // 设置点击屏幕Dialog不消失
    }
}
