/*
 * Handles a numeric item element. "v" is parsed as a double and stored as an integer
 * PivotNumberValue when it has no fractional part, or as a double one otherwise. The value is then
 * routed to the current field's group items or to the shared items.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.pivot.PivotDataField;
import com.tf.calc.doc.pivot.PivotIndexList;
import com.tf.calc.doc.pivot.PivotItemList;
import com.tf.calc.doc.pivot.PivotNumberValue;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;

import org.xml.sax.Attributes;

class NumberItemAction extends TagAction {

    NumberItemAction (PivotCacheDefinitionImporter parent) {
        super();
        this.owner = parent;
    }

    final PivotCacheDefinitionImporter owner;

    @Override
    public void start(String name, Attributes attr) {
        String strVal = attr.getValue("v");
        String lastTag = owner.getParent();
        PivotNumberValue pi;
        // Double.parseDouble throws NullPointerException on a null string and
        // NumberFormatException on text that is not a number.
        double number = Double.parseDouble(strVal);
        // "4.0" casts to 4 and compares equal, so it is stored as the int 4. "4.5" casts to 4,
        // differs, and stays a double. Values beyond the int range saturate on the cast and fail
        // the comparison, so they also stay doubles.
        if ((int) number == number) {
            pi = new PivotNumberValue((int) number);
        } else {
            pi = new PivotNumberValue(number);
        }
        if (strVal != null) {
            if (lastTag.equals("groupItems")) {
                if (owner.absCacheField instanceof PivotDataField) {
                    ((PivotItemList) owner.absCacheField).addItem(pi);
                } else if (owner.absCacheField instanceof PivotIndexList) {
                    ((PivotItemList) owner.absCacheField).addItem(pi);
                }
            } else if (lastTag.equals("sharedItems")) {
                owner.sharedItems.addValue(pi);
            }
        }
    }
}
