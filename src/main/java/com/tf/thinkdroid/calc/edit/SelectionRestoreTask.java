/*
 * Runnable that scrolls the owner's book view to the active cell of the active sheet's selection,
 * passing true to scrollToCell.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.spreadsheet.doc.Selection2;

final class SelectionRestoreTask implements Runnable
{

  private final CalcInputMethodState owner;

  SelectionRestoreTask(CalcInputMethodState owner)
  {
    this.owner = owner;
  }

  public final void run()
  {
    Selection2 s = owner.activity.getEditorBookView().getBook2().getActiveSheet().getSelection();
    owner.activity.getEditorBookView().scrollToCell(s.getActiveRow(), s.getActiveCol(), true);
  }
}
