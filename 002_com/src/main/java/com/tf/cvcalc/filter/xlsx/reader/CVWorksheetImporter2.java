package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.CellRange;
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
 * is much faster than SAX on large sheets; every other element goes to the tag actions of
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

	private static final char[] CHAR_ARRAY_TAG_ROW = "row".toCharArray();
	private static final char[] CHAR_ARRAY_TAG_C = "c".toCharArray();
	private static final char[] CHAR_ARRAY_TAG_V = "v".toCharArray();
	private static final char[] CHAR_ARRAY_TAG_F = "f".toCharArray();
	private static final char[] CHAR_ARRAY_TAG_IS = "is".toCharArray();
	private static final char[] CHAR_ARRAY_TAG_T = "t".toCharArray();
	private static final char[] CHAR_ARRAY_TAG_MERGECELL = "mergeCell".toCharArray();
	private static final char[] CHAR_ARRAY_TAG_EXTLST = "extLst".toCharArray();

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
	protected HashMap<String, String> attrs = new HashMap<String, String>();
	private final ArrayList<String> attrNames = new ArrayList<String>();

	/** The row being read. */
	protected final RowInfo rowInfo = new RowInfo();
	/** The cell being read. */
	protected Cell cell;

	private CellRow cellRow;
	private int nextCol;
	private StringBuilder text;
	private final CellRange mergeRange = new CellRange();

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
			}
			break;
		case 9:
			if (match(buffer, CHAR_ARRAY_TAG_MERGECELL, index, localNameOffset)) {
				return TAG_MERGECELL;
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
		}
		return false;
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
