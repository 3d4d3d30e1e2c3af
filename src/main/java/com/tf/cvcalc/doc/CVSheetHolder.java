/*
 * Book-properties holder bound to a CVDocument, handing it back typed through getDocument.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.BookProperties;

public final class CVSheetHolder extends BookProperties {
	
	public CVSheetHolder(CVDocument book) {
		super(book);
	}
	
	public final CVDocument getDocument() {
		return (CVDocument) super.getBook();
	}
}
