/*
 * Parcelable pair of an int of flags and a password string. writeToParcel writes flags and then
 * the password, and the Parcel constructor reads them in that same order, so the two must change
 * together. CREATOR rebuilds instances through that constructor. toString joins both with a comma,
 * giving "5,null" when no password is set.
 */
package com.tf.thinkdroid.calc.edit;

import android.os.Parcel;
import android.os.Parcelable;

public class SheetProtectionData implements Parcelable {
   public static final Creator CREATOR = new ParcelCreator();
   public int flags = 0;
   public String password;

   public SheetProtectionData() {
   }

   public SheetProtectionData(Parcel parcel) {
      this.flags = parcel.readInt();
      this.password = parcel.readString();
   }

   @Override
   public int describeContents() {
      // No file descriptors are written, so no content flags are reported.
      return 0;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      StringBuilder prefix = builder.append(this.flags).append(",");
      return prefix.append(this.password).toString();
   }

   @Override
   public void writeToParcel(Parcel parcel, int parcelFlags) {
      parcel.writeInt(this.flags);
      parcel.writeString(this.password);
   }

    /**
     * newArray returns an array of the right type filled with nulls, which Parcel fills one
     * element at a time through createFromParcel.
     */
    static final class ParcelCreator implements Parcelable.Creator {
       @Override
       public final Object[] newArray(int size) {
          return new SheetProtectionData[size];
       }

       @Override
       public final Object createFromParcel(Parcel parcel) {
          return new SheetProtectionData(parcel);
       }
    }
}
