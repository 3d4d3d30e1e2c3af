/*
 * Writes one worksheet into an .xlsx package. doExport first builds the child parts (DrawingML
 * drawings, VML shapes, comments and pivot table definitions) and registers each as a child with
 * its relationship. It then hands over to the inherited export, whose write hooks are overridden
 * here to emit sheet view, pane, auto filter, hyperlink, page break, header and footer, page
 * setup, protection, merge and formula XML. The hooks that write relationship ids search the
 * relationships for a target built from drawingCount or vmlCount, so the children must exist
 * before the hooks run. The handler methods let the workbook collect image, chart, VML and comment
 * exporters from this sheet's children.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.FormulaCell;
import com.tf.calc.doc.pivot.PivotTable;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.openxml.types.Relationship;
import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.AutoFilterColumn;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CellComment;
import com.tf.cvcalc.doc.CommentList;
import com.tf.cvcalc.doc.CommentManager;
import com.tf.cvcalc.doc.DocumentFlags;
import com.tf.cvcalc.doc.FormulaKey;
import com.tf.cvcalc.doc.ItemList;
import com.tf.cvcalc.doc.NamedValue;
import com.tf.cvcalc.doc.ElasticRange;
import com.tf.cvcalc.doc.PrintInfo;
import com.tf.cvcalc.doc.RangeEntryList;
import com.tf.cvcalc.doc.TaggedValue;
import com.tf.cvcalc.doc.Top10Filter;
import com.tf.cvcalc.doc.filter.HeaderFooterCodec;
import com.tf.cvcalc.filter.util.CalcXmlUtils;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.RefFormatter;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.SheetLimits2;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.spreadsheet.filter.FormatMapper;

import lombok.SneakyThrows;

import java.io.BufferedWriter;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

/**
 * A class which export a worksheet to .xlsx format.
 * This class is for Calc and inherited from WorksheetExporter.
 *
 */
public class CalcWorksheetExporter extends WorksheetExporter implements IChartHandler, IImageHandler {
    
    /**
     * The number of comments.
     */
    private transient int commentCount;

    /**
     * The number of drawing.
     */
    private transient int drawingCount;
    
    /**
     * The number of vml.
     */
    private transient int vmlCount;
    
    /**
     * The index of the next pivot table.
     */
    private transient int pivotIndex;

    /**
     * Constructs CalcWorksheetExporter with the name of Worksheet.
     * 
     * @param name the name of Worksheet.
     * @param parent the workbook exporter.
     * @param sheet the sheet.
     * @param sheetIndex the sheet index.
     * @param pivotIndex the pivot index.
     */
    public CalcWorksheetExporter(String name, WorkbookExporter parent, CVSheet sheet, int sheetIndex, int pivotIndex) {
        super(name, sheet, parent, sheetIndex);
        // Kept as a running index; doExport hands the current value to each pivot definition
        // exporter and then lowers it by one.
        this.pivotIndex = pivotIndex;
    }
    
    @Override
    public boolean doExport() {
        // Runs first so that drawingCount and vmlCount are set before writeDrawing and
        // writeLegacyDrawing build the part paths they search for.
        exportDrawing();
        if (((CVSheet) sheet).getCommentManager().size2() > 0) {
            // The part number is one above the workbook's current comment count, so a count of 2
            // gives this sheet comment part 3.
            commentCount = getCommentCount() + 1;
            CommentsExporter commentsExporter = new CommentsExporter("xl", (CVSheet) sheet, commentCount);
            commentsExporter.doExport();
            // Registered as a child so findCommentExporter can later return it to the workbook.
            addChild(commentsExporter, getPath() + '/');
        }
        
        // export pivot table.
        List<PivotTable> pivots = ((CalcSheet) sheet).pivotManager.pivotTables;
        // Each pivot table on the sheet becomes its own definition part under xl/pivotTables.
        int count = pivots.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                PivotTable pivotTable = pivots.get(i);
                // With pivotIndex 5 and two tables, the first exporter gets 5 and the second gets
                // 4, because the index drops after each one.
                PivotTableDefinitionExporter ptExp = new PivotTableDefinitionExporter("xl/pivotTables", (CalcSheet) sheet, pivotTable, pivotIndex);
                ptExp.doExport();
                // The second path is the relative form used from the sheet's own folder.
                addChild(ptExp, "xl/pivotTables", "../pivotTables");
                --pivotIndex;
            }
        }
        
        // Called last, when all child parts and their relationships already exist for the
        // inherited write hooks to find.
        return super.doExport();
    }

    /**
     * Export the drawing objects.
     */
    private void exportDrawing() {
        // Both exporters are created only on first need, so a sheet with only ordinary shapes gets
        // no VML part and a sheet with only VML shapes gets no drawing part.
        DrawingExporter drawingExporter = null;
        VMLExporter vmlExporter = null;
        
        ShapeCollection coll = sheet.getShapeCollection();
        // An empty shape collection creates neither part, and the counts keep their default of
        // zero.
        if (coll.size() > 0) {
            for (int ii = 0; ii < coll.size(); ii++) {
                IShape shape = coll.getShapeAt(ii);
                // auto filter buttons are not exported as shapes
                if (shape instanceof CVHostControlShape && ((CVHostControlShape)shape).getDataSource() instanceof AutoFilterColumn) {
                    continue;
                }
                // comment shapes (they carry their comment info) go to the VML part
                if (shape.isDefined(IShape.VML_SHAPE) || shape.isDefined(IShape.COMMENT_INFO)) {
                    if (vmlExporter == null) { 
                        // Numbered one above the workbook's VML count; for example, a count of 1
                        // gives vmlDrawing2, which is the name writeLegacyDrawing searches for.
                        vmlCount = getVMLCount() + 1;
                        vmlExporter = new VMLExporter(this, (CVSheet) sheet, vmlCount, "/xl/drawings");
                    }
                    vmlExporter.addShape(shape);
                } else {
                    if (drawingExporter == null) {
                        // Numbered the same way from the workbook's drawing count; writeDrawing
                        // uses this number to find drawing{n}.xml.
                        drawingCount = getDrawingCount() + 1;
                        drawingExporter = new DrawingExporter(this, (CVSheet) sheet, drawingCount, "xl/drawings");
                    }
                    drawingExporter.addShape(shape);
                }
            }
            if (drawingExporter != null) {
                // The child is registered before its own export runs.
                addChild(drawingExporter, getPath() + '/');
                drawingExporter.doExport();
            }
            if (vmlExporter != null) {
                addChild(vmlExporter, getPath() + '/');
                vmlExporter.doExport();
            }
        }
    }
    
    @SneakyThrows
    @Override
    protected void writeSheetViewAttrs(BufferedWriter writer) {
        // The parent writes the base attributes of the open sheetView tag, and this method only
        // appends more, so it must not close the tag.
        super.writeSheetViewAttrs(writer);

        if (((CVSheet) sheet).isPageStructurePrinting()) {
            writer.write(" view=\"pageBreakPreview\"");
        }

        // default gridline color for screen
        if (((CVSheet) sheet).defaultFlags != 56) {
            writer.write(" defaultGridColor=\"0\"");
            
            short color = FormatMapper.toConvertedColor(((CVSheet) sheet).defaultFlags);
            writer.write(" colorId=\"" + color + "\"");
        }

        if (!((CVSheet) sheet).isShowGridLines()) {
            writer.write(" showGridLines=\"0\"");
        }

        if (!((CVSheet) sheet).isShowOutlineSymbols()) {
            writer.write(" showOutlineSymbols=\"0\"");
        }

        if (!((CVSheet) sheet).isShowRowColHeaders()) {
            writer.write(" showRowColHeaders=\"0\"");
        }

        // The zoom is written only when it differs from 100 percent.
        if (((CVSheet) sheet).getZoomPercent() != 100) {
            writer.write(" zoomScale=\"" + ((CVSheet) sheet).getZoomPercent() + "\"");
        }
        
        // The fractional zoom is scaled to a percentage and truncated, so 0.85 becomes 85; a value
        // below 0.01 truncates to 0 and the attribute is left out.
        if ((int) (sheet.zoom * 100) != 0) {
            writer.write(" zoomScaleNormal=\"" + (int) (sheet.zoom * 100) + "\"");
        }
        
        // Same truncation for the layout zoom factor, for example 1.2 gives 120.
        if ((int) (((CVSheet) sheet).zoomFactor * 100) != 0) {
            writer.write(" zoomScaleSheetLayoutView=\"" + (int) (((CVSheet) sheet).zoomFactor * 100) + "\"");
        }
    }
    
    @SneakyThrows
    @Override
    protected void writePane(BufferedWriter writer) {
        // No pane element is written unless the sheet is split or has frozen ranges.
        if (((CVSheet) sheet).isSplit() || ((CVSheet) sheet).getHasFrozenRanges()) {
            writer.write("<pane");
            if (((CVSheet) sheet).getHasFrozenRanges()) {
                if (((CVSheet) sheet).frozenCols != 0) {
                    // For frozen panes the split is counted from the scroll position, so 5 frozen
                    // columns with scrollLeftColumn 2 give xSplit 3.
                    writer.write(" xSplit=\"" + (((CVSheet) sheet).frozenCols - ((CVSheet) sheet).scrollLeftColumn) + "\"");
                }
                if (((CVSheet) sheet).frozenRows != 0) {
                    writer.write(" ySplit=\"" + (((CVSheet) sheet).frozenRows - ((CVSheet) sheet).scrollTopRow) + "\"");
                }
                // The top left cell of the lower right pane comes from rowTop and leftColumn,
                // formatted by XlsxWriteUtil.
                String topRight = XlsxWriteUtil.getRangeString(((CVSheet) sheet).rowTop, ((CVSheet) sheet).leftColumn);
                writer.write(" topLeftCell=\"" + topRight + "\"");
                writer.write(" activePane=\"" + getPaneStr(((CVSheet) sheet).activePane) + "\"");

                // pane state
                String state = "";
                if (((CVSheet) sheet).getHasFrozenRanges()) {
                    state = "frozen";
                } else if (((CVSheet) sheet).isSplit()) {
                    state = "frozenSplit";
                }
                if (!state.equals("")) {
                    writer.write(" state=\"" + state + "\"");
                }
            } else if (((CVSheet) sheet).isSplit()) {
                // For a split without frozen ranges the raw frozen counts are written, and the top
                // left cell is the scroll position.
                if (((CVSheet) sheet).frozenCols != 0) {
                    writer.write(" xSplit=\"" + ((CVSheet) sheet).frozenCols + "\"");
                }
                if (((CVSheet) sheet).frozenRows != 0) {
                    writer.write(" ySplit=\"" + ((CVSheet) sheet).frozenRows + "\"");
                }
                
                String topLeft = XlsxWriteUtil.getRangeString(((CVSheet) sheet).scrollTopRow, ((CVSheet) sheet).scrollLeftColumn);
                writer.write(" topLeftCell=\"" + topLeft + "\"");
                writer.write(" activePane=\"" + getPaneStr(((CVSheet) sheet).activePane) + "\"");
            }
            writer.write("/>");
        }
    }
    
    @Override
    protected void writeSelectionPaneAttr(BufferedWriter writer, int pane) throws IOException {
        // Pane 3 maps to topLeft in getPaneStr and is written without a pane attribute; every
        // other pane gets one.
        if (pane != 3) {
            writer.write(" pane=\"" + getPaneStr(pane) + "\"");
        }
    }
    
    @Override
    protected void writeSelectionForOnotherPane(BufferedWriter writer, Selection2 selection) {
        
        // The extra selections follow the frozen layout: 1 (topRight) when columns are frozen, 2
        // (bottomLeft) when rows are frozen, and also 0 (bottomRight) when both are, which gives
        // three extra selections in that case.
        if (((CVSheet) sheet).frozenCols > 0) {
            writeSelection(writer, selection, 1);
        }
        if (((CVSheet) sheet).frozenRows > 0) {
            writeSelection(writer, selection, 2);
            if (((CVSheet) sheet).frozenCols > 0) {
                writeSelection(writer, selection, 0);
            }
        }
    }
    
    @SneakyThrows
    @Override
    protected void writeAutoFilter(BufferedWriter writer) {
        // A sheet without an AutoFilter writes no autoFilter element at all.
        AutoFilter dataSource = ((CVSheet) sheet).dataSource;
        if (dataSource != null) {
            writer.write("<autoFilter");
            
            // reference
            String ref = RefFormatter.formatAddressFull(SheetLimits2.INSTANCE, dataSource.getFilterRange(), false, 0, 0, true);
            writer.write(" ref=\"" + ref + "\"");
            writer.write(" >");
            
            for (int ii = 0; ii < dataSource.getCount(); ii++) {
                AutoFilterColumn column = dataSource.getColumnAt(ii);
                // Active columns with no filter need no entry and are skipped. Inactive columns
                // are still passed on so their hidden button is recorded.
                if (column.isActive() && !column.hasFilter()) {
                    continue;
                }
                // The colId is the column's position inside the filter range, not its sheet
                // column.
                writeFilterColumn(writer, ii, column);
            }
            
            writer.write("</autoFilter>");
        }
    }

    /**
     * Write the filter column.
     * 
     * @param writer the writer.
     * @param index the index of filter column.
     * @param column the filter column.
     */
    @SneakyThrows
    private void writeFilterColumn(BufferedWriter writer, int index, AutoFilterColumn column) {
        writer.write("<filterColumn");
        writer.write(" colId=\"" + index + "\"");
        // An inactive column hides its button; if it also has no filter, the element closes here
        // with no content.
        if (!column.isActive()) {
            writer.write(" showButton=\"0\"");
            if (!column.hasFilter()) {
                writer.write("/>");
                return;
            }
        }
        writer.write(" >");
        
        // The value at SECOND_SENTINEL is sent to the custom filter path, which writes it as
        // notEqual with an empty value. Columns with sort settings are top10 filters, and all
        // other cases are custom filters.
        if (column.isSimple() && column.getCriterion1().value != TaggedValue.SECOND_SENTINEL) {
            // filters
            writeFilters(writer, column);
        } else if (column.getSortSettings() != null) {
            // top10
            writeTop10(writer, column);
        } else {
            // custom filters
            writeCustomFilters(writer, column);
        }
        writer.write("</filterColumn>");
    }

    /**
     * Write the top10 filter.
     * 
     * @param writer the writer.
     * @param column the filter column.
     */
    @SneakyThrows
    private void writeTop10(BufferedWriter writer, AutoFilterColumn column) {
        // Only values that differ from the top10 defaults are written: top only when false and
        // percent only when true; the count is always written as val.
        Top10Filter top10Filter = column.getSortSettings();
        writer.write("<top10");
        
        // top
        if (!top10Filter.top) {
            writer.write(" top=\"0\"");
        }

        // percent
        if (top10Filter.percent) {
            writer.write(" percent=\"1\"");
        }
        
        // val
        writer.write(" val=\"" + top10Filter.count + "\"");
        writer.write(" />");
    }

    /**
     * Write the custom filters.
     * 
     * @param writer the writer.
     * @param column the filter column.
     */
    @SneakyThrows
    private void writeCustomFilters(BufferedWriter writer, AutoFilterColumn column) {
        writer.write("<customFilters");
        
        // and
        if (column.inverted) {
            writer.write(" and=\"1\"");
        }
        writer.write(" >");

        // Each criterion is written only if it is present, so a custom filter may hold one or two
        // conditions.
        TaggedValue tag1 = column.getCriterion1();
        TaggedValue tag2 = column.getCriterion2();
        
        if (tag1 != null) {
            writeCustomFilter(writer, tag1);
        }
        if (tag2 != null) {
            writeCustomFilter(writer, tag2);
        }
        
        writer.write("</customFilters>");
    }

    /**
     * Write the custom filter.
     * 
     * @param writer the writer.
     * @param criterion the filter criterion.
     * @throws IOException if can't write.
     */
    private void writeCustomFilter(BufferedWriter writer, TaggedValue criterion) throws IOException {
        writer.write("<customFilter");
        
        String operator;
        String val;
        
        // The SECOND_SENTINEL value is written as notEqual to an empty string.
        if (criterion.value == TaggedValue.SECOND_SENTINEL) {
            operator = "notEqual";
            val = "";
        } else {
            // Kinds 1 to 6 choose one of the six comparisons, and kinds 7 to 12 alternate between
            // equal and notEqual.
            switch (criterion.kind) {
            case 1:
                operator = "lessThan";
                break;
            case 2:
                operator = "equal";
                break;
            case 3:
                operator = "lessThanOrEqual";
                break;
            case 4:
                operator = "greaterThan";
                break;
            case 5:
                operator = "notEqual";
                break;
            case 6:
                operator = "greaterThanOrEqual";
                break;
            case 7:
                operator = "equal";
                break;
            case 8:
                operator = "notEqual";
                break;
            case 9:
                operator = "equal";
                break;
            case 10:
                operator = "notEqual";
                break;
            case 11:
                operator = "equal";
                break;
            case 12:
                operator = "notEqual";
                break;
            default:
                operator = "";
                break;
            }
            // Non-sentinel criterion values are read as NamedValue, and their key becomes the
            // written value.
            NamedValue nv = (NamedValue) criterion.value;
            val = nv.key;
        }
        
        // operator
        if (!operator.equals("equal")) {
            writer.write(" operator=\"" + operator + "\"");
        }
        
        // val
        writer.write(" val=\"" + normaliseDisplayString(val) + "\"");
        writer.write(" />");
    }

    /**
     * Write the filters.
     * 
     * @param writer the writer.
     * @param column the filter column.
     */
    @SneakyThrows
    private void writeFilters(BufferedWriter writer, AutoFilterColumn column) {
        TaggedValue criterion = column.getCriterion1();
        
        writer.write("<filters");
        // The FIRST_SENTINEL value becomes a blank filter with no child filter element.
        if (criterion.value == TaggedValue.FIRST_SENTINEL) {
            writer.write(" blank=\"1\"");
            writer.write(" />");
        } else {
            writer.write(">");
            
            if (criterion != null) {
                writeFilter(writer, criterion);
            }
            writer.write("</filters>");
        }
    }
    
    /**
     * Write the filter.
     * 
     * @param writer the writer.
     * @param criterion the filter criterion.
     * @throws IOException if can't write.
     */
    private void writeFilter(BufferedWriter writer, TaggedValue criterion) throws IOException {
        // filter
        writer.write("<filter");
        
        // val
        writer.write(" val=\"" + normaliseDisplayString(String.valueOf(criterion.value)) + "\"");
        // The criterion value is written through String.valueOf and then escaped, so any value
        // type is written as its string form.
        writer.write("/>");
    }
    
    @SneakyThrows
    @Override
    protected void writeHyperlinks(BufferedWriter writer) {
        // Hyperlinks are stored in the sheet's commentList. The first pass registers an external
        // relationship per link; the second pass writes the elements, which look those
        // relationships up by target.
        CommentList hyperLinkList = ((CVSheet) sheet).commentList;
        int count = hyperLinkList.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                CellComment hyper = hyperLinkList.get(i);
                // An entry gets a relationship only if it is a reference or has a note or a sheet
                // name.
                if (hyper.isRef || (hyper.note != null && !hyper.note.equals("")) || (hyper.sheetName != null && !hyper.sheetName.equals(""))) {
                    // The target is the note if present, or else the formula reference, or else
                    // the sheet name.
                    String data = "";
                    if (hyper.note != null && !hyper.note.equals("")) {
                        data = hyper.note;
                    } else if (hyper.formulaRef != null && !hyper.formulaRef.equals("")) {
                        data = hyper.formulaRef;
                    } else if (hyper.sheetName != null && !hyper.sheetName.equals("")) {
                        data = hyper.sheetName;
                    }

                    data = normaliseData(data);
                    if (data.indexOf(":\\") >= 0) {
                        data = "file:///" + data;
                    }
                    String wpath = data.replace('\\', '/');
                    try {
                        URI relType = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink");
                        URI target = new URI(wpath);
                        // If the target cannot be parsed, the error is logged and no relationship
                        // is added; the element is still written later, without an r:id.
                        addRelForExternal(relType, target);
                    } catch (URISyntaxException ee) {
                        TFLog.error(TFLog.Category.FILTER, ee.getMessage(), ee);
                    }
                }
            }
            
            writer.write("<hyperlinks>");
            // Every entry is written here, including ones that got no relationship in the first
            // pass.
            for (int i = 0; i < count; i++) {
                CellComment hyper = hyperLinkList.get(i);
                writeHyperlink(writer, hyper);
            }
            writer.write("</hyperlinks>");
        }
    }

    /**
     * Normalizes data.
     * space is replaced with %20.
     * @param data original data
     * @return String the normalizing results.
     */
    private String normaliseData(String data) {
        // Null passes through as null, which writeHyperlink checks for.
        return replaceCharacterToString(data, ' ', "%20");
    }

    /**
     * Normalizes display data.
     * '&','<','>','"' is replaced with "&amp;","&lt;","&gt;","&quot;"
     * @param data original data.
     * @return String the normalizing results.
     */
    private String normaliseDisplayString(String data) {
        // The ampersand is replaced first; otherwise the entities added for the other characters
        // would be escaped again, so "<" gives "&lt;" and not "&amp;lt;".
        String temp = data;
        temp = replaceCharacterToString(temp, '&', "&amp;");
        temp = replaceCharacterToString(temp, '<', "&lt;");
        temp = replaceCharacterToString(temp, '>', "&gt;");
        temp = replaceCharacterToString(temp, '\"', "&quot;");
        return temp;
    }
    
    /**
     * Replaces character in the target string to another string.
     * @param orinString The string to be replaced.
     * @param ch The character to be replaced.
     * @param repstr The replacement string.
     * @return String the normalizing results.
     */
    private String replaceCharacterToString(String orinString, char ch, String repstr) {
        // Null input returns null, and a string that lacks the character is returned as the same
        // instance without copying.
        String retStr = null;
        if (orinString == null) {
            retStr = null;
        } else {
            if (orinString.indexOf(ch) != -1) {
                // The string is rebuilt one character at a time, so every match is replaced, for
                // example "a b c" with ' ' to "%20" gives "a%20b%20c".
                StringBuffer sb = new StringBuffer();
                for (int ii = 0; ii < orinString.length(); ii++) {
                    char curCh = orinString.charAt(ii);
                    if (curCh == ch) {
                        sb.append(repstr);
                    } else {
                        sb.append(curCh);
                    }
                }
                retStr = sb.toString();
            } else {
                retStr = orinString;
            }
        }
        return retStr;
    }

    /**
     * Write the hyperlink.
     * 
     * @param writer the writer.
     * @param comment the cell comment.
     */
    @SneakyThrows
    private void writeHyperlink(BufferedWriter writer, CellComment comment) {
        // hyperlink
        writer.write("<hyperlink");
        
        // ref
        CellRange range = comment.range;
        // The cell or range that the link sits on.
        String ref = RefFormatter.formatAddressFull(SheetLimits2.INSTANCE, range, false, 0, 0, true);
        writer.write(" ref=\"" + ref + "\"");
        
        // Each of the three possible targets is normalised like the first pass of writeHyperlinks,
        // so that the URIs can be compared with the relationship targets registered there.
        String notestr = normaliseData(comment.note);
        if (notestr != null && notestr.indexOf("\\") >= 0) {
            notestr = (notestr.indexOf(":\\") >= 0 ? "file:///" : "") + notestr.replace('\\', '/');
        }
        String refstr = normaliseData(comment.formulaRef);
        if (refstr != null && refstr.indexOf("\\") >= 0) {
            refstr = refstr.replace('\\', '/');
        }
        String sheetNamestr = normaliseData(comment.sheetName);
        if (sheetNamestr != null && sheetNamestr.indexOf("\\") >= 0) {
            sheetNamestr = sheetNamestr.replace('\\', '/');
        }
        String refIdLabel = null;
        if (this.rels != null) {
            try {
                
                // The first hyperlink relationship whose target equals the note, the formula
                // reference or the sheet name gives the r:id, and the loop stops there so at most
                // one r:id is written.
                Relationship relArray[] = rels.getByType(new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink"));
                if (relArray != null) {
                    for (int i = 0; i < relArray.length; i++) {
                        if (relArray[i].target.equals(new URI((notestr == null) ? "" : notestr))
                                || relArray[i].target.equals(new URI((refstr == null) ? "" : refstr))
                                || relArray[i].target.equals(new URI((sheetNamestr == null) ? "" : sheetNamestr))) {
                            refIdLabel = relArray[i].id;
                            writer.write(" r:id=\"" + refIdLabel + "\"");
                            break;
                        }
                    }
                }
            } catch (URISyntaxException e) {
                // On a parse error the link is written without an r:id.
                TFLog.error(TFLog.Category.FILTER, e.getMessage(), e);
            }
        }
        
        // The description is written as an internal location only when no external relationship
        // matched.
        if (refIdLabel == null && comment.hasDescription()) {
            writer.write(" location=\"" + normaliseDisplayString(comment.description) + "\"");
        }
        // tooltip
        if (comment.tooltip != null && !comment.tooltip.equals("")) {
            writer.write(" tooltip=\"" + normaliseDisplayString(comment.tooltip) + "\"");
        }

        // display
        if (comment.label != null && !comment.label.equals("")) {
            writer.write(" display=\"" + normaliseDisplayString(comment.label) + "\"");
        }
        
        writer.write(" />");
    }
    
    @SneakyThrows
    @Override
    protected void writeColBreaks(BufferedWriter writer) {
        // Both count and manualBreakCount are the number of items, because writeBrk marks every
        // break as manual.
        ItemList colBreaks = ((CVSheet) sheet).getPrintSettings().columnItems;
        int count = colBreaks.size();
        if (count > 0) {
            writer.write("<colBreaks");
            writer.write(" count=\"" + count + "\"");
            writer.write(" manualBreakCount=\"" + count + "\"");
            writer.write(" >");
            // The items list is read directly by index up to the ItemList size.
            List<ElasticRange> items = colBreaks.items;
            for (int i = 0; i < count; i++) {
                ElasticRange brk = items.get(i);
                writeBrk(writer, brk);
            }
            writer.write("</colBreaks>");
        }
    }
    
    @SneakyThrows
    @Override
    protected void writeRowBreaks(BufferedWriter writer) {
        ItemList rowBreaks = ((CVSheet) sheet).getPrintSettings().rowItems;
        int count = rowBreaks.size();
        if (count > 0) {
            writer.write("<rowBreaks");
            writer.write(" count=\"" + count + "\"");
            writer.write(" manualBreakCount=\"" + count + "\"");
            writer.write(" >");
            List<ElasticRange> items = rowBreaks.items;
            for (int i = 0; i < count; i++) {
                ElasticRange brk = items.get(i);
                writeBrk(writer, brk);
            }
            writer.write("</rowBreaks>");
        }
    }

    /**
     * Write the break.
     * 
     * @param writer the writer.
     * @param brk the break.
     * @throws IOException if can't write.
     */
    private void writeBrk(BufferedWriter writer, ElasticRange brk) throws IOException {
        // brk
        writer.write("<brk");
        
        // id
        if (brk.index != 0) {
            // Each of id, min and max is left out when its value is zero.
            writer.write(" id=\"" + brk.index + "\"");
        }
        
        // min
        if (brk.length != 0) {
            writer.write(" min=\"" + brk.length + "\"");
        }
        
        // max
        if (brk.end != 0) {
            writer.write(" max=\"" + brk.end + "\"");
        }
        
        // man
        writer.write(" man=\"1\"");
        // man="1" is always written, matching the manualBreakCount written by the callers.
        writer.write("/>");
    }

    @SneakyThrows
    @Override
    protected void writeHeaderFooter(BufferedWriter writer) {
        // headerFooter
        writer.write("<headerFooter");
        
        // alignWithMargins
        writer.write(" alignWithMargins=\"0\"");
    
        // The header and footer codecs are fetched with selector 0 and 1; their formatted strings
        // may be null.
        HeaderFooterCodec header = ((CVSheet) sheet).getAutoFilter((byte) 0, false);
        HeaderFooterCodec footer = ((CVSheet) sheet).getAutoFilter((byte) 1, false);
        
        String headerString = header.toFormattedString();
        String footerString = footer.toFormattedString();

        // When both strings are null the element closes at once; otherwise each non-null string
        // becomes an escaped oddHeader or oddFooter.
        if (headerString == null && footerString == null) {
            writer.write("/>");
            
        } else {
            writer.write(">");

            if (headerString != null) {
                // oddHeader
                writer.write("<oddHeader>");
                writer.write(CalcXmlUtils.normalizeData(headerString));
                writer.write("</oddHeader>");
            }

            if (footerString != null) {
                // oddFooter
                writer.write("<oddFooter>");
                writer.write(CalcXmlUtils.normalizeData(footerString));
                writer.write("</oddFooter>");
            }
            writer.write("</headerFooter>");
        }
    }

    @SneakyThrows
    @Override
    protected void writePageSetup(BufferedWriter writer) {
        // pageSetup
        writer.write("<pageSetup");
        
        // Most attributes are written only when they differ from 1 or 100; orientation is always
        // written.
        PrintInfo info = ((CVSheet) sheet).getPrintSettings();
        
        if (info.getPaperCode() != 1) {
            writer.write(" paperSize=\"" + (int) info.getPaperCode() + "\"");
        }

        if (info.scale != 100) {
            writer.write(" scale=\"" + info.scale + "\"");
        }

        // portrait and landscape
        if (info.isLandscape()) {
            writer.write(" orientation=\"landscape\"");
        } else {
            writer.write(" orientation=\"portrait\"");
        }

        if (info.isBlackAndWhite()) {
            writer.write(" blackAndWhite=\"1\"");
        }
        if (info.copies != 1) {
            writer.write(" fitToHeight=\"" + (int) info.copies + "\"");
        }
        if (info.pagesDown != 1) {
            writer.write(" fitToWidth=\"" + (int) info.pagesDown + "\"");
        }
        if (info.firstPageNumber != 1) {
            writer.write(" useFirstPageNumber=\"1\"");
            writer.write(" firstPageNumber=\"" + (int) info.firstPageNumber + "\"");
        }
        if (info.lastColumn != 1) {
            writer.write(" copies=\"" + (int) info.lastColumn + "\"");
        }
        // getPageOrder values 1024, 2048 and 3072 select the errors attribute; any other value
        // writes none.
        if (info.getPageOrder() == 1024) {
            writer.write(" errors=\"blank\"");
        } else if (info.getPageOrder() == 2048) {
            writer.write(" errors=\"dash\"");
        } else if (info.getPageOrder() == 3072) {
            writer.write(" errors=\"NA\"");
        }
        if (info.skipBlankPages) {
            writer.write(" draft=\"1\"");
        }
        // Values 4096 and 8192 choose a cellComments mode; any other value leaves the attribute
        // out.
        short comments = info.getPrintQuality();  
        if (comments  == 4096) {
            writer.write(" cellComments=\"asDisplayed\"");
        } else if (comments == 8192) {
            writer.write(" cellComments=\"atEnd\"");
        }
        if (info.isOverThenDown()) {
            writer.write(" pageOrder=\"overThenDown\"");
        }
        writer.write(" />");
    }
    
    @Override
    protected void writeMergeCells(BufferedWriter writer) throws IOException {
        // Only the first count entries of the cells array are written, in the order they are
        // stored.
        int count = sheet.mergedCells.count;
        if (count > 0) {
            // mergeCells
            writer.write("<mergeCells");
            
            // count
            writer.write(" count=\"" + count + "\">");
            
            for (int i = 0; i < count; i++) {
                writeMergeCell(writer, sheet.mergedCells.cells[i]);
            }
            
            writer.write("</mergeCells>");
        }
    }
    
    /**
     * Write the merge cell.
     * 
     * @param writer the writer.
     * @param range the merge cell range.
     */
    @SneakyThrows
    private void writeMergeCell(BufferedWriter writer, CellRange range) {
        // mergeCell
        writer.write("<mergeCell");
        
        // ref
        String ref = RefFormatter.formatAddressFull(SheetLimits2.INSTANCE, range, false, 0, 0, true);
        writer.write(" ref=\"" + ref + "\"");
        writer.write("/>");
    }

    @SneakyThrows
    @Override
    protected void writeSheetProtection(BufferedWriter writer) {
        // An unprotected sheet writes no sheetProtection element.
        if (((CVSheet) sheet).isProtected()) {
            // sheetProtection
            writer.write("<sheetProtection");

            if (((CVSheet) sheet).isProtected()) {
                writer.write(" sheet=\"1\"");
            }

            DocumentFlags flags = ((CVSheet) sheet).getDocumentFlags();

            // The stored password is parsed as a decimal number and written in hex, so "52428"
            // becomes "cccc"; a non-numeric string makes parseInt throw NumberFormatException.
            if (flags.isEnabled() && flags.password != null) {
                int password = Integer.parseInt(flags.password);
                String hex = Integer.toHexString(password);
                writer.write(" password=\"" + hex + "\"");
            }

            // Bits 1024 and 16384 switch off the two selection permissions, which are written as 1
            // when their bit is clear.
            if (!flags.isSet(1024)) {
                // selectLockedCells
                writer.write(" selectLockedCells=\"1\"");
            }
            if (!flags.isSet(16384)) {
                // selectUnlockedCells
                writer.write(" selectUnlockedCells=\"1\"");
            }
            // Each of bits 4 through 8192 that is set writes its matching attribute as 0.
            if (flags.isSet(4)) {
                // formatCells
                writer.write(" formatCells=\"0\"");
            }
            if (flags.isSet(8)) {
                // formatColumns
                writer.write(" formatColumns=\"0\"");
            }
            if (flags.isSet(16)) {
                // formatRows
                writer.write(" formatRows=\"0\"");
            }
            if (flags.isSet(32)) {
                // insertColumns
                writer.write(" insertColumns=\"0\"");
            }
            if (flags.isSet(64)) {
                // insertRows
                writer.write(" insertRows=\"0\"");
            }
            if (flags.isSet(256)) {
                // deleteColumns
                writer.write(" deleteColumns=\"0\"");
            }
            if (flags.isSet(512)) {
                // deleteRows
                writer.write(" deleteRows=\"0\"");
            }
            if (flags.isSet(2048)) {
                // sort
                writer.write(" sort=\"0\"");
            }
            if (flags.isSet(4096)) {
                // autoFilter
                writer.write(" autoFilter=\"0\"");
            }
            if (flags.isSet(8192)) {
                // pivotTables
                writer.write(" pivotTables=\"0\"");
            }
            // Bits 1 and 2 work like the selection bits: clear means the attribute is written as
            // 1.
            if (!flags.isSet(1)) {
                // objects
                writer.write(" objects=\"1\"");
            }
            if (!flags.isSet(2)) {
                // scenarios
                writer.write(" scenarios=\"1\"");
            }
            writer.write("/>");
        }
    }
    
    @SneakyThrows
    @Override
    protected void writePrintOptions(BufferedWriter writer) {
        // printOptions
        writer.write("<printOptions");

        // Each flag is written only when true, so a sheet with none writes an empty printOptions
        // element.
        if ((((CVSheet) sheet).getPrintSettings()).isGridlinesPrinted()) {
            writer.write(" gridLines=\"1\"");
        }
        if ((((CVSheet) sheet).getPrintSettings()).fitToPage) {
            writer.write(" headings=\"1\"");
        }
        if ((((CVSheet) sheet).getPrintSettings()).isCenteredHorizontally()) {
            writer.write(" horizontalCentered=\"1\"");
        }
        if ((((CVSheet) sheet).getPrintSettings()).isCenteredVertically()) {
            writer.write(" verticalCentered=\"1\"");
        }
        writer.write("/>");
    }

    @SneakyThrows
    @Override
    protected void writeSheetPr(BufferedWriter writer) {
        writer.write("<sheetPr");
        
        // codeName
        String codeName = ((CalcSheet) sheet).codeName;
        // A null codeName leaves the attribute out; a non-null one is XML-escaped.
        if (codeName != null) {
            writer.write(" codeName=\"");
            writer.write(normaliseDisplayString(codeName));
            writer.write("\"");
        }
        
        writer.write(">");
        
        // These child elements are written in the order the SpreadsheetML schema fixes for
        // sheetPr.
        writeTabColor(writer);
        writeOutlinePr(writer);
        writePageSetUpPr(writer);
        
        writer.write("</sheetPr>");
    }

    /**
     * Write the tab color.
     * 
     * @param writer the writer.
     */
    @SneakyThrows
    private void writeTabColor(BufferedWriter writer) {
        int color = sheet.tabColor;
        // A negative tab colour means none and writes no element; other values are converted to an
        // indexed colour through FormatMapper.
        if (color >= 0) {
            // indexed
            writer.write("<tabColor indexed=\"" + FormatMapper.toConvertedColor(color));
            writer.write("\"/>");
        }
    }

    /**
     * Write the page set up property.
     * 
     * @param writer the writer.
     */
    @SneakyThrows
    private void writePageSetUpPr(BufferedWriter writer) {
        // pageSetUpPr
        writer.write("<pageSetUpPr");

        // Written only when automatic page breaks are switched off.
        if (!sheet.autoPageBreaks) {
            // autoPageBreaks
            writer.write(" autoPageBreaks=\"0\"");
        }

        if ((((CVSheet) sheet).getPrintSettings()).isPrintComments()) {
            // fitToPage
            writer.write(" fitToPage=\"1\"");
        }
        writer.write("/>");
    }

    /**
     * Write the outline property.
     * 
     * @param writer the writer.
     */
    @SneakyThrows
    private void writeOutlinePr(BufferedWriter writer) {
        // outlinePr
        writer.write("<outlinePr");

        // Each outline setting is written only when it differs from its default.
        if (((CVSheet) sheet).outlineSettings.applyStyles) {
            // applyStyles
            writer.write(" applyStyles=\"1\"");
        }
        if (!((CVSheet) sheet).isShowOutlineSymbols()) {
            // showOutlineSymbols
            writer.write(" showOutlineSymbols=\"0\"");
        }
        if (!((CVSheet) sheet).outlineSettings.summaryBelow) {
            // summaryBelow
            writer.write(" summaryBelow=\"0\"");
        }
        if (!((CVSheet) sheet).outlineSettings.summaryRight) {
            // summaryRight
            writer.write(" summaryRight=\"0\"");
        }
        writer.write("/>");
    }
    
    @SneakyThrows
    @Override
    protected void writeLegacyDrawing(BufferedWriter writer) {
        // A legacyDrawing element is written only when the sheet has comments, because comment
        // shapes live in the VML part.
        if (((CVSheet) sheet).getCommentManager().size2() > 0) {
            if (this.rels != null) {
                try {
                    Relationship[] relArray = this.rels.getByType(new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing"));
                    // With vmlCount 2 the target searched for is "../drawings/vmlDrawing2.vml"; an
                    // element is written for each relationship that matches.
                    String targetpath = "../drawings/vmlDrawing" + vmlCount + ".vml";
                    for (int i = 0; i < relArray.length; i++) {
                        if (relArray[i].target.equals(new URI(targetpath))) {
                            writer.write("<legacyDrawing r:id=\"" + relArray[i].id + "\" />");
                        }
                    }
                } catch (URISyntaxException e) {
                    TFLog.error(TFLog.Category.FILTER, e.getMessage(), e);
                }
            }
        }
    }
    
    @SneakyThrows
    @Override
    protected void writeDrawing(BufferedWriter writer) {
        if (((CVSheet) sheet).getShapeCount() > 0) {
            // When every shape on the sheet is a comment, there is nothing for a DrawingML part,
            // so no drawing element is written; for example, 3 shapes and 3 comments write none.
            if (((CVSheet) sheet).getCommentManager().size2() != ((CVSheet) sheet).getShapeCount()) {
                try {
                    if (this.rels != null) {
                        Relationship[] relArray = this.rels.getByType(new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/drawing"));
                        // drawingCount was set by exportDrawing, so drawingCount 1 searches for
                        // "../drawings/drawing1.xml".
                        String targetpath = "../drawings/drawing" + drawingCount + ".xml";
                        if (relArray != null) {
                            for (int i = 0; i < relArray.length; i++) {
                                if (relArray[i].target.equals(new URI(targetpath))) {
                                    writer.write("<drawing r:id=\"" + relArray[i].id + "\" />");
                                }
                            }
                        }
                    }
                } catch (URISyntaxException e) {
                    TFLog.error(TFLog.Category.FILTER, e.getMessage(), e);
                }
            }
        }
    }
    
    /**
     * Every margin is converted from points to inches with UnitConverter before it is written, for
     * example 72 points becomes 1.0.
     */
    @SneakyThrows
    @Override
    protected void writePageMargins(BufferedWriter writer) {
        // pageMargins
        writer.write("<pageMargins");
        
        // left
        writer.write(" left=\""
                + UnitConverter.pointsToInches((((CVSheet) sheet).getPrintSettings()).topMargin) + "\"");
        
        // right
        writer.write(" right=\""
                + UnitConverter.pointsToInches((((CVSheet) sheet).getPrintSettings()).bottomMargin) + "\"");
        
        // top
        writer.write(" top=\""
                + UnitConverter.pointsToInches((((CVSheet) sheet).getPrintSettings()).leftMargin) + "\"");
        
        // bottom
        writer.write(" bottom=\""
                + UnitConverter.pointsToInches((((CVSheet) sheet).getPrintSettings()).rightMargin) + "\"");
        
        // footer
        writer.write(" footer=\""
                + UnitConverter.pointsToInches((((CVSheet) sheet).getPrintSettings()).footerMargin) + "\"");
        
        // header
        writer.write(" header=\""
                + UnitConverter.pointsToInches((((CVSheet) sheet).getPrintSettings()).headerMargin) + "\"");
        
        writer.write(" />");
    }
    
    @Override
    protected void writeF(StringBuilder builder, CellValue2 cv) {
        FormulaCell fcv = (FormulaCell) cv;
        byte[] tokens = fcv.getFormulaBytes();
        
        boolean isWrite = true;
        
        RangeEntryList flst = ((CVSheet) sheet).getShapeList();
        // A cell with no FormulaKey at its position is an ordinary formula and gets a plain f
        // element.
        FormulaKey fkey = flst.findAt(fcv.getRow(), fcv.getColumn());
        
        if (fkey == null) {
            builder.append("<f>");
        } else {
            // When findAtCell returns a key, the cell is part of an array formula; its range goes
            // in ref, and the array's own tokens are written in place of the cell's tokens.
            FormulaKey akey = flst.findAtCell(fcv);
            if (akey != null) {
                // array formula
                builder.append("<f ");
                // array type
                builder.append(" t=\"array\"");
                
                // array ref
                String ref = RefFormatter.formatAddressFull(SheetLimits2.INSTANCE, akey.sheet, false, 0, 0, true);
                builder.append(" ref=\"").append(ref).append("\"");
                
                // Dirty cells are marked ca="1" so that they are recalculated on load.
                if (fcv.isDirty()) {
                    // calculate always
                    builder.append(" ca=\"1\"");
                }
                
                builder.append(">");
                // the array formula's tokens are written instead of the cell's own
                tokens = akey.tokens;
            }
            CellRange akr = fkey.sheet;
            // Only the cell at the top left of the keyed range writes formula text; for range
            // B2:C3 only B2 does, and the other cells append nothing here.
            if (!akr.startsAt(fcv.getRow(), fcv.getColumn())) {
                isWrite = false;
            }
        }
        
        if (isWrite) {
            // The tokens are unparsed against this cell's sheet, row and column, so relative
            // references resolve from this cell.
            String formula = parent.getFormulaUnparser().unparse(true, (byte) 100, tokens, fcv.getSheetIndex(), fcv.getRow(), fcv.getColumn());
            if (formula != null) {
                // Everything up to and including the first "=" is removed, so "=SUM(A1:A3)" gives
                // "SUM(A1:A3)"; with no "=", indexOf gives -1 and the whole string is kept.
                builder.append(CalcXmlUtils.normalizeData(formula.substring(formula.indexOf("=") + 1)));
            }
            builder.append("</f>");
        }
    }
    
    /**
     * Return the String corresponding to the int value of the pane.
     * @param iPane The pane int value.
     * @return String the pane String.
     */
    private String getPaneStr(int iPane) {
        // Values 0 to 3 map to the four pane names; any other value gives an empty string.
        String str = "";
        if (iPane == 3) {
            str = "topLeft";
        } else if (iPane == 1) {
            str = "topRight";
        } else if (iPane == 2) {
            str = "bottomLeft";
        } else if (iPane == 0) {
            str = "bottomRight";
        }
        return str;
    }
    
    @Override
    public ImageExporter get(TFPicture tfPict) {
        // Image exporters are kept by the workbook exporter, so pictures are looked up there and
        // not per sheet.
        return ((CalcWorkbookExporter) parent).get(tfPict);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void findImageExporter(List imgList) {
    	// No children means there are no parts to search.
    	if (children == null) {
            return;
        }

        int len = children.size();
        IOPCExportable content = null;
        for (int ii = 0; ii < len; ii++) {
            content = (IOPCExportable) children.get(ii);
            if (content instanceof IImageHandler) {
                // Children already in the list are not searched again.
                if (!imgList.contains(content)) {
                    ((IImageHandler) content).findImageExporter(imgList);
                }
            }
        }
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public void findChartExporter(List chartList) {
        if (children == null) {
            return;
        }
        int len = children.size();
        IOPCExportable content = null;
        for (int ii = 0; ii < len; ii++) {
            content = (IOPCExportable) children.get(ii);
            // Only children that handle charts are searched, and each one adds its own chart
            // exporters to the list.
            if (content instanceof IChartHandler) {
                ((IChartHandler) content).findChartExporter(chartList);
            }
        }
    }

    @Override
    public int getChartCount() {
        // The chart count is kept by the workbook exporter.
        return ((CalcWorkbookExporter) parent).getChartCount();
    }

    /**
     * Finds all vml exporter for the workbook.
     * 
     * @param vmlList The list for vml export.
     */
    @SuppressWarnings("unchecked")
    void findVMLExporter(List vmlList) {
        if (children == null) {
            return;
        }

        int lenChild = children.size();
        IOPCExportable child = null;
        for (int ii = 0; ii < lenChild; ii++) {
            child = (IOPCExportable) children.get(ii);
            // Only VML children are collected, at most one per sheet because exportDrawing creates
            // one.
            if (child instanceof VMLExporter) {
                vmlList.add((VMLExporter) child);
            }
        }
    }

    public int getVMLCount() {
        // Shared across sheets through the workbook exporter, so each sheet's VML part gets a
        // number one above the count at export time.
        return ((CalcWorkbookExporter) parent).getVMLCount();
    }

    /**
     * Finds comment exporter for the workbook.
     * @param commentList the list for comment parts.
     */
    @SuppressWarnings("unchecked")
    void findCommentExporter(List commentList) {
        if (children == null) {
            return;
        }
        int len = children.size();
        IOPCExportable content = null;
        for (int ii = 0; ii < len; ii++) {
            content = (IOPCExportable) children.get(ii);
            // The sheet's comments part, if it created one, is the only CommentsExporter among its
            // children.
            if (content instanceof CommentsExporter) {
                commentList.add((CommentsExporter) content);
            }
        }
    }

    public int getCommentCount() {
        // Read by doExport to number this sheet's comments part one above the workbook's count.
        return ((CalcWorkbookExporter) parent).getCommentCount();
    }
}
