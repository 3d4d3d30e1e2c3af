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
}
