package com.tf.thinkdroid.calc.edit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable sheet protection settings: a flag word and an optional password.
 */
public class SheetProtectionData implements Parcelable {
   public static final Creator CREATOR = new SheetProtectionData$1();
   public int flags = 0;
   public String password;

   public SheetProtectionData() {
   }

   public SheetProtectionData(Parcel parcel) {
      // Read order must match writeToParcel: flags first, then password.
      int readFlags = parcel.readInt();
      this.flags = readFlags;
      String readPassword = parcel.readString();
      this.password = readPassword;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      int currentFlags = this.flags;
      StringBuilder prefix = builder.append(currentFlags).append(",");
      String currentPassword = this.password;
      return prefix.append(currentPassword).toString();
   }

   @Override
   public void writeToParcel(Parcel parcel, int parcelFlags) {
      int currentFlags = this.flags;
      parcel.writeInt(currentFlags);
      String currentPassword = this.password;
      parcel.writeString(currentPassword);
   }
}
