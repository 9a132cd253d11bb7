/*
 * Shows one alert whose message is picked by the "style" extra, and closes the activity as soon as
 * that alert goes away.
 */
package com.pellenia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.pellenia.R;

/**
 * 下载过程中网络断开的提示框, 由 NetworkMonitor 启动
 * style 0: Wi-Fi 已断开; 其他: 网络不可用
 */
public class DialogActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra defaults to 0, so it shows the Wi-Fi message.
		int style = getIntent().getIntExtra("style", 0);
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.dialog_title_network_available))
				.setMessage(getString(style == 0 ? R.string.text_dialog_wifi_disabled_tips
						: R.string.text_dialog_net_disabled_tips))
				.setPositiveButton(android.R.string.ok, null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Finishing on dismiss means the OK button, Back and outside taps all
						// close the activity, and no empty screen stays behind.
						finish();
					}
				}).show();
	}
}
