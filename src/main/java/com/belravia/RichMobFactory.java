/*
 * Maps a RichMobPlatform value to a tracker backend. Only RichMobPlatFormGoogle produces one, a
 * GoogleTracker, and every other value returns null. The two-argument form leaves the app key to
 * be read from manifest meta-data.
 */
package com.belravia;

import android.content.Context;

import com.belravia.mobadapter.GoogleTracker;

public class RichMobFactory {

	public static IRichMobTrack geTrack(Context ctx, RichMobPlatform platform) {
		IRichMobTrack trackerIRichMobTrack = null;
		switch (platform) {
		case RichMobPlatFormGoogle:
			trackerIRichMobTrack = new GoogleTracker(ctx);
			break;
		default:
			break;
		}
		return trackerIRichMobTrack;
	}
	
	public static IRichMobTrack geTrack(Context ctx, RichMobPlatform platform,String appkey) {
		IRichMobTrack trackerIRichMobTrack = null;
		switch (platform) {
		case RichMobPlatFormGoogle:
			trackerIRichMobTrack = new GoogleTracker(ctx,appkey);
			break;
		default:
			break;
		}
		return trackerIRichMobTrack;
	}

}
