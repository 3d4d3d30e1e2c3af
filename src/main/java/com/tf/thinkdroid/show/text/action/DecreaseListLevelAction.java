/*
 * Lowers by one the list level of each paragraph the current selection touches whose level is 9 or
 * lower, as one undoable step. doIt opens a compound edit and registers a ShowTextCompoundEdit for
 * the document's shape, initialized before any change. It then walks the paragraphs, re-applying
 * the text style for the new level and shifting the left margin. endCompound and refreshAction run
 * last.
 */
package com.tf.thinkdroid.show.text.action;

import com.tf.drawing.IShape;
import com.tf.show.doc.text.AbstractDocument;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextStyle;
import com.tf.show.util.ShowTextUtil;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.text.EditorRootView;
import com.tf.thinkdroid.show.text.TextSelection;
import com.tf.thinkdroid.show.undo.ShowTextCompoundEdit;

import java.util.ArrayList;

public final class DecreaseListLevelAction extends TextEditAction {
    public DecreaseListLevelAction(ShowEditorActivity activity, int resId) {
        super(activity, R.id.KEY_ACTION_DECREASE_LIST_LEVEL);
    }
    
    @Override
    protected final void doIt(ActionParams s) {
        EditorRootView root = getRootView();
        TextSelection textSelection = root.getSelection().getCurrentRange();
        getActivity().getUndoManager2().beginCompound();

        {
            DefaultStyledDocument viewDoc = root.getDocument();

            IShape shape = viewDoc.shape;
            ArrayList<IShape> list = new ArrayList<IShape>();
            list.add(shape);
            ShowTextCompoundEdit edit = new ShowTextCompoundEdit(getActivity().getSlideController(), list);
            edit.initialize();
            getActivity().getUndoManager2().addEdit(edit);

            int start = textSelection.getStart();
            AbstractDocument.BranchElement p;
            // The do-while runs at least once, so a bare caret still changes its own paragraph.
            // Each pass moves start to the paragraph's end offset until that reaches the selection
            // end.
            do {
                p = viewDoc.getParagraphElement(start);
                int level = p.getLevel();
                // continue in a do-while jumps to the loop condition, so start still advances past
                // a skipped paragraph.
                if (level > 9)
                    continue;

                shape = viewDoc.shape;

                // Level 0 stays 0, and its style is still re-applied because the next test always
                // holds.
                if (level > 0)
                    level--;

                if (level >= 0) {
                    int prevLeftMargin = TextAttributes.getLeftMargin(p);
                    AbstractDocument.BranchElement paElem = viewDoc.getParagraphElement(start);
                    paElem.setLevel(level);
                    TextStyle autoStyle = ShowTextUtil.insertDocument(
                            getActivity().getSlideController().getDocument().properties.textStyles,
                            shape, viewDoc, start, level);
                    // The current style is read before setStyle replaces it, so the margin shift
                    // compares the new level's style with the old one. Example: previous margin
                    // 720, new style 360 and old style 1080 give 720 + (360 − 1080) = 0.
                    TextStyle current = viewDoc.getStyle(start);
                    SimpleAttributeSet attr = null;
                    if (autoStyle != null && (p.hasAttribute(78) || p.hasAttribute(75))) {
                        int marginShifting = TextAttributes.getLeftMargin(autoStyle)
                                - TextAttributes.getLeftMargin(current);
                        attr = AttributeSetCache.obtain();
                        TextAttributes.setLeftMargin(attr, prevLeftMargin + marginShifting);
                    }
                    if (attr != null) {
                        viewDoc.setParagraphAttributes(start, 1, attr, false);
                        AttributeSetCache.release(attr);
                    }
                    if (autoStyle != null) {
                        viewDoc.setStyle(start, autoStyle);
                    }
                }
            } while ((start = p.getEndOffset()) < textSelection.getEnd());
        }

        getActivity().getUndoManager2().endCompound();
        refreshAction();
    }

}
