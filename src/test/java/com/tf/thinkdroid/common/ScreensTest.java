/*
 * Starts every activity that the app's package info lists and whose class is on the test
 * classpath, and fails only when a start breaks on a missing resource or a failed inflation. Each
 * start runs Robolectric's full setup and then drains the main looper, so work posted during
 * creation runs as well. missingResource sorts each failure by walking its cause chain, and
 * describe turns it into one line for the printed report and the assertion message.
 */
package com.tf.thinkdroid.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Looper;
import android.view.InflateException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each screen the manifest declares and the build holds opens with its layout, menu and views. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void everyDeclaredScreenInTheBuildOpensWithItsResources() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted before any screen starts, so screens that check
        // them at creation get past that check.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failures = new ArrayList<String>();
        List<String> others = new ArrayList<String>();
        int opened = 0;
        for (ActivityInfo info : activities) {
            Class<? extends Activity> type;
            try {
                // The class is loaded without being initialized, so static initializers run only
                // when the activity is built. A manifest name with no class in the test build is
                // skipped and is not counted as opened.
                type = Class.forName(info.name, false, getClass().getClassLoader()).asSubclass(Activity.class);
            } catch (ClassNotFoundException notInTheBuild) {
                continue;
            }
            Intent intent = new Intent().setClassName(app, info.name);
            try {
                Robolectric.buildActivity(type, intent).setup();
                shadowOf(Looper.getMainLooper()).idle();
                opened++;
            } catch (Throwable t) {
                // a screen may stop for other reasons (a native engine, a document it needs)
                (missingResource(t) ? failures : others).add(info.name + ": " + describe(t));
            }
        }
        // Stops for other reasons are printed here but never fail the test; only the failures list
        // reaches the assertion.
        System.out.println("opened " + opened + "\n" + String.join("\n", failures) + "\nother stops:\n"
                + String.join("\n", others));
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    /**
     * Returns true if the throwable or any cause in its chain is a resource lookup or inflation
     * failure, so a NotFoundException wrapped in a RuntimeException still counts.
     */
    private static boolean missingResource(Throwable t) {
        for (Throwable c = t; c != null; c = c.getCause()) {
            if (c instanceof Resources.NotFoundException || c instanceof InflateException) return true;
        }
        return false;
    }

    private static String describe(Throwable t) {
        StringBuilder s = new StringBuilder();
        for (Throwable c = t; c != null; c = c.getCause()) {
            // Each link of the chain adds the throwable, then its top frame (empty when it has no
            // trace), then its first frame in a com.tf class, each followed by " | ". An
            // InflateException caused by a NotFoundException therefore gives two such segments.
            s.append(c).append(" at ").append(c.getStackTrace().length > 0 ? c.getStackTrace()[0] : "").append(" | ");
            for (StackTraceElement e : c.getStackTrace()) {
                if (e.getClassName().startsWith("com.tf")) { s.append(e).append(" | "); break; }
            }
        }
        return s.toString();
    }
}
