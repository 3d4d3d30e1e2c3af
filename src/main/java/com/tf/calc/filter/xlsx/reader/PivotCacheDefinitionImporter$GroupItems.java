/*
 * Records the count attribute of a groupItems element in groupItemCount, which FieldGroup's end
 * copies into the field's size. The item elements inside are handled by the item actions.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.cvcalc.filter.xlsx.reader.TagAction;

import org.xml.sax.Attributes;

//
// "groupItems", PivotCache
//
class PivotCacheDefinitionImporter$GroupItems extends TagAction {

    PivotCacheDefinitionImporter$GroupItems (PivotCacheDefinitionImporter parent) {
        super();
        this.owner = parent;
    }

    final PivotCacheDefinitionImporter owner;

    @Override
    public void start(String name, Attributes attr) {
        String countStr = attr.getValue("count");
        if (countStr != null) {
            owner.groupItemCount = Integer.parseInt(countStr);
        }
    }
}
