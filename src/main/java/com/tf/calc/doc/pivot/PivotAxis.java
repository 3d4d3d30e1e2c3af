/*
 * Builds the display lines of one pivot axis from the ordered field ids it holds. An id of -2
 * marks a level whose items set each line's data item index instead of filtering rows. rebuild
 * resolves the first field's items against the rows from PivotSettings, and collectLineItems then
 * walks the deeper levels recursively, computing each item's rows through the item table and
 * emitting PivotDataItem lines for leaves, collapsed items, hidden-detail items and subtotals.
 * Subtotals found at the deepest level wait in pendingItems until the walk ends, and grand totals
 * are built last from the rows gathered in itemIndexMap. Every line passes through addLine, which
 * caps the count at the space left on the sheet.
 */
package com.tf.calc.doc.pivot;

import com.tf.calc.doc.exception.PivotException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.util.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 행이나 열의 구성 데이터(아이템)를 관리하는 클래스(아이템의 트리)
 */
public class PivotAxis extends AbstractPivotItems {
    // 이 축에 표시되는 라인 아이템들
    protected List lineItems = new ArrayList();

    // 나중에 한꺼번에 추가되는 부분합 라인 아이템들
    protected List pendingItems = new ArrayList();

    /**
     * Maps a data item index to the rows of every leaf and tail line filed under it during one
     * rebuild. rebuild creates it before the walk, collectLineItems and addItemTail must find it
     * non-null, and addTotals reads it and then sets it to null.
     */
    private Map itemIndexMap; // 데이터(index, []) 를 만들기 위한 map

    /**
     * constructor
     * 
     * @param owner PivotTable
     */
    public PivotAxis(PivotTable owner) {
        super(owner);
    }
    
    /**
     * The new axis gets a copy of the field list and a new list with a copy of each current line;
     * its pending subtotals and row map start empty.
     */
    public PivotAxis copy(PivotTable owner) {
        PivotAxis pivotAxis = new PivotAxis(owner);
        pivotAxis.items = this.copyItems();
        pivotAxis.lineItems = this.getValueSnapshot();
        return pivotAxis;
    }

    /**
     * @see com.tf.calc.doc.pivot.AbstractPivotItems#getType()
     */
    @Override
    public byte getType() {
        // Every getType() test in this class compares against this value, so this axis counts
        // lines against the row limit and takes the row-only branches: hidden details, auto
        // subtotals and outline totals.
        return 1;
    }

    private int[] remapIndexes(int itemIndex, int source, int[] indexes) {
        // The returned array becomes the row set for one item at the next level down.
        IndexMatrix t = owner.source.itemTable;
        return t.findIndices(itemIndex, source, indexes);
    }

    private void collectLineItems(int index, int itemIndex, int[] dataIndexes, short level,
                                  ArrayList children, int dataItemIndex, List items, int summaryIndex, final PivotSettings st) throws PivotException {
        // A null row set ends this branch without adding any line.
        if (dataIndexes == null) {
            return;
        }

        // Lines are marked expanded only when rebuild found a -2 position in the matching field
        // list, because summaryIndex is otherwise -1.
        boolean expand = summaryIndex != -1;
        // 마지막 레벨이면 lineItem을 추가한다.
        if (isLastLevel(index)) {
            // At the deepest field the accumulated path in children becomes the line's item
            // numbers. The rows that reach this point are stored on the line and also appended to
            // itemIndexMap under dataItemIndex, where addTotals later sorts them into the
            // grand-total rows.
            PivotDataItem lineItem = new PivotDataItem(level, (byte) 0);
            int[] lineDataIndexes = new int[children.size()];

            for (int ci = 0; ci < lineDataIndexes.length; ci++)
                lineDataIndexes[ci] = ((Integer) children.get(ci)).intValue();

            lineItem.dataIndexes = lineDataIndexes;
            lineItem.setDataItemIndex(dataItemIndex);
            lineItem.setExpanded(expand);
            lineItem.itemIndexes = dataIndexes;

            List indexes = (List) itemIndexMap.get(new Integer(dataItemIndex));

            if (indexes == null) {
                indexes = new ArrayList();
                itemIndexMap.put(new Integer(dataItemIndex), indexes);
            }

            for (int iti = 0; iti < dataIndexes.length; iti++)
                indexes.add(new Integer(dataIndexes[iti]));

            addLine(items, lineItem, st);

            //	축에 필드가 하나뿐이면 부분합 라인을 만들지 않는다.
            if(size() == 1) {
            	return;
            }
            
            //	현재 레벨의 필드 아이디을 가져온다.
            Integer f = itemAt(index);
            // A data-item level at the bottom gets no subtotal lines.
            if (f.intValue() == -2) {
                return;
            }

            PivotField2 field = null;
            field = owner.getField(f.intValue());

            // Fields with the default subtotal kind, and hidden fields, add nothing beyond the
            // leaf line.
            if (field.isDefaultType() || field.isHidden()) {
                return;
            }

            // Subtotal lines keep only the last path entry and the last row. For example, path
            // [3,5] becomes [5] and rows {2,9,14} become {14}.
            if (lineDataIndexes.length > 1) {
                lineDataIndexes = new int[]{lineDataIndexes[lineDataIndexes.length - 1]};
            }

            if (dataIndexes.length > 1) {
                dataIndexes = new int[]{dataIndexes[dataIndexes.length - 1]};
            }

            // Each enabled function queues one line at level size()-1 through addLineItem. The
            // lines go into pendingItems rather than items, so they appear only after the whole
            // walk. The byte is the line type for that function: average gives 2, sum gives 10,
            // and so on.
            int n = (short) (size() - 1);
            if (field.isAverage()) {
                addLineItem((short) n, (byte) 2, lineDataIndexes, dataItemIndex, dataIndexes, summaryIndex);
            }
            if (field.isCountItems()) {
                addLineItem((short) n, (byte) 3, lineDataIndexes, dataItemIndex, dataIndexes, summaryIndex);
            }
            if (field.isMax()) {
                addLineItem((short) n, (byte) 5, lineDataIndexes, dataItemIndex, dataIndexes, summaryIndex);
            }
            if (field.isMin()) {
                addLineItem((short) n, (byte) 6, lineDataIndexes, dataItemIndex, dataIndexes, summaryIndex);
            }
            if (field.isProduct()) {
                addLineItem((short) n, (byte) 7, lineDataIndexes, dataItemIndex, dataIndexes, summaryIndex);
            }
            if (field.isCountNumbers()) {
                addLineItem((short) n, (byte) 8, lineDataIndexes, dataItemIndex, dataIndexes, summaryIndex);
            }
            if (field.isStdDev()) {
                addLineItem((short) n, (byte) 4, lineDataIndexes, dataItemIndex, dataIndexes, summaryIndex);
            }
            if (field.isStdDevP()) {
                addLineItem((short) n, (byte) 9, lineDataIndexes, dataItemIndex, dataIndexes, summaryIndex);
            }
            if (field.isSum()) {
                addLineItem((short) n, (byte) 10, lineDataIndexes, dataItemIndex, dataIndexes, summaryIndex);
            }
            if (field.isVar()) {
                addLineItem((short) n, (byte) 11, lineDataIndexes, dataItemIndex, dataIndexes, summaryIndex);
            }
            if (field.isVarP()) {
                addLineItem((short) n, (byte) 12, lineDataIndexes, dataItemIndex, dataIndexes, summaryIndex);
            }
            return;
        }

        // This is not the deepest level, so this level's field decides between a collapsed line, a
        // hidden-detail line and recursion into the next level.
        Integer f = ((Integer) getItems().get(index));

        PivotField2 field = null;
        if (f.intValue() != -2) {
            field = (PivotField2) owner.getAxisItem(f.intValue());
            // 접힌 아이템이면 하위 레벨 대신 나머지 레벨을 채운 라인을 만든다.
            if (field.getItem(itemIndex).isSelected()) {
                // With two or more page fields and the owner's state equal to this axis type, one
                // tail line is made per page item. The first tail continues a copy of the current
                // path from index+1. Each later tail starts from an empty path, and its level and
                // start index are both set to indexOf2's result for -2.
                if (owner.pageFields.fields.size() > 1 && owner.state == this.getType()) {
                    List idx = owner.pageFields.getItems();

                    for (int i = 0; i < idx.size(); i++) {
                        int itemIndex2 = ((Integer) idx.get(i)).intValue();
                        ArrayList children2 = (ArrayList) children.clone();
                        if (i != 0) {
                            children2 = new ArrayList();
                            level = (short) indexOf2(Integer.valueOf(-2));
                        }
                        addItemTail(dataIndexes, level, children2, itemIndex2,
                                i == 0 ? index + 1 : (int) level, items, summaryIndex, st);
                    }

                } else {
                    // Otherwise a single tail fills the remaining levels, using data item 0 for
                    // any -2 level.
                    addItemTail(dataIndexes, level, children, 0, index + 1, items, summaryIndex, st);
                }

                // A collapsed item adds no deeper lines and none of this level's subtotals.
                return;
            }
        }

        // 빈 아이템이 아니고 last level도 아니면
        // 다음 레벨의 아이템들을 얻어 옵니다.
        boolean datafield = false;
        // On a row axis with hidden details, one line covers the path so far, and every deeper
        // position is filled with 0x7fff. children holds the path from level through index. For
        // example, size() 4, level 0, index 1 and children [3,5] give [3,5,0x7fff,0x7fff].
        if(getType() == 1 && field != null && field.isDetailsHidden()) {
        	PivotDataItem lineItem = new PivotDataItem(level, (byte) 0);
	        int[] lineDataIndexes = new int[size() - level];
	        int count = 0;

	        for (int ci = level; ci <= index; ci++, count++) {
	            lineDataIndexes[count] = ((Integer) children.get(ci - level)).intValue();
	        }

	        for (; count < lineDataIndexes.length; count++)
	            lineDataIndexes[count] = 0x7fff; // 전체 선택을 의미하는 값

	        lineItem.dataIndexes = lineDataIndexes;
	        lineItem.setDataItemIndex(dataItemIndex);
	        lineItem.setExpanded(expand);
	        // Rows are attached only for a manual, non-default subtotal, and only outside the case
	        // of several page fields on this axis.
	        if (field.isManualSubtotal()
	                && (owner.pageFields.fields.size() < 2 || owner.state != getType())
	                && !field.isSubtotalDefault()) {
	            lineItem.itemIndexes = dataIndexes;
	        }
	        addLine(items, lineItem, st);
	        
        	// The children below then start one level deeper and carry only their own entries,
        	// because datafield stops the path prefix from being copied in the loop.
        	level = (short) (index + 1);
        	datafield = true;
        }

		// Collects the next level's items. A -2 level, or a show-all field with no rows, lists
		// every item. Otherwise the list holds the distinct values the current rows have in that
		// field, in the field's sorted order; resolveItemsForRange may then trim or reorder the
		// list and drop rows.
		f = ((Integer) getItems().get(index + 1));
		List datas = new ArrayList();

		PivotItemsProvider collection = owner.getAxisItem(f.intValue());
		if (f.intValue() == -2) {
			datas.addAll(collection.getItems());
		} else {
			IndexMatrix t = owner.source.itemTable;
			PivotField2 field2 = (PivotField2) owner.getAxisItem(f
					.intValue());
			List temp = new ArrayList();
			if (dataIndexes.length == 0 && field2.isShowAll()) {
				datas.addAll(collection.getItems());
			} else {
				for (int ci = 0; ci < dataIndexes.length; ci++) {
					int value = t.getValue(f.intValue(), dataIndexes[ci]);
					temp.add(new Integer(value));
				}

				temp = PivotUtils.sortUnique(temp);
				ItemSelection pair = this.resolveItemsForRange(field2, f.intValue(),
						((PivotField2) collection).getSortedOrder(temp), dataIndexes);
				datas = pair.items;
				dataIndexes = pair.indexes;
			}
		}

        // temp is the path handed to each child.
        ArrayList temp = new ArrayList();
        for (int ci = 0; ci < datas.size(); ci++) {
            // The first child carries the parent path plus its own item. Each later sibling
            // carries only its own item, with level raised by the path length and lowered again
            // after the call. For example, children [3] at level 0 with next items [5,7] give
            // [3,5] at level 0 and [7] at level 1.
            if(datafield == false) {
	            if (ci == 0) {
	                temp.addAll(children);
	            } else {
	                level += children.size();
	            }
            }

            int value = ((Integer) datas.get(ci)).intValue();
            temp.add(new Integer(value));

            // For a -2 level the rows pass through unchanged, and the item becomes the data item
            // index for everything below. Otherwise the rows are recomputed from this item's cache
            // index.
            int[] nextIndexes = dataIndexes;

            //	find index mapping
            if (f.intValue() != -2) {
                nextIndexes = remapIndexes(f.intValue(), ((PivotField2) collection).getItem(value).index,
                		dataIndexes);
            } else {
            	dataItemIndex = value;
            }
            collectLineItems(index + 1, value, nextIndexes, level,
            		temp, dataItemIndex, items, summaryIndex, st);
            
            if(datafield == false) {
	            if (ci != 0) {
	                level -= children.size();
	            }
            }
            // Every callee copies what it needs into arrays, so temp can be cleared and reused for
            // the next sibling.
            temp.clear();
        }

        // This level's own subtotals follow all of its children, placed at this field's position.
        f = (Integer) getItems().get(index);
        PivotItemsProvider tempPr = owner.getAxisItem(f.intValue());
        // data가 있으면 summary 처리를 해줍니다.
        if ((tempPr instanceof PivotField2)) {
            level = (short)index;

            // No subtotals are added when there are no rows. They are also skipped for the level
            // just above the last when several page fields sit on this axis and -2 is the last
            // level.
            if (dataIndexes.length != 0 && ((tempPr instanceof PivotField2)
                    && !(owner.pageFields.fields.size() >= 2 && owner.state == getType()
                    && isLastLevel(getSubtotalIndex()) && level == size() - 2))) {
                field = (PivotField2) tempPr;
                if (!field.isHidden()) {
                    // A default-type field gives one type-1 line; any other field gives one line
                    // per enabled function, using the same type codes as at the leaf.
                    if (field.isDefaultType()) {
                        addItemsOfType(field, level, itemIndex, dataItemIndex, dataIndexes,
                                (byte) 1, items, summaryIndex, st);
                    } else {
                        if (field.isAverage()) {
                            addItemsOfType(field, level, itemIndex, dataItemIndex, dataIndexes,
                                    (byte) 2, items, summaryIndex, st);
                        }
                        if (field.isCountItems()) {
                            addItemsOfType(field, level, itemIndex, dataItemIndex, dataIndexes,
                                    (byte) 3, items, summaryIndex, st);
                        }
                        if (field.isMax()) {
                            addItemsOfType(field, level, itemIndex, dataItemIndex, dataIndexes,
                                    (byte) 5, items, summaryIndex, st);
                        }
                        if (field.isMin()) {
                            addItemsOfType(field, level, itemIndex, dataItemIndex, dataIndexes,
                                    (byte) 6, items, summaryIndex, st);
                        }
                        if (field.isProduct()) {
                            addItemsOfType(field, level, itemIndex, dataItemIndex, dataIndexes,
                                    (byte) 7, items, summaryIndex, st);
                        }
                        if (field.isCountNumbers()) {
                            addItemsOfType(field, level, itemIndex, dataItemIndex, dataIndexes,
                                    (byte) 8, items, summaryIndex, st);
                        }
                        if (field.isStdDev()) {
                            addItemsOfType(field, level, itemIndex, dataItemIndex, dataIndexes,
                                    (byte) 4, items, summaryIndex, st);
                        }
                        if (field.isStdDevP()) {
                            addItemsOfType(field, level, itemIndex, dataItemIndex, dataIndexes,
                                    (byte) 9, items, summaryIndex, st);
                        }
                        if (field.isSum()) {
                            addItemsOfType(field, level, itemIndex, dataItemIndex, dataIndexes,
                                    (byte) 10, items, summaryIndex, st);
                        }
                        if (field.isVar()) {
                            addItemsOfType(field, level, itemIndex, dataItemIndex, dataIndexes,
                                    (byte) 11, items, summaryIndex, st);
                        }
                        if (field.isVarP()) {
                            addItemsOfType(field, level, itemIndex, dataItemIndex, dataIndexes,
                                    (byte) 12, items, summaryIndex, st);
                        }
                    }
                }
            }

            // A row-axis auto subtotal adds a type-14 line whose first argument counts the levels
            // from here to the end, for example 3 at level 1 on a 4-field axis.
            if (getType() == 1 && ((PivotField2) tempPr).isAutoSubtotal()) {
                int autoLevel = size() - level;
                PivotDataItem item = new PivotDataItem(autoLevel, level,
                            (byte) 14);
                addLine(items, item, st);
            }
        }
	}

    /**
     * A PivotValueSet's items pass through with the rows untouched, while a field goes through
     * top-N and sort handling.
     */
    private ItemSelection resolveItems(PivotItemsProvider axis,
                                       int itemIndex,
                                       int[] dataIndexes) {
        List list = axis.getItems();
        if (axis instanceof PivotValueSet) {
            return new ItemSelection(this, list, dataIndexes);
        } else {
            return resolveItemsForRange((PivotField2) axis, itemIndex, list, dataIndexes);
        }
    }

    private ItemSelection resolveItemsForRange(PivotField2 field,
                                               int itemIndex,
                                               List list,
                                               int[] dataIndexes) {
        // hasSort records that top-N trimming ran. That turns off the show-all replacement below,
        // so the trimmed list survives.
        boolean hasSort = false;
        if (field.isSubtotalTop() &&
            field.sortIndex >= 0 && field.maxItems < list.size()) {
            HashMap map = new HashMap();
            // Ranks the items by their aggregate for data field sortIndex. map receives each
            // item's rows, so the rows of dropped items can be removed.
            List sorted = evaluateAndSort(itemIndex, field.sortIndex, field.isDataOnRows(), list,
                                          dataIndexes, map);

            // The value at position maxItems-1 is the cut-off, and items tied with it are kept
            // too. For example, maxItems 2 and sorted values 9,7,7,3 give a cut-off of 7: 9 and 7
            // are skipped, the next 7 ties and is kept, and only 3 is removed from list together
            // with its rows.
            short count = field.maxItems;
            PivotValue current = (PivotValue) ((IndexedKey) sorted.get(count - 1)).key;
            for (int i = 0; i < count; i++) {
                sorted.remove(0);
            }

            // 경계 값과 같은 아이템은 남긴다.
            while (sorted.size() > 0) {
                IndexedKey key = (IndexedKey)sorted.get(0);
                if (current.equals(key.key)) {
                    sorted.remove(0);
                } else {
                    break;
                }
            }

            for (int i = 0; i < sorted.size(); i++) {
                IndexedKey key = (IndexedKey)sorted.get(i);
                // Removal is by value, not by position, and it changes the list passed in.
                list.remove(new Integer(key.order));
                int t[] = (int[])map.get(new Integer(key.order));
                dataIndexes = PivotUtils.removeIndices(dataIndexes, t);
            }
            hasSort = true;
        }

        // Show-all with a PivotField3 cache replaces the list with every cache position from 0 to
        // n-1, in the field's sorted order; the rows stay as they are.
        if (!hasSort && field.isShowAll() && field.cacheSource instanceof PivotField3) {
            PivotField3 cache = (PivotField3)field.cacheSource;
            List indexes = new ArrayList();
            ValueList values = cache.items;
            for (int i = 0; i < values.size(); i++) {
                indexes.add(new Integer(i));
            }
            list = field.getSortedOrder(indexes);
        }

        // A compact field with sortItemIndex set is reordered by that data field's aggregate,
        // descending unless the field is outline. list then holds the sorted item numbers.
        if (field.isCompact() && field.sortItemIndex >= 0) {
            List sorted = evaluateAndSort(itemIndex, field.sortItemIndex, !field.isOutline(), list,
                                          dataIndexes, null);

            list = new ArrayList(sorted.size());
            for (int i =0; i < sorted.size(); i++) {
                list.add(new Integer(((IndexedKey) sorted.get(i)).order));
            }
        }
        return new ItemSelection(this, list, dataIndexes);
    }

    /**
     * For each item number in list, takes the rows PivotUtils.getItemIndices returns and computes
     * the data field's function over them. It returns IndexedKey pairs sorted by that value. A
     * FunctionException becomes an error value rather than stopping the sort, and the ascending
     * comparator breaks ties by item number.
     */
    private List evaluateAndSort(int fieldIndex,
                                 int datafieldIndex,
                                 boolean descending,
                                 List list,
                                 int[] dataIndexes, HashMap map) {
        DataFieldSpec spec = owner.pageFields.getField(datafieldIndex);

        byte pivotType = PivotUtils.mapTypeCode(spec.type);
        List result = new ArrayList(list.size());
        for (int i = 0; i < list.size(); i++) {
            int index = ((Integer) list.get(i)).intValue();
            int[] indexes = PivotUtils.getItemIndices(this.owner,
                                                      fieldIndex,
                                                      index, dataIndexes);
            if (map != null) {
                map.put(new Integer(index), indexes);
            }
            PivotValue value = null;
            try {
                value = PivotAggregator.computeAggregate(this.owner,
                                                                          spec.functionId,
                                                                          indexes,
                                                                          pivotType);
            } catch (FunctionException fe) {
                value = new PivotErrorValue(fe.m_error);
            }
            result.add(new IndexedKey(index, value));
        }

        Collections.sort(result,
                         descending ?
                         new DescendingItemComparator(this) :
                         new AscendingItemComparator(this));
        return result;
    }

    private void addItemTail(int[] dataIndexes, short level, List children, int dataItemIndex, int index,
                             List items, int summaryIndex, final PivotSettings st) throws PivotException {
        // Completes the path of a collapsed item. Each level from index to the end gets
        // dataItemIndex for a -2 level and 0x7fff otherwise, and children is extended in place.
        // For example, size() 3, index 1, -2 at position 2, path [4] and dataItemIndex 1 give
        // [4,0x7fff,1]. The rows are also filed under dataItemIndex in itemIndexMap.
        boolean expand = summaryIndex >= 0;

        for (int ci = index; ci < size(); ci++) {
            Integer f = itemAt(ci);

            if (f.intValue() == -2) {
                children.add(new Integer(dataItemIndex));
            } else {
                children.add(new Integer(0x7fff)); // 전체 선택을 의미하는 값
            }
        }

        int[] lineDataIndexes = new int[children.size()];
        for (int ci = 0; ci < lineDataIndexes.length; ci++) {
            lineDataIndexes[ci] = ((Integer) children.get(ci)).intValue();
        }

        PivotDataItem lineItem = new PivotDataItem(level, (byte) 0);
        lineItem.dataIndexes = lineDataIndexes;
        lineItem.setDataItemIndex(dataItemIndex);
        lineItem.setExpanded(expand);
        lineItem.itemIndexes = dataIndexes;

        List indexes = (List) itemIndexMap.get(new Integer(dataItemIndex));

        if (indexes == null) {
            indexes = new ArrayList();
            itemIndexMap.put(new Integer(dataItemIndex), indexes);
        }

        for (int iti = 0; iti < dataIndexes.length; iti++)
            indexes.add(new Integer(dataIndexes[iti]));

        addLine(items, lineItem, st);
    }

    private void addLineItem(short level, byte type, int[] lineDataIndexes, int dataItemIndex, int[] dataIndexes,
                             int summaryIndex) {
        // Builds a leaf subtotal line for pendingItems instead of the output list. It is marked
        // default when expanded and above the summary position, flags goes through
        // TextUtil.setShortBits with 1024, and the line is left uncollapsed.
        PivotDataItem lineItem = new PivotDataItem(level, type);
        lineItem.dataIndexes = lineDataIndexes;
        lineItem.setDataItemIndex(dataItemIndex);
        lineItem.itemIndexes = dataIndexes;
        boolean expand = summaryIndex >= 0;
        lineItem.setExpanded(expand);
        if (expand && level < summaryIndex) {
            lineItem.setDefault(true);
        }
        lineItem.flags = TextUtil.setShortBits(lineItem.flags, (short) 1024, true);
        lineItem.setCollapsed(false);
        pendingItems.add(lineItem);
    }

    private boolean isLastLevel(int index) {
        // True only for the deepest field; an index past the end is never last.
        return (size() - 1) == index;
    }

    /**
     * @return total의 위치를 반환한다.
     */
    public final int getSubtotalIndex() {
        // Returns the position of -2 in this axis' field list, or -1 when there is none. The
        // argument autoboxes to Integer, so indexOf matches the stored Integer -2.
        return getItems().indexOf(-2);
    }

    /**
     * 아이템 구성에 맞게 라인 아이템들을 다시 만든다.
     */
    public void rebuild(final PivotSettings st) throws PivotException {
        // When the owner is not filtered, the lines are simply cleared.
        if (owner.isFiltered()) {
            pendingItems.clear();

            // st gets a marker holding the line list from before this rebuild. Both branches below
            // assign a new list to lineItems instead of changing the old one, so the snapshot
            // stays intact.
            final List snapshot = this.lineItems;
            
            st.setOwnerMarker(new PivotMarker() {
                final List lineItems = snapshot;
            });

            List items = new ArrayList();
            PivotValueSet pageFields = owner.pageFields;
            // An axis with no fields gets an empty list. It adds one blank type-0 line when page
            // fields exist or when the other axis has fields (the column fields, for a row axis).
            if (size() == 0) {
                lineItems = items;

                // add default line item
                if ((pageFields.fields.size() > 0) ||
                        ((getType() == 1) ? (owner.columnFields.size() != 0)
                                : (getType() == 2) ? (owner.rowFields.size() != 0)
                                : owner.dataFields.size() != 0)) {
                    PivotDataItem lineItem = new PivotDataItem(0, (short) 0, (byte) 0);
                    lineItems.add(lineItem);
                }
            } else {
                int summaryIndex = -1;
                // summaryIndex is looked up only with two or more page fields and owner.state
                // equal to this axis type. It is the position of -2 in the field list picked by
                // type: data for 0, rows for 1, columns for 2. If -2 appears more than once, the
                // last position wins.
                if (pageFields.fields.size() > 1 && owner.state == this.getType()) {
                    AbstractPivotItems sub = null;
                    switch (this.getType()) {
                        case 0:
                            sub = owner.dataFields;
                            break;
                        case 1:
                            sub = owner.rowFields;
                            break;
                        case 2:
                            sub = owner.columnFields;
                            break;
                        case 3:
                            throw new IllegalStateException();
                        default:
                            throw new IllegalStateException();
                    }
                    for (int i = 0; i < sub.size(); i++) {
                        int index = sub.itemAt(i).intValue();
                        if (index == -2) {
                            summaryIndex = i;
                        }
                    }
                }

                // The map must exist before the walk, because collectLineItems and addItemTail
                // write to it.
                itemIndexMap = new HashMap();

                int[] allRows = st.getIndexes();
                Integer firstField = (Integer) getItems().get(0);
                PivotItemsProvider collection = owner.getAxisItem(firstField.intValue());
                ItemSelection pair = resolveItems(collection, firstField.intValue(), allRows);

                List subItems = pair.items;
                int[] dataIndexes = pair.indexes;
                boolean showAll = collection instanceof PivotField2 ? ((PivotField2)collection).isShowAll() : false;

                final int le = subItems.size();
                final int startPos = 0;
                final int endPos = le;
                int realItem = 0;
                for (int i = startPos; i < endPos; i++) {
                    int item = ((Integer) subItems.get(i)).intValue();
                    ArrayList children = new ArrayList();
                    children.add(new Integer(item));

                    int[] si;

                    // For a PivotValueSet first level, each item is itself the data item index and
                    // keeps all the rows. For a field, the rows are recomputed from the item's
                    // cache index.
                    if (collection instanceof PivotValueSet) {
                        si = dataIndexes;
                        realItem = item;
                    } else {
                        PivotField2 field = (PivotField2) collection;
                        int cacheIndex = field.getItem(item).index;

                        // include all children except items in this field
                        si = remapIndexes(firstField.intValue(), cacheIndex,
                                dataIndexes);
                    }

                    // 아이템에 관한 데이터가 하나라도 필터링에 의해서
                    // 선택되었다면 라인을 생성해야 한다.
                    if (firstField.intValue() == -2 || showAll || si.length != 0) {
                        // A -2 first level or a show-all field makes a line even when no row
                        // matches.
                        collectLineItems(0, item, si, (short) 0, children, realItem, items,
                                summaryIndex, st);
                    }
                }

                // Leaf subtotals queued during the walk go after all other lines, still passing
                // addLine's size check.
                if (pendingItems.size() > 0) {
                    for (int i = 0; i < pendingItems.size(); i++) {
                        PivotDataItem lineItem = (PivotDataItem) pendingItems.get(i);
                        addLine(items, lineItem, st);
                    }
                    pendingItems.clear();
                }

                // 총합계를 추가한다.
                if (getType() == 1) {
                    if (this.owner.options.isOutline()) {
                        addTotals(items, summaryIndex, st);
                    }
                } else {
                    if (this.owner.options.isCompact()) {
                        addTotals(items, summaryIndex, st);
                    }
                }
                lineItems = items;
            }
        } else {
            lineItems.clear();
        }
    }

    /**
     * Adds the subtotal lines of one function type for a field at this level. The parameter index
     * receives the caller's item number, and itemIndex receives its data item index.
     */
    private void addItemsOfType(final PivotField2 field,
                                short level,
                                int index,
                                int itemIndex,
                                int[] dataIndexes,
                                byte type,
                                List items, int summaryIndex, final PivotSettings st) throws PivotException {
        PivotValueSet pageFields = owner.pageFields;
        // isFiltered is true only when -2 sits deeper than this level; when there is no -2,
        // indexOf gives -1 and this is false.
        boolean isFiltered = (getSubtotalIndex() > level) ? true : false;

        boolean expand = summaryIndex >= 0;	//	현재 레벨이 확장이 되어 있다면 서브토탈이 펼쳐진 형태로 나온다.
        
        boolean isdefault = false;
        // An expanded line above the summary position is marked default.
        if (expand) {
            if (level < summaryIndex) {
                isdefault = true;
            }
        }

        // With several page fields on this axis and -2 further down, one line is made per page
        // item, each taking that page item as its data item index.
        if (pageFields.fields.size() >= 2 && owner.state == getType() && isFiltered) {
            List idx = pageFields.getItems();
            for (Iterator iter = idx.iterator(); iter.hasNext();) {
                Integer pageItemIndex = (Integer) iter.next();

                PivotDataItem lineItem = new PivotDataItem(level, type);
                lineItem.dataIndexes = new int[]{index};
                lineItem.setDataItemIndex(pageItemIndex.intValue());
                lineItem.setExpanded(expand);
                lineItem.setDefault(isdefault);
                lineItem.itemIndexes = dataIndexes;
                addLine(items, lineItem, st);
            }
        } else {
        	// The line is skipped only on a row axis with hidden details and a manual, non-default
        	// subtotal, the combination collectLineItems covers with its own hidden-detail line.
        	if (getType() != 1
                    || !field.isDetailsHidden() || !field.isManualSubtotal() || field.isSubtotalDefault()) {
	            PivotDataItem lineItem = new PivotDataItem(level, type);
	            lineItem.dataIndexes = new int[]{index};
	            lineItem.setDataItemIndex(itemIndex);
	            lineItem.setExpanded(expand);
	            lineItem.setDefault(isdefault);
	            lineItem.itemIndexes = dataIndexes;
	            addLine(items, lineItem, st);
        	}
        }
    }

    private void addLine(List list_line, PivotDataItem item2, final PivotSettings st) throws PivotException {
        // listSize is taken before adding, so the check fires one line past the limit.
        final int listSize = list_line.size();
        byte listType = this.getType();
        CellRange rg = owner.range;
        // The limit is the space left on the sheet after the pivot's start row for a row axis, or
        // its start column otherwise. For example, max row 1000 and start row 10 give 990, so once
        // 991 lines exist and st is not valid the next add is checked.
        final int size = listType == 1 ?
                owner.document.getLimits().getMaxRow() - rg.startRow :
                owner.document.getLimits().getMaxColumn() - rg.startCol;

        if (listSize > size && !st.isValid()) {
            // If st's owner reports a count of zero, st is enabled and the line is still added.
            // Otherwise the queued subtotals are dropped and PivotException code 21 ends the
            // rebuild.
            if (st.getOwner().getCount() == 0) {
                st.setEnabled(true);
            } else {
                pendingItems.clear();
                throw new PivotException("too much lineItem", (byte) 21);
            }
        }

        list_line.add(item2);
    }

    @Override
    public String toString() {
        // Prints each line after an "index = i" header.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < lineItems.size(); i++) {
            PivotDataItem item = (PivotDataItem) lineItems.get(i);
            buffer.append("index = " + i + "\n");
            buffer.append(item.toString());
        }
        return buffer.toString();
    }

    /**
     * @see com.tf.calc.doc.pivot.AbstractPivotItems#getSubItems()
     */
    @Override
    public final List getSubItems() {
        // Returns the live list, not a copy.
        return lineItems;
    }

    /**
     * 모든 필드의 총합 라인 item들을 만들어 추가한다.
     */
    private void addTotals(List list_line, int summaryIndex, final PivotSettings st) throws PivotException {
        PivotValueSet pageFields = owner.pageFields;
        final boolean expand = summaryIndex >= 0; // 펼쳐진 상태이면
        final int len = size();
        // ins holds one zero per field and is the same array on every total line made here.
        int[] ins = new int[len];
        for (int i = 0; i < len; i++) {
            ins[i] = 0;
        }

        // With several page fields on this axis, each page item gets one type-13 line carrying the
        // sorted rows filed under it. No total is added when the axis has a single field.
        // Otherwise one line takes the rows filed under key 0.
        if (pageFields.fields.size() >= 2 && owner.state == this.getType()) {
            if (len != 1) {
                List idx = pageFields.getItems();
                for (Iterator iter = idx.iterator(); iter.hasNext();) {
                    Integer idxin = (Integer) iter.next();
                    PivotDataItem lineItem = new PivotDataItem(len,
                            (short) 0, (byte) 13);
                    lineItem.setDataItemIndex(idxin.intValue());
                    lineItem.setExpanded(expand);
                    lineItem.setDefault(expand);
                    lineItem.dataIndexes = ins;
                    List indexes = (List) itemIndexMap.get(idxin);
                    if (indexes != null && indexes.size() > 0) {
                        // Sorting changes the map's lists in place, which is harmless because the
                        // map is discarded below.
                        Collections.sort(indexes);
                        lineItem.itemIndexes = PivotUtils.toIntArray(indexes);
                    }
                    addLine(list_line, lineItem, st);
                }
            }

        } else {
            PivotDataItem lineItem = new PivotDataItem(len, (short) 0,
                    (byte) 13);

            List indexes = (List) itemIndexMap.get(new Integer(0));

            if (indexes != null) {
                Collections.sort(indexes);
                lineItem.itemIndexes = PivotUtils.toIntArray(indexes);
            }

            lineItem.dataIndexes = ins;
            addLine(list_line, lineItem, st);
        }

        // A later walk needs rebuild to create the map again.
        itemIndexMap = null;
    }

    /**
     * 스냅샷용으로 리스트를 셋팅하기 위해 쓰는 메소드
     * 
     * @param lineItems2
     */
    /** The lines of this axis, as the file's SXLI record lists them. */
    public final List getAxisItems() {
        return lineItems;
    }

    public final void setLineItems(List lineItems2) {
        // Takes the given list as it is, without copying; the next rebuild replaces it.
        lineItems = lineItems2;

    }

    protected final List getValueSnapshot() {
        // The result is a new list holding data.copy() of each line, in the same order.
        List result = new ArrayList(lineItems.size());
        for (Iterator ir = lineItems.iterator(); ir.hasNext();) {
            PivotDataItem data = (PivotDataItem) ir.next();
            result.add(data.copy());
        }
        return result;
    }
}
