/*
 * Android Beam support using the NFC API from level 14. initAdapter must run first to fetch the
 * default NfcAdapter into the shared adapter field, which enableBeam and the NfcApi16Wrapper
 * subclass then use. enableBeam is allowed only on the main thread. It registers one callback that
 * builds a single MIME-media NDEF record from the provider's id and body bytes, and another that
 * forwards push completion to the provider.
 */
package com.tf.thinkdroid.common.nfc;

import android.app.Activity;
import android.content.Context;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.nfc.NfcManager;
import android.os.Looper;
import android.util.Log;

import com.tf.base.DebugFlags;

import java.nio.charset.Charset;

class NfcApi14Wrapper extends NfcApiWrapper {    
    private static final String TAG = "NfcAPIWrapper";
    /**
     * Set by initAdapter; enableBeam uses it directly, so initAdapter must have returned true
     * first.
     */
    protected NfcAdapter adapter = null;
   
    @Override
    public boolean initAdapter(Activity activity) {
        // A SecurityException while getting the adapter is logged and reported as false, and a
        // null adapter also gives false.
        try {
            NfcManager manager = (NfcManager)activity.getSystemService(Context.NFC_SERVICE);
            adapter = manager.getDefaultAdapter();
        } catch (SecurityException e) {
            Log.w(TAG, e);
            return false;
        }
        return adapter != null;
    }
    
    @Override
    public boolean enableBeam(
            final BeamListener listener,
            final AndroidBeamBase provider, 
            final String mimeType, 
            Activity activity,
            Activity... activities) {
        // Any call off the main thread returns false without registering either callback.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            // This should be called at UI thread.
            if (DebugFlags.isDebug()) {
                Log.w(TAG, "This should be called at UI thread.");
            }
            return false;
        }

        NfcAdapter.CreateNdefMessageCallback createNdefMessageCallback = 
            new NfcAdapter.CreateNdefMessageCallback() {
                @Override
                public NdefMessage createNdefMessage(NfcEvent event) {
                    NdefMessage ndef = null;
                    byte[] body = provider.createMessage();
                    // A null body means no NDEF message is pushed, so a provider returning null
                    // opts out of message pushes.
                    if (body == null) {
                        return null;
                    } else {
                        byte[] id = provider.createId();
                        short tnf = NdefRecord.TNF_MIME_MEDIA;
                        // The MIME type is encoded as US-ASCII for the record type, so for example
                        // "text/plain" becomes its 10 ASCII bytes.
                        byte[] type = mimeType.getBytes(Charset.forName("US-ASCII"));
                        NdefRecord record = new NdefRecord(tnf, type, id, body);
                        ndef = new NdefMessage(new NdefRecord[] { record } );                    
                    }
                    return ndef;
                }
            };

        NfcAdapter.OnNdefPushCompleteCallback onNdefPushCompleteCallback = 
            new NfcAdapter.OnNdefPushCompleteCallback() {
                @Override
                public void onNdefPushComplete(NfcEvent event) {
                    provider.onNdefPushComplete();
                }
            };
        // Both callbacks are registered for the same activities: the first activity plus the
        // varargs.
        adapter.setNdefPushMessageCallback(
            createNdefMessageCallback, activity, activities);
        adapter.setOnNdefPushCompleteCallback(
            onNdefPushCompleteCallback, activity, activities);

        return true;
    }
}
