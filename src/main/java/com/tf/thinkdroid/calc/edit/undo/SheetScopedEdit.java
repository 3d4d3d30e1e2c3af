package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CVSheet;

/**
 * An edit that can report whether it affects a given sheet.
 */
public interface SheetScopedEdit
{
    boolean affectsSheet(CVSheet sheet);

}
