package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CVSheet;

/**
 * An edit that can report whether it matches a given sheet.
 */
public interface SheetScopedEdit
{
    boolean matches(CVSheet sheet);

}
