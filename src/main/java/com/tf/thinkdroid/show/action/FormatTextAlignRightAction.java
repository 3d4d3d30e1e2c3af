/*
 * Applies one text alignment at once: showContent shows no dialog and passes the fixed code 4 to
 * the inherited onDecision.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.thinkdroid.show.ShowEditorActivity;

public class FormatTextAlignRightAction extends FormatTextAlignAction {
    public FormatTextAlignRightAction(ShowEditorActivity context, int id) {
        super(context, id);
    }
    @Override
    protected void showContent(Context vc, Integer data) {
        onDecision(4);
    }
}
