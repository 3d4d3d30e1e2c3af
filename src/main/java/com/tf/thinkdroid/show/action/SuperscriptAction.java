/*
 * Toggles superscript on the text of selected shapes and reports the current state to a toolbar
 * toggle. applyValue wraps the change in an undo group when an editor activity supplies an undo
 * manager, and records a prepared compound edit before writing the script percentage.
 * getSelectionValue derives the state from the editor's selection while editing, or compares
 * paragraph 0 across plain shapes otherwise. The result feeds updateView, and toNewValue inverts
 * it to produce the next value.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.drawing.util.ShapeUtil;
import com.tf.show.doc.text.AttributeMap;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.text.EditorRootView;
import com.tf.thinkdroid.show.text.ShowTextUtils;
import com.tf.thinkdroid.show.text.TextSelection;
import com.tf.thinkdroid.show.text.action.TextActionHelper;
import com.tf.thinkdroid.show.undo.ShowTextCompoundEdit;
import com.tf.thinkdroid.show.undo.UndoManager2;

import java.util.Iterator;
import java.util.List;

/**
 * Toggles superscript on selected text through the script percentage.
 */
public final class SuperscriptAction extends ShowTextAction {

    public SuperscriptAction(final ShowEditorActivity activity, final int parent) {
        // Only the fixed id reaches the superclass; the parent argument is dropped.
        super(activity, 2131493115);
    }
    
    @Override
    protected final Object toViewValue(final Object value) {
        // The value is passed through as is; a non-Boolean argument throws ClassCastException at
        // the cast.
        return (Boolean) value;
    }

    @Override
    protected final boolean applyValue(final List selection, final Object value, final ActionParams params) {
        final Boolean val = (Boolean) value;
        
        // A null selection, an empty selection or a null value returns false without opening an
        // undo group.
        if (selection == null || selection.isEmpty() || val == null) {
            return false;
        }
        else {            
            boolean ret = false;
            UndoManager2 undoMan = null;
            if (getShowActivity() instanceof ShowEditorActivity) {
                undoMan = ((ShowEditorActivity) getShowActivity()).getUndoManager2();
            }
            if (undoMan != null) {
                // For undo/redo
                undoMan.begin();
                // prepare runs before the attributes are applied, so the edit captures the text as
                // it was before the change.
                ShowTextCompoundEdit edit = new ShowTextCompoundEdit(getShowActivity().getSlideController(), selection);
                edit.prepare();
                undoMan.addEdit(edit);
            }

	        final SimpleAttributeSet set = AttributeSetCache.acquire();
	        // Superscript is stored as a script offset of 30; 0 clears the offset.
	        TextAttributes.setScriptPercent(set, (val.booleanValue())? 30: 0);
	        // The set is applied to every shape in the selection in one call, and its boolean
	        // result becomes the return value.
	        ret = TextActionHelper.applyAttributes(getShowActivity(), selection, set, false);
	        AttributeSetCache.release(set);
            // The action type is set whether or not applying succeeded.
            setExtraActionType(params, ShowAction.ShowActionType.FONT_STYLE.toString());
            if (undoMan != null) {
                undoMan.end();
            }
            return ret;
        }
    }

    @Override
    protected final Object getSelectionValue(final List selection) {
        if (selection == null || selection.isEmpty()) {
            // A null selection or an empty one reports null instead of a Boolean.
            return null;
        }
        else {
            Boolean ret = null;

            final Iterator it = selection.iterator();
            while (it.hasNext()) {
                final IShape shape = (IShape) it.next();
                // Only plain shapes contribute; with no plain shape in the selection the method
                // returns null.
                if (ShapeUtil.containsPlainShape(shape)) {
                	// In editing mode, ret is reassigned for every plain shape from the same
                	// editor state, so the final plain shape's reading is returned.
                	if (getShowActivity().getStateManager().isEditing()) {
                		final EditorRootView root = (EditorRootView) getShowActivity().getStateManager().getSelectableRootView();
                		final TextSelection sel = root.getTextEditor().getSelection();
                		// With a text range, the paragraph at the range start decides; with only a
                		// caret, the root view's underline state is what is reported.
                		if (sel.hasSelection()) {
                			AttributeMap paraAttrs = ShapeTextUtils.getParagraph(shape, sel.getStart(), false);
                			ret = TextAttributes.getSuperscript(paraAttrs);
                		}
                		else {
                			ret = ShowTextUtils.isUnderlined(root);
                		}
                	}
                	else {
                		// Only paragraph 0 is consulted, and shapes whose map is null are ignored.
                		// For example, true, false returns false on the second shape, while false,
                		// false returns false after the loop.
                		AttributeMap paraAttrs = ShapeTextUtils.getParagraph(shape, 0, false);
                		if(paraAttrs != null) {
                			final boolean val = TextAttributes.getSuperscript(paraAttrs);
                			// The first shape sets the baseline, and a later shape that differs
                			// ends the scan with false.
                			if (ret == null) {
                				ret = val;
                			} else if (!ret.equals(val) ) { 
                				return false;
                			}
                		}
                	}
                }
            }
            return ret;
        }
    }

    @Override
    protected final void updateView(final Context context, final Object value) {
       	setViewValue((Boolean) value);
    }
    
    @Override
    protected final Object toNewValue(final Object value) {
        final Boolean val = (Boolean) value;
       // For example, a shown TRUE yields FALSE to apply next, and FALSE yields TRUE; null fails
       // on unboxing.
       return (val)? Boolean.FALSE: Boolean.TRUE;
    }
}
