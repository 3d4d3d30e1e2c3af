/*
 * Keeps picture bytes on disk through a BlipFileStore in the given temp directory, plus a
 * reference-count table keyed by picture index. getPicture rebuilds a TFPicture from the stored
 * bytes and the entry's type, and keeps it in imageCache only while isCaching is true. addPicture
 * looks for an equal stored binary and raises its count; otherwise it writes the bytes under the
 * first free key. release lowers the count and drops the index entry at the last reference,
 * leaving the bytes in the store file until clear.
 */
package com.tf.show.common.image;

import com.tf.base.TFLog;
import com.tf.common.imageutil.TFPicture;
import com.seltatec.io.ByteArrayRoBinary;
import com.seltatec.io.RoBinary;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;

public class ImageDataManager implements ImageDataStore, Serializable {

    private static final long serialVersionUID = -139390789309466545L;
    private Hashtable referenceCountTable;
    private boolean isCaching;
    /**
     * Transient, so it is not written during serialization.
     */
    private transient BlipFileStore fileStore;
    private Hashtable imageCache;

    public ImageDataManager(String tempDirPath) {
        super();
        referenceCountTable = null;
        isCaching = false;
        // Store files are named "BlipStore.st" plus a number, e.g. BlipStore.st1.
        fileStore = new BlipFileStore(tempDirPath, "BlipStore.st");
        imageCache = new Hashtable();
        referenceCountTable = new Hashtable();
    }

    @Override
    public final void readPicture(int index, int blipFileType, RoBinary binary, int refCount) {
        // Writes the bytes first, then sets the count to refCount, replacing any earlier count
        // instead of raising it.
        fileStore.store(index, binary, blipFileType);
        if (referenceCountTable.containsKey(index)) {
            referenceCountTable.remove(index);
        }
        referenceCountTable.put(index, refCount);
    }

    @Override
    public final int addPicture(TFPicture picture) {
        if (picture != null) {
            int i = 0;
            boolean same = false;
            // Compares against keys 0 through the entry count, loading each one from disk through
            // getPicture.
            for (; i <= fileStore.index.size(); i++) {
                TFPicture intPic = getPicture(i);
                if (intPic != null) {
                    RoBinary intBin = intPic.binary;
                    // Binaries over 256 bytes are compared with equalsWeakly2, smaller ones with
                    // equals.
                    if (intBin.size() > 256) {
                        same = intBin.equalsWeakly2(picture.binary);
                    } else {
                        same = intBin.equals(picture.binary);
                    }

                    if (same) {
                        break;
                    }
                }
            }

            if (same) {
                // i still holds the matching key because the loop broke on it.
                incrementReferenceCount(i);
                return i;
            } else {
                // checks available key number
                int num = fileStore.index.size() + 1;
                // Free-key search from count+1, as in DefaultImageDataManager.
                for (; getPicture(num) != null;) {
                    num++;
                }
                // Appends the bytes to the file store; the following increment starts this key at
                // 1.
                fileStore.store(num, picture.binary, picture.type);
                incrementReferenceCount(num);
                return num;
            }
        } else {
            return -1;
        }
    }

    @Override
    public final TFPicture getPicture(int index) {
        Integer idx = index;
        TFPicture pic = null;
        if (imageCache.containsKey(idx)) {
            pic = (TFPicture) imageCache.get(idx);
        } else {
            byte carray[] = fileStore.load(index);
            if (carray != null) {
                try {
                    ByteArrayRoBinary rb = RoBinary.ofBytes(carray);
                    // type of the stored entry, -1 if it is unknown
                    int imgType = fileStore.index.containsKey(idx) ? ((BlipEntry) fileStore.index.get(idx)).type : -1;
                    pic = new TFPicture(rb, imgType);
                    // Caches only while isCaching is set and the key is not cached yet.
                    if (isCaching && !imageCache.containsKey(idx)) {
                        imageCache.put(idx, pic);
                    }
                } catch (Throwable t) {
                    TFLog.error(TFLog.Category.SHOW, t.getMessage(), t);
                }
            }
        }
        // Null when the index has no entry, the bytes could not be read, or building the picture
        // failed.
        return pic;
    }

    @Override
    public final int getCount() {
        return fileStore.index.size();
    }

    @Override
    public final void clear() {
        fileStore.clear();
        imageCache.clear();
        referenceCountTable.clear();
    }

    @Override
    public final boolean release(int index) {
        // Same pattern as DefaultImageDataManager: a count above 1 is lowered and kept.
        Integer value = (Integer) referenceCountTable.remove(index);
        if (value != null && value.intValue() > 1) {
            referenceCountTable.put(index, value.intValue() - 1);
            return false;
        } else {
            Integer key = index;
            // Only the index entry goes; the bytes stay in their store file until clear.
            if (fileStore.index.containsKey(key)) {
                fileStore.index.remove(key);
            }
            // Returns true even when the key had no entry.
            return true;
        }
    }

    @Override
    public final Iterator keyIterator() {
        return fileStore.index.keySet().iterator();
    }

    @Override
    public final int getPictureIndex(int drawingID) {
        // Returns the count stored under drawingID; a negative id gives 0.
        return drawingID >= 0 ? ((Integer) referenceCountTable.get(drawingID)).intValue() : 0;
    }

    private void incrementReferenceCount(Integer key) {
        Integer value = referenceCountTable.containsKey(key) ? (Integer) referenceCountTable.get(key) : 0;
        referenceCountTable.remove(key);
        referenceCountTable.put(key, value.intValue() + 1);
    }
}
