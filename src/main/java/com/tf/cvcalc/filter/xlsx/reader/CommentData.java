package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.spreadsheet.doc.text.TextRun;

/**
 * One comment of a comments part: the cell it belongs to (-1 while no ref was read), its text and
 * the runs that give the text's fonts. The sheet's VML drawing then places it as a comment shape.
 */
class CommentData {
	int row = -1;
	int col = -1;
	String comment;
	TextRun[] struns;
}
