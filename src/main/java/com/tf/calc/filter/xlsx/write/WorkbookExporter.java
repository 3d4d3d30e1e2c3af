package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.format.ByteFormat;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.ColorFormat;
import com.tf.spreadsheet.doc.format.DifferentialCellFormat;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.FormatValue;
import com.tf.spreadsheet.doc.format.ShortFormat;
import com.tf.spreadsheet.doc.util.ColorInfo;
import com.tf.spreadsheet.filter.FormatTables;
import com.tf.spreadsheet.filter.biff.IndexMapper;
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
import java.util.LinkedHashMap;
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

	/** The fill patterns, line styles and alignments of the style part by their BIFF number (read back by StyleImporter2). */
	public static final String[] PATTERNS = { "none", "solid", "mediumGray", "darkGray", "lightGray", "darkHorizontal",
			"darkVertical", "darkDown", "darkUp", "darkGrid", "darkTrellis", "lightHorizontal", "lightVertical", "lightDown",
			"lightUp", "lightGrid", "lightTrellis", "gray125", "gray0625" };
	public static final String[] LINES = { "none", "thin", "medium", "dashed", "dotted", "thick", "double", "hair",
			"mediumDashed", "dashDot", "mediumDashDot", "dashDotDot", "mediumDashDotDot", "slantDashDot" };
	public static final String[] HORIZONTAL = { "general", "left", "center", "right", "fill", "justify", "centerContinuous",
			"distributed" };
	public static final String[] VERTICAL = { "top", "center", "bottom", "justify", "distributed" };
	static final String[] UNDERLINES = { "single", "double", "singleAccounting", "doubleAccounting" };

	/** The BIFF line style of a border type; 0 for none. */
	static int lineIndex(int borderType) {
		return tableIndex(FormatTables.BORDER_TYPE, borderType);
	}

	/** The place of a value in a table; 0 where it is not there. */
	public static int tableIndex(int[] table, int value) {
		for (int i = 0; i < table.length; i++) {
			if (table[i] == value) {
				return i;
			}
		}
		return 0;
	}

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
	 * The style part ("xl/styles.xml"): the book's fonts (by their index), the fills and borders of
	 * its styles, the book's own number formats, and a cell format per style of the book (font, fill,
	 * border, number format, alignment), so that a cell's style index is its "s"; the book's format
	 * settings (the formats of conditional format rules) as dxfs in their order.
	 */
	class StylesPart extends PartExporter {
		private byte[] styles;

		StylesPart() {
			super(WorkbookExporter.this.getPath());
		}

		public boolean doExport() {
			StringBuilder numFmts = new StringBuilder();
			StringBuilder xfs = new StringBuilder();
			// fills 0 and 1 are reserved (none, gray125); equal fills and borders are written once
			Map<String, Integer> fills = new LinkedHashMap<String, Integer>();
			fills.put("<fill><patternFill patternType=\"none\"/></fill>", Integer.valueOf(0));
			fills.put("<fill><patternFill patternType=\"gray125\"/></fill>", Integer.valueOf(1));
			Map<String, Integer> borders = new LinkedHashMap<String, Integer>();
			borders.put("<border><left/><right/><top/><bottom/><diagonal/></border>", Integer.valueOf(0));
			int formats = 0;
			int count = book.styleTable.size();
			int fontCount = Math.max(1, book.styleSet.size());
			for (int i = 0; i < count; i++) {
				CellFormat f = book.styleTable.getFormat(i);
				int id = f == null ? 0 : f.formatIndex;
				if (id >= BUILTIN_FORMATS) {
					numFmts.append("<numFmt numFmtId=\"").append(id + 164 - BUILTIN_FORMATS).append("\" formatCode=\"")
							.append(CalcXmlUtils.normalizeData(book.formatSet.getFormat(id).toString())).append("\"/>");
					formats++;
					id += 164 - BUILTIN_FORMATS;
				}
				if (f == null) {
					xfs.append("<xf numFmtId=\"0\" fontId=\"0\" fillId=\"0\" borderId=\"0\" xfId=\"0\"/>");
					continue;
				}
				int font = f.fontIndex >= 0 && f.fontIndex < fontCount ? f.fontIndex : 0;
				int fill = indexOf(fills, fill(f));
				int border = indexOf(borders, border(f));
				xfs.append("<xf numFmtId=\"").append(id).append("\" fontId=\"").append(font).append("\" fillId=\"")
						.append(fill).append("\" borderId=\"").append(border).append("\" xfId=\"0\"");
				if (id != 0) {
					xfs.append(" applyNumberFormat=\"1\"");
				}
				if (font != 0) {
					xfs.append(" applyFont=\"1\"");
				}
				if (fill != 0) {
					xfs.append(" applyFill=\"1\"");
				}
				if (border != 0) {
					xfs.append(" applyBorder=\"1\"");
				}
				xfs.append(" applyAlignment=\"1\">").append(alignment(f)).append("</xf>");
			}
			StringBuilder sb = new StringBuilder();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>\n");
			sb.append("<styleSheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\">");
			if (formats > 0) {
				sb.append("<numFmts count=\"").append(formats).append("\">").append(numFmts).append("</numFmts>");
			}
			sb.append("<fonts count=\"").append(fontCount).append("\">");
			for (int i = 0; i < fontCount; i++) {
				FontDescriptor font = i < book.styleSet.size() ? book.styleSet.getFont(i) : null;
				appendFont(sb, font != null ? font : book.styleSet.getFont(0));
			}
			sb.append("</fonts>");
			sb.append("<fills count=\"").append(fills.size()).append("\">");
			for (String fill : fills.keySet()) {
				sb.append(fill);
			}
			sb.append("</fills><borders count=\"").append(borders.size()).append("\">");
			for (String border : borders.keySet()) {
				sb.append(border);
			}
			sb.append("</borders>");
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

		private int indexOf(Map<String, Integer> table, String xml) {
			Integer index = table.get(xml);
			if (index == null) {
				index = Integer.valueOf(table.size());
				table.put(xml, index);
			}
			return index.intValue();
		}

		/** A font: weight, slant, strikeout, underline, script, size, color (palette index) and name. */
		private void appendFont(StringBuilder sb, FontDescriptor font) {
			sb.append("<font>");
			if (font.isBold()) {
				sb.append("<b/>");
			}
			if (font.isItalic()) {
				sb.append("<i/>");
			}
			if (font.isStrikethrough()) {
				sb.append("<strike/>");
			}
			int underline = font.getUnderline();
			if (underline != 0) {
				sb.append("<u val=\"").append(UNDERLINES[underline == 2 ? 1 : underline == 0x21 ? 2 : underline == 0x22 ? 3 : 0])
						.append("\"/>");
			}
			if (font.isSuperscript() || font.isSubscript()) {
				sb.append("<vertAlign val=\"").append(font.isSuperscript() ? "superscript" : "subscript").append("\"/>");
			}
			sb.append("<sz val=\"").append(font.fontSize).append("\"/>");
			sb.append(color("color", font.color));
			sb.append("<name val=\"").append(CalcXmlUtils.normalizeData(font.fontName)).append("\"/></font>");
		}

		/** The fill of a style: its pattern (fillGreen), fore color (fillBlue) and back color (fillRed). */
		private String fill(CellFormat f) {
			int pattern = IndexMapper.fromBuiltinTable(f.fillGreen);
			if (pattern <= 0 || pattern >= PATTERNS.length) {
				return "<fill><patternFill patternType=\"none\"/></fill>";
			}
			return "<fill><patternFill patternType=\"" + PATTERNS[pattern] + "\">" + color("fgColor", f.fillBlue)
					+ color("bgColor", f.fillRed) + "</patternFill></fill>";
		}

		/** The border of a style: each side's line style and color, the diagonals' flags. */
		private String border(CellFormat f) {
			StringBuilder sb = new StringBuilder("<border");
			if ((f.fillPattern & 1) != 0) {
				sb.append(" diagonalDown=\"1\"");
			}
			if ((f.fillPattern & 2) != 0) {
				sb.append(" diagonalUp=\"1\"");
			}
			sb.append(">");
			side(sb, "left", f.leftBorder, f.leftBorderColor);
			side(sb, "right", f.rightBorder, f.rightBorderColor);
			side(sb, "top", f.topBorder, f.topBorderColor);
			side(sb, "bottom", f.bottomBorder, f.bottomBorderColor);
			side(sb, "diagonal", f.diagonalBorder, f.diagonalBorderColor);
			return sb.append("</border>").toString();
		}

		private void side(StringBuilder sb, String name, byte style, byte color) {
			int line = lineIndex(style);
			if (line <= 0) {
				sb.append("<").append(name).append("/>");
			} else {
				sb.append("<").append(name).append(" style=\"").append(LINES[line]).append("\">").append(color("color", color))
						.append("</").append(name).append(">");
			}
		}

		/** The alignment of a style: horizontal and vertical, wrap, indent, rotation and shrink. */
		private String alignment(CellFormat f) {
			StringBuilder sb = new StringBuilder("<alignment");
			int horizontal = tableIndex(FormatTables.HORZ_ALIGN, f.flags & 0x3F800000);
			if (horizontal > 0) {
				sb.append(" horizontal=\"").append(HORIZONTAL[horizontal]).append("\"");
			}
			sb.append(" vertical=\"").append(VERTICAL[tableIndex(FormatTables.VERT_ALIGN, f.flags & 0x780000)]).append("\"");
			if (f.getRotation() != 0) {
				sb.append(" textRotation=\"").append(f.getRotation()).append("\"");
			}
			if (f.isWrapText()) {
				sb.append(" wrapText=\"1\"");
			}
			if (f.getIndent() != 0) {
				sb.append(" indent=\"").append(f.getIndent()).append("\"");
			}
			if (f.isShrinkToFit()) {
				sb.append(" shrinkToFit=\"1\"");
			}
			return sb.append("/>").toString();
		}

		/** A color element of a palette index: the automatic colors as system indexes, the others by RGB. */
		private String color(String name, byte index) {
			if (index < 0 || index >= 56) {
				return "<" + name + " indexed=\"" + (index == 57 ? 65 : 64) + "\"/>";
			}
			return "<" + name + " rgb=\"" + Integer.toHexString(0xFF000000 | book.getFormatTable().getRgb(index)).toUpperCase()
					+ "\"/>";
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
			return Integer.toHexString(0xFF000000 | rgb).toUpperCase();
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
