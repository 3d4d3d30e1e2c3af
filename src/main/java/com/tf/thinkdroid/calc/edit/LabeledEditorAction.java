/*
 * Gives an editor control panel a display label: a string resource ID is stored at construction
 * and resolved through the editor activity each time getLabel is called, and toString returns that
 * label, so wherever the action is turned into text it shows this label.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.common.app.TFActivity;

public abstract class LabeledEditorAction extends EditorControlPanel {

    public LabeledEditorAction(TFActivity activity, int action, int title_resId) {
        super(activity, action);
        this.titleResId = title_resId;
    }

    public LabeledEditorAction(TFActivity activity, int action, int title_resId, ActionController[] control) {
        super(activity, action, control);
        this.titleResId = title_resId;
    }
    
    private int titleResId;

    public final String getLabel() {
        return getEditor().getString(titleResId);
    }
    
    @Override
    public String toString(){
        return getLabel();
    }
}
