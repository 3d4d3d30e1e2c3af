/*
 * Checks that SelectOnlineActivity, started in mode 3 with the cloud handler installed, opens the
 * other-service screen from its add button and hands back the tag that screen reports. The reply
 * is injected with receiveResult, so no second activity runs; the chooser must finish with
 * RESULT_OK and the same onlineTag.
 */
package com.tf.thinkdroid.manager.online;

import static com.tf.thinkdroid.manager.online.WebOfficeOnlineTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The storage chooser that the cloud host's header opens (mode 3) with the host's services.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectOnlineActivityTest {
    @Before
    public void install() {
        // Registers the handler before the chooser is built, since the chooser lists the host's
        // services from it.
        CloudServiceHandler.install(RuntimeEnvironment.getApplication());
    }

    @After
    public void uninstall() {
        CloudServiceHandler.uninstall();
    }

    @Test
    public void theServiceThatTheAnotherServiceScreenReturnsIsHandedBack() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SelectOnlineActivity.class).putExtra("mode", 3);
        SelectOnlineActivity chooser = Robolectric.buildActivity(SelectOnlineActivity.class, start).setup().get();
        chooser.findViewById(R.id.add_button).performClick();
        // The started intent is only recorded, not run; it serves as the key that the reply below
        // answers.
        Intent another = shadowOf(chooser).getNextStartedActivity();

        // Fakes the other screen returning RESULT_OK with boxnet as its tag.
        shadowOf(chooser).receiveResult(another, Activity.RESULT_OK, new Intent().putExtra("onlineTag", "boxnet"));
        // waitFor idles the main looper until the chooser finishes in response to the reply.
        waitFor(chooser::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals("boxnet", shadowOf(chooser).getResultIntent().getStringExtra("onlineTag"));
    }
}
