/*
 * Entry point for enabling Android Beam. The constructor takes the version-chosen NfcApiWrapper,
 * and enableBeam initializes its adapter and then registers the provider, passing null for the
 * listener and MIME type.
 */
package com.tf.thinkdroid.common.nfc;

import android.app.Activity;

public final class NfcBeamHelper {
    
    private NfcApiWrapper wrapper = null;

    public final boolean enableBeam(
            final BeamListener listener,
            final AndroidBeamBase provider, 
            final String mimeType, 
            Activity activity, 
            Activity... activities) {
        boolean result = this.wrapper.initAdapter(activity);
        if (result){
            result = wrapper.enableBeam(null, provider, null, activity, activities); 
        }
        return result;
    }

    public NfcBeamHelper() {
        this.wrapper = NfcApiWrapper.getInstance();
    }
}
