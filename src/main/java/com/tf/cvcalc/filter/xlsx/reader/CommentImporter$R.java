package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.spreadsheet.doc.format.FontDescriptor;

import org.xml.sax.Attributes;

/**
 *  &lt;r&gt; pack.
 */

class CommentImporter$R extends TagAction {
	final CommentImporter owner;

	/**
	 * Constructor.
	 */
	CommentImporter$R(final CommentImporter owner) {
		super();
		this.owner = owner;
	}


	/** {@inheritDoc} */
	public void start(String tagName, Attributes attrs) {
		// Each run starts from a copy of font 0 so its property tags never modify the shared
		// default font.
		owner.m_CellFont = (FontDescriptor)owner.sheet.getBook().styleSet.getFont(0).clone();
	}


	/** {@inheritDoc} */
	public void end(String tagName) {
		++owner.strunCount;
		// Nulling the font marks text outside a run, which the text handler treats as unformatted.
		owner.m_CellFont = null;
	}
}
