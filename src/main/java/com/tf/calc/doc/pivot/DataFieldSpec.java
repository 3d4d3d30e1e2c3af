/*
 * Describes one pivot data field: its aggregation function index, name, type byte, state, offset,
 * stride and flags. copy carries every field into a new spec, clone returns that copy, and
 * compareTo and equals look only at the name. getSubtotalName turns a function index into its
 * localized caption.
 */
package com.tf.calc.doc.pivot;

import com.tf.calc.doc.util.CalcResourceUtil;

public final class DataFieldSpec implements Comparable {
   public String name;

   public byte type;

   public byte state;

   public int functionId;

   public int offset;

   public int stride;

   public short flags;

   /**
    * Called only by copy, so the name travels with the other fields.
    */
   private DataFieldSpec(int fidx, String fname, byte sflag) {
      this.functionId = fidx;
      this.name = fname;
      this.type = sflag;
      this.state = 0;
   }

   /**
    * Leaves name null, so the name must be set before compareTo or equals is called on this spec.
    */
   public DataFieldSpec(int fidx, byte sflag) {
      this.functionId = fidx;
      this.type = sflag;
      this.state = 0;
   }

   public final DataFieldSpec copy() {
      DataFieldSpec df = new DataFieldSpec(this.functionId, this.name, this.type);
      df.state = this.state;
      df.offset = this.offset;

      df.stride = this.stride;
      df.flags = this.flags;

      return df;
   }

   @Override
   public final Object clone() {
      return this.copy();
   }

   /**
    * Indexes 0 to 9 map to sum, count, average, max, min, product, count of numbers, stddev,
    * stddevp and var; any other value, including a negative one, gets the varp caption.
    */
   public final static String getSubtotalName(int func) {
      String str;

      switch (func) {
         case 0:
            str = CalcResourceUtil.getResourceString("ID_PIVOT_DATA_FIELD_SUM_OF");
            break;

         case 1:
            str = CalcResourceUtil.getResourceString("ID_PIVOT_DATA_FIELD_COUNT_OF");
            break;

         case 2:
            str = CalcResourceUtil.getResourceString("ID_PIVOT_DATA_FIELD_AVERAGE_OF");
            break;

         case 3:
            str = CalcResourceUtil.getResourceString("ID_PIVOT_DATA_FIELD_MAX_OF");
            break;

         case 4:
            str = CalcResourceUtil.getResourceString("ID_PIVOT_DATA_FIELD_MIN_OF");
            break;

         case 5:
            str = CalcResourceUtil.getResourceString("ID_PIVOT_DATA_FIELD_PRODUCT_OF");
            break;

         case 6:
            str = CalcResourceUtil.getResourceString("ID_PIVOT_DATA_FIELD_COUNTNUMS_OF");
            break;

         case 7:
            str = CalcResourceUtil.getResourceString("ID_PIVOT_DATA_FIELD_STDDEV_OF");
            break;

         case 8:
            str = CalcResourceUtil.getResourceString("ID_PIVOT_DATA_FIELD_STDDEVP_OF");
            break;

         case 9:
            str = CalcResourceUtil.getResourceString("ID_PIVOT_DATA_FIELD_VAR_OF");
            break;

         default:
            str = CalcResourceUtil.getResourceString("ID_PIVOT_DATA_FIELD_VARP_OF");
            break;
      }

      return str;
   }

   /**
    * Specs are ordered by name; for any other object this spec sorts first, with -1.
    */
   @Override
   public final int compareTo(Object obj) {
      return (obj instanceof DataFieldSpec) ? this.name.compareTo(((DataFieldSpec) obj).name) : -1;
   }

   /**
    * obj must be a DataFieldSpec; equality, like ordering, ignores the function index and every
    * other field.
    */
   @Override
   public final boolean equals(Object obj) {
      return this.name.equals(((DataFieldSpec) obj).name);
   }
}
