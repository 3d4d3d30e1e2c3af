/*
 * Applies a font (run property) change to the current selection while the editor is in edit mode,
 * then refreshes the action bar. Callers first store a RunProperties in the action extras with
 * setExtraRunProperties. doIt reads it back under the same key and passes it, with the document,
 * to the model utility that makes the change.
 */
package com.tf.thinkdroid.write.editor.action;

import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.properties.RunProperties;
import com.tf.write.model.util.AndroidModelActionUtils;

/**
 * A class that prescribes the common behaviour of font-attribute related actions.
 */
public class AbstractFont extends WriteEditModeAction {
    
    /**
     * Extra keys
     */
    private static final String EXTRA_RPR = "write.action.font.rpr";
    
    public AbstractFont(WriteEditorActivity activity, int actionID) {
        super(activity, actionID);
    }
    
    /**
     * Does nothing unless the editor is in edit mode and the extras carry run properties. In those
     * cases the action bar is not refreshed either.
     */
    @Override
    protected void doIt(final Extras extras) {
        if (getActivity().isEditMode()) {
            final RunProperties rPr = getExtraRunProperties(extras);
            if (rPr != null) {
                final AndroidDocument doc = getActivity().getDocument();
                AndroidModelActionUtils.AbstractFontDoIt(doc, rPr);
                getActivity().getRootView().updateActionbar();
            }
        }
    }
    
    /**
     * Get the extra run properties
     */
    public static RunProperties getExtraRunProperties(Extras extras) {
        // Null extras give null, so doIt skips the change. A value under this key that is not a
        // RunProperties fails the cast with a ClassCastException.
        return extras != null ? (RunProperties) extras.get(EXTRA_RPR) : null;
    }
    
    /**
     * Set the the extra run properties
     */
    public static void setExtraRunProperties(Extras extras, RunProperties value) {
        // Unlike the getter, this needs non-null extras.
        extras.put(EXTRA_RPR, value);
    }
}
