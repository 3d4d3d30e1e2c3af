package com.tf.thinkdroid.sdk.service;

import android.graphics.Bitmap;
import android.util.Log;

import com.lordedor.office.sdk.common.ISecureFile;
import com.tf.thinkdroid.sdk.OfficeSDKAPI;
import com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface;

/**
 * OfficeSDKInterface remote service for interprocess communication
 * 
 */
final class OfficeSDKInterfaceService$1 extends OfficeRemoteInterface.Stub {
    final OfficeSDKInterfaceService service;

    OfficeSDKInterfaceService$1(OfficeSDKInterfaceService service1) {
        super();
        service = service1;
    }

    @Override
    public final boolean endFileTransfer(int mode, String name) {
		boolean ret	= false;
		if (null != OfficeSDKAPI.mSdkInterface && null != OfficeSDKAPI.mSdkInterface.mSecureFile){
			OfficeSDKAPI.mSdkInterface.mSecureFile.endFileTransfer(mode==0?ISecureFile.FT_MODE.SF_READ:ISecureFile.FT_MODE.SF_WRITE, name);
			ret	= true;
		}
		return ret;
	}

	@Override
	public final int getAlpha() {
		return OfficeSDKAPI.mSdkInterface != null &&
				OfficeSDKAPI.mSdkInterface.mWaterMark != null?
						OfficeSDKAPI.mSdkInterface.mWaterMark.getAlpha():0;
	}


    @Override
    public final Bitmap getWaterMarkBitmap(int width, int height) {
    	Log.i("ESDK", "OfficeRemoteInterface#getWatermarkBitmap: mWaterMark = " + (OfficeSDKAPI.mSdkInterface != null ? OfficeSDKAPI.mSdkInterface.mWaterMark : null));
        if (OfficeSDKAPI.mSdkInterface != null && OfficeSDKAPI.mSdkInterface.mWaterMark != null)
            return OfficeSDKAPI.mSdkInterface.mWaterMark.getWaterMarkBitmap(width, height);
        return null;
    }

    @Override
    public final long length(String name) {
        if (OfficeSDKAPI.mSdkInterface != null && OfficeSDKAPI.mSdkInterface.mSecureFile != null)
            return OfficeSDKAPI.mSdkInterface.mSecureFile.length(name);
        return 0L;
    }

    @Override
    public final void onError(String textMessage) {
        if (OfficeSDKAPI.mSdkInterface != null && OfficeSDKAPI.mSdkInterface.mSecureFile != null)
            OfficeSDKAPI.mSdkInterface.mSecureFile.onError(textMessage);
    }

    @Override
    public final int prepareFileTransfer(int mode, String name) {
        if (OfficeSDKAPI.mSdkInterface != null && OfficeSDKAPI.mSdkInterface.mSecureFile != null)
            return OfficeSDKAPI.mSdkInterface.mSecureFile.prepareFileTransfer(0==mode?ISecureFile.FT_MODE.SF_READ:ISecureFile.FT_MODE.SF_WRITE,name);
        return 0;
    }

    @Override
    public final byte[] readFileData(String name) {
        if (OfficeSDKAPI.mSdkInterface != null && OfficeSDKAPI.mSdkInterface.mSecureFile != null)
            return OfficeSDKAPI.mSdkInterface.mSecureFile.readFileData(name);
        return null;
    }

    @Override
    public final boolean saveFileData(String name, byte adata[], boolean isNew) {
        boolean ret = false;
        if (OfficeSDKAPI.mSdkInterface != null && OfficeSDKAPI.mSdkInterface.mSecureFile != null){
            OfficeSDKAPI.mSdkInterface.mSecureFile.saveFileData(name, adata, isNew);
            ret	= true;
        }
        return ret;
    }
}
