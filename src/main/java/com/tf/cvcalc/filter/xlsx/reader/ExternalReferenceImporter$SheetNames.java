package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.spreadsheet.doc.SheetData;

import java.util.LinkedList;

import org.xml.sax.Attributes;

class ExternalReferenceImporter$SheetNames extends TagAction {
	String[] extSheetName;
	final ExternalReferenceImporter owner;


	/**
	 * Constructor.
	 */
	ExternalReferenceImporter$SheetNames(final ExternalReferenceImporter owner) {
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
			owner.supBook = new SheetData(owner.sheet.getBook(), size);
			owner.supBook.setNames(extSheetName);
			// Uses the link path only if the external book tag came first; otherwise it is null.
			owner.supBook.info = owner.uniString;

			extSheetName = null;
			owner.sheetNameList = null;
		}
	}
}
