/*
 * Appends binary blobs to a series of numbered files in one directory, named by the prefix plus an
 * index. An in-memory map ties each picture index to a BlipEntry holding the file number, type,
 * byte offset and size, so load can seek back to the bytes. store asks selectFile for the current
 * file, which moves to the next number once an append would pass 12582912 bytes. The public
 * methods synchronize on the instance, so index and currentFileIndex change under one lock. clear
 * deletes the files and restarts numbering at 1.
 */
package com.tf.show.common.image;

import com.tf.base.TFLog;
import com.tf.io.BackupFile;
import com.tf.io.FileUtils;
import com.seltatec.io.RoBinary;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public final class BlipFileStore {

    private String directory;
    private String fileNamePrefix;

    /**
     * Augmented for each file creation.
     */
    private int currentFileIndex;

    /**
     * Maps Integer picture index to BlipEntry. It is package-visible, and ImageDataManager reads
     * and edits it directly.
     */
    Hashtable index;

    public BlipFileStore(String directory, String fileNamePrefix) {
        // The separator is added here so file names can be concatenated directly, e.g. "/tmp" with
        // prefix "B" gives "/tmp/B1".
        if (!directory.endsWith(File.separator)) {
            this.directory = directory + File.separator;
        } else {
            this.directory = directory;
        }
        this.fileNamePrefix = fileNamePrefix;
        currentFileIndex = 1;

        index = new Hashtable();
    }

    public final synchronized void store(int picIndex, RoBinary binary, int type) {
        try {
            // selectFile may advance currentFileIndex, so it must run before the entry below
            // records that index.
            BackupFile targetFile = selectFile(binary.size());
            BlipEntry newEntry;

            Integer keyPicIndex = (picIndex);
            // Storing the same picIndex again replaces its entry. The older bytes stay in their
            // file without an entry.
            if (index.containsKey(keyPicIndex)) {
                // remove the original one
                index.remove(keyPicIndex);
            }
            // The offset is the target file's length before this append, e.g. a file holding 1000
            // bytes receives a 500-byte blob at offset 1000, size 500.
            newEntry = new BlipEntry(currentFileIndex, type, targetFile.length(), binary.size());
            index.put(keyPicIndex, newEntry);

            // Opened in append mode so blobs already written keep the offsets their entries hold.
            FileOutputStream fos = new FileOutputStream(targetFile.file.getPath(), true);
            InputStream inStream = binary.createInputStream();
            FileUtils.copy(inStream, fos);
            inStream.close();
            fos.close();
        } catch (FileNotFoundException e) {
            TFLog.error(TFLog.Category.SHOW, e.getMessage(), e);
        } catch (IOException e) {
            TFLog.error(TFLog.Category.SHOW, e.getMessage(), e);
        }
    }

    public final synchronized byte[] load(int picIndex) {
        Integer keyPicIndex = picIndex;
        if (index.containsKey(keyPicIndex)) {
            BlipEntry keyPicEntry = (BlipEntry) index.get(keyPicIndex);
            InputStream inStream = null;
            byte carray[] = null;
            try {
                String fileName = fileNamePrefix + keyPicEntry.fileIndex;
                inStream = new FileInputStream(directory + fileName);
                // The buffer is sized to exactly the entry's byte count.
                carray = new byte[(int) keyPicEntry.size];

                inStream.skip(keyPicEntry.offset);
                if (inStream.read(carray, 0, (int) keyPicEntry.size) < 0) {
                    throw new IOException("End-of-stream");
                }
            } catch (FileNotFoundException e) {
                TFLog.error(TFLog.Category.SHOW, e.getMessage(), e);
            } catch (IOException e) {
                TFLog.error(TFLog.Category.SHOW, e.getMessage(), e);
            } finally {
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        TFLog.error(TFLog.Category.SHOW, e.getMessage(), e);
                    }
                }
            }
            // Null here means the file could not be opened.
            return carray;
        } else {
            return null;
        }
    }

    public final synchronized void clear() {
        // Runs from 0 through currentFileIndex inclusive and deletes whichever numbered files
        // exist.
        for (int i = 0; i <= currentFileIndex; i++) {
            String fileName = fileNamePrefix + i;
            File file = new File(directory + fileName);
            if (file.exists()) {
                TFLog.info(TFLog.Category.SHOW, "Delete Temp File : " + fileName + " / " + file.delete());
            }
        }
        currentFileIndex = 1;
        index.clear();
    }

    /**
     * Returns the current file unless appending requiredSize would pass 12582912 bytes, e.g.
     * 12,000,000 + 600,000 = 12,600,000 moves on to the next number. A file that does not exist
     * yet is returned as is, whatever the size.
     */
    private synchronized BackupFile selectFile(int requiredSize) {
        String fileName = fileNamePrefix + currentFileIndex;
        BackupFile file = new BackupFile(directory + fileName);
        if (file.exists()) {
            long fillSize = file.length() + requiredSize;
            // each store file holds at most 12 MB
            if (fillSize > 12582912L) {
                // creates a new file
                currentFileIndex++;
                String fileName2 = fileNamePrefix + currentFileIndex;
                file = new BackupFile(directory + fileName2);
            }
        }
        return file;
    }
}
