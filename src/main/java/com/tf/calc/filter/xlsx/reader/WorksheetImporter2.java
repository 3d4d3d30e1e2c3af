/*
 * Reads one worksheet part of a spreadsheet package into a calc sheet, adding to the shared base
 * importer the sheet's code name, pivot table parts and the storage of formula cells. Each cell's
 * formula text is parsed to bytes and then stored in one of three ways: as the anchor of a shared
 * formula, as the anchor of an array formula, or as a plain cell. Formula cells without text later
 * join the shared or array anchor whose range covers them, found in two range lists. Those lists
 * are pruned at the start of each row. setWorkbookImporter must be called before doImport when the
 * sheet has pivot table relationships.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.calc.doc.ArrayFormulaCell;
import com.tf.calc.doc.CalcChartData;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.FormulaCell;
import com.tf.common.openxml.types.Relationship;
import com.tf.common.util.BinaryInflater;
import com.tf.common.util.FeatureFlags;
import com.tf.cvcalc.doc.CVSheetDataSource;
import com.tf.cvcalc.doc.FlaggedRecord;
import com.tf.cvcalc.doc.RangeEntryList;
import com.tf.cvcalc.doc.SharedFormulaEntry;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvcalc.filter.xlsx.reader.CVWorksheetImporter2;
import com.tf.cvcalc.filter.xlsx.reader.Cell;
import com.tf.cvcalc.filter.xlsx.reader.XMLPartImporter;
import com.tf.cvcalc.filter.xlsx.reader.XlsxReadUtil;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.CellRow;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.formula.ErrorStrings;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaBytesEncoder;
import com.tf.spreadsheet.doc.formula.FormulaRefShifter;
import com.tf.spreadsheet.doc.formula.ParseNode;
import com.tf.spreadsheet.doc.formula.SimpleFormulaParser;
import com.seltatec.io.DocumentSession;

import java.net.URI;
import java.net.URISyntaxException;

public class WorksheetImporter2 extends CVWorksheetImporter2{
    /**
     * Receives each pivot table importer found by doImport, so it must be set before doImport runs
     * on a sheet with pivot tables.
     */
    private WorkbookImporter workbookImporter;
    private boolean isAndroid;
    
    public WorksheetImporter2(XMLPartImporter importer, CachedZipFile zipFile,
            String sheetId, DocumentSession session) {
        super(importer, zipFile, sheetId, session);
        isAndroid = FeatureFlags.isAndroid();
        // Both lists start empty for each sheet; they hold only ranges opened by anchor cells
        // already read in this sheet.
        activeArrayFormulaMgr = new RangeEntryList();
        activeSharedFormulaMgr = new RangeEntryList();
    }

    public void setWorkbookImporter(WorkbookImporter workbookImporter) {
        this.workbookImporter = workbookImporter;
	}

    @Override
    public boolean doImport() {
    	
		// The base import runs first so that rels and sheet are filled before pivot relationships
		// are looked up; its result is returned unchanged even if the pivot step logs an error.
		boolean importResult = super.doImport();
		
		// Pivot Table
		try {
			if (rels != null) {
				Relationship[] pivotTableRels = rels.findByType(new URI(
						"http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotTable"));
				if (pivotTableRels != null && pivotTableRels[0] != null) {
					for (int i = 0; i < pivotTableRels.length; ++i) {
						// Each target is turned into its own part importer and handed to the
						// workbook importer, which gathers pivot definitions from every sheet.
						PivotTableDefinitionImporter pivotTableImporter = (PivotTableDefinitionImporter) getPartImporter(
								sheet.getDocument(), pivotTableRels[i].target.toString(), sheet);
						pivotTableImporter
								.setWorkbookImporter(workbookImporter);
						workbookImporter
								.addPivotTableDefinitionImporter(pivotTableImporter);
					}
				}
			}
		} catch (PartNotFoundException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		} catch (URISyntaxException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		}
		
		return importResult;
	}
    
    /** A tag name about a meta data of sheet. */
    protected static final int TAG_SHEETPR = 88;

    /** A tag name about a meta data of sheet. */
    protected static final char[] CHAR_ARRAY_TAG_SHEETPR = "sheetPr".toCharArray();//$NON-NLS-1$

    @Override
    protected int getTag() {
        // The base class returns -1 for names it does not know, and only then is sheetPr tried
        // here.
        int result = super.getTag();
        if (result == -1 ) {
            if (xmlExtensionTag) {
                result = -1;
            } else {
                // The tag's local name runs from localNameOffset to index, so its length picks the
                // candidate names before the full character match.
                switch (index - localNameOffset) {
                case 7: // "sheetPr".length()
                    if (match(buffer, CHAR_ARRAY_TAG_SHEETPR, index, localNameOffset)) {
                        result = TAG_SHEETPR;
                        break;
                    }
                }
            }
        }
        return result;
    }
    
    @Override
    protected boolean processStartTag() {
        // Tags the base class handled are left to it; sheetPr is the only extra tag this override
        // handles.
        if (super.processStartTag()) {
            return true;
        }
        switch (currentTag) {
        case TAG_SHEETPR:
            // True is returned even without a codeName, so a bare sheetPr is still marked as
            // handled.
            final String codeName = attrs.get("codeName");
            if (codeName != null) {
                ((CalcSheet) sheet).codeName = codeName;
            }
            return true;
        }
        return false;
    }
    
    @Override
    protected void processRowStart() {
        super.processRowStart();
        int rowIdx = rowInfo.index;
        
        // Done on every row start so that later joins in this row search only ranges that still
        // cover the row.
        removeUnnessaryAbstractFormula(activeArrayFormulaMgr, rowIdx);
        removeUnnessaryAbstractFormula(activeSharedFormulaMgr, rowIdx);
    }

    /**
     * Keeps only entries whose range contains rowIdx and drops the rest.
     */
    private void removeUnnessaryAbstractFormula(
    		RangeEntryList arrayFormulaMgr, int rowIdx) {
		int i = 0;
		while (i < arrayFormulaMgr.items.size()) {
			if (!arrayFormulaMgr.get(i).sheet.containsRows(rowIdx, rowIdx)) {
				// Removal shifts later entries down one place, so i is advanced only when an entry
				// is kept.
				arrayFormulaMgr.remove(i);
			} else {
				i++;
			}
		}
	}
    
    /** range entry list having array formula */
    private RangeEntryList activeArrayFormulaMgr;

	/** range entry list having shared formula*/
    private RangeEntryList activeSharedFormulaMgr;
    
    private SimpleFormulaParser simpleFormulaParser;

    @Override
	protected void handleCellInfo(CellRow cellRow, Cell cellInfo) {
        // Despite its name, this flag is true for both array and shared formula members.
        boolean isArrayFormulaCell = cellInfo.refRangeType != null  && (cellInfo.refRangeType.equals("array") || cellInfo.refRangeType.equals("shared"));
        boolean isFormulaCell = cellInfo.isFormula || isArrayFormulaCell;
        boolean hasFormulaText = cellInfo.formula != null && (cellInfo.formula == null || cellInfo.formula.length() != 1);
        // formula text of at most one character is handled as a plain cell unless the cell joins a shared or array formula
        isFormulaCell = hasFormulaText || (isArrayFormulaCell && !cellInfo.isRefRange) ? isFormulaCell : false;

		// Cells that are not formulas go to the base class unchanged.
		if (!isFormulaCell) {
		    super.handleCellInfo(cellRow, cellInfo);
		} else if (cellInfo.formula == null) {
			// occurred by joining abstract the formula.
		    boolean result;
		    // A shared member that finds no entry still returns true here, so the array join is
		    // tried only for cells whose type is not shared.
		    result = joinToSharedFormula(cellInfo);
		    if (!result) {
		        joinToArrayFormula(cellInfo);
		    }
		    return;
		} else {
            byte[] codebytes = null;
            try {
                if (cellInfo.refRangeType != null && cellInfo.refRangeType.equals("array")) {
                    // Array formulas always use the full generator, even on Android.
                    codebytes = getFormulaGenerator().parseArrayFormula(cellInfo.formula, sheet.getSheetIndex(), true);
                } else {
                    if (isAndroid) {
                        // The lightweight parser is created once per importer and reused for every
                        // later cell of the sheet.
                        if (simpleFormulaParser == null) {
                            simpleFormulaParser = new SimpleFormulaParser(sheet.getDocument());
                        }
                        
                        try {
                            codebytes = asorbSimpleFormulaParser(cellInfo, simpleFormulaParser);
                        } catch (SimpleFormulaParser.SimpleFormulaParserException e) {
                            e.printStackTrace();
                            codebytes = null;
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            codebytes = null;
                        }
                        
                        // A null or failed result from the lightweight parser falls back to the
                        // full generator for the same text.
                        if (codebytes == null) {
                            System.err.println("WorksheetImporter2.handleCellInfo() :: formula parsing fail in SimpleFormulaParser. :: formula = " + cellInfo.formula);
                            codebytes = getFormulaGenerator().parseFormula(cellInfo.formula, sheet.getSheetIndex(), true);    
                        }
                    } else {
                        codebytes = getFormulaGenerator().parseFormula(cellInfo.formula, sheet.getSheetIndex(), true);
                    }
                }
            } catch (Exception e) {
                // On a parse failure the cell is still stored below with null bytes, so
                // setCellData writes only its value or style.
                codebytes = null;
                e.printStackTrace();
                TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            }
            boolean result;
            
			// The order matters: a shared anchor is stored first, then an array anchor, and
			// anything else is stored as a single formula cell.
			result = processSharedFormula(cellInfo, codebytes);
            if (!result) {
                result = processArrayFormula(cellInfo, codebytes);
                if (!result) {
                    setCellData(sheet, cellInfo, codebytes);
                }
            }
		}
	}

    /**
     * Parses the formula of the cell with the lightweight parser and returns its encoded bytes.
     */
    private byte[] asorbSimpleFormulaParser(Cell cellInfo, SimpleFormulaParser parser)
            throws SimpleFormulaParser.SimpleFormulaParserException {
        String formula = cellInfo.formula;
        // The parser is reused across cells, so its sheet index, parse state and both encoder
        // buffers are reset before each formula.
        parser.sheetIndex = sheet.getSheetIndex();
        char[] chars = formula.toCharArray();
        parser.reset();
        FormulaBytesEncoder encoder = parser.context;
        encoder.primary.size = encoder.primary.pos = 0;
        encoder.secondary.size = encoder.secondary.pos = 0;
        parser.formulaChars = chars;
        // Parsing begins at index 1 of the character array, so character 0 is not read by
        // parseExpression.
        parser.pos = 1;
        ParseNode node = parser.parseExpression();
        return parser.context.encodeFormula(node, (byte) 1, (byte) 1);
    }
    
    private boolean processArrayFormula(Cell cellInfo, byte[] codebytes) {
        String refRangeType = cellInfo.refRangeType;
        if (refRangeType == null || !refRangeType.equals("array")) {
            return false;
        }
        
        try {
            CalcSheet inCalcSheet = (CalcSheet) sheet;
            // The master object keeps the parsed bytes for the whole reference range and is added
            // to the sheet's list of array formulas.
            ArrayFormulaCell arrayFormulaCell = new ArrayFormulaCell(inCalcSheet, cellInfo.getRefRange(), codebytes,
                    cellInfo.formulaOption);

            // put the master formula to list
            inCalcSheet.getArrayFormulas().add(arrayFormulaCell);

            // make formula text of slave array cell from application cell
            byte[] workingBytes = null;

            // The anchor cell stores a reference built from its own row and column, not the parsed
            // formula bytes.
            workingBytes = getFormulaGenerator().createArrayReference(cellInfo.row, cellInfo.col);
            setCellData(sheet, cellInfo, workingBytes);

            // Registering the range lets later cells in it, which carry no formula text, join
            // through joinToArrayFormula.
            activeArrayFormulaMgr.add(arrayFormulaCell);
        } catch (Exception e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            // Returning false makes the caller store the parsed bytes as an ordinary formula cell.
            return false;
        }
        
        return true;
    }
    
    private boolean joinToArrayFormula(Cell cellInfo) {
        // Looks for an open array range that covers this cell.
        FlaggedRecord arrayEntry = (FlaggedRecord) activeArrayFormulaMgr.findAt(cellInfo.row, cellInfo.col);
        if (arrayEntry != null) {
            // The master sits at the range's top-left cell and is cast to FormulaCell.
            FormulaCell mastercell = (FormulaCell) sheet.getCell(arrayEntry.sheet.startRow, arrayEntry.sheet.startCol);
            // The bytes are copied so that each member cell gets its own array, separate from the
            // master's.
            byte[] codebytes = new byte[mastercell.getFormulaBytes().length];
            System.arraycopy(mastercell.getFormulaBytes(), 0, codebytes, 0, codebytes.length);
            setCellData(sheet, cellInfo, codebytes);
            return true;
        }
        return false;
    }
    
    private boolean processSharedFormula(Cell cellInfo, byte[] codebytes) {
        // Only the anchor cell, the one that carries the range, opens a shared entry; other shared
        // cells arrive here without formula text.
        if (cellInfo.isRefRange && cellInfo.refRangeType != null && cellInfo.refRangeType.equals("shared")) {
            // The entry keeps the unshifted bytes and the anchor's position, from which every
            // member's offset is measured.
            SharedFormulaEntry sharedFormulaEntry = new SharedFormulaEntry(cellInfo.getRefRange(), codebytes, cellInfo.row, cellInfo.col);
            setCellData(sheet, cellInfo, codebytes);
            activeSharedFormulaMgr.add(sharedFormulaEntry);
            return true;
        } else {
        	return false;
        }
    }
    
    private boolean joinToSharedFormula(Cell cellInfo) {
        String refRangeType = cellInfo.refRangeType;
        if (refRangeType != null && refRangeType.equals("shared")) {
            SharedFormulaEntry sharedFormulaEntry = (SharedFormulaEntry) activeSharedFormulaMgr.findAt(cellInfo.row, cellInfo.col);
            if (sharedFormulaEntry != null) {
                byte[] codebytes = sharedFormulaEntry.formulaBytes;
                if (codebytes != null) {
                    // The stored bytes are copied before shifting, because the same entry serves
                    // every member of the range.
                    byte[] clonedCodeBytes = new byte[codebytes.length];
                    System.arraycopy(codebytes, 0, clonedCodeBytes, 0, codebytes.length);

                    int master_row_index = sharedFormulaEntry.masterRow;
                    int master_col_index = sharedFormulaEntry.masterCol;
                    // Offsets are passed column first, then row. For example, a master at row 1,
                    // column 1 and a member at row 4, column 3 shift by 2 columns and 3 rows.
                    FormulaRefShifter.shiftSheetRefs(sheet.getDocument(), clonedCodeBytes, master_row_index, master_col_index, cellInfo.col
                            - master_col_index, cellInfo.row - master_row_index, false);
                    setCellData(sheet, cellInfo, clonedCodeBytes);
                }
            }
            // Returns true for any shared cell, even when no covering entry or no bytes were found
            // and nothing was written.
            return true;
        } else {
			return false;
		}
    }

	private void setCellData(Sheet sheet, Cell cellInfo, byte[] codebytes) {
	    // for simple data
	    String data_type = cellInfo.dataType; // "b", "e", "n", "s", "str"
	    // With no type, a value is read as a number, and a missing value makes a blank cell that
	    // keeps its style, or a formula whose result is not computed yet.
	    if (data_type == null) {
	        if (cellInfo.cellValue == null && codebytes == null) {
	            // Neither a value nor a formula leaves only the style index on the cell.
	            sheet.setStyleAt(cellInfo.row, cellInfo.col, cellInfo.xfIndex, true);
	        } else if (cellInfo.cellValue == null) {
	            sheet.setBlobAt(cellInfo.row, cellInfo.col, codebytes, 0L, cellInfo.formulaOption, cellInfo.xfIndex);
	        } else {
	            // With a formula present, the parsed number is kept as the formula's cached
	            // result, passed as its raw long bits.
	            double d = BinaryInflater.toDouble(cellInfo.cellValue);
	            if (codebytes == null) {
                    sheet.setDoubleAt(cellInfo.row, cellInfo.col, d, cellInfo.xfIndex);
	                return;
                } else {
                    sheet.setBlobAt(cellInfo.row, cellInfo.col, codebytes, Double.doubleToRawLongBits(d), cellInfo.formulaOption,
                            cellInfo.xfIndex);
                }
	        }
	    } else {
	        if (data_type.equals("s")) {
	            if (codebytes != null) {
	                // A formula with a string result stores the cell value text next to the
	                // formula bytes.
	                sheet.setNamedBlobAt(cellInfo.row, cellInfo.col, codebytes, cellInfo.cellValue, cellInfo.formulaOption,
	                        cellInfo.xfIndex);
	            } else {
	                if (cellInfo.cellValue != null) {
	                    // A plain shared-string cell goes through defaultStringChange before its
	                    // sstIndex is written, since that method is handed the whole cell first.
	                    defaultStringChange(cellInfo);
	                    sheet.setValueAt(cellInfo.row, cellInfo.col, cellInfo.sstIndex, cellInfo.xfIndex);
	                }
	            }
	        } else if (data_type.equals("b")) {
	            if (codebytes != null) {
	                // cached result: 0xFFFF in the top 16 bits, the value type in the low byte and the value above it
	                long loadValue = -1L;
	                // Only the cached value's truth is taken from the text, and it picks one of
	                // two fixed constants.
	                if (XlsxReadUtil.isTrue(cellInfo.cellValue)) {
	                    loadValue = -281474976645119L;
	                } else {
	                    loadValue = -281474976710655L;
	                }
	                sheet.setBlobAt(cellInfo.row, cellInfo.col, codebytes, loadValue, cellInfo.formulaOption, cellInfo.xfIndex);
	            } else {
	                boolean boolValue = XlsxReadUtil.isTrue(cellInfo.cellValue);
	                sheet.setBooleanAt(cellInfo.row, cellInfo.col, boolValue, cellInfo.xfIndex);
	            }
	        } else if (data_type.equals("e")) {
	            if (codebytes != null) {
	                // cached result: 0xFFFF in the top 16 bits, the value type in the low byte and the error code above it
	                long loadValue = -1L;
	                // The error text is compared with each known error string in turn, and any
	                // other text gets the last constant.
	                if (cellInfo.cellValue.equals(ErrorStrings.ERROR_VALUE)) {
	                    loadValue = -281474975727614L;
	                } else if (cellInfo.cellValue.equals(ErrorStrings.ERROR_DIV0)) {
	                    loadValue = -281474976251902L;
	                } else if (cellInfo.cellValue.equals(ErrorStrings.ERROR_NA)) {
	                    loadValue = -281474973958142L;
	                } else if (cellInfo.cellValue.equals(ErrorStrings.ERROR_NAME)) {
	                    loadValue = -281474974810110L;
	                } else if (cellInfo.cellValue.equals(ErrorStrings.ERROR_NULL)) {
	                    loadValue = -281474976710654L;
	                } else if (cellInfo.cellValue.equals(ErrorStrings.ERROR_NUM)) {
	                    loadValue = -281474974351358L;
	                } else {
	                    loadValue = -281474975203326L;
	                }
	                sheet.setBlobAt(cellInfo.row, cellInfo.col, codebytes, loadValue, cellInfo.formulaOption, cellInfo.xfIndex);
	            } else {
	                // Without a formula, the error text is turned into an error code byte and
	                // stored as the cell's value.
	                byte eValue = ErrorValue.toErrorCode(cellInfo.cellValue);
	                sheet.setByteAt(cellInfo.row, cellInfo.col, eValue, cellInfo.xfIndex);
	            }
	        } else if (data_type.equals("str")) {
	            if (codebytes != null) {
	                // Unseen characters in a formula's string result are converted before it is
	                // stored beside the formula.
	                String strValue = XlsxReadUtil.convertUnvisibleChar(cellInfo.cellValue);
	                sheet.setNamedBlobAt(cellInfo.row, cellInfo.col, codebytes, strValue, cellInfo.formulaOption, cellInfo.xfIndex);
	            } else {
	                // A plain inline string is added to the document's name table, and the cell
	                // stores the index that call returns.
	                int sst_index = sheet.getDocument().addNameIndex(cellInfo.cellValue);
	                sheet.setValueAt(cellInfo.row, cellInfo.col, sst_index, cellInfo.xfIndex);
	            }
	        }
	    }
	}
    
	@Override
	protected CVSheetDataSource createChartDoc(Sheet sheet) {
		// Chart data for this importer's sheets is backed by a CalcChartData wrapper around the
		// sheet.
		return new CalcChartData(sheet);
	}

}
