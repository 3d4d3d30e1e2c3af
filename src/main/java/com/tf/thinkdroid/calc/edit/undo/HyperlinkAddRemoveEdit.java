/*
 * Undoes or redoes adding or removing a fixed list of CellComment objects in a sheet's comment
 * list. isAdd sets the direction: undo of an add removes each item and redo adds them all back,
 * while a removal works the other way round. affectsSheet ties the edit to one sheet by reference.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CellComment;
import com.tf.cvcalc.doc.CommentList;
import com.tf.cvcalc.doc.CVSheet;

import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;

public class HyperlinkAddRemoveEdit extends AbstractUndoableEdit implements SheetScopedEdit {
    private CVSheet sheet;

    private List hlinkList;

    private boolean isAdd;

    public HyperlinkAddRemoveEdit(CVSheet sheet, List hlinkList, boolean isAdd) {
        super();

        this.sheet = sheet;
        this.hlinkList = hlinkList;
        this.isAdd = isAdd;
    }

    @Override
    public final void undo() {

        // AbstractUndoableEdit.undo throws CannotUndoException when undo is not allowed, so the
        // list stays untouched then.
        super.undo();

        CommentList comments = sheet.commentList;
        if (isAdd) {

            for (int i = 0; i < hlinkList.size(); i++) {

                CellComment comment = (CellComment) hlinkList.get(i);
                comments.remove(comment);
            }

        } else {
            comments.addAll(hlinkList);
        }
    }

    @Override
    public final boolean affectsSheet(CVSheet sheet) {
        return (this.sheet == sheet);
    }
    
    @Override
    public final void redo() {

        super.redo();

        CommentList comments = sheet.commentList;
        if (isAdd) {
            comments.addAll(hlinkList);
        } else {

            for (int i = 0; i < hlinkList.size(); i++) {

                CellComment comment = (CellComment) hlinkList.get(i);
                comments.remove(comment);

            }
        }
    }

}
