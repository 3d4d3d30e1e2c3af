/*
 * Applies one text alignment at once: showContent shows no dialog and passes the fixed code 1 to
 * the inherited onDecision.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.thinkdroid.show.ShowEditorActivity;

public class FormatTextAlignLeftAction extends FormatTextAlignAction {
    public FormatTextAlignLeftAction(ShowEditorActivity context, int id) {
        super(context, id);
    }
    @Override
    protected void showContent(Context vc, Integer data) {
        onDecision(1);
    }
}
