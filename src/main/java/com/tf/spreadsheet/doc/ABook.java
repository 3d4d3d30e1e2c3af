/*
 * Declares a workbook whose methods are all native, so its state lives outside Java and this class
 * only names the calls. It covers sheet count, the active sheet and stepping to the next or
 * previous visible sheet, along with the palette, the font, format, formula and XTI managers, text
 * runs per font index, and event listeners with firing. It also carries the shape,
 * drawing-container and blip-store lookups that IDrawingGroupContainer requires.
 */
package com.tf.spreadsheet.doc;

import com.tf.common.api.IDocument;
import com.tf.drawing.IBlipStore;
import com.tf.drawing.IDrawingContainer;
import com.tf.drawing.IDrawingGroupContainer;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.format.CellFontMgr;
import com.tf.spreadsheet.doc.format.CellFormatMgr;
import com.tf.spreadsheet.doc.format.Palette;
import com.tf.spreadsheet.doc.formula.CVFormulaManager;
import com.tf.spreadsheet.doc.jproxy.CVEventListener;
import com.tf.spreadsheet.doc.text.Strun;

import zenrefen.jni.ZenrefenStub;

/**
 * Book Document.
 */
public class ABook extends ZenrefenStub implements ISheetBounds, IXTIContainer, IDocument, IDrawingGroupContainer {

    /**
     * Protected, so code outside the package and its subclasses cannot create a book with new.
     */
    protected ABook() {}

    /** The Palette */
    native public Palette getPalette();

    //<editor-fold defaultstate="collapsed" desc="Font Data">
    native public CellFontMgr getCellFontMgr();

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Format Data">
    native public CellFormatMgr getCellFormatMgr();

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Size">
    /**
     * Returns the maximum number of column.
     * @return short
     */
    native public short getMaxCol();

    /**
     * Return the count of sheets.
     *
     * @return
     */
    native public int getSheetCount();

     native public CVFormulaManager getFormulaManager();
     
     native public int getNextVisibleSheet(int nowSheet);
     
     native public void setBookInfo(ABookInfo book);
     
     native public void addListener(CVEventListener listener);
     native public void fireEvent(CVEvent event);
     
     /**
      * Separate from getActiveSheetIndex, which reads the index that this call writes.
      */
     native public void _setActiveSheetIndex(int sheetIndex);
     native public int getActiveSheetIndex();
     native public int getPreVisibleSheet(int nowSheet);
     native public CVXTIMgr getXTIMgr();
     native public Strun[] getStruns(int fontIndex);
	
	/**
	 * Shape ids are long here, while getDrawingContainer takes an int id; both follow the
	 * interface signatures they override.
	 */
	@Override
	native public IShape findShape(long id);
	@Override
	native public IDrawingContainer getDrawingContainer(int id);
	@Override
	native public IBlipStore getBlipStore();


}
