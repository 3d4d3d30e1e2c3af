/*
 * Turns a reference-table index back into the sheet prefix of a formula. It reads the
 * ExternSheetRef and picks a form by its tabs: both 65534 means the altIndex entry is formatted
 * instead, one tab gives a single sheet name, and a span gives "first:last". Sheets of a SheetData
 * marked external are written by name, the others with a bracketed number looked up in the map by
 * book index, and CoordinateUtil.needsQuotes decides where single quotes are added.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.common.framework.context.DocumentContext;
import com.tf.spreadsheet.doc.ExternSheetRef;
import com.tf.spreadsheet.doc.ExternSheetRefTable;
import com.tf.spreadsheet.doc.ExternalBookLoader;
import com.tf.spreadsheet.doc.SheetData;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.util.CoordinateUtil;
import java.util.Map;

/**
 * 
 * ReferenceFormatter is a implements to convert from a sheetReference index to external 
 * reference string of the book.
 * (index ==> reference convertion)
 *
 */
public final class ReferenceFormatter extends ExternalReferenceFormatter {

	private Map externalSheetMap;

	public ReferenceFormatter(SheetDocument book, Map map) {
		super(book);
		externalSheetMap = map;
	}

	@Override
	public final String formatReferenceText(int refIndex) {
        ExternSheetRefTable cellRefs = book.cellRefs;
        String sheetString = null;
        ExternSheetRef ref = cellRefs.getRef(refIndex);
        
        int bookIndex = ref.supBookIndex;
        int tab0 = ref.firstTab;
        int tab1 = ref.lastTab;
        ExternalBookLoader table = book.sheetTable;
        // Fetched from the first entry's book and not refetched after switching to altIndex; only
        // the non-65534 paths use it.
        SheetData thisSheet = table.getSheetAt(bookIndex);
        if (tab0 == tab1) { // single sheet & 3D area - single sheet
			if (tab0 == 65534 && tab1 == 65534) { // WorkbookToken
				ref = cellRefs.getRef(altIndex);
				bookIndex = ref.supBookIndex;
				tab0 = ref.firstTab;
				int defaultIdx = table.getDefaultIndex();
				// With the altIndex entry in the default book, the prefix is the escaped document
				// file name when useCurrentBook is set, else the sheet name at tab0. Other books
				// give "[n]" with n from the map, so a book index mapped to 3 yields "[3]".
				if (defaultIdx == bookIndex) {
					if (useCurrentBook) {
						String docName = DocumentContext.getContext(book).getFileName();
						String tmpSheet = CoordinateUtil.escapeName(docName);
						if (CoordinateUtil.needsQuotes(tmpSheet)) {
							tmpSheet = "'" + tmpSheet + "'";
						}
						sheetString = tmpSheet;
					} else {
						sheetString = book.getSheet(tab0).name;
					}
				} else {
					// externalSheetMap 에서 연결된 시트 번호를 찾아 [sheetNameIndex] 형식으로 할당 합니다. 
					Integer sheetNumber = (Integer)externalSheetMap.get(new Integer(bookIndex));
		            if(sheetNumber==null){ // 시트 번호가 없을경우에는 0 
		            	sheetNumber= new Integer(0);
		            }			 
					sheetString = "[" + sheetNumber + "]"; 
				}
			} else { // simple sheet : relative / absolute				
				// external or not
				String tmpSheet = "";
				if (thisSheet.external) {
					sheetString = toBackslashes(thisSheet.getNameAt(tab0));
				} else {
					// The quote test runs on the whole "[n]Name" text, so quotes, when needed,
					// enclose the bracketed number too.
					tmpSheet = "[" + externalSheetMap.get(new Integer(bookIndex)) + "]" + thisSheet.getNameAt(tab0);
					sheetString = toBackslashes(tmpSheet);
				}
			}
		} else { // 3D area : relative / absolute
            if (thisSheet.external) {
            	String tmpSheet = thisSheet.getNameAt(tab0) + ":" + thisSheet.getNameAt(tab1);
            	sheetString =  toBackslashes(tmpSheet);
            } else {
				// Gives "[n]First:Last" with n from the map and no quote test.
				sheetString = "[" + externalSheetMap.get(new Integer(bookIndex)) + "]" + thisSheet.getNameAt(tab0) + ":"
						+ thisSheet.getNameAt(tab1);
            	
            }
        }
        return sheetString;
    }

	/**
	 * Adds surrounding single quotes only when needsQuotes is true; otherwise the text is returned
	 * unchanged.
	 */
	private static String toBackslashes(String sheet) {
		if (CoordinateUtil.needsQuotes(sheet)) {
			sheet = "'" + sheet + "'";
		}		
		
		return sheet;
	}

}
