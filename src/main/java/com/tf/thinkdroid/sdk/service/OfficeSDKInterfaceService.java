package com.tf.thinkdroid.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service an office activity in SDK mode binds to: it answers the calls of
 * {@link com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface} from the SdkInterface that the
 * client app registered with OfficeSDKAPI.
 */
public class OfficeSDKInterfaceService extends Service {

    private final IBinder binder = new OfficeSDKInterfaceService$1(this);

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
