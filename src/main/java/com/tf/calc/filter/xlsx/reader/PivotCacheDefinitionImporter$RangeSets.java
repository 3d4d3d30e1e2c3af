/*
 * Allocates the page-field index table for a consolidation source, with one row per range from
 * count and one column per page field from pageFieldsCount, which pages sets earlier. RangeSet
 * fills the table, and end hands it to the PivotTable2 as indexes. For example, count 3 with 2
 * page fields gives a 3 by 2 table of zeros.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.pivot.PivotTable2;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;

import org.xml.sax.Attributes;

//
// "rangeSets", PivotCache
//
class PivotCacheDefinitionImporter$RangeSets extends TagAction {

    PivotCacheDefinitionImporter$RangeSets (PivotCacheDefinitionImporter parent) {
        super();
        this.owner = parent;
    }

    final PivotCacheDefinitionImporter owner;

    @Override
    public void start(String name, Attributes attr) {
        if (owner.cacheSource instanceof PivotTable2) {
            String countStr = attr.getValue("count");
            if (countStr != null) {
                owner.rangeCount = Integer.parseInt(countStr);
                owner.pageFieldIndexex = new int[Math.max(0, owner.rangeCount)][Math.max(0, owner.pageFieldsCount)];
            }
        }
    }

    @Override
    public void end(String name) {
        if (owner.cacheSource instanceof PivotTable2) {
            ((PivotTable2) owner.cacheSource).indexes = owner.pageFieldIndexex;
        }
    }
}
