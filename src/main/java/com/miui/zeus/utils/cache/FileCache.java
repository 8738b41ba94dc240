/*
 * Keeps a bounded directory of files named by a hash of their URL. Entries are added either by
 * moving an existing file in or by writing bytes, and reads return the path only when the file
 * exists; both kinds of access stamp the file's last-modified time. After each add, trimCache
 * deletes the oldest half of the directory when it holds more files than the limit, so recently
 * written or read files survive longest. Public methods are synchronized on the instance.
 */
package com.miui.zeus.utils.cache;

import android.text.TextUtils;

import com.miui.zeus.utils.io.FileUtils;

import java.io.File;
import java.util.Arrays;

public class FileCache {
    private String directory;
    private int maxFileCount;

    public FileCache(String directory, int maxFileCount) {
        this.directory = directory;
        // A trailing slash is appended so file names can be concatenated directly onto the
        // directory.
        if (this.directory != null && !this.directory.endsWith("/")) {
            this.directory = this.directory + "/";
        }
        // The limit is clamped to 0..100, so 150 becomes 100 and -5 becomes 0.
        maxFileCount = Math.max(0, maxFileCount);
        maxFileCount = Math.min(100, maxFileCount);
        this.maxFileCount = maxFileCount;
    }

    public synchronized String get(String url) {
        String filePath = getFilePath(url);
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                // Refreshing the timestamp on a hit makes the file count as recent when trimCache
                // orders files by last modification.
                file.setLastModified(System.currentTimeMillis());
                return filePath;
            }
        }
        return null;
    }

    /**
     * note : 将已存在的文件移动到当前目录下
     */
    public synchronized void putFile(String url, File file) {
        try {
            if (file.exists()) {
                ensureDirectory();
                String filePath = getFilePath(url);
                if (filePath != null && filePath.length() > 0) {
                    File toSaveFile = new File(filePath);
                    if (toSaveFile.exists()) {
                        toSaveFile.delete();
                    }
                    // The old entry is deleted first, then the source file is renamed into its
                    // place and the target path gets a fresh timestamp.
                    file.renameTo(toSaveFile);
                    toSaveFile.setLastModified(System.currentTimeMillis());
                    trimCache();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void put(String url, byte[] data) {
        try {
            ensureDirectory();
            String filePath = getFilePath(url);
            // Empty data writes nothing and does not trigger a trim.
            if (filePath != null && data.length > 0) {
                ConcurrentAccessFile cFile = new ConcurrentAccessFile(filePath);
                cFile.write(data);
                File file = new File(filePath);
                file.setLastModified(System.currentTimeMillis());
                trimCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ensureDirectory() {
        try {
            File file = new File(directory);
            if (!file.exists()) {
                file.mkdirs();
            } else if (!file.isDirectory()) {
                file.delete();
                file.mkdirs();
            }
        } catch (Exception e) {
        }
    }

    private String getFilePath(String url) {
        String filePath = null;
        if (url != null) {
            String fileName = hashFileName(url);
            if (!TextUtils.isEmpty(fileName)) {
                filePath = directory + fileName;
            }
        }
        return filePath;
    }

    public static String hashFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Masking with 0xffffffffL reads the 32-bit hash as unsigned, so a hash of -1 yields the
        // name "4294967295" and names are never negative.
        long hashCode32 = url.hashCode() & 0xffffffffL;
        return "" + hashCode32;
    }

    /**
     * 返回对应 url 的临时文件名（哈希文件名加 .tmp 后缀）
     */
    String getTempFileName(String url) {
        if (!TextUtils.isEmpty(url)) {
            String fileName = hashFileName(url);
            if (!TextUtils.isEmpty(fileName)) {
                return fileName + ".tmp";
            }
        }
        return null;
    }

    boolean copyFile(String url, File src) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (src == null || src.isDirectory() || !src.exists()) {
            return false;
        }
        String desPath = getFilePath(url);
        if (TextUtils.isEmpty(desPath)) {
            return false;
        }

        return FileUtils.copy(src, new File(desPath));
    }

    private void trimCache() {
        File dir = new File(directory);
        File[] files = dir.listFiles();
        // Every entry in the directory counts, whatever wrote it; with a limit of 10, eleven files
        // trigger deletion of 11 / 2 = 5 of them.
        if (files != null && files.length > maxFileCount) {
            deleteOldestHalf(files);
        }
    }

    private void deleteOldestHalf(File[] files) {
        if (files == null || files.length <= 0) {
            return;
        }

        // Sorting puts the oldest last-modified time first, so the first half of the array is
        // deleted; integer division rounds the count down.
        Arrays.sort(files, new LastModifiedComparator(this));
        int toDeleteLen = files.length / 2;
        for (int i = 0; i < toDeleteLen; i++) {
            File file = files[i];
            if (file == null || !file.exists()) {
                continue;
            }
            ConcurrentAccessFile accessFile = new ConcurrentAccessFile(file.getAbsolutePath());
            accessFile.delete();
        }
    }
}
