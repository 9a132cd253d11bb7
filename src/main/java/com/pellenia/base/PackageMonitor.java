/*
 * Handles package broadcasts. When a package is added, it looks up the download task keyed by the
 * intent's data string. If a task exists and the SETTING_DELETE_APK system setting is on, it
 * deletes that task's saved file. When this app's own package is replaced, it deletes the whole
 * cache root path.
 */
package com.pellenia.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pellenia.download.DownloadManager;
import com.pellenia.download.DownloadTask;
import com.pellenia.util.FileUtil;
import com.pellenia.util.SharedPreferencesMgr;
import com.seldenia.layou.base.Setting;
import com.seldenia.logger.Logg;

/**
 *<p>
 *<b>应用安装卸载监听</b>
 *<p>
 */
public class PackageMonitor extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();  
		if(Intent.ACTION_PACKAGE_ADDED.equals(action))
		{
			// For package broadcasts this is the full data URI with its "package:" scheme, and
			// getTask is called with that form.
			String packageName = intent.getDataString();
			DownloadTask task = DownloadManager.getInstance(context).getTask(packageName);
			if (task != null)
			{
				// When the setting is false, the downloaded file stays on disk.
				if (SharedPreferencesMgr.getSystemSetting(context, Setting.SETTING_DELETE_APK))
				{
					Logg.d("PackageMonitor", task.getBindDownload().getSavePath());
					FileUtil.getInstance().deleteFile(task.getBindDownload().getSavePath());
				}
			}
		}
		else if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(action))
		{
			// Runs after this app itself has been updated and clears everything under the cache
			// root.
			FileUtil.getInstance().deleteFile(Constant.getCacheRootPath());
		}
	}
}
