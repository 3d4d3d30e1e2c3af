package com.tf.cvcalc.filter.xlsx.reader;

/**
 * The cached cells of one row of an external sheet being read (one CRN): the columns they span,
 * the row, and the type and value of the cell last read (type 1 number, 2 text, 4 boolean, 16
 * error).
 */
class ExternalReferenceImporter$CrnInfo {
	final ExternalReferenceImporter owner;

	int colFirst;
	int colLast;
	int row;
	int cellType;
	Object value;

	ExternalReferenceImporter$CrnInfo(ExternalReferenceImporter owner) {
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
