/*
 * Event codes for changes to sheets, shapes, pivots and the book, with STRINGS giving a name for
 * each code. The codes run from 0 to 42 with no gaps, and each code also serves as an index into
 * STRINGS, so a new code needs its name at the same position in the array.
 */
package com.tf.spreadsheet.doc;

public interface IDocumentEvents {
   /**
    * A code's name is STRINGS[code]; for example SHEET_ZOOM, 9, maps to "zoom", the tenth entry.
    */
   int SHEET_SHOW_FORMULAS = 0;
   int SHEET_PAGEBREAK = 1;
   int SHEET_TOP_ROW = 2;
   int SHEET_LEFT_COL = 3;
   int SHEET_X = 4;
   int SHEET_Y = 5;
   int SHEET_ROW_TOP = 6;
   int SHEET_COL_LEFT = 7;
   int SHEET_SELECTION = 8;
   int SHEET_ZOOM = 9;
   int SHEET_PROTECTION_PERMISSION = 10;
   int SHEET_CELL_DATA_CHANGED = 11;
   int SHEET_CELL_DATA_CHANGED_UNSYNC = 12;
   int SHEET_CELL_CONTENT_CHANGED = 13;
   int SHEET_CELL_FORMAT_CHANGED = 14;
   int SHEET_INSERT_DELETE_HAPPENED = 15;
   int SHEET_MISC_MODIFIED = 16;
   int SHEET_NAME_CHANGED = 17;
   int SHEET_VISIBILITY_CHANGED = 18;
   int SHEET_SIZE_CHANGED = 19;
   int SHEET_FROZEN = 20;
   int SHEET_SHAPE_SELECTION_CHANGED = 21;
   int SHEET_SHAPE_BOUNDS_CHANGED = 22;
   int SHEET_SHAPE_ROTATION_CHANGED = 23;
   int SHEET_SHAPE_PROPERTIES_CHANGED = 24;
   int SHEET_SHAPE_LIST_CHANGED = 25;
   int SHEET_SHAPE_TEXT_ALIGN_CHANGED = 26;
   /**
    * BOOK_ACTIVE_SHEET sits among the sheet codes at 27, because the numbering is positional
    * rather than grouped by book or sheet.
    */
   int BOOK_ACTIVE_SHEET = 27;
   int SHEET_AUTOFILTER = 28;
   int BOOK_PALETTE = 29;
   int SHEET_CELL_DATA_SHIFTED = 30;
   int SHEET_CELL_DATA_COPY_PASTED = 31;
   int SHEET_CELL_DATA_CUT_PASTED = 32;
   int AUTOFILTER_APPLIED = 33;
   int MULTI_SHEET_SELECTION_CHANGED = 34;
   int PAPER_CHANGED = 35;
   int OUTLINE_CHANGED = 36;
   int ROTATE_CHANGED = 37;
   int PIVOT_TABLE_REBUILDED = 38;
   int PIVOT_TABLE_ADDED = 39;
   int PIVOT_TABLE_REMOVED = 40;
   int PIVOT_CACHE_REFRESHED = 41;
   int PIVOT_CACHE_FIELD_UPDATE = 42;
   /**
    * Entries 0 to 42 match the constants above and positions 43 to 49 hold empty strings. From
    * position 50 on, starting with "activeWindow", the names have no constant in this interface.
    * Inserting or removing an entry shifts the name of every later position.
    */
   String[] STRINGS = new String[]{"showFormulas", "pageBreak", "topRow", "leftCol", "x", "y", "rowTop", "colLeft", "selction", "zoom", "protectionPermission", "cellData", "cellDataUnsync", "cellContent", "cellFormat", "insertDelete", "miscModified", "sheetName", "sheetVisibility", "sizeChanged", "sheetFrozen", "shapeSelection", "shapeBounds", "shapeRotation", "shapeProperties", "shapeListChanged", "shapeTextAlignChanged", "activeSheet", "sheetAutofilter", "bookPalette", "cellDataShifted", "cellDataCopyPasted", "cellDataCutPasted", "autoFilterApplied", "multiSheetSelectionChanged", "paperChanged", "outlineChanged", "rotateChanged", "pivotTableRebuilded", "pivotTableAdded", "pivotTableRemoved", "pivotCacheRefreshed", "pivotCacheFieldUpdate", "", "", "", "", "", "", "", "activeWindow", "focusWindow", "WindowOpened", "BookViewOpened", "printerChanged", "activeBook", "formulaSelection", "caretPosition", "selectionDragStarted", "dragBandChanged", "referenceChanged", "saveSucceed", "beforeSave", "beforeBookClose", "beforeExit", "beforePrint", "loading", "saving", "inputMode", "compOnCursor", "clipboardContents", "statusMsg", "undoManagerReplaced", "undoStackModified", "hiddenAttributeChanged", "textCompAttrModified", "shapeTextCommitRequest", "sheetCtrlTabBounds", "editBlocked", "rowColIterSelection", "multiSheetSelectionUndoRedoStart", "multiSheetSelectionUndoRedoEnd", "multiSheetAllSelection", "multiSheetSelectionClear", "activeBookViewCompletlyLoaded", "sheetTabColorChanged", "pivotTableActivation", "pivotTableFieldListShow", "cellFontSize"};
}
