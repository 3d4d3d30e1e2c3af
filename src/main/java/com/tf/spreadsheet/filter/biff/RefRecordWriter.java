/*
 * Rewrites external-reference formula tokens for output. Each converter reads an ExternSheetRef
 * index and its operands from the inherited formula stream, then looks the ref and its supbook up
 * in the book. It writes a fixed-width token that points at 1-based positions in lists this writer
 * builds. The lists grow as tokens are converted and hold each entry once, so converting formulas
 * in a different order changes the indices written.
 */
package com.tf.spreadsheet.filter.biff;

import com.tf.spreadsheet.doc.ExternalName;
import com.tf.spreadsheet.doc.ExternSheetRef;
import com.tf.spreadsheet.doc.SheetData;
import com.tf.spreadsheet.doc.SheetDocument;

import java.util.ArrayList;

public final class RefRecordWriter extends FormulaConverter {
    /**
     * Entries are compared with equals, and an entry's 1-based position is the index written into
     * tokens.
     */
    public ArrayList internalNames, addInNames, externNames, sheetRefs;

    public RefRecordWriter(SheetDocument document) {
        super(true, document);

        internalNames = new ArrayList();
        addInNames = new ArrayList();
        externNames = new ArrayList();
        sheetRefs = new ArrayList();
    }

    @Override
    protected final void convertShortPair() {
        // 1. Calculate the xti (sheetRefIndex)
        int refIndex = readShort();
        ExternSheetRef ref = (ExternSheetRef) book.cellRefs.get(refIndex);
        boolean value = false;

        // Adds ref only if no equal entry exists, and indexOf then finds that same entry; with
        // sheetRefs [A], ref A gives sheetIndex 1, while a new ref B is appended and gives 2.
        for (int i = 0; i < sheetRefs.size(); i++) {
            Object object = sheetRefs.get(i);
            if (object.equals(ref)) {
                value = true;
                break;
            }
        }

        if (!value) {
            sheetRefs.add(ref);
        }

        // 2. 1-based index of the sheet reference
        int sheetIndex = sheetRefs.indexOf(ref) + 1;

        // 3. Calculate the name index
        int supbookIndex = readShort();
        String name = null;
        // The supbook flags choose both the name table and the list the name comes from: locked
        // (set for add-in supbooks by SupBookRecord) uses rowItems, deleted uses columnItems, and
        // any other supbook uses its own attributes.
        SheetData supBook = (SheetData) getBook()
                .sheetTable.get(ref.supBookIndex);

        ArrayList nameTable;
        if (supBook.locked) {
            nameTable = internalNames;
            name = ((ExternalName) book.rowItems.get(supbookIndex)).name;
        } else if (supBook.deleted) {
            nameTable = addInNames;
            name = ((ExternalName) book.columnItems.get(supbookIndex)).name;
        } else {
            nameTable = externNames;
            name = ((ExternalName) supBook
                    .getAttributes().get(supbookIndex)).name;
            // Names of ordinary supbooks raise the sheet index by one, so a ref at position 1
            // writes 2.
            sheetIndex++;
        }

        value = false;
        for (int i = 0; i < nameTable.size(); i++) {
            Object nam = nameTable.get(i);
            if (nam.equals(name)) {
                value = true;
                break;
            }
        }

        if (!value) {
            nameTable.add(name);
        }

        // Names are deduplicated the same way, and each of the three tables numbers its names
        // separately.
        int nameIndex = nameTable.indexOf(name) + 1;

        // Write Data
        writeShort((short) sheetIndex);
        // After the sheet index, the token carries 8 zero bytes, the 2-byte name index and 12 more
        // zero bytes.
        writeInt(0);
        writeInt(0);
        writeShort((short) nameIndex);
        writeInt(0);
        writeInt(0);
        writeInt(0);
    }

    @Override
    protected final void convertRef() {
        
        // Operands are read in stream order: the ref index, then row and column.
        int refIndex = readShort();
        
        ExternSheetRef ref = (ExternSheetRef) book.cellRefs.get(refIndex);
        int firstTab = ref.firstTab;
        int lastTab = ref.lastTab;

        // row,column pair
        int row = readInt();
        int column = readInt();
        // The booleans returned for row and column are passed on as relRow and relCol.
        boolean relRow = ensureCapacity(row);
        boolean relCol = ensureCapacity(column);

        // local or external??
        SheetData supBook = (SheetData) book.sheetTable.get(ref.supBookIndex);

        boolean value = false;

        for (int i = 0; i < sheetRefs.size(); i++) {
            Object object = sheetRefs.get(i);
            if (object.equals(ref)) {
                value = true;
                break;
            }
        }

        if (!value) {
            sheetRefs.add(ref);
        }

        int sheetIndex = sheetRefs.indexOf(ref) + 1;
        // Refs into an external supbook are written with a negative index, so position 3 becomes
        // -3.
        if (supBook.external) {
            sheetIndex *= -1;
        }

        // write data
        writeShort((short) sheetIndex);
        writeInt(0);
        writeInt(0);
        // External refs carry the ref's first and last tab; others write 0 and the sheet index in
        // those two slots.
        if (supBook.external) {
            writeShort((short) firstTab);
            writeShort((short) lastTab);
        } else {
            writeShort((short) 0);
            writeShort((short) sheetIndex);
        }

        writeFlaggedPair(row, column, relRow, relCol);
    }

    @Override
    protected final void convertRefList() {
        // 1. Calculate the xti (sheetRefIndex)
        int refIndex = readShort();
        ExternSheetRef ref = (ExternSheetRef) book.cellRefs.get(refIndex);
        int firstTab = ref.firstTab;
        int lastTab = ref.lastTab;

        // 2. Calculate the rowPair and columnPair
        int rowFrom = readInt();
        int colFrom = readInt();
        int rowTo = readInt();
        int colTo = readInt();
        // A flag is computed for each coordinate, and both corners go to writeFlaggedPairs
        // together.
        boolean relRowFrom = ensureCapacity(rowFrom);
        boolean relRowTo = ensureCapacity(rowTo);
        boolean relColFrom = ensureCapacity(colFrom);
        boolean relColTo = ensureCapacity(colTo);

        // local or external??
        SheetData supBook = (SheetData) book.sheetTable.get(ref.supBookIndex);

        boolean value = false;

        for (int i = 0; i < sheetRefs.size(); i++) {
            Object object = sheetRefs.get(i);
            if (object.equals(ref)) {
                value = true;
                break;
            }
        }

        if (!value) {
            sheetRefs.add(ref);
        }

        int sheetIndex = sheetRefs.indexOf(ref) + 1;

        // write data
        writeShort((short) (supBook.external ? sheetIndex * -1 : sheetIndex));
        writeInt(0);
        writeInt(0);
        writeShort((short) firstTab);
        writeShort((short) lastTab);

        writeFlaggedPairs(rowFrom, colFrom, relRowFrom, relColFrom, rowTo,
                colTo, relRowTo, relColTo);
    }

}
