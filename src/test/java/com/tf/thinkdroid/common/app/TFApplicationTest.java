/*
 * Exercises the application object. Its licence manager must answer dontAllow exactly once.
 * startIdleTimer must replace an earlier timer that has the same action and schedule an alarm at
 * least the timer's timeout ahead. TimeoutReceiver must call onTimeout only on the timer whose
 * action matches the broadcast. Timer is a minimal IdleHandler that counts its timeouts.
 */
package com.tf.thinkdroid.common.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.android.vending.licensing.LicenseCheckerCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The application of the manifest: its market licence gate and its idle timers.
 */
@RunWith(RobolectricTestRunner.class)
public class TFApplicationTest {

    /**
     * The cast fails unless the test application is a TFApplication.
     */
    private static TFApplication app() {
        return (TFApplication) RuntimeEnvironment.getApplication();
    }

    /** An idle timer that counts its timeouts. */
    static final class Timer implements IdleHandler {
        final String action;
        int timeouts;

        Timer(String action) {
            this.action = action;
        }

        public String getAction() {
            return action;
        }

        public int getIdleTimeout() {
            // 60000 ms, which the alarm test takes as the minimum delay before the alarm fires.
            return 60000;
        }

        public PendingIntent getPendingIntent() {
            // The broadcast carries only the timer's action.
            return PendingIntent.getBroadcast(app(), 0, new Intent(action), PendingIntent.FLAG_IMMUTABLE);
        }

        public void onTimeout(Context context) {
            timeouts++;
        }
    }

    @Test
    public void marketLicenceGateRefusesWithoutTheServersYes() {
        final List<String> answers = new ArrayList<String>();
        // The callback records each answer as a string, so the assertion shows both which
        // callbacks ran and how many times.
        app().getLicenseManager().doCheck(new LicenseCheckerCallback() {
            public void allow() {
                answers.add("allow");
            }

            public void dontAllow() {
                answers.add("dontAllow");
            }

            public void applicationError(ApplicationErrorCode errorCode) {
                answers.add("error " + errorCode);
            }
        });
        // Requires exactly one dontAllow; an allow, an error or a second call would change the
        // string.
        assertEquals("[dontAllow]", answers.toString());
    }

    @Test
    public void idleTimerTakesThePlaceOfTheOneWithTheSameActionAndSetsItsAlarm() {
        // first and second share an action, while other has a different one.
        Timer first = new Timer("com.tf.thinkdroid.idle.autosave.term");
        Timer second = new Timer("com.tf.thinkdroid.idle.autosave.term");
        Timer other = new Timer("com.tf.thinkdroid.idle.other");
        app().startIdleTimer(first);
        app().startIdleTimer(other);
        // The time is taken before the replacing call, so an alarm set during that call must fire
        // at or after before + 60000.
        long before = System.currentTimeMillis();
        app().startIdleTimer(second);

        List<Object> timers = new ArrayList<Object>();
        // Copies the registered listeners into a list so their count and identity can be checked.
        for (Iterator it = app().iterateListeners(); it.hasNext();) {
            timers.add(it.next());
        }
        // Two listeners remain, second and other: second displaced first because they share an
        // action.
        assertEquals(2, timers.size());
        assertTrue(timers.contains(second));
        assertFalse(timers.contains(first));

        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        assertTrue(shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs() >= before + 60000);
    }

    @Test
    public void timeoutBroadcastReachesOnlyTheTimerOfItsAction() {
        Timer save = new Timer("com.tf.thinkdroid.idle.autosave.term");
        Timer other = new Timer("com.tf.thinkdroid.idle.other");
        app().startIdleTimer(save);
        app().startIdleTimer(other);
        // The receiver is called directly with an action-only intent, without waiting for the
        // alarm.
        new TimeoutReceiver(app()).onReceive(app(), new Intent("com.tf.thinkdroid.idle.other"));
        assertEquals(0, save.timeouts);
        assertEquals(1, other.timeouts);
        // The static applicationContext must be the same application object, not a copy.
        assertSame(app(), TFApplication.applicationContext);
    }
}
