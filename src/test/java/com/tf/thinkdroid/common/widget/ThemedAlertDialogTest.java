package com.tf.thinkdroid.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The alignment dialog of the show editor (ParagraphAlignAction): the selected sample cell is
 * dragged to another cell of the grid and the OK listener reads the new index.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemedAlertDialogTest {

    private ThemedAlertDialog dialog;
    private final Integer[] picked = new Integer[1];

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // theme 1: one row of four columns (left, center, right, justified); index 2 selected
        dialog = ThemedAlertDialog.create(activity, 1, 2);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                picked[0] = ((ThemedAlertDialog) d).checkedItem;
            }
        });
        dialog.show();
    }

    @Test
    public void draggingTheSelectedCellPicksTheCellItIsDroppedOn() {
        PositionGridView grid = find(dialog.getWindow().getDecorView());
        assertNotNull(grid);
        // cells are 50 px wide at 160 dpi; the selected cell (index 2) starts at x = 100
        touch(grid, MotionEvent.ACTION_DOWN, 125);
        touch(grid, MotionEvent.ACTION_MOVE, 60);
        touch(grid, MotionEvent.ACTION_UP, 25);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(0), picked[0]);
    }

    @Test
    public void aTouchOutsideTheSelectedCellKeepsTheSelection() {
        PositionGridView grid = find(dialog.getWindow().getDecorView());
        touch(grid, MotionEvent.ACTION_DOWN, 175);
        touch(grid, MotionEvent.ACTION_MOVE, 175);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(2), picked[0]);
    }

    private static void touch(View view, int action, float x) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, 25, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static PositionGridView find(View view) {
        if (view instanceof PositionGridView) {
            return (PositionGridView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                PositionGridView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
