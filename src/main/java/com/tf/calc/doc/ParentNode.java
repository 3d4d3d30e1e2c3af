package com.tf.calc.doc;

/**
 * Tree links and mark, collapse and dirty flags for calculation nodes.
 */
public interface ParentNode extends CalcCell {
	void setParent(ParentNode parent);
	void setMarked(boolean marked);
	void setCollapsed(boolean collapsed);
	void setDirty(boolean dirty);
	boolean hasParent();
	boolean isMarked();
	boolean isSpecial();
	boolean isCollapsed();
	ParentNode getParent();
	boolean isDirty();

	/** The calc chain links each node to the next one to calculate through its parent. */
	default void setNext(ParentNode next) {
		setParent(next);
	}

	default ParentNode getNext() {
		return getParent();
	}

	/** The last node of a calc chain points at {@link FormulaCell#CHAIN_END}. */
	default boolean isTerminal() {
		return isSpecial();
	}

	/** A collapsed node waits for the next calculation. */
	default boolean isDeferred() {
		return isCollapsed();
	}

	/** Set while the calc chain is being built through this node's dependents. */
	boolean isVisiting();
	void setVisiting(boolean visiting);

	/** Set on a node found on a circular reference; it stays out of the calc chain. */
	boolean isCircular();
	void setCircular(boolean circular);
}
