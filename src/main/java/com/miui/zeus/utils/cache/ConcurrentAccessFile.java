/*
 * Reads, overwrites and deletes a single file path, taking a FileLock on that path around each
 * operation. Every operation is skipped when tryLock returns false, and any exception is logged
 * rather than thrown, so callers see only a null result or no change. The lock is released and the
 * stream closed in finally blocks, whatever happened.
 */
package com.miui.zeus.utils.cache;

import com.miui.zeus.logger.Logger;
import com.miui.zeus.utils.io.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ConcurrentAccessFile {

    public static final String TAG = "ConcurrentAccessFile";

    private String filePath;
    private File file;

    public ConcurrentAccessFile(String filePath) {
        this.filePath = filePath;
        this.file = new File(this.filePath);
    }

    /**
     * @return This array may be empty, or null.
     */
    public synchronized byte[] readFile() {
        byte[] result = null;
        FileLock fileLock = new FileLock(filePath);
        FileInputStream fileInputStream = null;
        try {
            // When the lock is not obtained, no stream is opened and null is returned, the same
            // result as after a read error.
            if (fileLock.tryLock()) {
                fileInputStream = new FileInputStream(file);
                result = IoUtils.readStream(fileInputStream);
            }
        } catch (Exception e) {
            Logger.error(TAG, "read file by the concurrent access file failed.", e);
        } finally {
            fileLock.release();
            IoUtils.closeQuietly(fileInputStream);
        }
        return result;
    }

    public void write(byte[] datas) {
        FileLock fileLock = new FileLock(filePath);
        FileOutputStream fos = null;
        try {
            if (fileLock.tryLock()) {
                // A FileOutputStream opened without append truncates the file, so these bytes
                // replace any earlier content.
                fos = new FileOutputStream(file);
                fos.write(datas);
                fos.flush();
            }
        } catch (Exception e) {
            Logger.error(TAG, "write file by the concurrent access file failed.", e);
        } finally {
            fileLock.release();
            IoUtils.closeQuietly(fos);
        }
    }

    public void delete() {
        FileLock fileLock = new FileLock(filePath);
        try {
            if (fileLock.tryLock() && file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            Logger.error(TAG, "delete file by the concurrent access file failed.", e);
        } finally {
            fileLock.release();
        }
    }

    public boolean exists() {
        return file.exists();
    }
}
