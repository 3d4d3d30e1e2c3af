/*
 * Turns comment additions and removals reported by a CommentManager into CommentAddRemoveEdit
 * entries, flagged true for an add and false for a remove. Each edit goes to the
 * UndoableEditSupport when one was given, otherwise into the CompoundEdit; the constructor used
 * decides which of the two is set.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.ChangeListener;
import com.tf.cvcalc.doc.CommentInfo2;
import com.tf.cvcalc.doc.CommentManager;

import javax.swing.undo.CompoundEdit;

public final class CommentUndoListener implements ChangeListener {
  private CommentManager sheet;
  private CompoundEdit compoundEdit;
  private javax.swing.undo.UndoableEditSupport compoundHolder;

  public CommentUndoListener(CommentManager sheet2, CompoundEdit compoundEdit) {
    this.sheet = sheet2;
    this.compoundEdit = compoundEdit;
  }

  public CommentUndoListener(CommentManager commentList, javax.swing.undo.UndoableEditSupport c) {
    this.sheet = commentList;
    this.compoundHolder = c;
  }

  @Override
  public final void onAdded(Object newValue) {
    CommentAddRemoveEdit edit = new CommentAddRemoveEdit(sheet, (CommentInfo2) newValue, true);

    // The support is checked first; with the CompoundEdit constructor it stays null, so edits go
    // to the CompoundEdit, which must then be non-null.
    if (compoundHolder != null) {
      compoundHolder.postEdit(edit);
    } else {
      compoundEdit.addEdit(edit);
    }
  }

  @Override
  public final void onRemoved(Object oldValue) {
    CommentAddRemoveEdit edit = new CommentAddRemoveEdit(sheet, (CommentInfo2) oldValue, false);

    if (compoundHolder != null) {
      compoundHolder.postEdit(edit);
    } else {
      compoundEdit.addEdit(edit);
    }
  }
}
