package com.tf.cvcalc.filter.xlsx.reader;

import java.util.LinkedList;

import org.xml.sax.Attributes;

/**
 * row: the cached cells of one row of an external sheet. A row starts a new cell group, and the
 * group still open at its end is closed.
 */
class ExternalReferenceImporter$Row extends TagAction {
	final ExternalReferenceImporter owner;

	ExternalReferenceImporter$Row(final ExternalReferenceImporter owner) {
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
