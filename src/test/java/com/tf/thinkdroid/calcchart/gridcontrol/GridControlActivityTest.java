/*
 * Starts the chart data grid activity on a small table of cell strings, drives it through its
 * views and menu actions, and reads back the cells it holds or returns. The cells go in and come
 * out under the same "gridControl" extra. Each click is followed by idling the main looper, so
 * work posted by the click has run before the asserts.
 */
package com.tf.thinkdroid.calcchart.gridcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.tf.thinkdroid.calcchart.R;
import com.tf.thinkdroid.calcchart.gridcontrol.view.data.GridControlSheetInfo;
import com.tf.thinkdroid.common.util.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The chart data grid edits the cells it is handed and gives them back when applied.
 */
@RunWith(RobolectricTestRunner.class)
public class GridControlActivityTest {

    /** The grid started on the given cells, as the chart editor starts it. */
    public static GridControlActivity start(String[][] cells) {
        // Storage permissions are granted on the application before the activity is built, so the
        // activity starts with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                PermissionUtils.storagePermissions.toArray(new String[0]));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GridControlActivity.class);
        intent.putExtra("gridControl", new GridControlSheetInfo(cells, false));
        // setup() takes the activity through create, start and resume, so its views exist when it
        // is returned.
        return Robolectric.buildActivity(GridControlActivity.class, intent).setup().get();
    }

    private static void click(GridControlActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editedCellIsReturnedWhenApplied() {
        GridControlActivity activity = start(new String[][] { { "", "Sales" }, { "Jan", "1" } });
        // Row 1, column 1 holds "1", and the edit field shows that value once the cell is
        // selected.
        activity.bookView.setSelectionIndex(1, 1);
        assertEquals("1", activity.editText.getText().toString());

        activity.editText.setText("5");
        click(activity, R.id.action_commit_input);
        click(activity, R.id.action_exit_apply);
        // Applying asks for confirmation first; the activity finishes with RESULT_OK only after
        // the positive button is clicked, and the looper is idled again so that work runs.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        GridControlSheetInfo result = (GridControlSheetInfo) shadowOf(activity).getResultIntent()
                .getParcelableExtra("gridControl");
        // The edited cell comes back as "5", while the untouched header in row 0 keeps "Sales".
        assertEquals("5", result.getCells()[1][1]);
        assertEquals("Sales", result.getCells()[0][1]);
    }

    @Test
    public void deletingRowsShiftsDataUpAndKeepsOneCell() {
        GridControlActivity activity = start(new String[][] { { "a" }, { "b" } });
        activity.bookView.setSelectionIndex(0, 0);
        click(activity, R.id.action_delete_row);
        // Deleting row 0 shifts "b" up into row 0 and leaves a single row.
        assertEquals("b", activity.bookView.sheetView.sheetData[0][0]);
        assertEquals(1, activity.bookView.sheetView.rowCount);

        click(activity, R.id.action_delete_row);
        // the emptied grid keeps a single cell holding 0
        assertEquals(1, activity.bookView.sheetView.rowCount);
        assertEquals("0", activity.bookView.sheetView.sheetData[0][0]);
        assertFalse(activity.isFinishing());
    }
}
