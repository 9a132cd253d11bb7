/*
 * Static string helpers: literal substring replacement, entity escaping and unescaping built on
 * it, splitting of underscore- or dot-separated strings, a length count that weights some
 * characters double, and a blank check.
 */
package com.pellenia.util;

public class StringUtil {

	/**
	 * Replaces every non-overlapping occurrence of regex, matched as plain text rather than as a
	 * pattern, scanning left to right. For example ("a&b&c", "&", "&amp;") gives "a&amp;b&amp;c".
	 * With no match, strData itself is returned.
	 */
	public static String replaceString(String strData, String regex,
			String replacement) {
		if (strData == null) {
			return null;
		}
		int index;
		index = strData.indexOf(regex);
		String strNew = "";
		if (index >= 0) {
			while (index >= 0) {
				strNew += strData.substring(0, index) + replacement;
				// Searching continues after the match, so inserted replacement text is never
				// rescanned.
				strData = strData.substring(index + regex.length());
				index = strData.indexOf(regex);
			}
			strNew += strData;
			return strNew;
		}
		return strData;
	}

	/**
	 * Null yields an empty string, not null.
	 */
	public static String encodeString(String strData) {
		if (strData == null) {
			return "";
		}
		// "&" must be escaped first. Otherwise the "&" inside the "&lt;" produced below would be
		// escaped again into "&amp;lt;".
		strData = replaceString(strData, "&", "&amp;");
		strData = replaceString(strData, "<", "&lt;");
		strData = replaceString(strData, ">", "&gt;");
		strData = replaceString(strData, "'", "&apos;");
		strData = replaceString(strData, "\"", "&quot;");
		return strData;
	}

	/**
	 * This runs in the reverse order, with "&amp;" last, so "&amp;lt;" decodes to "&lt;" and not
	 * "<". Null passes through as null.
	 */
	public static String decodeString(String strData) {
		strData = replaceString(strData, "&lt;", "<");
		strData = replaceString(strData, "&gt;", ">");
		strData = replaceString(strData, "&apos;", "'");
		strData = replaceString(strData, "&quot;", "\"");
		strData = replaceString(strData, "&amp;", "&");
		return strData;
	}

	/**
	 * Returns null for null or empty input, otherwise a two-slot array. When an underscore follows
	 * the first character, the slots hold the text between the first two underscores and the text
	 * after the second, e.g. "v_1.2_beta" gives ["1.2", "beta"]. Otherwise the first slot holds
	 * the first four characters and the second the text after the dots, e.g. "V100.2.3" gives
	 * ["V100", "3"]. On an out-of-range index the trace is printed and unfilled slots stay null.
	 */
	public static String[] updateStringSpit(String str) {

		String[] temp = null;
		try {
			if ((str!=null)&&!(str.equals(""))) {
				str.trim();
				temp = new String[2];
				int i = str.indexOf("_");
				if (i > 0) {
					String strTemp = str.substring(str.indexOf("_") + 1);
					int j = strTemp.indexOf("_");
					String str1 = strTemp.substring(0, j);
					temp[0] = str1;
					String str2 = strTemp.substring(j + 1);
					temp[1] = str2;
				} else {
					String strTemp = str.substring(str.indexOf(".") + 1);
					int j = strTemp.indexOf(".");
					String str1 = str.substring(0, 4);
					temp[0] = str1;
					String str2 = strTemp.substring(j + 1);
					temp[1] = str2;
				}
			}
			return temp;
		} catch (StringIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * Counts each UTF-16 char from U+0391 to U+FFE5 as 2 and any other as 1. For example "ab" plus
	 * one CJK ideograph gives 4.
	 */
	public static int length(String value) {
		int valueLength = 0;
		String chinese = "[\u0391-\uFFE5]";
		for (int i = 0; i < value.length(); i++) {
			String temp = value.substring(i, i + 1);
			if (temp.matches(chinese)) {
				valueLength += 2;
			} else {
				valueLength += 1;
			}

		}
		return valueLength;
	}

	/**
	 * Strings that hold only whitespace also count as empty.
	 */
	public static boolean isEmpty(String str) {
		return str == null || "".equals(str.trim());
	}
}
