/*
 * Resolves the intent MarketUtils builds for the licence check, limited to this package. It
 * asserts that the intent maps to LicenseCheckActivity, then starts that activity with it. The
 * licence answer must be a refusal: the unlicensed title appears and MarketUtils reports the app
 * as not licensed.
 */
package com.tf.thinkdroid.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.MarketUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The market licence gate of the start (request 13): the licence server refuses, so the
 * unlicensed message is shown and the licence flag stays off.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseCheckActivityTest {

    @Test
    public void theGateShowsTheRefusal() {
        Intent intent = MarketUtils.createIntentForLV();
        // Limiting the query to this package keeps other apps that answer the same intent out of
        // the first match.
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> answers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(LicenseCheckActivity.class.getName(), answers.get(0).activityInfo.name);
        // Making the intent explicit with the resolved component keeps its action and extras but
        // pins the target.
        intent.setComponent(new ComponentName(answers.get(0).activityInfo.packageName, answers.get(0).activityInfo.name));

        LicenseCheckActivity gate = Robolectric.buildActivity(LicenseCheckActivity.class, intent).setup().get();
        // The dialog can be posted after setup, so the looper is idled before the latest dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(refusal);
        assertEquals(gate.getString(R.string.title_unlicensed), shadowOf(refusal).getTitle().toString());
        assertFalse(MarketUtils.isLicensed(gate));
    }
}
