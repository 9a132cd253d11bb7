/*
 * Reads, writes and deletes files by path, and also computes a SHA-256 digest of a file and finds
 * the external storage root. Reads return null when the path is not a regular file. Writes first
 * create any missing parent directories and then replace existing content. Most I/O errors are
 * printed rather than thrown, so callers get partial or missing results instead of exceptions.
 * Instances hold no state, and getInstance hands out one shared object that is created when the
 * class loads.
 */
package com.pellenia.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;

public class FileUtil {
	private static String TAG = FileUtil.class.getSimpleName();
	private static FileUtil _fileUtil = new FileUtil();

	public static synchronized FileUtil getInstance() {
		if (_fileUtil == null) {
			_fileUtil = new FileUtil();
		}
		return _fileUtil;
	}

	/*
	 * 判断文件是否存在
	 */
	public boolean isExist(String filepath) throws IOException {
		File file = new File(filepath);
		// isFile is false both for directories and for missing paths, so neither counts as
		// existing.
		boolean isExist = file.isFile();
		return isExist;
	}

	/*
	 * 删除文件夹中的所有文件
	 */
	public synchronized void deleteFile(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			try {
				if (file.isDirectory()) {
					File[] files = file.listFiles();
					// Recursing first empties each child directory, so the empty check below can
					// then remove it.
					for (int i = 0; i < files.length; i++) {
						deleteFile(files[i].getAbsolutePath());
					}
				}
				if (!file.isDirectory()) {
					// Files named exactly "log" are kept at any depth, and a directory that holds
					// one stays because it is never empty.
					if ("log".equals(file.getName())) {

					} else {
						file.delete();
					}
				} else {
					// A directory is removed only if nothing survived the recursion. For example,
					// a folder holding "a.txt" and "log" loses "a.txt" but keeps itself.
					if (file.listFiles().length == 0) {
						file.delete();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除缓存文件
	 * 
	 * @param filePath
	 * @throws IOException
	 */
	public void clearCacheFiles(String filePath) throws IOException {
		File file = new File(filePath);
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					// Children go through deleteFile, so "log" files and the directories that hold
					// them survive here too.
					deleteFile(files[i].getAbsolutePath());
				}
			}
			// The directory passed in is itself kept; only a plain file passed directly is
			// deleted.
			if (!file.isDirectory()) {
				file.delete();
			}
		}
	}

	/**
	 * 以字符串格式读文件
	 */
	public String readFileByString(String filePath) throws IOException {
		String xmlStr = null;
		try {
			if (isExist(filePath)) {
				File file = new File(filePath);
				FileInputStream fileInput = null;
				InputStreamReader isr = null;
				BufferedReader br = null;
				char[] b = null;
				int num = -1;
				StringBuffer xml = new StringBuffer();
				try {
					// 创建流对象，并指定读哪个文件
					fileInput = new FileInputStream(file);
					isr = new InputStreamReader(fileInput, "UTF-8");
					// Decodes UTF-8 in 4096-char chunks; a read error stops the loop, and the text
					// read so far is still returned.
					b = new char[1024 * 4];
					while ((num = isr.read(b)) != -1) {
						xml.append(new String(b, 0, num));
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (fileInput != null)
						fileInput.close();
					if (br != null) {
						try {
							br.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// 返回读取到的数据
				xmlStr = xml.toString();
			}
		} catch (Exception e) {
		}

		// null when filePath is not a regular file, or when an exception escaped the inner try.
		return xmlStr;
	}


	/**
	 * 以字节数组读文件
	 * 
	 */
	public byte[] readFileByByte(String filePath) throws IOException {
		byte[] bytes = null;
		if (!isExist(filePath)) {
			return null;
		} else {
			File file = new File(filePath);
			// The buffer is sized from the file length reported when the method is called.
			bytes = new byte[(int) file.length()];
			FileInputStream fis = new FileInputStream(file);
			fis.read(bytes, 0, bytes.length);
			fis.close();
		}
		return bytes;
	}

	
	/**
	 * 向文件中写入内容(字符串) filePath
	 */
	public void writeFileByString(String filePath, String message) throws IOException {
		FileOutputStream fileOutputStream = null;
		OutputStreamWriter writer = null;
		File file = new File(filePath);
		// 文件不存在时先创建目录和文件
		if (!file.isFile()) {
			try {
				// The parent is everything before the last "/", so "/sdcard/a/b.txt" gives
				// "/sdcard/a"; the path must contain a "/".
				String realPath = filePath.substring(0, filePath.lastIndexOf("/"));
				File dirFile = new File(realPath);
				dirFile.mkdirs();
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			// false opens in overwrite mode, so earlier content is replaced rather than appended.
			fileOutputStream = new FileOutputStream(file, false);
			writer = new OutputStreamWriter(fileOutputStream, "UTF-8");
			writer.write(message);
			writer.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	

	/**
	 * 向文件中写入内容(字节数组)
	 */
	public void writeFileByByte(String filePath, byte[] b) throws IOException {
		Log.i(TAG, "--------writeFileByByte=="+filePath);
		FileOutputStream fileOutputStream = null;
		File file = new File(filePath);
		// 文件不存在时先创建目录和文件
		if (!file.isFile()) {
			try {
				String realPath = filePath.substring(0, filePath.lastIndexOf("/"));
				File dirFile = new File(realPath);
				dirFile.mkdirs();
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			// Like writeFileByString, this overwrites the file and prints write errors instead of
			// throwing them.
			fileOutputStream = new FileOutputStream(file, false);
			fileOutputStream.write(b, 0, b.length);
			fileOutputStream.flush();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取SD卡的绝对路径
	 * 
	 * @return 路径
	 */
	public String getSDPath() {
		// The path stays null unless the external storage state is MEDIA_MOUNTED.
		boolean SDCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		String path = null;
		if (SDCardExist) {
			File SDPath = Environment.getExternalStorageDirectory();
			path = SDPath.toString();
		}
		return path;
	}

	public static byte[] createChecksum(String filename) throws Exception {
		InputStream fis = new FileInputStream(filename);

		byte[] buffer = new byte[1024];
		MessageDigest complete = MessageDigest.getInstance("SHA-256");
		int numRead;

		// Reads 1024 bytes at a time until read returns -1, and only feeds the digest when bytes
		// were actually read.
		do {
			numRead = fis.read(buffer);
			if (numRead > 0) {
				complete.update(buffer, 0, numRead);
			}
		} while (numRead != -1);

		fis.close();
		return complete.digest();
	}

	public static String getMD5Checksum(String filename) throws Exception {
		byte[] b = createChecksum(filename);
		String result = "";

		for (int i = 0; i < b.length; i++) {
			// Adding 0x100 forces three hex digits, so substring(1) keeps any leading zero. For
			// example, byte 0x0a becomes "10a" and then "0a". The 32-byte digest yields 64
			// lowercase hex chars.
			result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
		}
		return result;
	}
}
