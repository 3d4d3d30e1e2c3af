package com.tf.thinkdroid.calcchart.gridcontrol;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.tf.thinkdroid.calcchart.R;

/**
 * The input line of the chart data grid: it shows the selected cell's text, and Enter (or the
 * keyboard's done key) commits the typed text to the cell.
 */
public class GridControlEditText extends EditText implements TextView.OnEditorActionListener {

    private final GridControlActivity activity;

    public GridControlEditText(GridControlActivity activity) {
        super(activity);
        this.activity = activity;
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setOnEditorActionListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            activity.getAction(R.id.action_commit_input).action(null);
            return true;
        }
        return false;
    }

}
