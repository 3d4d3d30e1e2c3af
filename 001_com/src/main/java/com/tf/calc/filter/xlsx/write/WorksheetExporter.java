package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellRange;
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

/**
 * Writes a worksheet part ("xl/worksheets/sheetN.xml"): the sheet view, the rows and cells with
 * their values, formulas and styles, and the merged ranges. The elements around the sheet data
 * are written by protected methods in the schema's order; the editor's CalcWorksheetExporter
 * fills them with the view, print, filter, link and drawing settings of its sheets.
 */
public class WorksheetExporter extends SheetExporter {

	private byte[] contents;

	public WorksheetExporter(String path, Sheet sheet, WorkbookExporter parent, int sheetIndex) {
		super(path, sheet, parent, sheetIndex);
	}

	@Override
	public boolean doExport() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			BufferedWriter w = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
			writeHeader(w);
			w.write("<worksheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\""
					+ " xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\">");
			writeSheetPr(w);
			w.write("<sheetViews><sheetView");
			writeSheetViewAttrs(w);
			w.write(" workbookViewId=\"0\">");
			writePane(w);
			Selection2 selection = sheet.getSelection();
			writeSelectionForOnotherPane(w, selection);
			writeSelection(w, selection, 3);
			w.write("</sheetView></sheetViews>");
			writeSheetData(w);
			writeSheetProtection(w);
			writeAutoFilter(w);
			writeMergeCells(w);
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
		int lastRow = sheet.getMaxUsedRow();
		StringBuilder sb = new StringBuilder();
		for (int r = 0; r <= lastRow; r++) {
			CellRow row = sheet.getCell(r);
			if (row == null || row.getFirstColumn() < 0) {
				continue;
			}
			sb.setLength(0);
			sb.append("<row r=\"").append(r + 1).append("\">");
			for (int c = row.getFirstColumn(); c <= row.getLastColumn(); c++) {
				CellValue2 cell = row.getValue(c);
				if (cell == null || (cell.isEmpty() && cell.getStyleIndex() == 0)) {
					continue;
				}
				sb.append("<c r=\"").append(RefFormatter.formatRange(r, c, true, true, false, 0, 0)).append('"');
				if (cell.getStyleIndex() != 0) {
					sb.append(" s=\"").append(cell.getStyleIndex()).append('"');
				}
				if (cell instanceof CellValue) {
					formulaRow = r;
					formulaColumn = c;
					writeFormulaCell(sb, (CellValue) cell, book);
				} else if (cell.isText()) {
					sb.append(" t=\"s\"><v>").append(book.addNameIndex(cell.getString(book))).append("</v></c>");
				} else if (cell.isBoolean()) {
					sb.append(" t=\"b\"><v>").append(cell.getBoolean() ? 1 : 0).append("</v></c>");
				} else if (cell.isError()) {
					sb.append(" t=\"e\"><v>").append(CalcXmlUtils.normalizeData(cell.getString(book))).append("</v></c>");
				} else if (cell.isNumber()) {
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
		String value;
		if (cell.isText()) {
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
		writeF(sb, cell);
		sb.append("<v>").append(value).append("</v></c>");
	}

	/** The formula of a cell without its leading "=". */
	protected void writeF(StringBuilder builder, CellValue2 cv) {
		CellValue cell = (CellValue) cv;
		FormulaParser3 unparser = parent.getFormulaUnparser();
		String formula = unparser.unparse((byte) 0, cell.data, sheet.getSheetIndex(), formulaRow, formulaColumn);
		if (formula != null) {
			builder.append("<f>").append(CalcXmlUtils.normalizeData(formula.substring(formula.indexOf('=') + 1)))
					.append("</f>");
		}
	}

	/** The cell whose formula writeF writes. */
	private int formulaRow;
	private int formulaColumn;

	private static String number(double d) {
		return d == Math.rint(d) && Math.abs(d) < 1e15 ? Long.toString((long) d) : Double.toString(d);
	}

	protected void writeSheetPr(BufferedWriter writer) {
	}

	/** Attributes of sheetView: whether the sheet is the selected tab. */
	protected void writeSheetViewAttrs(BufferedWriter writer) {
		try {
			if (sheet.getDocument().activeSheetIndex == sheet.getSheetIndex()) {
				writer.write(" tabSelected=\"1\"");
			}
		} catch (IOException e) {
			TFLog.error(TFLog.Category.FILTER, e.getMessage(), e);
		}
	}

	protected void writePane(BufferedWriter writer) {
	}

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
		int count = sheet.mergedCells.count;
		if (count > 0) {
			writer.write("<mergeCells count=\"" + count + "\">");
			for (int i = 0; i < count; i++) {
				CellRange range = sheet.mergedCells.cells[i];
				writer.write("<mergeCell ref=\""
						+ RefFormatter.formatRange(range.startRow(), range.startColumn(), true, true, false, 0, 0) + ":"
						+ RefFormatter.formatRange(range.endRow(), range.endColumn(), true, true, false, 0, 0) + "\"/>");
			}
			writer.write("</mergeCells>");
		}
	}

	protected void writeHyperlinks(BufferedWriter writer) {
	}

	protected void writePrintOptions(BufferedWriter writer) {
	}

	/** The page margins (in inches) that a new sheet has. */
	protected void writePageMargins(BufferedWriter writer) {
		try {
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
		return new ByteArrayInputStream(contents);
	}

	public void clearContents() {
		contents = null;
	}
}
