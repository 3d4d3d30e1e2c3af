/*
 * A workbook whose methods are all native. The static create$ factory is the public way to get
 * one, because the constructor is protected. Import listeners are registered on it, and allLoaded
 * signals that loading has finished. Sheets are reached by index, along with the active, leftmost
 * and visible-count tab positions. It also acts as a drawing group container, with shape lookup by
 * id and a blip store, and as sheet bounds.
 */
package com.tf.cvcalc.doc;

import com.tf.cvcalc.doc.filter.jproxy.IImportListener;
import com.tf.drawing.IBlipStore;
import com.tf.drawing.IDrawingGroupContainer;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.ABook;
import com.tf.spreadsheet.doc.ASheet;
import com.tf.spreadsheet.doc.CalcDocumentProperties;
import com.tf.spreadsheet.doc.ISheetBounds;

public class CVBook extends ABook implements IDrawingGroupContainer, ISheetBounds {
    protected CVBook() {
    }

    public static native CVBook create$();

    public native void addImportListerner(IImportListener importListener);

    public native void allLoaded();

    @Override
    public native IShape findShape(long shapeId);

    public native CVSheet getActiveSheet();

    @Override
    public native IBlipStore getBlipStore();

    public native CVBookInfo getBookInfo();

    public native CalcDocumentProperties getDocumentProperties();

    public native int getLeftmostSheet();

    public native CVSheet getSheet(int sheetIndex);

    public native int getVisibleSheetCount();

    public native void setActiveSheetIndex(int activeTabIndex);

    /**
     * Overload that passes the selected sheet object along with the tab index.
     */
    public native void setActiveSheetIndex(ASheet selectedSheet, int activeTabIndex);

    public native void setLeftmostSheet(int leftmostSheet);
}
