/*
 * Handles a string item element by wrapping the "v" text in a StringValue and adding it to the
 * current field's group items or to the shared items, depending on the enclosing tag.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.pivot.PivotDataField;
import com.tf.calc.doc.pivot.PivotIndexList;
import com.tf.calc.doc.pivot.PivotItemList;
import com.tf.calc.doc.pivot.StringValue;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;

import org.xml.sax.Attributes;

class StringItemAction extends TagAction {

    StringItemAction (PivotCacheDefinitionImporter parent) {
        super();
        this.owner = parent;
    }

    final PivotCacheDefinitionImporter owner;

    @Override
    public void start(String name, Attributes attr) {
        String lastTag = owner.getParent();
        String pvStr = attr.getValue("v");
        StringValue pi = new StringValue(pvStr);
        // An element without a "v" attribute adds nothing.
        if (pvStr != null) {
            if (lastTag.equals("groupItems")) {
                // Group items reach only PivotDataField or PivotIndexList fields, through
                // PivotItemList; under any other field the string is dropped.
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
