/*
 * Applies a chosen font name to the text of selected shapes. The popup's selection string becomes
 * the data unchanged. commit then has the action delegator fill a fresh attribute set from the
 * first target and the document, and passes that set with the whole target list to
 * ShowTextEditUtils.setTextAttributes.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.text.action.ShowTextEditUtils;

import java.util.List;

/**
 * Font name action for format text.
 * 
 */
public class FormatTextFontNameAction extends FormatShapeAction<String, String> {

    /** @see FormatShapeAction#FormatShapeAction(ShowEditorActivity, int) */
    public FormatTextFontNameAction(final ShowEditorActivity activity, final int actionId) {
        super(activity, actionId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String selectionToData(final String selection) {
        return selection;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean commit(final List<IShape> targets, final String fontName, final TFAction.Extras extras) {
        // init the return value
        boolean success = false;

        // Null or empty targets, or a null name, leave success false and the extras untouched.
        if (targets != null && !targets.isEmpty() && fontName != null) {
            final SimpleAttributeSet attr = new SimpleAttributeSet();
            final ShowEditorActivity activity = (ShowEditorActivity) getActivity();

            final ShowDoc doc = activity.getCore().getDocument().getDocument();
            activity.getActionDelegator().formatTextFontName(targets.get(0), fontName, attr, doc);
            success = ShowTextEditUtils.setTextAttributes(getActivity(), targets, attr, false);
            
            // The name is recorded in the extras whatever setTextAttributes returned.
            setExtraNewValue(extras, fontName);
        }
            
        return success;
    }
}
