/*
 * Parcelable creator for SofficeHyperlinkInterface that rejects bad input before it builds
 * anything.
 */
package com.samsung.android.sdk.office.aidl;

import android.os.Parcel;
import android.os.Parcelable;

final class SofficeHyperlinkInterfaceCreator
  implements Parcelable.Creator
{
  public final Object createFromParcel(Parcel parcel)
  {
    if (parcel == null) {
      throw new IllegalArgumentException("input must not be null.");
    }
    return new SofficeHyperlinkInterface(parcel);
  }
  
  public final Object[] newArray(int size)
  {
    // A size of zero also throws, so newArray(0) never returns an empty array.
    if (size <= 0) {
      throw new IllegalArgumentException("size must not be null or negative value.");
    }
    return new SofficeHyperlinkInterface[size];
  }
}
