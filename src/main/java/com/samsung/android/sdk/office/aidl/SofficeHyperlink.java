/*
 * Hyperlink type that adds start and end offsets to SofficeHyperlinkInterface. Its CREATOR
 * rebuilds instances through the superclass parcel constructor.
 */
package com.samsung.android.sdk.office.aidl;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class SofficeHyperlink
  extends SofficeHyperlinkInterface
{
  public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
  {
    public final Object createFromParcel(Parcel parcel)
    {
      return new SofficeHyperlink(parcel);
    }
    
    public final Object[] newArray(int size)
    {
      return new SofficeHyperlink[size];
    }
  };
  int endOffset;
  int startOffset;
  
  public SofficeHyperlink(int type, int page, int index, String url, Rect bounds)
  {
    super(type, page, index, url, bounds);
  }
  
  public SofficeHyperlink(Parcel parcel)
  {
    super(parcel);
  }
  
  /**
   * Stores both offsets exactly as given, with no check on order or range.
   */
  public final void setRange(int start, int end)
  {
    this.startOffset = start;
    this.endOffset = end;
  }
}
