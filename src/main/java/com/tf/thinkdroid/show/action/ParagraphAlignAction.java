/*
 * Sets paragraph alignment on the selected shapes through a single-choice dialog. createSelection
 * turns a stored alignment flag into a dialog index, and prepareItems turns the checked index back
 * into a flag. applyItems writes that flag into an attribute set and applies it under one undo
 * edit. getDefaultSelection supplies the alignment shared by the shapes' first paragraphs, or null
 * when they differ.
 */
package com.tf.thinkdroid.show.action;

import android.app.AlertDialog;
import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.drawing.util.ShapeUtil;
import com.tf.show.doc.text.AttributeMap;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.widget.ThemedAlertDialog;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.text.action.TextActionHelper;
import com.tf.thinkdroid.show.undo.ShowTextCompoundEdit;
import com.tf.thinkdroid.show.undo.UndoManager2;

import java.util.Iterator;
import java.util.List;

/**
 * Paragraph alignment of the selected shapes. The dialog entries 0 to 3
 * stand for the alignment flags 1, 2, 4 and 8.
 */
public class ParagraphAlignAction extends ShapeListAction {
			
	/**
	 * Unlike the fixed-id actions, the passed type is used as the action id.
	 */
	public ParagraphAlignAction(final ShowEditorActivity activity, final int type) {
		super(activity, type);
	}

	@Override
	protected boolean applyItems(final List items, final Object selection, final ActionParams params) {
		boolean result = false;
		Integer align = (Integer) selection;
		if (items == null || items.isEmpty() || align == null) return result;
		
		// The compound edit captures the text before the alignment changes, and endEdit closes the
		// undo step after the attribute set is recycled.
		UndoManager2 manager2 = getShowActivity() instanceof ShowEditorActivity ? ((ShowEditorActivity) getShowActivity()).getUndoManager2() : null;
        if (manager2 != null) {
            manager2.beginEdit();
            ShowTextCompoundEdit edit = 
            	new ShowTextCompoundEdit(getShowActivity().getSlideController(), items);
            edit.captureState();
            manager2.addEdit(edit);
        }
        
		SimpleAttributeSet attrs = AttributeSetCache.obtain();
    	TextAttributes.setAlignment(attrs, align.intValue());
		result = TextActionHelper.applyAttributes(getShowActivity(), items, attrs, true);
		AttributeSetCache.recycle(attrs);
        if (manager2 != null) {
            manager2.endEdit();
        }		
		return result;
	}

	@Override
	protected Object createSelection(final Object newValue) {
		Integer align = (Integer) newValue;
		if (align != null) {
			int value = align.intValue();
			// Bits are tested in the order 2, 4, 8, so a value with several bits set maps to the
			// first match: 6 becomes 1. A value with none of them, such as 1 or 0, becomes 0.
			if ((value & 2) != 0) {
				align = 1;
			} else if ((value & 4) != 0) {
				align = 2;
			} else if ((value & 8) != 0) {
				align = 3;
			} else {
				align = 0;
			}
		}
		return align;
	}

	@Override
	protected Object getDialogSelection(final AlertDialog dialog) {
		// Returns the checked row index, which prepareItems then turns into a flag.
		return ((ThemedAlertDialog) dialog).checkedItem;
	}

	@Override
	protected AlertDialog newDialog(final Context context, final Object selection) {
		return ThemedAlertDialog.create(context, 1, (Integer) selection);
	}

	@Override
	protected Object prepareItems(final Object selection) {
		// Index 0, null, or any index outside 1 to 3 falls back to flag 1.
		int align = 1;
		Integer index = (Integer) selection;
		if (index != null) {
			switch (index) {
			case 1:
				align = 2;
				break;

			case 2:
				align = 4;
				break;

			case 3:
				align = 8;
				break;

			default:
				break;
			}
		}
		return align;
	}

	@Override
	protected int getTitleResId() {
		return 2131165369;
	}

	@Override
	protected Object getDefaultSelection(final List items) {
		if (items == null || items.isEmpty()) {
			return null;
		}
		Integer prevValue = null;
		Iterator iter = items.iterator();
		while (iter.hasNext()) { // iteration per Shape
			IShape shape = (IShape)iter.next();
			// Shapes without plain text are skipped, as are shapes whose first paragraph has no
			// attributes; if none remain, null is returned.
			if(!ShapeUtil.containsPlainShape(shape)) continue;
		
			AttributeMap paraAttrs = ShapeTextUtils.getParagraph(shape, 0, true);
			if (paraAttrs != null) {			
				int newValue = TextAttributes.getAlignment(paraAttrs);
				if (prevValue == null) {
					prevValue = newValue;
				} else if (!prevValue.equals(newValue)) {
					return null;
				}
			}
		}
		return prevValue;
	}

}
