/*
 * Applies a font name to the selected text by turning it into an index in the document's font
 * table. That index is stored in a pooled attribute set and applied through TextActionHelper. The
 * Latin slot is set every time, and the Asian and complex-script slots are also set when
 * FontNameUtil classifies the name that way. A null name records a null new value and returns
 * false.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.FontNameUtil;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.text.action.TextActionHelper;
import com.tf.thinkdroid.show.undo.ShowTextCompoundEdit;
import com.tf.thinkdroid.show.undo.UndoManager2;

import java.util.List;

public final class FontNameAction extends ShowTextAction {

    public FontNameAction(final ShowEditorActivity activity, final int parent) {
        super(activity, 2131493108);
    }

    @Override
    protected final boolean applyValue(final List selection, final Object value, final ActionParams params) {
        final String val = (String) value;
        
        // An empty or null selection returns false without touching the params; only a null name
        // writes a null extra.
        if (selection == null || selection.isEmpty()) {
            return false;
        }
        else if (val != null) {
        	ShowActivity activity = getShowActivity();
        	SimpleAttributeSet set = AttributeSetCache.acquire();
        	// The font table belongs to the ShowDoc, which is reached through the slide
        	// controller's document view model.
        	ShowDoc doc = activity.getSlideController().getDocumentView().model.showDoc;
        	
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
            
    		// findFontIndex gives -1 for a name not yet in the table. addFont then registers it
    		// and returns the new index, so the attribute refers to an existing entry. For
    		// example, an unlisted name is added and its new index is used.
    		int iFont = doc.findFontIndex(val);
    		if (iFont == -1) {
    			iFont = doc.addFont(val);
    		}
    		
            // The checks are independent. A name that counts as both Asian and complex-script sets
            // all three slots to the same index.
            if (FontNameUtil.isAsiaFont(val)) {
                TextAttributes.setFontIndexAsia(set, iFont);
            }
            if (FontNameUtil.isCsFont(val)) {
                TextAttributes.setFontIndexCs(set, iFont);
            }
            TextAttributes.setFontIndexLatin(set, iFont);
    		
            if (undoMan != null) {
                undoMan.end();
            }
            boolean ret = TextActionHelper.applyAttributes(getShowActivity(), selection, set, false);
            // The name is recorded as the new value whatever applyAttributes returned.
            setExtraNewValue(params, val);
            
            AttributeSetCache.release(set);
            return ret;
        }
        else {
            setExtraNewValue(params, null);
            return false;
        }
    }
    

    @Override
    protected final Object toNewValue(Object value) {
        return (String) value;
    }
    
    @Override
    protected final void updateView(Context context, Object value) {
        String fontName = (String)value;
        setViewValue(fontName);
    }
}
