/*
 * Handles a missing-value element by adding a PivotEmptyValue to the current field's group items
 * or to the shared items; it reads no attributes.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.pivot.PivotDataField;
import com.tf.calc.doc.pivot.PivotEmptyValue;
import com.tf.calc.doc.pivot.PivotIndexList;
import com.tf.calc.doc.pivot.PivotItemList;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;

import org.xml.sax.Attributes;

class MissingItemAction extends TagAction {

    MissingItemAction (PivotCacheDefinitionImporter parent) {
        super();
        this.owner = parent;
    }

    final PivotCacheDefinitionImporter owner;

    @Override
    public void start(String name, Attributes attr) {
        String lastTag = owner.getParent();
        PivotEmptyValue pi = new PivotEmptyValue();
        // There is no attribute check here, so every such element under groupItems or sharedItems
        // adds an entry. Under any other parent tag it is ignored.
        if (lastTag.equals("groupItems")) {
            // Under groupItems, only PivotDataField and PivotIndexList fields take the empty
            // value, both through PivotItemList.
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
