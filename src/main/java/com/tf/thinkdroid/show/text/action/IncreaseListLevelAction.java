/*
 * Raises the list level of each paragraph from the selection start through the paragraph holding
 * the selection end, inside one compound undo edit. doIt first records the shape's text, then
 * walks paragraphs by end offset. For each paragraph below level 9, it sets the new level and asks
 * ShowTextUtil.insertDocument for a matching style. When the old attributes carry key 78 or 75, it
 * also shifts the left margin, and then it applies the style. The compound is closed only after
 * the walk.
 */
package com.tf.thinkdroid.show.text.action;

import com.tf.drawing.IShape;
import com.tf.show.doc.text.AttributeMap;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocElement2;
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

/**
 * Raises the list level of every paragraph that the selection touches, up to 9, as one undoable
 * step.
 */
public final class IncreaseListLevelAction extends TextEditAction {

    /**
     * The resId argument is not used; the action always registers under
     * R.id.KEY_ACTION_INCREASE_LIST_LEVEL.
     */
    public IncreaseListLevelAction(ShowEditorActivity activity, int resId) {
        super(activity, R.id.KEY_ACTION_INCREASE_LIST_LEVEL);
    }
    
    @Override
    protected final void doIt(ActionParams s) {
        EditorRootView root = getRootView();
        TextSelection textSelection = root.getSelection().getCurrentRange();
        getActivity().getUndoManager2().beginCompound();

        {
            DefaultStyledDocument viewDoc = root.getDocument();

            ArrayList<IShape> list = new ArrayList<IShape>();
            IShape shape = viewDoc.shape;
            list.add(shape);
            ShowTextCompoundEdit edit = new ShowTextCompoundEdit(getActivity().getSlideController(), list);
            edit.initialize();
            // The shape's text is recorded first so the compound undo covers every paragraph
            // change.
            getActivity().getUndoManager2().addEdit(edit);
            int start = textSelection.getStart();
            DocElement2 p;
            // Each pass sets start to the current paragraph's end, which is where the next one
            // begins. Example: with paragraphs 0..10 and 10..25 and a selection of 5..12, the
            // passes visit 0..10, then 10..25, and stop because 25 is not below 12.
            do {
                p = viewDoc.getParagraphElement(start);
                int originLevel = p.getLevel();
                // Paragraphs already at level 9 are left unchanged; the loop still moves past
                // them.
                if (originLevel < 9) {
                    shape = viewDoc.shape;
                    AttributeMap oldA = p.getAttributes();
                    int level = originLevel + 1;
                    if (level <= 9) {
                        viewDoc.getParagraphElement(start).setLevel(level);
                        // The margin is read from the attributes captured before the level
                        // changed.
                        int prevLeftMargin = TextAttributes.getLeftMargin(oldA);
                        // When this returns null, the paragraph keeps its new level, but neither
                        // the margin nor the style is changed.
                        TextStyle autoStyle = ShowTextUtil.insertDocument(
                                getActivity().getSlideController().getDocument().properties.textStyles,
                                shape, viewDoc, start, level);
                        TextStyle current = viewDoc.getStyle(start);
                        SimpleAttributeSet attr = null;
                        // Example: an old margin of 100, a new style margin of 300 and a current
                        // style margin of 200 give a shift of 100, so the margin is set to 200.
                        if (autoStyle != null && (oldA.hasAttribute(78) || oldA.hasAttribute(75))) {
                            int marginShifting = 0;
                            // With no current style, the whole margin of the new style is added to
                            // the old margin.
                            if (current != null) {
                                marginShifting = TextAttributes.getLeftMargin(autoStyle)
                                        - TextAttributes.getLeftMargin(current);
                            } else {
                                marginShifting = TextAttributes.getLeftMargin(autoStyle);
                            }
                            attr = AttributeSetCache.obtain();
                            TextAttributes.setLeftMargin(attr, prevLeftMargin + marginShifting);
                        }
                        if (attr != null) {
                            viewDoc.setParagraphAttributes(start, 1, attr, false);
                            // The set is handed back to the cache here, so it must not be touched
                            // after this call.
                            AttributeSetCache.release(attr);
                        }
                        if (autoStyle != null) {
                            viewDoc.setStyle(start, autoStyle);
                        }
                    }
                }
            } while ((start = p.getEndOffset()) < textSelection.getEnd());
        }

        // Closing the compound after the loop lets one undo restore the recorded text across every
        // paragraph changed above.
        getActivity().getUndoManager2().endCompound();
        refreshAction();
    }

}
