package com.tf.drawing.filter;

/**
 * Children sit in a growable array; only the first childCount entries are valid.
 */
public class MContainer extends MRecord implements Cloneable {
	
	/** children of this record. */
	public MRecord[] children = new MRecord[4];

	/** the number of children. */
	public int childCount = 0;
	
	/**
	 * Default constructor.
	 * @param header The MHeader
	 */
	public MContainer(MHeader header) {
		super(header);
	}
	
	/**
	 * Returns the child record of this record.
	 * @return MRecord[] The MRecord array
	 */
	public final MRecord[] getChildren() {
		return children;
	}
	
	/**
	 * Returns the number of children.
	 * @return int The number of children
	 */
	public final int getChildCount() {
		return childCount;
	}
	
	/**
	 * Hook for subclasses; does nothing here.
	 */
	public void onChildrenChanged() {
		// Override to react to a change in the children.
	}
	
	/**
	 * Adds a child to the last.
	 * @param child The child to add.
	 */
	public final void addChild(MRecord child) {
		int size = children.length;
		// When the array is full, its capacity doubles before the append.
		if (childCount == size) {
			MRecord[] old = children;
			children = new MRecord[size * 2];
			System.arraycopy(old, 0, children, 0, childCount);
		}
		children[childCount] = child;
		++childCount;
		
		child.setParent(this);
	}
	
	/**
	 * Insert a child at specific position. 
	 * 
	 * @param child The child to be inserted.
	 * @param pos the position where the child will be inserted into.
	 */
	public final void insertChild(MRecord child, int pos) {
		
		int size = children.length;
		
		if (childCount == size) {
			MRecord[] old = children;
			children = new MRecord[size * 2];
			System.arraycopy(old, 0, children, 0, childCount);
		}
		
		// Entries from pos up are moved one slot right, last first, so none is overwritten. pos
		// must be within 0..childCount.
		int j = childCount;
		while (j > pos) {
			children[j] = children[j - 1];
			j--;
		}
		
		children[pos] = child;
		++childCount;
		
		child.setParent(this);
	}
	
	/**
	 * removes a child in specific position.
	 * 
	 * @param pos the position of the child to remove.
	 */
	public final void removeChild(int pos) {
		// pos equal to childCount still lowers the count, dropping the last child. The removed
		// child keeps its parent, and the freed slot keeps a reference.
		if (pos <= childCount) {
			for (int i = pos; i < childCount - 1; i++) {
				children[i] = children[i + 1];
			}
			--childCount;
		}
	}

	/**
	 * Removes all children.
	 */
	public final void clearChildren() {
		// A fresh array drops references to the old children; their parent links remain.
		children = new MRecord[4];
		childCount = 0;
	}
	
	/**
	 * Finds a child record by its record type.
	 * @param type The record type
	 * @return MRecord
	 */
	public final MRecord findChildByType(int type) {
		int count = childCount;
		for (int j = 0; j < count; ++j) {
			// Returns the first match in child order. Entries below childCount must be non-null.
			if (children[j].getType() == type) {
				return children[j];
			}
		}
		return null;
	}

	/**
	 * The first child of the record type, or null.
	 */
	public final MRecord findChild(int type) {
		return findChildByType(type);
	}

	public final MRecord getChildRecord(int type) {
		return findChildByType(type);
	}

	/** The children, without the unused room of the array. */
	public final MRecord[] getChildRecords() {
		MRecord[] records = new MRecord[childCount];
		System.arraycopy(children, 0, records, 0, childCount);
		return records;
	}

	/**
	 * Clones this MContainer.
	 * @return the clone
	 */
	@Override
	public Object clone() {
		// Deep clone: the header and every child are cloned, and the copies' parent becomes the
		// new container.
		MHeader mh = (MHeader) this.getHeader().clone();
		MContainer ret = new MContainer(mh);
		int count = this.childCount;
		for (int i = 0; i < count; i++) {
			ret.addChild((MRecord) this.children[i].clone());
		}
		return ret;
	}
}
