/*
 * Reads the hierarchy, memberName, name, parent and set attributes of a calculatedMember element
 * into locals; neither the owner nor the pivot cache is changed, so these attributes leave no
 * trace in the result.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.cvcalc.filter.xlsx.reader.TagAction;

import org.xml.sax.Attributes;

//
// "calculatedMember", PivotCache
//
class PivotCacheDefinitionImporter$CalculatedMember extends TagAction {

    PivotCacheDefinitionImporter$CalculatedMember (PivotCacheDefinitionImporter parent) {
        super();
        this.owner = parent;
    }

    final PivotCacheDefinitionImporter owner;

    @Override
    public void start(String name, Attributes attr) {
        String hierachyStr = attr.getValue("hierarchy");
        String memberStr = attr.getValue("memberName");
        String nameStr = attr.getValue("name");
        String pt = attr.getValue("parent");
        String setStr = attr.getValue("set");
    }
}
