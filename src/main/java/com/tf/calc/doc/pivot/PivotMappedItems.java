package com.tf.calc.doc.pivot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An item container that keeps a map between item indexes.
 */
public final class PivotMappedItems extends AbstractPivotItems {
	
	/** index list */
	public transient List indexList;
	
	/** index map */
	public Map itemMap;
	
	public PivotMappedItems(PivotTable owner) {
		super(owner);
		itemMap = new HashMap();
	}
	
	@Override
	public final byte getType() {
		return 0;
	}
	
	public final PivotMappedItems copy(PivotTable newTable) {		
		PivotMappedItems mappedChange = new PivotMappedItems(newTable);
		
		List newindexList = null;
		if (indexList != null) {
			newindexList = new ArrayList(indexList.size());
			for (Iterator it = indexList.iterator(); it.hasNext();) {
				newindexList.add(it.next());
			}
		}
		mappedChange.indexList = newindexList;
		mappedChange.items = copyItems();
		mappedChange.itemMap = copyMap();
		
		return mappedChange;
	}
	
	@Override
	public final List getSubItems() {
		// This container has no sub-items.
		return null;
	}
	
	/**
	 * Maps the two indexes.
	 * @param newNum the changed number
	 * @param oldNum the original number
	 */
	public final void mapIndex(int newNum, int oldNum) {
		itemMap.put(newNum, oldNum);
	}
	
	/**
	 * Retrieves a mapped index from this object.
	 */
	public final int getMappedIndex(int i) {
		Integer num = (Integer) itemMap.get(i);
		// Indexes with no mapping return 0x7ffd.
		return num != null ? num.intValue() : 0x7ffd;
	}
	
	private Map copyMap() {
		Map newMap = new HashMap();
		for (Iterator it = itemMap.keySet().iterator(); it.hasNext();) {
			Object key = it.next();
			newMap.put(key, itemMap.get(key));
		}
		return newMap;
	}
}
