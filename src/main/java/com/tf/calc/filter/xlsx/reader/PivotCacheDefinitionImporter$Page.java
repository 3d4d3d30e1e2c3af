/*
 * For a page element, reads count into pageFieldCount and allocates the results array that
 * pageItem fills. On end, the filled results become row 0 of pageFieldNames.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.cvcalc.filter.xlsx.reader.TagAction;

import org.xml.sax.Attributes;

//
// "page", PivotCache
//
class PivotCacheDefinitionImporter$Page extends TagAction {

    PivotCacheDefinitionImporter$Page (PivotCacheDefinitionImporter parent) {
        super();
        this.owner = parent;
    }

    final PivotCacheDefinitionImporter owner;

    @Override
    public void start(String name, Attributes attr) {
        String countStr = attr.getValue("count");
        if (countStr != null) {
            owner.pageFieldCount = Integer.parseInt(countStr);

            // The outer array is sized from pageFieldsCount, set by pages, and results from
            // pageFieldCount. Math.max turns negative counts into zero-length arrays instead of a
            // NegativeArraySizeException.
            owner.pageFieldNames = new String[Math.max(0, owner.pageFieldsCount)][];
            owner.results = new String[Math.max(0, owner.pageFieldCount)];
        }
    }

    @Override
    public void end(String name) {
        // Only slot 0 is assigned, so each later page element writes its results into the same
        // row.
        if (owner.pageFieldNames != null && owner.pageFieldNames.length > 0) {
            owner.pageFieldNames[0] = owner.results;
        }
    }
}
