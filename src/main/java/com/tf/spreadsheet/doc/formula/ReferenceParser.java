/*
 * Turns a sheet prefix from formula text into an index in the book's reference table, adding an
 * ExternSheetRef as needed. A prefix with '[' names a book by number plus one sheet; one without
 * names sheets of the default book, optionally as "first:last".
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.ExternSheetRef;
import com.tf.spreadsheet.doc.SheetData;
import com.tf.spreadsheet.doc.SheetDocument;

/**
 * 
 * A implements to convert from a external reference string to external 
 * sheetReference index of the book.
 * (reference ==> index convertion)
 *
 * This implementation uses '[bookIndex]sheetName' format Reference
 * 
 */
public final class ReferenceParser extends ExternalReferenceParser {

	public ReferenceParser(SheetDocument book) {
		super(book);
	}

	@Override
	protected final int parseExternalReference(String ref) {
		int index;
		// Removing every single quote first makes quoted and unquoted prefixes resolve alike.
		ref = ref.replace("'", "");
		int firstIdx = ref.indexOf('[');
		if (firstIdx >= 0) {
			int lastIdx = ref.indexOf(']');
			int bufferIdx = firstIdx + 1;
			// The book number is the text between the first '[' and the first ']'.
			String idxString = ref.substring(bufferIdx, lastIdx);
			int bookIndex = 0;
			try{
				// only plain digits are accepted; an empty index counts as 0
				for (int pos = 0; pos < idxString.length(); pos++) {
					int digit = idxString.charAt(pos) - '0';
					if (digit < 0 || digit > 9) {
						throw new NumberFormatException("For input string: \"" + idxString + "\"");
					}
					bookIndex = digit + bookIndex * 10;
				}
			} catch (NumberFormatException e) {
				// A non-digit in the brackets hands the quote-stripped text to the superclass
				// parser instead.
				return super.parseExternalReference(ref);
			}
			// The number is one-based with 0 treated like 1: "[2]Sheet1" looks up "Sheet1" in book
			// index 1, while "[0]" and "[1]" both give book index 0.
			bookIndex--;
			if(bookIndex == -1){
				bookIndex = 0;
			}
			SheetData linkSheet = book.sheetTable.getSheetAt(bookIndex);
			
			String sheetname = ref.substring(lastIdx + 1);
			int sheetIndex = linkSheet.indexOfName(sheetname);
			ExternSheetRef sheetRef = new ExternSheetRef(bookIndex, sheetIndex, sheetIndex);
			index = book.cellRefs.indexOfOrAdd(sheetRef);
		} else {
			int sheetIndex = book.sheetTable.getDefaultIndex();
			// Only the first two parts of a colon split are used; a single part makes tab0 and
			// tab1 the same sheet.
			final String[] sheets = ref.split(":");
			int tab0;
			int tab1;
			SheetData sheet = book.sheetTable.getSheetAt(sheetIndex); 
			
			if (sheets.length >= 2) {
				tab0 = sheet.indexOfName(sheets[0]);
				tab1 = sheet.indexOfName(sheets[1]);
			} else {
				tab0 = sheet.indexOfName(sheets[0]);
				tab1 = tab0;
			}
			
			ExternSheetRef sheetRef = new ExternSheetRef(sheetIndex, tab0, tab1);
			index = book.cellRefs.indexOfOrAdd(sheetRef);
		} 
		return index;
	}
}
