/*
 * Holds a pivot cache's name or its raw bytes, depending on the constructor used, plus its item
 * groups.
 */
package com.tf.calc.doc.pivot;

import java.util.ArrayList;
import java.util.List;

public final class PivotCacheDefinition {
   public String name;
   public byte[] data;
   public List groups;

   public PivotCacheDefinition(byte[] data) {
      this.data = data;
   }

   public PivotCacheDefinition(String name) {
      this.name = name;
   }

   /**
    * The list is created on first use, so groups stays null until a group is added.
    */
   public final void addGroup(PivotItemGroup group) {
      if (this.groups == null) {
         this.groups = new ArrayList();
      }

      this.groups.add(group);
   }
}
