package com.tf.io;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Map;

/**
 * Locks document files while they are saved, so that no other process writes them meanwhile.
 */
public final class FileLockUtils {

    private static final Map<String, FileLock> locks = new HashMap<String, FileLock>();

    private FileLockUtils() {
    }

    /**
     * Takes the lock of the file; false when another process holds it.
     */
    public static synchronized boolean lock(Object documentHandle, BackupFile file) throws IOException {
        String path = file.getPath();
        if (locks.containsKey(path)) {
            return true;
        }
        RandomAccessFile raf = new RandomAccessFile(file.file, "rw");
        FileLock lock = raf.getChannel().tryLock();
        if (lock == null) {
            raf.close();
            return false;
        }
        locks.put(path, lock);
        return true;
    }

    public static synchronized void unlock(Object documentHandle, String path) throws IOException {
        FileLock lock = locks.remove(path);
        if (lock != null) {
            lock.release();
            lock.channel().close();
        }
    }
}
