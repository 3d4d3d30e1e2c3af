/*
 * Reads the count attribute of a calculatedItems element into a local; the owner's state is not
 * touched, so the imported cache stays as it is.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.cvcalc.filter.xlsx.reader.TagAction;

import org.xml.sax.Attributes;

//
// "calculatedItems", PivotCache
//
class PivotCacheDefinitionImporter$CalculatedItems extends TagAction {

    PivotCacheDefinitionImporter$CalculatedItems (PivotCacheDefinitionImporter parent) {
        super();
        this.owner = parent;
    }

    final PivotCacheDefinitionImporter owner;

    @Override
    public void start(String name, Attributes attr) {
        String countStr = attr.getValue("count");
    }
}
