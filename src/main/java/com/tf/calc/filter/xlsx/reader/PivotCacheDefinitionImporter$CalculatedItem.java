/*
 * Reads the field and formula attributes of a calculatedItem element into locals; nothing is
 * written to the owner or the pivot cache, so the imported result is unchanged.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.cvcalc.filter.xlsx.reader.TagAction;

import org.xml.sax.Attributes;

//
// "calculatedItem", PivotCache
//
class PivotCacheDefinitionImporter$CalculatedItem extends TagAction {

    PivotCacheDefinitionImporter$CalculatedItem (PivotCacheDefinitionImporter parent) {
        super();
        this.owner = parent;
    }

    final PivotCacheDefinitionImporter owner;

    @Override
    public void start(String name, Attributes attr) {
        String fieldStr = attr.getValue("field");
        String formula = attr.getValue("formula");
    }
}
