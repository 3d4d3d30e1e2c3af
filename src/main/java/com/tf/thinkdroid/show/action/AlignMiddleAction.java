/*
 * Anchors the text of the shapes, or of the selected table cells, handled by applyAnchor to the
 * middle (anchor 1).
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;

public final class AlignMiddleAction extends VerticalAlignAction{

    public AlignMiddleAction(ShowEditorActivity activity, int controlID) {
        // The passed controlID is ignored; the middle-align control id is always used.
        super(activity, R.id.control_show_align_middle);
    }

    @Override
    protected final void doIt(ActionParams params) {
        super.applyAnchor(/*STTextAnchoringType.ctr*/ 1); // 중앙
    }

}
