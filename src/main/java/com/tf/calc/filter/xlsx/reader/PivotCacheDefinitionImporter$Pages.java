/*
 * start stores the pages count as pageFieldsCount, which sizes pageFieldNames and the column count
 * of the rangeSet index table. end hands pageFieldNames to the PivotTable2 source as its labels.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.pivot.PivotTable2;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;

import org.xml.sax.Attributes;

//
// "pages", PivotCache
//
class PivotCacheDefinitionImporter$Pages extends TagAction {

    PivotCacheDefinitionImporter$Pages (PivotCacheDefinitionImporter parent) {
        super();
        this.owner = parent;
    }

    final PivotCacheDefinitionImporter owner;

    @Override
    public void start(String name, Attributes attr) {
        String countStr = attr.getValue("count");
        if (countStr != null) {
            owner.pageFieldsCount = Integer.parseInt(countStr);
        }
    }

    @Override
    public void end(String name) {
        // Sources other than PivotTable2 do not receive the labels.
        if (owner.cacheSource instanceof PivotTable2) {
            ((PivotTable2) owner.cacheSource).labels = owner.pageFieldNames;
        }
    }
}
