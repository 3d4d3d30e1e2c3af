package com.tf.calc.doc.pivot;

import com.tf.spreadsheet.doc.util.TextUtil;

/**
 * An internally used structure to store the data of pivot table.
 */
public final class PivotDataItem {

	/** 
	 * the row this data is laid out
	 */
	public short row;

	/**
	 * the type of this data item
	 */
	public byte itemType;
	
	/**
	 * the bit flags of this item
	 */
	public short flags;
	
	/**
	 * the index of data, this is used for data items
	 */
	public int[] dataIndexes;
	
	/**
	 * the item indexes
	 */
	public int[] itemIndexes;
	
	/**
	 * Constructor.
	 */
	public PivotDataItem(short row, byte type) {
		this.row = row;
		this.itemType = type;
		
		normalizeFlags();
	}
	
	/**
	 * Constructor.
	 */
	public PivotDataItem(int max, short row, byte type) {
		this.row = row;
		this.itemType = type;
		// data and blank items hold data indexes
		if (type == 0 || type == 14) {
			// One entry per column from this item's row up to max, so dataIndexes[k] is the item
			// for column row + k. Example: max 3 and row 1 give 2 entries.
			dataIndexes = new int[max - this.row];
		}
		
		normalizeFlags();
	}

	/**
	 * Normalizes the flag of this item.
	 */
	private void normalizeFlags() {
		if (isSummaryItem()) {
			// Summary and grand total items start collapsed, and grand totals also set bit 2048.
			setCollapsed(true);
		} else if (isGrandTotal()) {
			setCollapsed(true);
			flags = TextUtil.setShortBits(flags, (short) 2048, true);
		}
	}

	public final boolean isSummaryItem() {
		return itemType > 0 && 12 >= itemType;
	}

	public final boolean isDataItem() {
		return itemType == 0;
	}
	
	public final boolean isGrandTotal() {
		return itemType == 13;
	}
	
	public final boolean isBlankItem() {
		return itemType == 14;
	}
	
	@Override
	public final Object clone() {
		return copy();
	}
	
	/**
	 * Copies this item.
	 */
	public final PivotDataItem copy() {
		PivotDataItem newItem = new PivotDataItem(row, itemType);
		newItem.flags = flags;
		if (dataIndexes != null) {
			int[] dataIndex2 = new int[dataIndexes.length];
			System.arraycopy(dataIndexes, 0, dataIndex2, 0, dataIndexes.length);
			newItem.dataIndexes = dataIndex2;
		}
		if (itemIndexes != null) {
			int[] dataIndex3 = new int[itemIndexes.length];
			System.arraycopy(itemIndexes, 0, dataIndex3, 0, itemIndexes.length);
			newItem.itemIndexes = dataIndex3;
		}			
		return newItem;
	}

	@Override
	public final String toString() {
		StringBuffer retStr = new StringBuffer();
		retStr.append("     r = ").append(row).append("\n");
		retStr.append("     itemType = ");
		switch (itemType) {
		case 0:
			retStr.append("data");
			break;
		case 1:
			retStr.append("default");
			break;
		case 2:
			retStr.append("sum");
			break;
		case 3:
			retStr.append("count");
			break;
		case 4:
			retStr.append("count nums");
			break;
		case 5:
			retStr.append("average");
			break;
		case 6:
			retStr.append("max");
			break;
		case 7:
			retStr.append("min");
			break;
		case 8:
			retStr.append("product");
			break;
		case 13:
			retStr.append("grand");
			break;
		case 14:
			retStr.append("blank");
			break;
		case 11:
			retStr.append("var");
			break;
		case 12:
			retStr.append("varp");
			break;
		case 9:
			retStr.append("stdDev");
			break;
		case 10:
			retStr.append("stdDevp");
			break;
		default:
			retStr.append("not defined yet.");
		}
		retStr.append("\n");
		
		retStr.append("     dataItemIndex = ").append(getDataItemIndex()).append("\n");
		if (dataIndexes != null && dataIndexes.length > 0) {
			for (int i : dataIndexes) {
				retStr.append("     data = ").append(i).append("\n");
			}
		}
		return retStr.toString();
	}

	/**
	 * Sets whether this item is collapsed or not.
	 */
	public final void setCollapsed(boolean check) {
		flags = TextUtil.setShortBits(flags, (short) 512, check);
	}

	/**
	 * Checks whether this item is collapsed or not.
	 */
	public final boolean isCollapsed() {
		// This reads bit 1024, while setCollapsed writes bit 512.
		return TextUtil.hasShortBits(flags, (short) 1024);
	}

	/**
	 * Sets whether this item is default.
	 */
	public final void setDefault(boolean check) {
		flags = TextUtil.setShortBits(flags, (short) 1, check);
	}

	/**
	 * Sets whether this item is expanded or not.
	 */
	public final void setExpanded(boolean check) {
		flags = TextUtil.setShortBits(flags, (short) 4096, check);
	}
	
	/**
	 * Retrieves the index.
	 */
	public final int getDataItemIndex() {
		// Bits 1 to 8 of flags hold the data item index (0 to 255).
		return (flags & 0x1fe) >> 1;
	}
	
	/**
	 * Sets the data item index
	 */
	public final void setDataItemIndex(int index) {
		flags &= ~0x1fe;
		// The cast to byte keeps the low 8 bits before shifting; a value of 128 or more becomes
		// negative and sign-extends into the higher flag bits.
		flags |= (byte) index << 1;
	}
}
