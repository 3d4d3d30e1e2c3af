package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.FontSet;
import com.tf.spreadsheet.doc.text.TextRun;

import org.xml.sax.Attributes;

/**
 * &lt;t&gt;.
 * 
 */

class CommentImporter$T extends TagAction {
	final CommentImporter owner;

	/** For characters */
	StringBuilder str;


	/**
	 * Constructor.
	 */
	CommentImporter$T(final CommentImporter owner) {
		super();
		this.owner = owner;
	}


	/** {@inheritDoc} */
	public void start(String tagName, Attributes attrs) {
		str = new StringBuilder();
	}


	/** {@inheritDoc} */
	public void characters(char[] ch, int start, int length) {
		str.append(ch, start, length);
	}


	/** {@inheritDoc} */
	public void end(String tagName) {
		FontSet fontSet = owner.sheet.getBook().styleSet;

		// Grows by 10 slots when the next run index is past the end; the initial 100 usually
		// suffice.
		if(owner.m_ayRuns.length<=owner.strunCount) {
			TextRun[] newStrunsArray = new TextRun[owner.strunCount + 10];
			System.arraycopy(owner.m_ayRuns, 0, newStrunsArray, 0, owner.m_ayRuns.length);
			owner.m_ayRuns = newStrunsArray;
		}

		if(owner.m_CellFont==null) {
			owner.m_strText.append(str);
			// Unformatted text gets a run at offset 0 with font 0.
			owner.m_ayRuns[owner.strunCount] = new TextRun((short)0, (short)0);

			// Text outside of an <r> run; no run end will advance the count.
			++owner.strunCount;
			return;
		}

		// Reuses an equal font already in the set; otherwise adds a copy so later edits to the run
		// font do not alter it.
		int fontIdx = fontSet.indexOf(owner.m_CellFont);
		if (fontIdx == -1) {
			fontIdx = fontSet.addFont((FontDescriptor) owner.m_CellFont.clone());
		}
		// Run start is the text length before appending; offsets over 32767 would overflow the
		// short.
		short p = (short)owner.m_strText.length();
		owner.m_strText.append(str);
		owner.m_ayRuns[owner.strunCount] = new TextRun(p, (short)fontIdx);
		str = null;
	}
}
