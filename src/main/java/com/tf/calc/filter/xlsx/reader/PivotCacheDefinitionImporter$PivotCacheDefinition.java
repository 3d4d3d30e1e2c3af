/*
 * Reads the root element's relationship id, refresh date, refreshing user and saveData into the
 * owner, where CacheSource and CacheFields read them in their end handlers. An element of the same
 * name under an "ext" parent is skipped so that it cannot overwrite the root values.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.cvcalc.filter.xlsx.reader.TagAction;

import org.xml.sax.Attributes;

//
// "pivotCacheDefinition", PivotCache
//
class PivotCacheDefinitionImporter$PivotCacheDefinition extends TagAction {

    PivotCacheDefinitionImporter$PivotCacheDefinition (PivotCacheDefinitionImporter parent) {
        super();
        this.owner = parent;
    }

    final PivotCacheDefinitionImporter owner;

    @Override
    public void start(String name, Attributes attr) {
        if (owner.getParent() == null || !owner.getParent().equals("ext")) {
            owner.id = attr.getValue("r:id");
            owner.refreshedDate = attr.getValue("refreshedDate");
            owner.refreshedBy = attr.getValue("refreshedBy");
            owner.saveData = attr.getValue("saveData");
        }
    }
}
