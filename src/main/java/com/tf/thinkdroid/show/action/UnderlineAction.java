/*
 * Toggles underline on the text of selected shapes and reports whether the selection is
 * underlined. applyValue brackets the change in an undo group when the activity is an editor and
 * records a compound edit prepared before the change. It then writes an underline type into a
 * cached attribute set and applies that set to the selection. getSelectionValue reads the editor's
 * selection or pending input attributes while editing, or compares the paragraph at offset 0 of
 * each plain shape otherwise. With several shapes selected while editing, only the state manager's
 * secondary shape is consulted, and toNewValue inverts the reported state to give the next value.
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
import com.tf.thinkdroid.show.StateManager;
import com.tf.thinkdroid.show.text.EditorRootView;
import com.tf.thinkdroid.show.text.TextSelection;
import com.tf.thinkdroid.show.text.action.TextActionHelper;
import com.tf.thinkdroid.show.undo.ShowTextCompoundEdit;
import com.tf.thinkdroid.show.undo.UndoManager2;

import java.util.List;

/**
 * Toggles underline on selected text.
 */
public final class UnderlineAction extends ShowTextAction {

    public UnderlineAction(final ShowEditorActivity activity, final int parent) {
        // The parent argument is ignored; only the fixed id goes to the superclass.
        super(activity, 2131493117);
    }
    
    @Override
    protected final Object toViewValue(final Object value) {
        // Returns the value unchanged; a non-Boolean throws ClassCastException at the cast.
        return (Boolean) value;
    }

    @Override
    protected final boolean applyValue(final List selection, final Object value, final ActionParams params) {
        final Boolean val = (Boolean) value;
        
        // These cases return false before any undo group begins, so begin and end stay paired.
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
                undoMan.begin();
                // The compound edit is prepared before the underline changes, which lets undo
                // restore the earlier text.
                ShowTextCompoundEdit edit = new ShowTextCompoundEdit(getShowActivity().getSlideController(), selection);
                edit.prepare();
                undoMan.addEdit(edit);
            }
            final SimpleAttributeSet set = AttributeSetCache.acquire();
	        // Turning underline on writes type 2; off writes 0. Reading treats any non-zero type
	        // as underlined.
	        if (val.booleanValue()) {
	        	TextAttributes.setUnderlineType(set, 2);
	        } else {
	        	TextAttributes.setUnderlineType(set, 0);
	        }
	        
	        // All selected shapes receive the same set in one call, and its boolean result is
	        // returned.
	        ret = TextActionHelper.applyAttributes(getShowActivity(), selection, set, false);
	        setExtraActionType(params, ShowAction.ShowActionType.FONT_STYLE.toString());
	        // Release happens after the action type is recorded and before the undo group closes.
	        AttributeSetCache.release(set);
	        if (undoMan != null) {
	            undoMan.end();
	        }
            return ret;
        }
    }

    @Override
    protected final Object getSelectionValue(final List selection) {
        if (selection == null || selection.isEmpty()) {
            // No selection yields null rather than false.
            return null;
        }
        else {
            Boolean ret = null;

            for (int i=0; i<selection.size(); i++) {
                final IShape shape = (IShape) selection.get(i);
                // Non-plain shapes are skipped, so ret remains null if none qualify.
                if (ShapeUtil.containsPlainShape(shape)) {
                    if (getShowActivity().getStateManager().isEditing()) {
                        final EditorRootView root = (EditorRootView) getShowActivity().getStateManager().getSelectableRootView();
                        final TextSelection sel = root.getTextEditor().getSelection();
                        // With one shape selected, the shape itself is read.
                        IShape tmpShape =shape;
                        
                        // When editing with several shapes selected, only the secondary shape is
                        // read, and the loop ends after it.
                        if (selection.size() > 1) {
                            final StateManager stateManager = getShowActivity().getStateManager();
                            // With more than one shape selected, the secondary shape from the
                            // state manager replaces the loop's shape, whichever shape the loop
                            // reached first.
                            tmpShape = stateManager.getSecondaryShape();
                            // After the loop's increment, i becomes size plus one, which still
                            // fails the condition, so no later shape is visited.
                            i = selection.size(); // stop looping
                        }

                        
                        if (sel.hasSelection()) {
                            AttributeMap paraAttrs = ShapeTextUtils.getParagraph(tmpShape, sel.getStart(), false);
                            // Any non-zero type reads as underlined, so types other than 2 also
                            // report true.
                            ret = TextAttributes.getUnderlineType(paraAttrs)!=0;
                        }
                        else {
                        	// With only a caret, the pending input attributes decide; attribute
                        	// key 28 is read as an Integer underline type, and an undefined key
                        	// counts as not underlined.
                        	AttributeMap inputAttrs = root.getInputAttributes();
                        	// A defined value that is not an Integer would fail the cast with
                        	// ClassCastException.
                        	ret = (inputAttrs.isDefined(28))
                        		? ((Integer)inputAttrs.getAttribute(28)).intValue()!=0
                        		: false;
                        }
                    }
                    else {
                        // Outside editing, only the paragraph at offset 0 counts, and a null map
                        // leaves ret unchanged for that shape.
                        AttributeMap paraAttrs = ShapeTextUtils.getParagraph(shape, 0, false);
                        if(paraAttrs != null) {
                            final boolean val = TextAttributes.getUnderlineType(paraAttrs) != 0;
                            // The first shape sets the baseline, and a later shape that differs
                            // ends the scan with false.
                            if (ret == null) {
                            	ret = val;
                            } else if (!ret.equals(val)) {
                                // For example, types 2, 2, 0 give true, true, false, so the third
                                // shape returns false; types 2 and 3 both read true and give true.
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
       // For example, true gives FALSE and false gives TRUE; a null value throws
       // NullPointerException when unboxed.
       return (val)? Boolean.FALSE: Boolean.TRUE;
    }
}
