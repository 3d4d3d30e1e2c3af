package com.tf.thinkdroid.calc.edit.undo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.Selection2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The editor's undo manager: when a sheet goes away (DeleteSheet discards its edit source first),
 * only the edits of that sheet are dropped, whether they stand alone or inside a compound edit.
 */
@RunWith(RobolectricTestRunner.class)
public class CalcUndoManagerTest {

    @Test
    public void discardingASheetDropsOnlyItsEdits() {
        CalcWorkbook book = new CalcWorkbook();
        book.createSheets(2);
        CVSheet first = book.getSheet2(0);
        CVSheet second = book.getSheet2(1);

        IUndoManager undo = new CalcUndoManager();
        CalcUndoManager edits = (CalcUndoManager) undo;
        edits.addEdit(new SelectionEdit(first, new Selection2(3, 4)));
        CalcCompoundEdit compound = new CalcCompoundEdit();
        compound.addEdit(new SelectionEdit(second, new Selection2(1, 1)));
        compound.end();
        edits.addEdit(compound);
        edits.addEdit(new SelectionEdit(second, new Selection2(2, 2)));

        undo.discardEditSource(second);

        assertTrue(edits.canUndo());
        undo.undo();
        assertEquals(3, first.getSelection().getActiveRow());
        assertEquals(4, first.getSelection().getActiveCol());
        assertFalse(edits.canUndo());
    }
}
