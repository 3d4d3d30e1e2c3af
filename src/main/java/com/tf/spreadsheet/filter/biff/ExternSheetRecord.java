/*
 * Parses an EXTERNSHEET record, which has two layouts. In BIFF7 it reads one encoded path, builds
 * a fresh SheetData with locked, external and deleted flags, and resolves first and last sheet
 * indexes. The result is left in the public index field, either from a reference added to the
 * book's cellRefs table or from a lookup in the current book. In later formats it reads a count of
 * (book, first tab, last tab) triples, resets cellRefs to that size and stores each triple at its
 * position.
 */
package com.tf.spreadsheet.filter.biff;

import com.tf.spreadsheet.doc.ExternSheetRef;
import com.tf.spreadsheet.doc.ExternSheetRefTable;
import com.tf.spreadsheet.doc.LinkPath;
import com.tf.spreadsheet.doc.SheetData;
import com.tf.spreadsheet.filter.ImportUtils;

/**
 * EXTERNSHEET Biff Record
 */
public final class ExternSheetRecord extends BiffRecord {

	private int count = 0;
	private int xtiMode;
	private ExternSheetRef[] xtiEntries;
	public int index;

	public SheetData sheetInfo; // SheetData for external book

	public ExternSheetRecord(BiffReader reader, int mode) {
		super(reader);

		xtiMode = mode;
	}

	@Override
	public final void parse() {

		BiffReader reader = getReader();

		if (reader.isBiff7()) {
			// The code value is tested against two constants only; 0x3A01 marks the sheet locked
			// and 0x0401 marks it external.
			int code = reader.readShort(reader.getPos());
			sheetInfo = new SheetData(reader.getBook());

			boolean locked = code == 0x3A01 ? true : false;
			boolean external = code == 0x0401 ? true : false;

			int len = reader.readByte();
			LinkPath info = reader.readEncodedUnicode(len);
			String path = info.path;
			String name = path;

			// For a path "[Book2.xls]Sheet1" the link path becomes "Book2.xls" and the name
			// "Sheet1"; the substring assumes '[' is the first character.
			if (path.indexOf("]") != -1) { // The sheet data is an external book. 
				info.path = path.substring(1, path.lastIndexOf(']'));

				name = name.substring(name.lastIndexOf(']') + 1);
			} else {
				// Without a bracket the path is treated as external whatever the code value was.
				external = true;
			}

			boolean deleted = false;
			// A path must be longer than eight characters and start with "Analysis" to be flagged
			// deleted.
			if (path != null && path.length() > 8 && path.substring(0, 8).equals("Analysis")) {
				deleted = true;
			}

			sheetInfo.locked = locked;
			sheetInfo.external = external;
			sheetInfo.deleted = deleted;

			// The interned index is the fallback when the sheet cannot be resolved below.
			int idx = sheetInfo.internName(name);
			int firstIndex = idx;
			int lastIndex = idx;

			ExternSheetRefTable table = reader.getBook().cellRefs;
			if (external == false) {
				sheetInfo.info = info;
				try {
					// The referenced workbook is loaded to learn its sheet names; if none matches,
					// both indexes stay -1, and any exception restores the interned index.
					String[] names = ImportUtils.loadWorkbook(reader.getBook().getDataSource(), sheetInfo).getSheetNames();
					sheetInfo.setNames(names);
					sheetInfo.count = names.length;

					firstIndex = -1;
					lastIndex = -1;
					for (int i = 0; i < names.length; i++) {
						if (names[i].equals(name)) {
							firstIndex = lastIndex = i;
						}
					}
				} catch (Exception ex) {
					// fall back to the interned name index
					firstIndex = idx;
					lastIndex = idx;
				}

				this.index = table.addRef(reader.getBook().sheetTable.indexOf(sheetInfo), firstIndex, lastIndex);
			} else if (xtiMode == 1) { 
				String[] names = reader.getBook().getSheetNames();
				for (firstIndex = 0; firstIndex < names.length; firstIndex++) {
					if (names[firstIndex].equals(name)) {
						lastIndex = firstIndex;
						break;
					}
				}
				if (firstIndex == names.length) {
					firstIndex = lastIndex = idx;
				}
				index = reader.getBook().indexOfCellInSheet(firstIndex, lastIndex);
			}
		} else {
			// Each entry is three shorts, so a count of 2 consumes twelve bytes after the count.
			count = reader.readShort();

			xtiEntries = new ExternSheetRef[count];

			reader.getBook().cellRefs.reset(count);

			for (int i = 0; i < count; i++) {
				int extBook = reader.readShort();
				int firstTab = reader.readShort();
				int lastTab = reader.readShort();

				ExternSheetRef sheetRef = new ExternSheetRef(extBook, firstTab, lastTab);
				xtiEntries[i] = sheetRef;

				reader.getBook().cellRefs.set(i, sheetRef);
			}
		}
	}

	@Override
	public final String toString() {
		StringBuffer str = new StringBuffer();
		str.append("[EXTERNSHEET]\n");

		str.append("    Count of XTI : ").append(count).append('\n');
		if (xtiEntries != null) {
			for (int i = 0; i < xtiEntries.length; i++) {
				str.append("    ").append(xtiEntries[i].toString()).append('\n');
			}
		}
		str.append("[/EXTERNSHEET]\n");

		return str.toString();
	}

}
