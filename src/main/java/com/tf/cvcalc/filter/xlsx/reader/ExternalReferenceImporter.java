package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.CompositeKey;
import com.tf.spreadsheet.doc.LinkPath;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.seltatec.io.DocumentSession;
import com.tf.common.openxml.types.Relationship;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.IndexedValue;
import com.tf.spreadsheet.doc.RefParser;
import com.tf.spreadsheet.doc.RichText;
import com.tf.spreadsheet.doc.format.FormatNameTable;

import java.util.LinkedList;
import java.util.List;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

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
	com.tf.spreadsheet.doc.SheetData supBook;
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
	CrnInfo crnInfo;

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
		crnInfo = new CrnInfo(this);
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
			tagName.equals("row") ? new Row(this) :
			tagName.equals("cell") ? new Cell(this) :
			tagName.equals("v") ? new V(this) : null;
	}


	/** {@inheritDoc} */
	protected void initTagActions() {
		actions.put("sheetNames", new SheetNames(this));
		actions.put("sheetName", new SheetName(this));
		actions.put("externalBook", new ExternalBook(this));
		actions.put("sheetData", new SheetData(this));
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
	final CompositeKey createCrn(CrnInfo crnInfo, List _opers) {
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
	public com.tf.spreadsheet.doc.SheetData getSupBook() {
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
	public com.tf.spreadsheet.doc.SheetData load() {
		// Returns null when sheet names were never read or external info loading is off.
		doImport();
		return getSupBook();
	}

	/**
	 * The cached cells of one row of an external sheet being read (one CRN): the columns they span,
	 * the row, and the type and value of the cell last read (type 1 number, 2 text, 4 boolean, 16
	 * error).
	 */
	static class CrnInfo {
		final ExternalReferenceImporter owner;

		int colFirst;
		int colLast;
		int row;
		int cellType;
		Object value;

		CrnInfo(ExternalReferenceImporter owner) {
			this.owner = owner;
			init();
		}

		/** Starts a new CRN: no columns yet, so the first cell sets both ends. */
		void init() {
			colFirst = Integer.MAX_VALUE;
			colLast = -1;
			row = 0;
			cellType = 0;
			value = null;
		}
	}

	static class SheetNames extends TagAction {
		String[] extSheetName;
		final ExternalReferenceImporter owner;


		/**
		 * Constructor.
		 */
		SheetNames(final ExternalReferenceImporter owner) {
			super();
			this.owner = owner;
		}


		/** {@inheritDoc} */
		public void start(String tagName, Attributes attrs) {
			if (owner.isLoadExternalInfo()) {
				owner.sheetNameList = new LinkedList();
			}
		}


		/** {@inheritDoc} */
		public void end(String tagName) {
			if (owner.isLoadExternalInfo()) {
				int size = owner.sheetNameList.size();
				extSheetName = new String[size];
				for (int i = 0; i < size; i++) {
					extSheetName[i] = (String) owner.sheetNameList.get(i);
				}

				// The external book is created here, so sheet names must precede sheet data in the
				// part.
				owner.supBook = new com.tf.spreadsheet.doc.SheetData(owner.sheet.getBook(), size);
				owner.supBook.setNames(extSheetName);
				// Uses the link path only if the external book tag came first; otherwise it is null.
				owner.supBook.info = owner.uniString;

				extSheetName = null;
				owner.sheetNameList = null;
			}
		}
	}

	/**
	 * sheetName: the name of one sheet of the external book, in the order of its sheets.
	 */
	static class SheetName extends TagAction {
		final ExternalReferenceImporter owner;

		SheetName(final ExternalReferenceImporter owner) {
			super();
			this.owner = owner;
		}

		/** {@inheritDoc} */
		public void start(String tagName, Attributes attrs) {
			if (owner.isLoadExternalInfo() && owner.sheetNameList != null) {
				owner.sheetNameList.add(attrs.getValue("val"));
			}
		}
	}

	static class ExternalBook extends TagAction {
		final ExternalReferenceImporter owner;


		/**
		 * Constructor.
		 */
		ExternalBook(final ExternalReferenceImporter owner) {
			super();
			this.owner = owner;
		}


		/** {@inheritDoc} */
		public void start(String tagName, Attributes attrs) {
			if (owner.isLoadExternalInfo()) {
				String tmp_uri = "";
				int type = -1;

				// Without an id, an empty path with type -1 is still recorded.
				String id = attrs.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
				if (id != null) {
					Relationship r = owner.rels.getRelationship(id);
					if (r != null) {
						// Decodes only encoded spaces before normalising backslashes to forward
						// slashes.
						tmp_uri	= FormatNameTable.replaceAll(r.target.toString(), "%20", " ");	
						tmp_uri = tmp_uri.replace('\\', '/');
						int asc_uri_start = tmp_uri.indexOf("file:///");
						if (tmp_uri.indexOf('/') != -1) {
							if (asc_uri_start >= 0) {
								tmp_uri = tmp_uri.substring(8);
								tmp_uri = tmp_uri.replace('/', '\\');
								type = 1;
							} else if (tmp_uri.charAt(0) == '/') {
								// A leading slash is dropped and type 2 recorded.
								tmp_uri = tmp_uri.substring(1);
								type = 2;
							}
						}
					} else {
						// An id with no matching relationship leaves the link path unset.
						return;
					}
				}

				// A double backslash (UNC path start) becomes '@', every other
				// backslash becomes the 0x03 path separator.
				tmp_uri = tmp_uri.replace("\\\\", "@");
				tmp_uri = tmp_uri.replace('\\', '\03');
				String encodingString = getEncodingString(tmp_uri);
				owner.uniString = new LinkPath(encodingString, null, 1, type);
			}
		}


		/** {@inheritDoc} */
		public void end(String tagName) {}
	
	
		private String getEncodingString(String tmp_uri) {
			int asc_uri_start = tmp_uri.indexOf("file:///");

			if (asc_uri_start != -1) {
				tmp_uri = tmp_uri.substring(asc_uri_start);
			}

			tmp_uri = tmp_uri.replace('/', '\03');

			return tmp_uri;
		}
	}

	static class SheetData extends TagAction {
		final ExternalReferenceImporter owner;


		/**
		 * Constructor.
		 */
		SheetData(final ExternalReferenceImporter owner) {
			super();
			this.owner = owner;
		}


		/** {@inheritDoc} */
		public void start(String tagName, Attributes attrs) throws SAXException {

			// Throwing halts the whole parse once sheet data is reached when only external info was
			// requested.
			if (!owner.isLoadSheetData()) throw new SAXException("stop parsing");
			owner.tmpCrnsArray = new LinkedList();
			// Each sheet data tag gets its own document, so external sheets never share cells with the
			// importing book.
			owner.book = new SheetDocument();
			owner.book.initFormat();
			String sheetId	= attrs.getValue("sheetId");
			if (sheetId != null) {
				owner.currentExtSheetIndex = Integer.parseInt(sheetId);
				owner.externSheet = new Sheet(owner.book, owner.currentExtSheetIndex);
			}
		}


		/** {@inheritDoc} */
		public void end(String tagName) {
			if (owner.isLoadSheetData()) {
				owner.crns = new CompositeKey[owner.tmpCrnsArray.size()];
				for (int i = 0; i < owner.tmpCrnsArray.size(); i++) {
					owner.crns[i] = (CompositeKey) owner.tmpCrnsArray.get(i);
				}

				// Sheets with no cell groups are not registered in the external book.
				if (owner.tmpCrnsArray.size() > 0) {
					owner.supBook.auxMap.put(new Integer(owner.currentExtSheetIndex), owner.crns);
					owner.supBook.putObject(owner.currentExtSheetIndex, owner.externSheet);
				}
			}
		}
	}

	/**
	 * row: the cached cells of one row of an external sheet. A row starts a new cell group, and the
	 * group still open at its end is closed.
	 */
	static class Row extends TagAction {
		final ExternalReferenceImporter owner;

		Row(final ExternalReferenceImporter owner) {
			super();
			this.owner = owner;
		}

		/** {@inheritDoc} */
		public void start(String tagName, Attributes attrs) {
			if (owner.isLoadSheetData()) {
				owner.isFirstCrn = true;
				if (owner.opers == null) {
					owner.opers = new LinkedList();
				}
			}
		}

		/** {@inheritDoc} */
		public void end(String tagName) {
			if (owner.isLoadSheetData() && owner.crnInfo.colLast >= 0) {
				owner.tmpCrnsArray.add(owner.createCrn(owner.crnInfo, owner.opers));
			}
		}
	}

	static class Cell extends TagAction {
		final ExternalReferenceImporter owner;


		/**
		 * Constructor.
		 */
		Cell(final ExternalReferenceImporter owner) {
			super();
			this.owner = owner;
		}


		/** {@inheritDoc} */
		public void start(String tagName, Attributes attrs) {
			if (owner.isLoadSheetData()) {
				String r	= attrs.getValue("r");
				if (r != null) {
					CellRange ref = new CellRange();
					RefParser.parseReference(owner.sheet.getDocument(), ref, 0, 0, r, false);
					// A new group starts whenever a cell is not directly right of the previous one;
					// the first cell never closes a group.
					if ((!owner.isFirstCrn) && (owner.crnInfo.colLast + 1 != ref.startCol)) {
						owner.tmpCrnsArray.add(owner.createCrn(owner.crnInfo, owner.opers));
					}
					owner.isFirstCrn = false;

					if (owner.crnInfo.colFirst > ref.startCol)
						owner.crnInfo.colFirst = ref.startCol;

					if (owner.crnInfo.colLast < ref.endCol)
						owner.crnInfo.colLast = ref.endCol;

					// Only the latest row is kept, so a group is assumed to stay on one row.
					owner.crnInfo.row = ref.startRow;
				}

				// cell types: 1 number, 2 string, 4 boolean, 16 error
				String type = attrs.getValue("t");
				if (type != null) {
					if (type.equals("str")) {
						owner.crnInfo.cellType = STRING_CELL_VALUE;
					} else if (type.equals("b")) {
						owner.crnInfo.cellType = BOOLEAN_CELL_VALUE;
					} else if (type.equals("e")) {
						owner.crnInfo.cellType = ERROR_CELL_VALUE;
					} else if (type.equals("n")) {
						owner.crnInfo.cellType = NUMBER_CELL_VALUE;
					}
				} else {
					owner.crnInfo.cellType = NUMBER_CELL_VALUE;
				}

			}
		}


		/** {@inheritDoc} */
		public void end(String tagName) {}
	}

	static class V extends TagAction {
		private StringBuilder sb;
		final ExternalReferenceImporter owner;


		/**
		 * Constructor.
		 */
		V(final ExternalReferenceImporter owner) {
			super();
			this.owner = owner;
		}


		/** {@inheritDoc} */
		public void start(String tagName, Attributes attrs) {
			if (owner.isLoadSheetData()) {
				if (sb == null)
					sb = new StringBuilder();
				else sb.delete(0, sb.length());
			}
		}


		/** {@inheritDoc} */
		public void end(String tagName) {
			if (owner.isLoadSheetData()) {
				// The value belongs to the column last extended, colLast.
				owner.crnInfo.value = sb.toString();
				// cell types: 1 number, 2 string, 4 boolean, 16 error
				if (owner.crnInfo.cellType == NUMBER_CELL_VALUE) {
					// Type 1 values must be numeric text, or parsing throws.
					double dValue = Double.parseDouble((String) owner.crnInfo.value);
					owner.externSheet.setDoubleAt(owner.crnInfo.row, owner.crnInfo.colLast, dValue, (short)0);

					IndexedValue iVal = new IndexedValue(owner.crnInfo.cellType, dValue);
					owner.opers.add(owner.opersCount, iVal);
				} else if (owner.crnInfo.cellType == STRING_CELL_VALUE) {
					owner.externSheet.setRichTextAt(owner.crnInfo.row, owner.crnInfo.colLast, new RichText((String) owner.crnInfo.value),(short)0);

					IndexedValue iVal = new IndexedValue(owner.crnInfo.cellType, owner.crnInfo.value);
					owner.opers.add(owner.opersCount, iVal);
				} else if (owner.crnInfo.cellType == BOOLEAN_CELL_VALUE) {
					// Boolean values are 1 for true; any other integer is false, and non-integers
					// throw.
					Boolean bValue = Integer.parseInt((String) owner.crnInfo.value) == 1 ? Boolean.TRUE : Boolean.FALSE;
					owner.externSheet.setBooleanAt(owner.crnInfo.row, owner.crnInfo.colLast, bValue.booleanValue(), (short)0);

					IndexedValue iVal = new IndexedValue(owner.crnInfo.cellType, owner.crnInfo.value);
					owner.opers.add(owner.opersCount, iVal);
				} else if (owner.crnInfo.cellType == ERROR_CELL_VALUE) {
					// Every error value becomes the same error code regardless of the text read.
					owner.externSheet.setByteAt(owner.crnInfo.row, owner.crnInfo.colLast, (byte) 23, (short)0);

					IndexedValue iVal = new IndexedValue(owner.crnInfo.cellType, owner.crnInfo.value);
					owner.opers.add(owner.opersCount, iVal);
				}

				// Advanced even for unknown types, which add no value.
				owner.opersCount++;
			}
		}


		/** {@inheritDoc} */
		public void characters(char[] ch, int start, int length) {
			if (owner.isLoadSheetData()) sb.append(ch, start, length);
		}
	}
}
