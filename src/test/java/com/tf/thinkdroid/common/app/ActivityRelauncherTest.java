/*
 * Builds a relauncher intent that wraps a target intent, starts ActivityRelauncher with it and
 * advances the main looper by 300 ms. By then the relauncher must have started the target and be
 * finishing. The target class does not need to exist, because Robolectric only records started
 * intents.
 */
package com.tf.thinkdroid.common.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityRelauncherTest {

    @Test
    public void relaunchesTheGivenIntentOnceTheOldProcessIsGone() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Intent target = new Intent(Intent.ACTION_VIEW).setClassName(caller, "com.example.Target");

        Intent relauncher = ActivityRelauncher.createRelauncher(caller, target);
        ActivityRelauncher relay = Robolectric.buildActivity(ActivityRelauncher.class, relauncher).setup().get();
        // Moves the looper clock forward so delayed work posted during setup runs; 300 ms is the
        // time the test allows for the relaunch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        Intent started = shadowOf(relay).getNextStartedActivity();
        assertEquals("com.example.Target", started.getComponent().getClassName());
        assertTrue(relay.isFinishing());
    }
}
