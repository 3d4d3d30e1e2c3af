/*
 * Reads the records of an XLS (BIFF) stream into a CalcWorkbook and its CalcSheets, adding
 * formulas, shared formulas, cached string results, data tables, array formulas, defined names,
 * VBA, pivot tables and code names to what the base loader handles. A formula record's row,
 * column, tokens, flags and format are kept in fields, so that a following string record or
 * shared-formula record can rewrite the same cell. Shared-formula ranges collect in shrFormulaMgr,
 * and openSheet empties it for each sheet. Pivot caches found by sxidstm are kept in pivotCacheMap
 * in the order they were read. updateBook reads each cache's stream before the base update and
 * binds the caches' named sources after it.
 */
package com.tf.calc.filter.xls;

import com.tf.base.DebugFlags;
import com.tf.base.TFLog;
import com.tf.calc.doc.ArrayFormulaCell;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.FormulaCell;
import com.tf.calc.doc.GroupNode;
import com.tf.calc.doc.RowArray;
import com.tf.calc.doc.pivot.PivotField;
import com.tf.calc.doc.pivot.PivotField4;
import com.tf.calc.doc.pivot.PivotLabeled;
import com.tf.calc.doc.pivot.PivotSource;
import com.tf.calc.doc.pivot.PivotTable;
import com.tf.calc.doc.pivot.PivotTable2;
import com.tf.calc.doc.pivot.PivotUtils;
import com.tf.calc.doc.pivot.SheetPivotSource;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.filter.CalcChartParser;
import com.tf.calc.filter.FilterUtility;
import com.tf.calc.filter.biff.PivotCacheStreamReader;
import com.tf.calc.filter.biff.PivotTableBookRecordReader;
import com.tf.calc.filter.biff.PivotTableSheetRecordReader;
import com.tf.calc.filter.biff.QSISXTAGRecord;
import com.tf.calc.filter.biff.SXAddl2Record;
import com.tf.calc.filter.biff.SXVIEWEX9Record;
import com.tf.calc.filter.proxy.IVBAFilter;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.util.FileTypeDetector;
import com.tf.cvcalc.doc.FormulaKey;
import com.tf.cvcalc.doc.CvSheetAdapter;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.RangeEntryList;
import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.filter.util.CVFilterUtility;
import com.tf.cvcalc.filter.xls.CVXlsLoader;
import com.tf.io.FileUtils;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.DataTable;
import com.tf.spreadsheet.doc.FormatRegistry;
import com.tf.spreadsheet.doc.formula.FormulaSupport;
import com.tf.spreadsheet.doc.formula.FormulaRefShifter;
import com.tf.spreadsheet.filter.FormatMapper;
import com.tf.thinkdroid.common.dex.ole2.OleFileSystemFactory;
import com.seltatec.io.RoBinary;
import com.seltatec.io.DocumentSession;
import com.seltatec.ole.ClassID;
import com.seltatec.ole.Entry;
import com.seltatec.ole.StorageEntry;
import com.seltatec.ole.StreamEntry;
import com.seltatec.ole.WritableOleFileSystem;
import com.seltatec.ole.WritableStorageEntry;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Loads book records of XLS file.
 */
public class XlsLoader extends CVXlsLoader {

	/**
	 * Maps each pivot cache stream id (an Integer) to the PivotField cache read for it, keeping
	 * insertion order once sxidstm creates it; it is null until the first cache is read.
	 */
	private HashMap pivotCacheMap;
	/**
	 * The pivot table most recently read by sxview; sxviewex9 attaches its extra record to this
	 * table.
	 */
	PivotTable ptModel;
	private IVBAFilter vbaFilter;

	/** for formula */
	protected FormulaCell m_formulaCell;

	/**
	 * Shared-formula ranges with their tokens for the current sheet, searched by cell in
	 * changeFormula; it is null until the first shared-formula record.
	 */
	private RangeEntryList shrFormulaMgr;
	short dependentRow;
	short dependentCol;
	private int m_grbit;
	/**
	 * Tokens of the formula cell being loaded, shared by formula, string and changeFormula.
	 */
	private byte[] m_ptgs;

	/**
	 * Counters that are only incremented here and are never read in this class.
	 */
	int count = 0;
	int shrfmCount = 0;
	int normalFormulaCount = 0;
	int shrfmFormula = 0;

	public XlsLoader(CVDocument dp, DocumentSession context) {
		super(dp, context);
	}

	public void setVBAFilter(IVBAFilter vbaFilter) {
		this.vbaFilter = vbaFilter;
	}

	protected int m_sheetNumber;

	/**
	 * Records the index as well as the sheet, so m_sheetNumber and m_sheet always refer to the
	 * same sheet.
	 */
	protected void getSheet(int i) {
		m_sheetNumber = i;
		m_sheet = m_book.getSheet2(i);
	}

	/**
	 * Reads the cell position, format index, 8-byte result, flags and two further shorts, then
	 * parses the remaining bytes of the record as formula tokens.
	 */
	protected void formula() {
		m_formulaRow = readRow();
		m_formulaCol = readCol();
		int m_formulaColXf = readShort(); // formatIndex

		m_num = readLong();
		m_grbit = readShort();

		// Bit 3 of the flags marks a shared formula, for example flags 0x0008 give (0x08 >> 3) ==
		// 1.
		boolean isSharedFormula = ((m_grbit & 0x08) >> 3) == 1;

		dependentRow = (short) readShort();
		dependentCol = (short) readShort();

		// A value of 1 in the byte two past the read position also marks the formula as shared,
		// and the case is counted.
		if (m_bBuf[ m_nOffset + 2] == 1) {
			count++;
			isSharedFormula = true;
		}

		m_ptgs = null;
		// Parses the formula tokens.
		try {
			// A parse failure is only logged and m_ptgs stays null, so the cell is still written
			// below with no tokens.
			m_ptgs = m_FormulaParser.parseTokens(getRecord(), m_nOffset, getRecordLength());
		} catch (Exception e) {
			TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
		}

		// Translate the original XF index of the formula.
		m_formulaIndexXf = style(m_formulaColXf);

		// Considering SharedFormula
		readRecord();

		// When the result is of kind 2, no cell is written here; string() writes one using the
		// row, column, tokens and flags saved above.
		if (CellValue.typeOf(m_num) != 2) {
			m_sheet.setBlobAt(m_formulaRow, m_formulaCol, m_ptgs, m_num, (byte) m_grbit, (short) m_formulaIndexXf);
			m_formulaCell = (FormulaCell) m_sheet.getCell(m_formulaRow, m_formulaCol);
		}

		// The next record has already been read, so its type decides this: type 545 skips the
		// shared-token rewrite, and any other type applies any shared range already known for this
		// cell.
		if (isSharedFormula && m_nRecordType != 545) {
			changeFormula();
		}

	}

	/**
	 * BIFF7 text is read with a length prefix as single-byte text, and later formats as Unicode
	 * with a length prefix.
	 */
	protected void string() {
		String string;
		if (isBiff7()) {
            int len = readShort();
            string = readString(len);
        } else {
            int strLen = readShort();
            string = readUnicode(strLen);
        }

		// Writes the formula cell with a string result, using the position, tokens, flags and
		// format that formula() left in the fields.
		m_sheet.setNamedBlobAt(m_formulaRow, m_formulaCol, m_ptgs, string, (byte) m_grbit, (short) m_formulaIndexXf);
		m_formulaCell = (FormulaCell) m_sheet.getCell(m_formulaRow, m_formulaCol);
	}

	protected void sheetChain() {

	}

	/**
	 * The shared range is stored before changeFormula runs, so the formula cell read just before
	 * this record gets the shifted shared tokens at once.
	 */
	protected void shrfmla() {
		if (shrFormulaMgr == null) {
			shrFormulaMgr = new RangeEntryList();
		}

		int firstRow = readShort();
		int lastRow = readShort();
		int firstCol = readByte();
		int lastCol = readByte();

		// One byte is skipped, and the next byte only adds to a counter, so that the token parser
		// starts at the right position.
		readByte();

		shrfmFormula += readByte();

		// Parses the shared formula tokens.
		byte[] ptgs = m_FormulaParser.parseTokens(getRecord(), m_nOffset, getRecordLength());

		CellRange sharedRef = new CellRange(firstRow, firstCol, lastRow, lastCol);
		FormulaKey entry = new FormulaKey(sharedRef, ptgs);
		shrFormulaMgr.add(entry);

		changeFormula();

		readRecord();
	}

	/**
	 * Does nothing when no shared range contains the current formula cell.
	 */
	private void changeFormula() {
		if (shrFormulaMgr != null) {
			FormulaKey findAt = shrFormulaMgr.findAt(m_formulaRow, m_formulaCol);
			if (findAt != null) {
                // Adjust the offset of the referencing variables in the shared formula tokens
                // by the distance between the shared range and the current the row and column.
                byte[] sharedFormulaPtgs = findAt.tokens;
                // The shift works on a copy, so the stored shared tokens stay unchanged for the
                // other cells in the range even if the shifter edits the array it is given.
                byte[] ptgs = new byte[sharedFormulaPtgs.length];
                System.arraycopy(sharedFormulaPtgs, 0, ptgs, 0, sharedFormulaPtgs.length);
                m_ptgs = FormulaRefShifter.shiftRefsByOffset(getBook(), ptgs, m_formulaRow, m_formulaCol);
                m_sheet.setBlobAt(m_formulaRow, m_formulaCol, m_ptgs, m_num,
						(byte) m_grbit, (short) m_formulaIndexXf);
				m_formulaCell = (FormulaCell) m_sheet.getCell(m_formulaRow, m_formulaCol);
			}
		}
	}

	protected void table() {
		int firstRow = readShort();
		int lastRow = readShort();
		int firstCol = readByte();
		int lastCol = readByte();
        // Bit 0 sets forRow, bit 1 sets ignoreDeletedCell, and bits 2 to 3 give the calculation
        // type; for example 0x0D gives true, false and (0x0D & 12) >> 2 = 3.
        int grbit = readShort();
        boolean forRow = (grbit & 1) == 1;
        boolean ignoreDeletedCell = (grbit & 2) == 2;
        byte calculationType = (byte) ((grbit & 12) >> 2);


        int oneCellRefRowInput_row = readShort();
        short oneCellRefRowInput_col = (short) readShort();
        int oneCellRefColInput_row = readShort();
        short oneCellRefColInput_col = (short) readShort();
        CellRange range = new CellRange(firstRow, firstCol, lastRow, lastCol);

		FormatRegistry formatRegistry = ((CalcSheet) m_sheet).formatRegistry;

        DataTable data = new DataTable(range, calculationType, ignoreDeletedCell, forRow,
				oneCellRefRowInput_row, oneCellRefRowInput_col, oneCellRefColInput_row, oneCellRefColInput_col);

		if(formatRegistry.dataTables == null){
			formatRegistry.dataTables = new HashMap<String, DataTable>();
		}
		CellRange cr = data.range;
		// The key is the top-left cell, for example row 4 and column 2 give "4|2", so a later
		// table with the same top-left cell replaces the earlier one.
		formatRegistry.dataTables.put(cr.startRow + "|" + (int)cr.startCol, data);
	}

	protected void array() {
		int firstRow = readShort();
		int lastRow = readShort();
		int firstCol = readByte();
		int lastCol = readByte();
		int grbit = readByte();

		// After the flags byte, one byte is skipped and four bytes are read, so the parser starts
		// at the array formula's tokens.
		skip(1);
		int chn = readInt();

		byte[] arraryParagraph = m_FormulaParser.parseTokens(getRecord(), m_nOffset, getRecordLength());

		CellRange range = new CellRange(firstRow, firstCol, lastRow, lastCol);
		// The whole range shares one array formula object, which is added to the sheet's list and
		// not set on any single cell.
		ArrayFormulaCell arrayFormula = new ArrayFormulaCell((CalcSheet) m_sheet, range, arraryParagraph, (byte) grbit);
		((CalcSheet) m_sheet).getArrayFormulas().add(arrayFormula);

		// Moves on to the next record, so the caller's record stream is positioned past this one.
		readRecord();
	}

	public void addName(String name, byte[] tokens, int groupIdx, int sc, boolean needConversion) {
		GroupNode n = new GroupNode(getBook(), name, tokens, groupIdx, (short) sc, needConversion);

		// The length check keeps tokens[4] in bounds; when byte 3 is 0x1C, byte 4 is stored as the
		// name's error code.
		if (tokens != null && tokens.length >= 5) {
			if (tokens[3] == 0x1C) {
				n.setErrorCode(tokens[4]);
			}
		}

        if (n.isCommand()) {
            // The prefix test is case-sensitive; for "_xlfn.concat" the name becomes "CONCAT", and
            // it is set as the function name only if FormulaSupport accepts it for this book.
            if (name.startsWith("_xlfn.")) {
                String str = name.substring(6).toUpperCase();
                if (FormulaSupport.isSpecialFunction(m_book, str)) {
                    n.setFunctionName(str);
                }
            }
        }

		m_nameList.add(n);		
	}
	
	@Override
	protected void addNames() {
		super.addNames();
	}
	

	protected void newChartParser() {
		m_ChartParser = new CalcChartParser(session, m_sheet, isBiff7());
	}

	protected AutoFilter createAutoFilterManager(int firstRow) {
		AutoFilter manager = new RowArray(m_sheet, firstRow);
		return manager;
	}

	@Override
	protected void openSheet(int index) {
		// Clears the shared ranges so that ranges from the previous sheet cannot match cells of
		// the sheet being opened.
		shrFormulaMgr = null;
		super.openSheet(index);
		linkCommentWithShape(m_sheet);
	}

	public void openVBAStorage(RoBinary vbaStorage) {

		// VBA
		if (vbaFilter != null) {
			// A path is used only for a document that is not remote and whose path does not end in
			// ".zip"; otherwise path stays null and the storage is rebuilt in memory.
			String path = null;
			DocumentContext context = DocumentContext.getContext(m_book);
			if (!context.isRemote()) {
				path = context.getFilePath();
				if (path.endsWith(".zip")) {
					path = null;
				}
			}

			int vbaFlag = 0;
			// Nothing happens unless a filter is set and the root storage holds a _VBA_PROJECT_CUR
			// entry.
			Entry vbaProjectStorage = storage.getEntry("_VBA_PROJECT_CUR");
			if (vbaProjectStorage != null) {

				boolean oneSecondVBA = false;
				if (path != null && path.length() != 0) {
					if (FileTypeDetector.isLocalPath(path)) {
						oneSecondVBA = true;
					}
				}
				
				if (oneSecondVBA) {
					try {
						// The filter's return value becomes the workbook's structureLocked flag;
						// any Throwable is printed and the flag is left as it was.
						vbaFlag = vbaFilter.openVBAStorage(path);
						((CalcWorkbook)getBook()).structureLocked =  vbaFlag;
					} catch (Throwable e) {
						e.printStackTrace();
					}
				} else {
					// Collects stream bytes by name: PROJECT and PROJECTwm from the project
					// storage, and every stream of its VBA storage.
					Map map = new HashMap();

					if (DebugFlags.isDebugEnabled()) {
						for (String entryName : storage.getEntryNames()) {
							TFLog.trace(TFLog.Category.CALC, "root Storage's stream... entryName = " + entryName);
						}
					}
					StorageEntry vbaProjectStorageEntry = (StorageEntry) vbaProjectStorage;
					if (DebugFlags.isDebugEnabled()) {
						for (String entryName : vbaProjectStorageEntry.getEntryNames()) {
							TFLog.trace(TFLog.Category.CALC, "vbaProjectStorage's stream... entryName = " + entryName);
						}
					}

					// PROJECT, PROJECTwm
					StreamEntry projectStream = (StreamEntry) vbaProjectStorageEntry.getEntry("PROJECT");
					if (projectStream != null) {
						byte[] bs = projectStream.getBinary().readAll();
						map.put("PROJECT", bs);
					}

					// /_VBA_PROJECT_CUR/PROJECTwm
					StreamEntry projectWteamStream = (StreamEntry) vbaProjectStorageEntry.getEntry("PROJECTwm");
					if (projectWteamStream != null) {
						byte[] bs = projectWteamStream.getBinary().readAll();
						map.put("PROJECTwm", bs);
					}

					// /_VBA_PROJECT_CUR/VBA
					StorageEntry vbaEntry = (StorageEntry) vbaProjectStorageEntry.getEntry("VBA");
					// With no VBA storage nothing is rebuilt and the filter is not called, even if
					// PROJECT streams were read.
					if (vbaEntry == null) {
						if (DebugFlags.isDebugEnabled()) {
							TFLog.trace(TFLog.Category.CALC, "VBA Entry is null");
						}
					} else {
						for (String entryName : vbaEntry.getEntryNames()) {
							if (DebugFlags.isDebugEnabled()) {
								TFLog.trace(TFLog.Category.CALC, "VBA Storage's stream... entryName = " + entryName);
							}

							byte[] bs = ((StreamEntry) vbaEntry.getEntry(entryName)).getBinary().readAll();
							map.put(entryName, bs);
						}

						// Builds a new OLE file whose root has the Excel class id, with PROJECT
						// and PROJECTwm at the root and every other stream inside a storage that
						// has the VBA entry's name and class id.
						WritableOleFileSystem wvbaStorage = OleFileSystemFactory.create();
						WritableStorageEntry root = (WritableStorageEntry) wvbaStorage.getRoot();
						root.setCLSID(ClassID.CLSID_EXCEL);

						WritableStorageEntry vba = root.addStorageEntry(vbaEntry.getName(), vbaEntry.getCLSID());
						for (String key : (Set<String>) map.keySet()) {
							byte[] bs = (byte[]) map.get(key);
							TFLog.trace(TFLog.Category.CALC, "key = " + key + ", bytes's length = " + bs.length);
							if (key.equals("PROJECT") || key.equals("PROJECTwm")) {
								root.addStreamEntry(key, RoBinary.ofBytes(bs));
							} else {
								vba.addStreamEntry(key, RoBinary.ofBytes(bs));
							}
						}

						ByteArrayOutputStream bout = new ByteArrayOutputStream();
						try {
							wvbaStorage.writeTo(bout);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// A write failure is only printed, and whatever bytes were written are
						// still passed to the filter.
						byte[] vbaStorageBytes = bout.toByteArray();

						try {
							// Failures here are ignored and leave structureLocked unchanged.
							vbaFlag = vbaFilter.openVBAStorage(vbaStorageBytes);
							((CalcWorkbook)getBook()).structureLocked = vbaFlag;
						} catch (Throwable e) {
						}

					}
				}
			}
		}
	}
	
	/**
	 * Links the comments of the current sheet with their shapes.
	 * 
	 * @param sheet
	 */
	protected void linkCommentWithShape(CVSheet sheet) {
		CVFilterUtility.linkCommentWithShape(m_sheet);
	}
	
	protected void openPivotCacheStream() {
		// The _SX_DB_CUR storage is looked up only once, when the first cache id is reached, and
		// does nothing when no cache was read.
		if(pivotCacheMap != null) {
			StorageEntry pivotStorage = null;
			for (Iterator itr = pivotCacheMap.keySet().iterator(); itr.hasNext();){
				if(pivotStorage == null) {
					pivotStorage = (StorageEntry)storage.getEntry("_SX_DB_CUR");
				}
				Integer cacheId = (Integer)itr.next();
				PivotField cache = (PivotField)pivotCacheMap.get(cacheId);
				// Each cache's stream is named by PivotUtils.intToLabel of its id, and the
				// stream's records fill that PivotField.
				StreamEntry pivotCacheStream =(StreamEntry)pivotStorage.getEntry(PivotUtils.intToLabel(cacheId.intValue()));
				InputStream in = pivotCacheStream.createInputStream();
				// decode stream: the BIFF reader does not decrypt, so the cache stream is read as it is
				byte[] decodedStream = null;
				// The loader's size argument depends on the format: 2088 for BIFF7 and 8228
				// otherwise.
				PivotCacheLoader loader = new PivotCacheLoader(in, isBiff7() ? 2088 : 8228);
				loader.setDecodeStream(decodedStream);
				PivotCacheStreamReader pivotCacheReader = new PivotCacheStreamReader(loader, cache, (CalcWorkbook)m_book);
				pivotCacheReader.parse();

			}
			// Runs once, after every cache stream has been parsed.
			FilterUtility.syncWithModel((CalcWorkbook)m_book);
		}		
	}

	protected void sxidstm() {
		// The stream id read here becomes the key under which openPivotCacheStream later finds the
		// cache's stream.
		int idstm = readShort();
		TFLog.debug(TFLog.Category.CALC, "CVXlsLoader.sxvs() :: idstm = " + idstm);

		PivotTableBookRecordReader pvtBookReader = new PivotTableBookRecordReader(this);
		try {
			// Reads the cache's book records from the current stream; on failure the error is
			// logged and nothing is added to the map.
			pvtBookReader.readSubStream();
			PivotField sxcache = pvtBookReader.getPivotCache();
			((CalcWorkbook)m_book).pivotCaches.register(sxcache);
			
			// map - gets stream from storage.
			if(pivotCacheMap == null) {
				pivotCacheMap = new LinkedHashMap();
				
			}
			// A repeated id replaces the earlier map value, while both caches stay registered in
			// the workbook.
			pivotCacheMap.put(idstm, sxcache);
		} catch (Exception e) {
			TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
		}
	}

	@Override
	protected void updateBook() {
		// the caches' streams, while the file is open: after the sheets, whose pivot tables they fill
		openPivotCacheStream();
		super.updateBook();
		// Binds the caches' named sources last, after the base update.
		updatePivotCache();
	}
	
	private void updatePivotCache() {
		if (m_book instanceof CalcWorkbook) {
			if(pivotCacheMap != null) {
				Collection values = pivotCacheMap.values();
				for(Iterator itr = values.iterator(); itr.hasNext();) {
					PivotField cache = (PivotField) itr.next();
					PivotField4 pivotSource = cache.source;
					int pivotType = cache.source.getKind();
					
					// Kind 1 has a single sheet data source and kind 4 has a list of sources;
					// caches of any other kind are left unchanged.
					if(pivotType == 1) {
						SheetPivotSource wsSource = (SheetPivotSource)pivotSource;
						updateDataSource(wsSource.dataSource);
					} else if (pivotType == 4) {
						PivotTable2 pivotTable2 = (PivotTable2)pivotSource;
						for(int i=0; i<pivotTable2.sources.size(); i++) {
							updateDataSource((PivotSource)pivotTable2.sources.get(i));
						}
					}
				}
				
			}
		}
	}



	/**
	 * Only labeled sources are bound: with no caption the label is looked up as a book-wide name,
	 * otherwise as a name local to the sheet the caption names.
	 */
	private void updateDataSource(PivotSource pivotSource) {
		if (pivotSource instanceof PivotLabeled) {
			PivotLabeled labeledSource = (PivotLabeled) pivotSource;
			CvSheetAdapter dataModel = m_book.getDataModel();
			String name = labeledSource.getLabel();
			String sheetName = labeledSource.getCaption();
			DefinedName definedName = null;
			if (sheetName == null) {
				definedName = dataModel.getName(name);
			} else {
				definedName = localName(dataModel, name, sheetName);
			}
			// A label starting with "=" is retried without it; for example "=Data" with caption
			// "Sheet1" is first looked up as "=Data" local to Sheet1, then as "Data".
			if (definedName == null) {
				String sc_name = name;
				if (sc_name.startsWith("=")) {
					sc_name = sc_name.substring(1, sc_name.length());
					if (sheetName == null) {
						definedName = dataModel.getName(sc_name);
					} else {
						definedName = localName(dataModel, sc_name, sheetName);
					}
				}
			}
			// Called even when no name matched, so the source is then set to null.
			labeledSource.setSource(definedName);
		}
	}

	/** The name local to the named sheet, or null. */
	private DefinedName localName(CvSheetAdapter dataModel, String name, String sheetName) {
		int index = dataModel.findLocalName(name, m_book.indexOfSheet(sheetName));
		// A negative index from findLocalName means there is no such name.
		return index < 0 ? null : dataModel.getName(index);
	}


	protected void sxview() {
		CalcSheet sheet = (CalcSheet) getSheet();
		PivotTableSheetRecordReader r = new PivotTableSheetRecordReader(this, sheet, isXL9);

		try {
			// ptModel is replaced only when the sub-stream is read without error; after a failure
			// it still holds the previous table, which sxviewex9 would then use.
			r.readSubStream();
			ptModel = r.getPtModel();
			sheet.pivotManager.addPivotTable(ptModel);
		} catch (Exception e) {
			TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
		}
	}

	protected void sxrule() {
	}

	protected void sxselect() {
	}

	protected void qsisxtag() {
		new QSISXTAGRecord(this).parse();
	}

	protected void dbqueryext() {
		// Reads the fields of the record and discards them, only to move the read position past
		// them.
		readShort();
		readShort();
		readShort();
		readInt();
		readShort();
		readByte();
		readByte();
		readByte();
		skip(3);
		readShort();
		readShort();
		readShort();
		readShort();
		readShort();
	}

	protected void oledbconn() {
	}

	protected String extstring() {
		return null;
	}

	protected void sxviewex() {
	}

	protected void sxth() {
	}

	protected void sxvdtex() {
	}
	
	protected void sxviewex9() {
        // Applies the record to ptModel, the table from the last sxview.
        new SXVIEWEX9Record(this, ptModel).parse();
	}
	
	protected void sxaddl() {
		new SXAddl2Record(this).parse();
	}
	
	protected void bookCodeName(){
		String bookCodeName;
		// BIFF7 reads the code name with readString(); later formats read a length and then
		// Unicode text.
		if (isBiff7()) {
            bookCodeName = readString();
        } else {
            int codeNameLength = readShort();
            bookCodeName = readUnicode(codeNameLength);
        }
        
        CalcWorkbook book = (CalcWorkbook)m_book;
        book.customName = bookCodeName;
	}
	
	protected void sheetCodeName(){
		String sheetCodeName;
		if (isBiff7()) {
            sheetCodeName = readString();
        } else {
            int codeNameLength = readShort();
            sheetCodeName = readUnicode(codeNameLength);
        }
        
        // The code name is stored on the sheet being loaded, the one m_sheet refers to.
        CalcSheet sheet = (CalcSheet)m_sheet;
        sheet.codeName = sheetCodeName;
	}
}
