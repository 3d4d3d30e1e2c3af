/*
 * Ordered list of data field specs for one pivot table, named from a localized resource. copyFor
 * builds a set for another table that holds a copy of each spec, getFieldIds lists their function
 * indexes in order, and getItems lists the positions 0 to size minus 1.
 */
package com.tf.calc.doc.pivot;

import com.tf.calc.doc.util.CalcResourceUtil;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PivotValueSet implements PivotTyped, PivotItemsProvider {
   /**
    * The table this set belongs to, fixed by the constructor.
    */
   private PivotTable workbook;

   public ArrayList fields;

   String name;

   public PivotValueSet(PivotTable ctable) {
      this.workbook = ctable;
      this.fields = new ArrayList();
      this.name = CalcResourceUtil.getResourceString("ID_PIVOT_VALUE_SET");
   }

   public final PivotValueSet copyFor(PivotTable newTable) {
      PivotValueSet vs = new PivotValueSet(newTable);

      ArrayList aux = new ArrayList();
      for (Iterator i = this.fields.iterator(); i.hasNext(); ) {
         DataFieldSpec fs = (DataFieldSpec) i.next();

         aux.add(fs.copy());
      }
      vs.fields = aux;
      vs.name = this.name;

      return vs;
   }

   public final List getFieldIds() {
      ArrayList list = new ArrayList();
      for (Iterator iter = this.fields.iterator(); iter.hasNext(); ) {
         DataFieldSpec element = (DataFieldSpec) iter.next();
         list.add(new Integer(element.functionId));
      }
      return list;
   }

   @Override
   public final byte getType() {
      return 3;
   }

   @Override
   public final List getItems() {
      List items = new ArrayList();

      // For example, three fields give [0, 1, 2].
      for (int i = 0; i < this.fields.size(); i++) {
         items.add(new Integer(i));
      }
      return items;
   }

   /**
    * An index at or past the end gives null; a negative index throws from the list.
    */
   public final DataFieldSpec getField(int index) {
      return index < this.fields.size() ? ((DataFieldSpec) this.fields.get(index)) : null;
   }

   public final void addField(DataFieldSpec field) {
      this.fields.add(field);
   }
}
