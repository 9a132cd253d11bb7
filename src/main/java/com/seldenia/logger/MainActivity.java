/*
 * Shows the activity_about layout, then sets Logg's switches before making any log call, so that
 * the five test messages that follow run with those settings.
 */
package com.seldenia.logger;

import android.app.Activity;
import android.os.Bundle;

import com.huawei.mobilis.R;

public class MainActivity extends Activity {
	private String tag = "MainActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		Logg.setDebug(true); // 用于控制是否开启日志
		Logg.setPrint(true); // 用于控制日志是否在控制台输出
		Logg.setPrintFile(true); // 用于控制日志是否写到文件中
		// The value passed is 10 * 1024 * 1024 = 10,485,760.
		Logg.setMaxLogFileLength(10 * 1024 * 1024);
		String str = "输出日志内容测试1";
		Logg.i(tag, str);
		Logg.e(tag, str);
		Logg.v(tag, str);
		Logg.d(tag, str);
		Logg.w(tag, str);
	}
}
