package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.SheetDocument;

/**
 * Passes a formula root token to the prefix serializer and then to the
 * reference finder.
 */
public final class FormulaSerializer {
	
	private PrefixSerializer prefix;
	CircularReferenceFinder body;

	FormulaSerializer(SheetDocument book) {
		prefix = new PrefixSerializer(book.getFunctionLibrary());
		body = new CircularReferenceFinder(book);
	}

	/**
	 * The prefix pass always runs before the circular-reference pass over the same root.
	 */
	final void serializeTo(ErrorFlagToken token) {
		prefix.write(token);
		body.visit(token);
	}
	
}
