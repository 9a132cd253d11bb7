/*
 * Fills a ListView with one row per installed app that has an update, showing the old and new
 * version and size and a single action button. The button opens the app, installs an APK already
 * downloaded, or starts, pauses and resumes a download. getView binds each row and calls
 * initAppState, which picks an existing DownloadTask from DownloadManager or creates one, then
 * binds mDownloadProgressListener to it. The listener's callbacks are posted through mHandler and
 * find the row's views by tags made from the task id plus "progress", "state" or "speed";
 * showDownProgress sets these tags and hideDownProgress clears them. When updateType is "1" and
 * the installed APK's MD5 equals fileCheckCode, a ".patch" file is downloaded instead of a full
 * APK. On completion that patch is merged into a new APK on a background thread, tracked through
 * mSmartUpdateMap and mHandlePatchMap, while a per-task throttled status-bar notification follows
 * the progress.
 */
package com.pellenia.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.pellenia.activity.AppManagerActivity;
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

/**
 * 
 * APP管理更新列表适配器
 * 
 */
public class AppManagerUpdateListAdapter extends BaseAdapter {
    /**上下文*/
    private Context mContext;
    /**列表*/
    private ListView mListView;
    /**是否实时更新进度*/
    private boolean isUpdateProgress = true;

    /** 列表选定位置 **/
    private int mSelectedPosition = -1;

    /** 数据列表 **/
    private ArrayList<GamePackage> mDatas;

    /* 智能更新相关变量 */
    private HashMap<String, GamePackage> mSmartUpdateMap = new HashMap<String, GamePackage>();
    /**
     * mSmartUpdateMap maps a task id to the game whose patch download it is, and
     * updateProgressAndState reads it on completion to start the merge. This map holds the task
     * ids whose patch is being merged; initAppState consumes an entry the next time that row is
     * drawn, so only that redraw shows the handling text.
     */
    private HashMap<String, Boolean> mHandlePatchMap = new HashMap<String, Boolean>();
    
    /**
     * Fetched lazily, either on the first button click in downloadStateControl or on the first
     * progress update; while null, no notification has been registered through this adapter.
     */
    DownloadNotificationManager dnm = null;

    /**
     * Created in the constructor, so it is bound to the looper of the thread that built the
     * adapter; every view change caused by download callbacks is posted through it.
     */
    private Handler mHandler;
  	/**
  	 * Set only by the fragment constructor; onError and the completion path cast its activity to
  	 * AppManagerActivity, so those callbacks need an adapter built that way.
  	 */
  	private BaseFragment mFragment ;

    public AppManagerUpdateListAdapter(Context context,
            ArrayList<GamePackage> dataPackages, ListView listView) {
        mContext = context;
        mDatas = dataPackages;
        mListView = listView;
        mHandler = new Handler();
    }


    public AppManagerUpdateListAdapter(
    		BaseFragment fragment , 
    		ArrayList<GamePackage> dataPackages, ListView listView) {
    	// The fragment's activity becomes the context, so getActivity must already return the
    	// attached activity when this constructor runs.
    	this(fragment.getActivity(), dataPackages, listView);
    	mFragment = fragment;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A null or empty list leaves the current data in place, but the list is still refreshed
     * either way.
     */
    public void update(ArrayList<GamePackage> appList) {
        if (appList != null && !appList.isEmpty()) {
            mDatas = appList;
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView versionView;
        TextView newVersionView;
        TextView pkgSizeView;
        TextView newPkgSizeView;
        TextView newPkgSizeText;
        TextView speedView;
        TextView downStateView;
        ImageView downImgView;
        View downContainer;
        View infoContainer;
        ProgressBar progressView;
        RelativeLayout downProgressLayout;
        RelativeLayout downDefaultBtnLayout;
        TextView downloadDefaultTextView;
    	View expandView;
        View reloadView;
        View cancelView;
        View detailView;
    	TextView updataIntro;
    	View updataDesView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        // Rows are inflated only when the list offers no recycled view; the looked-up children are
        // cached in a ViewHolder stored as the row's tag, so reused rows skip findViewById.
        if (convertView == null) {
            convertView = LinearLayout.inflate(mContext,
                    R.layout.adapter_app_manager_update_list_item, null);

            viewHolder = new ViewHolder();
            viewHolder.iconView = (ImageView) convertView
                    .findViewById(R.id.item_icon);
            viewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.item_name);
            viewHolder.versionView = (TextView) convertView
                    .findViewById(R.id.item_version);
            viewHolder.newVersionView = (TextView) convertView
                    .findViewById(R.id.item_new_version);
            viewHolder.pkgSizeView = (TextView) convertView
                    .findViewById(R.id.item_pkg_size);
            viewHolder.newPkgSizeView = (TextView) convertView
                    .findViewById(R.id.item_pkg_new_size);
            viewHolder.newPkgSizeText = (TextView) convertView
                    .findViewById(R.id.item_pkg_size_text);
            viewHolder.downImgView = (ImageView) convertView
                    .findViewById(R.id.item_down);
            viewHolder.downStateView = (TextView) convertView
                    .findViewById(R.id.item_down_state);
            viewHolder.speedView = (TextView) convertView
                    .findViewById(R.id.item_down_speed);
            viewHolder.downContainer = convertView
                    .findViewById(R.id.item_down_container);
            viewHolder.infoContainer = convertView
                    .findViewById(R.id.item_info_container);
            viewHolder.downProgressLayout = (RelativeLayout) convertView
                    .findViewById(R.id.download_progress_layout);
            viewHolder.downDefaultBtnLayout = (RelativeLayout) convertView
                    .findViewById(R.id.download_default_layout);
            viewHolder.downloadDefaultTextView = (TextView) convertView
                    .findViewById(R.id.item_default_text);
            viewHolder.progressView = (ProgressBar) convertView
                    .findViewById(R.id.item_down_progressbar);
    		viewHolder.expandView = convertView
    				.findViewById(R.id.item_expand);
        	viewHolder.reloadView = convertView
        			.findViewById(R.id.item_expand_btn_reload);
        	viewHolder.cancelView = convertView
        			.findViewById(R.id.item_expand_btn_cancel);
        	viewHolder.detailView = convertView
        			.findViewById(R.id.item_expand_btn_detail);
        	viewHolder.updataIntro=(TextView) convertView
        			.findViewById(R.id.item_updata_intro);
        	viewHolder.updataDesView= convertView
        			.findViewById(R.id.item_updata_Description);
        	
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Guards against a position past the end of mDatas; such a row is returned without being
        // bound.
        if (position <= mDatas.size() - 1) {
            final GamePackage game = mDatas.get(position);
            
            Logg.i("Fragment_GameUpdate"," position :"+position+",game:"+game);
            viewHolder.nameView.setText(game.appName);
            // An oldAppSize of "0" means the size is read from the installed APK file instead. For
            // example, 5,242,880 bytes / 1,048,576 = 5.0, which the pattern renders as "5.00M". A
            // missing package or unreadable file leaves whatever text the recycled row had.
            if(game.oldAppSize.equals("0")){//获取手机上的应用大小
            	try {
					PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(game.packageName, PackageManager.GET_ACTIVITIES);
					File file = new File(packageInfo.applicationInfo.publicSourceDir);
					long length = file.length();
					DecimalFormat df=new DecimalFormat();
					String style="0.00M";
					df.applyPattern(style);// 将格式应用于格式化器
					viewHolder.pkgSizeView.setText(df.format(((float)length)/(1024*1024)));
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
            
            }else{
            	// The four listed project identifiers get an "MB" suffix and all others "M"; the
            	// new size below follows the same rule.
            	if("GS_Market_Mobilink_hosting".equals(Constant.getProject())||"GS_Market_Cmpak_hosting".equals(Constant.getProject())||"GS_MTN_SouthAfrica_hosting".equals(Constant.getProject())||"GS_MTN_Nigeria_hosting".equals(Constant.getProject())){
            		viewHolder.pkgSizeView.setText(game.oldAppSize+"MB");
            	}else{
            		viewHolder.pkgSizeView.setText(game.oldAppSize+"M");
            	}
            }
            if("GS_Market_Mobilink_hosting".equals(Constant.getProject())||"GS_Market_Cmpak_hosting".equals(Constant.getProject())||"GS_MTN_SouthAfrica_hosting".equals(Constant.getProject())||"GS_MTN_Nigeria_hosting".equals(Constant.getProject())){
    			viewHolder.newPkgSizeView.setText(game.appSize+"MB");
            }else{
            	viewHolder.newPkgSizeView.setText(game.appSize+"M");
            }
            // The old size is struck through whenever a new size is present. Passing 0 clears the
            // flag again, which matters because pkgSizeView is reused across rows.
            if(!"".equals(game.appSize)){//添加删除线
            	viewHolder.pkgSizeView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }else{
            	viewHolder.pkgSizeView.getPaint().setFlags(0);
            }
            viewHolder.versionView.setText(mContext.getString(R.string.text_version)+game.versionName);
            viewHolder.newVersionView.setText(" > "+game.newversionName);
            if(!"".equals(game.versionDesc)){
            	viewHolder.updataIntro.setText(game.versionDesc);
            	viewHolder.updataDesView.setVisibility(View.VISIBLE);
            }else{
            	viewHolder.updataDesView.setVisibility(View.GONE);
            }
            
            // getApplicationIcon throws for a package that is not installed; the icon then stays
            // null and the placeholder drawable is used.
            Drawable appIcon = null;
            try {
                appIcon = mContext.getPackageManager().getApplicationIcon(game.packageName);
            } catch (NameNotFoundException e) {
            }
            if (appIcon != null) {
                viewHolder.iconView.setImageDrawable(appIcon);
            } else {
                viewHolder.iconView.setImageResource(R.drawable.ic_loading_def);
            }

            // Only rows with a non-empty updateUrl get their size and version views reset and
            // their button state bound by initAppState.
            if (game.updateUrl != null && !"".equals(game.updateUrl)) {
                viewHolder.versionView.setVisibility(View.VISIBLE);
                viewHolder.pkgSizeView.setVisibility(View.VISIBLE);
                viewHolder.newPkgSizeView.setVisibility(View.VISIBLE);
                viewHolder.newPkgSizeText.setVisibility(View.VISIBLE);
                viewHolder.newVersionView.setVisibility(View.VISIBLE);
                viewHolder.progressView.setVisibility(View.INVISIBLE);

                initAppState(game, viewHolder);
            }
            
    		// At most one row is expanded at a time, the one at mSelectedPosition; -1 means none
    		// is.
    		if (position == mSelectedPosition) {
    			viewHolder.expandView.setVisibility(View.VISIBLE);
    		} else {
    			viewHolder.expandView.setVisibility(View.GONE);
    		}

    		viewHolder.infoContainer.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				// Tapping the expanded row collapses it, and tapping another row moves the
    				// expansion there. The full refresh then redraws every visible row with the
    				// new selection.
    				if (mSelectedPosition == position) {
    					mSelectedPosition = -1;
    				} else {
    					mSelectedPosition = position;
    				}
    				notifyDataSetChanged();
    			}
    		});
        }
        return convertView;
    }

    /**
     * Chooses the row's button state in a fixed priority: already updated opens the app; a
     * finished "<name>.apk" in the download folder installs it; otherwise a download task is
     * reused or created and the button controls it. In every case it also binds the reload, cancel
     * and detail buttons of the expanded area to one task, except during the early return for a
     * patch being merged.
     */
    private void initAppState(final GamePackage game, final ViewHolder viewHolder) {
        final String packageName = game.packageName;
        final String downFileName = getDownFileName(game);

        // Resetting first clears the tags of a recycled row, so progress callbacks for the task
        // the row showed before no longer find its views.
        hideDownProgress(viewHolder);

        DownloadTask task = null;
        // Built once per bind and passed to every task created here; the detail button decodes it
        // back into a ContentInfo.
        final String jsonCategory = Category.createJSONUpdateGamePackage(game);
        // Checked before any file or task lookup, so an updated app always shows "open", even if
        // an APK or task for it still exists.
        if (game.isUpdated) {
            viewHolder.downImgView.setImageResource(R.drawable.ic_download_open);
            viewHolder.downStateView.setText(R.string.text_app_open);

            viewHolder.downContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.openApp(mContext, game.packageName);
                }
            });
        } else if (CommonUtils.checkFileExists(Constant.getDonwloadRootPath()
                + "/" + downFileName + ".apk")) {
            // The file name comes from getDownFileName, the same name used when creating the tasks
            // below, so a finished ".apk" download is found here.
            viewHolder.downImgView
                    .setImageResource(R.drawable.ic_download_install);
            viewHolder.downStateView.setText(R.string.text_app_install);
            viewHolder.downContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String path = Constant.getDonwloadRootPath() + "/"
                            + downFileName + ".apk";
                    /* 安装前需要对新APK与已安装APK进行签名比较 */
                    try {
                        // Installing over an app signed with a different key fails on Android, so
                        // the signatures are compared first. A mismatch opens showDelDialog
                        // instead, which offers to uninstall the old app.
                        PackageInfo info = mContext.getPackageManager()
                                .getPackageInfo(packageName,
                                        PackageManager.GET_SIGNATURES);
                        if (AppUpdateUtil.IsSignaturesSame(info.signatures,
                                AppUpdateUtil.getAPKSignatures(path))) {
                            AppUpdateUtil.addToUpdateQueue(packageName);
                            CommonUtils.installApp(mContext, path);
                        } else {
                            showDelDialog(game);
                        }
                    } catch (NameNotFoundException e) {
                        // 原版本不存在，直接安装新版
                        AppUpdateUtil.addToUpdateQueue(packageName);
                        CommonUtils.installApp(mContext, path);
                    }
                }
            });

            // For a patch-type update whose installed APK still matches fileCheckCode, a ".patch"
            // task is built only so the reload button can download the patch again. It is
            // registered in mSmartUpdateMap so that a finished reload is merged, but it is not
            // added to DownloadManager here.
            if ("1".equals(game.updateType)) {
                String md5Value = null;
				try {
					md5Value = MD5Util.getFileMD5String(new File(mContext.getPackageManager()
							.getApplicationInfo(game.packageName, 0).sourceDir));
				} catch (Exception e) {
				}
				if(md5Value!=null&&md5Value.equals(game.fileCheckCode)){
                    viewHolder.newPkgSizeView.setText(game.bulkAppSize);

                    String taskId = DownloadTask.getTaskId(downFileName, game.appId);
                    mSmartUpdateMap.put(taskId, game);
    				task = new DownloadTask(
    						mContext.getApplicationContext(),
    						downFileName, game.appId,
    						game.bulkUpdateUrl,
    						".patch",
    						jsonCategory,
    						game.packageName,1, null);
                    final DownloadTask fdownloadTask = task;
                    task.setDownloadState(2);
                    viewHolder.reloadView
                    	.setOnClickListener(new OnClickListener() {
            			
            			@Override
            			public void onClick(View v) {
            				mSelectedPosition = - 1;
            				fdownloadTask.reDownload();
            				notifyDataSetChanged();
            			}
            		});
				}
            }
        } else {

            // The task id combines the download file name and appId, so the same game and new
            // version map to the same task in DownloadManager.
            String taskId = DownloadTask.getTaskId(downFileName, game.appId);
            if ("1".equals(game.updateType)) {
                taskId = DownloadTask.getTaskId(downFileName, game.appId);
                // A marked id means the downloaded patch is being merged right now. The row shows
                // the handling text with no click action and returns early, leaving the
                // expanded-area buttons as they were.
                if (mHandlePatchMap.containsKey(taskId)) {
                    mHandlePatchMap.remove(taskId);
                    viewHolder.downImgView
                            .setImageResource(R.drawable.ic_download_update);
                    viewHolder.downStateView
                            .setText(R.string.text_app_smart_update);
                    viewHolder.speedView.setVisibility(View.VISIBLE);
                    viewHolder.speedView
                            .setText(R.string.text_app_handle_patch);
                    viewHolder.newPkgSizeView.setText(game.bulkAppSize);
                    viewHolder.downContainer.setOnClickListener(null);
                    return;
                }
                // An existing task in DownloadManager wins over a fresh MD5 check, so a download
                // already under way keeps its kind and shows its progress.
                task = DownloadManager.getInstance(mContext.getApplicationContext())
                        .getTaskById(taskId);
                if (task == null) {
                    String md5Value = null;
					try {
						md5Value = MD5Util.getFileMD5String(new File(mContext.getPackageManager()
								.getApplicationInfo(game.packageName, 0).sourceDir));
					} catch (Exception e) {
					}
					// The MD5 of the installed APK must equal fileCheckCode for the patch to
					// apply; any failure reading or hashing the file leaves md5Value null and
					// falls through to the full-APK branch.
					if(md5Value!=null&&md5Value.equals(game.fileCheckCode)){
                        viewHolder.newPkgSizeView.setText(game.bulkAppSize);
                        taskId = DownloadTask.getTaskId(downFileName, game.appId);
                        viewHolder.downImgView
                                .setImageResource(R.drawable.ic_download_update);
                        viewHolder.downStateView
                                .setText(R.string.text_app_smart_update);
                        mSmartUpdateMap.put(taskId, game);
                        task = DownloadManager.getInstance(mContext.getApplicationContext())
                                .getTaskById(taskId);
                        // The map is filled before the lookup so that a patch task that already
                        // exists is still merged when it completes.
                        if(task == null){
                        	task = new DownloadTask(mContext.getApplicationContext(), downFileName,
                                    game.appId, game.bulkUpdateUrl, ".patch",
                                    jsonCategory, game.packageName,1,null);
                        }else{
                            showDownProgress(task, viewHolder);
                        }
					}else{
						// The patch does not fit the installed APK, so the full APK from updateUrl
						// is used under the same task id.
						viewHolder.downImgView
								.setImageResource(R.drawable.ic_download_update);
						viewHolder.downStateView.setText(R.string.text_app_update);
						task = DownloadManager.getInstance(mContext.getApplicationContext())
								.getTaskById(taskId);
						if(task == null){
							task = new DownloadTask(mContext.getApplicationContext(), downFileName,
									game.appId, game.updateUrl, ".apk",
									jsonCategory, game.packageName,1,null);
						}else{
	                        showDownProgress(task, viewHolder);
						}
					}
                } else {
                    showDownProgress(task, viewHolder);
                }
            } else {
                // Any updateType other than "1" always downloads the full APK; no MD5 check is
                // made.
                viewHolder.downImgView
                        .setImageResource(R.drawable.ic_download_update);
                viewHolder.downStateView.setText(R.string.text_app_update);
                task = DownloadManager.getInstance(mContext.getApplicationContext())
                        .getTaskById(taskId);
                if (task == null) {
                	task = new DownloadTask(mContext.getApplicationContext(), downFileName, game.appId,
                            game.updateUrl, ".apk", jsonCategory,
                            game.packageName, 1,null);
                } else {
                    showDownProgress(task, viewHolder);
                }
            }

            // Binding the adapter's single listener here is what routes this task's progress,
            // speed and error callbacks back to the list, whether the task was just created or
            // reused.
            task.bindUiCallback(mDownloadProgressListener);

            final DownloadTask downloadTask = task;
            // The click handler captures this task, so each later click acts on its current state
            // rather than on the state at bind time.
            viewHolder.downContainer.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {

                	downloadStateControl(downloadTask,viewHolder);
                    
                }
            });

        }
        
        // The "open" and "install" branches, and the install branch without a matching patch,
        // reach here with no task; a full-APK task is created only so reload and cancel have
        // something to act on.
        if(task == null){
        	task = new DownloadTask(mContext.getApplicationContext(), downFileName, game.appId,
    				game.updateUrl, ".apk", jsonCategory,
    				game.packageName,1,null);
        	task.setDownloadState(2);
        }
        
        final DownloadTask fdownloadTask = task;
        
        // Reload, cancel and detail act on the task chosen above; reload and cancel also collapse
        // the expanded row before refreshing.
        viewHolder.reloadView
        	.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSelectedPosition = - 1;
				fdownloadTask.reDownload();
				notifyDataSetChanged();
			}
		});
        
        viewHolder.cancelView
        	.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSelectedPosition = - 1;
				fdownloadTask.delete();
				notifyDataSetChanged();
			}
		});
        
        viewHolder.detailView
        	.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The JSON built in initAppState is decoded back into a ContentInfo, whose
				// contentCode and the object itself are passed to ContentActivity.
				ContentInfo info = Category.createContentInfoByJSON(jsonCategory);
				
				Intent intent = new Intent(mContext, ContentActivity.class);
				intent.putExtra("contentCode", info.contentCode);
				intent.putExtra("contentInfo", info);
				mContext.startActivity(intent);
			}
		});
        
    }
    
	/**
	 * Dispatches a button click on the task's current state. It first registers a notification for
	 * the task id on every click, reusing the shared DownloadNotificationManager.
	 */
	private void downloadStateControl(DownloadTask downloadTask,ViewHolder viewHolder) {
		if(dnm ==null){
		    dnm = DownloadNotificationManager.getInstance(mContext);
		}
		dnm.addNotification(downloadTask.getId());
		
		// State -1 hands the task to DownloadManager and switches the row to its progress view
		// right away.
		if (downloadTask.getDownloadState() == -1) {
		    DownloadManager.getInstance(mContext.getApplicationContext())
		            .addTask(downloadTask);
		    showDownProgress(downloadTask, viewHolder);
		} else if (downloadTask
		        .getDownloadState() == 0) {
		    //暂停下载
		    viewHolder.downImgView
		            .setImageResource(R.drawable.ic_download_start);
		    viewHolder.downStateView.setText(R.string.text_app_goondown);
		    viewHolder.speedView.setText(R.string.text_app_paused);
		    viewHolder.downStateView.setTextColor(mContext.getResources().getInteger(R.integer.item_down_state_continue_text_color));

		    downloadTask.pauseDownloadThread();
		} else if (downloadTask.getDownloadState() == 1) {
		    // 断点续传
		    viewHolder.downStateView.setText(R.string.text_app_goondown);
		    viewHolder.downStateView.setText(R.string.text_app_pausedown);
		    // Only for this one project identifier is the state text forced to black when
		    // resuming.
		    if(Constant.getProject().equals("GS_Market_Huawei_hosting")){
		    	viewHolder.downStateView.setTextColor(Color.BLACK);
		    }
		    // The speed shows 0KB/S until the resumed download reports its first speed through
		    // onSpeed.
		    viewHolder.speedView.setText("0KB/S");

		    downloadTask.notifyDownloadThread();
		}
	}

    /**
     * Switches the row from version and size info to a progress bar filled from the task's bound
     * download. It tags the progress, state and speed views with the task id so that
     * updateProgressAndState and updateSpeed can find them with findViewWithTag.
     */
    private void showDownProgress(DownloadTask task, final ViewHolder viewHolder) {
        viewHolder.pkgSizeView.setVisibility(View.INVISIBLE);
        viewHolder.versionView.setVisibility(View.INVISIBLE);
        viewHolder.newPkgSizeView.setVisibility(View.INVISIBLE);
        viewHolder.newVersionView.setVisibility(View.INVISIBLE);
        viewHolder.newPkgSizeText.setVisibility(View.INVISIBLE);
        viewHolder.progressView.setVisibility(View.VISIBLE);
        viewHolder.speedView.setVisibility(View.VISIBLE);
        viewHolder.cancelView.setVisibility(View.VISIBLE);

        String id = task.getId();
        DownloadTask.Download downlaod = task.getBindDownload();
        
        viewHolder.progressView.setTag(id + "progress");
        viewHolder.downStateView.setTag(id + "state");
        viewHolder.speedView.setTag(id + "speed");
        viewHolder.progressView.setMax(downlaod.getFileLength());
        viewHolder.progressView.setProgress(downlaod.getFileDownloadedLengh());

        // At state 0 the state view shows the percent done, formatted by DownloadUtil from the
        // downloaded and total lengths; at state 1 it shows the "continue" text in black.
        if (task.getDownloadState() == 0) {
            viewHolder.downStateView.setText(DownloadUtil
                    .getFormatPercent(downlaod.getFileDownloadedLengh(),
                            downlaod.getFileLength()));
            viewHolder.downStateView.setTextColor(mContext.getResources().getInteger(R.integer.item_down_state_continue_text_color));

        } else if (task.getDownloadState() == 1) {
            viewHolder.downStateView.setText(R.string.text_app_goondown);
            viewHolder.downStateView.setTextColor(Color.BLACK);
        }
    }

    /**
     * Shows the default button layout with the given string resource and hides the progress
     * layout.
     */
    private void hideDownProgress(ViewHolder viewHolder, int resid) {
        viewHolder.downDefaultBtnLayout.setVisibility(View.VISIBLE);
        viewHolder.downProgressLayout.setVisibility(View.GONE);
        viewHolder.downloadDefaultTextView.setText(resid);
    }

    /**
     * Undoes showDownProgress for a recycled or rebound row: tags are cleared, info views come
     * back, progress and speed are hidden, and the button returns to the default "update" look.
     */
    private void hideDownProgress(final ViewHolder viewHolder) {
        viewHolder.progressView.setTag(null);
        viewHolder.downStateView.setTag(null);
        viewHolder.speedView.setTag(null);
        viewHolder.pkgSizeView.setVisibility(View.VISIBLE);
        viewHolder.versionView.setVisibility(View.VISIBLE);
        viewHolder.newPkgSizeView.setVisibility(View.VISIBLE);
        viewHolder.newVersionView.setVisibility(View.VISIBLE);
        viewHolder.newPkgSizeText.setVisibility(View.VISIBLE);
        viewHolder.progressView.setVisibility(View.INVISIBLE);
        viewHolder.speedView.setVisibility(View.INVISIBLE);
        viewHolder.cancelView.setVisibility(View.GONE);
        viewHolder.downImgView.setImageResource(R.drawable.ic_download_update);
        viewHolder.downStateView.setText(R.string.text_app_update);
    }

    /**
     * Download callbacks can arrive off the main thread, so each one that touches views is posted
     * to mHandler rather than run directly.
     */
    private DownloadProgressListener mDownloadProgressListener = new DownloadProgressListener() {

        @Override
        public void updateState(DownloadTask task) {
        }

        @Override
        public void onProgress(final int progress, final int fileLength,
                final String id, final int state) {

            // With live updates on, every tick updates the matching row. With them off, only the
            // final tick, where progress equals fileLength, refreshes the whole list and sends the
            // notification.
            if (isUpdateProgress) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateProgressAndState(progress, fileLength, id, state);
                    }
                });

            } else {
                if (progress == fileLength) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                            /* 更新通知栏 */
                            if(dnm != null){
                                Message msg = dnm.mHandler
                                        .obtainMessage();
                                msg.what = 1;
                                // This is the percent for the notification; at completion progress
                                // equals fileLength, so it is 100.
                                msg.arg1 = (int) ((float)progress/(float)fileLength * 100.f);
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
            // Speed updates are dropped entirely while live updates are off.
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
        public void onError(final String id, int errorCode, final String errorMsg) {
            // Shows the error message as a long toast and then reports the task id to the hosting
            // AppManagerActivity, as on completion; a detached fragment skips that report.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.getInstance().makeText(
                            mContext, errorMsg, Toast.LENGTH_LONG, 0);
                    
                    AppManagerActivity activity = (AppManagerActivity) mFragment
					.getActivity();
					if (activity != null) {
						activity.onDownFinish(id);
					}
                }
            });
        }
    };
    
    /**
     * Holds the last notification percent sent for each task id, used to throttle notification
     * messages in updateProgressAndState.
     */
    private HashMap<String,Integer> lastRateMap
    =new HashMap<String,Integer>();
    
    /**
     * Runs on mHandler's thread for each progress tick. It updates whichever views of the task's
     * row are on screen, refreshes the notification, and at completion may start a patch merge and
     * then reports the task as done.
     */
    private void updateProgressAndState(final int progress, final int fileLength,
            final String id, final int state) {
        final ProgressBar progressBar = (ProgressBar) mListView
                .findViewWithTag(id + "progress");
        final TextView progressStateView = (TextView) mListView
                .findViewWithTag(id + "progressState");
        final TextView stateView = (TextView) mListView
                .findViewWithTag(id + "state");

        if (progressBar != null) {

            progressBar.setProgress(progress);
            // The maximum is updated when the reported length changes, so a length learned after
            // the bar was set up still gives a correct fill.
            if (fileLength != progressBar.getMax()) {
                progressBar.setMax(fileLength);
            }

        }
        if (progressStateView != null) {
            progressStateView.setText(DownloadUtil.getFormatSpeedAndLength(
                    progress, fileLength));
        }

        if (stateView != null) {
            stateView.setText(DownloadUtil.getFormatPercent(progress,
                    fileLength));
        }
        /* 更新通知栏 */
        if(dnm != null){
            Message msg = dnm.mHandler
                    .obtainMessage();
            msg.what = 1;
            msg.arg1 = (int) ((float)progress/(float)fileLength * 100.f);
            msg.obj = id;
            Integer lastRate = lastRateMap.get(id);
            if(lastRate == null){
            	lastRate = 0;
            }
    		// A message is sent only when the percent rises by at least one whole point. For
    		// example, with lastRate 42 a tick at 42 is skipped, while a tick at 43 is sent and
    		// stored, so each task sends at most about 100 messages.
    		if(msg.arg1>=lastRate+1){
                dnm.mHandler.sendMessage(msg);
                lastRate = msg.arg1;
                lastRateMap.put(id, lastRate);
    		}
        }else{
            // The first tick with no manager yet only fetches it and registers the task's
            // notification; this tick sends no progress message.
            dnm = DownloadNotificationManager.getInstance(mContext);
            dnm.addNotification(id);
        }

        // Completion is detected as progress equal to fileLength; both the patch merge and the
        // activity report below depend on it.
        if (progress == fileLength) {
            // Only a patch download that ended in the finished state is merged. Marking the id
            // makes the next redraw show the handling text.
            if (mSmartUpdateMap.containsKey(id) && state == DownloadTask.DOWNLOAD_STATE_FINISHED) {
                mHandlePatchMap.put(id, true);

                final GamePackage game = mSmartUpdateMap.get(id);
                // Patching and the file deletes run on a new thread, off the thread behind
                // mHandler; only the install and the list refresh are posted back.
                new Thread() {
                    @Override
                    public void run() {

                        try {
                            // The backup and the copy deleted afterwards are both named from the
                            // package name with "-1" appended.
                            final String packageName = game.packageName + "-1";
                            /* 备份原程序 */
                            AppUpdateUtil.backupApp(packageName);

                            /* 用差分包合成新安装包 */
                            String oldApkPath = mContext.getPackageManager()
                                    .getApplicationInfo(game.packageName, 0).sourceDir;
                            String patchPath = Constant.getDonwloadRootPath()
                                    + "/" + getDownFileName(game) + ".patch";
                            final String newApkPath = Constant.getDonwloadRootPath()
                                    + "/" + getDownFileName(game) + ".apk";
                            // The patch applies to the currently installed APK and writes the
                            // result to the same ".apk" path that initAppState checks for the
                            // install button.
                            final int ret = PatchUtils.patch(oldApkPath,
                                    patchPath, newApkPath);

                            /* 删除旧数据 */
                            String oldApkCopyPath = Constant
                                    .getDonwloadRootPath()
                                    + "/"
                                    + packageName
                                    + ".apk";
                            // The backup copy and the patch are deleted whatever ret was, so a
                            // failed merge leaves neither file behind.
                            FileUtil.getInstance().deleteFile(oldApkCopyPath);
                            FileUtil.getInstance().deleteFile(patchPath);

                            // After one second on mHandler's thread, both maps drop the id so the
                            // row leaves its patch state. The new APK is installed only if the
                            // merge returned 0 and the install setting is on, and the list is then
                            // redrawn.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mSmartUpdateMap.remove(id);
                                    mHandlePatchMap.remove(id);

                                    /* 安装新程序 */
                                    if (ret == 0
                                            && SharedPreferencesMgr
                                                    .getSystemSetting(
                                                            mContext,
                                                            Setting.SETTING_INSTALL_APK)) {
                                        CommonUtils.installApp(mContext,
                                                newApkPath);
                                    }
                                    notifyDataSetChanged();
                                }
                            }, 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
            // Every finished download is reported to the activity at once, without waiting for a
            // patch merge to end.
            AppManagerActivity activity = (AppManagerActivity) mFragment
    				.getActivity();
            if (activity != null) {
    			activity.onDownFinish(id);
            }

        }

    }

    /**
     * Builds the shared file name for the ".apk" and ".patch" files and the task id. For example,
     * " Foo " and "2.1/b" become "Foo2.1_b", with path separators replaced so the name stays a
     * single file in the download folder.
     */
    private static String getDownFileName(GamePackage game) {
        String name = game.appName.trim() + game.newversionName.trim();
        return name.replace('/', '_').replace('\\', '_');
    }

    private void updateSpeed(String id, String speed) {
        TextView speedView = (TextView) mListView.findViewWithTag(id
                + "speed");
        if (speedView != null) {
            String curSpeed = speedView.getText().toString();
            // A paused row keeps its paused text even if a speed callback for the task arrives
            // after the pause.
            if (!mContext.getString(R.string.text_app_paused).equals(curSpeed)) {
                speedView.setText(speed);
            }
        }
    }

    public boolean isUpdateProgress() {
        return isUpdateProgress;
    }

    /**
     * Turning this off limits progress handling to the final tick of each download, which also
     * stops the per-tick notification updates.
     */
    public void setUpdateProgress(boolean isUpdateProgress) {
        this.isUpdateProgress = isUpdateProgress;
    }

    /**
     * Asks the user to uninstall the installed app, whose signature differs from the downloaded
     * APK; confirm starts the uninstall and cancel only closes the dialog.
     */
    private void showDelDialog(final GamePackage appInfo) {
        AlertDialog.Builder alertDiaBuilder = new AlertDialog.Builder(mContext);
        AlertDialog alertDialog = alertDiaBuilder
                .setTitle(mContext.getString(R.string.text_prompt))
                .setMessage(
                        String.format(mContext
                                .getString(R.string.text_sign_diff_tips),
                                appInfo.appName))
                .setPositiveButton(mContext.getString(R.string.text_confirm),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                CommonUtils.uninstallApp(mContext,
                                        appInfo.packageName);
                            }
                        })
                .setNegativeButton(mContext.getString(R.string.text_cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();

                            }
                        }).show();
        // Touching outside the dialog does not close it, so the user must pick one of the two
        // buttons.
        alertDialog.setCanceledOnTouchOutside(false);
    }
}
