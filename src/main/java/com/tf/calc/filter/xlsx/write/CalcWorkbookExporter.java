/*
 * Builds the workbook part of an xlsx package and the parts beneath it. The doExport* methods
 * create child exporters for external links, sheets, the VBA project and pivot cache definitions,
 * number them from 1, and register each one with addChild. The write* methods then emit
 * workbook.xml attributes and elements. Each sheet's and pivot cache's r:id is found by matching a
 * part name against the relationships held in rels. Because of this, the numbering in the write
 * methods must match the numbering used when the children were exported. The find* methods walk
 * the child tree to count or locate image, chart, drawing, VML and comment exporters, and
 * progressValue tracks how many sheets have been exported.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.pivot.PivotField;
import com.tf.calc.doc.pivot.PivotFieldCounter;
import com.tf.calc.filter.proxy.IVBAFilter;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.openxml.types.Relationship;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.filter.IProgressCheckable;
import com.tf.spreadsheet.doc.ExternalBookLoader;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetData;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.util.LinkItem;
import com.tf.cvcalc.filter.util.CalcXmlUtils;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Writes xl/workbook.xml file to the package
 */
public class CalcWorkbookExporter extends WorkbookExporter implements IChartHandler, IImageHandler, IProgressCheckable {

    /**
     * Set by setVBAFilter. When it is non-null and the workbook's isStructureLocked is true, the
     * part is typed macro-enabled and a VBA project part is exported.
     */
    private IVBAFilter vbaFilter;

    /**
     * Shared with every ExternalLinkExporter built in doExportExternalLink. A link is exported and
     * added as a child only when this map is non-empty after its exporter has been constructed.
     */
    private HashMap externalLinkMap = new HashMap();

    /** progressbar value */
    private int progressValue = 0;

    public CalcWorkbookExporter(SheetDocument document, String path) {
        super(document, path);
    }

    /**
     * Set VBAFilter.
     */
    public void setVBAFilter(IVBAFilter vbaFilter) {
        this.vbaFilter = vbaFilter;
    }

    /**
     * Export ExternalLinkPart.
     */
    protected void doExportExternalLink() {
        ExternalBookLoader extBookLoader = book.sheetTable;
        int editableLinkCount = extBookLoader.getExternalLinkCount();
        // Items whose SheetData is not editable are skipped and take no sequence number.
        if (editableLinkCount > 0) {
            LinkItem[] linkItem = extBookLoader.getLinkItems();

            // for getting the correct sequence number of external links
            // we will increase only extLinkCount for editable links.
            int extLinkCount = 0;
            for (int i = 0; i < editableLinkCount; i++) {
                SheetData source = (SheetData) (Object) linkItem[i];
                if (!source.isEditable()) {
                    continue;
                }
                extLinkCount++;
                try {
                    ExternalLinkExporter exporter = new ExternalLinkExporter(path + "/externalLinks",
                            (CVDocument) book, source, extLinkCount, externalLinkMap);
                    if (!externalLinkMap.isEmpty()) {
                        exporter.doExport();
                        addChild(exporter, getPath() + "/");
                    }
                    // supbookMap maps the item's index among all link items to its 1-based
                    // external link number; for items [editable, not editable, editable] it
                    // receives 0→1 and 2→2.
                    supbookMap.put(i, extLinkCount);
                } catch (URISyntaxException e) {
                    // A link whose part URI cannot be built gives its number back, so the next
                    // editable link reuses it, and no supbookMap entry is made for it.
                    extLinkCount--;
                    continue;
                }
            }
        }
    }

    /**
     * @see com.tf.calc.filter.xlsx.write.WorkbookExporter#doExportSheet()
     */
    protected void doExportSheet() {
        ParentPartExporter sheetExporter = null;
        int pivotCount = 0;

        // Chartsheets and worksheets are numbered by separate counters, chartCount and sheetCount,
        // which writeSheets reproduces when it names chartsheets/sheetN.xml and
        // worksheets/sheetN.xml.
        for (int i = 0; i < book.getSheetCount(); i++) {
            CVSheet sheet = (CVSheet) book.getSheet(i);
            CalcSheet calcSheet = (CalcSheet) (Object) sheet;

            List pivotFieldList = calcSheet.pivotManager.pivotTables;

            // Sheet type 2 is exported as a chartsheet; every other type goes through
            // CalcWorksheetExporter.
            if (sheet.getSheetType() == 2) {
                chartCount++;
                sheetExporter = new ChartsheetExporter(sheet, this, path + "/chartsheets", chartCount);
            } else {
                sheetCount++;
                // pivotCount is a running total that includes this sheet's pivot tables;
                // worksheets holding 2, 0 and 1 pivot tables are handed 2, 2 and 3.
                pivotCount += pivotFieldList.size();

                sheetExporter = new CalcWorksheetExporter(path + "/worksheets", this, sheet, sheetCount, pivotCount);
            }

            addChild(sheetExporter, getPath() + "/");
            sheetExporter.doExport();
            // progress value update
            progressValue++;
        }
    }

    /**
     * @see com.tf.calc.filter.xlsx.write.WorkbookExporter#getContentType()
     */
    protected String getContentType() {
        // The macro-enabled content type is used only when a VBA filter is set and
        // isStructureLocked is true; doExportVBAProject tests the same condition, so the two must
        // change together.
        return vbaFilter == null || !((CalcWorkbook) book).isStructureLocked()
            ? "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml"
            : "application/vnd.ms-excel.sheet.macroEnabled.main+xml";

    }

    /**
     * @see com.tf.calc.filter.xlsx.write.WorkbookExporter#doExportVBAProject()
     */
    protected void doExportVBAProject() {
        // Mirrors the test in getContentType, so a VBA project part under "xl" appears only in a
        // macro-enabled workbook.
        if (vbaFilter != null && ((CalcWorkbook) book).isStructureLocked()) {
            VBAProjectExporter exporter = new VBAProjectExporter((CVDocument) book, "xl", vbaFilter);
            exporter.doExport();
            addChild(exporter, getPath() + "/");
        }
    }

    /**
     * @see com.tf.calc.filter.xlsx.write.WorkbookExporter#doExportPivotCacheDefinition()
     */
    protected void doExportPivotCacheDefinition() {
        int pivotCacheFieldCount = ((CalcWorkbook) book).pivotCaches.size(); // Pivot Cache 수
        if (pivotCacheFieldCount > 0) { // pivot이 있을경우
            int pivotCacheCount = 0;
            // Cache definitions are numbered from 1 in list order, matching the
            // pivotCacheDefinitionN.xml names that writePivotCache searches for.
            for (int i = 0; i < pivotCacheFieldCount; i++) {
                pivotCacheCount++;
                PivotCacheDefinitionExporter pivotCacheDefExp = new PivotCacheDefinitionExporter(
                        path + "/pivotCache", this, (CalcWorkbook) book, pivotCacheCount);
                pivotCacheDefExp.doExport();
                addChild(pivotCacheDefExp, getPath() + "/");
            }
        }
    }

    /**
     * @see com.tf.calc.filter.xlsx.write.WorkbookExporter#writeFileSharing(OutputStreamWriter)
     */
    protected void writeFileSharing(OutputStreamWriter w) {
        try {
            // The fileSharing element is written only when reservationPassword is greater than
            // zero; the value is written in lowercase hex, so 43981 becomes "abcd".
            if (book.getFunctions().reservationPassword > 0) {
                w.write("<fileSharing");
                if (book.getFunctions().count()) {
                    w.write(" readOnlyRecommended=\"1\"");
                }
                // The user name is URL-encoded, so a space in it is written as "+".
                if (book.getFunctions().getUserName() != null) {
                    w.write(" userName=\"" + URLEncoder.encode(book.getFunctions().getUserName())
                        + "\"");
                }
                w.write(" reservationPassword=\""
                    + Integer.toHexString(book.getFunctions().reservationPassword) + "\"");
                w.write(" />");
            }
        } catch (IOException e) {
            // throws IOException latently.
            throw sneakyThrow(e);
        }
    }

    /**
     * @see com.tf.calc.filter.xlsx.write.WorkbookExporter#writeCodeName(OutputStreamWriter)
     */
    protected void writeCodeName(OutputStreamWriter w) {
        try {
            // The code name is written with XML normalization.
            String displayName = ((CalcWorkbook) book).getDisplayName();
            // Nothing is written when the workbook has no display name; the leading space marks
            // this as an attribute inside a start tag that the caller has already opened.
            if (displayName != null) {
                w.write(" codeName=\"");
                w.write(CalcXmlUtils.normalizeData(displayName));
                w.write("\"");
            }
        } catch (IOException e) {
            // throws IOException latently.
            throw sneakyThrow(e);
        }
    }

    /**
     * @see com.tf.calc.filter.xlsx.write.WorkbookExporter#writeWorkbookViewAttrs(OutputStreamWriter)
     */
    protected void writeWorkbookViewAttrs(OutputStreamWriter w) {
        try {
            // Each view attribute is written only when it differs from its default. A workbook
            // with both scroll bars and the sheet tabs shown, and pageCount 0, adds nothing here.
            if (!book.getFunctions().isShowHorizontalScroll()) {
                w.write(" showHorizontalScroll=\"0\"");
            }

            if (!book.getFunctions().isShowVerticalScroll()) {
                w.write(" showVerticalScroll=\"0\"");
            }

            if (!book.getFunctions().isShowSheetTabs()) {
                w.write(" showSheetTabs=\"0\"");
            }

            // A non-zero pageCount is written as the firstSheet attribute.
            if (((CVDocument) book).pageCount != 0) {
                w.write(" firstSheet=\"" + ((CVDocument) book).pageCount + "\"");
            }
        } catch (IOException e) {
            // throws IOException latently.
            throw sneakyThrow(e);
        }
    }

    /**
     * @see com.tf.calc.filter.xlsx.write.WorkbookExporter#writeSheets(OutputStreamWriter)
     */
    protected void writeSheets(OutputStreamWriter w) {
        try {
            w.write("<sheets>");

            // The separate counters give a worksheet, chartsheet, worksheet sequence the part
            // numbers 1, 1 and 2, the same numbers doExportSheet gave their exporters.
            int worksheetNum = 0;
            int chartsheetNum = 0;
            for (int i = 0; i < book.getSheetCount(); i++) {
                CVSheet sheet = (CVSheet) book.getSheet(i);

                if (sheet.getSheetType() == 2) {
                    chartsheetNum++;
                    writeSheet(w, sheet, chartsheetNum);
                } else {
                    worksheetNum++;
                    writeSheet(w, sheet, worksheetNum);
                }
            }

            w.write("</sheets>");
        } catch (IOException e) {
            // throws IOException latently.
            throw sneakyThrow(e);
        }
    }

    private void writeSheet(OutputStreamWriter w, CVSheet sheet, int partNum) {
        try {
            w.write("<sheet");

            // The name passes through CalcXmlUtils.normalizeData before it is quoted as an
            // attribute value.
            w.write(" name=\"" + CalcXmlUtils.normalizeData(sheet.name) + "\"");

            // The book numbers its sheets from 1, each one its own.
            w.write(" sheetId=\"" + sheet.sheetId + "\"");

            if (sheet.getVisibility() != 0) { // we should not write the visible state because it's the default.
                w.write(" state=\"" + XlsxWriteUtil.getSheetState(sheet.getVisibility()) + "\"");
            }

            // The r:id comes from the relationship of the sheet's type whose target equals the
            // part name relative to xl. When no relationship matches, the attribute is left out. A
            // URI error is only logged, and the element is still closed with "/>".
            Relationship rel = null;
            try {
                String partName;
                Relationship[] rels;
                if (sheet.getSheetType() == 2) {
                    partName = "chartsheets/sheet" + partNum + ".xml";
                    rels = this.rels.getRelationships(new URI(
                        "http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartsheet"));
                } else {
                    partName = "worksheets/sheet" + partNum + ".xml";
                    rels = this.rels.getRelationships(new URI(
                        "http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet"));
                }
                for (int i = 0; i < rels.length; i++) {
                    if (rels[i].target.equals(new URI(partName))) {
                        rel = rels[i];
                        w.write(" r:id=\"" + rel.id + "\"");
                    }
                }
            } catch (URISyntaxException e) {
                TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
            }
            w.write("/>");
        } catch (IOException e) {
            // throws IOException latently.
            throw sneakyThrow(e);
        }
    }

    /**
     * @see com.tf.calc.filter.xlsx.write.WorkbookExporter#writeCalcPrAttrs(OutputStreamWriter)
     */
    protected void writeCalcPrAttrs(OutputStreamWriter w) {
        // Each calcPr attribute below is written only for a non-default setting.
        try {
            // calcId ; use default value
            if (book.getFunctions().isR1C1()) {
                w.write(" refMode=\"R1C1\" ");
            }
            if (!book.getFunctions().isCalcOnSave()) {
                w.write(" calcOnSave=\"0\"");
            }
            if (book.getFunctions().isRounded()) {
                w.write(" fullPrecision=\"0\"");
            }
            if (book.getFunctions().isIterate()) {
                w.write(" iterate=\"1\"");
                // Iteration count and delta are written only when iteration is on and they differ
                // from 100 and 0.001; the delta uses Java double formatting, so 0.0001 is written
                // as 1.0E-4.
                if (book.getFunctions().getIterateCount() != 100) {
                    w.write(" iterateCount=\"" + book.getFunctions().getIterateCount()
                        + "\"");
                }
                if (book.getFunctions().iterateDelta != 0.001) {
                    w.write(" iterateDelta=\"" + book.getFunctions().iterateDelta + "\"");
                }
            }
        } catch (IOException e) {
            // throws IOException latently.
            throw sneakyThrow(e);
        }
    }

    /**
     * @see com.tf.calc.filter.xlsx.write.WorkbookExporter#writePivotCaches(OutputStreamWriter)
     */
    protected void writePivotCaches(OutputStreamWriter w) {
        try {
            // pivotFieldIdx runs 1..n alongside i, giving the same 1-based part numbers that
            // doExportPivotCacheDefinition used.
            int pivotFieldIdx = 0;
            int pivotCacheFieldCount = 0;

            PivotFieldCounter pivotCaches = ((CalcWorkbook) book).pivotCaches;
            pivotCacheFieldCount = pivotCaches.size(); // Pivot Cache 수

            // With no pivot caches, the pivotCaches element is omitted entirely.
            if (pivotCacheFieldCount > 0) { // pivot이 있을경우
                w.write("<pivotCaches>");

                for (int i = 0; i < pivotCacheFieldCount; i++) {
                    pivotFieldIdx++;
                    writePivotCache(w, pivotCaches.getField(i), pivotFieldIdx);
                }

                w.write("</pivotCaches>");
            }
        } catch (IOException e) {
            // throws IOException latently.
            throw sneakyThrow(e);
        }
    }

    private void writePivotCache(OutputStreamWriter w, PivotField pivotField, int pivotCacheCount) {
        try {
            w.write("<pivotCache");

            Relationship rel = null;
            try {
                String partName = "pivotCache" + "/" + "pivotCacheDefinition" + pivotCacheCount + ".xml";

                Relationship[] rels = this.rels.getRelationships(new URI(
                    "http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheDefinition"));

                // cacheId is the zero-based position of the field in pivotCaches.fields, while the
                // part number is one-based, so the second cache gets cacheId 1 and targets
                // pivotCache/pivotCacheDefinition2.xml.
                w.write(" cacheId=\""
                    + ((CalcWorkbook) book).pivotCaches.fields.indexOf(pivotField) + "\"");

                // Only a relationship whose target matches the part name contributes an r:id;
                // without a match the element carries cacheId alone.
                for (int i = 0; i < rels.length; i++) {
                    if (rels[i].target.equals(new URI(partName))) {
                        rel = rels[i];
                        w.write(" r:id=\"" + rel.id + "\"");
                    }
                }
            } catch (URISyntaxException e) {
                TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
            }
            w.write("/>");
        } catch (IOException e) {
            // throws IOException latently.
            throw sneakyThrow(e);
        }
    }

    //===============================================
    // implements IProgressCheckable
    //===============================================
    /**
     * @see com.tf.cvcalc.filter.IProgressCheckable#getProgressMax()
     */
    public int getProgressMax() {
        // The maximum is the sheet count because doExportSheet advances progressValue once per
        // sheet.
        int maxProgressValue = book.getSheetCount();
        return maxProgressValue;
    }

    /**
     * @see com.tf.cvcalc.filter.IProgressCheckable#getProgressMin()
     */
    public int getProgressMin() {
        return 0;
    }

    /**
     * @see com.tf.cvcalc.filter.IProgressCheckable#getProgressValue()
     */
    public int getProgressValue() {
        // Reports how many sheets doExportSheet has exported so far.
        return progressValue;
    }

    /**
     * @see IImageHandler#get(TFPicture)
     */
    public ImageExporter get(TFPicture picture) {
        // Stays null, and is returned as null, when no exporter in the child tree holds this
        // picture.
        ImageExporter imageExporter = null;

        //Exporter 안에 있는 배열
        List imageExporters = new ArrayList();
        // The list is rebuilt from the child tree on every call.
        findImageExporter(imageExporters);

        //imageExporter를 찾는다.
        for (Iterator iter = imageExporters.iterator(); iter.hasNext();) {
            ImageExporter exporter = (ImageExporter) iter.next();
            // Pictures are matched by identity, not by equals.
            if (exporter.getPic() == picture) {
                imageExporter = exporter;
                break;
            }
        }

        return imageExporter;
    }

    /**
     * @see IImageHandler#getImageCount()
     */
    public int getImageCount() {
        // Counts every image exporter reachable from the children, rebuilding the list on each
        // call.
        List imageExporters = new ArrayList();
        findImageExporter(imageExporters);
        return imageExporters.size();
    }

    /**
     * @see IImageHandler#findImageExporter(List)
     */
    public void findImageExporter(List imageExporters) {
        // Each child that implements IImageHandler appends its exporters to the shared list, and a
        // child already in the list is not descended into again. Without children, the list is
        // left unchanged.
        if (children != null) {
            for (Iterator iter = children.iterator(); iter.hasNext();) {
                IOPCExportable handler = (IOPCExportable) iter.next();
                if (handler instanceof IImageHandler && !(imageExporters.contains(handler))) {
                    ((IImageHandler) handler).findImageExporter(imageExporters);
                }
            }
        }
    }

    /**
     * @see IChartHandler#getChartCount()
     */
    public int getChartCount() {
        // Counts the chart exporters gathered from every child; the list is rebuilt on each call.
        int count;
        List chartExporters = new ArrayList();
        findChartExporter(chartExporters);
        count = chartExporters.size();
        return count;
    }

    /**
     * @see IChartHandler#findChartExporter(List)
     */
    public void findChartExporter(List chartExporters) {
        // Each IChartHandler child appends its chart exporters to the list; no check is made for
        // entries already present.
        if (children != null) {
            for (Iterator iter = children.iterator(); iter.hasNext();) {
                IOPCExportable handler = (IOPCExportable) iter.next();
                if (handler instanceof IChartHandler) {
                    ((IChartHandler) handler).findChartExporter(chartExporters);
                }
            }
        }
    }

    /**
     * Get drawing count.
     */
    public int getDrawingCount() {
        // Counts only the drawings reached through SheetExporter children.
        List drawingExporters = new ArrayList();
        findDrawingExporter(drawingExporters);
        return drawingExporters.size();
    }

    /**
     * @see SheetExporter#findDrawingExporter(List)
     */
    public void findDrawingExporter(List drawingExporters) {
        // Only children that are SheetExporter instances are searched; other children contribute
        // nothing.
        if (children != null) {
            for (Iterator iter = children.iterator(); iter.hasNext();) {
                IOPCExportable handler = (IOPCExportable) iter.next();
                if (handler instanceof SheetExporter) {
                    ((SheetExporter) handler).findDrawingExporter(drawingExporters);
                }
            }
        }
    }

    /**
     * @see CalcWorksheetExporter#findVMLExporter(List)
     */
    void findVMLExporter(List vmlExporters) {
        // Only CalcWorksheetExporter children are searched, so chartsheets add no VML exporters.
        if (children != null) {
            for (Iterator iter = children.iterator(); iter.hasNext();) {
                IOPCExportable handler = (IOPCExportable) iter.next();
                if (handler instanceof CalcWorksheetExporter) {
                    ((CalcWorksheetExporter) handler).findVMLExporter(vmlExporters);
                }
            }
        }
    }

    /**
     * Get the number of VML exporters of all worksheets.
     */
    public int getVMLCount() {
        List vmlExporters = new ArrayList();
        findVMLExporter(vmlExporters);
        return vmlExporters.size();
    }

    /**
     * @see CalcWorksheetExporter#findCommentExporter(List)
     */
    void findCommentExporter(List commentExporters) {
        // As with VML, only worksheet exporters are searched, so chartsheets add no comment
        // exporters.
        if (children != null) {
            for (Iterator iter = children.iterator(); iter.hasNext();) {
                IOPCExportable handler = (IOPCExportable) iter.next();
                if (handler instanceof CalcWorksheetExporter) {
                    ((CalcWorksheetExporter) handler).findCommentExporter(commentExporters);
                }
            }
        }
    }

    /**
     * Get the number of comment exporters of all worksheets.
     */
    public int getCommentCount() {
        List commentExporters = new ArrayList();
        findCommentExporter(commentExporters);
        return commentExporters.size();
    }

    /**
     * Rethrows a checked exception without wrapping it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so callers need not declare the
        // checked exception; the cast is erased and the original exception propagates unchanged.
        // The return type only lets callers write "throw sneakyThrow(e)", since the method never
        // returns.
        throw (T) thrown;
    }
}
