/*
 * Handles a date item element. The "v" attribute is converted into a NumberValue by
 * FilterUtility.convertDateItemToDouble, using the owner's workbook, and the result goes to the
 * current field's group items or to the shared items, as the enclosing tag decides.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.pivot.NumberValue;
import com.tf.calc.doc.pivot.PivotDataField;
import com.tf.calc.doc.pivot.PivotIndexList;
import com.tf.calc.doc.pivot.PivotItemList;
import com.tf.calc.filter.FilterUtility;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;

import org.xml.sax.Attributes;

class DateItemAction extends TagAction {

    DateItemAction (PivotCacheDefinitionImporter parent) {
        super();
        this.owner = parent;
    }

    final PivotCacheDefinitionImporter owner;

    @Override
    public void start(String name, Attributes attr) {
        String strVal = attr.getValue("v");
        String lastTag = owner.getParent();
        NumberValue pi = new NumberValue(FilterUtility.convertDateItemToDouble(owner.book, strVal));
        // Without a "v" attribute nothing is added to either list.
        if (strVal != null) {
            if (lastTag.equals("groupItems")) {
                // Group items reach only PivotDataField or PivotIndexList fields, through their
                // common PivotItemList type. Under any other field the converted value is dropped.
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
