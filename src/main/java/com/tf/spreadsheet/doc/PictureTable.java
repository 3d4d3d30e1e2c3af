/*
 * Stores a workbook's pictures in one map from integer key to TFPicture and keeps reference counts
 * per key in a second map. readPicture places loaded pictures at given keys. addPicture first
 * looks for a stored picture with identical content: on a match it raises that picture's count and
 * returns its key. Otherwise it stores the picture under a new free key with count 1.
 * releaseFileBinaries disposes file-backed pictures when the document is torn down.
 */
package com.tf.spreadsheet.doc;

import com.tf.base.TFLog;
import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.PictureStore;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.RoBinary;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;

public final class PictureTable
  implements PictureStore
{
  /**
   * Keys are Integer; new Integer, Integer.valueOf and autoboxing all give equal keys, so lookups
   * match across the methods.
   */
  public Hashtable pictures = new Hashtable();
  public Hashtable pictureRefCounts = new Hashtable();
  
  @Override
  public final void readPicture(int index, int type, RoBinary binary, int refCount)
  {
    // A null binary stores nothing. Any failure while building the picture is logged under the
    // CALC category and not rethrown.
    if (binary != null) {
      try
      {
        TFPicture picture = new TFPicture(binary, type);
        this.pictures.put(new Integer(index), picture);
        // Negative keys still get a picture entry but no reference count.
        if (index >= 0) {
          this.pictureRefCounts.put(index, refCount);
        }
      }
      catch (Throwable error)
      {
        TFLog.error(TFLog.Category.CALC, error.getMessage(), error);
      }
    }
  }
  
  @Override
  public final int addPicture(TFPicture picture)
  {
    // Stays -1 only when the picture is null.
    int i = -1;
    if (picture != null)
    {
      // Requests the digest of the incoming picture before the search starts.
      picture.binary.getMd4(true);
      
      // Reuse an already stored picture with identical content
      Object keys = this.pictures.keys();
      int j = 0;
      while (((Enumeration)keys).hasMoreElements())
      {
        Object key = ((Enumeration)keys).nextElement();
        Object stored = this.pictures.get(key);
        if ((stored != null) && ((stored instanceof TFPicture)))
        {
          Object storedBinary = ((TFPicture)stored).binary;
          RoBinary binary = picture.binary;
          if (storedBinary == null) {
            j = 0;
          } else if (binary == null) {
            j = 0;
          } else if (((RoBinary)storedBinary).length() == binary.length())
          {
            byte[] storedDigest = ((RoBinary)storedBinary).getMd4(true);
            byte[] digest = binary.getMd4(true);
            j = 1;
            for (int k = 0; k < storedDigest.length; k++) {
              if (storedDigest[k] != digest[k])
              {
                j = 0;
                break;
              }
            }
            if ((binary instanceof FileRoBinary)) {
              binary.release();
            }
          }
          else
          {
            j = 0;
          }
          if (j != 0)
          {
            i = ((Integer)key).intValue();
            break;
          }
        }
      }
      int i2;
      // A match reuses the stored key and raises its count instead of adding a duplicate.
      if (j != 0)
      {
        incrementRef(i);
        i2 = i;
      }
      else
      {
        // Picks the first unused key from size+1 upward. With keys 1 and 2 stored, size is 2, so
        // key 3 is tried first; if 3 is taken, 4 is tried, and so on.
        for (i2 = this.pictures.size() + 1; getPicture(i2) != null; i2++) {}
        this.pictures.put(i2, picture);
        this.pictureRefCounts.put(i2, 1);
        i = i2;
      }
    }
    return i;
  }
  
  @Override
  public final TFPicture getPicture(int index)
  {
    return (TFPicture)this.pictures.get(new Integer(index));
  }
  
  @Override
  public final int getCount()
  {
    return this.pictures.size();
  }
  
  @Override
  public final int getPictureIndex(int index)
  {
    // Returns the reference count stored for the key, or 0 for a negative or unknown key.
    return (index < 0) || (!this.pictureRefCounts.containsKey(Integer.valueOf(index))) ? 0 : ((Integer)this.pictureRefCounts.get(Integer.valueOf(index))).intValue();
  }
  
  public final void incrementRef(int index)
  {
    // Negative keys are ignored; a key with no count yet starts at 1.
    if (index >= 0) {
      if (this.pictureRefCounts.containsKey(index))
      {
        int i = ((Integer)this.pictureRefCounts.get(index)).intValue() + 1;
        this.pictureRefCounts.put(index, i);
      }
      else
      {
        this.pictureRefCounts.put(index, 1);
      }
    }
  }
  
  public final synchronized void releaseFileBinaries()
  {
    Collection<TFPicture> pictureList = (Collection<TFPicture>)this.pictures.values();
    // Only pictures with a file-backed binary are disposed; all entries stay in the map.
    for (TFPicture picture : pictureList) {
      if ((picture.binary instanceof FileRoBinary)) {
        picture.dispose();
      }
    }
  }
}
