/*
 * Applies one text alignment at once: showContent shows no dialog and passes the fixed code 2
 * straight to the inherited onDecision.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.thinkdroid.show.ShowEditorActivity;

public class FormatTextAlignCenterAction extends FormatTextAlignAction {
    public FormatTextAlignCenterAction(ShowEditorActivity context, int id) {
        super(context, id);
    }
    @Override
    protected void showContent(Context vc, Integer data) {
        onDecision(2);
    }
}
