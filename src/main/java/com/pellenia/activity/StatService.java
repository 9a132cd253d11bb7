/*
 * Records an analytics event as a StatItem holding the OS, its release, a fixed channel id, a
 * formatted time and the caller's app key and event ids, then inserts it through StatDBHelper; any
 * Exception is printed and not rethrown.
 */
package com.pellenia.activity;

import android.content.Context;
import android.os.Build;

import com.pellenia.base.Constant;
import com.pellenia.bean.StatItem;
import com.pellenia.db.StatDBHelper;
import com.pellenia.util.DateUtil;

public class StatService {

	public static void onEvent(Context context, String appkey, String eventId, String subid) {
		try {
			StatItem item = new StatItem();
			item.OS = Constant.OS;
			item.OSVersion = Build.VERSION.RELEASE;
			item.channnelId = "examplechannel";
			item.time = DateUtil._getFormalTime();
			item.appkey = appkey;
			item.eventId = eventId;
			item.subEventId = subid;
			StatDBHelper.getInstance(context).insert(item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
