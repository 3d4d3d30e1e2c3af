package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.CompositeKey;
import com.tf.spreadsheet.doc.LinkPath;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetData;
import com.tf.spreadsheet.doc.SheetDocument;
import com.seltatec.io.DocumentSession;

import java.util.LinkedList;
import java.util.List;

/**
 * <p>This class import externalReferences/externalReference#.xml files and externalLinks/externalLink#.xml files.</p>
 */
public class ExternalReferenceImporter extends XMLPartImporter {

	/** Only load external document info option with a byte-bit operation. */
	public static final byte LOAD_EXTERNAL_INFO = 0x01;

	/** Only load shared sheetdata option a byte-bit operation. */
	public static final byte LOAD_SHEET_DATA = 0x02;

	/** both LOAD_EXTERNAL_INFO and LOAD_SHEET_DATA. */
	public static final byte LOAD_ALL = 0x03;

	// CrnType
	private static final int NUMBER_CELL_VALUE 	= 0x01;
	/**
	 * Values match the cell type codes stored by the cell handler and read by the value handler.
	 */
	private static final int STRING_CELL_VALUE 	= 0x02;
	private static final int BOOLEAN_CELL_VALUE 	= 0x04;
	private static final int ERROR_CELL_VALUE 	= 0x10;

	/** current processing state option. */
	private byte option = LOAD_ALL;

	/**
	 * External book built from the sheet names; it must exist before sheet data ends, which stores
	 * cells into it.
	 */
	SheetData supBook;
	/**
	 * Cell groups of the current external sheet, each a contiguous column span on one row.
	 */
	CompositeKey[] crns;
	Sheet sheet;


	LinkedList sheetNameList;
	LinkedList tmpCrnsArray;

	SheetDocument book;
	/**
	 * Set from the sheetId attribute; stays at its previous value when the attribute is absent.
	 */
	int currentExtSheetIndex;
	Sheet externSheet;
	/**
	 * Link path built by the external book tag and attached to the book when sheet names end.
	 */
	LinkPath uniString = null;

	// for Crn_ptgs Mapping
	List opers;
	/**
	 * Position in opers for the next value; reset each time a cell group is closed.
	 */
	int opersCount = 0;

	/** This will keep information of the current parsing cell. */
	ExternalReferenceImporter$CrnInfo crnInfo;

	/** This will be used only one time, when the first is parsed. */
	boolean isFirstCrn;


	/** Constructor. */
	public ExternalReferenceImporter(XMLPartImporter parent, CachedZipFile zip, String partName,
			Sheet sheet, DocumentSession session) throws PartNotFoundException {
		super(parent, zip, partName, session);

		// Result unused; the call fails early on a null sheet.
		sheet.getBook();

		this.sheet = sheet;

		// One reused holder; createCrn resets it after each cell group.
		crnInfo = new ExternalReferenceImporter$CrnInfo(this);
	}


	/**
	 * Sets the parsing option.
	 * 
	 * @param opt
	 */
	public void setOption(byte opt) {
		option = opt;
	}


	/** Returns whether <code>LOAD_EXTERNAL_INFO</code> is specified or not? */
	final boolean isLoadExternalInfo() {
		// Tests the single bit, so LOAD_ALL enables both this and the sheet data check.
		return (option & LOAD_EXTERNAL_INFO) == LOAD_EXTERNAL_INFO ;
	}


	/** Returns whether <code>LOAD_SHEET_DATA</code> is specified or not? */
	final boolean isLoadSheetData() {
		return (option & LOAD_SHEET_DATA) == LOAD_SHEET_DATA;
	}


	/** returns the tag handler for row, cell and v tags. */
	protected TagAction createTagAction(String tagName) {
		// Row, cell and value tags get a fresh handler per lookup instead of a registered one.
		return
			tagName.equals("row") ? new ExternalReferenceImporter$Row(this) :
			tagName.equals("cell") ? new ExternalReferenceImporter$Cell(this) :
			tagName.equals("v") ? new ExternalReferenceImporter$V(this) : null;
	}


	/** {@inheritDoc} */
	protected void initTagActions() {
		actions.put("sheetNames", new ExternalReferenceImporter$SheetNames(this));
		actions.put("sheetName", new ExternalReferenceImporter$SheetName(this));
		actions.put("externalBook", new ExternalReferenceImporter$ExternalBook(this));
		actions.put("sheetData", new ExternalReferenceImporter$SheetData(this));
	}


	/**
	 * The external link path relationship type is handled by this importer alone.
	 */
	protected List getExclusiveRelationshipTypes() {
		List list = new LinkedList();
		list.add("http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLinkPath");
		return list;
	}


	/** 
	 * Creates a CompositeKey.
	 * 
	 * @param crnInfo
	 * @param _opers
	 */
	final CompositeKey createCrn(ExternalReferenceImporter$CrnInfo crnInfo, List _opers) {
		CompositeKey crn = new CompositeKey(
				crnInfo.colLast,
				crnInfo.colFirst,
				crnInfo.row,
				_opers);

		// Resets counters and starts a new value list so the returned key keeps the old list to
		// itself.
		opersCount = 0;
		this.crnInfo.init();
		opers = new LinkedList();

		return crn;
	}


	/** Returns the external book read by this importer. */
	public SheetData getSupBook() {
		return supBook;
	}


	/**
	 * sets the Sheet instance in use by this class.
	 * 
     * @param sheet the Sheet instance to set
	 */
	public void setSheet(Sheet sheet) {
		this.sheet = sheet;
	}


	/**
	 * Imports the part and returns the external book read from it.
	 */
	public SheetData load() {
		// Returns null when sheet names were never read or external info loading is off.
		doImport();
		return getSupBook();
	}
}
