/*
 * Handles an "x" index element. When the current cache field is a PivotIndexList, the "v"
 * attribute is parsed as an int and appended, provided it is below the group item reference count
 * that discretePr recorded.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.pivot.PivotIndexList;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;

import org.xml.sax.Attributes;

class IndexItemAction extends TagAction {

    IndexItemAction (PivotCacheDefinitionImporter parent) {
        super();
        this.owner = parent;
    }

    final PivotCacheDefinitionImporter owner;

    @Override
    public void start(String name, Attributes attr) {
        String valueStr = attr.getValue("v");
        if (valueStr != null && owner.absCacheField instanceof PivotIndexList) {
            // Integer.parseInt throws NumberFormatException on text that is not an integer.
            int rt = Integer.parseInt(valueStr);
            // With groupItemRefCount 3, indexes 0, 1 and 2 are kept and 3 is dropped; negative
            // values also pass this test.
            if (rt < owner.groupItemRefCount) {
                ((PivotIndexList) owner.absCacheField).add(rt);
            }
        }
    }
}
