package com.pellenia.nativec.utils;

/**
 * JNI binding for applying a patch file to an apk.
 */
public class PatchUtils {

	
	/**
	 * Writes new_apk from old_apk and patch_file in native code; returns the native int result.
	 */
	public static native int patch(String old_apk, String patch_file, String new_apk);
}
