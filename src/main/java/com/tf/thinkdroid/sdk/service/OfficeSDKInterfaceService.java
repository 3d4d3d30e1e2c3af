/*
 * A bound service that hands the same binder to every client. The stub forwards each remote call
 * to the static OfficeSDKAPI.mSdkInterface, either to its secure file object or to its watermark
 * object. It reads that field again on every call, so registering or clearing it takes effect on
 * the next call without rebinding. When the interface or the needed object is null, a call does
 * nothing or returns a fixed default: false, 0, 0L or null.
 */
package com.tf.thinkdroid.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.util.Log;

import com.lordedor.office.sdk.common.ISecureFile;
import com.tf.thinkdroid.sdk.OfficeSDKAPI;
import com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface;

/**
 * The service an office activity in SDK mode binds to: it answers the calls of
 * {@link com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface} from the SdkInterface that the
 * client app registered with OfficeSDKAPI.
 */
public class OfficeSDKInterfaceService extends Service {

    /**
     * A single binder is created with the service and returned by every onBind, so all clients of
     * one service instance share it.
     */
    private final IBinder binder = new RemoteInterfaceStub(this);

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * OfficeSDKInterface remote service for interprocess communication
     * 
     */
    static final class RemoteInterfaceStub extends OfficeRemoteInterface.Stub {
        final OfficeSDKInterfaceService service;

        RemoteInterfaceStub(OfficeSDKInterfaceService owner) {
            super();
            service = owner;
        }

        @Override
        public final boolean endFileTransfer(int mode, String name) {
    		// The result is true only when the call reached a secure file. It does not report
    		// whether the secure file ended the transfer successfully.
    		boolean ret	= false;
    		if (null != OfficeSDKAPI.mSdkInterface && null != OfficeSDKAPI.mSdkInterface.mSecureFile){
    			// The integer mode crosses the binder: 0 maps to SF_READ and any other value, such
    			// as 1 or -1, maps to SF_WRITE.
    			OfficeSDKAPI.mSdkInterface.mSecureFile.endFileTransfer(mode==0?ISecureFile.FT_MODE.SF_READ:ISecureFile.FT_MODE.SF_WRITE, name);
    			ret	= true;
    		}
    		return ret;
    	}

    	@Override
    	public final int getAlpha() {
    		// Without a registered watermark the alpha is 0.
    		return OfficeSDKAPI.mSdkInterface != null &&
    				OfficeSDKAPI.mSdkInterface.mWaterMark != null?
    						OfficeSDKAPI.mSdkInterface.mWaterMark.getAlpha():0;
    	}


        @Override
        public final Bitmap getWaterMarkBitmap(int width, int height) {
        	// Logs the watermark object, or null, before the lookup. A missing watermark therefore
        	// shows up in the log as well as in the null result.
        	Log.i("ESDK", "OfficeRemoteInterface#getWatermarkBitmap: mWaterMark = " + (OfficeSDKAPI.mSdkInterface != null ? OfficeSDKAPI.mSdkInterface.mWaterMark : null));
            if (OfficeSDKAPI.mSdkInterface != null && OfficeSDKAPI.mSdkInterface.mWaterMark != null)
                return OfficeSDKAPI.mSdkInterface.mWaterMark.getWaterMarkBitmap(width, height);
            return null;
        }

        @Override
        public final long length(String name) {
            if (OfficeSDKAPI.mSdkInterface != null && OfficeSDKAPI.mSdkInterface.mSecureFile != null)
                return OfficeSDKAPI.mSdkInterface.mSecureFile.length(name);
            // With no secure file the length is 0, the same value an empty file would give.
            return 0L;
        }

        @Override
        public final void onError(String textMessage) {
            if (OfficeSDKAPI.mSdkInterface != null && OfficeSDKAPI.mSdkInterface.mSecureFile != null)
                OfficeSDKAPI.mSdkInterface.mSecureFile.onError(textMessage);
        }

        @Override
        public final int prepareFileTransfer(int mode, String name) {
            // Uses the same mode mapping as endFileTransfer: 0 is read, anything else is write.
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
        public final boolean saveFileData(String name, byte data[], boolean isNew) {
            boolean ret = false;
            // As in endFileTransfer, true only means the data was handed to a secure file.
            if (OfficeSDKAPI.mSdkInterface != null && OfficeSDKAPI.mSdkInterface.mSecureFile != null){
                OfficeSDKAPI.mSdkInterface.mSecureFile.saveFileData(name, data, isNew);
                ret	= true;
            }
            return ret;
        }
    }
}
