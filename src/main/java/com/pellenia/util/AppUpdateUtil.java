/*
 * Supports game updates through static methods. getAPKSignatures reads a downloaded APK's signing
 * certificates so IsSignaturesSame can compare them with another set. addToUpdateQueue and
 * onPackageAdded track packages sent for update and lower the stored update count as each one is
 * installed. backupApp copies an installed APK into the download folder. The queue is a static
 * synchronized set shared by all callers, and the count is written through BadgeUtil by
 * setNeedUpdateCount.
 */
package com.pellenia.util;

import android.content.pm.Signature;

import com.pellenia.base.Constant;
import com.seldenia.layou.BootApp;
import com.seldenia.layou.util.BadgeUtil;
import com.seldenia.logger.Logg;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Game updates: the signatures of a downloaded APK, the packages whose update went to the installer,
 * the copy of an installed APK made before a patch, and the number of games with an update (kept
 * by BadgeUtil for the update badge).
 */
public class AppUpdateUtil {
	private static final String TAG = "AppUpdateUtil";
	/**
	 * Holds bare package names; adding one twice keeps a single entry, so its later install lowers
	 * the count only once.
	 */
	private static final Set<String> mUpdateQueue = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * The certificates the APK's manifest entry is signed with, or null if the file cannot be read
	 * or is not signed.
	 */
	public static Signature[] getAPKSignatures(String apkPath) {
		JarFile jarFile = null;
		try {
			jarFile = new JarFile(apkPath);
			JarEntry entry = jarFile.getJarEntry("AndroidManifest.xml");
			// An entry's certificates are known once it has been read to its end.
			InputStream in = jarFile.getInputStream(entry);
			byte[] buffer = new byte[8192];
			// The bytes read are discarded; draining the entry is what lets its certificates be
			// known.
			while (in.read(buffer) != -1) {
			}
			in.close();
			Certificate[] certs = entry.getCertificates();
			// Null means the manifest entry carries no signature.
			if (certs == null) {
				return null;
			}
			Signature[] signatures = new Signature[certs.length];
			for (int i = 0; i < certs.length; i++) {
				// Each certificate's encoded form becomes an Android Signature, in the order the
				// jar lists them.
				signatures[i] = new Signature(certs[i].getEncoded());
			}
			return signatures;
		} catch (Exception e) {
			Logg.e(TAG, "getAPKSignatures " + apkPath, e);
			return null;
		} finally {
			if (jarFile != null) {
				try {
					jarFile.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static boolean IsSignaturesSame(Signature[] s1, Signature[] s2) {
		// A null on either side is never a match, even when both are null.
		if (s1 == null || s2 == null) {
			return false;
		}
		// Compared as sets, so order and repeats don't matter: [A, B] equals [B, A, A], while [A]
		// and [A, B] differ.
		return new HashSet<Signature>(Arrays.asList(s1)).equals(new HashSet<Signature>(Arrays.asList(s2)));
	}

	public static void addToUpdateQueue(String packageName) {
		mUpdateQueue.add(packageName);
	}

	/**
	 * @param packageName the data string of a PACKAGE_ADDED broadcast, "package:<name>"; an update
	 *            from the queue that is now installed leaves the update count
	 */
	public static void onPackageAdded(String packageName) {
		// Strips the broadcast prefix: "package:com.game" becomes "com.game"; a bare name is used
		// as given.
		if (packageName != null && packageName.startsWith("package:")) {
			packageName = packageName.substring("package:".length());
		}
		// Only a queued name lowers the count; other installs leave it alone. max(0, ...) keeps a
		// stored 0 from becoming -1.
		if (mUpdateQueue.remove(packageName)) {
			setNeedUpdateCount(Math.max(0, BadgeUtil.getUpdateCount(BootApp.getAppContext()) - 1));
		}
	}

	/**
	 * Copies the installed APK of the package &lt;name&gt; stands for (&lt;package&gt;-1, the APK's
	 * name under /data/app) into the download folder as &lt;name&gt;.apk.
	 */
	public static void backupApp(String name) throws IOException {
		String path;
		try {
			// The package is the part before the last '-': "com.game-1" gives "com.game", and
			// "com.a-b-2" gives "com.a-b". A name without '-' makes substring throw, which ends,
			// like an unknown package, as FileNotFoundException(name).
			path = BootApp.getAppContext().getPackageManager()
					.getApplicationInfo(name.substring(0, name.lastIndexOf('-')), 0).sourceDir;
		} catch (Exception e) {
			throw new FileNotFoundException(name);
		}
		byte[] apk = FileUtil.getInstance().readFileByByte(path);
		if (apk == null) {
			throw new FileNotFoundException(path);
		}
		// The copy keeps the full argument as its name, so "com.game-1" is written as
		// com.game-1.apk under the download root.
		FileUtil.getInstance().writeFileByByte(Constant.getDonwloadRootPath() + "/" + name + ".apk", apk);
	}

	public static void setNeedUpdateCount(int count) {
		BadgeUtil.setUpdateCount(BootApp.getAppContext(), count);
	}

	/**
	 * The count from the background check in LaYouService.
	 */
	public static void setServiceNeedUpdateCount(int count) {
		setNeedUpdateCount(count);
	}
}
