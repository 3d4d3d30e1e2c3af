/*
 * Builds an observer in MODE_RECENT_FILES, registers it, and checks that the shadow content
 * resolver lists it among the observers of the recent files URI.
 */
package com.tf.thinkdroid.manager.observer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.tf.thinkdroid.common.provider.RecentFilesProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each file mode watches its own table of the recent files provider.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentFilesObserverTest {

    @Test
    public void recentFilesModeWatchesTheRecentFilesTable() {
        Context context = RuntimeEnvironment.getApplication();
        RecentFilesObserver observer = new RecentFilesObserver(context, RecentFilesObserver.MODE_RECENT_FILES, null);
        observer.registerObserver(context);

        // Lists only the observers registered for this exact URI.
        assertTrue(shadowOf(context.getContentResolver())
                .getContentObservers(RecentFilesProvider.getRecentFilesUri(context)).contains(observer));
    }
}
