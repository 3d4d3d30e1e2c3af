/*
 * Tests the insert-shape screen as an editor would start it: the activity is built from an
 * INSERT_SHAPE intent that carries a canvas size, one drag is drawn on its pad, and the exit
 * action is run. The test then reads the result the activity finished with, a text of three lines
 * in the same layout ScribbleShapeWriter produces: the size, the bounds, and one line per shape.
 */
package com.tf.thinkdroid.scribblepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.util.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ScribblePadActivityTest {

    /**
     * Builds a single-pointer event at the given time and point, sends it through the pad's normal
     * dispatch path, and then recycles it, because MotionEvent.obtain takes events from a shared
     * pool.
     */
    private static void touch(ScribblePad pad, long time, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, time, action, x, y, 0);
        pad.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The insert-shape screen: what is drawn on it goes back to the editor as shape text. */
    @Test
    public void drawnShapeIsHandedBackWhenDone() {
        Intent intent = new Intent("com.tf.intent.action.INSERT_SHAPE");
        intent.putExtra("canvas.width", 600);
        intent.putExtra("canvas.height", 400);
        // The storage permissions are granted before the activity is built, so its setup already
        // runs with them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                PermissionUtils.storagePermissions.toArray(new String[0]));
        ScribblePadActivity activity = Robolectric.buildActivity(ScribblePadActivity.class, intent).setup().get();
        ScribblePad pad = activity.getScribblePad();
        touch(pad, 0, MotionEvent.ACTION_DOWN, 20, 20);
        touch(pad, 20, MotionEvent.ACTION_MOVE, 80, 40);
        touch(pad, 40, MotionEvent.ACTION_MOVE, 140, 90);
        touch(pad, 60, MotionEvent.ACTION_UP, 140, 90);
        // A down, two moves and an up at the last move's point give exactly one shape.
        assertEquals(1, pad.getShapes().length);

        // The exit action takes null params here; afterwards the activity must be finishing with
        // RESULT_OK and the shape text in the "shapes" extra.
        activity.getAction(R.id.scribblepad_action_exit).action(null);
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String[] lines = shadow.getResultIntent().getStringExtra("shapes").split("\n");
        // One shape gives three lines: the size, the bounds and the shape itself; the shape line
        // ends with a null field, black and a width of 2.0.
        assertEquals(3, lines.length);
        assertTrue(lines[2].endsWith(" null " + android.graphics.Color.BLACK + " 2.0"));
    }
}
