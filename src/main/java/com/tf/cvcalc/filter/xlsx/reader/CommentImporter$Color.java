package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * &lt;color&gt; of &lt;rPr&gt;.
 * 
 */

class CommentImporter$Color extends TagAction {
	final CommentImporter owner;


	/**
	 * Constructor.
	 */
	CommentImporter$Color(final CommentImporter owner) {
		super();
		this.owner = owner;
	}


	/** {@inheritDoc} */
	public void start(String tagName, Attributes attrs) {
		// Only meaningful inside a run, where the font descriptor has been cloned; outside one it
		// is null.
		owner.m_CellFont.color = XlsxReadUtil.getColorIndex(attrs, owner.sheet.getBook());
	}


	/** {@inheritDoc} */
	public void end(String tagName) {
	}
}
