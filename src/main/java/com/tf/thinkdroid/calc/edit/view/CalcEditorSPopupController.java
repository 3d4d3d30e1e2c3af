package com.tf.thinkdroid.calc.edit.view;

import android.os.Bundle;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.spopup.ISPopupManager;

/**
 * The editor's side of its popup bar: sets and reads the state of popup items by id through the
 * activity's popup manager. Nothing is done while the activity has no popup manager yet.
 */
public final class CalcEditorSPopupController {

    private final CalcEditorActivity activity;

    public CalcEditorSPopupController(CalcEditorActivity activity) {
        this.activity = activity;
    }

    private ISPopupManager manager() {
        return activity.getSPopupManager();
    }

    public void setItemState(int id, int state) {
        setItemValue(id, Integer.valueOf(state));
    }

    public void setItemArguments(int id, Bundle args) {
        setItemValue(id, args);
    }

    public void setItemListener(int id, ActionParams params) {
        setItemValue(id, params);
    }

    public void setItemValue(int id, Object value) {
        ISPopupManager m = manager();
        if (m != null) {
            m.setSelected(id, value);
        }
    }

    public void setItemChecked(int id, boolean checked) {
        ISPopupManager m = manager();
        if (m != null) {
            m.setSelected(id, checked);
        }
    }

    /** Shows or hides the popup action bar. */
    public void setSpopupShown(boolean shown) {
        ISPopupManager m = manager();
        if (m != null) {
            if (shown) {
                m.showActionbar();
            } else {
                m.hideActionbar();
            }
        }
    }

    /** Whether the item is selected and its selected value is the given mode. */
    public boolean isItemChecked(int id, int mode) {
        ISPopupManager m = manager();
        return m != null && Integer.valueOf(mode).equals(m.getSelected(id));
    }

    /** Shows the popup content of the given id. */
    public void updateForState(int contentId) {
        ISPopupManager m = manager();
        if (m != null) {
            m.showSPopupContent(contentId);
        }
    }

    public boolean isItemSelected(int id) {
        ISPopupManager m = manager();
        return m != null && Boolean.TRUE.equals(m.isSelected(id));
    }

    /**
     * Hands the number format of the active cell, as FormatHelper.refreshCellFormat works it out
     * (its category, decimal places, preset and sub-format), to the number-format menu item.
     */
    public void applyFormat(CalcEditorActivity activity, int type, int decimalPlaces, int presetId, int subId) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("decimalPlaces", decimalPlaces);
        args.putInt("presetId", presetId);
        args.putInt("subId", subId);
        setItemArguments(R.id.calc_act_num_format_menu, args);
    }

    /** Brings every item of the popup up to the state of the document. */
    public void updateItemById(int id) {
        ISPopupManager m = manager();
        if (m != null) {
            m.updateAllItemState();
        }
    }
}
