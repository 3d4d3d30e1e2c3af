package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.format.ByteFormat;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.ColorFormat;
import com.tf.spreadsheet.doc.format.DifferentialCellFormat;
import com.tf.spreadsheet.doc.format.FormatValue;
import com.tf.spreadsheet.doc.format.ShortFormat;
import com.tf.spreadsheet.doc.util.ColorInfo;
import com.tf.spreadsheet.doc.formula.FormulaParser3;
import com.tf.spreadsheet.doc.formula.ReferenceFormatter;
import com.tf.cvcalc.filter.util.CalcXmlUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the workbook part ("xl/workbook.xml") and the parts below it: the worksheets, the
 * styles and the shared string table. The protected methods are the hooks the editor's
 * CalcWorkbookExporter fills with what its book adds (external links, VBA, pivot caches).
 */
public class WorkbookExporter extends ParentPartExporter implements IFormulaProvider {

	/** The first number format id of the book's own formats; lower ids are built in. */
	static final int BUILTIN_FORMATS = 61;

	protected SheetDocument book;
	/** The external books' indexes in the book by their number in the package. */
	protected Map supbookMap = new HashMap();
	protected int sheetCount;
	protected int chartCount;

	/** The relationship id of each sheet's part, in sheet order. */
	private final List sheetIds = new ArrayList();
	private FormulaParser3 formulaUnparser;
	private byte[] contents;

	public WorkbookExporter(SheetDocument document, String path) {
		super(path);
		this.book = document;
	}

	@Override
	public boolean doExport() {
		// External links first: their numbers (supbookMap) name the books in the sheets' formulas.
		doExportExternalLink();
		doExportSheet();
		StylesPart styles = new StylesPart();
		styles.doExport();
		addChild(styles, getPath() + "/");
		SharedStringsExporter sst = new SharedStringsExporter(book, getPath(), new HashMap());
		sst.doExport();
		addChild(sst, getPath() + "/");
		doExportPivotCacheDefinition();
		doExportVBAProject();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			OutputStreamWriter w = new OutputStreamWriter(out, "UTF-8");
			writeHeader(w);
			w.write("<workbook xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\""
					+ " xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\">");
			writeFileSharing(w);
			w.write("<workbookPr");
			if (book.getFunctions().isDate1904()) {
				w.write(" date1904=\"1\"");
			}
			writeCodeName(w);
			w.write("/><bookViews><workbookView");
			writeWorkbookViewAttrs(w);
			w.write("/></bookViews>");
			writeSheets(w);
			w.write("<calcPr");
			writeCalcPrAttrs(w);
			w.write("/>");
			writePivotCaches(w);
			w.write("</workbook>");
			w.close();
			contents = out.toByteArray();
		} catch (IOException e) {
			TFLog.error(TFLog.Category.FILTER, e.getMessage(), e);
			return false;
		}
		return true;
	}

	/** A worksheet part per sheet ("xl/worksheets/sheetN.xml"). */
	protected void doExportSheet() {
		for (int i = 0; i < book.getSheetCount(); i++) {
			WorksheetExporter exporter = new WorksheetExporter(path + "/worksheets", book.getSheet(i), this, ++sheetCount);
			exporter.doExport();
			sheetIds.add("rId" + addChild(exporter, getPath() + "/"));
		}
	}

	protected void doExportExternalLink() {
	}

	protected void doExportPivotCacheDefinition() {
	}

	protected void doExportVBAProject() {
	}

	protected void writeFileSharing(OutputStreamWriter w) {
	}

	protected void writeCodeName(OutputStreamWriter w) {
	}

	protected void writeWorkbookViewAttrs(OutputStreamWriter w) throws IOException {
		w.write(" activeTab=\"" + Math.max(0, book.activeSheetIndex) + "\"");
	}

	/** A sheet element per sheet: its name, number, state and relationship id. */
	protected void writeSheets(OutputStreamWriter w) throws IOException {
		w.write("<sheets>");
		for (int i = 0; i < book.getSheetCount(); i++) {
			Sheet sheet = book.getSheet(i);
			w.write("<sheet name=\"" + CalcXmlUtils.normalizeData(sheet.name) + "\" sheetId=\"" + (i + 1) + "\"");
			if (sheet.getVisibility() == 32) {
				w.write(" state=\"hidden\"");
			} else if (sheet.getVisibility() == 48) {
				w.write(" state=\"veryHidden\"");
			}
			w.write(" r:id=\"" + sheetIds.get(i) + "\"/>");
		}
		w.write("</sheets>");
	}

	protected void writeCalcPrAttrs(OutputStreamWriter w) throws IOException {
		w.write(" calcId=\"0\" fullCalcOnLoad=\"1\"");
	}

	protected void writePivotCaches(OutputStreamWriter w) {
	}

	/** Turns the book's formula tokens back into text. */
	public FormulaParser3 getFormulaUnparser() {
		if (formulaUnparser == null) {
			formulaUnparser = new XlsxFormulaUnparser(book, new ReferenceFormatter(book, supbookMap));
		}
		return formulaUnparser;
	}

	/** The plain writer writes no drawings or images; CalcWorkbookExporter counts its sheets' parts. */
	public int getDrawingCount() {
		return 0;
	}

	public int getImageCount() {
		return 0;
	}

	protected String getContentType() {
		return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml";
	}

	public String getName() {
		return "workbook.xml";
	}

	public URI getType() {
		return URI.create("http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument");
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

	/**
	 * The style part ("xl/styles.xml"): a default font, fill and border, the book's own number
	 * formats, and a cell format per style of the book, so that a cell's style index is its "s"; the
	 * book's format settings (the formats of conditional format rules) as dxfs in their order.
	 */
	class StylesPart extends PartExporter {
		private byte[] styles;

		StylesPart() {
			super(WorkbookExporter.this.getPath());
		}

		public boolean doExport() {
			StringBuilder numFmts = new StringBuilder();
			StringBuilder xfs = new StringBuilder();
			int formats = 0;
			int count = book.styleTable.size();
			for (int i = 0; i < count; i++) {
				CellFormat f = book.styleTable.getFormat(i);
				int id = f == null ? 0 : f.formatIndex;
				if (id >= BUILTIN_FORMATS) {
					numFmts.append("<numFmt numFmtId=\"").append(id + 164 - BUILTIN_FORMATS).append("\" formatCode=\"")
							.append(CalcXmlUtils.normalizeData(book.formatSet.getFormat(id).toString())).append("\"/>");
					formats++;
					id += 164 - BUILTIN_FORMATS;
				}
				xfs.append("<xf numFmtId=\"").append(id).append("\" fontId=\"0\" fillId=\"0\" borderId=\"0\" xfId=\"0\"");
				if (id != 0) {
					xfs.append(" applyNumberFormat=\"1\"");
				}
				if (f != null && f.isWrapText()) {
					xfs.append(" applyAlignment=\"1\"><alignment wrapText=\"1\"/></xf>");
				} else {
					xfs.append("/>");
				}
			}
			StringBuilder sb = new StringBuilder();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>\n");
			sb.append("<styleSheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\">");
			if (formats > 0) {
				sb.append("<numFmts count=\"").append(formats).append("\">").append(numFmts).append("</numFmts>");
			}
			sb.append("<fonts count=\"1\"><font><sz val=\"10\"/><name val=\"Arial\"/></font></fonts>");
			sb.append("<fills count=\"2\"><fill><patternFill patternType=\"none\"/></fill>"
					+ "<fill><patternFill patternType=\"gray125\"/></fill></fills>");
			sb.append("<borders count=\"1\"><border><left/><right/><top/><bottom/><diagonal/></border></borders>");
			sb.append("<cellStyleXfs count=\"1\"><xf numFmtId=\"0\" fontId=\"0\" fillId=\"0\" borderId=\"0\"/></cellStyleXfs>");
			sb.append("<cellXfs count=\"").append(count).append("\">").append(xfs).append("</cellXfs>");
			sb.append("<cellStyles count=\"1\"><cellStyle name=\"Normal\" xfId=\"0\" builtinId=\"0\"/></cellStyles>");
			int dxfs = book.formatSettings.size();
			if (dxfs > 0) {
				sb.append("<dxfs count=\"").append(dxfs).append("\">");
				for (int i = 0; i < dxfs; i++) {
					appendDxf(sb, book.formatSettings.get(i));
				}
				sb.append("</dxfs>");
			}
			sb.append("</styleSheet>");
			try {
				styles = sb.toString().getBytes("UTF-8");
			} catch (IOException e) {
				TFLog.error(TFLog.Category.FILTER, e.getMessage(), e);
				return false;
			}
			return true;
		}

		/** A dxf: the font's weight, slant, strikeout, underline and color, and the fill color. */
		private void appendDxf(StringBuilder sb, DifferentialCellFormat dxf) {
			StringBuilder font = new StringBuilder();
			String fill = null;
			for (int i = 0; i < dxf.size(); i++) {
				FormatValue value = (FormatValue) dxf.values.get(i);
				if (value.kind == 25 && ((ShortFormat) value).shortValue >= 700) {
					font.append("<b/>");
				} else if (value.kind == 28 && ((ByteFormat) value).byteValue == 1) {
					font.append("<i/>");
				} else if (value.kind == 29 && ((ByteFormat) value).byteValue == 1) {
					font.append("<strike/>");
				} else if (value.kind == 26 && ((ShortFormat) value).shortValue != 0) {
					font.append(((ShortFormat) value).shortValue == 2 ? "<u val=\"double\"/>" : "<u/>");
				} else if (value.kind == 5 && ((ColorFormat) value).color != null) {
					font.append("<color rgb=\"").append(argb(((ColorFormat) value).color)).append("\"/>");
				} else if ((value.kind == 1 || value.kind == 2) && ((ColorFormat) value).color != null) {
					fill = argb(((ColorFormat) value).color);
				}
			}
			sb.append("<dxf>");
			if (font.length() > 0) {
				sb.append("<font>").append(font).append("</font>");
			}
			if (fill != null) {
				sb.append("<fill><patternFill><bgColor rgb=\"").append(fill).append("\"/></patternFill></fill>");
			}
			sb.append("</dxf>");
		}

		/** The ARGB hex of a palette (type 1) or RGB color. */
		private String argb(ColorInfo color) {
			int rgb = color.type == 1 ? book.getFormatTable().getColor((byte) color.value).getRGB() : color.value;
			String hex = Integer.toHexString(0xFF000000 | rgb).toUpperCase();
			return hex;
		}

		protected String getContentType() {
			return "application/vnd.openxmlformats-officedocument.spreadsheetml.styles+xml";
		}

		public String getName() {
			return "styles.xml";
		}

		public URI getType() {
			return URI.create("http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles");
		}

		public boolean isExportContent() {
			return true;
		}

		public InputStream getContents() {
			return new ByteArrayInputStream(styles);
		}

		public void clearContents() {
			styles = null;
		}
	}
}
