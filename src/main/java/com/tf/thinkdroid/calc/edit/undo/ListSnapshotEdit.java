package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.CalcWorkbook;

import java.util.List;

/**
 * Holds a list that is handed back to the workbook's calc engine on restore.
 */
public final class ListSnapshotEdit {
  CalcWorkbook sheetModel;
  List list;

  public final void restore() {
    // The stored list is passed as is, without a copy.
    sheetModel.calcEngine.apply(list);
  }

  public ListSnapshotEdit(CalcWorkbook model, List list) {
    this.sheetModel = model;
    this.list = list;
  }
}
