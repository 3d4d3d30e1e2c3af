package com.tf.cvcalc.filter.xls;

import com.tf.base.TFLog;
import com.tf.common.framework.context.UnsupportType;
import com.tf.calc.filter.CalcChartParser;
import com.tf.cvcalc.doc.BoundsRect;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.ole2.PoiFileSystemFactory;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.RichText;
import com.tf.spreadsheet.doc.SheetData;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.NamedData;
import com.tf.spreadsheet.filter.ExportFilter;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.spreadsheet.filter.FormatMapper;
import com.tf.spreadsheet.filter.biff.BiffReader;
import com.tf.spreadsheet.filter.biff.BiffRecordReader;
import com.tf.spreadsheet.filter.biff.ExternNameRecord;
import com.tf.spreadsheet.filter.biff.ExternSheetRecord;
import com.tf.spreadsheet.filter.biff.FormatRecord;
import com.tf.spreadsheet.filter.biff.FormulaParser;
import com.tf.spreadsheet.filter.biff.NameRecord;
import com.tf.spreadsheet.filter.biff.SupBookRecord;
import com.tf.cvcalc.filter.biff.CF12Record;
import com.tf.cvcalc.filter.biff.CFExRecord;
import com.tf.cvcalc.filter.biff.CFRecord;
import com.tf.cvcalc.filter.biff.HlinkRecord;
import com.tf.cvcalc.filter.biff.ICalcBiffRecordReader;
import com.tf.spreadsheet.doc.CellRegion;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.IOleFileSystem;
import com.seltatec.ole.StorageEntry;
import com.seltatec.ole.StreamEntry;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads the BIFF8 records of an xls file (the "Workbook" stream of its OLE2 storage) into a
 * CVDocument: the sheets of the BOUNDSHEET records, the shared strings, numbers, texts, booleans,
 * errors and formulas of the cells, the links and names, the conditional formats, the embedded charts (read by
 * CalcChartParser). The editor's XlsLoader extends it with
 * shared and array formulas, data tables and pivot tables through the protected record methods.
 */
public class CVXlsLoader extends BiffRecordReader implements ExportFilter, ICalcBiffRecordReader {

	protected CVDocument m_book;
	protected CVSheet m_sheet;
	protected DocumentSession session;
	protected FileFilterContext filterContext;
	/** The root storage of the file, open while the records are read. */
	protected StorageEntry storage;
	/** Whether the file was written by Excel 2000 or later (BOF's lowest BIFF version). */
	protected boolean isXL9;
	protected FormulaParser m_FormulaParser;
	protected FormulaParser m_externFormulaParser;
	/** The reader of the embedded chart being read; made by newChartParser. */
	protected Object m_ChartParser;
	protected final List m_nameList = new ArrayList();

	protected int m_formulaRow;
	protected int m_formulaCol;
	protected int m_formulaIndexXf;
	/** The cached result of the last FORMULA record, its 8 bytes as BIFF stores them. */
	protected long m_num;

	private int biffVersion = 0x0600;
	private final List sheetOffsets = new ArrayList();
	private int[] sharedStrings = new int[0];
	private SheetData currentLink;
	private UnsupportType unsupport;
	private final List unsupported = new ArrayList();

	public CVXlsLoader(CVDocument doc, DocumentSession session) {
		this.m_book = doc;
		this.session = session;
		this.m_FormulaParser = new FormulaParser(doc);
		this.m_externFormulaParser = new FormulaParser(doc);
	}

	public void setFileFilterContext(FileFilterContext ffc) {
		this.filterContext = ffc;
	}

	public SheetDocument getBook() {
		return m_book;
	}

	public CVSheet getSheet() {
		return m_sheet;
	}

	public FormatMapper getFormatMgr() {
		return formatMapper;
	}

	private final FormatMapper formatMapper = new FormatMapper(true);

	/** The conditional format rules of the sheet being read, in record order. */
	private final List condFmtRules = new ArrayList();
	/** The id and region (index in the sheet's rule list) of the CONDFMT record read last. */
	private int condFmtId;
	private int condFmtRegionIndex;

	public List getCondFmtRuleList() {
		return condFmtRules;
	}

	public void setCurrentCondFmtRegionIndex(int currentCondFmtRegionIndex) {
		this.condFmtRegionIndex = currentCondFmtRegionIndex;
	}

	public void setCurrentCondFmtId(int currentCondFmtId) {
		this.condFmtId = currentCondFmtId;
	}

	public int getProgressMax() {
		return sheetOffsets.size();
	}

	public int getProgressMin() {
		return 0;
	}

	public int getProgressValue() {
		return m_sheet == null ? 0 : m_sheet.getSheetIndex();
	}

	public boolean isBiff7() {
		return biffVersion < 0x0600;
	}

	public void setUnsupport(UnsupportType unsupport) {
		this.unsupport = unsupport;
		if (unsupport != null && !unsupported.contains(unsupport)) {
			unsupported.add(unsupport);
		}
	}

	public List getUnSupportedList() {
		return unsupported;
	}

	public int getPreferredExportFilterID() {
		return 201;
	}

	public FormulaParser getFormulaParser() {
		return m_FormulaParser;
	}

	public FormulaParser getExternFormulaParser() {
		return m_externFormulaParser;
	}

	/** A name of the NAME records; they are added to the book when the globals end. */
	public void addName(String name, byte[] tokens, int itab, int grbit, boolean global) {
		m_nameList.add(new DefinedName(m_book, name, tokens, itab, (short) grbit, global));
	}

	protected void addNames() {
		for (int i = 0; i < m_nameList.size(); i++) {
			m_book.getDataModel().addDefinedName((DefinedName) m_nameList.get(i));
		}
	}

	/** How many records were read; the sheet loop reads the next one when a reader did not. */
	private int recordsRead;

	/** Reads the next record, its CONTINUE records' data included by the string readers. */
	@Override
	public void readRecord() {
		recordsRead++;
		try {
			super.readRecord();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void read(byte[] arr, int offset, int length) throws IOException {
		((DataInputStream) m_istream).readFully(arr, offset, length);
	}

	public boolean doFilter() {
		// The file image of the context, else its source file (the viewer's loader sets that), else the session's.
		RoBinary binary = filterContext == null ? session.getBinary()
				: filterContext.binary != null ? filterContext.binary
				: filterContext.source != null ? RoBinary.ofPath(filterContext.getSourcePath()) : session.getBinary();
		IOleFileSystem fileSystem = null;
		try {
			fileSystem = new PoiFileSystemFactory().openFileSystem(binary, session);
			storage = fileSystem.getRoot();
			StreamEntry workbook = (StreamEntry) storage.getEntry("Workbook");
			if (workbook == null) {
				workbook = (StreamEntry) storage.getEntry("Book");
			}
			if (workbook == null) {
				return false;
			}
			InputStream in = workbook.createInputStream();
			init(new DataInputStream(in), 8228);
			readGlobals();
			for (int i = 0; i < sheetOffsets.size(); i++) {
				openSheet(i);
			}
			updateBook();
			return true;
		} catch (Exception e) {
			TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
			return false;
		} finally {
			storage = null;
			if (fileSystem != null) {
				fileSystem.dispose();
			}
		}
	}

	/** The workbook globals: up to their EOF, then the sheets are made from the BOUNDSHEET records. */
	private void readGlobals() {
		List names = new ArrayList();
		readRecord();
		bof();
		while (true) {
			readRecord();
			int type = getRecordType();
			if (type == 0x000A) { // EOF
				break;
			}
			switch (type) {
			case 0x0085: { // BOUNDSHEET
				sheetOffsets.add(Integer.valueOf(readInt()));
				readShort();
				names.add(isBiff7() ? readString(readByte()) : readUnicode(readByte()));
				break;
			}
			case 0x00FC: // SST
				sst();
				break;
			case 0x01AE: { // SUPBOOK
				SupBookRecord record = new SupBookRecord(this);
				record.parse();
				currentLink = record.supBook;
				m_book.sheetTable.add(currentLink);
				break;
			}
			case 0x0023: // EXTERNNAME
				if (currentLink != null) {
					new ExternNameRecord(this, currentLink).parse();
				}
				break;
			case 0x0017: // EXTERNSHEET
				new ExternSheetRecord(this, 0).parse();
				break;
			case 0x0018: { // NAME
				NameRecord record = new NameRecord(this);
				record.parse();
				byte[] tokens = null;
				if (record.cce > 0) {
					byte[] data = new byte[record.rgb.length + 2];
					data[0] = (byte) record.cce;
					data[1] = (byte) (record.cce >> 8);
					System.arraycopy(record.rgb, 0, data, 2, record.rgb.length);
					tokens = m_FormulaParser.parse(data, 0, data.length);
				}
				addName(record.name, tokens, record.ixals - 1, record.grbit, record.ixals <= 0);
				break;
			}
			case 0x0022: // DATEMODE
				m_book.getFunctions().setDate1904(readShort() == 1);
				break;
			case 0x041E: // FORMAT
				new FormatRecord(this, formats).parse();
				break;
			case 0x0031: // FONT
				font();
				break;
			case 0x00E0: // XF
				xf();
				break;
			case 0x01BA: // CODENAME
				bookCodeName();
				break;
			case 0x00D5: // SXIDSTM
				sxidstm();
				break;
			default:
				break;
			}
		}
		m_book.createSheets(names.size());
		for (int i = 0; i < names.size(); i++) {
			m_book.getSheet(i).setSheetName((String) names.get(i));
		}
		addNames();
	}

	/** An XF (number format, font, alignment, borders and fill) becomes a book style, at the XF's place in xfStyles. */
	private void xf() {
		int ifnt = readShort() & 0xFFFF;
		int ifmt = readShort() & 0xFFFF;
		readShort();
		int align = readByte();
		CellFormat format = CellFormat.createDefault().copy();
		if (!isBiff7()) {
			// the font (BIFF has no font 4) and the fill: pattern and its fore and back colours
			int font = ifnt < 4 ? ifnt : ifnt - 1;
			if (font < fonts.size()) {
				format.fontIndex = (short) m_book.styleSet.addFont((FontDescriptor) fonts.get(font));
			}
			// the alignment, rotation, indent and shrink; the borders' line styles and colours
			format.setPatternBits(FormatMapper.safeHorzAlignFlag(align & 0x07));
			int vertical = (align >> 4) & 0x07;
			if (vertical < FormatMapper.VERT_ALIGN.length) {
				format.setAttributeBits(FormatMapper.VERT_ALIGN[vertical]);
			}
			format.setRotation(readByte() & 0xFF);
			int indent = readByte();
			format.flags = format.flags & ~0x1F | indent & 0x0F;
			format.setShrinkToFit((indent & 0x10) != 0);
			readByte();
			int borders = readInt();
			int fill = readInt();
			int colors = readShort() & 0xFFFF;
			format.setBorders(FormatMapper.borderTypeOf(borders & 0x0F), FormatMapper.lookupColorMap((borders >> 16) & 0x7F),
					FormatMapper.borderTypeOf((borders >> 4) & 0x0F), FormatMapper.lookupColorMap((borders >> 23) & 0x7F),
					FormatMapper.borderTypeOf((borders >> 8) & 0x0F), FormatMapper.lookupColorMap(fill & 0x7F),
					FormatMapper.borderTypeOf((borders >> 12) & 0x0F), FormatMapper.lookupColorMap((fill >> 7) & 0x7F),
					FormatMapper.borderTypeOf((fill >> 21) & 0x0F), FormatMapper.lookupColorMap((fill >> 14) & 0x7F),
					(byte) (borders >>> 30));
			format.fillGreen = FormatMapper.convertPatternType(fill >>> 26);
			format.fillBlue = FormatMapper.lookupColorMap(colors & 0x7F);
			format.fillRed = FormatMapper.lookupColorMap((colors >> 7) & 0x7F);
		}
		NamedData code = (NamedData) formats.get(Integer.valueOf(ifmt));
		if (code != null) {
			format.formatIndex = m_book.formatSet.findOrAdd(code.name);
		} else if (ifmt < 164) {
			format.formatIndex = (short) ifmt;
		}
		format.setWrapText((align & 0x08) != 0);
		xfStyles.add(Short.valueOf((short) m_book.styleTable.indexFor(format)));
	}

	/** A FONT record: its height, weight, slant, strikeout, script, underline, colour and name. */
	private void font() {
		int height = readShort() & 0xFFFF;
		int grbit = readShort();
		int color = readShort() & 0xFFFF;
		int weight = readShort() & 0xFFFF;
		int script = readShort();
		int underline = readByte();
		int family = readByte();
		readByte();
		readByte();
		String name = isBiff7() ? readString(readByte()) : readUnicode(readByte());
		FontDescriptor font = new FontDescriptor(name, height / 20f, FormatMapper.lookupColorMap(color), weight >= 700,
				(grbit & 0x02) != 0, (byte) underline, (grbit & 0x08) != 0, (byte) (script & 0x03));
		font.fontFamily = (byte) family;
		fonts.add(font);
	}

	/** The FONT records in order. */
	private final List fonts = new ArrayList();

	/** The FORMAT records' codes by their index, and the book style of each XF in order. */
	private final HashMap formats = new HashMap();
	private final List xfStyles = new ArrayList();

	private void bof() {
		biffVersion = readShort();
		readShort();
		if (!isBiff7() && getRecordLength() >= 16) {
			readInt();
			readInt();
			isXL9 = readInt() >= 8;
		}
	}

	/** The shared strings go into the book's string table; the cells keep the table's indexes. */
	private void sst() {
		readInt();
		int count = readInt();
		sharedStrings = new int[count];
		for (int i = 0; i < count; i++) {
			if (!hasMoreElement()) {
				readRecord();
			}
			int length = readShort();
			RichText text = readUnicodeString(length);
			sharedStrings[i] = m_book.addNamedItem(text);
		}
	}

	protected void getSheet(int index) {
		m_sheet = m_book.getSheet2(index);
	}

	/** Reads the substream of the sheet at the offset of its BOUNDSHEET record. */
	protected void openSheet(int index) {
		getSheet(index);
		int offset = ((Integer) sheetOffsets.get(index)).intValue();
		try {
			StreamEntry workbook = (StreamEntry) storage.getEntry(isBiff7() ? "Book" : "Workbook");
			InputStream in = workbook.createInputStream();
			DataInputStream data = new DataInputStream(in);
			data.readFully(new byte[offset]);
			m_istream = data;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		readRecord();
		int depth = 0;
		BoundsRect anchor = null;
		condFmtRules.clear();
		readRecord();
		while (true) {
			int type = getRecordType();
			int read = recordsRead;
			if (type == 0x0809) { // BOF of an embedded chart
				if (depth++ == 0) {
					newChartParser();
					((CalcChartParser) m_ChartParser).setAnchor(anchor);
				}
			} else if (type == 0x000A) { // EOF
				if (depth-- == 0) {
					m_sheet.chartObjects.normalizeOrders();
					break;
				} else if (depth == 0) {
					((CalcChartParser) m_ChartParser).end();
					m_ChartParser = null;
				}
			} else if (depth > 0) {
				((CalcChartParser) m_ChartParser).parse(type, getRecord(), getRecordLength(), m_FormulaParser);
			} else if (type == 0x00EC) { // MSODRAWING: the anchor of the object that follows
				anchor = clientAnchor(anchor);
			} else {
				readCell(type);
			}
			// the editor's formula, shared formula and array readers read the record after theirs
			if (recordsRead == read) {
				readRecord();
			}
		}
	}

	/** Makes the reader of the chart substream that starts; the editor's loader makes its own. */
	protected void newChartParser() {
		m_ChartParser = new CalcChartParser(session, m_sheet, isBiff7());
	}

	/**
	 * The cells of the client anchor (OfficeArtClientAnchorSheet, 0xF010) in the drawing record
	 * read, or the given one when the record holds none.
	 */
	private BoundsRect clientAnchor(BoundsRect last) {
		byte[] data = getRecord();
		int end = getRecordLength() + 4;
		int pos = 4;
		while (pos + 8 <= end) {
			int ver = data[pos] & 0x0F;
			int recType = (data[pos + 2] & 0xFF) | (data[pos + 3] & 0xFF) << 8;
			int length = (data[pos + 4] & 0xFF) | (data[pos + 5] & 0xFF) << 8 | (data[pos + 6] & 0xFF) << 16
					| (data[pos + 7] & 0xFF) << 24;
			if (ver == 0x0F) { // a container: its records follow
				pos += 8;
				continue;
			}
			if (recType == 0xF010 && length >= 18 && pos + 26 <= end) {
				int[] v = new int[8];
				for (int i = 0; i < 8; i++) {
					v[i] = (data[pos + 10 + 2 * i] & 0xFF) | (data[pos + 11 + 2 * i] & 0xFF) << 8;
				}
				// colL, dxL, rwT, dyT, colR, dxR, rwB, dyB
				return new BoundsRect(v[2], v[3], v[0], v[1], v[6], v[7], v[4], v[5]);
			}
			pos += 8 + length;
		}
		return last;
	}

	private void readCell(int type) {
		switch (type) {
		case 0x0203: { // NUMBER
			int row = readRow(), col = readCol(), xf = readShort();
			m_sheet.setDoubleAt(row, col, readDouble(), style(xf));
			break;
		}
		case 0x027E: { // RK
			int row = readRow(), col = readCol(), xf = readShort();
			m_sheet.setDoubleAt(row, col, readRK(), style(xf));
			break;
		}
		case 0x00BD: { // MULRK
			int row = readRow();
			int col = readCol();
			int last = readShort(4 + getRecordLength() - 2);
			for (; col <= last; col++) {
				int xf = readShort();
				m_sheet.setDoubleAt(row, col, readRK(), style(xf));
			}
			break;
		}
		case 0x00FD: { // LABELSST
			int row = readRow(), col = readCol(), xf = readShort();
			int index = readInt();
			if (index >= 0 && index < sharedStrings.length) {
				m_sheet.setValueAt(row, col, sharedStrings[index], style(xf));
			}
			break;
		}
		case 0x0204: { // LABEL
			int row = readRow(), col = readCol(), xf = readShort();
			int length = readShort();
			String text = isBiff7() ? readString(length) : readUnicode(length);
			m_sheet.setValueAt(row, col, m_book.addNameIndex(text), style(xf));
			break;
		}
		case 0x0205: { // BOOLERR
			int row = readRow(), col = readCol(), xf = readShort();
			int value = readByte();
			if (readByte() == 0) {
				m_sheet.setBooleanAt(row, col, value != 0, style(xf));
			} else {
				m_sheet.setByteAt(row, col, (byte) value, style(xf));
			}
			break;
		}
		case 0x0006: // FORMULA
			formula();
			break;
		case 0x0207: // STRING
			string();
			break;
		case 0x04BC: // SHRFMLA
			shrfmla();
			break;
		case 0x0221: // ARRAY
			array();
			break;
		case 0x0236: // TABLE
			table();
			break;
		case 0x01BA: // CODENAME
			sheetCodeName();
			break;
		case 0x00B0: // SXVIEW
			sxview();
			break;
		case 0x0810: // SXVIEWEX9
			sxviewex9();
			break;
		case 0x0864: // SXADDL
			sxaddl();
			break;
		case 0x0802: // QSISXTAG
			qsisxtag();
			break;
		case 0x01B8: // HLINK
			new HlinkRecord(this).parse();
			break;
		case 0x01B0: // CONDFMT
			condFmt(false);
			break;
		case 0x0879: // CONDFMT12
			condFmt(true);
			break;
		case 0x01B1: // CF
			new CFRecord(this, m_sheet, condFmtId, condFmtRegionIndex).parse();
			break;
		case 0x087A: // CF12
			new CF12Record(this, m_sheet, condFmtId, condFmtRegionIndex).parse();
			break;
		case 0x087B: // CFEX
			new CFExRecord(this, m_sheet.chartObjects).parse();
			break;
		default:
			break;
		}
	}

	/**
	 * A CONDFMT (or CONDFMT12, after its future record header) record: its id and the cells of the
	 * CF records that follow, which become a region of the sheet's rule list.
	 */
	private void condFmt(boolean future) {
		if (future) {
			skip(12);
		}
		readShort(); // ccf
		condFmtId = (readShort() & 0xFFFF) >> 1;
		skip(8); // refBound
		int count = readShort();
		CellRegion region = new CellRegion(m_sheet.getSheetIndex());
		for (int i = 0; i < count; i++) {
			int firstRow = readShort() & 0xFFFF;
			int lastRow = readShort() & 0xFFFF;
			int firstCol = readShort() & 0xFFFF;
			int lastCol = readShort() & 0xFFFF;
			region.addBounds(firstRow, firstCol, lastRow, lastCol);
		}
		condFmtRegionIndex = m_sheet.chartObjects.addRange(region);
	}

	/** The book's style index of a record's XF index. */
	protected short style(int xf) {
		return xf >= 0 && xf < xfStyles.size() ? ((Short) xfStyles.get(xf)).shortValue() : FormatMapper.adjustIndex((short) xf);
	}

	/** A FORMULA record: the tokens with the cached result; a text result follows in STRING. */
	protected void formula() {
		m_formulaRow = readRow();
		m_formulaCol = readCol();
		m_formulaIndexXf = style(readShort());
		m_num = readLong();
		int grbit = readShort();
		readInt();
		byte[] tokens = null;
		try {
			tokens = m_FormulaParser.parseTokens(getRecord(), m_nOffset, getRecordLength());
		} catch (RuntimeException e) {
			TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
		}
		m_formulaTokens = tokens;
		m_formulaFlags = (byte) grbit;
		if (CellValue.typeOf(m_num) != 2) {
			m_sheet.setBlobAt(m_formulaRow, m_formulaCol, tokens, m_num, (byte) grbit, (short) m_formulaIndexXf);
		}
	}

	private byte[] m_formulaTokens;
	private byte m_formulaFlags;

	/** The text result of the formula read just before. */
	protected void string() {
		int length = readShort();
		String text = isBiff7() ? readString(length) : readUnicode(length);
		m_sheet.setNamedBlobAt(m_formulaRow, m_formulaCol, m_formulaTokens, text, m_formulaFlags, (short) m_formulaIndexXf);
	}

	/** Shared formulas, array formulas, data tables, code names and pivot tables: read by the editor's loader. */
	protected void shrfmla() {
	}

	protected void array() {
	}

	protected void table() {
	}

	protected void bookCodeName() {
	}

	protected void sheetCodeName() {
	}

	protected void sxidstm() {
	}

	protected void sxview() {
	}

	protected void sxviewex9() {
	}

	protected void sxaddl() {
	}

	protected void qsisxtag() {
	}

	/** Called once every sheet is read. */
	protected void updateBook() {
		m_book.activeSheetIndex = 0;
	}
}
