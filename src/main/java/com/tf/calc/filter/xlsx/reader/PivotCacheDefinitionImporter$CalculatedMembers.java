/*
 * Reads the count attribute of a calculatedMembers element into a local; no owner field changes,
 * so the imported cache is unaffected.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.cvcalc.filter.xlsx.reader.TagAction;

import org.xml.sax.Attributes;

//
// "calculatedMembers", PivotCache
//
class PivotCacheDefinitionImporter$CalculatedMembers extends TagAction {

    PivotCacheDefinitionImporter$CalculatedMembers (PivotCacheDefinitionImporter parent) {
        super();
        this.owner = parent;
    }

    final PivotCacheDefinitionImporter owner;

    @Override
    public void start(String name, Attributes attr) {
        String countStr = attr.getValue("count");
    }
}
