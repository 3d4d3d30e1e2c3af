/*
 * Describes one field placed in a pivot table: its item list, subtotal choices, sort settings and
 * layout switches, tied to a cache field through cacheSource. The list of PivotFieldItem is
 * rebuilt lazily: getItems, getItem, getSortableItems and setSortType call needsRefresh and then
 * refreshItems, which rebuilds from the values of a PivotField3 source when the field is dirty or
 * has no items and autoRefresh is on. layoutMode holds one bit per subtotal function, options
 * holds layout switches and flags holds expand and subtotal bits. getItems and getSortedOrder hand
 * out list positions rather than the items themselves.
 */
package com.tf.calc.doc.pivot;

import com.tf.spreadsheet.doc.util.TextUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class PivotField2 implements PivotItemsProvider {
   public List items;
   /**
    * Shared, not copied, by copy(); only a PivotField3 source feeds refreshItems.
    */
   public PivotBaseField cacheSource;
   public String caption;
   public String sourceName;
   public short maxItems;
   public byte sortType;
   public short sortIndex;
   /**
    * Bits 2 to 2048 each select one subtotal function; the value 0 means hidden and exactly 1
    * means the default subtotal.
    */
   public short layoutMode;
   /**
    * Kept in a byte, so bit 128 is the sign bit; the & tests still work because widening to int
    * keeps that bit set.
    */
   public byte flags;
   public short sortItemIndex;
   public short numberFormat;
   public int options;
   public boolean autoShow;
   /**
    * Set by setCacheSource and cleared by refreshItems once it rebuilds from a PivotField3 source.
    */
   private boolean dirty;
   private boolean defaultsApplied;
   /**
    * Turned off by setCacheSource for a source that is not a PivotField3; while off, needsRefresh
    * is false and items are not rebuilt automatically.
    */
   public boolean autoRefresh;
   /**
    * Previous value order; when non-null and items exist, refreshItems matches the new values
    * against it to reuse existing items, then sets it back to null.
    */
   private List cachedItemOrder;

   @Override
   public final Object clone() {
      return this.copy();
   }

   /**
    * The short argument only tells this constructor apart from the public one, which calls it.
    */
   private PivotField2(short ignored) {
      this.maxItems = 10;
      this.sortIndex = -1;
      this.sortItemIndex = -1;
      this.autoShow = false;
      this.defaultsApplied = false;
      // 5150 has bits 1 and 512 clear and bits 1024 and 4096 set, so a new field is neither
      // show-all nor compact but is outline and data-on-rows.
      this.options = 5150;
      this.autoRefresh = true;
      // layoutMode 1 makes isDefaultType true and getSubtotalTypes return {1}.
      this.layoutMode = 1;
      this.items = new ArrayList();
   }

   /**
    * Items are duplicated one by one through PivotFieldItem.copy while cacheSource is shared.
    * autoRefresh, dirty and cachedItemOrder are not carried over, so the copy starts with
    * autoRefresh true, dirty false and no cached order.
    */
   public final PivotField2 copy() {
      PivotField2 result = new PivotField2();
      result.sortType = this.sortType;
      result.layoutMode = this.layoutMode;
      result.sortIndex = this.sortIndex;
      result.sortItemIndex = this.sortItemIndex;
      result.maxItems = this.maxItems;
      result.autoShow = this.autoShow;
      result.caption = this.caption;
      result.cacheSource = this.cacheSource;
      result.sourceName = this.sourceName;
      result.numberFormat = this.numberFormat;
      result.options = this.options;
      result.flags = this.flags;
      result.defaultsApplied = this.defaultsApplied;
      // When items is null the copy keeps the empty list made by its constructor.
      if (this.items != null) {
         ArrayList itemCopies = new ArrayList();
         Iterator iterator = this.items.iterator();

         while(iterator.hasNext()) {
            PivotFieldItem item = (PivotFieldItem)iterator.next();
            itemCopies.add(item.copy());
         }

         result.items = itemCopies;
      }

      return result;
   }

   public final boolean isShowAll() {
      return TextUtil.hasBits(this.options, 1);
   }

   public final void setShowAll(boolean value) {
      this.options = TextUtil.setBits(this.options, 1, value);
   }

   public final void setInsertPageBreaks(boolean value) {
      this.options = TextUtil.setBits(this.options, 2, value);
   }

   public final void setDrillEnabled(boolean value) {
      this.options = TextUtil.setBits(this.options, 4, value);
   }

   public final void setMergeLabels(boolean value) {
      this.options = TextUtil.setBits(this.options, 8, value);
   }

   public final boolean isCompact() {
      return TextUtil.hasBits(this.options, 512);
   }

   public final void setCompact(boolean value) {
      this.options = TextUtil.setBits(this.options, 512, value);
   }

   public final boolean isOutline() {
      return TextUtil.hasBits(this.options, 1024);
   }

   public final void setOutline(boolean value) {
      this.options = TextUtil.setBits(this.options, 1024, value);
   }

   public final boolean isSubtotalTop() {
      return TextUtil.hasBits(this.options, 2048);
   }

   public final boolean isDataOnRows() {
      return TextUtil.hasBits(this.options, 4096);
   }

   public final void setDataOnRows(boolean value) {
      this.options = TextUtil.setBits(this.options, 4096, value);
   }

   public PivotField2() {
      this((short)1);
   }

   public final void addItem(PivotFieldItem item) {
      this.items.add(item);
   }

   /**
    * originals and current must be parallel lists in the same order, as refreshItems ensures by
    * snapshotting items; the match is found by index in originals and the element at that position
    * in current is returned, or null when no index matches.
    */
   private static PivotFieldItem findItemByIndex(List originals, List current, int index) {
      for(int i = 0; i < originals.size(); ++i) {
         if (((PivotFieldItem)originals.get(i)).index == index) {
            return (PivotFieldItem)current.get(i);
         }
      }

      return null;
   }

   /**
    * The snapshot of copies lets findItemByIndex find items by their old index while indices in
    * the live list are being rewritten. A source other than PivotField3 leaves items and dirty
    * unchanged.
    */
   private void refreshItems() {
      ArrayList snapshot = new ArrayList(this.items.size());

      for(int i = 0; i < this.items.size(); ++i) {
         PivotFieldItem item = (PivotFieldItem)this.items.get(i);
         snapshot.add(item.copy());
      }

      if (this.cacheSource instanceof PivotField3) {
         ValueList values = ((PivotField3)this.cacheSource).items;
         // count() bounds the values that still exist and positions from count() up to size() are
         // marked missing; for example size 5 and count 3 give items 3 and 4 the missing flag.
         int existingCount = values.count();
         // With no previous items or no cached order the list is rebuilt from scratch, one item
         // per value, indexed by value position.
         if (snapshot.size() <= 0 || this.cachedItemOrder == null) {
            this.items.clear();

            for(int i = 0; i < values.size(); ++i) {
               PivotValue value = values.getValue(i);
               PivotFieldItem item = new PivotFieldItem(i);
               if (i >= existingCount) {
                  item.setMissing(true);
               }

               this.items.add(item);
               item.sortKey = value;
            }

            // Sorting goes through compareTo on sortKey, so each item gets its value as key first,
            // and the keys are cleared afterwards.
            Collections.sort(this.items);

            for(int i = 0; i < this.items.size(); ++i) {
               PivotFieldItem item = (PivotFieldItem)this.items.get(i);
               item.sortKey = null;
            }
         } else {
            // Items are re-sorted by value only in compact form with no sort item chosen
            // (sortItemIndex -1).
            boolean sortByValue = this.isCompact() && this.sortItemIndex == -1;

            for(int i = 0; i < values.size(); ++i) {
               PivotValue value = values.getValue(i);
               // A value found in the old order keeps its existing item, re-indexed to the value's
               // new position; an unseen value gets a new item appended at the end.
               int oldIndex = this.cachedItemOrder.indexOf(value);
               PivotFieldItem item;
               if (oldIndex >= 0) {
                  item = findItemByIndex(snapshot, this.items, oldIndex);
                  if (oldIndex != i) {
                     item.index = i;
                  }
               } else {
                  item = new PivotFieldItem(i);
                  this.items.add(item);
               }

               if (sortByValue) {
                  item.sortKey = value;
               }
            }

            if (sortByValue) {
               Collections.sort(this.items);
               // The value sort is ascending; without outline form the list is reversed to
               // descending.
               if (!this.isOutline()) {
                  Collections.reverse(this.items);
               }

               for(int i = 0; i < this.items.size(); ++i) {
                  ((PivotFieldItem)this.items.get(i)).sortKey = null;
               }
            }

            // Missing flags are recomputed from the new indices because reused items may have
            // moved across existingCount.
            updateItemVisibility(this.items, existingCount);
            this.cachedItemOrder = null;
         }

         this.dirty = false;
      }
   }

   /**
    * An item is flagged missing exactly when its index is at or past existingCount, and the flag
    * is cleared otherwise.
    */
   private static void updateItemVisibility(List items, int existingCount) {
      for(int i = 0; i < items.size(); ++i) {
         PivotFieldItem item = (PivotFieldItem)items.get(i);
         if (item.index >= existingCount) {
            item.setMissing(true);
         } else {
            item.setMissing(false);
         }
      }

   }

   /**
    * A refresh is due when the field was flagged dirty or the list is empty, and only while
    * autoRefresh is on.
    */
   private boolean needsRefresh() {
      return (this.dirty || this.items == null || this.items.size() == 0) && this.autoRefresh;
   }

   @Override
   public final List getItems() {
      // Collects Integer positions in items, skipping hidden, missing and detail items; callers
      // pass these to getItem to reach an item.
      ArrayList result = new ArrayList();
      if (this.needsRefresh()) {
         this.refreshItems();
      }

      for(int i = 0; i < this.items.size(); ++i) {
         PivotFieldItem item = (PivotFieldItem)this.items.get(i);
         if (!item.isHiddenItem() && !item.isMissing() && !item.isDetail()) {
            result.add(i);
         }
      }

      return result;
   }

   /**
    * Each requested index is located with PivotUtils.binarySearch in the sorted keys from
    * getSortableItems, that key's order value is collected, and the collected values come back in
    * ascending order.
    */
   public final List getSortedOrder(List indices) {
      ArrayList result = new ArrayList();
      List sortable = this.getSortableItems();
      Iterator iterator = indices.iterator();

      while(iterator.hasNext()) {
         Integer index = (Integer)iterator.next();
         int position = PivotUtils.binarySearch(sortable, index);
         IndexedKey key = (IndexedKey)sortable.get(position);
         result.add(key.order);
      }

      Collections.sort(result);
      return result;
   }

   /**
    * Like getItems, but missing items stay in when isShowAll is set; each kept item becomes an
    * IndexedKey of its list position and item index, and the keys are sorted so getSortedOrder can
    * binary-search them.
    */
   private List getSortableItems() {
      if (this.needsRefresh()) {
         this.refreshItems();
      }

      ArrayList result = new ArrayList();

      for(int i = 0; i < this.items.size(); ++i) {
         PivotFieldItem item = (PivotFieldItem)this.items.get(i);
         if (!item.isHiddenItem() && (!item.isMissing() || this.isShowAll()) && !item.isDetail()) {
            result.add(new IndexedKey(i, item.index));
         }
      }

      Collections.sort(result);
      return result;
   }

   public final PivotFieldItem getItem(int index) {
      if (this.needsRefresh()) {
         this.refreshItems();
      }

      // index is a list position, as returned by getItems, not PivotFieldItem.index.
      return (PivotFieldItem)this.items.get(index);
   }

   /**
    * Does not refresh, so before any refreshing accessor runs it can report 0.
    */
   public final int getItemCount() {
      return this.items.size();
   }

   /**
    * Refreshes first, then merges type into sortType through setShortBits with true, widening the
    * byte to short and narrowing it back.
    */
   public final void setSortType(byte type) {
      if (this.needsRefresh()) {
         this.refreshItems();
      }

      this.sortType = (byte)TextUtil.setShortBits((short)this.sortType, (short)type, true);
   }

   /**
    * Walks the twelve layoutMode bits from 1 to 2048 in order and emits codes 1 to 12 for those
    * set, trimmed to the number found; layoutMode 514 (2 | 512) yields {2, 10} and layoutMode 0
    * yields an empty array.
    */
   public final byte[] getSubtotalTypes() {
      short[] masks = new short[]{1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048};
      byte[] types = new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
      byte[] buffer = new byte[12];
      int count = 0;

      for(int i = 0; i < 12; ++i) {
         if (TextUtil.hasShortBits(this.layoutMode, masks[i])) {
            buffer[count++] = types[i];
         }
      }

      byte[] result = new byte[count];
      System.arraycopy(buffer, 0, result, 0, count);
      return result;
   }

   // True when more than one subtotal function is set.
   public final boolean isSubtotalDefault() {
      // Hidden (0) and default (exactly 1) return false at once, and bit 1 is never counted, so
      // layoutMode 3 (1 | 2) gives false while 6 (2 | 4) returns true at the second set bit.
      if (this.isHidden()) {
         return false;
      } else if (this.isDefaultType()) {
         return false;
      } else {
         boolean found = false;
         if (this.isAverage()) {
            found = true;
         }

         if (this.isCountItems()) {
            if (found) {
               return true;
            }

            found = true;
         }

         if (this.isMax()) {
            if (found) {
               return true;
            }

            found = true;
         }

         if (this.isMin()) {
            if (found) {
               return true;
            }

            found = true;
         }

         if (this.isProduct()) {
            if (found) {
               return true;
            }

            found = true;
         }

         if (this.isCountNumbers()) {
            if (found) {
               return true;
            }

            found = true;
         }

         if (this.isStdDev()) {
            if (found) {
               return true;
            }

            found = true;
         }

         if (this.isStdDevP()) {
            if (found) {
               return true;
            }

            found = true;
         }

         if (this.isSum()) {
            if (found) {
               return true;
            }

            found = true;
         }

         if (this.isVar()) {
            if (found) {
               return true;
            }

            found = true;
         }

         return this.isVarP() && found;
      }
   }

   public final boolean isHidden() {
      return this.layoutMode == 0;
   }

   /**
    * Only the exact value 1 counts; 1 combined with other bits is not the default type.
    */
   public final boolean isDefaultType() {
      return this.layoutMode == 1;
   }

   public final boolean isAverage() {
      return (this.layoutMode & 2) == 2;
   }

   public final boolean isCountItems() {
      return (this.layoutMode & 4) == 4;
   }

   public final boolean isMax() {
      return (this.layoutMode & 8) == 8;
   }

   public final boolean isMin() {
      return (this.layoutMode & 16) == 16;
   }

   public final boolean isProduct() {
      return (this.layoutMode & 32) == 32;
   }

   public final boolean isCountNumbers() {
      return (this.layoutMode & 64) == 64;
   }

   public final boolean isStdDev() {
      return (this.layoutMode & 128) == 128;
   }

   public final boolean isStdDevP() {
      return (this.layoutMode & 256) == 256;
   }

   public final boolean isSum() {
      return (this.layoutMode & 512) == 512;
   }

   public final boolean isVar() {
      return (this.layoutMode & 1024) == 1024;
   }

   public final boolean isVarP() {
      return (this.layoutMode & 2048) == 2048;
   }

   /**
    * Marking the field dirty makes the next refreshing accessor rebuild items from the new source;
    * keepItems leaves the current list in place.
    */
   public final void setCacheSource(PivotBaseField source, boolean keepItems) {
      if (!(source instanceof PivotField3)) {
         this.autoRefresh = false;
      }

      this.cacheSource = source;
      if (!keepItems) {
         this.dirty = true;
      }

   }

   public final String getName() {
      // Falls back to the cache field's name when no caption is set, so cacheSource must then be
      // non-null.
      return this.caption == null ? this.cacheSource.name : this.caption;
   }

   /**
    * 160 is 128 | 32, so this sets or clears the manual subtotal and details-hidden bits together;
    * -161 is the complement mask ~160.
    */
   public final void setExpandedHidden(boolean value) {
      if (value) {
         this.flags = (byte)(this.flags | 160);
      } else {
         this.flags = (byte)(this.flags & -161);
      }

   }

   public final boolean isDetailsHidden() {
      return (this.flags & 32) == 32;
   }

   public final void setCollapsedFlag(boolean value) {
      if (value) {
         this.flags = (byte)(this.flags | 32);
      } else {
         this.flags = (byte)(this.flags & -33);
      }

   }

   public final boolean isAutoSubtotal() {
      return (this.flags & 64) == 64;
   }

   public final boolean isManualSubtotal() {
      return (this.flags & 128) == 128;
   }

   public final void setManualSubtotal(boolean value) {
      if (value) {
         this.flags = (byte)(this.flags | 128);
      } else {
         this.flags = (byte)(this.flags & -129);
      }

   }
}
