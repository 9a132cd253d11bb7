/*
 * Stateless static helpers: choosing a cache path, checking the API level, reading installed
 * packages into GamePackage objects, firing install, uninstall and launch intents, the clipboard,
 * the top running task, the network type, and formatting prices by locale. The package helpers
 * chain together: getGamePackage calls getPageInfoByPackageName, which scans the list from
 * getPackageInfo. checkGamePackage copies this app's own entry into a caller's GamePackage.
 */
package com.pellenia.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;

import com.pellenia.bean.GamePackage;
import com.seldenia.logger.Logg;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CommonUtils {
    /**
     * 返回图片缓存的路径
     * @param context
     * @return
     */
    public static String getCacheRootPath(Context context) {
        String cachePath;
        // External storage is used when it is mounted, or when it is not removable even if
        // unmounted. Otherwise the app's internal files directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !isExternalStorageRemovable()) {
            cachePath = Environment.getExternalStorageDirectory().getPath();
        } else {
            cachePath = context.getFilesDir().getPath();
        }
        return cachePath;
    }
    
    /**
     * 拼接图片全名称
     * @param context
     * @param data
     * @return
     */
    public static String setCachePath(Context context, String data) {
        // Plain concatenation with no separator added, so data must start with "/" (root "/sdcard"
        // plus "/img/a.png" gives "/sdcard/img/a.png").
        return getCacheRootPath(context) + data;
    }

    @TargetApi(9)
    public static boolean isExternalStorageRemovable() {
        // Environment.isExternalStorageRemovable exists only from API 9. Below that, false is
        // returned, which makes getCacheRootPath choose external storage.
        if (hasGingerbread()) {
            return Environment.isExternalStorageRemovable();
        }
        return false;
    }
    
    /**
     * 判断 Android 版本是否大于等于 2.2
     * @return
     */
    public static boolean hasFroyo() {
        // Each of these version checks compares the running API level with a constant from
        // com.pellenia.base.Build; true means that level or newer.
        return Build.VERSION.SDK_INT >= com.pellenia.base.Build.VERSION_CODES.FROYO;
    }
    
    /**
     * 判断 Android 版本是否大于等于 2.3
     * @return
     */
    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= com.pellenia.base.Build.VERSION_CODES.GINGERBREAD;
    }
    
    /**
     * 判断 Android 版本是否大于等于 3.0
     * @return
     */
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= com.pellenia.base.Build.VERSION_CODES.HONEYCOMB;
    }
    
    /**
     * 判断 Android 版本是否大于等于 3.1
     * @return
     */
    public static boolean hasHoneycombMR1() {
        return Build.VERSION.SDK_INT >= com.pellenia.base.Build.VERSION_CODES.HONEYCOMB_MR1;
    }
    
    /**
     * 判断 Android 版本是否大于等于 4.1
     * @return
     */
    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= com.pellenia.base.Build.VERSION_CODES.JELLY_BEAN;
    }
    
    /**
     * 获取已安装的非系统应用信息
     * @param context
     * @return
     */
    public static ArrayList<GamePackage> getPackageInfo(Context context){
        ArrayList<GamePackage> appList = new ArrayList<GamePackage>(); // 用来存储获取的应用信息数据
        // Flags of 0 ask for basic PackageInfo only.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            // Formats to at most two decimals, with no trailing zeros, using the default locale's
            // symbols: 1,600,000 bytes is 1.5259 MB and gives "1.53"; 5,242,880 bytes gives "5".
            DecimalFormat df = new DecimalFormat("#.##");
            // A zero FLAG_SYSTEM bit means a user-installed app; system apps are skipped.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)    {
                GamePackage tmpInfo = new GamePackage();
                tmpInfo.appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                tmpInfo.packageName = packageInfo.packageName;
                tmpInfo.versionName = packageInfo.versionName;
                tmpInfo.versioncode = packageInfo.versionCode;
                // The size is the length of the APK at publicSourceDir, converted from bytes to
                // megabytes.
                tmpInfo.oldAppSize = df.format(new File(packageInfo.applicationInfo.publicSourceDir).length()/1024.00/1024.00);
                appList.add(tmpInfo);
            }
        }
        return appList;
    }
    
    /**
     * 获取已安装的非系统应用信息
     * @param context
     * @return
     */
    public static ArrayList<GamePackage> getAllPackageInfo(Context context){
        ArrayList<GamePackage> appList = new ArrayList<GamePackage>(); // 用来存储获取的应用信息数据
        // Applies the same non-system filter and the same fields as getPackageInfo.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            DecimalFormat df = new DecimalFormat("#.##");
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)    {
                GamePackage tmpInfo = new GamePackage();
                tmpInfo.appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                tmpInfo.packageName = packageInfo.packageName;
                tmpInfo.versionName = packageInfo.versionName;
                tmpInfo.versioncode = packageInfo.versionCode;
                tmpInfo.oldAppSize = df.format(new File(packageInfo.applicationInfo.publicSourceDir).length()/1024.00/1024.00);
                appList.add(tmpInfo);
            }
        }
        return appList;
    }
    
    /**
     * 根据包名获取已安装应用的信息并填入 game
     * @param context
     * @param packageName
     * @return
     */
    public static GamePackage getPageInfoByPackageName(Context context, String packageName, GamePackage game) {
    	// An empty name returns null and leaves game untouched; game must be non-null because it
    	// is logged through toString.
    	if (TextUtils.isEmpty(packageName)) {
    		return null;
		}
    	Logg.i("CommonUtils", "getPageInfoByPackageName packageName:" + packageName);
    	Logg.i("CommonUtils", "getPageInfoByPackageName game:" + game.toString());
    	// Each call rescans every installed non-system app, and returns null when there are none.
    	ArrayList<GamePackage> gamePackages = getPackageInfo(context);
    	if (gamePackages == null || gamePackages.isEmpty()) {
    		return null;
		}
    	for (GamePackage g : gamePackages) {
    		if (g == null) {
    			continue;
			}
    		
    		String name = g.packageName;
    		if (TextUtils.isEmpty(name)) {
				continue;
			}
    		// The first match copies the installed size, label and version code into game and
    		// returns it. If nothing matches, game is left unchanged and null is returned.
    		if (name.equals(packageName)) {
    			game.oldAppSize = g.oldAppSize;
    			game.appName = g.appName;
    			game.versionName = game.versionCode;
    			game.versioncode = g.versioncode;
    			
    			// size keeps the original appSize string. appSize is then divided by 1000 and
    			// rounded half-up to two places: "15360" becomes "15.36" and "2500" becomes "2.5".
    			// A non-numeric appSize makes parseDouble throw NumberFormatException.
    			game.size = game.appSize;
    			if (!TextUtils.isEmpty(game.appSize)) {
    				BigDecimal bd = new BigDecimal(Double.parseDouble(game.appSize)/1000);
        			bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        			game.appSize = bd.doubleValue() +"";
				}
    			Logg.i("CommonUtils", "getPageInfoByPackageName 001 game:" + game.toString());
    			return game;
			}
		}
    	
		return null;
	}

    /**
     * Copies installed details into game only when its package name equals this app's own package.
     * Otherwise game comes back unchanged; a null game or an empty name returns null.
     */
    public static GamePackage checkGamePackage(Context context, GamePackage game) {
        if (game == null) {
            return null;
        }
        String packageName = game.packageName;
        GamePackage g = getGamePackage(context);
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
            String name = g.packageName;
            if (!TextUtils.isEmpty(name) && name.equals(packageName)) {
                game.oldAppSize = g.oldAppSize;
                game.appName = g.appName;
                game.versionName = g.versionName;
                game.versioncode = g.versioncode;
            }
        return game;
    }
    
    public static GamePackage getGamePackage(Context context) {
    	// Looks up this app's own package in the non-system list, so the result is null if this
    	// app is not listed there.
    	GamePackage self = new GamePackage();
    	self.packageName = context.getPackageName();
    	GamePackage gamePackage = getPageInfoByPackageName(context, self.packageName, self);
    	Logg.i("CommonUtils", "getGamePackage 001 gamePackage:" + gamePackage);
    	return gamePackage;
    }
    
    /**
     * 获取当前应用的包名
     * @param context
     * @return
     */
    @SuppressWarnings("unused")
	public static String getPackageName(Context context){
    	 String versionName;
    	 String packageName = null;
         int versionCode;
         try {
             // Returns the package name reported by PackageManager, or null when
             // NameNotFoundException is caught.
             PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
             versionName = info.versionName;
             versionCode = info.versionCode;
             packageName = info.packageName;

         } catch (PackageManager.NameNotFoundException e) {
             e.printStackTrace();
         } 
    	 return packageName;
    	 
     }
    
    /**
     * 	判断该包名的应用是否安装
     * @param packagename
     * @return
     */
    public static boolean isInstallApp(Context context, String packagename) {
		PackageInfo packageInfo = null;
		try {
			// The app counts as installed exactly when getPackageInfo succeeds;
			// NameNotFoundException is swallowed and gives false.
			packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}
    
    
    /**
     * 比较已安装的应用版本号和指定的是否一样
     * @param context
     * @param packagename
     * @param newVersionName
     * @return
     */
    public static boolean isSameByVersionName(Context context, String packagename, String newVersionName) {
    	boolean flag=false;
    	PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (packageInfo != null) {
			// Returns false when the package is not installed, and otherwise only on an exact
			// match of the version name string.
			if (newVersionName.equals(packageInfo.versionName)) {
				flag=true;
			}
		}
		return flag;
	}
    
    
    /**
     * 安装APK 应用程序
     */
    public static void installApp(Context context, String filePath){
    	Intent i = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity start it; the file URI
        // with the APK MIME type opens the package installer.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://"+filePath), "application/vnd.android.package-archive");
        context.startActivity(i);
    }
    
    /**
     * 卸载APK 应用程序
     */
    public static void uninstallApp(Context context, String packageName){
    	 // ACTION_DELETE with a "package:" URI shows the system uninstall prompt for that package.
    	 Uri packageURI = Uri.parse("package:"+packageName);
		 Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		 context.startActivity(uninstallIntent);
    }
    
    /**
     * 打开应用程序
     * @param context
     * @param packageName
     */
    public static void openApp(Context context, String packageName){
    	PackageManager packManager = context.getPackageManager();
    	// This is null when the package is not installed or has no launcher activity, and then
    	// nothing is started.
    	Intent intent = packManager.getLaunchIntentForPackage(packageName);
    	if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
    }
    
    /**
     * 判断文件是否存在
     *
     * @param filePath
     * @return
     *
     */
    public static boolean checkFileExists(String filePath) {
		File file = new File(filePath);
		return file.exists();
	}
    
    /**
     * 复制文本到剪贴板
     * @param context
     * @param str
     */
	@SuppressWarnings("deprecation")
	public static void copyText(Context context, String str) {
		// Uses the older android.text.ClipboardManager, to which the clipboard service object can
		// be cast.
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(str);
	}
	
	/**
	 * 判断程序是否在运行状态
	 * @param context
	 * @return
	 */
	@SuppressWarnings("unused")
	public static boolean getLauncherState(Context context) {
		String activityName = "com.pellenia.activity.MainActivity2";
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks(1) returns at most the top task, so this is true only when that task's
		// base activity is com.pellenia.activity.MainActivity2.
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
		if (taskList == null || taskList.isEmpty()) {
			return false;
		}
		boolean isStart = false;
		ActivityManager.RunningTaskInfo rti;
		for (int i = 0; i < taskList.size(); i++) {
			rti = taskList.get(i);
			if (activityName.equals(rti.baseActivity.getClassName())) {
				return true;
			}
		}
		return isStart;
	}
	
	
	/**
	 * 判断当前活动网络是否为移动网络
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isMobileNet(Context context) {
		boolean returnValue;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// No active network counts as not mobile.
		if (ni == null) {
			returnValue = false;
		} else {
			int type = ni.getType();
			// Mobile and WiMAX return true; Wi-Fi and every other type return false.
			if (type == ConnectivityManager.TYPE_MOBILE
					|| type == ConnectivityManager.TYPE_WIMAX) {
				returnValue = true;
			} else if (type == ConnectivityManager.TYPE_WIFI) {
				returnValue = false;
			} else {
				returnValue = false;
			}
		}
		return returnValue;
	}
	
    public static String decimalFormat(Double mPrice) {

        double retNum = 0;
        String language = Locale.getDefault().getLanguage();
        String local = Locale.getDefault().getCountry();
        String price;
        // && binds tighter than ||, so this branch covers en_ZA, any fr locale and any fa locale.
        if (language.equals("en") && local.equals("ZA") || language.equals("fr") || language.equals("fa")) {

            DecimalFormat decimal = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
            try {
                // Double's string form always uses "." and is parsed with US symbols, so 12.5
                // gives "12.5", still with a dot and with no rounding to one place. If parsing
                // fails, the error is logged and "0.0" is returned.
                Number num = decimal.parse(mPrice + "");
                retNum = num.floatValue();
            } catch (Exception e) {
                Log.e("decimalFormat", e.getMessage(), e);
            }
            price = retNum + "";
        } else {

            // Other locales round to one decimal with the locale's separator, using
            // DecimalFormat's default HALF_EVEN: 3 gives "3.0" and 2.25 gives "2.2".
            DecimalFormat mmdf = new DecimalFormat("0.0");
            price = mmdf.format(mPrice);

        }
        return price;
    }

}
