/*
 * A text cell that gets its text either from an entry of the book's nameTable, chosen by sstIndex,
 * or from a RichText held by the cell itself, which wins whenever it is set. getValue asks for raw
 * text; getString, getDisplayText and getChars ask for text that may carry a leading apostrophe.
 * copyStyleFrom moves the table entry into another book, rebuilding its font runs against that
 * book's fonts with remapTextRuns.
 */
package com.tf.spreadsheet.doc;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.FontSet;
import com.tf.spreadsheet.doc.format.NamedData;
import com.tf.spreadsheet.doc.text.TextRun;

public final class StringCell extends AbstractStyleRef{

    /**
     * Index into book.nameTable; it stays 0 for a cell built from a RichText.
     */
    private int sstIndex;

    /**
     * When non-null, its text is returned and sstIndex is ignored.
     */
    private RichText sharedString = null;
    
    public StringCell(SheetDocument book, int sstIndex, short xfIndex){
    	super(book, xfIndex);
        this.sstIndex = sstIndex;
    }

    public StringCell(SheetDocument book, RichText r, short xfIndex){
    	super(book, xfIndex);
        this.sharedString = r;
    }
    
    /**
     * The copy keeps both sstIndex and sharedString, so a clone of a cell built from a RichText
     * shows the same text.
     */
    private StringCell(StringCell other) {
        super(other);
        this.sstIndex = other.sstIndex;
        this.sharedString = other.sharedString;
    }

    @Override
    public final short getCellType(){
        return 2;
    }

    @Override
    public final boolean isText(){
        return true;
    }

    @Override
    public final Object clone(){
        return new StringCell(this);
    }

    @Override
    public final Object getValue(SheetDocument book) {
        return getFormattedString(book, true);
    }

    @Override
    public final String getString(SheetDocument book) {
        return getFormattedString(book, false);
    }
    
    @Override
    public final int getInt(){
        // Returns the table index even when the cell's text comes from its own RichText.
        return this.sstIndex;
    }

    @Override
    public final String getDisplayText(SheetDocument book){
        return getFormattedString(book, false);
    }

    @Override
    public final String getFormattedString(SheetDocument book, boolean raw){

        String str;
        // The cell's own RichText is returned before the format check, so it never gets the
        // apostrophe prefix.
        if (this.sharedString != null) {
            return this.sharedString.text;
        } else {
            str = book.nameTable.getText(this.sstIndex);
        }
        // Unless the raw text is wanted, prefix an apostrophe when the cell's format asks for it
        if (!raw && (book.styleTable.getFormat(this.styleIndex)).isStyleApplied()) {
            str = "'" + str;
        }
        return str;
    }

    @Override
    public final void setInt(SheetDocument book, int sstIndex, short xfIndex){
    	// Switching to a table index clears the cell's own RichText, otherwise it would keep
    	// hiding the new index.
    	super.setStyle(book, xfIndex);
        this.sstIndex = sstIndex;
        this.sharedString = null;
    }

    @Override
    public final void setRichText(SheetDocument book, RichText r, short xfIndex){
        // sstIndex is left as it was but goes unused while r is non-null.
        super.setXfIndex(xfIndex);
        this.sharedString = r;
    }

    @Override
    public final char[] getChars(SheetDocument book) {
        // Takes the apostrophe-prefixed text and formats it with the named data of the cell's
        // style.
        String s = getFormattedString(book, false);
        NamedData namedData = book.formatSet.getNamedData(this.getStyleIndex(book));
        return book.defaultFormat.formatText(namedData.data, s);
    }

    @Override
    protected final void copyStyleFrom(SheetDocument source, SheetDocument target){
        // Reads the entry at sstIndex and needs it to be a RichText; the cell's own RichText is
        // not consulted here.
        RichText ra = (RichText)source.nameTable.get(sstIndex);

        TextRun runa[] = remapTextRuns(source, target, ra.runs);
        if (runa != null)
        {
            sstIndex = target.addNamedItem(new RichText(ra.text, ra.style, runa));
        } else
        {
            // With no font runs, the same RichText object is added to the target table.
            sstIndex = target.addNamedItem(ra);
        }
        super.copyStyleFrom(source, target);
    }

    public final static TextRun[] remapTextRuns(SheetDocument sourceBook, SheetDocument targetBook, TextRun src[])
    {
        // Positions are kept; only font indexes change. A null array gives null.
        if(src == null) return null;
        TextRun dest[] = new TextRun[src.length];
        FontSet sourceStyleSet = sourceBook.styleSet;
        FontSet targetStyleSet = targetBook.styleSet;
        for(int i = 0; i < src.length; i++)
        {
            short ext = src[i].fontIndex;
            try
            {
                // A font index past the end of the source fonts falls back to source font 0; the
                // font is added to the target, whose returned index goes into the run.
                ext = (short)targetStyleSet.addFont((ext >= sourceStyleSet.size() ? (FontDescriptor)sourceStyleSet.get(0) : (FontDescriptor)sourceStyleSet.get(src[i].fontIndex)));
                dest[i] = new TextRun(src[i].start, src[i].end, ext);
            }
            catch(Exception ex)
            {
                TFLog.error(TFLog.Category.CALC, ex.getMessage(), ex);
                // On failure the run uses font 0, so the result never has null slots.
                dest[i] = new TextRun(src[i].start, src[i].end, (short)0);
            }
        }

        return dest;
    }

}
