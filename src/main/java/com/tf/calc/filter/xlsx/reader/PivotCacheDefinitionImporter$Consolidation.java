/*
 * Marks a consolidation source by setting the owner's cacheSource to a fresh PivotTable2, which
 * the pages, pageItem, rangeSets and rangeSet actions check for before acting.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.pivot.PivotTable2;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;

import org.xml.sax.Attributes;

//
// "consolidation", PivotCache
//
class PivotCacheDefinitionImporter$Consolidation extends TagAction {

    PivotCacheDefinitionImporter$Consolidation (PivotCacheDefinitionImporter parent) {
        super();
        this.owner = parent;
    }

    final PivotCacheDefinitionImporter owner;

    @Override
    public void start(String name, Attributes attr) {
        owner.cacheSource = new PivotTable2();
    }
}
