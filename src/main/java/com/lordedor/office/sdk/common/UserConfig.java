/*
 * Carries user permission flags and a CID string, and can be passed in a Parcel. writeToParcel
 * writes seven flag bytes and then the string, and readFromParcel, reached through CREATOR, reads
 * them back in the same order.
 */
package com.lordedor.office.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

public class UserConfig implements Parcelable {
    /**
     * By default sharing, saving, save-as, PDF export and copy-paste are allowed, while read-only
     * and screen-capture prevention are off.
     */
    public boolean bShare = true;
    public boolean bReadOnly = false;
    public boolean bSave = true;
    public boolean bSaveAs = true;
    public boolean bExportToPdf = true;
    public boolean bCopyPaste = true;
    public boolean bPreventScreenCapture = false;
    public String strCID = null;
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator<UserConfig>() {

        public UserConfig createFromParcel(Parcel parcel) {
            return new UserConfig(parcel);
        }

        public UserConfig[] newArray(int size) {
            return new UserConfig[size];
        }
    };

    public UserConfig() {
    }

    /**
     * Used by CREATOR; it fills the fields only from the parcel, so the data must have been
     * written by writeToParcel.
     */
    public UserConfig(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        boolean preventScreenCapture = true;
        // A byte counts as true only when it equals 1; a 0 or any other value reads as false.
        this.bShare = in.readByte() == 1;
        this.bReadOnly = in.readByte() == 1;
        this.bSave = in.readByte() == 1;
        this.bSaveAs = in.readByte() == 1;
        this.bExportToPdf = in.readByte() == 1;
        this.bCopyPaste = in.readByte() == 1;
        // The same rule with a local variable: it starts true and becomes false unless the byte is
        // 1.
        if (in.readByte() != 1) {
            preventScreenCapture = false;
        }
        this.bPreventScreenCapture = preventScreenCapture;
        // Read last to match the write order; a null strCID written by writeString reads back as
        // null.
        this.strCID = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        return "IUserConfig\n" + "bShare = " + this.bShare + "\n" + "bReadOnly = " + this.bReadOnly + "\n" + "bSave = " + this.bSave + "\n" + "bSaveAs = " + this.bSaveAs + "\n" + "bExportToPdf = " + this.bExportToPdf + "\n" + "bCopyPaste = " + this.bCopyPaste + "\n" + "bPreventScreenCapture = " + this.bPreventScreenCapture + "\n" + "strCID = " + this.strCID + "\n";
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeByte((byte) (this.bShare ? 1 : 0));
        out.writeByte((byte) (this.bReadOnly ? 1 : 0));
        out.writeByte((byte) (this.bSave ? 1 : 0));
        out.writeByte((byte) (this.bSaveAs ? 1 : 0));
        out.writeByte((byte) (this.bExportToPdf ? 1 : 0));
        out.writeByte((byte) (this.bCopyPaste ? 1 : 0));
        out.writeByte((byte) (this.bPreventScreenCapture ? 1 : 0));
        out.writeString(this.strCID);
    }
}
