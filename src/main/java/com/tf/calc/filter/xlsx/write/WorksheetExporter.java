/*
 * Builds one worksheet part in memory and keeps it as UTF-8 bytes until the package writer has
 * read it. doExport emits the elements in a fixed order, writing the views, the cell data, the
 * merged ranges, the conditional formats and the page margins itself and leaving the other
 * elements to empty protected hooks. Formula text for cells and for conditional format rules comes
 * from the parent workbook's shared unparser. writeSheetData hands each formula cell's position to
 * writeF through the formulaRow and formulaColumn fields, so the two fields must be set before any
 * call to writeF.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.calc.filter.xlsx.util.ConditionalFormattingExporterUtil;
import com.tf.cvcalc.doc.CellValueRule;
import com.tf.cvcalc.doc.ChartContainerShape;
import com.tf.cvcalc.doc.ChartObjectList;
import com.tf.cvcalc.doc.ChartSeriesShape;
import com.tf.cvcalc.doc.ConditionalFormatRule;
import com.tf.cvcalc.doc.Datum;
import com.tf.cvcalc.doc.AverageRule;
import com.tf.cvcalc.doc.FilterRule;
import com.tf.cvcalc.doc.FormattedRule;
import com.tf.cvcalc.doc.IconSetRule;
import com.tf.cvcalc.doc.IconSetThreshold;
import com.tf.cvcalc.doc.TextRule;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.CellRow;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.RefFormatter;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.SheetLimits2;
import com.tf.spreadsheet.doc.formula.FormulaParser3;
import com.tf.cvcalc.filter.util.CalcXmlUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Writes a worksheet part ("xl/worksheets/sheetN.xml"): the sheet view, the rows and cells with
 * their values, formulas and styles, the merged ranges and the conditional formats. The elements around the sheet data
 * are written by protected methods in the schema's order; the editor's CalcWorksheetExporter
 * fills them with the view, print, filter, link and drawing settings of its sheets.
 */
public class WorksheetExporter extends SheetExporter {

	/**
	 * Null until doExport finishes without an IOException, and null again after clearContents;
	 * getContents is only meaningful between those two points.
	 */
	private byte[] contents;

	/**
	 * WorkbookExporter passes a counter that it increments before each call, so the first sheet
	 * gets 1.
	 */
	public WorksheetExporter(String path, Sheet sheet, WorkbookExporter parent, int sheetIndex) {
		super(path, sheet, parent, sheetIndex);
	}

	@Override
	public boolean doExport() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// The buffered writer holds characters back until w.close(), so toByteArray must come
			// after the close or the end of the part would be lost.
			BufferedWriter w = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
			writeHeader(w);
			w.write("<worksheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\""
					+ " xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\">");
			writeSheetPr(w);
			w.write("<sheetViews><sheetView");
			writeSheetViewAttrs(w);
			// View 0 is the single workbookView that WorkbookExporter writes.
			w.write(" workbookViewId=\"0\">");
			writePane(w);
			Selection2 selection = sheet.getSelection();
			// A hook writes the selections of any other panes before the one for pane 3.
			writeSelectionForOnotherPane(w, selection);
			writeSelection(w, selection, 3);
			w.write("</sheetView></sheetViews>");
			// The order of these calls is the element order in the part, which the schema fixes;
			// moving a call moves its element and can make the part invalid.
			writeSheetData(w);
			writeSheetProtection(w);
			writeAutoFilter(w);
			writeMergeCells(w);
			writeConditionalFormatting(w);
			writeHyperlinks(w);
			writePrintOptions(w);
			writePageMargins(w);
			writePageSetup(w);
			writeHeaderFooter(w);
			writeRowBreaks(w);
			writeColBreaks(w);
			writeDrawing(w);
			writeLegacyDrawing(w);
			w.write("</worksheet>");
			w.close();
			contents = out.toByteArray();
		} catch (IOException e) {
			TFLog.error(TFLog.Category.FILTER, e.getMessage(), e);
			return false;
		}
		return true;
	}

	/** The rows and their cells; a cell keeps its style as "s" and its formula in f. */
	private void writeSheetData(BufferedWriter w) throws IOException {
		SheetDocument book = sheet.getDocument();
		w.write("<sheetData>");
		// The loop bound is inclusive, and rows that are null or have no first column get no row
		// element.
		int lastRow = sheet.getMaxUsedRow();
		StringBuilder sb = new StringBuilder();
		for (int r = 0; r <= lastRow; r++) {
			CellRow row = sheet.getCell(r);
			if (row == null || row.getFirstColumn() < 0) {
				continue;
			}
			// One builder is reused for every row and cleared here, so each row is written in a
			// single write call.
			sb.setLength(0);
			// Sheet rows start at 0 and part rows at 1, so r = 0 is written as r="1".
			sb.append("<row r=\"").append(r + 1).append("\">");
			for (int c = row.getFirstColumn(); c <= row.getLastColumn(); c++) {
				CellValue2 cell = row.getValue(c);
				// A cell is left out only when it has no value and style 0; an empty cell with a
				// style ends in the last branch as a self-closed c that keeps only its "s".
				if (cell == null || (cell.isEmpty() && cell.getStyleIndex() == 0)) {
					continue;
				}
				sb.append("<c r=\"").append(RefFormatter.formatRange(r, c, true, true, false, 0, 0)).append('"');
				if (cell.getStyleIndex() != 0) {
					sb.append(" s=\"").append(cell.getStyleIndex()).append('"');
				}
				// writeF has a fixed signature and reads the cell's position from these fields;
				// unparse needs that position to write the cell's references.
				if (cell instanceof CellValue) {
					formulaRow = r;
					formulaColumn = c;
					writeFormulaCell(sb, (CellValue) cell, book);
				} else if (cell.isText()) {
					// The v element holds the number that book.addNameIndex returns for the text.
					// WorkbookExporter creates the shared string part only after all sheets are
					// exported, so that part sees every text added here.
					sb.append(" t=\"s\"><v>").append(book.addNameIndex(cell.getString(book))).append("</v></c>");
				} else if (cell.isBoolean()) {
					sb.append(" t=\"b\"><v>").append(cell.getBoolean() ? 1 : 0).append("</v></c>");
				} else if (cell.isError()) {
					sb.append(" t=\"e\"><v>").append(CalcXmlUtils.normalizeData(cell.getString(book))).append("</v></c>");
				} else if (cell.isNumber()) {
					// With no t attribute, the value is read as a number.
					sb.append("><v>").append(number(cell.getNumber())).append("</v></c>");
				} else {
					sb.append("/>");
				}
			}
			sb.append("</row>");
			w.write(sb.toString());
		}
		w.write("</sheetData>");
	}

	/** A formula cell: its cached result's type, the formula and the result. */
	private void writeFormulaCell(StringBuilder sb, CellValue cell, SheetDocument book) {
		// The t attribute gives the type of the cached result; a number needs none.
		String value;
		if (cell.isText()) {
			// Text results are written inline as t="str" and are not added to the shared strings
			// like plain text cells.
			sb.append(" t=\"str\"");
			value = CalcXmlUtils.normalizeData(XlsxWriteUtil.convertUnvisibleChar(cell.getDisplayText(book)));
		} else if (cell.isBoolean()) {
			sb.append(" t=\"b\"");
			value = cell.getBoolean() ? "1" : "0";
		} else if (cell.isError()) {
			sb.append(" t=\"e\"");
			value = CalcXmlUtils.normalizeData(cell.getString(book));
		} else {
			value = number(cell.getNumber());
		}
		sb.append('>');
		// The f element has to come before v.
		writeF(sb, cell);
		sb.append("<v>").append(value).append("</v></c>");
	}

	/** The formula of a cell without its leading "=". */
	protected void writeF(StringBuilder builder, CellValue2 cv) {
		// writeSheetData calls this only with CellValue cells.
		CellValue cell = (CellValue) cv;
		FormulaParser3 unparser = parent.getFormulaUnparser();
		String formula = unparser.unparse((byte) 0, cell.data, sheet.getSheetIndex(), formulaRow, formulaColumn);
		if (formula != null) {
			// The unparser's text starts with "="; "=A1+1" becomes "A1+1". When there is no "=",
			// indexOf gives -1 and the whole text is kept. A null formula writes no f, but the v
			// element is still written.
			builder.append("<f>").append(CalcXmlUtils.normalizeData(formula.substring(formula.indexOf('=') + 1)))
					.append("</f>");
		}
	}

	/** The cell whose formula writeF writes. */
	private int formulaRow;
	private int formulaColumn;

	private static String number(double d) {
		// Whole numbers below 1e15 lose their ".0", so 3.0 gives "3"; 2.5 stays "2.5" and 1e20
		// gives "1.0E20".
		return d == Math.rint(d) && Math.abs(d) < 1e15 ? Long.toString((long) d) : Double.toString(d);
	}

	protected void writeSheetPr(BufferedWriter writer) {
	}

	/** Attributes of sheetView: whether the sheet is the selected tab. */
	protected void writeSheetViewAttrs(BufferedWriter writer) {
		try {
			// Only the book's active sheet is marked as the selected tab.
			if (sheet.getDocument().activeSheetIndex == sheet.getSheetIndex()) {
				writer.write(" tabSelected=\"1\"");
			}
		} catch (IOException e) {
			TFLog.error(TFLog.Category.FILTER, e.getMessage(), e);
		}
	}

	protected void writePane(BufferedWriter writer) {
	}

	/**
	 * Empty here, so the selection carries no pane attribute.
	 */
	protected void writeSelectionPaneAttr(BufferedWriter writer, int pane) throws IOException {
	}

	/** The selection of a pane (3: the top-left one): its active cell and its ranges. */
	protected void writeSelection(BufferedWriter writer, Selection2 selection, int pane) {
		try {
			writer.write("<selection");
			writeSelectionPaneAttr(writer, pane);
			writer.write(" activeCell=\"" + RefFormatter.formatRange(selection.getActiveRow(), selection.getActiveColumn(),
					true, true, false, 0, 0) + "\"");
			CellRange range = selection.getActiveRange();
			if (range != null) {
				// sqref holds only the active range and is left out when there is none.
				writer.write(" sqref=\"" + RefFormatter.formatAddressFull(SheetLimits2.INSTANCE, range, false, 0, 0, true) + "\"");
			}
			writer.write("/>");
		} catch (IOException e) {
			TFLog.error(TFLog.Category.FILTER, e.getMessage(), e);
		}
	}

	protected void writeSelectionForOnotherPane(BufferedWriter writer, Selection2 selection) {
	}

	protected void writeSheetProtection(BufferedWriter writer) {
	}

	protected void writeAutoFilter(BufferedWriter writer) {
	}

	/** The merged ranges of the sheet. */
	protected void writeMergeCells(BufferedWriter writer) throws IOException {
		// Only the first count entries of the cells array are read.
		int count = sheet.mergedCells.count;
		if (count > 0) {
			writer.write("<mergeCells count=\"" + count + "\">");
			for (int i = 0; i < count; i++) {
				CellRange range = sheet.mergedCells.cells[i];
				// The ref always has a start and an end, even when the range is a single cell.
				writer.write("<mergeCell ref=\""
						+ RefFormatter.formatRange(range.startRow(), range.startColumn(), true, true, false, 0, 0) + ":"
						+ RefFormatter.formatRange(range.endRow(), range.endColumn(), true, true, false, 0, 0) + "\"/>");
			}
			writer.write("</mergeCells>");
		}
	}

	/**
	 * A conditionalFormatting for each region of the sheet's rule list with a cfRule for each of its
	 * rules; the rules' orders become priorities, the highest order priority 1.
	 */
	protected void writeConditionalFormatting(BufferedWriter writer) throws IOException {
		ChartObjectList list = sheet.chartObjects;
		Map priorities = list.getOrderMapping();
		for (int i = 0; i < list.rangeCount(); i++) {
			List rules = list.collectSeriesSorted(i, new ArrayList(), false);
			CellRegion region = list.getRange(i);
			// A region with no rules, no region object or no visible ranges gets no
			// conditionalFormatting element.
			if (rules.isEmpty() || region == null || region.getVisibleCount() == 0) {
				continue;
			}
			StringBuilder sqref = new StringBuilder();
			// The visible ranges are separated by spaces, and a single-cell range has no ":" part:
			// B2:C3 and D5 give "B2:C3 D5".
			for (int j = 0; j < region.getVisibleCount(); j++) {
				CellRange range = region.get(j);
				if (j > 0) {
					sqref.append(' ');
				}
				sqref.append(RefFormatter.formatRange(range.startRow(), range.startColumn(), true, true, false, 0, 0));
				if (range.startRow() != range.endRow() || range.startColumn() != range.endColumn()) {
					sqref.append(':').append(RefFormatter.formatRange(range.endRow(), range.endColumn(), true, true, false, 0, 0));
				}
			}
			writer.write("<conditionalFormatting sqref=\"" + sqref + "\">");
			for (int j = 0; j < rules.size(); j++) {
				ConditionalFormatRule rule = (ConditionalFormatRule) rules.get(j);
				// The order mapping turns rule.order into a priority. When the order is missing
				// the priority is 1, and values below 1 are raised to 1.
				Integer priority = (Integer) priorities.get(Integer.valueOf(rule.order));
				// The region's first range is the anchor against which the rule formulas'
				// references are written.
				writeCfRule(writer, rule, region.get(0), Math.max(1, priority != null ? priority.intValue() : 1));
			}
			writer.write("</conditionalFormatting>");
		}
	}

	private void writeCfRule(BufferedWriter writer, ConditionalFormatRule rule, CellRange first, int priority) throws IOException {
		String type = ConditionalFormattingExporterUtil.getCFRuleType(rule, (byte) 0);
		// In these cases nothing is written, not even an empty cfRule.
		if (type == null || rule.kind() == 4) {
			return;
		}
		writer.write("<cfRule type=\"" + type + "\"");
		if (rule instanceof FormattedRule && ((FormattedRule) rule).formatIndex >= 0) {
			// dxfId is an index into the dxfs list of the style part.
			writer.write(" dxfId=\"" + ((FormattedRule) rule).formatIndex + "\"");
		}
		writer.write(" priority=\"" + priority + "\"");
		if (rule.stop) {
			writer.write(" stopIfTrue=\"1\"");
		}
		// Cleared by the branches that carry the rule's parameters as attributes; such rules get
		// no formula element.
		boolean formulas = true;
		if (rule instanceof CellValueRule) {
			writer.write(" operator=\"" + ConditionalFormattingExporterUtil.getOperatorType(((CellValueRule) rule).operator) + "\"");
		} else if (rule.kind() == 1) {
			if (rule.rule instanceof FilterRule) {
				FilterRule filter = (FilterRule) rule.rule;
				// For example, rank 10 as a percent from the bottom gives rank="10" percent="1"
				// bottom="1".
				writer.write(" rank=\"" + filter.rank + "\"" + (filter.percent ? " percent=\"1\"" : "") + (filter.top ? "" : " bottom=\"1\""));
				formulas = false;
			} else if (rule.rule instanceof AverageRule) {
				writer.write((rule.type == 26 || rule.type == 30 ? " aboveAverage=\"0\"" : "")
						+ (rule.type == 29 || rule.type == 30 ? " equalAverage=\"1\"" : ""));
				int stdDev = ((AverageRule) rule.rule).stdDev;
				// A stdDev outside 1 to 3 is dropped.
				if (stdDev >= 1 && stdDev <= 3) {
					writer.write(" stdDev=\"" + stdDev + "\"");
				}
				formulas = false;
			} else if (rule.type == 7 || rule.type == 27) {
				formulas = false;
			} else if (rule.type == 8 && rule.rule instanceof TextRule) {
				TextRule text = (TextRule) rule.rule;
				String operator = ConditionalFormattingExporterUtil.getTextType((short) text.operator);
				// The util returns the name of the cfRule type, but the standard's operator
				// attribute calls this value notContains.
				writer.write(" operator=\"" + ("notContainsText".equals(operator) ? "notContains" : operator) + "\"");
				if (text.text != null) {
					writer.write(" text=\"" + CalcXmlUtils.normalizeData(text.text) + "\"");
				}
			} else if (rule.type >= 15 && rule.type <= 24 && rule.rule instanceof TextRule) {
				writer.write(" timePeriod=\"" + ConditionalFormattingExporterUtil.convertDateParamToString((short) ((TextRule) rule.rule).operator) + "\"");
			}
		}
		writer.write(">");
		// Cell value rules can carry a second formula, and writeCfFormula skips a formula that is
		// null.
		if (rule.kind() <= 1 && formulas) {
			writeCfFormula(writer, rule.getRawData(), first);
			if (rule instanceof CellValueRule) {
				writeCfFormula(writer, rule.getRawBytesA(), first);
			}
		} else if (rule instanceof ChartContainerShape) {
			ChartContainerShape scale = (ChartContainerShape) rule;
			writer.write("<colorScale>");
			// All of the colorScale's cfvo elements must come before its colors, so the points are
			// written first, each loop running until a getter returns null.
			for (int k = 0; scale.getPoint(k) != null; k++) {
				writeCfvo(writer, scale.getPoint(k).format, first, true);
			}
			for (int k = 0; scale.getLabel(k) != null; k++) {
				ConditionalFormattingExporterUtil.writeCFColor(writer, sheet.getDocument(), scale.getLabel(k).format);
			}
			writer.write("</colorScale>");
		} else if (rule instanceof ChartSeriesShape) {
			ChartSeriesShape bar = (ChartSeriesShape) rule;
			// minLength and maxLength come from the bar's offset and scalePercent.
			writer.write("<dataBar minLength=\"" + bar.offset + "\" maxLength=\"" + bar.scalePercent + "\""
					+ (bar.visible ? "" : " showValue=\"0\"") + ">");
			writeCfvo(writer, bar.lowerBound, first, true);
			writeCfvo(writer, bar.upperBound, first, true);
			if (bar.titleFormat != null) {
				ConditionalFormattingExporterUtil.writeCFColor(writer, sheet.getDocument(), bar.titleFormat);
			}
			writer.write("</dataBar>");
		} else if (rule instanceof IconSetRule) {
			IconSetRule icons = (IconSetRule) rule;
			writer.write("<iconSet iconSet=\"" + ConditionalFormattingExporterUtil.getIconSetType(icons.iconType) + "\""
					+ (icons.iconOnly ? " showValue=\"0\"" : "") + (icons.reversed ? " reverse=\"1\"" : "") + ">");
			for (int k = 0; k < icons.getThresholdCount(); k++) {
				IconSetThreshold threshold = icons.getThreshold(k);
				// Each threshold's greaterOrEqual flag controls whether its cfvo sets gte.
				writeCfvo(writer, threshold.value, first, threshold.greaterOrEqual);
			}
			writer.write("</iconSet>");
		}
		writer.write("</cfRule>");
	}

	private void writeCfFormula(BufferedWriter writer, byte[] formula, CellRange first) throws IOException {
		String text = cfFormula(formula, first);
		if (text != null) {
			writer.write("<formula>" + CalcXmlUtils.normalizeData(text) + "</formula>");
		}
	}

	private void writeCfvo(BufferedWriter writer, Datum value, CellRange first, boolean gte) {
		if (value != null) {
			// The value's formula is unparsed at the same anchor as the rule formulas.
			ConditionalFormattingExporterUtil.writeCFValueObject(writer, value, CalcXmlUtils.normalizeData(String.valueOf(cfFormula(value.bytes, first))), gte);
		}
	}

	/** The text of a rule's formula (without "="), its references counted from the region's first cell. */
	private String cfFormula(byte[] formula, CellRange first) {
		if (formula == null) {
			return null;
		}
		// References are unparsed against the anchor's top-left cell rather than against the cell
		// that holds the rule.
		String text = parent.getFormulaUnparser().unparse((byte) 0, formula, sheet.getSheetIndex(), first.startRow, first.startCol);
		return text == null ? null : text.substring(text.indexOf('=') + 1);
	}

	protected void writeHyperlinks(BufferedWriter writer) {
	}

	protected void writePrintOptions(BufferedWriter writer) {
	}

	/** The page margins (in inches) that a new sheet has. */
	protected void writePageMargins(BufferedWriter writer) {
		try {
			// These margins are fixed; the sheet's own print settings are not read here.
			writer.write("<pageMargins left=\"0.75\" right=\"0.75\" top=\"1\" bottom=\"1\" header=\"0.5\" footer=\"0.5\"/>");
		} catch (IOException e) {
			TFLog.error(TFLog.Category.FILTER, e.getMessage(), e);
		}
	}

	protected void writePageSetup(BufferedWriter writer) {
	}

	protected void writeHeaderFooter(BufferedWriter writer) {
	}

	protected void writeRowBreaks(BufferedWriter writer) {
	}

	protected void writeColBreaks(BufferedWriter writer) {
	}

	protected void writeDrawing(BufferedWriter writer) {
	}

	protected void writeLegacyDrawing(BufferedWriter writer) {
	}

	protected String getContentType() {
		return "application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml";
	}

	public URI getType() {
		return URI.create("http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet");
	}

	public boolean isExportContent() {
		return true;
	}

	public InputStream getContents() {
		// Each call makes a new stream over the same bytes.
		return new ByteArrayInputStream(contents);
	}

	public void clearContents() {
		// Releases the bytes once the package writer has stored the part.
		contents = null;
	}
}
