/*
 * Registers the observer for a content URI on the screen's resolver, fires a change for that URI,
 * and counts how often the screen is asked to refresh its beam URIs.
 */
package com.tf.thinkdroid.common.helper;

import static org.junit.Assert.assertEquals;

import android.content.ContextWrapper;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A content change seen by the observer asks its screen to refresh the beam URIs.
 */
@RunWith(RobolectricTestRunner.class)
public class SBeamUriObserverTest {

    private static class BeamScreen extends ContextWrapper implements SBeamCallback {
        /**
         * Counts the refresh calls that the observer makes on this screen.
         */
        int refreshes;

        BeamScreen() {
            super(RuntimeEnvironment.getApplication());
        }

        public void setSBeamUris() {
            refreshes++;
        }
    }

    @Test
    public void contentChangeRefreshesTheScreensBeamUris() {
        BeamScreen screen = new BeamScreen();
        Uri uri = Uri.parse("content://media/external/file");
        screen.getContentResolver().registerContentObserver(uri, true, new SBeamUriObserver(screen));

        screen.getContentResolver().notifyChange(uri, null);

        // Read right after notifyChange with no looper idling, so the test expects the refresh to
        // happen once, during the call.
        assertEquals(1, screen.refreshes);
    }
}
