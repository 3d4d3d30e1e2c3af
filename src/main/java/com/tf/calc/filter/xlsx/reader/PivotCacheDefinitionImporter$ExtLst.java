/*
 * Registers the extLst element with an owner reference only; it adds no handling of its own, so
 * start and end come from TagAction.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.cvcalc.filter.xlsx.reader.TagAction;

//
// "extLst", PivotCache
//
class PivotCacheDefinitionImporter$ExtLst extends TagAction {

    PivotCacheDefinitionImporter$ExtLst (PivotCacheDefinitionImporter parent) {
        super();
        this.owner = parent;
    }

    final PivotCacheDefinitionImporter owner;
}
