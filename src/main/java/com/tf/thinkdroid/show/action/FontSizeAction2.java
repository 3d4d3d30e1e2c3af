/*
 * Sets a fixed font size on the selected text from a string chosen in the view. toNewValue parses
 * the string to an Integer, and applyValue stores it as a float size, plus a size level, in a
 * pooled attribute set, then applies it through TextActionHelper. When an UndoManager2 is present,
 * a compound edit and begin/end wrap the change. The new size and the FONT_SIZE type are written
 * to the params only when the apply succeeds.
 */
package com.tf.thinkdroid.show.action;

import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.text.action.TextActionHelper;
import com.tf.thinkdroid.show.undo.ShowTextCompoundEdit;
import com.tf.thinkdroid.show.undo.UndoManager2;

import java.util.List;

public final class FontSizeAction2 extends ShowTextAction {

    public FontSizeAction2(final ShowEditorActivity activity, final int parent) {
        super(activity, 2131493109);
    }

    @Override
    protected final Object toNewValue(final Object value) {
        final String selItem = (String) value;
        return parseFontSize(selItem);
    }

    /**
     * Parses whole numbers only: "12" gives 12. Inputs such as "12.5", an empty string or null
     * give null, which applyValue treats as nothing to apply.
     */
    private static Integer parseFontSize(final String value) {
        if (value != null) {
            try {
                return Integer.parseInt(value);
            }
            catch (NumberFormatException nfe) {
                // ignore
            }
        }
        return null;
    }

    @Override
    protected final boolean applyValue(final List selection, final Object value, final ActionParams params) {
        final Integer size = (Integer) value;
        // A null size left by a failed parse ends here with false, before any undo bracket opens.
        if (selection == null || selection.isEmpty() || size == null) {
            return false;
        }
        
        final ShowActivity activity = getShowActivity();
        UndoManager2 undoMan = null;
        if (activity instanceof ShowEditorActivity) {
            undoMan = ((ShowEditorActivity) activity).getUndoManager2();
        }
        if (undoMan != null) {
            undoMan.begin();
            ShowTextCompoundEdit edit = new ShowTextCompoundEdit(activity.getSlideController(), selection);
            edit.prepare();
            undoMan.addEdit(edit);
        }
        
        final SimpleAttributeSet attrs = AttributeSetCache.acquire();
        
        // The integer size becomes a float point size, so 14 is stored as 14.0f.
        TextAttributes.setFontSize(attrs, (float) size.intValue());
        
        TextAttributes.setFontSizeLevel(attrs, 1000);
        
        // The same attribute set carries both the size and the level, so they are applied together
        // in one call.
        boolean ret = TextActionHelper.applyAttributes(activity, selection, attrs, false);

        AttributeSetCache.release(attrs);
        if (undoMan != null) {
            undoMan.end();
        }
        // Both extras depend on success, so a failed apply leaves the params as they were.
        if (ret) {
            setExtraNewValue(params, String.valueOf(size));
            setExtraActionType(params, ShowAction.ShowActionType.FONT_SIZE.toString());
        }
        return ret;
    }
    
    
}
