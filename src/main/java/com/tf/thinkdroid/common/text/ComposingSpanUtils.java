package com.tf.thinkdroid.common.text;

import android.text.Editable;
import android.view.inputmethod.BaseInputConnection;

/**
 * The input connection of a TFTextView: the input method edits the view's Editable, and the
 * composing span helpers of BaseInputConnection are reached through this class.
 */
public class ComposingSpanUtils extends BaseInputConnection {

    private final TFTextView view;

    public ComposingSpanUtils(TFTextView view) {
        super(view, true);
        this.view = view;
    }

    @Override
    public Editable getEditable() {
        return view.getEditable();
    }

    @Override
    public boolean beginBatchEdit() {
        view.beginBatchEdit();
        return true;
    }

    @Override
    public boolean endBatchEdit() {
        view.endBatchEdit();
        return true;
    }
}
