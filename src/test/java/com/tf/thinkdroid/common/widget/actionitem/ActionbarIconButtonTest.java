package com.tf.thinkdroid.common.widget.actionitem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tf.thinkdroid.calcchart.R;
import com.tf.thinkdroid.calcchart.gridcontrol.GridControlActivity;
import com.tf.thinkdroid.calcchart.gridcontrol.GridControlActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An action bar icon runs the action its activity registered under the icon's id.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionbarIconButtonTest {

    @Test
    public void clickRunsTheActionRegisteredUnderTheButtonsId() {
        GridControlActivity activity = GridControlActivityTest.start(new String[][] { { "a" }, { "b" } });
        activity.bookView.setSelectionIndex(0, 0);

        ActionbarIconButton button = new ActionbarIconButton(activity);
        button.setId(R.id.action_delete_row);
        button.setOnClickListener(button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("b", activity.bookView.sheetView.sheetData[0][0]);
        assertEquals(1, activity.bookView.sheetView.rowCount);
    }
}
