/*
 * Holds pictures in memory as TFPicture objects keyed by integer index in m_bag, with a parallel
 * table of reference counts. addPicture(TFPicture) compares size and MD4 digest with each stored
 * picture. On a match it raises that key's count; otherwise it takes the first free key from
 * size+1 upward. release lowers the count and disposes and removes the picture once the count is 1
 * or absent. Pictures added with an explicit count also have their keys recorded in slotIndex, so
 * removeAll can drop just those.
 */
package com.tf.show.common.image;

import com.tf.base.TFLog;
import com.tf.common.collection.IntList;
import com.tf.common.imageutil.TFPicture;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.RoBinary;

import java.io.Serializable;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class DefaultImageDataManager implements ImageDataStore, Serializable {

    private static final long serialVersionUID = 1680153718265055137L;

    /**
     * Maps Integer key to TFPicture.
     */
    public Hashtable m_bag = null;

    /**
     * Maps Integer key to Integer reference count. getPictureIndex also reads it by drawing id.
     */
    public Hashtable referenceCountTable = null;

    /**
     * Holds the keys added through addPicture(TFPicture, int).
     */
    public transient IntList slotIndex = null;

    public DefaultImageDataManager() {
        super();
        m_bag = new Hashtable();
        referenceCountTable = new Hashtable();
        slotIndex = new IntList(5);
    }

    // slotIndex is transient: a deserialized manager starts with no recorded keys.
    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
        in.defaultReadObject();
        slotIndex = new IntList(5);
    }

    @Override
    public final int getCount() {
        return m_bag.size();
    }

    @Override
    public final boolean release(int index) {
        Integer key = index;
        // Remove then re-put the lowered count, e.g. a count of 3 becomes 2 and the call returns
        // false. A count of 1 or no entry falls through to removal.
        Integer value = (Integer) referenceCountTable.remove(key);
        if (value != null && value.intValue() > 1) {
            referenceCountTable.put(key, value.intValue() - 1);
            return false;
        }
        // Returns true only when a picture was actually removed and disposed.
        TFPicture pic = (TFPicture) m_bag.remove(key);
        if (pic != null) {
            pic.dispose();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void clear() {
        Collection collection = m_bag.values();
        // Only pictures backed by FileRoBinary are disposed. The others are just dropped with the
        // map.
        for (TFPicture pic : (Collection<TFPicture>) collection) {
            if (pic.binary instanceof FileRoBinary) {
                pic.dispose();
            }
        }
        m_bag.clear();
        referenceCountTable.clear();
    }

    @Override
    public final void readPicture(int index, int blipFileType, RoBinary rb, int refCount) {        
        Integer key = index;
        // For an existing key, the count rises by one and rb and refCount are not used.
        if (m_bag.containsKey(key)) {
            incrementReferenceCount(index);
        } else {
            try {
                TFPicture pic = new TFPicture(rb, blipFileType);
                m_bag.put(key, pic);
                setReferenceCount(index, refCount);
            } catch (Throwable e) {
                TFLog.error(TFLog.Category.SHOW, e.getMessage(), e);
            }
        }
    }

    @Override
    public final int addPicture(TFPicture picture) {
        if (picture != null) {
            // Computes the digest of the new picture's binary.
            picture.binary.getMd4(true);
            // Looks for a stored picture with the same binary.
            boolean same = false;
            int savedIndex = -1;
            for (Enumeration enumerate = m_bag.keys(); enumerate.hasMoreElements();) {
                Integer key = (Integer) enumerate.nextElement();
                TFPicture iterPicture = (TFPicture) m_bag.get(key);
                RoBinary intBin = iterPicture.binary;
                RoBinary extBin = picture.binary;

                // A null binary on either side or a size difference never counts as a match.
                if (intBin == null) {
                    same = false;
                } else if (extBin == null) {
                    same = false;
                } else if (intBin.size() != extBin.size()) {
                    same = false;
                } else {
                    same = true;
                    byte[] intBinDigest = intBin.getMd4(true);
                    byte[] extBinDigest = extBin.getMd4(true);
                    // Compares the two digests byte by byte, using the stored digest's length.
                    for (int i = 0, len = intBinDigest.length; i < len; i++) {
                        if (intBinDigest[i] != extBinDigest[i]) {
                            same = false;
                            break;
                        }
                    }
                    // Runs after every same-size comparison, whether the digests matched or not.
                    if (extBin instanceof FileRoBinary) {
                        extBin.clear();
                    }
                }

                if (same) {
                    savedIndex = key.intValue();
                    break;
                }
            }

            // The loop breaks on the first match, so same is true here only when savedIndex holds
            // a matching key.
            if (same) {
                incrementReferenceCount(savedIndex);
                return savedIndex;
            } else {
                // checks available key number
                int num = m_bag.size() + 1;
                // Finds a free key starting at size+1, e.g. keys {1,2,4} give size 3, 4 is taken,
                // so 5 is used.
                for (; getPicture(num) != null;) {
                    num++;
                }
                m_bag.put(num, picture);

                // A new key has no count yet, so it starts at 0+1 = 1.
                incrementReferenceCount(num);
                return num;
            }
        } else {
            // A null picture returns -1 and stores nothing.
            return -1;
        }
    }

    @Override
    public final TFPicture getPicture(int index) {
        return (TFPicture) m_bag.get(index);
    }

    @Override
    public final Iterator keyIterator() {
        return m_bag.keySet().iterator();
    }

    @Override
    public final int getPictureIndex(int drawingID) {
        // Returns the count stored under drawingID, not a picture key. A negative id gives 0.
        return drawingID >= 0 ? ((Integer) referenceCountTable.get(drawingID)).intValue() : 0;
    }

    /**
     * Sets the reference count of a picture.
     * 
     * @param key
     * @param value
     */
    private void setReferenceCount(int key, int value) {
        if (referenceCountTable.containsKey(key)) {
            referenceCountTable.remove(key);
        }
        referenceCountTable.put(key, value);
    }

    /**
     * Incrementing the reference count.
     * 
     * @param key
     */
    private void incrementReferenceCount(Integer key) {
        // An absent key is treated as count 0.
        Integer value = referenceCountTable.containsKey(key) ? (Integer) referenceCountTable.get(key) : 0;
        referenceCountTable.remove(key);
        referenceCountTable.put(key, value.intValue() + 1);
    }

    /**
     * Adds a picture under a free key with the given reference count
     * and remembers the key for removeAll().
     * @param picture the image.
     * @param refCount the initial reference count.
     * @return the key of the picture.
     */
    public final int addPicture(TFPicture picture, int refCount) {
        // checks available key number
        int num = m_bag.size() + 1;
        // Uses the same free-key search as the other overload but skips the duplicate check and
        // sets the count directly.
        for (; getPicture(num) != null;) {
            num++;
        }
        m_bag.put(num, picture);

        setReferenceCount(num, refCount);

        // Only this overload records keys for removeAll.
        slotIndex.add(num);
        return num;
    }

    /**
     * Removes the pictures added through addPicture(TFPicture, int).
     */
    public final void removeAll() {

        int size = slotIndex.size;
        for (int i = 0; i < size; i++) {
            int key = slotIndex.get(i);
            TFPicture bin = (TFPicture) m_bag.remove(key);
            if (bin != null) {
                bin.dispose();
            }
            // Counts are removed whatever their value.
            referenceCountTable.remove(key);
        }
        // A fresh list means a second removeAll finds no keys.
        slotIndex = new IntList(5);
    }
}
