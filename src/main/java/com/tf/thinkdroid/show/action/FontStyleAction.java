/*
 * Sets or clears bold on the selected text shapes. getDefaultSelection reads the current bold
 * state and createSelection inverts a state value. showDialog passes the selection straight to
 * finishWithSelection, and applyItems writes it through TextActionHelper inside one undo edit.
 * While editing, the state comes from the caret in the open text view; otherwise it comes from the
 * first paragraph of each plain shape.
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
import com.tf.thinkdroid.show.NoteEditState;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.text.EditorRootView;
import com.tf.thinkdroid.show.text.ShowTextUtils;
import com.tf.thinkdroid.show.text.TextSelection;
import com.tf.thinkdroid.show.text.action.TextActionHelper;
import com.tf.thinkdroid.show.undo.UndoManager2;
import com.tf.thinkdroid.show.undo.ShowTextCompoundEdit;

import java.util.List;

public final class FontStyleAction extends ShapeListAction {

	public FontStyleAction(final ShowEditorActivity activity, final int type) {
		super(activity, R.id.action_font_style_bold);
	}

	@Override
	protected boolean applyItems(final List items, final Object selection, final ActionParams params) {
		Boolean isBold = (Boolean) selection;
		boolean result = false;
		// Nothing is applied, and no undo edit is opened, without items and a bold value.
		if (items == null || items.isEmpty() || isBold == null) return result;
		
		ShowActivity activity = getShowActivity();
		// An undo edit is recorded only when the host is a ShowEditorActivity; otherwise the bold
		// change is applied without one.
		UndoManager2 manager2 = activity instanceof ShowEditorActivity ? ((ShowEditorActivity) activity).getUndoManager2() : null;
        if (manager2 != null) {
            manager2.beginEdit();
            // The compound edit captures the items' state before any attribute changes, so undo
            // can restore it.
            ShowTextCompoundEdit edit = new ShowTextCompoundEdit(getShowActivity().getSlideController(), items);
			edit.captureState();
			manager2.addEdit(edit);
		}
        
		// The borrowed attribute set carries only the bold flag and goes back to the cache right
		// after applyAttributes.
		SimpleAttributeSet attrs = AttributeSetCache.obtain();
    	TextAttributes.setBold(attrs, isBold.booleanValue());
		result = TextActionHelper.applyAttributes(getShowActivity(), items, attrs, false);
		AttributeSetCache.recycle(attrs);

        // The action type is stored whether or not applyAttributes reported a change.
        setExtraActionType(params, ShowActionType.FONT_STYLE.toString());
        if (manager2 != null) {
            manager2.endEdit();
        }
		return result;
	}

	@Override
	protected Object createSelection(final Object newValue) {
		// The selection is the opposite of the current bold state, so each press toggles bold.
		Boolean bold = (Boolean) newValue;
		return Boolean.valueOf(!bold.booleanValue());
	}

	@Override
	protected void showDialog(final Context context, final Object selection) {
		Boolean bold = (Boolean) selection;
		finishWithSelection(bold);
	}

	@Override
	protected Object prepareItems(final Object selection) {
		Boolean bold = (Boolean) selection;
		return bold;
	}

	@Override
	protected Object getDefaultSelection(final List items) {
		// Without items there is no state, and null makes applyItems apply nothing.
		if (items == null || items.isEmpty()) {
			return null;
		}
		Boolean prevValue = null;
		for (int i = 0; i < items.size(); i++) { // iteration per Shape
			IShape shape = (IShape)items.get(i);
			// Shapes without plain content are skipped; if none qualify, the result stays null.
			if(!ShapeUtil.containsPlainShape(shape)) continue;
                    
            NoteEditState noteState = (NoteEditState) getShowActivity().getStateManager();
            // While editing, the state comes from the caret. A collapsed caret reads its
            // paragraph; a range uses the text view's bold check. With several shapes, only the
            // secondary shape is read and the loop ends.
            if(noteState.isEditing()) {
            	EditorRootView editableRootView = (EditorRootView) noteState.getSelectableRootView();
            	TextSelection	caret = editableRootView.getTextBox().getSelection();
            	if(items.size() > 1) {
            		shape = noteState.getSecondaryShape();
            		i = items.size(); //breaks the for loop
            	}
            	if (caret.isCollapsed()) {
            		AttributeMap paraAttrs = ShapeTextUtils.getParagraph(shape, caret.getStart(), false);            					
            		prevValue = TextAttributes.getBold(paraAttrs);
            	} else {
            		prevValue = ShowTextUtils.isBold(editableRootView);
                }
            } else {
	    		// Outside editing, only the paragraph at offset 0 of each shape counts, and shapes
	    		// with no paragraph there are skipped.
	    		AttributeMap paraAttrs = ShapeTextUtils.getParagraph(shape, 0, false);
        		if (paraAttrs != null) {			
        			boolean newValue = TextAttributes.getBold(paraAttrs);
        			if (prevValue == null) {
        				prevValue = newValue;
        			} else if (!prevValue.equals(newValue)) {
        				// Mixed shapes report false; for example, one bold and one plain shape
        				// give false, which createSelection turns into true.
        				return false;
        			}
        		}
            }
		}
		// Shapes that agree return their shared value; for example, two bold shapes give true.
		return prevValue;
	}
}
