/*
 * Abstract base for pivot cache fields, keeping a name, bookkeeping counters and a flags bit field
 * that the final accessors read and write through TextUtil masks. Subclasses supply getType. A new
 * field starts with flags = 1, so isVisible is true and the collapsed and hidden getters report
 * false until their bits are set.
 */
package com.tf.calc.doc.pivot;

import com.tf.spreadsheet.doc.util.TextUtil;

public abstract class PivotBaseField {
   public String name;
   public int flags;
   public int count;
   public int offset;
   public int size;
   public int version;
   /**
    * Transient, so dirty and updated are left out of Java serialization and read back as false.
    */
   public transient boolean dirty;
   public short typeId;
   public short numberFormat;
   public transient boolean updated;

   public abstract byte getType();

   public PivotBaseField(String name) {
      this.flags = 1;
      this.count = 0;
      this.offset = 0;
      this.size = 0;
      this.version = 0;
      this.name = name;
   }

   public final boolean isCollapsed() {
      return TextUtil.hasBits(this.flags, 128);
   }

   public final boolean isHidden() {
      return TextUtil.hasBits(this.flags, 512);
   }

   public final boolean isVisible() {
      return TextUtil.hasBits(this.flags, 1);
   }

   /**
    * Bits 32, 2048, 256, 1024 and 2 have setters but no getter here; read them with
    * TextUtil.hasBits on flags.
    */
   public final void setExpandable(boolean value) {
      this.flags = TextUtil.setBits(this.flags, 32, value);
   }

   public final void setPrintable(boolean value) {
      this.flags = TextUtil.setBits(this.flags, 2048, value);
   }

   public final void setCollapsed(boolean value) {
      this.flags = TextUtil.setBits(this.flags, 128, value);
   }

   public final void setHidden(boolean value) {
      this.flags = TextUtil.setBits(this.flags, 512, value);
   }

   public final void setCompactForm(boolean value) {
      this.flags = TextUtil.setBits(this.flags, 256, value);
   }

   public final void setWrapped(boolean value) {
      this.flags = TextUtil.setBits(this.flags, 1024, value);
   }

   public final void setVisible(boolean value) {
      this.flags = TextUtil.setBits(this.flags, 1, value);
   }

   public final void setSortable(boolean value) {
      this.flags = TextUtil.setBits(this.flags, 2, value);
   }
}
