package com.tf.calc.doc.pivot;

import com.tf.spreadsheet.doc.formula.ErrorCodes;

/**
 * This represents an error value item in the pivot.
*/

public final class PivotErrorValue implements PivotValue,
                                              ErrorCodes
{
    /** error code of this value */
    protected byte errorCode;

    /**
     * Constructs an error value item with an error code.
     *
     * @param errorCode  a type of the error code.
     */
    public PivotErrorValue(byte errorCode)
    {
        this.errorCode = errorCode;
    }

   /**
    * Gets the type of this item.
    *
    * @return  an error item type.
    */
   @Override
   public final byte getType()
   {
        return 6;
    }


    /**
     * Gets the error value of this item.
     *
     * @return  an error code.
     */
    public final byte getCode()
    {
        // The code is used as an index into ERROR_INDEX and then ERROR_CODES, so an out-of-range
        // code throws ArrayIndexOutOfBoundsException.
        return ERROR_CODES[ERROR_INDEX[errorCode]];
    }

   /**
    * Gets the error value of this item.
    *
    * @return  an error code.
    */
   @Override
   public final Object getValue()
   {
        return getCode();
    }

    /**
     * Gets the description of the error code.
     *
     * @return  a description of the error in the pivot.
     */
    @Override
    public final String getText()
    {
        return getErrorText();
    }

    private String getErrorText()
    {
        byte code = ERROR_INDEX[errorCode];
        char[] text = com.tf.spreadsheet.doc.formula.TokenNames.names[code];
        return new String(text);
    }

    /**
     * Returns <code>false</code> : there is no numeric formats for error values.
     *
     * @see com.tf.calc.doc.pivot.PivotValue#isNumeric()
     */
    @Override
    public final boolean isNumeric()
    {
        return false;
    }

    /**
     * Compares this object with the specified object for order.  Returns a
     * negative integer, zero, or a positive integer as this object is less
     * than, equal to, or greater than the specified object.
     *
     * @param o  the Object to be compared.
     * @return   a negative integer, zero, or a positive integer as this object
     *          	is less than, equal to, or greater than the specified object.
     */
    @Override
    public final int compareTo(Object o)
    {
        if (o instanceof PivotValue)
        {
            byte othersType = ((PivotValue) o).getType();

            // Errors rank above lower types and below higher ones, and a non-pivot object always
            // sorts after this value.
            if (othersType < 6)
            {
                return 1;
            }
            else if (othersType > 6)
            {
                return -1;
            }
            else
            {
                // The cast assumes every value of type 6 is a PivotErrorValue.
                PivotErrorValue other = (PivotErrorValue) o;
                // Among error values, a larger stored code sorts first: this returns 1 when the
                // other value's code is greater.
                return other.errorCode > this.errorCode ? 1 : other.errorCode < this.errorCode ? -1 : 0;
            }
        }

        return -1;
    }

    /**
     * Compares this object with the specified object for equality.
     *
     * @param o  the object to compare with.
     * @return   <code>true</code>if the objects are equal, <code>false</code> otherwise.
     */
    @Override
    public final boolean equals(Object o)
    {
        if (o instanceof PivotValue)
        {
            return compareTo((PivotValue) o) == 0;
        }
        return false;
    }

    /**
     * Returns the text description of this error value.
     *
     * @return  the description of this error value.
     */
    @Override
    public final String toString()
    {
        return "ErrorValue : " + getErrorText();
    }
}
