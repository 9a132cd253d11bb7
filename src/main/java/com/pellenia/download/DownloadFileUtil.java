/*
 * Static java.io.File helpers used around a download, from measuring a partial file to moving the
 * finished one into place.
 */
package com.pellenia.download;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 下载文件操作: 断点长度, 存储剩余空间, 创建, 重命名, 删除
 */
public class DownloadFileUtil {

    /** 已下载的长度, 文件不存在时为 0 */
    public static int getFileLength(String path) {
        File file = new File(path);
        // The long length is narrowed to int, so the result is exact only up to 2147483647 bytes.
        return file.exists() ? (int) file.length() : 0;
    }

    /** 文件大小, 文件不存在时为 0 */
    public static long getFileAvailaleSize(File file) {
        return file != null && file.exists() ? file.length() : 0;
    }

    /** 外部存储剩余可用空间 (字节) */
    public static long getAvailaleSize() {
        File dir = Environment.getExternalStorageDirectory();
        // Walks up to the nearest existing ancestor, because getUsableSpace reports 0 for a path
        // that does not exist.
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        return dir == null ? 0 : dir.getUsableSpace();
    }

    /** 创建目录和文件 (已存在时直接返回) */
    public static File createFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (!file.exists()) {
            // An IOException from createNewFile reaches the caller. A file that already exists is
            // returned untouched and keeps its downloaded bytes.
            file.createNewFile();
        }
        return file;
    }

    /** 下载完成后把临时文件改成正式文件名 */
    public static boolean renameTo(String from, String to) {
        File dest = new File(to);
        if (dest.exists()) {
            // The old target is removed first, so if the rename then fails, the method returns
            // false with no file left at the target path.
            dest.delete();
        }
        return new File(from).renameTo(dest);
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    public static boolean isExist(String path) {
        return new File(path).exists();
    }
}
