/*
 * Models a pivot value with no content: it reports the localized empty-value text as both its
 * value and its text, is never numeric, and has type code 8. compareTo and equals order it against
 * other pivot values by that type code alone, so every empty value equals every other.
 */
package com.tf.calc.doc.pivot;

import com.tf.calc.doc.util.CalcResourceUtil;

/**
 * Represents an empty value item in the pivot.
*/
public final class PivotEmptyValue implements PivotValue {

    /**
     * Looked up once from the resources when the class loads, and shared by every instance.
     */
    public static final String emptyValueText = CalcResourceUtil.getResourceString("ID_PIVOT_EMPTY_VALUE"); // empty

    /**
     * @see com.tf.calc.doc.pivot.PivotValue#getValue()
     */
    @Override
    public final Object getValue() {
        return emptyValueText;
    }

    /**
     * @see com.tf.calc.doc.pivot.PivotValue#getText()
     */
    @Override
    public final String getText() {
        return emptyValueText.toString();
    }

    /**
     * @see com.tf.calc.doc.pivot.PivotValue#isNumeric()
     */
    @Override
    public final boolean isNumeric() {
        return false;
    }

    /**
     * @see com.tf.calc.doc.pivot.PivotValue#getType()
     */
    @Override
    public final byte getType() {
        return 8;
    }

    /**
     * @see com.tf.calc.doc.pivot.PivotValue#compareTo(java.lang.Object)
     */
    @Override
    public final int compareTo(Object object) {
        // Values with a lower type code, such as the error values with code 6, sort before this
        // one, another code 8 is equal, and a higher code or a non-pivot object sorts after it.
        int result = -1;
        if (object instanceof PivotValue) {
            byte objectType = ((PivotValue) object).getType();
            if (objectType < 8) {
                result = 1;
            } else if (objectType <= 8) {
                result = 0;
            }
        }
        return result;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public final boolean equals(Object object){
        boolean isEqual = false;
        if(object instanceof PivotValue) {
            isEqual = this.compareTo((PivotValue)object) == 0;
        }
        return isEqual;
    }


    /**
     * Returns the name of this class : "EmptyValue".
     *
     * @return  the name.
     */
    @Override
    public final String toString() {
        return  "EmptyValue";
    }

}
