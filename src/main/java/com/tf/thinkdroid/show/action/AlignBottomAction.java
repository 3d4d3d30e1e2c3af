/*
 * Anchors the text of the shapes, or of the selected table cells, handled by applyAnchor to the
 * bottom (anchor 2).
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;

public final class AlignBottomAction extends VerticalAlignAction{

    public AlignBottomAction(ShowEditorActivity activity, int controlID) {
        // The passed controlID is ignored; the bottom-align control id is always used.
        super(activity, R.id.control_show_align_bottom);
    }


    @Override
    protected final void doIt(ActionParams params) {
        super.applyAnchor(/*STTextAnchoringType.b*/ 2); // 아래
    }

}
