package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * sheetName: the name of one sheet of the external book, in the order of its sheets.
 */
class ExternalReferenceImporter$SheetName extends TagAction {
	final ExternalReferenceImporter owner;

	ExternalReferenceImporter$SheetName(final ExternalReferenceImporter owner) {
		super();
		this.owner = owner;
	}

	/** {@inheritDoc} */
	public void start(String tagName, Attributes attrs) {
		if (owner.isLoadExternalInfo() && owner.sheetNameList != null) {
			owner.sheetNameList.add(attrs.getValue("val"));
		}
	}
}
