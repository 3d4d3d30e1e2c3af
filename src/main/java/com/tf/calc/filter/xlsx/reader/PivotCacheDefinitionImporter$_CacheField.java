/*
 * Opens a cache field from its name, numFmtId and formula attributes. A field with a formula
 * becomes a PivotDataField2 holding a PivotCacheDefinition built from that formula with one empty
 * PivotItemGroup. Other named fields become PivotField3, and nested discretePr or rangePr elements
 * may replace them. On end, the current shared item list is attached and the field is appended to
 * the pivot cache.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.pivot.PivotCacheDefinition;
import com.tf.calc.doc.pivot.PivotDataField;
import com.tf.calc.doc.pivot.PivotDataField2;
import com.tf.calc.doc.pivot.PivotField3;
import com.tf.calc.doc.pivot.PivotItemGroup;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;

import org.xml.sax.Attributes;

//
//"_cacheField", PivotCache
//
class PivotCacheDefinitionImporter$_CacheField extends TagAction {

 PivotCacheDefinitionImporter$_CacheField (PivotCacheDefinitionImporter parent) {
     super();
     this.owner = parent;
 }

 final PivotCacheDefinitionImporter owner;

 @Override
 public void start(String name, Attributes attr) {
     owner.pivotCacheFieldName = attr.getValue("name");

     String numFmtStr = attr.getValue("numFmtId");
     if (numFmtStr != null) {
         // numFmtId stays on the owner, so a field without the attribute inherits the previous
         // field's number, or 0 by Java default for the first field.
         owner.numFmtId = Integer.parseInt(numFmtStr);
     }

     owner.formula = attr.getValue("formula");
     if (owner.pivotCacheFieldName != null) {
         if (owner.formula != null) {
             owner.absCacheField = new PivotDataField2(owner.pivotCacheFieldName);
             PivotCacheDefinition pcd = new PivotCacheDefinition(owner.formula);
             pcd.addGroup( new PivotItemGroup());
             ((PivotDataField2)owner.absCacheField).dataField = pcd;
         } else {
             owner.absCacheField = new PivotField3(owner.pivotCacheFieldName, false);
         }
     }
 }

 @Override
 public void end(String name) {
     // Shared items go to items for a PivotField3 and to values for a PivotDataField. The list
     // attached is whichever one the last sharedItems element created.
     if (owner.absCacheField instanceof PivotField3) {
         ((PivotField3) owner.absCacheField).items = owner.sharedItems;
     } else if (owner.absCacheField instanceof PivotDataField) {
         ((PivotDataField) owner.absCacheField).values = owner.sharedItems;
     }

     // numFmtId starts at 0 and changes only through parseInt, so only a negative attribute value
     // skips setting typeId.
     if (owner.numFmtId >= 0) {
         owner.absCacheField.typeId = (short) owner.numFmtId;
     }

     // Fields are appended in element order, and CacheFields later indexes pivotCache items by
     // that position.
     owner.pivotCache.addItem(owner.absCacheField);
 }
}
