/*
 * Holds one boolean value on top of the style reference kept by AbstractStyleRef. getValue and
 * getBoolean return it directly, getString turns it into the true or false text from
 * LogicalValues, and getChars formats it with the format data tied to the cell's style index.
 * setBoolean replaces the style and the value together.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.format.NamedData;
import com.tf.spreadsheet.doc.formula.LogicalValues;

/**
 * Cell holding a boolean value; its cell type code is 3.
 */
public final class BooleanCell extends AbstractStyleRef{
    
    private boolean value;

    public BooleanCell(SheetDocument book, boolean flag, short s){
    	super(book, s);
        value = flag;
    }
    
    /**
     * Used only by clone; copies the style state through the base copy constructor, then the
     * value.
     */
    private BooleanCell(BooleanCell other) {
        super(other);
        this.value = other.value;
    }

    @Override
    public final short getCellType(){
        return 3;
    }

    @Override
    public final boolean isBoolean(){
        return true;
    }

    @Override
    public final Object clone(){
        return new BooleanCell(this);
    }

    @Override
    public final Object getValue(SheetDocument book){
        // Returns the shared Boolean constants instead of boxing a new object.
        return value ? Boolean.TRUE : Boolean.FALSE;
    }

    @Override
    public final boolean getBoolean(){
        return value;
    }

    @Override
    public final String getString(SheetDocument book){
        // Text comes from LogicalValues, not from the cell's number format; getChars applies the
        // format.
        return value ? LogicalValues.getTrueText() : LogicalValues.getFalseText();
    }

    @Override
    public final char[] getChars(SheetDocument book) {
        NamedData namedData = book.formatSet.getNamedData(getStyleIndex(book));
        return book.defaultFormat.formatBoolean(namedData.data, value);
    }

    @Override
    public final void setBoolean(SheetDocument book, boolean flag, short s){
    	super.setStyle(book, s);
        value = flag;
    }

}
