/*
 * Starts the store licence-check screen twice. Without the store package installed, it asks the
 * user to install the store, and declining finishes it with RESULT_CANCELED. With the store
 * package registered in the shadow package manager, it shows the message LicClient gives for code
 * 15002 and stays open until that dialog is confirmed, then finishes with RESULT_CANCELED.
 */
package com.tf.thinkdroid.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.lordedor.pansy3d.R;
import com.nhn.android.lclient.LicClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Naver app store licence gate: without the store app the user is sent to install it, and
 * with it the store's refusal is shown; neither lets the start go on (RESULT_OK).
 */
@RunWith(RobolectricTestRunner.class)
public class NHNDrmCheckActivityTest {

    /**
     * String.valueOf turns a null message into "null" instead of throwing, so a dialog without a
     * message fails the equality check rather than erroring.
     */
    private static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void withoutTheStoreAppTheUserIsAskedToInstallIt() {
        NHNDrmCheckActivity activity = Robolectric.buildActivity(NHNDrmCheckActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.msg_naver_app_store_request), message(dialog));
        // The negative button declines the install. The looper is idled so that the finish the
        // click posts has run before the checks.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void withTheStoreAppTheRefusalIsShown() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.nhn.android.appstore";
        // Only the package name is filled in, and that is what separates this case from the one
        // above.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        NHNDrmCheckActivity activity = Robolectric.buildActivity(NHNDrmCheckActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(LicClient.getResultMessage(activity, 15002), message(dialog));
        // Showing the refusal alone does not finish the screen; only confirming the dialog does,
        // as the checks after the click show.
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
