package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RefParser;

import org.xml.sax.Attributes;

class ExternalReferenceImporter$Cell extends TagAction {
	final ExternalReferenceImporter owner;


	/**
	 * Constructor.
	 */
	ExternalReferenceImporter$Cell(final ExternalReferenceImporter owner) {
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
					owner.crnInfo.cellType = 2;
				} else if (type.equals("b")) {
					owner.crnInfo.cellType = 4;
				} else if (type.equals("e")) {
					owner.crnInfo.cellType = 16;
				} else if (type.equals("n")) {
					owner.crnInfo.cellType = 1;
				}
			} else {
				owner.crnInfo.cellType = 1;
			}

		}
	}


	/** {@inheritDoc} */
	public void end(String tagName) {}
}
