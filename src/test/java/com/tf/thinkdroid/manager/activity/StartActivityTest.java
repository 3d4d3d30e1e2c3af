/*
 * Starts StartActivity and checks that it first asks for the EULA screen with request 9. Feeding
 * back RESULT_OK with "eula_accepted" true must store the acceptance in ManagerPreferences and
 * lead to a request for the licence verification action with request 13. The test then points a
 * copy of that intent at LicenseCheckActivity, runs it, and expects an alert titled with the
 * unlicensed string, with MarketUtils.isLicensed false.
 */
package com.tf.thinkdroid.manager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.activity.EULAActivity;
import com.tf.thinkdroid.common.activity.LicenseCheckActivity;
import com.tf.thinkdroid.common.util.MarketUtils;
import com.tf.thinkdroid.manager.ManagerPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: the EULA gate (request 9), then the market licence gate (request 13), whose licence
 * server refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void acceptedEulaLeadsToTheRefusingLicenceGate() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Takes the oldest recorded start off the queue, so the call after the result sees the
        // request made next.
        ShadowActivity.IntentForResult eula = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(EULAActivity.class.getName(), eula.intent.getComponent().getClassName());
        assertEquals(9, eula.requestCode);

        // Delivered to onActivityResult with the request code of the started intent.
        shadowOf(start).receiveResult(eula.intent, Activity.RESULT_OK, new Intent().putExtra("eula_accepted", true));
        assertTrue(ManagerPreferences.getInstance(start).isEULAAccepted());
        ShadowActivity.IntentForResult gate = shadowOf(start).getNextStartedActivityForResult();
        assertEquals("com.tf.intent.action.LICENSE_VERIFICATION", gate.intent.getAction());
        assertEquals(13, gate.requestCode);

        // The copy keeps the action and extras; setClass adds the component the action alone
        // doesn't name.
        Intent resolved = new Intent(gate.intent).setClass(RuntimeEnvironment.getApplication(), LicenseCheckActivity.class);
        LicenseCheckActivity check = Robolectric.buildActivity(LicenseCheckActivity.class, resolved).setup().get();
        // Runs posted work so the check can show its dialog before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(refusal);
        assertEquals(check.getString(R.string.title_unlicensed), shadowOf(refusal).getTitle().toString());
        assertFalse(MarketUtils.isLicensed(check));
    }
}
