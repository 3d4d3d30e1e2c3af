/*
 * Toggles bold on the selected text shapes. getData reports the current bold state, read from the
 * editor's caret or selection while text is being edited, or else from the first attribute set of
 * each text-capable target. It returns null when those targets disagree. showContent hands that
 * state straight to onDecision without showing any view, and selectionToData inverts it. commit
 * then builds the bold attributes through the action delegator, applies them to every target and
 * tags the extras with the font style action type.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.drawing.util.ShapeTypeUtils;
import com.tf.show.doc.text.AttributeSet;
import com.tf.show.doc.text.ShowStyleConstants;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.util.ShowTextUtils;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowModeHandler;
import com.tf.thinkdroid.show.text.EditorRootView;
import com.tf.thinkdroid.show.text.InputContextResolver;
import com.tf.thinkdroid.show.text.Range;
import com.tf.thinkdroid.show.text.action.ShowTextEditUtils;

import java.util.List;

public class FormatTextFontBoldAction extends FormatShapeAction<Boolean, Boolean> {

    public FormatTextFontBoldAction(ShowEditorActivity context, int id) {
        super(context, id);
    }

    @Override
    protected Boolean getData(List<IShape> targets) {
        Boolean selected = null;
        if (targets != null && !targets.isEmpty()) {
            for(IShape object : targets) {
                if (ShapeTypeUtils.canHaveText(object)) {
                    ShowEditorActivity activity = (ShowEditorActivity) getActivity();
                    ShowModeHandler modeHandler = activity.getModeHandler();
                    // In text edit mode each target overwrites the result and skips the agreement
                    // check, so the last text target decides.
                    if (modeHandler.isTextEditMode()) {

                        // In text edit mode the state at the caret or selection start wins.
                        EditorRootView rootView = modeHandler.getRootView();
                        Range range = rootView.getSelection().current();
                        // For a range, the attributes come from this shape's text at the range
                        // start offset. For a bare caret, they come from the root view rather than
                        // from the shape.
                        if (range.isSelection()) {

                            AttributeSet firstAttrs = ShowTextUtils.getFirstAttributeSet(
                                    object, range.getStartOffset(), false);
                            selected = ShowStyleConstants.isBold(firstAttrs);
                        } else {

                            selected = InputContextResolver.isBold(rootView);
                        }
                        continue;
                    }

                    AttributeSet a = ShowTextUtils.getFirstAttributeSet(object, false);
                    // A text shape without attributes is skipped and does not count toward
                    // agreement, so it cannot turn the result into null.
                    if (a == null) {
                        continue;
                    }
                    boolean bold = ShowStyleConstants.isBold(a);

                    // Validation
                    if (selected == null) {
                        // The first readable target sets the expected value. For example, targets
                        // that are bold, bold and plain give null at the third target.
                        selected = bold;
                    } else if (!selected.equals(bold)) {
                        return null;
                    }
                }
            }
        }

        return selected;
    }

    @Override
    protected Boolean dataToSelection(Boolean data) {
        return data;
    }

    @Override
    protected Boolean selectionToData(Boolean selection) {
        // Inverts the current state so a click toggles bold. selection must be non-null.
        return selection.booleanValue() ? Boolean.valueOf(false) : Boolean.valueOf(true);
    }

    /**
     * Returns false and leaves extras untouched when there are no targets or data is null.
     * Otherwise it returns the result of setTextAttributes.
     */
    @Override
    protected boolean commit(List<IShape> targets, Boolean data, TFAction.Extras extras) {
        boolean consumed = false;
        if (targets != null && !targets.isEmpty() && data != null) {
            ShowEditorActivity activity = (ShowEditorActivity) getActivity();
            SimpleAttributeSet attrs = new SimpleAttributeSet();
            ShowActionDelegator delegator = activity.getActionDelegator();
            delegator.formatTextFontBold(targets.get(0), data, attrs);
            consumed = ShowTextEditUtils.setTextAttributes(activity, targets, attrs, false);

            setExtraActionType(extras, ShowAction.ShowActionType.FONT_STYLE.toString());
        }
        return consumed;
    }

    /**
     * The current state is handed on as the decision with no popup or dialog, because the click
     * itself is the choice.
     */
    @Override
    protected void showContent(Context vc, Boolean data) {
        onDecision(data);
    }
}
