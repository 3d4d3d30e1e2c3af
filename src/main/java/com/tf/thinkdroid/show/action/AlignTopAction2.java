/*
 * Anchors the text of the shapes, or of the selected table cells, handled by applyAnchor to the
 * top (anchor 0).
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;

public final class AlignTopAction2 extends VerticalAlignAction{

    public AlignTopAction2(ShowEditorActivity activity, int controlID) {
        // The passed controlID is ignored; the top-align control id is always used.
        super(activity, R.id.control_show_align_top);
    }

    @Override
    protected final void doIt(ActionParams params) {
        super.applyAnchor(/*STTextAnchoringType.t*/ 0); // 위
    }

}
