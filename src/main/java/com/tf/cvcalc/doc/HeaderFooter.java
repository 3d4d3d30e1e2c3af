/*
 * Represents a header or footer as three arrays of fields: left, center and right. Each array is
 * null when that section is absent. clone copies each array by cloning every field, and the copy
 * shares the context reference with the original. toString renders each field with
 * HeaderFooterField.toText using that shared context, then joins the non-empty sections.
 */
package com.tf.cvcalc.doc;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.cvcalc.doc.util.ResourceStrings;

public final class HeaderFooter implements Cloneable {

    /**
     * A null section differs from an empty array in toString. All three null gives the "none"
     * text, but three empty arrays give "".
     */
    public HeaderFooterField[] leftSections;
    public HeaderFooterField[] centerSections;
    public HeaderFooterField[] rightSections;
    /**
     * Passed to HeaderFooterField.toText for every field. super.clone copies this reference, so
     * clones render against the same document.
     */
    protected CVDocument context;

    public HeaderFooter(CVDocument context) {
        this.context = context;
    }

    @Override
    public final Object clone() {
        // Stays null if super.clone throws CloneNotSupportedException, so the method then returns
        // null after logging.
        HeaderFooter hf = null;
        try {
            hf = (HeaderFooter) super.clone();
            HeaderFooterField[] temp0 = null;
            HeaderFooterField[] temp1 = null;
            HeaderFooterField[] temp2 = null;
            if (leftSections != null) {
                temp0 = new HeaderFooterField[leftSections.length];
                for (int i = 0; i < temp0.length; i++) {
                    // A null element in an array throws NullPointerException here.
                    temp0[i] = (HeaderFooterField) leftSections[i].clone();
                }
            }
            if (centerSections != null) {
                temp1 = new HeaderFooterField[centerSections.length];
                for (int i = 0; i < centerSections.length; i++) {
                    temp1[i] = (HeaderFooterField) centerSections[i].clone();
                }
            }
            if (rightSections != null) {
                temp2 = new HeaderFooterField[rightSections.length];
                for (int i = 0; i < rightSections.length; i++) {
                    temp2[i] = (HeaderFooterField) rightSections[i].clone();
                }
            }
            // Until these assignments, hf still points at this object's arrays from super.clone. A
            // null section stays null in the copy.
            hf.leftSections = temp0;
            hf.centerSections = temp1;
            hf.rightSections = temp2;
        } catch (CloneNotSupportedException ex) {
            TFLog.warn(Category.CALC, "[CVPrintInfo.HeaderFooter] Clone Failed");
        }

        // Callers receive null when cloning failed, not an exception.
        return hf;
    }

    /* 
     * Returns the combined string of this HeaderFooter object.
     * @see java.lang.Object#toString()
     */
    @Override
    public final String toString() {
        // When all three sections are null, this returns the localized "none" text instead of an
        // empty string.
        if (leftSections == null && centerSections == null && rightSections == null) {
            return ResourceStrings.getString("ID_COMBOITEM_NONE");
        }

        StringBuilder leftText = new StringBuilder();
        StringBuilder centerText = new StringBuilder();
        StringBuilder rightText = new StringBuilder();

        if (leftSections != null) {
            int len = leftSections.length;
            for (int i = 0; i < len; i++) {
                leftText.append(HeaderFooterField.toText(context, leftSections[i], false));
            }
        }
        if (centerSections != null) {
            int len = centerSections.length;
            for (int i = 0; i < len; i++) {
                centerText.append(HeaderFooterField.toText(context, centerSections[i], false));
            }
        }
        if (rightSections != null) {
            int len = rightSections.length;
            for (int i = 0; i < len; i++) {
                rightText.append(HeaderFooterField.toText(context, rightSections[i], false));
            }
        }

        String left = leftText.toString();
        String center = centerText.toString();
        String right = rightText.toString();
        StringBuilder result = new StringBuilder();
        result.append(left);
        // Non-empty parts are joined with ", " and empty ones are skipped. For example, "A", "",
        // "C" gives "A, C".
        if (!left.equals("") && (!center.equals("") || !right.equals(""))) {
            result.append(", ");
        }
        result.append(center);
        // Only center and right are checked here. The left separator is decided above, so "", "B",
        // "C" gives "B, C".
        if (!center.equals("") && !right.equals("")) {
            result.append(", ");
        }
        result.append(right);

        return result.toString();
    }
}
