/*
 * Imports the workbook part of a spreadsheet package into a SheetDocument. Tag actions registered
 * here fill shared state while the workbook XML is parsed, such as the sheet importers list,
 * external reference importers, defined names and book settings. doImport first imports the theme,
 * styles and shared strings, so worksheets can map their indexes through them. It then imports
 * each sheet in order, imports the external references a second time and recalculates the calc
 * chain. The sheet count drives the progress values.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.common.framework.context.ContextProvider;
import com.tf.common.framework.context.ContextValue;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.context.UnsupportedFeatures;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvcalc.filter.IProgressCheckable;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLFormatContext;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ExternalReferenceParser;
import com.tf.spreadsheet.doc.formula.FormulaParser2;
import com.tf.spreadsheet.doc.formula.ReferenceParser;
import com.seltatec.io.DocumentSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;

/**
 * workbook.xml
 */
public class CVWorkbookImporter extends XMLPartImporter implements IProgressCheckable {
    /**
     * The document that every tag action and part importer writes into; the constructor sets it
     * once.
     */
    public SheetDocument            book;            
    /**
     * Sheet importers in tab order. The list is created when the sheets element starts, and
     * doImport and getProgressMax read it.
     */
    List                            sheets;
    /**
     * External reference importers collected while the workbook XML is parsed; doImport imports
     * each of them again after the sheets.
     */
    List                            extRefImporter;
    /**
     * Number of sheets doImport has handled so far, reported as the progress value.
     */
    private int                     processValue = 0;

    /**
     * Formula parser shared by the tag actions, for example to turn a defined name's text into its
     * byte form.
     */
    public FormulaParser2          fGenerator;

    /** The book's styles; the worksheets map their cells' style indexes through it. */
    StyleImporter2                  styles;

    /** The shared string table; the worksheets map their string cells' indexes through it. */
    CVSharedStringsPartImporter     sharedStrings;

    public CVWorkbookImporter(SheetDocument book, XMLPartImporter parent,
            CachedZipFile file, String temopPath, DocumentSession session)
                                                            throws PartNotFoundException {
        super(parent, file, temopPath, session);
        this.book = book;
        extRefImporter = new ArrayList();
        // Runs after book is assigned, because the parser and its reference parser are built on
        // the book.
        initFormulaGenerator();
    }

    /**
     * The locale is fixed to en-US rather than taken from the environment.
     */
    protected void initFormulaGenerator() {
        fGenerator = new FormulaParser2(book, getXTIParser(book),
                                                        false, new Locale("en","US"));
    }
    
    /**
     * Hook that supplies the reference parser given to the formula parser; this version builds a
     * ReferenceParser on the given book.
     */
    protected ExternalReferenceParser getXTIParser(SheetDocument bk){
        return new ReferenceParser(bk);
    }

    @Override
    public FormulaParser2 getFormulaGenerator() {
        return fGenerator;
    }

    @Override
    protected void initTagActions() {
        actions.put("workbook", new WorkbookAction(this));
        actions.put("fileSharing", new FileSharingAction(this));
        actions.put("fileVersion", new FileVersionAction(this));
        actions.put("workbookPr", new WorkbookPrAction(this));
        actions.put("bookViews", new BookViewsAction(this));
        actions.put("workbookView", new WorkbookViewAction(this));
        actions.put("sheets", new SheetsAction(this));
        actions.put("sheet", new SheetAction(this));
        actions.put("calcPr", new CalcPrAction(this));
    }

    @Override
    public boolean doImport() {
        boolean isSucess = false;
        CVWorkbookImporter self = this;
        CVWorksheetImporter2 recycleWSImporter = null;
        // sheets is read below without a null check, so the sheets element must already have been
        // handled by the time this call returns.
        super.doImport();

        DrawingMLFormatContext dc = null;
        CVThemeImporter tImp = null;
        CVSharedStringsPartImporter sstImporter = null;
        // A missing theme, style or shared string part only logs a warning, and the import
        // continues with whatever was attached before the failure. If the theme was not found, dc
        // stays null and sheets get a null theme.
        try {
            // theme
            tImp = (CVThemeImporter) self.getPartImporter(
                    book, XlsxConstants.TYPE_THEME.toString(), null);
            if (tImp != null) {
                tImp.doImport();
                dc = tImp.getTheme();
                self.book.theme = dc;
            }

            // style
            StyleImporter2 styleImporter = (StyleImporter2) self
                    .getPartImporter(book, XlsxConstants.TYPE_STYLES
                            .toString(), null);
            if (styleImporter != null) {
                styles = styleImporter;
                styleImporter.doImport();
            }

            // shared string table
            sstImporter = (CVSharedStringsPartImporter) self
                    .getPartImporter(book, XlsxConstants.TYPE_SHAREDSTRINGS
                            .toString(), null);

            // The table is attached to the importer before its import so the worksheets can reach
            // it.
            if (sstImporter != null) {
                self.sharedStrings = sstImporter;
                sstImporter.doImport();
            }
        } catch (PartNotFoundException p) {
            TFLog.warn(TFLog.Category.CALC, p.getMessage(), p);
        }

        // The book is initialised after the theme and styles are in place and before any sheet
        // content is imported.
        book.onInit();
        DocumentContext dcontext = DocumentContext.get(book);

        // Sheets are only imported unless the context explicitly disables file sharing
        boolean fileSharing = true;
        if (dcontext != null) {
            ContextValue fileSharingVal = ((ContextProvider) dcontext).getContextValue("fileSharing");
            // A missing context or value counts as enabled. Only a stored false skips every sheet,
            // every external reference and the recalculation, and makes the method return false.
            fileSharing = fileSharingVal != null ? (Boolean)fileSharingVal.value : true;
        }
        if (fileSharing) {
            for (int i = 0; i < sheets.size(); ++i) {
                CVSheetImporter importer = (CVSheetImporter)sheets.get(i);
                if (importer instanceof CVWorksheetImporter2) {
                    CVWorksheetImporter2 wsImporter = (CVWorksheetImporter2)importer;
                    // The first worksheet importer allocates the parse buffers, and each later one
                    // takes them over from the previous worksheet importer, so one set of buffers
                    // passes along the sheet list. Importers that are not CVWorksheetImporter2
                    // take no part in this.
                    if (recycleWSImporter == null) {
                        wsImporter.initBuffers();
                    } else {
                        wsImporter.recycleBuffers(recycleWSImporter);
                    }
                    recycleWSImporter = wsImporter;
                }
                importer.setTheme(dc);
                // A very hidden sheet is not imported, but it still gets the theme, the shape
                // listeners, the sheet-added notice and a progress step.
                if (!importer.isVeryHidden())
                    importer.doImport();
                importer.addListenerToShapes();
                book.onSheetAdded(i);
                ++processValue;
            }
            // The last importer that held the buffers releases them once all sheets are done.
            if (recycleWSImporter != null) {
                recycleWSImporter.disposeBuffers();
            }
            // The shared string table is finished only after every worksheet has used it.
            if (sstImporter != null) {
                sstImporter.finish();
            }

            // External Reference Importing
            int extSize = extRefImporter.size();
            // Each external reference already imported with option 1 during parsing is imported
            // again with option 2, now that all sheets exist.
            for (int i = 0; i < extSize; i++) {
                ExternalReferenceImporter importer = (ExternalReferenceImporter) extRefImporter
                        .get(i);
                importer.setOption((byte) 2);
                importer.doImport();
            }
            // Defined names were added to the calc chain as they were parsed, so recalculation
            // waits until the sheets and external references are loaded.
            nameRecalc();
            isSucess = true;
        }
        
        return isSucess;
    }

    /**
     * Recalculates the defined names.
     */
    protected void nameRecalc() {
        // Delegates to the book's calc chain, to which DefinedNameAction adds each name.
        book.getCalcChain().recalc();
    }
    
    @Override
    protected TagAction createTagAction(String name) {

        // Creates a new action for each of these element names and returns null for any other
        // name.
        if (name.equals("definedNames")) {
            return new DefinedNamesAction(this);
        } else if (name.equals("definedName")) {
            return new DefinedNameAction(this);
        } else if (name.equals("externalReferences")) {
            return new ExternalReferencesAction(this);
        } else if (name.equals("externalReference")) {
            return new ExternalReferenceAction(this);
        } else if (name.equals("workbookProtection")) {
            return new WorkbookProtectionAction(this);
        }
        return null;
    }

    protected void setCodeName(String value) {
    }

    /**
     * Builds the importer for one sheet element from its relationship id. An empty id gives a bare
     * CVSheetImporter with no part behind it, and an absent id is passed on as null. When the part
     * is not found, a warning is logged and null is returned.
     */
    final CVSheetImporter createWorksheetImporter(SheetDocument book, Attributes attributes) {

        CVSheetImporter importer = null;
        String rId = attributes.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
        if ("".equals(rId))
            importer = new CVSheetImporter();
        else {
            try {
                importer = createWorksheetImporter(book,
                        attributes.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id"), null);
            } catch (PartNotFoundException pe) {
                TFLog.warn(TFLog.Category.CALC, pe.getMessage(), pe);
            }
        }
        return importer;
    }

    protected CVSheetImporter createWorksheetImporter(SheetDocument book, String rId,
            Sheet sheet) throws PartNotFoundException {
        // The part found for the id is cast to CVSheetImporter, so the id must point to a sheet
        // part.
        return (CVSheetImporter) getPartImporter(book, rId, null);
    }

    protected DefinedName createName(String nameStr, byte[] formula,
            int sheetIndex, boolean isGlobal, boolean isHidden) {
        DefinedName definedName = new DefinedName(book, nameStr, formula,
                sheetIndex, (short) 0, isGlobal);
        definedName.setHidden(isHidden);
        // Check if the name is a builtin name or not
        if ((formula != null) && (formula.length >= 5)) {
            // Only formulas of at least five bytes are checked. When the fourth byte is 28, the
            // fifth byte is stored as the builtin type. A null formula or a four-byte one stays an
            // ordinary name.
            if (formula[3] == 28) {
                definedName.setBuiltinType(formula[4]);
            }
        }
        return definedName;
    }

    public SheetDocument getBook() {
        return book;
    }

    /**
     * @see IProgressCheckable
     */
    @Override
    public int getProgressMax() {
        // The maximum is 100 until the sheets element has been parsed. After that it is the sheet
        // count, which matches processValue's one step per sheet.
        return sheets != null ? sheets.size() : 100;
    }

    /**
     * @see IProgressCheckable
     */
    @Override
    public int getProgressMin() {
        return 0;
    }

    /**
     * @see IProgressCheckable
     */
    @Override
    public int getProgressValue() {
        return processValue;
    }
    

    @Override
    public void fillUnsupportedList(UnsupportedFeatures list) {
        // The parent importer collects the unsupported features, not this part.
        super.parent.fillUnsupportedList(list);
    }

    @Override
    public void fillCriticalUnsupportedList(UnsupportedFeatures list) {
        super.parent.fillCriticalUnsupportedList(list);
    }

}
