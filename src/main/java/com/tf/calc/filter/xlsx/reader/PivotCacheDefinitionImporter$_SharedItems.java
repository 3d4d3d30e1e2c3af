/*
 * Gives each sharedItems element a fresh ValueList on the owner. The item actions that follow
 * append to it, and _CacheField attaches it to the field at its end.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.pivot.ValueList;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;

import org.xml.sax.Attributes;

//
// "sharedItems", PivotCache
//
class PivotCacheDefinitionImporter$_SharedItems extends TagAction {

    PivotCacheDefinitionImporter$_SharedItems (PivotCacheDefinitionImporter parent) {
        super();
        this.owner = parent;
    }

    final PivotCacheDefinitionImporter owner;

    @Override
    public void start(String name, Attributes attr) {
        owner.sharedItems = new ValueList();
    }
}
