/*
 * Binds the list of installed games that have updates into rows. Each row shows the old and new
 * package size, the icon and the rating, plus one action button whose meaning depends on local
 * state: open the app, install a finished download, or start and control a download of either a
 * full APK or a patch. A patch is offered when the installed APK's MD5 matches the package's check
 * code. getView fills each row and hands rows with an update URL to initAppState, which picks or
 * creates a DownloadTask and wires its clicks to downloadStateControl. Progress arrives through
 * mDownloadProgressListener, is posted to mHandler and written into the visible row found by view
 * tags. When a patch finishes, a background thread rebuilds the full APK, then the handler clears
 * the patch maps, optionally starts the install and redraws.
 */
package com.pellenia.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellenia.R;
import com.pellenia.activity.GameUpdateActivity;
import com.pellenia.activity.ContentActivity;
import com.pellenia.base.Constant;
import com.pellenia.bean.Category;
import com.pellenia.bean.ContentInfo;
import com.pellenia.bean.GamePackage;
import com.pellenia.download.DownloadManager;
import com.pellenia.download.DownloadNotificationManager;
import com.pellenia.download.DownloadProgressListener;
import com.pellenia.download.DownloadTask;
import com.pellenia.download.DownloadUtil;
import com.pellenia.nativec.utils.PatchUtils;
import com.pellenia.ui.fragment.BaseFragment;
import com.pellenia.util.AppUpdateUtil;
import com.pellenia.util.CommonUtils;
import com.pellenia.util.FileUtil;
import com.pellenia.util.MD5Util;
import com.pellenia.util.SharedPreferencesMgr;
import com.pellenia.util.ToastUtil;
import com.seldenia.layou.base.Setting;
import com.seldenia.logger.Logg;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class AppManagerUpdate00ListAdapter extends BaseAdapter {
    private Context mContext;

    private BaseFragment mFragment;

    /**
     * The list shown. It is replaced as a whole by update() and read by index in getView, so
     * positions must stay within its size.
     */
    private ArrayList<GamePackage> mDatas;

    /**
     * Searched with findViewWithTag by the progress and speed callbacks. Only rows currently
     * attached to this list get live updates; rows that are off screen catch up on their next
     * getView.
     */
    private ListView mListView;

    /**
     * When true, every progress and speed callback is applied to the row views. When false, only
     * completion redraws the whole list; see mDownloadProgressListener.
     */
    private boolean isUpdateProgress = true;

    /**
     * Created in the constructor, so it posts to the looper of the thread that built the adapter.
     * All download callbacks and the patch result pass through it before touching views or the
     * maps.
     */
    private Handler mHandler;

    private int mSelectedPosition = -1;

    // smart update map
    private HashMap<String, GamePackage> mSmartUpdateMap = new HashMap<String, GamePackage>();

    // handle patch map
    private HashMap<String, Boolean> mHandlePatchMap = new HashMap<String, Boolean>();

    /**
     * Fetched lazily on first use by downloadStateControl or updateProgressAndState. Its handler
     * receives progress messages with what set to 1.
     */
    DownloadNotificationManager dnm = null;
    /**
     * Holds the last notification percentage sent for each task id. A new notification message
     * goes out only when the whole-number percentage rises by at least one.
     */
    private HashMap<String, Integer> lastRateMap = new HashMap<String, Integer>();

    /**
     * The context is used to inflate rows and to reach the package manager. The list is kept by
     * reference, not copied.
     */
    public AppManagerUpdate00ListAdapter(Context context, ArrayList<GamePackage> datas, ListView listView) {
        this.mContext = context;
        this.mDatas = datas;
        this.mListView = listView;
        mHandler = new Handler();
    }

    /**
     * Delegates with the fragment's activity as the context, then keeps the fragment so that
     * onError can reach its activity.
     */
    public AppManagerUpdate00ListAdapter(BaseFragment baseFragment, ArrayList<GamePackage> datas,
            ListView listView) {
        this(baseFragment.getActivity(), datas, listView);
        this.mFragment = baseFragment;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mDatas.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0, so the adapter offers no stable ids.
        return 0;
    }

    /**
     * A null or empty argument installs a fresh empty list instead of keeping the old rows; a
     * non-empty list is taken by reference. Both cases then redraw.
     */
    public void update(ArrayList<GamePackage> datas) {
        if (datas != null && !datas.isEmpty()) {
            this.mDatas = datas;
        } else {
            this.mDatas = new ArrayList<GamePackage>();
        }
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // The first use of a row inflates the layout and caches its child views in a ViewHolder
        // set as the tag. Recycled rows reuse that holder, so everything set below must be set
        // again on each bind, or a row would show the state of a previous game.
        if (convertView == null) {
            convertView = LinearLayout.inflate(mContext, R.layout.adapter_app_manager_update00_list_item,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.item_icon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.pkgSizeView = (TextView) convertView.findViewById(R.id.item_pkg_size);
            viewHolder.newPkgSizeView = (TextView) convertView.findViewById(R.id.item_pkg_new_size);
            viewHolder.downStateView = (TextView) convertView.findViewById(R.id.item_down_state);
            viewHolder.downContainer = convertView.findViewById(R.id.item_down_container);
            viewHolder.infoContainer = convertView.findViewById(R.id.item_info_container);
            viewHolder.downProgressLayout = (RelativeLayout) convertView.findViewById(R.id.download_progress_layout);
            viewHolder.downDefaultBtnLayout = (RelativeLayout) convertView.findViewById(R.id.download_default_layout);
            viewHolder.downloadDefaultTextView = (TextView) convertView.findViewById(R.id.item_default_text);
            viewHolder.progressView = (ProgressBar) convertView.findViewById(R.id.item_down_progressbar);
            viewHolder.expandView = convertView.findViewById(R.id.item_expand);
            viewHolder.reloadView = convertView.findViewById(R.id.item_expand_btn_reload);
            viewHolder.detailView = convertView.findViewById(R.id.item_expand_btn_detail);
            viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.item_rating);
            viewHolder.vipTag = (ImageView) convertView.findViewById(R.id.vip_tag);
            viewHolder.downBgView = (ImageView) convertView.findViewById(R.id.item_down_bg);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Guards against a position past the end if the list was replaced between layout passes.
        // Such a row is returned without being filled.
        if (position <= mDatas.size() - 1) {
            // The default-button layout is always hidden and the progress layout shown, so the
            // update controls are the row's only action area.
            viewHolder.downDefaultBtnLayout.setVisibility(View.GONE);
            viewHolder.downProgressLayout.setVisibility(View.VISIBLE);

            final GamePackage game = mDatas.get(position);
            Logg.i("Fragment_GameUpdate", " position :" + position + ",game:" + game);
            viewHolder.nameView.setText(game.appName);

            // avgMark is halved for the star bar, so an avgMark of 7 shows 3.5 stars.
            viewHolder.ratingBar.setRating(game.avgMark / 2.0F);
            String oldSize = game.oldAppSize;
            // A missing old size is treated as "0", which falls through to measuring the installed
            // APK file.
            if(TextUtils.isEmpty(oldSize)){
                oldSize = "0";
            }
            if (!oldSize.equals("0")) {
               // These four project names get an "MB" suffix and every other project gets "M". The
               // same test is repeated for the new size below.
               if ("GS_Market_Mobilink_hosting".equals(Constant.getProject())
                        || "GS_Market_Cmpak_hosting".equals(Constant.getProject())
                        || "GS_MTN_SouthAfrica_hosting".equals(Constant.getProject())
                        || "GS_MTN_Nigeria_hosting".equals(Constant.getProject())) {
                    viewHolder.pkgSizeView.setText(game.oldAppSize + "MB");
                } else {
                    viewHolder.pkgSizeView.setText(game.oldAppSize + "M");
                }
            } else {
                try {
                    // The size comes from the installed APK's public source file, shown in MiB
                    // with two decimals: 5,242,880 bytes gives 5.00M. Any failure, including the
                    // package not being installed, leaves the recycled view's previous text in
                    // place.
                    PackageInfo pkgInfo = mContext.getPackageManager().getPackageInfo(
                            game.packageName, PackageManager.GET_ACTIVITIES);
                    File file = new File(pkgInfo.applicationInfo.publicSourceDir);
                    long length = file.length();
                    
                    DecimalFormat lengthDf = new DecimalFormat();
                    lengthDf.applyPattern("0.00M");
                    viewHolder.pkgSizeView.setText(lengthDf.format(((float) length) / (1024 * 1024)));
                } catch (NameNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Writes "0" back into the shared GamePackage, so later redraws and any other reader
            // see "0" instead of an empty string.
            if (TextUtils.isEmpty(game.appSize)) {
                game.appSize = "0";
            }
            if ("GS_Market_Mobilink_hosting".equals(Constant.getProject())
                    || "GS_Market_Cmpak_hosting".equals(Constant.getProject())
                    || "GS_MTN_SouthAfrica_hosting".equals(Constant.getProject())
                    || "GS_MTN_Nigeria_hosting".equals(Constant.getProject())) {
                viewHolder.newPkgSizeView.setText(game.appSize + "MB");
            } else {
                viewHolder.newPkgSizeView.setText(game.appSize + "M");
            }

            if (!"".equals(game.appSize)) {
                // setFlags replaces all of the label's paint flags with strike-through, marking
                // the old size as superseded by the new size beside it.
                viewHolder.pkgSizeView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                viewHolder.pkgSizeView.getPaint().setFlags(0);
            }

            // Uses the installed app's own icon. A package that cannot be found falls back to the
            // placeholder drawable.
            Drawable appIcon = null;
            try {
                appIcon = mContext.getPackageManager().getApplicationIcon(
                        game.packageName);
            } catch (NameNotFoundException e) {
            }
            if (appIcon != null) {
                viewHolder.iconView.setImageDrawable(appIcon);
            } else {
                viewHolder.iconView.setImageResource(R.drawable.ic_loading_def);
            }

            // A row with an update URL gets the download controls. A row without one is treated as
            // current, and both its info area and its button just launch the app.
            if (!TextUtils.isEmpty(game.updateUrl)) {
                viewHolder.pkgSizeView.setVisibility(View.VISIBLE);
                viewHolder.newPkgSizeView.setVisibility(View.VISIBLE);
                viewHolder.progressView.setVisibility(View.INVISIBLE);

                initAppState(game, viewHolder);
            } else {
                final String packageName = game.packageName;
                // Clearing both tags stops progress callbacks for a task previously shown in this
                // recycled row from writing into it.
                viewHolder.progressView.setTag(null);
                viewHolder.downStateView.setTag(null);
                viewHolder.downStateView.setText(R.string.text_app_open);

                viewHolder.infoContainer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(packageName)) {
                            CommonUtils.openApp(mContext, packageName);
                        }
                    }
                });

                viewHolder.downContainer.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(packageName)) {
                            CommonUtils.openApp(mContext, packageName);
                        }
                    }
                });

            }

            // The expanded area holding the reload and detail buttons is always collapsed on bind.
            viewHolder.expandView.setVisibility(View.GONE);
        }
        return convertView;
    }
 
    // 创造每一条item上底部信息
    private void initAppState(GamePackage game, ViewHolder viewHolder) {
        //  右方按钮控制
        hideDownProgress(viewHolder);

        Logg.i("AppManager", "initAppState game:" + game.toString());

        // Picks the row's action in this order: game.isUpdated means open; a finished .apk in the
        // download root means install; otherwise an existing or new DownloadTask for a .patch or a
        // full .apk. Whatever task results is also wired to the reload button.
        final String packageName = game.packageName;
        // getName keeps only the last path segment of app name plus version, so the name is a
        // single segment. The same name builds the .apk and .patch paths and the task id.
        final String downFileName = new File(game.appName.trim() + game.newversionName).getName();
        DownloadTask downTask = null;
        // The game is serialised once here and reused by the tasks and by the detail and info
        // handlers, which rebuild a ContentInfo from it.
        final String jsonCategory = Category.createJSONUpdateGamePackage(game);
        if (game.isUpdated) {
            viewHolder.downStateView.setTextColor(mContext.getResources()
                    .getColor(R.color.item_game_down_open_state_text_color));
            viewHolder.downBgView.setBackgroundResource(R.drawable.item_down_open_default_bg);
            viewHolder.downStateView.setText(R.string.text_app_open);
            viewHolder.downContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtils.openApp(mContext, game.packageName);
                }
            });

        } else {
            // A complete .apk already in the download root means the update only needs installing.
            if (CommonUtils
                    .checkFileExists(Constant.getDonwloadRootPath() + "/" + downFileName + ".apk")) {
                viewHolder.downStateView.setTextColor(mContext.getResources()
                        .getColor(R.color.item_game_down_open_state_text_color));
                viewHolder.downBgView.setBackgroundResource(R.drawable.item_down_open_default_bg);
                viewHolder.downStateView.setText(R.string.text_app_install);
                viewHolder.downContainer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String apkPath = Constant.getDonwloadRootPath() + "/" + downFileName + ".apk";
                        // 判断签名是否相同
                        try {
                            // Compares the installed package's signatures with the downloaded
                            // APK's. Equal signatures queue the package with AppUpdateUtil and
                            // start the install. Different ones open showDelDialog, which offers
                            // to uninstall first. A package that is not installed is installed
                            // directly.
                            PackageInfo info = mContext.getPackageManager().getPackageInfo(
                                    packageName, PackageManager.GET_SIGNATURES);
                            Signature[] signaturesInstalled = info.signatures;
                            Signature[] signaturesUpdatePkg = AppUpdateUtil.getAPKSignatures(apkPath);
                            if (AppUpdateUtil.IsSignaturesSame(signaturesInstalled, signaturesUpdatePkg)) {
                                AppUpdateUtil.addToUpdateQueue(packageName);
                                CommonUtils.installApp(mContext, apkPath);
                            } else {
                                showDelDialog(game);
                            }
                        } catch (NameNotFoundException e) {
                            AppUpdateUtil.addToUpdateQueue(packageName);
                            CommonUtils.installApp(mContext, apkPath);
                        }

                    }
                });

                // For a patch-type update whose installed APK MD5 matches fileCheckCode, a patch
                // task in state 2 is registered in mSmartUpdateMap so reload can restart it. The
                // action button still installs the existing .apk.
                if ("1".equals(game.updateType)) {
                    String oldApkMD5 = null;
                    try {
                        oldApkMD5 = MD5Util.getFileMD5String(new File(mContext.getPackageManager()
                                .getApplicationInfo(game.packageName, 0).sourceDir));
                    } catch (Exception ex) {
                    }
                    if (oldApkMD5 != null && oldApkMD5.equals(game.fileCheckCode)) {
                        viewHolder.newPkgSizeView.setText(game.bulkAppSize);
                        String taskId = DownloadTask.getTaskId(downFileName, game.appId);
                        mSmartUpdateMap.put(taskId, game);

                        downTask = new DownloadTask(mContext.getApplicationContext(), downFileName,
                                game.appId, game.bulkUpdateUrl, ".patch",
                                jsonCategory, game.packageName, 1, null);
                        downTask.setDownloadState(2);
                        final DownloadTask fdownloadTask = downTask;
                        viewHolder.reloadView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mSelectedPosition = -1;
                                fdownloadTask.reDownload();
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            } else {
                // With no finished APK the row offers a download, and updateType "1" selects the
                // patch-capable path.
                viewHolder.downStateView.setTextColor(mContext.getResources()
                        .getColor(R.color.item_game_down_free_state_text_color));
                viewHolder.downBgView.setBackgroundResource(R.drawable.item_down_default_bg);

                String taskId = DownloadTask.getTaskId(downFileName, game.appId);
                if ("1".equals(game.updateType)) {
                    taskId = DownloadTask.getTaskId(downFileName, game.appId);
                    // The key is present only while a finished patch is being applied in
                    // updateProgressAndState. It is removed here, so only the first redraw after
                    // completion shows the smart-update label with no button action, and it
                    // returns before any task or click handler is bound.
                    if (mHandlePatchMap.containsKey(taskId)) {
                        mHandlePatchMap.remove(taskId);

                        viewHolder.downStateView.setText(R.string.text_app_smart_update);
                        // set patch file size
                        viewHolder.newPkgSizeView.setText(game.bulkAppSize);
                        viewHolder.downContainer.setOnClickListener(null);
                        
                        return;
                    }
                    
                    // A task already known to the DownloadManager is shown as it is, without
                    // choosing between patch and full APK again.
                    downTask = DownloadManager.getInstance(mContext.getApplicationContext())
                            .getTaskById(taskId);
                    if (downTask == null) {
                        // Reading the installed APK's MD5 can fail, for example when the package
                        // is gone. That leaves oldApkMD5 null, and the full-APK path is taken.
                        String oldApkMD5 = null;
                        try {
                            oldApkMD5 = MD5Util.getFileMD5String(new File(mContext.getPackageManager()
                                    .getApplicationInfo(game.packageName, 0).sourceDir));
                        } catch (Exception ex) {
                        }
                        // the installed apk matches the patch base, so a patch can be downloaded
                        if (oldApkMD5 != null && oldApkMD5.equals(game.fileCheckCode)) {
                            viewHolder.newPkgSizeView.setText(game.bulkAppSize);
                            taskId = DownloadTask.getTaskId(downFileName, game.appId);
                            viewHolder.downStateView.setText(R.string.text_app_smart_update);
                            //将该业务信息加入到mSmartUpdateMap中
                            mSmartUpdateMap.put(taskId, game);
                            // Registering the id in mSmartUpdateMap above makes
                            // updateProgressAndState run the patch step when this task id
                            // finishes.
                            downTask = DownloadManager.getInstance(mContext.getApplicationContext()
                                    ).getTaskById(taskId);
                            if (downTask == null) {
                                downTask = new DownloadTask(mContext.getApplicationContext(),
                                        downFileName, game.appId, game.bulkUpdateUrl, ".patch",
                                        jsonCategory, game.packageName, 1, null);
                            } else {
                                showDownProgress(downTask, viewHolder);
                            }
                        } else {
                            // Falls back to downloading the full APK from updateUrl under the same
                            // task id.
                            viewHolder.downStateView.setText(R.string.text_app_update);
                            downTask = DownloadManager.getInstance(mContext.getApplicationContext())
                                    .getTaskById(taskId);
                            if (downTask == null) {
                                downTask = new DownloadTask(mContext.getApplicationContext(),
                                        downFileName, game.appId, game.updateUrl, ".apk",
                                        jsonCategory, game.packageName, 1, null);
                            } else {
                                showDownProgress(downTask, viewHolder);
                            }
                        }
                    } else {
                        // 继续显示正在下载的进度页面
                        showDownProgress(downTask, viewHolder);
                    }
                } else {
                    // independent update.
                    viewHolder.downStateView.setText(R.string.text_app_update);

                    // Other update types always download the full APK from updateUrl.
                    downTask = DownloadManager.getInstance(mContext.getApplicationContext())
                            .getTaskById(taskId);
                    if (downTask == null) {
                        // A new task shows the download label and hides the bar. It sets an empty
                        // state tag, so no task id matches this row until a download starts.
                        viewHolder.downStateView.setText(R.string.text_download);
                        viewHolder.progressView.setVisibility(View.GONE);
                        viewHolder.downStateView.setTag("");
                        downTask = new DownloadTask(mContext.getApplicationContext(),
                                downFileName, game.appId, game.updateUrl, ".apk",
                                jsonCategory, game.packageName, 1, null);
                    } else {
                        viewHolder.progressView.setVisibility(View.VISIBLE);
                        showDownProgress(downTask, viewHolder);
                    }
                }

                // Routes this task's progress, speed and error callbacks into
                // mDownloadProgressListener.
                downTask.bindUiCallback(mDownloadProgressListener);
                final DownloadTask downloadTask = downTask;
                viewHolder.downContainer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Each click re-reads the task's current state in downloadStateControl, so
                        // repeated clicks move the task between its states.
                        downloadStateControl(downloadTask, viewHolder);
                    }
                });
            }
        }
        // The open and install branches can leave no task. A full-APK task in state 2 is created
        // here, so the reload button below always has a task.
        if (downTask == null) {
            downTask = new DownloadTask(mContext.getApplicationContext(),
                    downFileName, game.appId, game.updateUrl, ".apk",
                    jsonCategory, game.packageName, 1, null);
            downTask.setDownloadState(2);
        }
        final DownloadTask fdownloadTask = downTask;
        viewHolder.reloadView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload restarts the task's download and redraws the list, so the row picks up
                // the task's new state.
                mSelectedPosition = -1;
                fdownloadTask.reDownload();
                notifyDataSetChanged();
            }
        });
        viewHolder.detailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the detail and the info handlers rebuild a ContentInfo from the saved JSON
                // and open ContentActivity with its contentCode.
                ContentInfo contentInfo = Category.createContentInfoByJSON(jsonCategory);
                Intent intent = new Intent(mContext, ContentActivity.class);
                intent.putExtra("contentCode", contentInfo.contentCode);
                intent.putExtra("contentInfo", contentInfo);
                mContext.startActivity(intent);
            }
        });
        viewHolder.infoContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ContentInfo contentInfo = Category.createContentInfoByJSON(jsonCategory);
                Intent intent = new Intent(mContext, ContentActivity.class);
                intent.putExtra("contentCode", contentInfo.contentCode);
                intent.putExtra("contentInfo", contentInfo);
                mContext.startActivity(intent);

                notifyDataSetChanged();
            }
        });

    }

    // Starts, queues, pauses or resumes the task depending on its current state.
    private void downloadStateControl(DownloadTask downTask, ViewHolder viewHolder) {
        // The notification manager is fetched once and kept in dnm.
        if (dnm == null) {
            dnm = DownloadNotificationManager.getInstance(mContext);
        }
        // State -1: if the DownloadManager reports it must wait, the task is set to 5 and queued
        // with waitingTask. Otherwise it is added to the manager, shown and given a notification.
        if (downTask.getDownloadState() == -1) {
            if(DownloadManager.getInstance(mContext).isNeedWaiting()){
                downTask.setDownloadState(5);
                DownloadManager.getInstance(mContext.getApplicationContext()).waitingTask(downTask);
                showDownProgress(downTask, viewHolder);
            }else{
                DownloadManager.getInstance(mContext.getApplicationContext()).addTask(downTask);
                showDownProgress(downTask, viewHolder);
                dnm.addNotification(downTask.getId());
            }
        } else if (downTask.getDownloadState() == 5) {
            // State 5: if waiting is still needed, only the waiting label is refreshed. Otherwise
            // the thread is woken and a notification is added.
            if(DownloadManager.getInstance(mContext).isNeedWaiting()){
                viewHolder.downStateView.setText(R.string.text_app_waiting);
                viewHolder.downStateView.setTextColor(mContext.getResources().getInteger(
                        R.integer.item_down_state_continue_text_color));
            }else{
                showDownProgress(downTask, viewHolder);
                downTask.notifyDownloadThread();
                dnm.addNotification(downTask.getId());
            }
            
        } else if (downTask.getDownloadState() == 0) {
            // State 0: a click pauses the download thread and switches the label to the continue
            // text.
            viewHolder.downStateView.setText(R.string.text_app_goondown);
            downTask.pauseDownloadThread();
        } else if (downTask.getDownloadState() == 1) {
            // State 1 uses the same waiting test as state -1, but wakes the existing thread
            // instead of adding a new task.
            if(DownloadManager.getInstance(mContext).isNeedWaiting()){
                downTask.setDownloadState(5);
                DownloadManager.getInstance(mContext.getApplicationContext()).waitingTask(downTask);
                showDownProgress(downTask, viewHolder);
            }else{
                downTask.notifyDownloadThread();
                dnm.addNotification(downTask.getId());
            }
        }
    }

    /**
     * Tags the bar and the state label with the task id plus "progress" and "state", so
     * updateProgressAndState can find them with findViewWithTag. It then fills both from the
     * task's bound Download. State 0 shows a percentage; states 1 and 5 show the continue or
     * waiting text in the continue colour.
     */
    private void showDownProgress(DownloadTask task, ViewHolder viewHolder) {
        viewHolder.progressView.setVisibility(View.VISIBLE);

        String id = task.getId();
        DownloadTask.Download download = task.getBindDownload();
        viewHolder.progressView.setTag(new StringBuilder(String.valueOf(id)).append("progress").toString());
        viewHolder.downStateView.setTag(new StringBuilder(String.valueOf(id)).append("state").toString());
        // Max is set before progress, so the progress value is not clamped to an older, smaller
        // max.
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

    private void hideDownProgress(ViewHolder viewHolder, int resid) {
        viewHolder.downStateView.setText(resid);
    }

    /**
     * Returns the row to its idle look. Clearing both task tags stops stale progress callbacks
     * from matching, both size labels are shown, and the bar is hidden while keeping its space.
     */
    private void hideDownProgress(ViewHolder viewHolder) {
        viewHolder.progressView.setTag(null);
        viewHolder.downStateView.setTag(null);
        viewHolder.pkgSizeView.setVisibility(View.VISIBLE);
        viewHolder.newPkgSizeView.setVisibility(View.VISIBLE);
        viewHolder.progressView.setVisibility(View.INVISIBLE);
        viewHolder.downStateView.setText(R.string.text_app_update);
    }

    /**
     * Runs on mHandler's thread. The row views for this task are found by tag, so nothing is
     * written when the row is scrolled off or recycled to another task.
     */
    private void updateProgressAndState(final int progress, final int fileLength, final String id,
            final int state) {
        ProgressBar progressBar = (ProgressBar) mListView.findViewWithTag(new StringBuilder(String.valueOf(id))
                .append("progress").toString());
        TextView progressStateView = (TextView) mListView.findViewWithTag(new StringBuilder(String.valueOf(id))
                .append("progressState").toString());
        TextView stateView = (TextView) mListView.findViewWithTag(new StringBuilder(String.valueOf(id)).append(
                "state").toString());

        if (progressBar != null) {
            progressBar.setProgress(progress);
            // Max is reset only when the reported length differs, for example when the length
            // first becomes known.
            if (fileLength != progressBar.getMax()) {
                progressBar.setMax(fileLength);
            }
        }
        if (progressStateView != null) {
            progressStateView.setText(DownloadUtil.getFormatSpeedAndLength(progress, fileLength));
        }
        if (stateView != null) {
            stateView.setText(DownloadUtil.getFormatPercent(progress, fileLength));
        }

        // 通知栏 提示
        if (dnm == null) {
            // The first callback that finds no manager only registers the notification for this
            // id. Percentage messages start with the next callback.
            dnm = DownloadNotificationManager.getInstance(mContext);
            dnm.addNotification(id);
        } else {
            Message msg = dnm.mHandler.obtainMessage();
            msg.what = 1;
            // The percentage is computed in float and truncated: 512 of 2048 bytes gives 25.
            msg.arg1 = (int) (((float) progress / (float) fileLength) * 100);
            msg.obj = id;
            
            Integer lastRate = lastRateMap.get(id);
            if (lastRate == null) {
                lastRate = 0;
            }

            // A message is sent only when the percentage has risen by at least one since the last
            // one sent for this id. With lastRate 25, a value of 25 is dropped and 26 is sent and
            // stored.
            if (msg.arg1 >= lastRate + 1) {
                dnm.mHandler.sendMessage(msg);
                lastRate = msg.arg1;
                lastRateMap.put(id, lastRate);
            }
        }

        // smart update
        if(progress == fileLength){
            // Only completed downloads registered in mSmartUpdateMap are patched. The id goes into
            // mHandlePatchMap first, so a redraw during patching shows the smart-update label with
            // no button action.
            if(mSmartUpdateMap.containsKey(id) && state == DownloadTask.DOWNLOAD_STATE_FINISHED){
                mHandlePatchMap.put(id, true);
                
                final GamePackage game = mSmartUpdateMap.get(id);
                // Backing up, patching and deleting run on a new thread, keeping the file work off
                // the UI thread.
                new Thread() {
                    public void run() {
                        try {
                            // The backup name is the package name plus "-1". Its copy in the
                            // download root is deleted after patching, whatever the patch result.
                            String oldApkName = new StringBuilder(String.valueOf(game.packageName)).append("-1").toString();
                            AppUpdateUtil.backupApp(oldApkName);
                            String oldApkPath = mContext.getPackageManager().getApplicationInfo(game.packageName, 0).sourceDir;
                            // Rebuilds the file names initAppState used, here also trimming
                            // newversionName, so the .patch read and the .apk written match the
                            // task's files when the version name has no surrounding spaces.
                            String newFileName = new File(game.appName.trim() + game.newversionName.trim()).getName();
                            String patchPath = new StringBuilder(String.valueOf(Constant.getDonwloadRootPath()))
                                    .append("/").append(newFileName)
                                    .append(".patch").toString();
                            String newApkPath = new StringBuilder(String.valueOf(Constant.getDonwloadRootPath())).append("/")
                                    .append(newFileName).append(".apk").toString();

                            // Combines the installed APK with the downloaded patch into the full
                            // new APK. A return of 0 is treated as success.
                            int ret = PatchUtils.patch(oldApkPath, patchPath, newApkPath);
                             
                            // delete backup old apk and patch file.
                            String oldApkCopyPath = new StringBuilder(String.valueOf(Constant.getDonwloadRootPath())).append("/")
                                    .append(oldApkName).append(".apk").toString();
                            FileUtil.getInstance().deleteFile(oldApkCopyPath);
                            // The patch file is deleted after each attempt.
                            FileUtil.getInstance().deleteFile(patchPath);
                             
                            // Map cleanup, the optional install and the redraw run on mHandler's
                            // thread one second later. The install starts only when patch returned
                            // 0 and the install-APK setting is on. After the redraw, the row finds
                            // the new .apk and offers to install it.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mSmartUpdateMap.remove(id);
                                    mHandlePatchMap.remove(id);
                                    if (ret == 0) {
                                        if(SharedPreferencesMgr.getSystemSetting(mContext, Setting.SETTING_INSTALL_APK)){
                                            CommonUtils.installApp(mContext, newApkPath);
                                        }
                                    }
                                    notifyDataSetChanged();
                                }
                            }, 1000);
                        } catch (Exception e) {
                            // An exception before the post leaves the id in both maps, so the row
                            // shows the smart-update label until initAppState removes the
                            // mHandlePatchMap entry on the next redraw.
                            e.printStackTrace();
                        }

                    }
                }.start();
            }
        }
    }

    /**
     * Writes the speed into a view tagged with the id plus "speed", if one is attached. It leaves
     * the view alone while it shows the paused text, so a late speed callback does not overwrite
     * that text.
     */
    private void updateSpeed(final String id, final String speed) {

        TextView speedView = (TextView) mListView.findViewWithTag(new StringBuilder(String.valueOf(id))
                .append("speed").toString());
        if (speedView != null) {
            String curSpeed = speedView.getText().toString();
            if (!mContext.getString(R.string.text_app_paused).equals(curSpeed)) {
                speedView.setText(speed);
            }
        }
    }

    /**
     * Callbacks may arrive from download threads, so each one is posted to mHandler before
     * touching views.
     */
    private DownloadProgressListener mDownloadProgressListener = new DownloadProgressListener() {
        private DownloadTask task;

        @Override
        public void updateState(DownloadTask task) {
            this.task = task;
        }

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
            } else {
                // With live progress off, only completion is handled. The whole list is redrawn
                // and, if a notification manager exists, a final percentage message is sent
                // without the lastRateMap check.
                if (progress == fileLength) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();

                            // 通知栏 提示
                            if (dnm != null) {
                                Message msg = dnm.mHandler.obtainMessage();
                                msg.what = 1;
                                msg.arg1 = (int) (((float) progress / (float) fileLength) * 100);
                                msg.obj = id;
                                dnm.mHandler.sendMessage(msg);
                            }

                        }
                    });
                }
            }
        }

        @Override
        public void onSpeed(final String id, final String speed) {
            // Speed updates are dropped entirely while live progress is off.
            if (isUpdateProgress) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateSpeed(id, speed);
                    }
                });
            }
        }

        @Override
        public void onError(final String taskId, final int state, final String errorMsg) {
            // Shows the error as a long toast and tells the host activity the task has ended.
            // mFragment's activity must be a GameUpdateActivity for the cast to succeed.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.getInstance().makeText(mContext, errorMsg, Toast.LENGTH_LONG, 0);
                    GameUpdateActivity activity = (GameUpdateActivity) mFragment.getActivity();
                    if (activity != null) {
                        activity.onDownFinish(taskId);
                    }
                }
            });

        }
    };

    public boolean isUpdateProgress() {
        return isUpdateProgress;
    }

    /**
     * Lets the host switch between live row updates and completion-only redraws.
     */
    public void setUpdateProgress(boolean isUpdateProgress) {
        this.isUpdateProgress = isUpdateProgress;
    }

    /**
     * Shown when the downloaded APK's signatures differ from the installed app's. Confirm starts
     * uninstalling the installed package; cancel just closes the dialog.
     */
    private void showDelDialog(final GamePackage game) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        AlertDialog dialog = builder.setTitle(mContext.getString(R.string.text_prompt))
                .setMessage(String.format(mContext.getString(R.string.text_sign_diff_tips),
                        game.appName))
                .setPositiveButton(mContext.getString(R.string.text_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                CommonUtils.uninstallApp(mContext, game.packageName);
                            }
                        }).setNegativeButton(mContext.getString(R.string.text_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();

        // Touches outside the dialog do not dismiss it, so the user has to pick a button.
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Holds the row's child views, found once when the row is inflated and kept in the row's tag.
     */
    class ViewHolder {
        View infoContainer;
        View downContainer;
        TextView nameView;
        TextView newPkgSizeView;
        TextView pkgSizeView;
        TextView downStateView;
        ProgressBar progressView;
        View expandView;
        View detailView;
        View reloadView;
        ImageView iconView;
        ImageView downBgView;
        RatingBar ratingBar;
        ImageView vipTag;
        
        RelativeLayout downProgressLayout;
        RelativeLayout downDefaultBtnLayout;
        TextView downloadDefaultTextView;
    }

}
