/*
 * Sets the text fill colour of the selected shapes. When the activity provides an UndoManager2,
 * the work runs between begin and end. The colour is wrapped in a new FillFormat, stored as the
 * text fill in a pooled attribute set and applied through TextActionHelper. The colour resolved
 * for the first shape is then reported in the params.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.text.action.TextActionHelper;
import com.tf.thinkdroid.show.undo.UndoManager2;

import java.util.List;

public final class FillColorAction2 extends ColorAction {
    public FillColorAction2(final ShowEditorActivity activity, final int parent) {
        super(activity, 2131493112);
    }

    @Override
    protected final int getColorType() {
        return 1;
    }

    @Override
    protected final boolean applyColor(final List selection, final MSOColor color, final float alpha, final ActionParams params) {
        UndoManager2 undoMan = null;
        if (getShowActivity() instanceof ShowEditorActivity) {
            undoMan = ((ShowEditorActivity) getShowActivity()).getUndoManager2();
        }
        if (undoMan != null) {
            undoMan.begin();
        }
        // The pooled set is released right after applyAttributes, before the params and undo steps
        // run.
        final SimpleAttributeSet set = AttributeSetCache.acquire();
        final FillFormat fFmt = new FillFormat();
        fFmt.setColor(color);
        TextAttributes.setTextFillFormat(set, fFmt);
        final boolean ret = TextActionHelper.applyAttributes(getShowActivity(), selection, set, false);
        AttributeSetCache.release(set);
        
        // MSOColor is resolved against a shape to get a concrete java.awt.Color, so the first
        // selected shape is used. Its packed RGB int becomes the extra new value. An empty
        // selection skips this step.
        if (!selection.isEmpty()) {
            final IShape shape = (IShape) selection.get(0);
            final java.awt.Color aColor = color.resolve(shape);
            setExtraNewValue(params, aColor.getRGB());
        }
        
        if (undoMan != null) {
            undoMan.end();
        }
        return ret;
    }
}
