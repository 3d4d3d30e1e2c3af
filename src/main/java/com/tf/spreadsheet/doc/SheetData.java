package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.util.Item;
import java.util.HashMap;

/**
 * Holds the sheet names and the external book data of a supporting book.
 */
public final class SheetData extends Item implements com.tf.spreadsheet.doc.util.LinkItem {

	private SheetDocument book;

	/**
	 * names may be null; count then gives the sheet count on its own, e.g. 3 from the one-argument
	 * constructor.
	 */
	public String[] names;
	public int count;

	// specific externalbook infomation
	public LinkPath info;

	// is this a external book ?
	public boolean external = false;

	// the protection flag
	public boolean locked = false;

	// the file is deleted.
	public boolean deleted = false;

	// whether the book's names are the workbook's row or column item names
	public boolean useRowItems = false;
	public boolean useColumnItems = false;
	
	/**
	 * Raw HashMap; its contents are not read in this class.
	 */
	public HashMap auxMap = new HashMap();
	/**
	 * Maps Integer sheet index to Sheet for local copies built from external data.
	 */
	public HashMap objectsByIndex = new HashMap();

	private ExternSheetRefTable refTable;

	private NameIndexList attributes;

	/**
	 * Creates data with a default count of 3.
	 */
	public SheetData(SheetDocument defaultBook) {
		book = defaultBook;
		count = 3;
		// defaultBook must not be null; its sheetTable is read at once.
		refTable = new ExternSheetRefTable(defaultBook.sheetTable);
	}

	/**
	 * Creates data with the given count.
	 */
	public SheetData(SheetDocument defaultBook, int count) {
		book = defaultBook;
		this.count = count;
		refTable = new ExternSheetRefTable(defaultBook.sheetTable);
	}

	/**
	 * Creates data and sets the path of the link.
	 */
	public SheetData(SheetDocument defaultBook, int count, String name) {
		this(defaultBook, count);
		info = new LinkPath(name, null, -1, -1);
	}

	/**
	 * Creates data with the given link.
	 */
	public SheetData(SheetDocument defaultBook, int count, LinkPath link) {
		this(defaultBook, count);
		info = link;
	}

	/**
	 * Returns the index of an existing equal name, or appends it and returns the new last index;
	 * e.g. names [a,b] and "c" gives 2 with count 3.
	 */
	public int internName(String name) {
		int index;
		if (names != null) {
			index = names.length;
			for (int i = 0; i < index; i++) {
				// A null entry in names throws here; a null argument never matches and is
				// appended.
				if (names[i].equals(name)) {
					return i;
				}
			}
			// The array grows by one each time, so adding n names costs O(n²) copying.
			String[] tmp = new String[index + 1];
			System.arraycopy(names, 0, tmp, 0, index);
			tmp[index] = name;
			names = tmp;
			count = index + 1;
		} else {
			names = new String[1];
			names[0] = name;
			count = 1;
		}

		return (count - 1);
	}

	public String getName() {
		if (info == null) {
			return null;
		} else {
			return info.path;
		}
	}

	public final boolean isEditable() {
		// Only a local, unlocked, not deleted book is editable.
		return !locked && !external && !deleted;
	}

	public final String getNameAt(int i) {
		// External data with no name list falls back to the document's own sheet names.
		if (names == null && external) {
			// 이름 목록이 없는 외부 데이터는 문서의 시트 이름을 사용한다.
			return book.getSheet(i).name;
		}
		// Throws NullPointerException when names is null and the data is not external.
		return names[i];
	}

	public int indexOfName(String name) {
		if (names == null && external) {
			return book.indexOfSheet(name);
		} else if (names != null) {
			for (int i = 0; i < names.length; i++) {
				if (names[i].equals(name)) {
					return i;
				}
			}
		}
		return -1;
	}

	public void setNames(String[] names) {
		// A null array is kept as is with count 0.
		count = names != null ? names.length : 0;
		this.names = names;
	}

	public final NameIndexList getAttributes() {
		if (attributes == null) {
			attributes = new NameIndexList();
		}
		return attributes;
	}

	/**
	 * Replaces any sheet already stored at index.
	 */
	public void putObject(int index, Sheet sheet) {
		objectsByIndex.put(new Integer(index), sheet);
	}

	public final boolean isExternal() {
		return external;
	}

	public final Sheet getSheet(int index, SheetDocument externBook) {
		return getObject(index, externBook);
	}

	public Sheet getObject(int index, SheetDocument externBook) {
		// External data reads the sheet from externBook and ignores the local map; externBook must
		// not be null here.
		if (external) {
			return externBook.getSheet(index);
		} else {
			return objectsByIndex != null ?
					(Sheet) objectsByIndex.get(new Integer(index)) : null;
		}
	}

	public Object clone() {
		// Shares info, book and count; names, flags and the object maps are not copied.
		return new SheetData(book, count, info);
	}

	public boolean equals(Object object) {
		// Casts without checking, so a non-SheetData argument throws ClassCastException and null
		// throws NullPointerException.
		SheetData data = (SheetData) object;

		// Two deleted entries match even with different paths; otherwise both infos must be null
		// or have equal non-null paths, and all three flags must match.
		return (data.info == null && info == null || data.deleted && deleted || data.info != null && info != null && data.getName().equals(getName())) &&
				data.locked == locked && data.deleted == deleted && data.external == external;
	}
}
