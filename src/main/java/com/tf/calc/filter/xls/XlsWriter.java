package com.tf.calc.filter.xls;

import static com.tf.calc.filter.xlsx.write.WorkbookExporter.tableIndex;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.filter.CalcShapeConverter;
import com.tf.calc.filter.DrawingRecordWriter;
import com.tf.calc.doc.pivot.PivotFieldCounter;
import com.tf.calc.doc.pivot.PivotTable;
import com.tf.chart.filter.ChartWriter;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.Copyable;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.io.FileUtils;
import com.tf.io.SafeFileOutputStream;
import com.tf.ole2.PoiFileSystemFactory;
import com.tf.spreadsheet.doc.CellRow;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.ExternSheetRef;
import com.tf.spreadsheet.doc.SheetData;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.FontSet;
import com.tf.spreadsheet.filter.ConversionException;
import com.tf.spreadsheet.filter.DrawingContainerWriter;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.spreadsheet.filter.FormatTables;
import com.tf.spreadsheet.filter.ImportUtils;
import com.tf.spreadsheet.filter.ImportFilter;
import com.tf.spreadsheet.filter.biff.BiffRecordWriter;
import com.tf.spreadsheet.filter.biff.FormulaConverter;
import com.tf.spreadsheet.filter.biff.IndexMapper;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.WritableOleFileSystem;
import com.seltatec.ole.WritableStorageEntry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Writes the workbook of the filter context ("book") as a BIFF8 xls file to the context's
 * source file: the sheets with their names, and the numbers, texts (shared strings), booleans,
 * errors and formulas (tokens converted by {@link FormulaConverter}, with their results) of the
 * cells, each with the cell format of its style (font, number format, alignment, borders and fill).
 */
public class XlsWriter extends BiffRecordWriter implements ImportFilter {

	private static final int MAX_DATA = 8224;
	private static final int DEFAULT_XF = 15;
	/** The book's number formats below this index are the built-in ones of the same number. */
	private static final int BUILTIN_FORMATS = 61;

	private final boolean skipFinalPrimitive;
	private final DocumentSession session;
	private CVDocument book;
	private FileFilterContext context;

	private ByteArrayOutputStream stream;
	private ByteArrayOutputStream record;
	private int recordType;
	private final List strings = new ArrayList();
	private final Map stringIndexes = new HashMap();
	private int stringCount;
	private final Set formatIds = new HashSet();
	private CalcShapeConverter shapeConverter;

	/**
	 * @param skipFinalPrimitive true to leave the target stream open after writing
	 */
	public XlsWriter(boolean skipFinalPrimitive, DocumentSession session) {
		super(session);
		this.skipFinalPrimitive = skipFinalPrimitive;
		this.session = session;
		m_bBuf = new byte[MAX_DATA + 4];
	}

	/** A record of the given type whose data may run past one record, the rest in CONTINUE records. */
	public void writeBytesWithContinue(short type, byte[] data) {
		begin(type);
		record.write(data, 0, data.length);
		end();
	}

	@Override
	public SheetDocument getBook() {
		return book;
	}

	public void setFileFilterContext(FileFilterContext ffc) {
		this.context = ffc;
		this.book = (CVDocument) ffc.getProperty("book");
	}

	public boolean doFilter() {
		OutputStream out = null;
		try {
			byte[] workbook = writeWorkbook();
			WritableOleFileSystem fileSystem = new PoiFileSystemFactory().createWritableOleFileSystem();
			((WritableStorageEntry) fileSystem.getRoot()).addStreamEntry("Workbook", RoBinary.ofBytes(workbook));
			if (book instanceof CalcWorkbook && ((CalcWorkbook) book).pivotCaches.size() > 0) {
				// the pivot caches, one stream each under the "_SX_DB_CUR" storage
				new PivotCacheStreamWriter((WritableStorageEntry) fileSystem.getRoot(), (CalcWorkbook) book, session).writePivotCacheStorage();
			}
			out = FileUtils.openOutputStream(context.source);
			fileSystem.writeTo(out);
			if (out instanceof SafeFileOutputStream) {
				((SafeFileOutputStream) out).commit();
			}
			if (!skipFinalPrimitive) {
				out.close();
			}
			return true;
		} catch (IOException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
			if (out instanceof SafeFileOutputStream) {
				((SafeFileOutputStream) out).rollback();
			}
			context.setProperty("exception", new ConversionException(7, e.getMessage(), e));
			return false;
		}
	}

	// ------------------------------------------------------------------ records

	private void begin(int type) {
		recordType = type;
		record = new ByteArrayOutputStream();
	}

	private void end() {
		byte[] data = record.toByteArray();
		int offset = 0;
		int type = recordType;
		do {
			int length = Math.min(MAX_DATA, data.length - offset);
			short2(stream, type);
			short2(stream, length);
			stream.write(data, offset, length);
			offset += length;
			type = 0x003C; // CONTINUE
		} while (offset < data.length);
	}

	private static void short2(ByteArrayOutputStream out, int value) {
		out.write(value);
		out.write(value >> 8);
	}

	private void putByte(int value) {
		record.write(value);
	}

	private void putShort(int value) {
		short2(record, value);
	}

	private void putInt(int value) {
		putShort(value);
		putShort(value >>> 16);
	}

	private void putDouble(double value) {
		long bits = Double.doubleToLongBits(value);
		putInt((int) bits);
		putInt((int) (bits >>> 32));
	}

	/** A string with a 16-bit (XLUnicodeString) or 8-bit count, stored as UTF-16. */
	private void unicode(String text, boolean wideCount) {
		if (wideCount) {
			putShort(text.length());
		} else {
			putByte(text.length());
		}
		putByte(1);
		for (int k = 0; k < text.length(); k++) {
			putShort(text.charAt(k));
		}
	}

	private void bof(int type) {
		begin(0x0809);
		putShort(0x0600);
		putShort(type);
		putShort(0x0DBB);
		putShort(0x07CC);
		putInt(0);
		putInt(0x06);
		end();
	}

	private void eof() {
		begin(0x000A);
		end();
	}

	private void font(FontDescriptor font) {
		begin(0x0031); // FONT
		putShort(Math.round(font.fontSize * 20));
		putShort((font.isItalic() ? 0x02 : 0) | (font.isStrikethrough() ? 0x08 : 0));
		putShort(IndexMapper.lookupIndexTable(font.color));
		putShort(font.isBold() ? 700 : 400);
		putShort(font.isSuperscript() ? 1 : font.isSubscript() ? 2 : 0);
		putByte(font.getUnderline());
		putByte(font.fontFamily);
		putByte(0);
		putByte(0);
		unicode(font.fontName, false);
		end();
	}

	/** A cell XF of a book style: its font, number format, alignment, borders and fill. */
	private void xf(CellFormat format) {
		if (format == null) {
			format = book.styleTable.getFormat(0);
		}
		int id = format.formatIndex >= BUILTIN_FORMATS ? format.formatIndex + 164 - BUILTIN_FORMATS : format.formatIndex;
		begin(0x00E0);
		putShort(format.fontIndex < 4 ? format.fontIndex : format.fontIndex + 1);
		putShort(id);
		putShort(0x0001);
		putByte(tableIndex(FormatTables.HORZ_ALIGN, format.flags & 0x3F800000) | (format.isWrapText() ? 0x08 : 0)
				| tableIndex(FormatTables.VERT_ALIGN, format.flags & 0x780000) << 4);
		putByte(format.getRotation());
		putByte(format.getIndent() & 0x0F | (format.isShrinkToFit() ? 0x10 : 0));
		putByte(0xFC); // number format, font, alignment, border, fill and protection are the cell's own
		// the borders' line styles and colours, the diagonals (fillPattern: 1 down, 2 up)
		putInt(tableIndex(FormatTables.BORDER_TYPE, format.leftBorder) | tableIndex(FormatTables.BORDER_TYPE, format.rightBorder) << 4
				| tableIndex(FormatTables.BORDER_TYPE, format.topBorder) << 8 | tableIndex(FormatTables.BORDER_TYPE, format.bottomBorder) << 12
				| IndexMapper.lookupIndexTable(format.leftBorderColor) << 16 | IndexMapper.lookupIndexTable(format.rightBorderColor) << 23
				| (format.fillPattern & 0x03) << 30);
		putInt(IndexMapper.lookupIndexTable(format.topBorderColor) | IndexMapper.lookupIndexTable(format.bottomBorderColor) << 7
				| IndexMapper.lookupIndexTable(format.diagonalBorderColor) << 14
				| tableIndex(FormatTables.BORDER_TYPE, format.diagonalBorder) << 21
				| IndexMapper.fromBuiltinTable(format.fillGreen) << 26);
		putShort(IndexMapper.lookupIndexTable(format.fillBlue) | IndexMapper.lookupIndexTable(format.fillRed) << 7);
		end();
	}

	/** The XF of a cell: the one written for its style. */
	private int xfOf(CellValue2 cell) {
		int style = cell.getStyleIndex();
		return style >= 0 && style < book.styleTable.size() ? DEFAULT_XF + 1 + style : DEFAULT_XF;
	}

	// ------------------------------------------------------------------ workbook

	private byte[] writeWorkbook() throws IOException {
		int count = book.getSheetCount();
		// the sheets first, so that the shared strings are known when the globals are written
		byte[][] sheets = new byte[count][];
		for (int n = 0; n < count; n++) {
			stream = new ByteArrayOutputStream();
			writeSheet(book.getSheet2(n));
			sheets[n] = stream.toByteArray();
		}

		stream = new ByteArrayOutputStream();
		bof(0x0005);
		begin(0x0042); // CODEPAGE: UTF-16
		putShort(1200);
		end();
		begin(0x003D); // WINDOW1
		putShort(0);
		putShort(0);
		putShort(0x4000);
		putShort(0x2000);
		putShort(0x38);
		putShort(book.getActiveSheetIndex());
		putShort(0);
		putShort(1);
		putShort(0x0258);
		end();
		begin(0x0022); // DATEMODE
		putShort(book.getFunctions() != null && book.getFunctions().isDate1904() ? 1 : 0);
		end();
		// the book's fonts; BIFF has no font 4, so the fonts from 4 on are one index up
		FontSet fonts = book.styleSet;
		for (int n = 0; n < Math.max(4, fonts.size()); n++) {
			FontDescriptor font = n < fonts.size() ? fonts.getFont(n) : null;
			font(font != null ? font : fonts.getFont(0));
		}
		// the book's own number formats, past the built-in ones
		for (int n = 0; n < book.styleTable.size(); n++) {
			CellFormat format = book.styleTable.getFormat(n);
			if (format != null && format.formatIndex >= BUILTIN_FORMATS && book.formatSet.getFormat(format.formatIndex) != null
					&& formatIds.add(Integer.valueOf(format.formatIndex))) {
				begin(0x041E); // FORMAT
				putShort(format.formatIndex + 164 - BUILTIN_FORMATS);
				unicode(book.formatSet.getFormat(format.formatIndex).toString(), true);
				end();
			}
		}
		for (int n = 0; n <= DEFAULT_XF; n++) {
			begin(0x00E0); // XF: 15 style formats, then the default cell format
			putShort(0);
			putShort(0);
			putShort(n < DEFAULT_XF ? 0xFFF5 : 0x0001);
			putShort(0x0020);
			putShort(0);
			putInt(0);
			putInt(0);
			putShort(0x20C0);
			end();
		}
		// a cell format per style of the book, so that a cell's XF is its style index past the default
		for (int n = 0; n < book.styleTable.size(); n++) {
			xf(book.styleTable.getFormat(n));
		}
		begin(0x0293); // STYLE: Normal
		putShort(0x8000);
		putByte(0);
		putByte(0xFF);
		end();
		if (book.cellRefs.size() > 0) {
			writeLinks();
		}
		if (hasShapes()) {
			begin(0x00EB); // MSODRAWINGGROUP: the drawing group of the sheets' shapes, their pictures
			new DrawingRecordWriter(session).writeContainer(record,
					new DrawingContainerWriter(shapeConverter()).buildDrawingGroupContainer(book));
			end();
		}
		if (book instanceof CalcWorkbook) {
			// each pivot cache's stream id and source
			initOutputStream(stream);
			PivotFieldCounter caches = ((CalcWorkbook) book).pivotCaches;
			for (int n = 0; n < caches.size(); n++) {
				new PivotTableBookRecordWriter(this).write(caches.getField(n), n + 1);
			}
		}

		// the BOUNDSHEET records' length is fixed, so the sheets' offsets can be counted ahead
		int boundSheets = 0;
		for (int n = 0; n < count; n++) {
			boundSheets += 4 + 8 + 2 * book.getSheet2(n).name.length();
		}
		byte[] sst = sharedStrings();
		int offset = stream.size() + boundSheets + sst.length + 4;
		for (int n = 0; n < count; n++) {
			begin(0x0085); // BOUNDSHEET
			putInt(offset);
			putShort(0);
			unicode(book.getSheet2(n).name, false);
			end();
			offset += sheets[n].length;
		}
		stream.write(sst);
		eof();
		for (int n = 0; n < count; n++) {
			stream.write(sheets[n]);
		}
		return stream.toByteArray();
	}

	/**
	 * The books that 3-D references (formulas, chart links) point into: a SUPBOOK each, the book
	 * itself (no path) or an external book with its sheet names, and the EXTERNSHEET of the
	 * references' book and sheets.
	 */
	private void writeLinks() {
		for (int n = 0; n < book.sheetTable.size(); n++) {
			SheetData data = book.sheetTable.getSheetData(n);
			begin(0x01AE); // SUPBOOK
			if (data.getName() == null) {
				putShort(book.getSheetCount());
				putShort(0x0401);
			} else {
				int count = data.names != null ? data.names.length : 0;
				putShort(count);
				unicode(data.getName(), true);
				for (int k = 0; k < count; k++) {
					unicode(data.names[k], true);
				}
			}
			end();
		}
		begin(0x0017); // EXTERNSHEET
		putShort(book.cellRefs.size());
		for (int n = 0; n < book.cellRefs.size(); n++) {
			ExternSheetRef ref = book.cellRefs.getRef(n);
			putShort(ref.supBookIndex);
			putShort(ref.firstTab);
			putShort(ref.lastTab);
		}
		end();
	}

	/** The SST record, each string starting in the record that holds its first character. */
	private byte[] sharedStrings() {
		ByteArrayOutputStream globals = stream;
		stream = new ByteArrayOutputStream();
		List chunks = new ArrayList();
		ByteArrayOutputStream chunk = new ByteArrayOutputStream();
		short2(chunk, stringCount);
		short2(chunk, stringCount >>> 16);
		short2(chunk, strings.size());
		short2(chunk, strings.size() >>> 16);
		for (int n = 0; n < strings.size(); n++) {
			String text = (String) strings.get(n);
			if (chunk.size() + 5 > MAX_DATA) {
				chunks.add(chunk);
				chunk = new ByteArrayOutputStream();
			}
			short2(chunk, text.length());
			chunk.write(1);
			for (int k = 0; k < text.length(); k++) {
				if (chunk.size() + 2 > MAX_DATA) {
					chunks.add(chunk);
					chunk = new ByteArrayOutputStream();
					chunk.write(1); // the rest of the string, still 16-bit
				}
				short2(chunk, text.charAt(k));
			}
		}
		chunks.add(chunk);
		for (int n = 0; n < chunks.size(); n++) {
			byte[] data = ((ByteArrayOutputStream) chunks.get(n)).toByteArray();
			short2(stream, n == 0 ? 0x00FC : 0x003C);
			short2(stream, data.length);
			stream.write(data, 0, data.length);
		}
		byte[] sst = stream.toByteArray();
		stream = globals;
		return sst;
	}

	private int stringIndex(String text) {
		stringCount++;
		Integer index = (Integer) stringIndexes.get(text);
		if (index == null) {
			index = Integer.valueOf(strings.size());
			strings.add(text);
			stringIndexes.put(text, index);
		}
		return index.intValue();
	}

	// ------------------------------------------------------------------ sheets

	private void writeSheet(CVSheet sheet) {
		bof(0x0010);
		int lastRow = sheet.getMaxUsedRow();
		int lastCol = 0;
		for (int r = 0; r <= lastRow; r++) {
			CellRow row = sheet.getCell(r);
			if (row != null) {
				lastCol = Math.max(lastCol, row.getLastColumn());
			}
		}
		begin(0x0200); // DIMENSIONS
		putInt(0);
		putInt(lastRow + 1);
		putShort(0);
		putShort(lastCol + 1);
		putShort(0);
		end();
		for (int r = 0; r <= lastRow; r++) {
			CellRow row = sheet.getCell(r);
			if (row == null || row.getFirstColumn() < 0) {
				continue;
			}
			for (int c = row.getFirstColumn(); c <= row.getLastColumn(); c++) {
				CellValue2 cell = row.getValue(c);
				if (cell != null && !cell.isEmpty()) {
					writeCell(r, c, cell);
				}
			}
		}
		if (sheet instanceof CalcSheet) {
			// the sheet's pivot tables
			initOutputStream(stream);
			List tables = ((CalcSheet) sheet).pivotManager.pivotTables;
			for (int n = 0; n < tables.size(); n++) {
				new PivotTableSheetRecordWriter(this).write((PivotTable) tables.get(n));
			}
		}
		if (sheet.getShapes().size() > 0) {
			writeDrawing(sheet);
		}
		begin(0x023E); // WINDOW2
		putShort(0x06B6);
		putShort(0);
		putShort(0);
		putShort(0x40);
		putShort(0);
		putShort(0);
		putShort(0);
		putInt(0);
		end();
		eof();
	}

	// ------------------------------------------------------------------ drawings

	private boolean hasShapes() {
		for (int n = 0; n < book.getSheetCount(); n++) {
			if (book.getSheet2(n).getShapes().size() > 0) {
				return true;
			}
		}
		return false;
	}

	private CalcShapeConverter shapeConverter() {
		if (shapeConverter == null) {
			shapeConverter = new CalcShapeConverter(session);
		}
		return shapeConverter;
	}

	/**
	 * The sheet's drawing: each top shape's container in an MSODRAWING record (the first one opens
	 * the sheet's drawing container) and its OBJ record; a chart's OBJ is followed by its chart
	 * substream.
	 */
	private void writeDrawing(CVSheet sheet) {
		DrawingRecordWriter writer = new DrawingRecordWriter(session);
		MContainer dg = new DrawingContainerWriter(shapeConverter()).buildDgContainer(sheet);
		MContainer spgr = (MContainer) dg.findChildByType(0xF003);
		MRecord[] children = spgr.getChildren();
		ShapeCollection shapes = sheet.getShapes();
		for (int n = 1; n < spgr.getChildCount(); n++) {
			IShape shape = shapes.getShape(n - 1);
			begin(0x00EC); // MSODRAWING
			if (n == 1) {
				byte[] head = writer.writeDgContainer(dg);
				record.write(head, 0, head.length);
				writer.writeSpContainer(record, (MContainer) children[0]);
			}
			if (children[n].getRecordType() == 0xF003) { // a group with its shapes
				writer.writeContainer(record, (MContainer) children[n]);
			} else {
				writer.writeSpContainer(record, (MContainer) children[n]);
			}
			end();
			Object data = shape instanceof CVHostControlShape ? ((CVHostControlShape) shape).getDataSource() : null;
			begin(0x005D); // OBJ: ftCmo (its type, id, locked, printed, auto fill and line) and ftEnd
			putShort(0x15);
			putShort(0x12);
			putShort(data instanceof ChartDocument ? 5 : shape instanceof GroupShape ? 0 : shape.getShapeType() == 75 ? 8 : 0x1E);
			putShort(ImportUtils.resolveShapeId(book, shape));
			putShort(0x6011);
			putInt(0);
			putInt(0);
			putInt(0);
			putInt(0);
			end();
			if (data instanceof ChartDocument) {
				bof(0x0020);
				new ChartWriter(book, session).writeChart(stream, (ChartDocument) data);
				eof();
			}
		}
		MRecord solver = dg.findChildByType(0xF005);
		if (solver != null) { // the connector rules
			begin(0x00EC);
			writer.writeContainer(record, (MContainer) solver);
			end();
		}
	}

	private void writeCell(int row, int col, CellValue2 cell) {
		if (cell instanceof CellValue) { // a formula cell: its tokens and its result
			writeFormula(row, col, (CellValue) cell);
		} else if (cell.isText()) {
			begin(0x00FD); // LABELSST
			putShort(row);
			putShort(col);
			putShort(xfOf(cell));
			putInt(stringIndex(cell.getString(book)));
			end();
		} else if (cell.isBoolean() || cell.isError()) {
			begin(0x0205); // BOOLERR
			putShort(row);
			putShort(col);
			putShort(xfOf(cell));
			putByte(cell.isBoolean() ? (cell.getBoolean() ? 1 : 0) : cell.getByte());
			putByte(cell.isBoolean() ? 0 : 1);
			end();
		} else if (cell.isNumber()) {
			begin(0x0203); // NUMBER
			putShort(row);
			putShort(col);
			putShort(xfOf(cell));
			putDouble(cell.getNumber());
			end();
		}
	}

	private void writeFormula(int row, int col, CellValue cell) {
		byte[] tokens = new FormulaConverter(false, book).convertFormula(cell.data);
		begin(0x0006); // FORMULA
		putShort(row);
		putShort(col);
		putShort(xfOf(cell));
		// the result as BIFF keeps it, a double or a tagged value
		putInt((int) cell.encoded);
		putInt((int) (cell.encoded >>> 32));
		putShort(0x0002); // calculate on load
		putInt(0);
		if (tokens != null) {
			record.write(tokens, 0, tokens.length);
		} else {
			putShort(0);
		}
		end();
		if (CellValue.typeOf(cell.encoded) == 2) {
			begin(0x0207); // STRING
			unicode(cell.text != null ? cell.text : "", true);
			end();
		}
	}

	/**
	 * Holds values for one conditional-format entry written by the owning XlsWriter.
	 */
	class CondFmtTypeResult {

		byte type;
		int regionIndex;
		int cfCount;
		int count;
		int id;
		boolean toughRecalc;
	}

	/**
	 * A placeholder type kept only to satisfy the Copyable interface.
	 */
	class PivotButtonHost implements Copyable {

		/**
		 * Returns null rather than a copy, so callers must not depend on getting a clone back.
		 */
		@Override
		public Object clone() {
			return null;
		}
	}
}
