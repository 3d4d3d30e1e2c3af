/*
 * Action that shows a dialog listing zoom levels from an integer resource array of percentages and
 * sets the viewer's zoom factor to the chosen one. The constructor turns each percentage into a
 * factor once. createDialog formats those factors back into percent labels in the same order, so a
 * list position is also an index into zoomValues, which onClick reads.
 */
package com.tf.thinkdroid.calc.action;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.calc.CalcViewerAction;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;

import java.text.NumberFormat;

public class ZoomList extends CalcViewerAction implements DialogInterface.OnClickListener {

    private float[] zoomValues;

    public ZoomList(TFActivity activity, int actionID) {
        super(activity, actionID);

        int[] zoomValuesInt = activity.getResources().getIntArray(R.array.calc_zoom_values);
        int top = zoomValuesInt.length;
        zoomValues = new float[top];
        for(int i = 0;i < top;i++) {
            // Percent to factor: 150 becomes 1.5, and dividing by 100f keeps the fraction that
            // integer division would drop.
            zoomValues[i] = zoomValuesInt[i]/100f;
        }
    }

    @Override
    protected void doIt(TFAction.Extras extras) {
        Dialog dialog = createDialog();

        getActivity().setDialog(dialog);
        dialog.show();
    }

    /** Creates the zoom dialog. */
    private Dialog createDialog() {
        String[] zooms = new String[zoomValues.length];

        // The percent format multiplies by 100 again, so 1.5 is shown as 150% in the default
        // locale's style.
        NumberFormat nf = NumberFormat.getPercentInstance();
        for(int i = zooms.length - 1;i >= 0;i--) {
            zooms[i] = nf.format(zoomValues[i]);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.zoom);
        builder.setItems(zooms, this);

        return builder.create();
    }

    /** Called when user selects a zoom percentage. */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        float zf;
        try {
            // An out-of-range position throws here; it is logged and the zoom is left as it was.
            zf = zoomValues[which];
        }
        catch(RuntimeException e) {
            Log.e("ShowZoomDialog", "unexpected exception", e);
            return;
        } finally {
            // Runs on both paths, so the dialog closes whether or not a level was read.
            dialog.dismiss();
        }

        getActivity().setZoomFactor(zf);
    }
}
