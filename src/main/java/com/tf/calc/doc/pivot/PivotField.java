/*
 * Rebuilds the item lists of a pivot field's child fields from a source filter, mapping each
 * source row to a distinct-item position in an IndexMatrix and merging previously known values
 * back in. refresh walks the child fields in order and dedupes values by a text-and-type key. It
 * tracks values that moved or vanished in a PendingItems set, appends the leftovers, then calls
 * applySortFlags to set each field's display flags from the kinds of values seen. Changed old
 * lists go into ItemMap.cacheMap by field index, and the flags byte packs the visible, ascending
 * and subtotal bits.
 */
package com.tf.calc.doc.pivot;

import com.tf.spreadsheet.doc.util.TextUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public final class PivotField {
  public PivotField4 source;
  
  public List items;
  
  public IndexMatrix itemTable;
  
  public String label;
  
  public double weight;
  
  public List fields;
  
  public boolean expanded = false;
  
  public boolean modified;
  
  /**
   * Shared by both constructors, so items and itemTable are non-null after construction.
   */
  private void init() {
    this.items = new ArrayList();
    this.itemTable = new IndexMatrix();
  }
  
  public PivotField(PivotField4 source, boolean flag) {
    this.source = source;
    init();
  }
  
  /**
   * Counts the fields list, not items, and returns 0 until fields is assigned.
   */
  public final int getItemCount() {
    return (this.fields == null) ? 0 : this.fields.size();
  }
  
  public PivotField() {
    init();
  }
  
  /**
   * Each PivotListener child field gets its model values replaced by what the filter now yields,
   * while the old list is compared against them position by position up to the earlier count.
   * Example: count 2, old values [A,B,C], text rows B,B,D: kept is [A,B] and pending is {C}. B
   * takes position 0 and pushes A into pending, the second B reuses 0, and D takes 1 and pushes B.
   * Pending sorts to A,B,C, and B is already keyed, so the model ends B,D,A,C and the rows map to
   * 0,0,1.
   */
  public void refresh(ItemMap itemMap) {
    PivotItemFilter filter = this.source.getFilter();
    int size = this.source.getSize();
    IndexMatrix matrix = this.itemTable;
    int count = this.source.getCount();
    // Sized from the source's count and size before any row is written.
    matrix.allocate(count, size);
    Map map = itemMap.cacheMap;
    int fieldIndex = 0;
    while (filter.isDefault()) {
      // Fresh for each child field, so dedupe keys never cross fields.
      Hashtable item2PositionMap = new Hashtable();
      PivotBaseField baseField = (PivotBaseField)this.items.get(fieldIndex);
      if (baseField instanceof PivotListener) {
        PivotListener listener = (PivotListener)baseField;
        ValueList countedModel = listener.getModel();
        // Read before the values are swapped out; it bounds how many old values are compared by
        // position.
        int cachedCount = countedModel.count();
        ValueList model = listener.getModel();
        List oldValues = model.values;
        // The old contents are detached first so the rebuilt list starts empty.
        model.values = new ArrayList();
        PendingItems pendingItems;
        List keptValues;
        // With no old values there is nothing to compare, so pendingItems and keptValues stay null
        // and the later null checks skip the merge.
        if (oldValues.size() == 0) {
          oldValues = null;
          pendingItems = null;
          keptValues = null;
        } else {
          pendingItems = new PendingItems(this);
          if (cachedCount < oldValues.size()) {
            keptValues = new ArrayList(cachedCount);
            for (int n = 0; n < cachedCount; n++)
              keptValues.add(oldValues.get(n)); 
            // values past the cached count are re-added later in sorted order
            for (int n = cachedCount; n < oldValues.size(); n++)
              pendingItems.addItem((PivotValue)oldValues.get(n)); 
          } else {
            // Nothing lies past the cached count, so the whole old list is compared by position.
            keptValues = oldValues;
          } 
        } 
        int position = 0;
        int row = 0;
        boolean hasDateValues = false;
        boolean hasNumberValues = false;
        boolean hasOtherValues = false;
        int changed = 0;
        int conflict = 0;
        while (filter.isVisible()) {
          PivotValue value = filter.getFilterValue();
          Object key = itemKey(value, false);
          // A repeat of an earlier key points this row at the existing position without adding a
          // value or advancing position.
          Integer integer = (Integer)item2PositionMap.get(key);
          if (integer != null) {
            this.itemTable.setValue(fieldIndex, row, integer.intValue());
            row++;
            continue;
          } 
          // Type codes 7 and 3 are tallied separately for applySortFlags, and every other type
          // counts as other.
          if (value.getType() == 7) {
            hasDateValues = true;
          } else if (value.getType() == 3) {
            hasNumberValues = true;
          } else {
            hasOtherValues = true;
          } 
          listener.addValue(value);
          this.itemTable.setValue(fieldIndex, row, position);
          item2PositionMap.put(key, Integer.valueOf(position));
          // The position comparison runs only when old values exist, and reaching it marks the
          // field as changed.
          if (keptValues != null) {
            changed = 1;
            if (position < cachedCount) {
              PivotValue oldValue = (PivotValue)keptValues.get(position);
              if (oldValue.isNumeric()) {
                // A numeric new value meeting a mixed pending set sets conflict bit 1 and empties
                // pending, so nothing pending is appended and cacheMap is left alone.
                if (value.isNumeric() && pendingItems.items.size() > 0 && !pendingItems.uniform) {
                  conflict |= 0x1;
                  pendingItems.items.clear();
                } 
                // A changed slot moves the old value into pending and takes the new one out, since
                // that value is present again.
                if (!value.equals(oldValue)) {
                  pendingItems.addItem(oldValue);
                  pendingItems.removeItem(value);
                } 
              } else if (pendingItems.uniform && !value.isNumeric()) {
                // Bit 2: pending was all numeric at insertion while both the old and new values
                // are non-numeric, so the slot is left as is.
                conflict |= 0x2;
              } else if (!value.equals(oldValue)) {
                pendingItems.addItem(oldValue);
                pendingItems.removeItem(value);
              } 
            } else {
              // Past the cached count there is no old slot, so the value only leaves pending if it
              // was there.
              pendingItems.removeItem(value);
            } 
          } 
          position++;
          row++;
        } 
        // Old values the filter no longer yielded in this pass are appended straight to the model,
        // with no matrix row, after the fresh values.
        if (keptValues != null && position < keptValues.size())
          for (int n = position; n < keptValues.size(); n++) {
            PivotValue pivotValue = (PivotValue)keptValues.get(n);
            Object object = itemKey(pivotValue, false);
            Integer integer = (Integer)item2PositionMap.get(object);
            if (integer == null)
              listener.getModel().addValue(pivotValue); 
          }  
        // cachedCount becomes the number of distinct values found in this pass.
        listener.getModel().cachedCount = position;
        // Pending values are appended in sorted order and keys already mapped are skipped;
        // Arrays.sort needs them to be mutually Comparable or it throws ClassCastException.
        if (oldValues != null && pendingItems.items.size() > 0) {
          changed = 1;
          Object[] sortedItems = pendingItems.items.toArray();
          Arrays.sort(sortedItems);
          for (Object element : sortedItems) {
            PivotValue pivotValue = (PivotValue)element;
            if (pivotValue.getType() == 7) {
              hasDateValues = true;
            } else if (pivotValue.getType() == 3) {
              hasNumberValues = true;
            } else {
              hasOtherValues = true;
            } 
            Object object = itemKey(pivotValue, false);
            Integer integer = (Integer)item2PositionMap.get(object);
            if (integer == null) {
              listener.addValue(pivotValue);
              item2PositionMap.put(object, Integer.valueOf(position));
            } 
          } 
        } 
        applySortFlags(baseField, hasDateValues, hasNumberValues, hasOtherValues);
        // The old list is saved under the field index only when something changed and neither
        // conflict bit is set.
        if (changed != 0 && conflict == 0)
          map.put(Integer.valueOf(fieldIndex), oldValues); 
        fieldIndex++;
      } 
    } 
    // Cleared once, after every child field has been processed.
    this.itemTable.cache = null;
  }
  
  /**
   * The key joins the text and the type code, so equal text of different types stays distinct;
   * type 4 text is uppercased, so it matches regardless of case.
   */
  private static Object itemKey(PivotValue value, boolean flag) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(" value = ");
    if (value.getType() == 4) {
      stringBuilder.append(value.getText().toUpperCase());
    } else {
      stringBuilder.append(value.getText());
    } 
    stringBuilder.append(" | type = ");
    stringBuilder.append(value.getType());
    return stringBuilder.toString();
  }
  
  /**
   * Linear search by exact name: the first match wins, and -1 comes back when the name is absent.
   */
  public static int indexOfName(List list, String name) {
    for (int i = 0; i < list.size(); i++) {
      PivotBaseField pivotBaseField = (PivotBaseField)list.get(i);
      if (pivotBaseField.name.equals(name))
        return i; 
    } 
    return -1;
  }
  
  /**
   * Counts uses of each base name and appends the count until an unused name turns up. Example:
   * with {"Sum":1}, the count for "Sum" goes to 2 and "Sum2" is tried, which is registered as 1
   * and returned.
   */
  public String uniqueName(Map usedNames, String name, int start) {
    while (true) {
      Integer integer = (Integer)usedNames.get(name);
      if (integer == null) {
        usedNames.put(name, Integer.valueOf(1));
        return name;
      } 
      int next = integer.intValue() + 1;
      usedNames.put(name, Integer.valueOf(next));
      name = name + next;
    } 
  }
  
  /**
   * Example with numbers only: expandable true, printable false, compact form true, wrapped true,
   * collapsed false. Dates keep expandable false even when numbers are present, and dates without
   * other values set typeId 14.
   */
  public static void applySortFlags(PivotBaseField field, boolean hasDateValues, boolean hasNumberValues, boolean hasOtherValues) {
    if (hasDateValues) {
      field.setExpandable(false);
      field.setPrintable(true);
      field.setCompactForm(true);
    } else {
      field.setExpandable(false);
      field.setPrintable(false);
    } 
    if (hasNumberValues) {
      field.setWrapped(true);
      if (!hasDateValues)
        field.setExpandable(true); 
      field.setCompactForm(true);
    } 
    if (hasOtherValues) {
      field.setWrapped(true);
      field.setCollapsed(true);
    } else {
      field.setCollapsed(false);
      if (hasDateValues)
        field.typeId = 14; 
    } 
    // Fields whose model holds more than 256 values are hidden, and all others are unhidden.
    if (field instanceof PivotListener) {
      PivotListener pivotListener = (PivotListener)field;
      if (pivotListener.getModel().size() > 256) {
        field.setHidden(true);
      } else {
        field.setHidden(false);
      } 
    } 
  }
  
  /**
   * 33 is masks 32 and 1 together, the bits written by setSubtotal and setVisible.
   */
  public byte flags = 33;
  
  public final void addItem(PivotBaseField field) {
    this.items.add(field);
  }
  
  public final PivotBaseField getItem(int index) {
    return (PivotBaseField)this.items.get(index);
  }
  
  public final int size() {
    return this.items.size();
  }
  
  public final void setSubtotal(boolean value) {
    byte b = (byte)TextUtil.setShortBits(this.flags, (short)32, true);
    this.flags = b;
  }
  
  /**
   * Writes mask 2 through TextUtil.setShortBits and narrows the short result back to a byte; masks
   * 1, 2 and 32 all fit in a byte.
   */
  public final void setAscending(boolean value) {
    byte b = (byte)TextUtil.setShortBits(this.flags, (short)2, value);
    this.flags = b;
  }
  
  public final void setVisible(boolean value) {
    byte b = (byte)TextUtil.setShortBits(this.flags, (short)1, value);
    this.flags = b;
  }
  
  /**
   * Reads the same mask 1 bit that setVisible writes.
   */
  public final boolean isVisible() {
    return TextUtil.hasShortBits(this.flags, (short)1);
  }
}
