package com.tf.thinkdroid.common.nfc;

import android.app.Activity;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Bundle;

/**
 * Android Beam for a screen: the callback class named by BuildConst.ANDROID_BEAM_CALLBACK_CLASS
 * extends NfcCallbackImpl, and initAndroidBeam lets the NFC adapter push its message.
 */
public class TFNfcManager {

    /**
     * Builds the pushed message: one MIME record of the given type that carries the local
     * address set with setBundle ("address" bytes), so the receiver can connect back.
     */
    public static class NfcCallbackImpl implements NfcAdapter.CreateNdefMessageCallback {
        protected final Activity activity;
        protected String mimeType;
        private Bundle bundle;

        public NfcCallbackImpl(Activity activity) {
            this.activity = activity;
        }

        public void setBundle(Bundle bundle) {
            this.bundle = bundle;
        }

        public NdefMessage createNdefMessage(NfcEvent event) {
            byte[] address = bundle != null ? bundle.getByteArray("address") : null;
            if (address == null || mimeType == null) {
                return null;
            }
            return new NdefMessage(new NdefRecord[] { NdefRecord.createMime(mimeType, address) });
        }
    }

    /**
     * Returns false when the device has no NFC adapter; listener is not used.
     */
    public boolean initAndroidBeam(Object listener, NfcCallbackImpl callback, String mimeType, Activity activity) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        if (adapter == null) {
            return false;
        }
        callback.mimeType = mimeType;
        adapter.setNdefPushMessageCallback(callback, activity);
        return true;
    }
}
