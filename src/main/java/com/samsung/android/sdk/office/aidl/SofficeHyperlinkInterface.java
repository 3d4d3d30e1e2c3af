/*
 * Carries one hyperlink across processes. writeToParcel writes type, page, index, url and bounds
 * in that order, and the Parcel constructor reads them back in the same order, so the two must
 * change together.
 */
package com.samsung.android.sdk.office.aidl;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/** A hyperlink on a page of a document: its type, the page it is on, its index there, its target and its bounds. */
public class SofficeHyperlinkInterface implements Parcelable {
    /**
     * Android looks up the field named CREATOR to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new SofficeHyperlinkInterfaceCreator();

    int type;
    int page;
    int index;
    String url;
    Rect bounds;

    public SofficeHyperlinkInterface(int type, int page, int index, String url, Rect bounds) {
        this.type = type;
        this.page = page;
        this.index = index;
        this.url = url;
        this.bounds = bounds;
    }

    public SofficeHyperlinkInterface(Parcel parcel) {
        type = parcel.readInt();
        page = parcel.readInt();
        index = parcel.readInt();
        url = parcel.readString();
        // Rect's class loader lets the parcelled bounds be rebuilt; null bounds come back as null.
        bounds = parcel.readParcelable(Rect.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(type);
        parcel.writeInt(page);
        parcel.writeInt(index);
        parcel.writeString(url);
        parcel.writeParcelable(bounds, flags);
    }
}
