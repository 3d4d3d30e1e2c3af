/*
 * Pairs a cell's plain text with its text runs, keeping the references passed in.
 */
package com.tf.calc.doc.edit;

import com.tf.spreadsheet.doc.text.TextRun;

public final class StyledText {
    
    public String    text;
    public TextRun[] runs;
    
    public StyledText(String t, TextRun[] r)
    {
        this.text = t;
        this.runs = r;
    }
    
}
