/*
 * Visits every cell of a range on each sheet the range refers to, and may load an external book
 * for it, passing each cell value to a ReferenceVisitor. An IndexedRange is resolved through the
 * document's reference table to a book entry and a span of tabs. A plain range uses the current
 * tab of the document's own default book. Each tab's data is built from the book entry, and its
 * cells are iterated within the range bounds.
 */
package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ExternSheetRef;
import com.tf.spreadsheet.doc.ExternSheetRefTable;
import com.tf.spreadsheet.doc.ExternalBookLoader;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetData;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.CellIterator2;
import com.tf.spreadsheet.doc.formula.NamedToken;

/**
 * Walks the cells of a reference, possibly over several sheets or an external
 * book, and reports each cell value to a visitor.
 */
public final class ReferenceWalker {

    /**
     * A NamedToken is refused with a FunctionException carrying code 3.
     */
    public static void visitReferences(         SheetDocument sheet, 
                                                int tabIndex, 
                                                CellRange ref, 
                                                ReferenceVisitor visitor) throws FunctionException {

        // named references are rejected
        if(ref instanceof NamedToken){
            throw new FunctionException((byte) 3);
        }

        Sheet refSheet;
        final boolean      singleSheet;
        
        int                firstSupTab;
        int                lastSupTab;
        final ExternalBookLoader                   sheetTable  = sheet.sheetTable;
        final ExternSheetRefTable                  cellRefs    = sheet.cellRefs;
        SheetData supEntry;

        if (ref instanceof IndexedRange) // External? | Other Tab?
        {
            short refIndex = ((IndexedRange)ref).getRefIndex();
            ExternSheetRef refs = cellRefs.getRef(refIndex);
            supEntry = sheetTable.getSupBook(refs.supBookIndex);

            firstSupTab = refs.firstTab;
            lastSupTab  = refs.lastTab;

            if(cellRefs.isOtherSheet(refIndex)){
                // The loadSupbook setting defaults to 0. The document is dropped, then loaded only
                // for positive values; the last argument is true for 1 and false for larger
                // values.
                int isExternal = sheet.getDataSource().getInt("Integer loadSupbook", 0);

                // the referenced book is only loaded when loadSupbook is positive
                sheet = null;
                if (isExternal > 0) {
                    sheet = sheetTable.loadSheet(supEntry, refs.supBookIndex, isExternal <= 1);
                }
            }
            
        } else { // Not external, then use the owner.
            supEntry    = sheetTable.getSupBook( sheetTable.getDefaultIndex() );
            firstSupTab = lastSupTab = tabIndex;
        }

        // Every callback is told whether the reference covers a single tab.
        singleSheet = (firstSupTab == lastSupTab);

        for (int t = firstSupTab; t <= lastSupTab; t++){
            refSheet = sheetTable.buildRangeData(supEntry, sheet, t, ref);
            // Tabs whose range data could not be built are skipped.
            if(refSheet == null) {
                continue;
            }
            
            // The visitor's argument type is handed to the cell iterator, which stays inside the
            // range's rows and columns.
            CellIterator2 iter = refSheet.cellIterator( visitor.getArgType(), ref.startRow, ref.startCol, ref.endRow, ref.endCol);
            while(iter.advance()){
                visitor.onReference( singleSheet, iter.current.getValue());
            }
        }
    }
}
