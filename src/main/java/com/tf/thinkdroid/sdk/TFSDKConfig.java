package com.tf.thinkdroid.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.lordedor.office.sdk.common.UserConfig;

/**
 * This class is a class that contains a variety of options SDK.
 */
public class TFSDKConfig implements Parcelable {

    /* Interface and support status functions */
    public boolean bReadOnly = false; // ReadOnly
    public boolean bShare = true; // Share
    public boolean bSave = true; // Save
    public boolean bSaveAs = true; // Save As
    public boolean bExportToPdf = true; // Export to PDF
    public boolean bCopyPaste = true; // Copy & Paste
    public boolean bPreventScreenCapture = false; // Screen captures

    /* Whether the module was launched through the SDK interface. */
    public boolean isSDKInterface = false;

    /* Whether the user watermark is shown. */
    public boolean mUserConfigWaterMark = false;

    /* File path */
    public String mFilePath = null;

    /**
     * For internal-use constructor. (internal)
     * extract additional options.
     */
    public TFSDKConfig(Intent intent) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                isSDKInterface = extras.getBoolean("lordedor.action.key.sdk.interface.ENABLE", false);
                bShare = extras.getBoolean("lordedor.action.key.user.config.SHARE_VISIBLE", true);
                bReadOnly = extras.getBoolean("lordedor.action.key.user.config.READONLY", false);
                bSave = extras.getBoolean("lordedor.action.key.user.config.SAVE_VISIBLE", true);
                bSaveAs = extras.getBoolean("lordedor.action.key.user.config.SAVE_AS_VISIBLE", true);
                bExportToPdf = extras.getBoolean("lordedor.action.key.user.config.PDF_EXPORT_VISIBLE", true);
                bCopyPaste = extras.getBoolean("lordedor.action.key.user.config.COPYPASTE_VISIBLE", true);
                mUserConfigWaterMark = extras.getBoolean("lordedor.action.key.user.config.USER_WATERMARK", false);
            }
        }
    }

    /**
     * For internal-use constructor. (internal)
     * Parcel bundle to get the object.
     */
    public TFSDKConfig(Parcel in) {
        readFromParcel(in);
    }

    /**
     * For internal-use constructor. (internal)
     * Match to the SDK options.
     */
    public TFSDKConfig(UserConfig userConfig) {
        bShare = userConfig.bShare;
        bReadOnly = userConfig.bReadOnly;
        bSave = userConfig.bSave;
        bSaveAs = userConfig.bSaveAs;
        bExportToPdf = userConfig.bExportToPdf;
        bCopyPaste = userConfig.bCopyPaste;
        bPreventScreenCapture = userConfig.bPreventScreenCapture;
        isSDKInterface = true;
    }

    /**
     * Creates a config with the default values.
     */
    public TFSDKConfig() {
    }

    /**
     * Reads the values from the parcel.
     */
    private void readFromParcel(Parcel in) {
        bShare = in.readByte() == 1;
        bReadOnly = in.readByte() == 1;
        bSave = in.readByte() == 1;
        bSaveAs = in.readByte() == 1;
        bExportToPdf = in.readByte() == 1;
        bCopyPaste = in.readByte() == 1;
        bPreventScreenCapture = in.readByte() == 1;
        isSDKInterface = in.readByte() == 1;
        mUserConfigWaterMark = in.readByte() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (bShare ? 1 : 0));
        dest.writeByte((byte) (bReadOnly ? 1 : 0));
        dest.writeByte((byte) (bSave ? 1 : 0));
        dest.writeByte((byte) (bSaveAs ? 1 : 0));
        dest.writeByte((byte) (bExportToPdf ? 1 : 0));
        dest.writeByte((byte) (bCopyPaste ? 1 : 0));
        dest.writeByte((byte) (bPreventScreenCapture ? 1 : 0));
        dest.writeByte((byte) (isSDKInterface ? 1 : 0));
        dest.writeByte((byte) (mUserConfigWaterMark ? 1 : 0));
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public TFSDKConfig createFromParcel(Parcel in) {
            return new TFSDKConfig(in);
        }

        @Override
        public TFSDKConfig[] newArray(int size) {
            return new TFSDKConfig[size];

        }
    };
}
