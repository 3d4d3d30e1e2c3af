/*
 * Starts a discrete grouping. When the current cacheField has a name, absCacheField is replaced by
 * a PivotIndexList with that name, and the count attribute sets groupItemRefCount, the upper bound
 * that IndexItemAction applies to each x index.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.pivot.PivotIndexList;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;

import org.xml.sax.Attributes;

//
// "discretePr", PivotCache
//
class PivotCacheDefinitionImporter$DiscretePr extends TagAction {

    PivotCacheDefinitionImporter$DiscretePr (PivotCacheDefinitionImporter parent) {
        super();
        this.owner = parent;
    }

    final PivotCacheDefinitionImporter owner;

    @Override
    public void start(String name, Attributes attr) {
        if (owner.pivotCacheFieldName != null) {
            owner.absCacheField = new PivotIndexList(owner.pivotCacheFieldName);
        }

        String countStr = attr.getValue("count");
        // Without a count attribute, groupItemRefCount keeps the value from the previous element
        // that set it.
        if (countStr != null) {
            owner.groupItemRefCount = Integer.parseInt(countStr);
        }
    }
}
