package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.cvcalc.doc.DocumentFlags;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ActionController;

/**
 * Base for controls whose enabled state follows document flags.
 */
public abstract class EditorCtrlBase extends ActionController {

    public EditorCtrlBase(CalcViewerActivity a) {
        super(a);
    }

    // re-evaluates the enabled state whenever the document flags change
    public void onChange(DocumentFlags flag) {
        this.refresh();
    }
}
