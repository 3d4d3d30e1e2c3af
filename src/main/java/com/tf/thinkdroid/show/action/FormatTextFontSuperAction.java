/*
 * Toggles superscript on the selected shapes' text. getData reads the current superscript state,
 * dataToSelection keeps it, and selectionToData flips it, so commit is given the state to switch
 * to. commit asks the delegator to build an attribute set from the first target and hands it, with
 * all targets, to ShowTextEditUtils.setTextAttributes. Instead of showing a popup, showContent
 * passes the current state directly to onDecision.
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

/**
 * Superscript action for format text.
 * 
 */
public class FormatTextFontSuperAction extends FormatShapeAction<Boolean, Boolean> {

    /** @see FormatShapeAction#FormatShapeAction(ShowEditorActivity, int) */
    public FormatTextFontSuperAction(final ShowEditorActivity activity, final int actionId) {
        super(activity, actionId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Boolean getData(final List<IShape> shapes) {
        // Null means mixed or unknown. It is also returned when no shape holds text or, outside
        // text edit mode, when none yields a first attribute set.
        Boolean mixedData = null;
        
        if (shapes != null && !shapes.isEmpty()) {
            for (IShape shape : shapes) {
                if (ShapeTypeUtils.canHaveText(shape)) {
                    ShowModeHandler modeHandler = ((ShowEditorActivity) getActivity()).getModeHandler();
                    AttributeSet attr = null;

                    // While editing text, every text-capable shape replaces the result, leaving
                    // the value of the last one in the list.
                    if (modeHandler.isTextEditMode()) {
                        EditorRootView rootView = modeHandler.getRootView();
                        Range range = rootView.getSelection().current();
                        
                        // A range selection is judged by the attributes at its start offset; a
                        // bare caret is judged by the root view's input context.
                        if (range.isSelection()) {
                            attr = ShowTextUtils.getFirstAttributeSet(shape, range.getStartOffset(), false);

                            mixedData = ShowStyleConstants.isSuperscript(attr);
                        } else {
                            mixedData = InputContextResolver.isSuperscript(rootView);
                        }
                    } else {
                        attr = ShowTextUtils.getFirstAttributeSet(shape, false);
    
                        // A shape whose first attribute set is null does not affect the result.
                        if (attr != null) {
                            boolean isSuperscript = ShowStyleConstants.isSuperscript(attr);
    
                            if (mixedData == null) {
                                mixedData = isSuperscript;
                            } else if (!mixedData.equals(isSuperscript)) {
                                mixedData = null;
                                break;
                            }
                        }
                    }
                }
            }
        }
        
        return mixedData;
    }

    @Override
    protected Boolean dataToSelection(Boolean data) {
        return data;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Boolean selectionToData(final Boolean selection) {
        // Example: a current state of true yields false, turning superscript off, and false yields
        // true.
        return selection ? Boolean.valueOf(false) : Boolean.valueOf(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean commit(final List<IShape> targets, final Boolean data, final TFAction.Extras extras) {
        boolean isSuccess = false;

        // commit returns false with no change when targets are null or empty or data is null.
        if (targets != null && !targets.isEmpty() && data != null) {

            // get the return value
            if (targets != null && !targets.isEmpty()) {
                final SimpleAttributeSet superAttr = new SimpleAttributeSet();
                final ShowEditorActivity activity = (ShowEditorActivity) getActivity();
                activity.getActionDelegator().formatTextFontSuper(targets.get(0), data, superAttr);
                isSuccess = ShowTextEditUtils.setTextAttributes(activity, targets, superAttr, false);
            }
            // FONT_STYLE is set as the action type after the guard, independent of isSuccess.
            setExtraActionType(extras, ShowAction.ShowActionType.FONT_STYLE.toString());
        }

        return isSuccess;
    }
    
    @Override
    protected void showContent(final Context context, final Boolean data) {
        // Apply the toggled value directly instead of showing a popup
        onDecision(data);
    }
}
