/*
 * Reacts to Wi-Fi broadcasts. When the Wi-Fi network state becomes DISCONNECTED, or Wi-Fi is
 * switched to disabled, while DownloadManager reports at least one started task, it opens
 * DialogActivity with "style" 0. When Wi-Fi becomes enabled, it sends a "com.pellenia.GET_HEART"
 * broadcast instead. The DownloadManager singleton for the context is queried again on each event,
 * so the decision always uses the current task count.
 */
package com.pellenia.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.pellenia.activity.DialogActivity;
import com.pellenia.download.DownloadManager;

public class NetworkMonitor extends BroadcastReceiver
{
	@Override
	@SuppressWarnings("deprecation")
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		boolean showDialgingFlag = false;

		// Only the two Wi-Fi actions are handled; any other action falls through and does nothing.
		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action))
		{
			// Only the DISCONNECTED state opens the dialog; CONNECTING, CONNECTED and other states
			// are ignored.
			NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			int count = DownloadManager.getInstance(context).getStartedTaskCount();
			if (!showDialgingFlag && count > 0 && info.getState().equals(NetworkInfo.State.DISCONNECTED))
			{
				//如果当前正在下载并且网络状态已经改变为未连接
				Intent netNotification = new Intent(context, DialogActivity.class);
				netNotification.putExtra("style", 0);
				// A receiver's context is not an Activity, and Android refuses to start an
				// activity from such a context unless FLAG_ACTIVITY_NEW_TASK is set.
				netNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(netNotification);
			}
		}
		
		else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action))
		{
			// When the extra is absent, the state defaults to disabled, so the dialog can still
			// appear if downloads are running.
			int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,WifiManager.WIFI_STATE_DISABLED);
			int count = DownloadManager.getInstance(context).getStartedTaskCount();
			if (!showDialgingFlag && count>0 && wifistate == WifiManager.WIFI_STATE_DISABLED)
			{
				Intent netNotification = new Intent(context, DialogActivity.class);
				netNotification.putExtra("style", 0);
				netNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(netNotification);
			}
			else if (wifistate == WifiManager.WIFI_STATE_ENABLED)
			{
				context.sendBroadcast(new Intent("com.pellenia.GET_HEART"));
			}
		}
	}
}
