/*
 * deniedForGood makes LordedorActivity receive a denied storage result, then drains the intents it
 * started for result until the check-permission one appears, and asserts that this intent resolves
 * to PermissionSettingsActivity. Each test starts that screen with the intent and presses one
 * dialog button. The positive button leads to this app's details settings, and the screen finishes
 * with RESULT_OK only on a resume after the permission is granted. The negative button finishes it
 * at once with RESULT_CANCELED.
 */
package com.tf.thinkdroid.common.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * A permission the system may no longer ask for: the screen asks for the settings and reports
 * back once the permission is granted there, or cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionSettingsActivityTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private Intent deniedForGood() {
        Activity screen = Robolectric.buildActivity(LordedorActivity.class).setup().get();
        // The denied result is handed straight to the activity's callback, with no system
        // permission dialog.
        screen.onRequestPermissionsResult(1234, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        ShadowActivity.IntentForResult check = shadowOf(screen).getNextStartedActivityForResult();
        // The screen may start other activities first, so queued intents are skipped until the
        // check-permission one appears; if none does, check ends up null.
        while (check != null && !"com.tf.intent.action.CHECK_PERMISSION".equals(check.intent.getAction())) {
            check = shadowOf(screen).getNextStartedActivityForResult();
        }
        assertNotNull(check);
        // Resolving the implicit intent confirms that the manifest routes it to
        // PermissionSettingsActivity.
        ResolveInfo handler = screen.getPackageManager().resolveActivity(check.intent, 0);
        assertEquals(PermissionSettingsActivity.class.getName(), handler.activityInfo.name);
        return check.intent;
    }

    @Test
    public void leadsToTheSettingsAndReportsTheGrant() {
        ActivityController<PermissionSettingsActivity> controller =
                Robolectric.buildActivity(PermissionSettingsActivity.class, deniedForGood()).setup();
        PermissionSettingsActivity activity = controller.get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // Other intents started by the click are skipped in the same way until the
        // details-settings one is found.
        while (settings != null && !Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction())) {
            settings = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // For the package: URI of the details settings, the scheme-specific part is the package
        // name.
        assertEquals(activity.getPackageName(), settings.getData().getSchemeSpecificPart());

        // Back without the permission, the screen stays.
        controller.pause().resume();
        // Resuming without the permission must not finish the screen.
        assertFalse(activity.isFinishing());
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // Only the resume after the grant finishes the screen, so the check runs on resume and not
        // at the moment of the grant.
        controller.pause().resume();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void cancelTellsTheCallerToClose() {
        PermissionSettingsActivity activity =
                Robolectric.buildActivity(PermissionSettingsActivity.class, deniedForGood()).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
