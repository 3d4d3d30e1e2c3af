/*
 * Base for formula tokens that sit in a tree, holding the parent link, a child list created on
 * first insert, and the type byte. Children get their parent link when added and lose it when
 * removed, and space attributes of a source node become IndexedToken children. The value class
 * methods read and rewrite only the 0x60 bits of the type byte and leave the other bits alone.
 */
package com.tf.spreadsheet.doc.formula;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Base token that holds child tokens and keeps its value class
 * in the bits 0x60 of its type byte.
 * 
 *
 */
public abstract class TokenGroup implements Token2 {

	Token2 parent;
	protected List children;
	protected byte type;

	public TokenGroup(byte type) {
		this.type = type;
	}

	private void initChildren() {
		children = new ArrayList(3);
	}

	@Override
	public final byte getType() {
		return type;
	}

	@Override
	public final void addChild(Token2 child) {
		if (children == null) {
			initChildren();
		}
		children.add(child);
		child.setParent(this);
	}

	@Override
	public final int indexOfChild(Token2 node) {
		return children != null ? children.indexOf(node) : -1;
	}

	@Override
	public final void insertChild(int index, Token2 child) {
		if (children == null) {
			initChildren();
		}
		children.add(index, child);
		child.setParent(this);
	}

	@Override
	public final boolean removeChild(Token2 prev) {
		// The parent link is cleared only when the child was actually present.
		boolean result = children.remove(prev);
		if (result) {
			prev.setParent(null);
		}
		return result;
	}

	@Override
	public final Token2 getChild(int index) {
		// Returns null when there are no children or the index is past the end.
		return childCount() > 0 && index < children.size() ? (Token2) children.get(index) : null;
	}

	@Override
	public final int childCount() {
		return children != null ? children.size() : 0;
	}

	@Override
	public short getSize() {
		// One byte, the type byte that writeTo writes.
		return 1;
	}

	@Override
	public final void setParent(Token2 parent2) {
		parent = parent2;
	}

	@Override
	public final Token2 getParent() {
		return parent;
	}

	@Override
	public void addSpaceTokens(MultiChildNode src) {
		// flags1 gives an IndexedToken with value 1 and flags2 one with value 0, in that order and
		// only when positive; appendOperand in the tree builder depends on these values.
		if (src.flags1 > 0) {
			addChild(new IndexedToken((byte) 1, src.flags1));
		}
		if (src.flags2 > 0) {
			addChild(new IndexedToken((byte) 0, src.flags2));
		}
	}

	public final void acceptChildren(PtgVisitor visitor) {
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				((Token2) children.get(i)).accept(visitor);
			}
		}
	}

	@Override
	public void accept(PtgVisitor visitor) {
		visitor.visit(this);
	}

	final public void markDirty() {
		// Type 29 becomes 125 here, 93 with clearState and 61 with resetState.
		type = (byte) (type & ~0x60 | 0x60);
	}

	final public void clearState() {
		type = (byte) (type & ~0x60 | 0x40);
	}

	final public void resetState() {
		type = (byte) (type & ~0x60 | 0x20);
	}

	public boolean isConvertible() {
		return (type & 0x60) == 32;
	}

	public boolean isReference() {
		return (type & 0x60) == 64;
	}

	public boolean isError() {
		return (type & 0x60) == 96;
	}
	
	final public byte getValueClass() {
		// Returns the whole type byte, not just the 0x60 bits.
		return type;
	}
	
	public void writeTo(ByteWriter writer) {
		writer.writeByte(type);
	}

	final public void setValueClass(byte copiedState) {
		// Values from 96 up become error, values 64 to 95 reference, and anything else convertible.
		if (copiedState - 96 >= 0) {
			markDirty();
		}
		else if (copiedState - 64 >= 0) {
			clearState();
		}
		else {
			resetState();
		}
	}

}
