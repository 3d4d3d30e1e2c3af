/*
 * Opens the licence agreement screen and, in separate tests, presses accept or cancel. Each test
 * checks that the screen finishes and what it returns under "eula_accepted": accept must give
 * RESULT_OK and true, and accept also requires the licence text to be non-empty.
 */
package com.tf.thinkdroid.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.tf.thinkdroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The EULA gate of the start (request 9): the licence text is shown and the user's choice goes
 * back under "eula_accepted".
 */
@RunWith(RobolectricTestRunner.class)
public class EULAActivityTest {

    @Test
    public void acceptingReturnsTheChoice() {
        EULAActivity eula = Robolectric.buildActivity(EULAActivity.class).setup().get();
        assertTrue(((TextView) eula.findViewById(R.id.eula_text)).getText().length() > 0);
        eula.findViewById(R.id.eula_button_accept).performClick();
        assertTrue(eula.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(eula).getResultCode());
        // The default is false, so a missing extra fails this assertion just as a false value
        // would.
        assertTrue(shadowOf(eula).getResultIntent().getBooleanExtra("eula_accepted", false));
    }

    @Test
    public void cancellingReturnsNotAccepted() {
        EULAActivity eula = Robolectric.buildActivity(EULAActivity.class).setup().get();
        eula.findViewById(R.id.eula_button_cancel).performClick();
        assertTrue(eula.isFinishing());
        // The default is true here, so the assertion fails when the extra is missing, not only
        // when it is true.
        assertFalse(shadowOf(eula).getResultIntent().getBooleanExtra("eula_accepted", true));
    }
}
