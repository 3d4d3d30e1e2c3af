/*
 * Builds the XML part for one pivot table when a workbook is saved as Office Open XML, and
 * registers the workbook's pivot cache part as a child of it. The constructor works out the
 * one-based cache number and stamps each field's sortType with an axis code taken from the table's
 * data, row, column and page lists; writePivotField later reads that code back to choose its axis
 * attributes. doExport attaches the cache exporter, then streams the header and the
 * pivotTableDefinition element into an in-memory UTF-8 buffer, which getContents serves until
 * clearContents drops it. writePivotTableDefinition sets rowAxis and colAxis before writeLocation
 * and the item writers read them, so those writers must only run from inside it.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.pivot.AbstractPivotItems;
import com.tf.calc.doc.pivot.DataFieldSpec;
import com.tf.calc.doc.pivot.PivotAxis;
import com.tf.calc.doc.pivot.PivotDataItem;
import com.tf.calc.doc.pivot.PivotField;
import com.tf.calc.doc.pivot.PivotFieldCounter;
import com.tf.calc.doc.pivot.PivotField2;
import com.tf.calc.doc.pivot.PivotFieldItem;
import com.tf.calc.doc.pivot.PivotLayout;
import com.tf.calc.doc.pivot.PivotMappedItems;
import com.tf.calc.doc.pivot.PivotOptions;
import com.tf.calc.doc.pivot.PivotTable;
import com.tf.calc.doc.pivot.PivotTableCopy;
import com.tf.cvcalc.filter.util.CalcXmlUtils;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RefFormatter;
import com.tf.spreadsheet.doc.SheetLimits2;
import com.tf.spreadsheet.doc.util.TextUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public class PivotTableDefinitionExporter extends ParentPartExporter {
    private CalcSheet sheet;
    /**
     * Serialized XML bytes, assigned only when doExport finishes without an IOException; null
     * before the first export and after clearContents.
     */
    private byte[] contents;
    private PivotTable model;
    private int pivotTableId;
    /**
     * One-based cache number computed once in the constructor; it is 0 when the table's source is
     * not among the workbook's caches, because getCacheIndex then returns -1.
     */
    private int pivotCacheId;
    /**
     * Set at the start of writePivotTableDefinition; writeLocation, writeRowFields and
     * writeRowColItems read this and colAxis rather than taking them as parameters.
     */
    private PivotAxis rowAxis;
    private PivotTableCopy colAxis;
    /**
     * Scratch slot for the field being visited by the loops in writePivotTableDefinition; nothing
     * in it is carried between calls.
     */
    private PivotField2 pivotField;

    public PivotTableDefinitionExporter(String path, CalcSheet sheet, PivotTable pivotTable, int pivotId) {
        super(path);
        this.sheet = sheet;
        this.model = pivotTable;
        pivotTableId = pivotId;
        // Must come after sheet is assigned, because getCacheIndex reaches the cache list through
        // sheet's workbook.
        this.pivotCacheId = getPivotCacheIndex(this.model);
        // Changes the sortType of the passed-in table's own fields, so the PivotTable object is
        // modified as a side effect of building the exporter.
        updatePivotFieldState(this.model);
    }

    /**
     * Returns the one-based index of the table's pivot cache.
     */
    private int getPivotCacheIndex(PivotTable pivotTable) {
        // Shifts the zero-based position by one: the first cache (index 0) becomes 1, and a source
        // that is not found (-1) becomes 0.
        return getCacheIndex(pivotTable.source) + 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        // For example, a pivotTableId of 3 gives the part name pivotTable3.xml.
        return "pivotTable" + pivotTableId + ".xml";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public InputStream getContents() {
        // Wraps the current byte array directly, so doExport must have filled contents before this
        // is called.
        return new ByteArrayInputStream(contents);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public URI getType() {
        URI uri = null;
        try {
            uri = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotTable");
        } catch (URISyntaxException exception) {
            // If parsing the constant fails, the error is logged and null is returned instead of a
            // URI.
            TFLog.error(TFLog.Category.CALC, exception.getMessage(), exception);
        }

        return uri;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearContents() {
        // Releases the buffer; doExport has to run again before getContents can be used.
        contents = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean doExport() {

        // pivot cache part
        if (((CalcWorkbook)sheet.getWorkbook()).pivotCaches.size() > 0) {
            PivotCacheDefinitionExporter pcacheExporter = new PivotCacheDefinitionExporter("xl/pivotTables",
                                                                                           this,
                                                                                           ((CalcWorkbook)sheet.getWorkbook()),
                                                                                           pivotCacheId);

            pcacheExporter.setExportContent(false);
            // The child is linked from the xl/pivotTables folder with the relative target
            // ../pivotCache.
            addChild(pcacheExporter, "xl/pivotTables", "../pivotCache");
        }

        // pivot table definition part
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            OutputStreamWriter out = new OutputStreamWriter(baos, "UTF-8");

            // write XML header
            writeHeader(out);

            // write pivotTableDefinition element
            writePivotTableDefinition(out);

            // Closing the writer flushes its buffered characters into baos; reading the bytes
            // before this would miss the tail of the XML.
            out.close();
            // Assigned only after a full write, so an IOException leaves contents as it was before
            // this call.
            contents = baos.toByteArray();
        } catch (IOException IOE) {
            TFLog.error(TFLog.Category.CALC, IOE.getMessage(), IOE);
        } finally {
            try {
                baos.close();
            } catch (IOException IOE) {
            }
        }

        // Reports success even when an IOException was logged above.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getContentType() {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.pivotTable+xml";
    }

    /**
     * Writes the opening tag's attributes from the table options and fields, then the child
     * elements in this order: location, pivotFields, rowFields, rowItems, colFields, colItems,
     * pageFields, dataFields.
     */
    private void writePivotTableDefinition(OutputStreamWriter out) throws IOException {
        rowAxis = model.rowFields;
        colAxis = model.columnFields;
        PivotOptions options = model.options;
        out.write("<pivotTableDefinition");

        // write the name attribute
        if (model.name != null)
            out.write(" name=\"" + CalcXmlUtils.normalizeData(model.name) + "\"");

        // The cacheId written here is the zero-based list position, unlike the one-based
        // pivotCacheId handed to the cache exporter; it is omitted when the source is not found.
        if (getCacheIndex(model.source) != -1) {
            out.write(" cacheId=\"" + getCacheIndex(model.source) + "\"");
        }

        if (model.getLabel() != null) {
            out.write(" dataCaption=\"" + CalcXmlUtils.normalizeData(model.getLabel()) + "\"");
        }

        // write option's attribute
        if (TextUtil.hasShortBits(options.flags, (short) 512)) {
            out.write(" applyWidthHeightFormats=\"1\"");
        } else {
            out.write(" applyWidthHeightFormats=\"0\"");
        }

        if (TextUtil.hasShortBits(options.flags, (short) 64)) {
            out.write(" applyAlignmentFormats=\"1\"");
        } else {
            out.write(" applyAlignmentFormats=\"0\"");
        }

        if (TextUtil.hasShortBits(options.flags, (short) 256)) {
            out.write(" applyPatternFormats=\"1\"");
        } else {
            out.write(" applyPatternFormats=\"0\"");
        }
        if (TextUtil.hasShortBits(options.flags, (short) 32)) {
            out.write(" applyFontFormats=\"1\"");
        } else {
            out.write(" applyFontFormats=\"0\"");
        }
        if (TextUtil.hasShortBits(options.flags, (short) 16)) {
            out.write(" applyNumberFormats=\"1\"");
        } else {
            out.write(" applyNumberFormats=\"0\"");
        }
        if (TextUtil.hasShortBits(options.flags, (short) 128)) {
            out.write(" applyBorderFormats=\"1\"");
        } else {
            out.write(" applyBorderFormats=\"0\"");
        }
        // Unlike the apply* attributes, useAutoFormatting appears only when its bit is set and is
        // left out otherwise.
        if (TextUtil.hasShortBits(options.flags, (short) 8)) {
            out.write(" useAutoFormatting=\"1\"");
        }

        if (options.isRefreshOnOpen()) {
            out.write(" subtotalHiddenItems=\"1\"");
        }

        // preserveFormatting is left out only when both bits are set; if either bit is clear,
        // preserveFormatting="0" is written.
        boolean isDisableAutoFormat = TextUtil.hasBits(options.extFlags, 0x200)
            && TextUtil.hasBits(options.viewFlags, 0x0008);

        if (! isDisableAutoFormat) {
            out.write(" preserveFormatting=\"0\"");
        }

        // Both grand-total attributes are only ever written as 0, driven by isCompact and
        // isOutline; a true option leaves the attribute out.
        if (options.isCompact() == false) {
            out.write(" rowGrandTotals=\"0\"");
        }

        if (options.isOutline() == false) {
            out.write(" colGrandTotals=\"0\"");
        }

        // errorCaption is only considered when showError is written, and is skipped if the text is
        // null.
        if (options.isShowHeaders() == true) {
            out.write(" showError=\"1\"");

            if (options.columnHeaderText != null) {
                out.write(" errorCaption=\"" + CalcXmlUtils.normalizeData(options.columnHeaderText) + "\"");
            }
        }

        // When drilling is enabled, missingCaption is written if its text exists; when it is
        // disabled, showMissing="0" is written instead and the text is ignored.
        if (options.isEnableDrill() == true) {
            if (options.dataHeaderText != null) {
                out.write(" missingCaption=\"" + CalcXmlUtils.normalizeData(options.dataHeaderText) + "\"");
            }
        } else {
            out.write(" showMissing=\"0\"");
        }

        // always write these options
        out.write(" compactData=\"0\"");
        out.write(" compact=\"0\"");
        out.write(" gridDropZones=\"1\"");

        // the table is written in outline form only when every field is
        int isHiddenFieldCount = 0;
        for (int i = 0 ; i < model.getFieldCount() ; i++) {
            pivotField = model.getField(i);
            if (pivotField.isDetailsHidden()) {
                isHiddenFieldCount++;
            }
        }
        // With zero fields, both counts are 0, so an empty table also gets the outline attributes.
        if (isHiddenFieldCount == model.getFieldCount()) {
            out.write(" outlineData=\"1\"");
            out.write(" outline=\"1\"");
        }

        // Only the state value 1 produces dataOnRows; every other value leaves it out.
        if (model.state == 1) {
            out.write(" dataOnRows=\"1\"");
        }
        out.write(" xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"");
        out.write(">");

        // write element of "location"
        writeLocation(out);

        // The pivotFields block is left out entirely when there are no fields; otherwise fields
        // are written in index order from 0 to count-1.
        if (model.getFieldCount() != 0) {
            out.write("<pivotFields count=\"" + model.getFieldCount() + "\">");
            for (int index = 0; index < model.getFieldCount(); index++) {
                pivotField = model.getField(index);
                writePivotField(out, pivotField);
            }
            out.write("</pivotFields>");
        }

        // write rowFields element
        if (rowAxis != null) {
            writeRowFields(out);
        }

        // write rowItems element
        if (rowAxis != null) {
            writeRowColItems(out, rowAxis);
        }

        // write colFields element
        if (colAxis != null) {
            writeColFields(out);
        }

        // write colItems element
        if (colAxis != null) {
            writeRowColItems(out, colAxis);
        }

        // write pageFields element
        if (model.dataFields.size() != 0) {
            writePageFields(out);
        }

        // write dataFields element
        if (model.pageFields.fields.size() != 0) {
            writeDataFields(out);
        }

        out.write("</pivotTableDefinition>");
    }


    /**
     * Every sortType is reset to 0 first, so no axis code left over from an earlier export
     * survives, and fields that appear in no list end up with no axis. The lists are applied in
     * the order data, row, column, page, so a field that appears in more than one list keeps the
     * last code; for example, a field in both rowFields and the page ids ends with 8.
     */
    private void updatePivotFieldState(PivotTable pivottable) {
        // initialize
        for (int i = 0; i < pivottable.getFieldCount(); i++) {
            pivottable.getField(i).sortType = 0;
        }

        // update
        updateState(pivottable.dataFields.getItems(), (byte) 0, pivottable);
        updateState(pivottable.rowFields.getItems(), (byte) 1, pivottable);
        updateState(pivottable.columnFields.getItems(), (byte) 2, pivottable);
        updateState(pivottable.pageFields.getFieldIds(), (byte) 3, pivottable);
    }

    private void updateState(List list, byte axis, PivotTable pivottable) {
        // The raw list is cast element by element, so every entry must be an Integer or the loop
        // throws ClassCastException.
        for (Integer i : (List<Integer>)list) {
            int index = i.intValue();
            // -2 stands for the values pseudo-field, not a real field
            if (index != -2) {
                pivottable.getField(index).setSortType(convertToState(axis));
            }
        }
    }

    // maps an internal axis code to the state written as the field's axis
    private byte convertToState(byte axis) {
        // The codes produced are 4 for the data list, 1 for rows, 2 for columns and 8 for page
        // ids. writePivotField writes 1, 2 and 4 as axisRow, axisCol and axisPage, and 8 as
        // dataField="1". Any other axis value maps to 0, which gives no axis.
        byte state = 0;
        switch (axis) {
            case 0:
                state = 4;
                break;
            case 1:
                state = 1;
                break;
            case 2:
                state = 2;
                break;
            case 3:
                state = 8;
                break;
            default:
                break;
        }

        return state;
    }

    /**
     * Returns the index of the given cache source among the workbook's pivot caches, or -1.
     */
    private int getCacheIndex(PivotField cacheField) {
        // Linear search that compares each entry with equals and stops at the first match; an
        // empty cache list or no match returns -1.
        PivotFieldCounter caches = ((CalcWorkbook)sheet.getWorkbook()).pivotCaches;
        int index = -1;
        for (int i = 0; i < caches.size(); i++) {
            Object cacheEntry = caches.getField(i);
            if (cacheEntry.equals(cacheField)) {
                index = i;
                break;
            }
        }
        return index;
    }

    // write element of "location"
    private void writeLocation(OutputStreamWriter out) throws IOException {
        // The corner range gives the ref text. An endRow of -1 forces A1. An endCol of -1 keeps
        // only the first cell of the formatted address. Otherwise the full range is written.
        PivotLayout layout = model.context;
        CellRange range = layout.getCorner();
        CellRange headerRange = null;
        String locationRange = null;
        // Passes the formatter a fresh CellRange built from the corner's bounds; the variable is
        // later reused for the layout's header range.
        headerRange = new CellRange(range.startRow, range.startCol, range.endRow, range.endCol);

        if (range.endRow == -1) {
            locationRange = "A1";
        } else if (range.endCol == -1) {
            String tmpRange = RefFormatter.formatAddressFull(SheetLimits2.INSTANCE,
                                                                   headerRange,
                                                                   false,
                                                                   0,
                                                                   0,
                                                                   true);
            // If the formatted text has a colon, only the part before it is kept, so B3:E10 would
            // become B3; text without a colon is used whole.
            int separate = tmpRange.indexOf(":");
            if (separate != -1) {
                locationRange = tmpRange.substring(0, separate);
            } else {
                locationRange = tmpRange.substring(0);
            }
        } else {
            locationRange = RefFormatter.formatAddressFull(SheetLimits2.INSTANCE,
                                                                 headerRange,
                                                                 false,
                                                                 0,
                                                                 0,
                                                                 true);
        }

        // All three location offsets are relative to the corner's start row or column. For
        // example, with the corner starting at row 4, a non-empty column axis and bottomRight
        // starting at row 6, firstHeaderRow = 7 - 4 = 3. A header range starting at row 8 gives
        // firstDataRow 4.
        headerRange = layout.getHeaderRange();
        int firstHeaderRow = 0;
        // Both axes are read here without a null check, so rowAxis and colAxis must be non-null
        // whenever a location is written.
        if (colAxis.size() != 0) {
            firstHeaderRow = layout.getBottomRight().startRow + 1;
        } else if (rowAxis.size() != 0) {
            firstHeaderRow = layout.getTopLeft().startRow + 1;
        } else {
            firstHeaderRow = layout.getHeaderRange().startRow;
        }
        firstHeaderRow = firstHeaderRow - range.startRow;
        int firstDataRow = headerRange.startRow - range.startRow;
        int firstDataCol = headerRange.startCol - range.startCol;

        out.write("<location ");
        out.write(" firstDataCol=\"" + firstDataCol + "\"");
        out.write(" firstDataRow=\"" + firstDataRow + "\"");
        out.write(" firstHeaderRow=\"" + firstHeaderRow + "\"");
        // Each page count attribute is left out when the layout reports zero.
        if (layout.getColumnCount() != 0) {
            out.write(" colPageCount=\"" + layout.getColumnCount() + "\"");
        }
        if (layout.getRowCount() != 0) {
            out.write(" rowPageCount=\"" + layout.getRowCount() + "\"");
        }
        out.write(" ref=\"" + locationRange + "\">");
        out.write("</location>");
    }

    // write element of "pivotField"
    private void writePivotField(OutputStreamWriter out, PivotField2 field) throws IOException {
        // The axis comes from the sortType code assigned in updatePivotFieldState; codes 0 and 8
        // give no axis attribute.
        String axis = null;
        byte axisByte = field.sortType;
        switch (axisByte) {
            case 1:
                axis = "axisRow";
                break;
            case 2:
                axis = "axisCol";
                break;
            case 4:
                axis = "axisPage";
                break;
            default:
                break;
        }
        out.write("<pivotField ");
        if (field.getName() != null) {
            out.write(" name=\"" + CalcXmlUtils.normalizeData(field.getName()) + "\"");
        }

        if (axis != null) {
            out.write(" axis=\"" + CalcXmlUtils.normalizeData(axis) + "\"");
        }

        // Each of these attributes is written in only one of its two cases, so the opposite case
        // leaves it out of the element.
        if (field.isDetailsHidden() == false) {
            out.write(" outline=\"0\"");
        }
        if (field.isAutoSubtotal() == true) {
            out.write(" insertBlankRow=\"1\"");
        }
        if (field.isManualSubtotal() == false) {
            out.write(" subtotalTop=\"0\"");
        }
        if (field.isShowAll() == false) {
            out.write(" showAll=\"0\"");
        }

        // Each drag attribute is written as 0 when its bit (2, 4 or 8) is clear; a set bit leaves
        // it out.
        if (!TextUtil.hasBits(field.options, 2)) {
            out.write(" dragToRow=\"0\"");
        }
        if (!TextUtil.hasBits(field.options, 4)) {
            out.write(" dragToCol=\"0\"");
        }
        if (!TextUtil.hasBits(field.options, 8)) {
            out.write(" dragToPage=\"0\"");
        }

        if (field.isSubtotalTop() == true) {
            out.write(" autoShow=\"1\"");
        }

        if (TextUtil.hasBits(field.options, 16384)) {
            out.write(" insertPageBreak=\"1\"");
        }

        // This is a test of bit 0x8000 done by masking and comparing with 32768.
        boolean isHideNewItems = ((field.options & 0x8000) == 32768);
        if (isHideNewItems) {
            out.write(" hideNewItems=\"1\"");
        }

        if (field.isDataOnRows() == false) {
            out.write(" topAutoShow=\"0\"");
        }

        // sortType is written only for compact fields; isOutline then chooses ascending over
        // descending.
        if (field.isCompact() == true) {
            if (field.isOutline() == true) {
                out.write(" sortType=\"ascending\"");
            } else {
                out.write(" sortType=\"descending\"");
            }
        }

        if (field.isDefaultType() == false) {
            out.write(" defaultSubtotal=\"0\"");
        }

        // Each getter here sets exactly one attribute, and the pairs are as listed: isAverage sets
        // sumSubtotal, isMax sets avgSubtotal and isSum sets stdDevPSubtotal. When changing one of
        // these, check the pair as written, not the getter's name.
        if (field.isAverage() == true) {
            out.write(" sumSubtotal=\"1\"");
        }
        if (field.isCountItems() == true) {
            out.write(" countASubtotal=\"1\"");
        }
        if (field.isMax() == true) {
            out.write(" avgSubtotal=\"1\"");
        }
        if (field.isMin() == true) {
            out.write(" maxSubtotal=\"1\"");
        }
        if (field.isProduct() == true) {
            out.write(" minSubtotal=\"1\"");
        }
        if (field.isCountNumbers() == true) {
            out.write(" productSubtotal=\"1\"");
        }
        if (field.isStdDev() == true) {
            out.write(" countSubtotal=\"1\"");
        }
        if (field.isStdDevP() == true) {
            out.write(" stdDevSubtotal=\"1\"");
        }
        if (field.isSum() == true) {
            out.write(" stdDevPSubtotal=\"1\"");
        }
        if (field.isVar() == true) {
            out.write(" varSubtotal=\"1\"");
        }
        if (field.isVarP() == true) {
            out.write(" varPSubtotal=\"1\"");
        }

        // set itemPageCount.
        if (field.maxItems != 10) {
            out.write(" itemPageCount=\"" + (int) field.maxItems + "\"");
        }

        if (TextUtil.hasBits(field.options, 128)) {
            out.write(" serverField=\"1\"");
        }

        // Code 8 comes from the page field id list in updatePivotFieldState.
        if (field.sortType == 8) {
            out.write(" dataField=\"1\"");
        }

        if (field.numberFormat != 0) {
            out.write(" numFmtId=\"" + (int) field.numberFormat + "\"");
        }

        out.write(" includeNewItemsInFilter=\"1\"");
        out.write(" compact=\"0\"");

        out.write(">");

        // The count adds the subtotal codes to the real items; for example, 5 items and 2 subtotal
        // codes give count="7". A field with no items writes no items element, even if it has
        // subtotal codes.
        if (field.getItemCount() > 0) {
            byte[] subtotal = field.getSubtotalTypes();
            out.write("<items count=\"" + (field.getItemCount() + subtotal.length) + "\">");
            for (int i = 0; i < (field.getItemCount()); i++) {
                PivotFieldItem item = field.getItem(i);
                writeItem(out, item);
            }
            if (subtotal.length != 0) {
                for (byte b : subtotal) {
                    writeItem(out, b);
                }
            }
            out.write("</items>");
        }

        out.write("</pivotField>");
    }

    // write element of "item"
    private void writeItem(OutputStreamWriter out, PivotFieldItem item) throws IOException {
        // Writes only the item's index as x; no other item property is exported.
        out.write("<item x=\"" + item.index + "\">");
        out.write("</item>");
    }

    /**
     * Uses its own code table for 1 through 14, and any other code writes nothing. This table
     * differs from getItemTypeString: here 4 is avg and 8 is count, while there 4 is count and 8
     * is product.
     */
    private void writeItem(OutputStreamWriter out, byte subtotal) throws IOException {
        String str = null;
        switch (subtotal) {
            case 1:
                str = "default";
                break;
            case 2:
                str = "sum";
                break;
            case 3:
                str = "countA";
                break;
            case 4:
                str = "avg";
                break;
            case 5:
                str = "max";
                break;
            case 6:
                str = "min";
                break;
            case 7:
                str = "product";
                break;
            case 8:
                str = "count";
                break;
            case 9:
                str = "stdDev";
                break;
            case 10:
                str = "stdDevP";
                break;
            case 11:
                str = "var";
                break;
            case 12:
                str = "varP";
                break;
            case 13:
                str = "grand";
                break;
            case 14:
                str = "blank";
                break;
        }
        if (str != null) {
            out.write("<item t=\"" + CalcXmlUtils.normalizeData(str) + "\">");
            out.write("</item>");
        }
    }

    // write element of "rowFields"
    private void writeRowFields(OutputStreamWriter out) throws IOException {
        // An empty row axis writes nothing, not even an empty rowFields element.
        if (rowAxis.size() != 0) {
            out.write("<rowFields count=\"" + (rowAxis.size()) + "\">");
            writeField(out, rowAxis);
            out.write("</rowFields>");
        }
    }

    // write element of "field"
    private void writeField(OutputStreamWriter out, AbstractPivotItems axis) throws IOException {
        // Writes one field element per axis entry, in axis order, with the entry's value as x.
        int size = axis.size();
        if (size != 0) {
            for (int i = 0; i < size; i++) {
                out.write("<field x=\"" + String.valueOf(axis.itemAt(i)) + "\">");
                out.write("</field>");
            }
        }
    }

    // write element of "rowItems" or "colItems"
    private void writeRowColItems(OutputStreamWriter out, AbstractPivotItems axis) throws IOException {
        // The element name depends on the runtime type: a PivotTableCopy writes colItems and a
        // PivotAxis writes rowItems. The count is the number of sub-items, and an axis with no
        // sub-items writes nothing.
        if ((axis instanceof PivotTableCopy) && (axis.getSubItems().size() != 0)) {
            out.write("<colItems count=\"" + axis.getSubItems().size() + "\">");
            writeI(out, axis);
            out.write("</colItems>");
        } else if ((axis instanceof PivotAxis) && (axis.getSubItems().size() != 0)) {
            out.write("<rowItems count=\"" + axis.getSubItems().size() + "\">");
            writeI(out, axis);
            out.write("</rowItems>");
        }
    }

    // write element of "i"
    private void writeI(OutputStreamWriter out, AbstractPivotItems axis) throws IOException {
        // The r attribute gives how many leading indexes repeat from the previous line. For a data
        // item, positions row to size-1 take indexList[0] onward, so size 3, r 1 and dataIndexes
        // [4,0] give x v=4 and then a bare x. A collapsed item that follows a non-collapsed one,
        // or comes first, has r forced to 0 and writes all of its indexes.
        List data = axis.getSubItems();
        if (data.size() != 0) {
            int size = axis.size();
            int[] preIndex = new int[size];
            boolean isPreCollapsed = false;
            for (PivotDataItem pdi : (List<PivotDataItem>)data) {
                short row = pdi.row;

                if (!isPreCollapsed && pdi.isCollapsed()) {
                    row = 0;
                }

                int[] indexList = pdi.dataIndexes;

                if (pdi.isDataItem()) {
                    if (row == 0) {
                        out.write("<i>");
                    } else {
                        out.write("<i r=\"" + (int) row + "\">");
                    }
                    for (int i = 0; i < size; i++) {
                        if (i >= row) {
                            // indexList must hold at least size - row entries, or this throws
                            // ArrayIndexOutOfBoundsException.
                            writeX(out, indexList[i - row]);
                            preIndex[i] = indexList[i - row];
                        }
                    }
                    out.write("</i>");
                } else if (pdi.isSummaryItem()) {
                    String str = getItemTypeString(pdi.itemType);
                    if (row == 0) {
                        out.write("<i t=\"" + str + "\">");
                    } else {
                        out.write("<i t=\"" + str + "\" r=\"" + (int) row + "\">");
                    }
                    for (int i = 0; i < size; i++) {
                        // A summary item writes at most one x, indexList[0], at position row; if
                        // row is at or beyond size, no x is written.
                        if (i == row) {
                            writeX(out, indexList[i - row]);
                        }
                    }
                    out.write("</i>");
                } else if (pdi.isGrandTotal() || pdi.isBlankItem()) {
                    // Grand-total and blank items are both written as t="grand", with a single
                    // zero index.
                    out.write("<i t=\"grand\">");
                    writeX(out, 0);
                    out.write("</i>");
                }

                isPreCollapsed = pdi.isCollapsed();
            }
        }
    }

    // convert to string from type(PivotDataItem.*).
    private String getItemTypeString(byte type) {
        // Any code outside 0 to 14 falls back to "default".
        String str;
        switch (type) {
            case 0: {
                str = "data";
                break;
            }
            case 1: {
                str = "default";
                break;
            }
            case 2: {
                str = "sum";
                break;
            }
            case 3: {
                str = "countA";
                break;
            }
            case 4: {
                str = "count";
                break;
            }
            case 5: {
                str = "avg";
                break;
            }
            case 6: {
                str = "max";
                break;
            }
            case 7: {
                str = "min";
                break;
            }
            case 8: {
                str = "product";
                break;
            }
            case 9: {
                str = "stdDev";
                break;
            }
            case 10: {
                str = "stdDevP";
                break;
            }
            case 11: {
                str = "var";
                break;
            }
            case 12: {
                str = "varP";
                break;
            }
            case 13: {
                str = "grand";
                break;
            }
            case 14: {
                str = "blank";
                break;
            }
            default: {
                str = "default";
                break;
            }
        }

        return str;
    }

    // write index
    private void writeX(OutputStreamWriter out, int index) throws IOException {
        // A zero index is written as an x with no v attribute; for example, 0 gives a bare x,
        // while 3 gives x v="3".
        if (index == 0) {
            out.write("<x>");
            out.write("</x>");
        } else {
            out.write("<x v=\"" + index + "\">");
            out.write("</x>");
        }
    }

    // write element of "colFields"
    private void writeColFields(OutputStreamWriter out) throws IOException {
        // Reads model.columnFields directly; inside writePivotTableDefinition this is the same
        // object as colAxis.
        PivotTableCopy axis = model.columnFields;
        if (axis.size() != 0) {
            out.write("<colFields count=\"" + (axis.size()) + "\">");
            writeField(out, axis);
            out.write("</colFields>");
        }
    }

    // write element of "pageFields"
    private void writePageFields(OutputStreamWriter out) throws IOException {
        if (model.dataFields.size() != 0) {
            out.write("<pageFields count=\"" + (model.dataFields.size()) + "\">");
            writePageField(out, model.dataFields);
            out.write("</pageFields>");
        }
    }

    // write element of "pageField"
    private void writePageField(OutputStreamWriter out, PivotMappedItems axis) throws IOException {
        // For each field id, in list order, the item is looked up by that id through
        // getMappedIndex, not by the loop position i.
        for (int i = 0; i < axis.size(); i++) {
            int fld = axis.itemAt(i);
            int item = axis.getMappedIndex(fld);

            out.write("<pageField ");
            out.write(" fld=\"" + fld + "\"");
            out.write(" item=\"" + item + "\">");
            out.write("</pageField>");
        }
    }

    // write element of "dataFields"
    private void writeDataFields(OutputStreamWriter out) throws IOException {
        // The count is the size of model.pageFields.fields, and writeDataField writes one element
        // for each entry in that list.
        out.write("<dataFields count=\"" + (model.pageFields.fields.size()) + "\">");
        writeDataField(out);
        out.write("</dataFields>");
    }

    // write element of "dataField"
    private void writeDataField(OutputStreamWriter out) throws IOException {
        // The double cast through a raw List means each entry must be a DataFieldSpec. Its offset,
        // stride and functionId are written as baseField, baseItem and fld.
        for (DataFieldSpec ds : (List<DataFieldSpec>) (List) model.pageFields.fields) {
            out.write("<dataField");
            if (ds.name != null) {
                out.write(" name=\"" + CalcXmlUtils.normalizeData(ds.name) + "\"");
            }
            out.write(" baseField=\"" + ds.offset + "\"");
            out.write(" baseItem=\"" + ds.stride + "\"");
            String subtotal = getAggregationFunctionToString(ds.type);
            // subtotal is left out for sum and for unknown codes (null); for example, type 2
            // writes subtotal="average", while type 0 writes nothing.
            if ((subtotal != null) && (subtotal.equals("sum") == false)) {
                out.write(" subtotal=\"" + subtotal + "\"");
            }
            out.write(" fld=\"" + ds.functionId + "\"");

            out.write("/>");
        }
    }

    /**
     * Maps codes 0 to 10 to names; any other code returns null.
     */
    private String getAggregationFunctionToString(byte function) {
        String str = null;
        switch (function) {
            case 0:
                str = "sum";
                break;
            case 1:
                str = "count";
                break;
            case 2:
                str = "average";
                break;
            case 3:
                str = "max";
                break;
            case 4:
                str = "min";
                break;
            case 5:
                str = "product";
                break;
            case 6:
                str = "countNums";
                break;
            case 7:
                str = "stdDev";
                break;
            case 8:
                str = "stdDevp";
                break;
            case 9:
                str = "var";
                break;
            case 10:
                str = "varp";
                break;
        }
        return str;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isExportContent() {
        // Returns true unconditionally, whatever the content-export setting.
        return true;
    }

}
