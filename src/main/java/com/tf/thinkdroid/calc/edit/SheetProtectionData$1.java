package com.tf.thinkdroid.calc.edit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator that rebuilds SheetProtectionData in the order it was written.
 */
final class SheetProtectionData$1 implements Parcelable.Creator {
   @Override
   public final Object[] newArray(int size) {
      return new SheetProtectionData[size];
   }

   @Override
   public final Object createFromParcel(Parcel parcel) {
      return new SheetProtectionData(parcel);
   }
}
