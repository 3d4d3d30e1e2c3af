package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.CellValueRule;
import com.tf.cvcalc.doc.ChartContainerShape;
import com.tf.cvcalc.doc.ChartSeriesShape;
import com.tf.cvcalc.doc.ConditionalFormatRule;
import com.tf.cvcalc.doc.Datum;
import com.tf.cvcalc.doc.AverageRule;
import com.tf.cvcalc.doc.FilterRule;
import com.tf.cvcalc.doc.FormattedRule;
import com.tf.cvcalc.doc.IconSetRule;
import com.tf.cvcalc.doc.IconSetThreshold;
import com.tf.cvcalc.doc.NumericValue;
import com.tf.cvcalc.doc.TextRule;
import com.tf.cvcalc.doc.ValueStyle;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.CellRow;
import com.tf.spreadsheet.doc.RefParser;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.seltatec.io.DocumentSession;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Reads a worksheet part ("xl/worksheets/sheet1.xml"). The sheet data (rows, cells, their values
 * and formulas) and the merged ranges are scanned here straight from the part's characters, which
 * is much faster than SAX on large sheets, and so are the conditional formats (conditionalFormatting
 * with its cfRule elements, their formulas, color scales, data bars and icon sets), which become
 * the rules of the sheet's rule list; every other element goes to the tag actions of
 * CVSheetImporter. The part is read into one character buffer that the sheets of a book pass on
 * to each other (initBuffers, recycleBuffers, disposeBuffers).
 */
public class CVWorksheetImporter2 extends CVSheetImporter {

	protected static final int TAG_ROW = 1;
	protected static final int TAG_C = 2;
	protected static final int TAG_V = 3;
	protected static final int TAG_F = 4;
	protected static final int TAG_IS = 5;
	protected static final int TAG_T = 6;
	protected static final int TAG_MERGECELL = 7;
	protected static final int TAG_EXTLST = 8;
	protected static final int TAG_CONDITIONALFORMATTING = 9;
	protected static final int TAG_CFRULE = 10;
	protected static final int TAG_FORMULA = 11;
	protected static final int TAG_COLORSCALE = 12;
	protected static final int TAG_DATABAR = 13;
	protected static final int TAG_ICONSET = 14;
	protected static final int TAG_CFVO = 15;
	protected static final int TAG_COLOR = 16;

	private static final char[] CHAR_ARRAY_TAG_ROW = "row".toCharArray();
	private static final char[] CHAR_ARRAY_TAG_C = "c".toCharArray();
	private static final char[] CHAR_ARRAY_TAG_V = "v".toCharArray();
	private static final char[] CHAR_ARRAY_TAG_F = "f".toCharArray();
	private static final char[] CHAR_ARRAY_TAG_IS = "is".toCharArray();
	private static final char[] CHAR_ARRAY_TAG_T = "t".toCharArray();
	private static final char[] CHAR_ARRAY_TAG_MERGECELL = "mergeCell".toCharArray();
	private static final char[] CHAR_ARRAY_TAG_EXTLST = "extLst".toCharArray();
	private static final char[] CHAR_ARRAY_TAG_CONDITIONALFORMATTING = "conditionalFormatting".toCharArray();
	private static final char[] CHAR_ARRAY_TAG_CFRULE = "cfRule".toCharArray();
	private static final char[] CHAR_ARRAY_TAG_FORMULA = "formula".toCharArray();
	private static final char[] CHAR_ARRAY_TAG_COLORSCALE = "colorScale".toCharArray();
	private static final char[] CHAR_ARRAY_TAG_DATABAR = "dataBar".toCharArray();
	private static final char[] CHAR_ARRAY_TAG_ICONSET = "iconSet".toCharArray();
	private static final char[] CHAR_ARRAY_TAG_CFVO = "cfvo".toCharArray();
	private static final char[] CHAR_ARRAY_TAG_COLOR = "color".toCharArray();

	/** The part's characters. */
	protected char[] buffer;
	/** The number of characters of the part in buffer. */
	protected int length;
	/** The end of the current element's name in buffer. */
	protected int index;
	/** The start of the current element's local name (after its prefix) in buffer. */
	protected int localNameOffset;
	/** Whether the scan is inside an extLst, whose elements are not read. */
	protected boolean xmlExtensionTag;
	/** The TAG_ constant of the current element, -1 for one the scanner does not read itself. */
	protected int currentTag;
	/** The attributes of the current start tag, by qualified and by local name. */
	protected SimpleArrayMap attrs = new SimpleArrayMap();
	private final ArrayList<String> attrNames = new ArrayList<String>();

	/** The row being read. */
	protected final RowInfo rowInfo = new RowInfo();
	/** The cell being read. */
	protected Cell cell;

	private CellRow cellRow;
	private int nextCol;
	private StringBuilder text;
	private final CellRange mergeRange = new CellRange();

	/** The region of the conditionalFormatting being read, its index in the rule list and its id. */
	private CellRegion cfRegion;
	private int cfRegionIndex;
	private int cfId;
	/** The rule of the cfRule being read, and how many of its formulas were read. */
	private ConditionalFormatRule cfRule;
	private int cfFormulas;

	/** The attributes of a start tag, by name. */
	public static class SimpleArrayMap extends HashMap<String, String> {
	}

	/** Where the scanner stands in a row. */
	public static final class RowInfo {
		/** The 0-based index of the row. */
		public int index = -1;
	}

	public CVWorksheetImporter2(XMLPartImporter parent, CachedZipFile zipFile, String partName, DocumentSession session)
			throws PartNotFoundException {
		super(parent, zipFile, partName, session);
	}

	public void initBuffers() {
		buffer = new char[64 * 1024];
	}

	/** Takes over the buffer of the sheet read before. */
	public void recycleBuffers(CVWorksheetImporter2 previous) {
		buffer = previous.buffer;
		previous.buffer = null;
	}

	public void disposeBuffers() {
		buffer = null;
	}

	@Override
	public boolean doImport() {
		if (buffer == null) {
			initBuffers();
		}
		InputStream in = null;
		try {
			in = getInputStream();
			readAll(new InputStreamReader(in, "UTF-8"));
			scan();
			sheet.chartObjects.normalizeOrders();
			return true;
		} catch (IOException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		} catch (SAXException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				/* just ignore */
			}
		}
		return false;
	}

	private void readAll(Reader reader) throws IOException {
		length = 0;
		int n;
		while ((n = reader.read(buffer, length, buffer.length - length)) >= 0) {
			length += n;
			if (length == buffer.length) {
				char[] larger = new char[buffer.length * 2];
				System.arraycopy(buffer, 0, larger, 0, length);
				buffer = larger;
			}
		}
	}

	private void scan() throws SAXException {
		int pos = 0;
		while (pos < length) {
			int lt = indexOf('<', pos);
			if (lt < 0) {
				break;
			}
			if (text != null && lt > pos) {
				appendText(pos, lt);
			}
			char c = lt + 1 < length ? buffer[lt + 1] : 0;
			if (c == '?' || c == '!') {
				pos = skipSpecial(lt);
				continue;
			}
			boolean end = c == '/';
			int nameStart = end ? lt + 2 : lt + 1;
			int nameEnd = nameStart;
			while (nameEnd < length && !isNameEnd(buffer[nameEnd])) {
				nameEnd++;
			}
			localNameOffset = nameStart;
			for (int i = nameStart; i < nameEnd; i++) {
				if (buffer[i] == ':') {
					localNameOffset = i + 1;
				}
			}
			index = nameEnd;
			String qName = new String(buffer, nameStart, nameEnd - nameStart);
			String local = new String(buffer, localNameOffset, nameEnd - localNameOffset);
			if (end) {
				pos = indexOf('>', nameEnd) + 1;
				endTag(local);
			} else {
				attrs.clear();
				attrNames.clear();
				pos = readAttributes(nameEnd);
				boolean empty = buffer[pos - 2] == '/';
				startTag(qName, local);
				if (empty) {
					localNameOffset = nameEnd - local.length();
					index = nameEnd;
					endTag(local);
				}
			}
		}
	}

	private void startTag(String qName, String local) throws SAXException {
		trace.push(local);
		currentTag = getTag();
		if (currentTag == TAG_EXTLST) {
			xmlExtensionTag = true;
		}
		if (xmlExtensionTag || processStartTag()) {
			return;
		}
		TagAction action = getTagAction(local);
		if (action != null) {
			AttributesImpl attributes = new AttributesImpl();
			for (int i = 0; i < attrNames.size(); i++) {
				String name = attrNames.get(i);
				int colon = name.indexOf(':');
				String uri = colon < 0 ? "" : name.startsWith("r:")
						? "http://schemas.openxmlformats.org/officeDocument/2006/relationships" : name.substring(0, colon);
				attributes.addAttribute(uri, name.substring(colon + 1), name, "CDATA", attrs.get(name));
			}
			action.start(local, attributes);
		}
	}

	private void endTag(String local) {
		currentTag = getTag();
		if (currentTag == TAG_EXTLST) {
			xmlExtensionTag = false;
		} else if (!xmlExtensionTag && !processEndTag()) {
			TagAction action = getTagAction(local);
			if (action != null) {
				action.end(local);
			}
		}
		if (!trace.isEmpty()) {
			trace.pop();
		}
	}

	/**
	 * The TAG_ constant of the element whose name stands in buffer between localNameOffset and
	 * index; -1 for the others.
	 */
	protected int getTag() {
		switch (index - localNameOffset) {
		case 1:
			if (match(buffer, CHAR_ARRAY_TAG_C, index, localNameOffset)) {
				return TAG_C;
			} else if (match(buffer, CHAR_ARRAY_TAG_V, index, localNameOffset)) {
				return TAG_V;
			} else if (match(buffer, CHAR_ARRAY_TAG_F, index, localNameOffset)) {
				return TAG_F;
			} else if (match(buffer, CHAR_ARRAY_TAG_T, index, localNameOffset)) {
				return TAG_T;
			}
			break;
		case 2:
			if (match(buffer, CHAR_ARRAY_TAG_IS, index, localNameOffset)) {
				return TAG_IS;
			}
			break;
		case 3:
			if (match(buffer, CHAR_ARRAY_TAG_ROW, index, localNameOffset)) {
				return TAG_ROW;
			}
			break;
		case 6:
			if (match(buffer, CHAR_ARRAY_TAG_EXTLST, index, localNameOffset)) {
				return TAG_EXTLST;
			} else if (match(buffer, CHAR_ARRAY_TAG_CFRULE, index, localNameOffset)) {
				return TAG_CFRULE;
			}
			break;
		case 9:
			if (match(buffer, CHAR_ARRAY_TAG_MERGECELL, index, localNameOffset)) {
				return TAG_MERGECELL;
			}
			break;
		case 21:
			if (match(buffer, CHAR_ARRAY_TAG_CONDITIONALFORMATTING, index, localNameOffset)) {
				return TAG_CONDITIONALFORMATTING;
			}
			break;
		case 4:
			if (match(buffer, CHAR_ARRAY_TAG_CFVO, index, localNameOffset)) {
				return TAG_CFVO;
			}
			break;
		case 5:
			if (match(buffer, CHAR_ARRAY_TAG_COLOR, index, localNameOffset)) {
				return TAG_COLOR;
			}
			break;
		case 7:
			if (match(buffer, CHAR_ARRAY_TAG_FORMULA, index, localNameOffset)) {
				return TAG_FORMULA;
			} else if (match(buffer, CHAR_ARRAY_TAG_DATABAR, index, localNameOffset)) {
				return TAG_DATABAR;
			} else if (match(buffer, CHAR_ARRAY_TAG_ICONSET, index, localNameOffset)) {
				return TAG_ICONSET;
			}
			break;
		case 10:
			if (match(buffer, CHAR_ARRAY_TAG_COLORSCALE, index, localNameOffset)) {
				return TAG_COLORSCALE;
			}
			break;
		}
		return -1;
	}

	/** Whether buf holds name between start and end. */
	protected static boolean match(char[] buf, char[] name, int end, int start) {
		if (end - start != name.length) {
			return false;
		}
		for (int i = 0; i < name.length; i++) {
			if (buf[start + i] != name[i]) {
				return false;
			}
		}
		return true;
	}

	/** Reads the start tag of currentTag; false when the tag is not one of the sheet data. */
	protected boolean processStartTag() {
		switch (currentTag) {
		case TAG_ROW:
			String r = attrs.get("r");
			rowInfo.index = r != null ? XlsxReadUtil.parseInt(r) - 1 : rowInfo.index + 1;
			processRowStart();
			return true;
		case TAG_C:
			cell = Cell.obtain();
			String ref = attrs.get("r");
			cell.row = rowInfo.index;
			cell.col = ref != null ? columnOf(ref) : nextCol;
			nextCol = cell.col + 1;
			cell.dataType = attrs.get("t");
			String s = attrs.get("s");
			cell.xfIndex = s != null ? getStyleIndex(XlsxReadUtil.parseInt(s)) : 0;
			return true;
		case TAG_F:
			if (cell != null) {
				cell.isFormula = true;
				cell.refRangeType = attrs.get("t");
				String range = attrs.get("ref");
				if (range != null) {
					cell.isRefRange = true;
					RefParser.parseReference(sheet.getDocument(), cell.getRefRange(), 0, 0, range, false);
				}
				text = new StringBuilder("=");
			}
			return true;
		case TAG_V:
			text = new StringBuilder();
			return true;
		case TAG_T:
			// The runs of an inline string (is/t, is/r/t) add to the text of its is element.
			return true;
		case TAG_IS:
			text = new StringBuilder();
			return true;
		case TAG_MERGECELL:
			String area = attrs.get("ref");
			if (area != null) {
				RefParser.parseReference(sheet.getDocument(), mergeRange, 0, 0, area, false);
				sheet.mergedCells.addMerge(new CellRange(mergeRange.startRow(), mergeRange.startColumn(),
						mergeRange.endRow(), mergeRange.endColumn()));
			}
			return true;
		case TAG_CONDITIONALFORMATTING:
			startConditionalFormatting();
			return true;
		case TAG_CFRULE:
			startCfRule();
			return true;
		case TAG_FORMULA:
			if (cfRule != null) {
				text = new StringBuilder();
			}
			return true;
		case TAG_DATABAR:
			if (cfRule instanceof ChartSeriesShape) {
				ConditionalFormattingImporterUtil.setDataBarAttrsToModel(attrs, cfRule);
			}
			return true;
		case TAG_ICONSET:
			if (cfRule instanceof IconSetRule) {
				ConditionalFormattingImporterUtil.setIconSetAttrsToModel(attrs, cfRule);
			}
			return true;
		case TAG_CFVO:
			cfvo();
			return true;
		case TAG_COLOR:
			if (cfRule instanceof ChartContainerShape) {
				((ChartContainerShape) cfRule).addLabel(new ValueStyle(ConditionalFormattingImporterUtil.parseCVColor(sheet, attrs)));
			} else if (cfRule instanceof ChartSeriesShape) {
				((ChartSeriesShape) cfRule).titleFormat = ConditionalFormattingImporterUtil.parseCVColor(sheet, attrs);
			}
			return true;
		case TAG_COLORSCALE:
			return true;
		}
		return false;
	}

	/** A conditionalFormatting: its cells (sqref, ranges apart by spaces) become a region of the rule list. */
	private void startConditionalFormatting() {
		cfRegion = null;
		String sqref = attrs.get("sqref");
		if (sqref == null) {
			return;
		}
		CellRegion region = new CellRegion(sheet.getSheetIndex());
		String[] refs = sqref.trim().split("\\s+");
		for (int i = 0; i < refs.length; i++) {
			CellRange range = new CellRange();
			RefParser.parseReference(sheet.getDocument(), range, 0, 0, refs[i], false);
			region.addBounds(range.startRow(), range.startColumn(), range.endRow(), range.endColumn());
		}
		cfRegion = region;
		cfRegionIndex = sheet.chartObjects.addRange(region);
		cfId++;
	}

	/**
	 * A cfRule of the region: the rule of its type with its priority, format (dxfId), stop flag and
	 * the template's parameters.
	 */
	private void startCfRule() {
		cfRule = null;
		cfFormulas = 0;
		String type = attrs.get("type");
		if (cfRegion == null || type == null) {
			return;
		}
		byte kind = type.equals("cellIs") ? (byte) 1 : type.equals("expression") ? (byte) 2
				: type.equals("colorScale") ? (byte) 3 : type.equals("dataBar") ? (byte) 4
				: type.equals("iconSet") ? (byte) 6 : (byte) 5;
		ConditionalFormatRule rule = ConditionalFormattingImporterUtil.makeRule(kind, cfRegionIndex);
		rule.seriesIndex = cfId;
		String priority = attrs.get("priority");
		rule.order = priority != null ? XlsxReadUtil.parseInt(priority) : -1;
		rule.stop = XlsxReadUtil.isTrue(attrs.get("stopIfTrue"));
		String dxfId = attrs.get("dxfId");
		if (rule instanceof FormattedRule && dxfId != null) {
			StyleImporter2 styles = parent instanceof CVWorkbookImporter ? ((CVWorkbookImporter) parent).styles : null;
			((FormattedRule) rule).formatIndex = styles != null ? styles.getDxfIndex(XlsxReadUtil.parseInt(dxfId)) : -1;
		}
		if (kind == 1) {
			String operator = attrs.get("operator");
			((CellValueRule) rule).operator = ConditionalFormattingImporterUtil.setOperatorType(operator != null ? operator : "between");
		} else if (kind == 2) {
			rule.type = 1;
		} else if (kind == 5) {
			if (type.equals("top10")) {
				String rank = attrs.get("rank");
				rule.type = 5;
				rule.rule = new FilterRule(!XlsxReadUtil.isTrue(attrs.get("bottom")), XlsxReadUtil.isTrue(attrs.get("percent")),
						rank != null ? XlsxReadUtil.parseInt(rank) : 10);
			} else if (type.equals("aboveAverage")) {
				String above = attrs.get("aboveAverage");
				boolean below = above != null && !XlsxReadUtil.isTrue(above);
				boolean equal = XlsxReadUtil.isTrue(attrs.get("equalAverage"));
				String stdDev = attrs.get("stdDev");
				rule.type = below ? (equal ? 30 : 26) : (equal ? 29 : 25);
				rule.rule = new AverageRule(stdDev != null ? XlsxReadUtil.parseInt(stdDev) : 0);
			} else if (type.equals("uniqueValues")) {
				rule.type = 7;
			} else if (type.equals("duplicateValues")) {
				rule.type = 27;
			} else if (type.equals("containsText") || type.equals("notContainsText") || type.equals("beginsWith")
					|| type.equals("endsWith")) {
				String operator = attrs.get("operator");
				rule.type = 8;
				rule.rule = new TextRule(ConditionalFormattingImporterUtil.setTextTemplateTypeTextMethod(
						operator != null ? operator : type.equals("notContainsText") ? "notContains" : type), attrs.get("text"));
			} else if (type.equals("timePeriod")) {
				String period = attrs.get("timePeriod");
				int[] date = ConditionalFormattingImporterUtil.setDateTemplateTypeAndDateComparisonType(period != null ? period : "today");
				rule.type = date[0];
				rule.rule = new TextRule(date[1]);
			} else if (type.equals("containsBlanks")) {
				rule.type = 9;
			} else if (type.equals("notContainsBlanks")) {
				rule.type = 10;
			} else if (type.equals("containsErrors")) {
				rule.type = 11;
			} else if (type.equals("notContainsErrors")) {
				rule.type = 12;
			} else {
				rule.type = 1;
			}
		}
		cfRule = rule;
	}

	/** A cfvo of a color scale (a point), a data bar (its lower and upper bound) or an icon set (a threshold). */
	private void cfvo() {
		if (cfRule == null) {
			return;
		}
		String type = attrs.get("type");
		String val = attrs.get("val");
		Datum datum = ConditionalFormattingImporterUtil.parseCFVO(getFormulaGenerator(), cfRegion,
				ConditionalFormattingImporterUtil.setCfvoType(type != null ? type : "num"), val != null ? val : "0");
		if (cfRule instanceof ChartContainerShape) {
			((ChartContainerShape) cfRule).addPoint(new NumericValue(datum, 0));
		} else if (cfRule instanceof ChartSeriesShape) {
			ChartSeriesShape bar = (ChartSeriesShape) cfRule;
			if (bar.lowerBound == null) {
				bar.lowerBound = datum;
			} else {
				bar.upperBound = datum;
			}
		} else if (cfRule instanceof IconSetRule) {
			String gte = attrs.get("gte");
			((IconSetRule) cfRule).addThreshold(new IconSetThreshold(datum, gte == null || XlsxReadUtil.isTrue(gte)));
		}
	}

	/** The end of a cfRule: the formulas a template implies are made, and the rule joins the sheet's list. */
	private void endCfRule() {
		if (cfRule == null) {
			return;
		}
		ConditionalFormattingImporterUtil.readAndSetData(getFormulaGenerator(), cfRegion, cfRule);
		sheet.chartObjects.addObject(cfRule, true);
		cfRule = null;
	}

	/** The text of a formula element of the rule: the first and second value of a cell value rule, else the rule's formula. */
	private void endFormula() {
		CellRange first = cfRegion.get(0);
		byte[] formula = ConditionalFormattingImporterUtil.convertConditionalFormulaStringToByteArray(getFormulaGenerator(),
				XlsxReadUtil.convertUnvisibleChar(text.toString()), first.startRow, first.startCol);
		if (cfRule instanceof CellValueRule && cfFormulas == 1) {
			((CellValueRule) cfRule).formula2 = formula;
		} else if (cfFormulas == 0) {
			cfRule.setRawData(formula);
		}
		cfFormulas++;
	}

	/** Reads the end tag of currentTag; false when the tag is not one of the sheet data. */
	protected boolean processEndTag() {
		switch (currentTag) {
		case TAG_ROW:
			cellRow = null;
			return true;
		case TAG_C:
			if (cell != null) {
				if (cellRow == null) {
					cellRow = sheet.getOrCreateRow(rowInfo.index);
				}
				handleCellInfo(cellRow, cell);
				cell.release();
				cell = null;
			}
			return true;
		case TAG_F:
			if (cell != null && text != null) {
				cell.formula = text.length() > 1 ? XlsxReadUtil.convertUnvisibleChar(text.toString()) : null;
				text = null;
			}
			return true;
		case TAG_V:
			if (cell != null && text != null) {
				cell.cellValue = text.toString();
				text = null;
			}
			return true;
		case TAG_T:
			return true;
		case TAG_IS:
			if (cell != null && text != null) {
				cell.cellValue = XlsxReadUtil.convertUnvisibleChar(text.toString());
				text = null;
			}
			return true;
		case TAG_MERGECELL:
			return true;
		case TAG_CFRULE:
			endCfRule();
			return true;
		case TAG_FORMULA:
			if (cfRule != null && text != null) {
				endFormula();
				text = null;
			}
			return true;
		case TAG_CONDITIONALFORMATTING:
			cfRegion = null;
			return true;
		case TAG_DATABAR:
		case TAG_ICONSET:
		case TAG_CFVO:
		case TAG_COLOR:
		case TAG_COLORSCALE:
			return true;
		}
		return false;
	}

	/** A row starts; rowInfo.index holds its index. */
	protected void processRowStart() {
		cellRow = null;
		nextCol = 0;
	}

	/**
	 * Puts the cell that was read into the sheet: a formula with its cached result, or a number,
	 * shared or inline string, boolean or error, or a blank that keeps its style.
	 */
	protected void handleCellInfo(CellRow cellRow, Cell cellInfo) {
		String type = cellInfo.dataType;
		String value = cellInfo.cellValue;
		short xf = cellInfo.xfIndex;
		byte[] tokens = null;
		if (cellInfo.formula != null) {
			try {
				tokens = getFormulaGenerator().parseFormula(cellInfo.formula, sheet.getSheetIndex(), true);
			} catch (Exception e) {
				TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
			}
		}
		if (tokens != null) {
			if ("str".equals(type) || "s".equals(type)) {
				sheet.setNamedBlobAt(cellInfo.row, cellInfo.col, tokens,
						value == null ? "" : XlsxReadUtil.convertUnvisibleChar(value), cellInfo.formulaOption, xf);
			} else {
				sheet.setBlobAt(cellInfo.row, cellInfo.col, tokens, cachedResult(type, value), cellInfo.formulaOption, xf);
			}
		} else if (value == null) {
			sheet.setStyleAt(cellInfo.row, cellInfo.col, xf, true);
		} else if (type == null || type.equals("n") || type.equals("d")) {
			sheet.setDoubleAt(cellInfo.row, cellInfo.col, Double.parseDouble(value), xf);
		} else if (type.equals("s")) {
			defaultStringChange(cellInfo);
			sheet.setValueAt(cellInfo.row, cellInfo.col, cellInfo.sstIndex, xf);
		} else if (type.equals("b")) {
			sheet.setBooleanAt(cellInfo.row, cellInfo.col, XlsxReadUtil.isTrue(value), xf);
		} else if (type.equals("e")) {
			sheet.setByteAt(cellInfo.row, cellInfo.col, ErrorValue.toErrorCode(value), xf);
		} else {
			sheet.setValueAt(cellInfo.row, cellInfo.col,
					sheet.getDocument().addNameIndex(XlsxReadUtil.convertUnvisibleChar(value)), xf);
		}
	}

	/**
	 * The cached result of a formula as the book keeps it: a number's bits, or 0xFFFF in the top
	 * 16 bits with the type in the low byte (1 boolean, 2 error) and the value above it; 0 where the
	 * file holds none (an empty value).
	 */
	private static long cachedResult(String type, String value) {
		if (value == null || value.isEmpty()) {
			return 0L;
		} else if ("b".equals(type)) {
			return 0xFFFF000000000001L | ((XlsxReadUtil.isTrue(value) ? 1L : 0L) << 16);
		} else if ("e".equals(type)) {
			return 0xFFFF000000000002L | ((long) (ErrorValue.toErrorCode(value) & 0xFF) << 16);
		}
		return Double.doubleToRawLongBits(Double.parseDouble(value));
	}

	/**
	 * A shared string cell's value is its index in the shared string table; this turns it into
	 * the index of the same text in the book.
	 */
	protected void defaultStringChange(Cell cellInfo) {
		int sst = XlsxReadUtil.parseInt(cellInfo.cellValue);
		CVSharedStringsPartImporter strings = getSharedStrings();
		cellInfo.sstIndex = strings != null ? strings.getIndex(sst) : sst;
	}

	private CVSharedStringsPartImporter getSharedStrings() {
		return parent instanceof CVWorkbookImporter ? ((CVWorkbookImporter) parent).sharedStrings : null;
	}

	/** The book's style of the part's cellXfs index. */
	protected short getStyleIndex(int xf) {
		StyleImporter2 styles = parent instanceof CVWorkbookImporter ? ((CVWorkbookImporter) parent).styles : null;
		return styles != null ? styles.getStyleIndex(xf) : 0;
	}

	/** The 0-based column of a cell reference ("C5" gives 2). */
	private static int columnOf(String ref) {
		int col = 0;
		for (int i = 0; i < ref.length(); i++) {
			char ch = ref.charAt(i);
			if (ch < 'A' || ch > 'Z') {
				break;
			}
			col = col * 26 + (ch - 'A' + 1);
		}
		return col - 1;
	}

	private int readAttributes(int pos) {
		while (pos < length) {
			char c = buffer[pos];
			if (c == '>') {
				return pos + 1;
			} else if (c == '/' || Character.isWhitespace(c)) {
				pos++;
				continue;
			}
			int nameStart = pos;
			while (buffer[pos] != '=' && !Character.isWhitespace(buffer[pos])) {
				pos++;
			}
			String name = new String(buffer, nameStart, pos - nameStart);
			while (buffer[pos] != '"' && buffer[pos] != '\'') {
				pos++;
			}
			char quote = buffer[pos++];
			int valueStart = pos;
			while (buffer[pos] != quote) {
				pos++;
			}
			String value = decode(valueStart, pos);
			attrs.put(name, value);
			attrNames.add(name);
			int colon = name.indexOf(':');
			if (colon > 0 && !name.startsWith("xmlns")) {
				attrs.put(name.substring(colon + 1), value);
			}
			pos++;
		}
		return pos;
	}

	private void appendText(int from, int to) {
		text.append(decode(from, to));
	}

	/** The characters between from and to with their entity and character references replaced. */
	private String decode(int from, int to) {
		StringBuilder sb = new StringBuilder(to - from);
		for (int i = from; i < to; i++) {
			char c = buffer[i];
			if (c != '&') {
				sb.append(c);
				continue;
			}
			int semi = i + 1;
			while (semi < to && buffer[semi] != ';') {
				semi++;
			}
			String entity = new String(buffer, i + 1, semi - i - 1);
			if (entity.equals("lt")) {
				sb.append('<');
			} else if (entity.equals("gt")) {
				sb.append('>');
			} else if (entity.equals("amp")) {
				sb.append('&');
			} else if (entity.equals("quot")) {
				sb.append('"');
			} else if (entity.equals("apos")) {
				sb.append('\'');
			} else if (entity.startsWith("#x")) {
				sb.appendCodePoint(Integer.parseInt(entity.substring(2), 16));
			} else if (entity.startsWith("#")) {
				sb.appendCodePoint(Integer.parseInt(entity.substring(1)));
			}
			i = semi;
		}
		return sb.toString();
	}

	private int indexOf(char c, int from) {
		for (int i = from; i < length; i++) {
			if (buffer[i] == c) {
				return i;
			}
		}
		return -1;
	}

	private static boolean isNameEnd(char c) {
		return c == '>' || c == '/' || Character.isWhitespace(c);
	}

	/** Skips a declaration, comment or CDATA section; returns the position after it. */
	private int skipSpecial(int lt) {
		String close = startsWith(lt, "<!--") ? "-->" : startsWith(lt, "<![CDATA[") ? "]]>" : ">";
		for (int i = lt + 2; i <= length - close.length(); i++) {
			if (startsWith(i, close)) {
				return i + close.length();
			}
		}
		return length;
	}

	private boolean startsWith(int pos, String s) {
		if (pos + s.length() > length) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (buffer[pos + i] != s.charAt(i)) {
				return false;
			}
		}
		return true;
	}
}
