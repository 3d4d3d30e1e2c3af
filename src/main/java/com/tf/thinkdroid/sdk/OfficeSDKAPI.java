package com.tf.thinkdroid.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lordedor.office.sdk.common.SdkInterface;
import com.tf.base.ProductConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class provides SDK API.
 */
public class OfficeSDKAPI {
    /** Parameter key value, use transmission to the various options. */
    public final static String SDK_EXTRA_KEY_PARCELABLE_DATA = "sdk-config";
    /** logging tag */
    private static final String TAG = "OfficeSDKAPI";
    /**
     * Registered SdkInterface shared by all instances.
     */
    public static SdkInterface mSdkInterface = null;

    /**
     * Adds the options of the registered SdkInterface to the intent.
     * The watermark is shown unless a valid CID is given.
     */
    private void appendOption(Intent sdkIntent) {
        if (mSdkInterface != null) {
            TFSDKConfig sdkConfig = new TFSDKConfig(mSdkInterface.mUserConfig);

            // Use of a custom watermark function.
            if (mSdkInterface.mUserConfig.strCID == null ||
                    !isValidCID(mSdkInterface.mUserConfig.strCID)) {
                sdkConfig.mUserConfigWaterMark = true;
            } else
                sdkConfig.mUserConfigWaterMark = false;

            sdkIntent.putExtra(SDK_EXTRA_KEY_PARCELABLE_DATA, sdkConfig);
        }
    }

    /**
     * Check the validity period of the trial version.
     */
    private boolean expiredTrial() {
        if(ProductConfig.trialEndDate != null) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            try {
                Date startDay = df.parse(ProductConfig.trialEndDate);
                Date currentDay = new Date(System.currentTimeMillis());
                Log.d(TAG, "expiredTrial(): trial version endDay = " + startDay);
                if(startDay.compareTo(currentDay) < 0)
                    return true;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Checks the app ID (CID); every ID is currently accepted.
     */
    private boolean isValidCID(String strCID) {
        return true;
    }

    /**
     * Return the version information.
     */
    public int getVersion() {
        Log.d(TAG, "getVersion() ");
        return SDKVersion.version;
    }

    /**
     * Creates a new document, the application in the editor.
     */
    public int newDocument(Context appContext, String filePath, Integer fileType) {
        Log.d(TAG, "newDocument() ");
        if (expiredTrial()) {
            return -88;
        }

        int returnValue = 0;
        if (TFLauncherUtils.isNewDocumentSupportedFormat(filePath)) {
            Intent intent = TFLauncherUtils.getModuleIntent(appContext, filePath);
            if(intent!=null){
                appendOption(intent);
                intent.putExtra("newfile", true);
                appContext.startActivity(intent);
            }else {
                returnValue = -99;
            }
        } else {
            returnValue = -3;
        }
        return returnValue;
}

    /**
     * open a document, the application in the editor or viewer.
     */
    public int openDocument(Context appContext, String filePath, Integer fileType) {
        Log.d(TAG, "openDocument() ");
        if (expiredTrial()) {
            return -88;
        }

        int returnValue = 0;
        if (TFLauncherUtils.isSupportedFormat(appContext, filePath)) {
            Intent intent = TFLauncherUtils.getModuleIntent(appContext, filePath);
            if(intent!=null){
                appendOption(intent);
                appContext.startActivity(intent);
            }else {
                returnValue = -99;
            }
        } else {
            returnValue = -3;
        }
        return returnValue;
}

    /**
     * Register the callback interface.
     */
    public void registerSdkInterface(SdkInterface sdkInterface) {
        Log.d(TAG, "registerSdkInterface() ");
        mSdkInterface = sdkInterface;
    }
}
