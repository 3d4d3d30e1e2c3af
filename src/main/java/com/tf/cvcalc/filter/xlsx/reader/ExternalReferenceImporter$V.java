package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.spreadsheet.doc.IndexedValue;
import com.tf.spreadsheet.doc.RichText;

import org.xml.sax.Attributes;

class ExternalReferenceImporter$V extends TagAction {
	private StringBuilder sb;
	final ExternalReferenceImporter owner;


	/**
	 * Constructor.
	 */
	ExternalReferenceImporter$V(final ExternalReferenceImporter owner) {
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
			if (owner.crnInfo.cellType == 1) {
				// Type 1 values must be numeric text, or parsing throws.
				double dValue = Double.parseDouble((String) owner.crnInfo.value);
				owner.externSheet.setDoubleAt(owner.crnInfo.row, owner.crnInfo.colLast, dValue, (short)0);

				IndexedValue iVal = new IndexedValue(owner.crnInfo.cellType, dValue);
				owner.opers.add(owner.opersCount, iVal);
			} else if (owner.crnInfo.cellType == 2) {
				owner.externSheet.setRichTextAt(owner.crnInfo.row, owner.crnInfo.colLast, new RichText((String) owner.crnInfo.value),(short)0);

				IndexedValue iVal = new IndexedValue(owner.crnInfo.cellType, owner.crnInfo.value);
				owner.opers.add(owner.opersCount, iVal);
			} else if (owner.crnInfo.cellType == 4) {
				// Boolean values are 1 for true; any other integer is false, and non-integers
				// throw.
				Boolean bValue = Integer.parseInt((String) owner.crnInfo.value) == 1 ? Boolean.TRUE : Boolean.FALSE;
				owner.externSheet.setBooleanAt(owner.crnInfo.row, owner.crnInfo.colLast, bValue.booleanValue(), (short)0);

				IndexedValue iVal = new IndexedValue(owner.crnInfo.cellType, owner.crnInfo.value);
				owner.opers.add(owner.opersCount, iVal);
			} else if (owner.crnInfo.cellType == 16) {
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
