package com.tf.spreadsheet.doc;

import com.tf.base.TFLog;
import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.PictureStore;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.RoBinary;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Pictures keyed by integer id, with a parallel map of reference counts.
 */
public final class PictureTable
  implements PictureStore
{
  public Hashtable pictures = new Hashtable();
  public Hashtable pictureRefCounts = new Hashtable();
  
  @Override
  public final void readPicture(int paramInt1, int paramInt2, RoBinary paramRoBinary, int paramInt3)
  {
    if (paramRoBinary != null) {
      try
      {
        TFPicture localTFPicture = new TFPicture(paramRoBinary, paramInt2);
        this.pictures.put(new Integer(paramInt1), localTFPicture);
        if (paramInt1 >= 0) {
          // Negative ids are stored but are never reference-counted.
          this.pictureRefCounts.put(paramInt1, paramInt3);
        }
      }
      catch (Throwable localThrowable)
      {
        TFLog.error(TFLog.Category.CALC, localThrowable.getMessage(), localThrowable);
      }
    }
  }
  
  /**
   * Deduplicates by length plus MD4 digest. On a match it bumps the reference count and returns
   * the existing id; otherwise it stores the picture under a new id with a count of 1. A null
   * picture gives -1.
   */
  @Override
  public final int addPicture(TFPicture paramTFPicture)
  {
    int i = -1;
    if (paramTFPicture != null)
    {
      paramTFPicture.binary.getMd4(true);
      
      // Reuse an already stored picture with identical content
      Object localObject4 = this.pictures.keys();
      int j = 0;
      while (((Enumeration)localObject4).hasMoreElements())
      {
        Object localObject5 = ((Enumeration)localObject4).nextElement();
        Object localObject1 = this.pictures.get(localObject5);
        if ((localObject1 != null) && ((localObject1 instanceof TFPicture)))
        {
          Object localObject2 = ((TFPicture)localObject1).binary;
          RoBinary localRoBinary = paramTFPicture.binary;
          if (localObject2 == null) {
            j = 0;
          } else if (localRoBinary == null) {
            j = 0;
          } else if (((RoBinary)localObject2).length() == localRoBinary.length())
          {
            byte[] arrayOfByte1 = ((RoBinary)localObject2).getMd4(true);
            byte[] arrayOfByte2 = localRoBinary.getMd4(true);
            j = 1;
            for (int k = 0; k < arrayOfByte1.length; k++) {
              if (arrayOfByte1[k] != arrayOfByte2[k])
              {
                j = 0;
                break;
              }
            }
            // Releases the incoming file-backed binary after comparing, whether or not it matched.
            if ((localRoBinary instanceof FileRoBinary)) {
              localRoBinary.release();
            }
          }
          else
          {
            j = 0;
          }
          if (j != 0)
          {
            i = ((Integer)localObject5).intValue();
            break;
          }
        }
      }
      int i2;
      if (j != 0)
      {
        incrementRef(i);
        i2 = i;
      }
      else
      {
        // New ids start at size + 1 and skip ids already taken, so gaps left by negative or sparse
        // ids are handled.
        for (i2 = this.pictures.size() + 1; getPicture(i2) != null; i2++) {}
        this.pictures.put(i2, paramTFPicture);
        this.pictureRefCounts.put(i2, 1);
        i = i2;
      }
    }
    return i;
  }
  
  @Override
  public final TFPicture getPicture(int paramInt)
  {
    return (TFPicture)this.pictures.get(new Integer(paramInt));
  }
  
  @Override
  public final int getCount()
  {
    return this.pictures.size();
  }
  
  /**
   * Returns the reference count, or 0 for a negative or unknown id.
   */
  @Override
  public final int getPictureIndex(int paramInt)
  {
    return (paramInt < 0) || (!this.pictureRefCounts.containsKey(Integer.valueOf(paramInt))) ? 0 : ((Integer)this.pictureRefCounts.get(Integer.valueOf(paramInt))).intValue();
  }
  
  public final void incrementRef(int paramInt)
  {
    if (paramInt >= 0) {
      if (this.pictureRefCounts.containsKey(paramInt))
      {
        int i = ((Integer)this.pictureRefCounts.get(paramInt)).intValue() + 1;
        this.pictureRefCounts.put(paramInt, i);
      }
      else
      {
        this.pictureRefCounts.put(paramInt, 1);
      }
    }
  }
  
  public final synchronized void releaseFileBinaries()
  {
    Collection<TFPicture> localCollection = (Collection<TFPicture>)this.pictures.values();
    for (TFPicture localTFPicture : localCollection) {
      if ((localTFPicture.binary instanceof FileRoBinary)) {
        localTFPicture.dispose();
      }
    }
  }
}
