/*
 * Presents the ten number-format names as a list dialog titled with the action's label. When a
 * name is tapped, it dismisses the list and asks the activity to execute the matching format
 * action. The list dialog is created on first use and reused afterwards. The order of names in
 * createDialog must match the case numbers in onClick, because the tapped row's position picks the
 * action id.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.calc.edit.CalcEditorLabeledAction;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Shows the list of number formats and runs the chosen format action.
 */
public class FormatMenu extends CalcEditorLabeledAction implements DialogInterface.OnClickListener {

    protected Dialog dialog;

    public FormatMenu(TFActivity activity, int actionId, int labelId) {
        super(activity, actionId, labelId);
    }

    @Override
    protected void doIt(TFAction.Extras extras) {
        if (dialog == null) {
            // The list is built lazily and cached, so later calls reshow the same dialog without
            // rereading the strings.
            dialog = createDialog(getActivity());
        }
        dialog.show();
    }

    protected Dialog createDialog(Activity activity) {
        Resources r = activity.getResources();
        // The row order here fixes the positions that onClick maps to action ids. For example, row
        // 2, currency, leads to calc_act_num_currency, and row 9, text, leads to
        // calc_act_num_text.
        String[] strNumbers = new String[] {
            r.getString(R.string.calc_fmt_general),
            r.getString(R.string.calc_fmt_number),
            r.getString(R.string.calc_fmt_currency),
            r.getString(R.string.calc_fmt_accounting),
            r.getString(R.string.calc_fmt_date),
            r.getString(R.string.calc_fmt_time),
            r.getString(R.string.calc_fmt_percentage),
            r.getString(R.string.calc_fmt_fraction),
            r.getString(R.string.calc_fmt_scientific),
            r.getString(R.string.calc_fmt_text)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getLabel());
        // The builder passes the tapped row's position to this class's onClick as the which
        // argument.
        builder.setItems(strNumbers, this);

        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        int actionId;
        switch (which) {
            case 0:
                actionId = R.id.calc_act_num_general;
                break;
            case 1:
                actionId = R.id.calc_act_num_number;
                break;
            case 2:
                actionId = R.id.calc_act_num_currency;
                break;
            case 3:
                actionId = R.id.calc_act_num_accounting;
                break;
            case 4:
                actionId = R.id.calc_act_num_date;
                break;
            case 5:
                actionId = R.id.calc_act_num_time;
                break;
            case 6:
                actionId = R.id.calc_act_num_percentage;
                break;
            case 7:
                actionId = R.id.calc_act_num_fraction;
                break;
            case 8:
                actionId = R.id.calc_act_num_scientific;
                break;
            case 9:
                actionId = R.id.calc_act_num_text;
                break;
            default:
                // Any position outside 0 to 9 returns without running an action.
                return;
        }

        getActivity().executeAction(actionId, null);
    }

}
