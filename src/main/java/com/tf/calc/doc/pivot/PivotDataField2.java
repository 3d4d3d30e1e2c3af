/*
 * Named base field with type code 2 that also carries a cache definition field.
 */
package com.tf.calc.doc.pivot;

public final class PivotDataField2 extends PivotBaseField {
   public PivotCacheDefinition dataField;

   public PivotDataField2(String name) {
      super(name);
   }

   @Override
   public final byte getType() {
      return 2;
   }
}
