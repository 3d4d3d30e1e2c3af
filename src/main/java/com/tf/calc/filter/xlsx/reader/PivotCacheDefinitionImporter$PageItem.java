/*
 * Stores the name attribute of each pageItem in results at the running pageItemIndex. This happens
 * only for a consolidation source, and only while the index is below both pageFieldCount and the
 * array length; surplus items are ignored.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.pivot.PivotTable2;
import com.tf.calc.doc.pivot.StringValue;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;

import org.xml.sax.Attributes;

//
// "pageItem", PivotCache
//
class PivotCacheDefinitionImporter$PageItem extends TagAction {

    PivotCacheDefinitionImporter$PageItem (PivotCacheDefinitionImporter parent) {
        super();
        this.owner = parent;
    }

    final PivotCacheDefinitionImporter owner;

    @Override
    public void start(String name, Attributes attr) {
        if (owner.cacheSource instanceof PivotTable2
                && owner.pageItemIndex < owner.pageFieldCount
                && owner.results != null
                && owner.pageItemIndex < owner.results.length) {
            String nameStr = attr.getValue("name");
            // The name passes through StringValue, and its text field is what gets stored.
            StringValue sv = new StringValue(nameStr);
            owner.results[owner.pageItemIndex] = sv.text;
            // The counter lives on the owner and page does not reset it, so items under later page
            // elements continue from the same index.
            ++owner.pageItemIndex;
        }
    }
}
