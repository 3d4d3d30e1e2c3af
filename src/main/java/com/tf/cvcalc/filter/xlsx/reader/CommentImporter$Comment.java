package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RefParser;
import com.tf.spreadsheet.doc.text.TextRun;

import org.xml.sax.Attributes;

/**
 * 
 *  The parent is &lt;commentList&gt;.
 */

class CommentImporter$Comment extends TagAction {
	final CommentImporter owner;

	/**
	 * Constructor.
	 */
	CommentImporter$Comment(final CommentImporter owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Prepares to get ready the parsing of the contents of the &lt;comment&gt; tag.
	 */
	public void start(String tagName, Attributes attrs) {
		owner.commentData = new CommentData();

		// The builder is reused across comments, so leftover text from the previous comment must
		// be cleared first.
		if(owner.m_strText==null)
			owner.m_strText = new StringBuilder();
		else owner.m_strText.delete(0, owner.m_strText.length());

		// Starts with 100 run slots; the text handler grows the array by 10 when it fills.
		owner.m_ayRuns = new TextRun[100];
		owner.strunCount = 0;

		String strRef = attrs.getValue("ref");	// 'ref=""' attribute
		if (strRef != null) {
			CellRange ref = new CellRange();
			// Only the top-left cell of the reference is kept, so a range anchors the comment at
			// its first cell.
			RefParser.parseReference(owner.sheet.getDocument(), ref, 0, 0,
					strRef, false);
			owner.commentData.row = ref.startRow;
			owner.commentData.col = ref.startCol;
		}
	}


	/**
	 * Finishes parsing the contents of the &lt;comment&gt; tag, and accesses to its parent &lt;commentList&gt;.
	 */
	public void end(String tagName) {
		// Trims the run array to the runs actually seen so no null slots reach the comment data.
		owner.changeayRunsSpace(owner.strunCount);

		owner.commentData.comment = owner.m_strText.toString();
		owner.commentData.struns = owner.m_ayRuns;
		owner.commentDataList.add(owner.commentData);
		// Cleared so a text tag outside any comment fails visibly rather than writing into a
		// finished comment.
		owner.commentData = null;
		owner.m_ayRuns = null;
	}
}
