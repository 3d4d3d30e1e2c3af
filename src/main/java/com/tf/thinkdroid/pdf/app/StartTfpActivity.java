/*
 * Launches the PDF viewer: a static initializer sets com.seltatec.* system properties once when
 * the class loads, choosing zoom and view-mode policies, and onCreate initializes the app, sets
 * frame-rate auto-testing from the intent's auto_test extra, forwards the launching intent to
 * UnifiedRenderScreen and finishes. The forwarded intent is a copy of the incoming one, with
 * FLAG_ACTIVITY_FORWARD_RESULT added for the PREVIEW action so the viewer's result goes back to
 * this activity's caller.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tf.thinkdroid.common.util.AppInitializer;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.FrameRateMonitor;

public class StartTfpActivity extends Activity {
    private final Object lock = new Object();

    static {
        final byte zoomSupported = 6;
        final byte PINCH_ONLY = 2;
        String zoompolicy = "";

        // With mask 6 and flag 2, isBitSet computes 2 & 6 = 2, so the policy is pinch; flag 1
        // would give 1 & 6 = 0 and fail.
        if (isBitSet(zoomSupported, PINCH_ONLY)) {
            zoompolicy = "pinch";
        } else if (isBitSet(zoomSupported, (byte) 1)) {
            zoompolicy = "traditional";
        }

        Log.d("PDFViewer", "Zoom type:" + zoomSupported + " policy:" + zoompolicy);
        System.setProperty("com.seltatec.zoompolicy", zoompolicy);
        System.setProperty("com.seltatec.aboutpolicy", "enabled");
        System.setProperty("com.seltatec.editingpolicy", "enabled");
        System.setProperty("com.seltatec.savepolicy", "enabled");
        System.setProperty("com.seltatec.sendpolicy", "enabled");
        System.setProperty("com.seltatec.zoomtoastpolicy", "enabled");

        // Sets the sandbox policy.
        System.setProperty("com.seltatec.sandboxpolicy", "disabled");

        // Sets the view-mode policy.
        boolean isTablet = DeviceUtils.isTablet() == 1;

        // Tablets show one page at a time, other devices scroll continuously.
        if (isTablet) {
            System.setProperty("com.seltatec.viewmodepolicy", "perpage");
        } else {
            System.setProperty("com.seltatec.viewmodepolicy", "continuous");
        }

        // Sets the layout policy.
        System.setProperty("com.seltatec.layoutpolicy", "disabled");
    }

    protected void startPdf() {
        Intent src = getIntent();
        Intent srcLocal = new Intent(src);

        // Result forwarding lets UnifiedRenderScreen answer whoever started the preview, since
        // this activity finishes right after launching it.
        if ("com.tf.intent.action.PREVIEW".equalsIgnoreCase(getIntent().getAction())) {
            srcLocal.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        }

        try {
            // Loaded by name; if the class cannot be found the stack trace is printed and no
            // viewer starts.
            Class<?> c = Class.forName("com.tf.thinkdroid.pdf.app.UnifiedRenderScreen");
            srcLocal.setClass(this, c);
            startActivity(srcLocal);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    // The supported zoom mask is fixed at 6.
    private static boolean isBitSet(byte value, byte flag) {
        return (flag & 6) == flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK with request code 1 or 2 relaunches the viewer; every result ends with
        // finish().
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 1:
                    case 2:
                        startPdf();
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        AppInitializer.initialize(this);
        
        Intent intent = getIntent();
        if (intent != null) {
            FrameRateMonitor.setAutoTestEnabled(intent.getBooleanExtra("auto_test", false));
        }
        
        startPdf();
        finish();
    }

}
