/*
 * Handles a boolean item element in a pivot cache definition. It reads the "v" attribute, wraps
 * its truth value in a BooleanValue, and adds it to the current field's group items or to the
 * shared item list, depending on the enclosing tag that the owner reports.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.pivot.BooleanValue;
import com.tf.calc.doc.pivot.PivotDataField;
import com.tf.calc.doc.pivot.PivotIndexList;
import com.tf.calc.doc.pivot.PivotItemList;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;
import com.tf.cvcalc.filter.xlsx.reader.XlsxReadUtil;

import org.xml.sax.Attributes;

class BooleanItemAction extends TagAction {

    BooleanItemAction (PivotCacheDefinitionImporter parent) {
        super();
        this.owner = parent;
    }

    final PivotCacheDefinitionImporter owner;

    @Override
    public void start(String name, Attributes attr) {
        String lastTag = owner.getParent();
        String pvStr = attr.getValue("v");
        BooleanValue pi = new BooleanValue(XlsxReadUtil.isTrue(pvStr));
        // An element without a "v" attribute adds nothing, even though the BooleanValue has
        // already been built.
        if (pvStr != null) {
            if (lastTag.equals("groupItems")) {
                // Only a PivotDataField or a PivotIndexList receives group items, and both are
                // added through the PivotItemList type. Under any other field type the value is
                // dropped.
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
