package com.tf.thinkdroid.common.widget.actionitem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tf.thinkdroid.calcchart.R;
import com.tf.thinkdroid.calcchart.gridcontrol.GridControlActivity;
import com.tf.thinkdroid.calcchart.gridcontrol.view.data.GridControlSheetInfo;
import com.tf.thinkdroid.common.util.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An action bar icon runs the action its activity registered under the icon's id.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionbarIconButtonTest {

    @Test
    public void clickRunsTheActionRegisteredUnderTheButtonsId() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                PermissionUtils.storagePermissions.toArray(new String[0]));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GridControlActivity.class);
        intent.putExtra("gridControl", new GridControlSheetInfo(new String[][] { { "a" }, { "b" } }, false));
        GridControlActivity activity = Robolectric.buildActivity(GridControlActivity.class, intent).setup().get();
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
