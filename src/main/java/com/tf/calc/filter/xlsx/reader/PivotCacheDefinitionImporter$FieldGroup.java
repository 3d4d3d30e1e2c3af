/*
 * start reads base and par from a fieldGroup element. end runs after the nested discretePr or
 * rangePr and groupItems elements have run, and writes these values, together with the group item
 * counts, into the current absCacheField.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.cvcalc.filter.xlsx.reader.TagAction;

import org.xml.sax.Attributes;

//
// "fieldGroup", PivotCache
//
class PivotCacheDefinitionImporter$FieldGroup extends TagAction {

    PivotCacheDefinitionImporter$FieldGroup (PivotCacheDefinitionImporter parent) {
        super();
        this.owner = parent;
    }

    final PivotCacheDefinitionImporter owner;

    /**
     * fieldBase and parent start at 0 and are not reset between elements, so a missing attribute
     * keeps the previous element's value.
     */
    int fieldBase;

    int parent;

    @Override
    public void start(String name, Attributes attr) {
        String baseStr = attr.getValue("base");
        if (baseStr != null) {
            fieldBase = Integer.parseInt(baseStr);
        }

        String parentStr = attr.getValue("par");
        if (parentStr != null) {
            this.parent = Integer.parseInt(parentStr);
        }
    }

    @Override
    public void end(String name) {
        // base goes to offset, par to count, the groupItems count to size, and the discretePr
        // count to version. absCacheField must already be set by the time end runs.
        owner.absCacheField.offset = fieldBase;
        owner.absCacheField.count = parent;
        owner.absCacheField.size = owner.groupItemCount;
        owner.absCacheField.version = owner.groupItemRefCount;
    }
}
