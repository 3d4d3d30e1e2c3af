package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.spreadsheet.doc.CompositeKey;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;

import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class ExternalReferenceImporter$SheetData extends TagAction {
	final ExternalReferenceImporter owner;


	/**
	 * Constructor.
	 */
	ExternalReferenceImporter$SheetData(final ExternalReferenceImporter owner) {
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
