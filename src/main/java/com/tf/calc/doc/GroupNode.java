/*
 * A defined name that also acts as a node of the calculation graph. It keeps the cells that depend
 * on it in references and its nested groups in children, with flags (marked, dirty, changed,
 * collapsed, visiting, circular) that the calc engine sets and reads. The parent link doubles as
 * the calc chain's next pointer through ParentNode. calculate re-evaluates the formula through the
 * document's reader only when the name is marked calculated and something flagged it. The fill
 * methods rewrite references and set changed so that the next calculate picks the name up.
 */
package com.tf.calc.doc;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.spreadsheet.doc.CellArea;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.FormulaRefShifter;

import java.util.ArrayList;
import java.util.List;

public final class GroupNode extends DefinedName implements ParentNode {

	/**
	 * Only read by calculate: a value of 2 makes a saved name with a formula re-evaluate on every
	 * calculate, even when it is neither dirty nor changed.
	 */
	public byte type;

	/**
	 * Cells that depend on this name, filled by addReference without duplicates; propagateChanged
	 * follows the group nodes among them.
	 */
	public ArrayList references = new ArrayList();

	private boolean marked = false;
	private boolean collapsed;
	/**
	 * Set together with marked by setMarked, and alone by setDirty; a dirty name re-evaluates on
	 * calculate.
	 */
	private boolean dirty = false;
	public boolean changed = false;
	/**
	 * Position of the name in its list; compareTo sorts by it.
	 */
	public int order;
	/**
	 * Calc chain link: getNext and setNext in ParentNode read and write this field, and isSpecial
	 * compares it with FormulaCell.SENTINEL.
	 */
	private ParentNode parent;
	/**
	 * Holds the values behind getRules and isFlagged; duplicate shares this object with the copy.
	 */
	private CellExtras state = new CellExtras();
	public ArrayList children = new ArrayList();

	@Override
	public final byte getKind2() {
		// 2 is the kind code that collectDescendants and propagateChanged test before treating a
		// child as a GroupNode.
		return 2;
	}

	public GroupNode(SheetDocument doc, String name, byte[] encodedFormula, int sheetIndex, short flags,
			boolean isBuiltIn) {
		super(doc, name, encodedFormula, sheetIndex, flags, isBuiltIn);
		saved = false;
		loaded = false;
		// A negative sheet index marks a book-level name, e.g. -1 gives bookLevel true.
		bookLevel = sheetIndex < 0;
	}

	/** The error constant the name stands for, and the function an "_xlfn." name calls (set by the xls reader). */
	public byte errorCode;
	public String functionName;

	public final void setErrorCode(byte code) {
		errorCode = code;
	}

	public final void setFunctionName(String name) {
		functionName = name;
	}

	/** Whether the name's value is constant (the calc engine sets it from the evaluation). */
	public boolean enabled;

	/** Whether the name refers to cells directly (set from the evaluation). */
	public boolean active;

	/** Whether the name belongs to the whole book, not to one sheet. */
	public boolean bookLevel;

	/** Whether other formulas or names refer to this name. */
	public boolean linked;

	/** A name is worked out again only while it is marked calculated (saved). */
	public final void setCalculated(boolean calculated) {
		saved = calculated;
	}

	public final byte[] getTokens() {
		return getFormula();
	}

	public final CellRegion getRegion() {
		return toExpression();
	}

	protected GroupNode() {
	}

	/**
	 * Skips this name itself and any cell already listed (by equals), so the list holds no
	 * duplicates; the scan is linear in the list size.
	 */
	public final void addReference(CalcCell dep) {

		if (dep.equals(this)) return;
		for (int i = 0; i < references.size(); i++) {
			if (((CalcCell) references.get(i)).equals(dep)) return;
		}
		references.add(dep);
		linked = true;
	}

	@Override
	public final Object clone() {
		// The token bytes are copied, so the clone's formula can be rewritten without touching
		// this name; the children and references lists are new but hold the same elements.
		byte[] copyCode = null;

		if (getFormula() != null) {
			copyCode = new byte[getFormula().length];
			System.arraycopy(getFormula(), 0, copyCode, 0, copyCode.length);
		}

		int s = getSheetIndex();
		GroupNode copy = new GroupNode((CalcWorkbook) super.getBook(), getName(), copyCode, s, options, builtIn);
		copy.order = order;
		copy.children.addAll(children);
		copy.references.addAll(references);
		copy.saved = saved;
		copy.loaded = loaded;
		// type, the marked, dirty and changed flags, the parent link and state are not copied into
		// the clone.
		return copy;
	}

	/**
	 * Walks depth first: each child is added before its own descendants, and only kind 2 children
	 * are descended into.
	 */
	public final void collectDescendants(List descendants) {
		for (int i = 0; i < children.size(); i++) {
			CalcCell child = (CalcCell) children.get(i);
			descendants.add(child);
			if (child.getKind2() == 2) ((GroupNode) child).collectDescendants(descendants);
		}
	}

	/**
	 * Group nodes sort by ascending order, e.g. order 3 against 5 gives -1; a FormulaCell sorts
	 * before a group (1 is returned), and any other object gets -1.
	 */
	@Override
	public final int compareTo(final Object other) {
		int result = -1;
		if (other instanceof GroupNode) {
			GroupNode otherGroup = (GroupNode) other;
			if (otherGroup.order > order) {
				result = -1;
			} else if (otherGroup.order < order)
				result = 1;
			else
				result = 0;
		}else if(other instanceof FormulaCell){
			result = 1;
		}
		return result;
	}

	@Override
	public final CellArea[] getRules() {
		return state.rules;
	}

	@Override
	public final void setRules(CellArea[] r) {
		this.state.rules = r;
	}

	@Override
	public final boolean isFlagged() {
		return state.flagged;
	}

	@Override
	public final void setFlagged(boolean flag) {
		state.flagged = flag;
	}

	/**
	 * Re-resolves only when a formula exists and saved is set, and then only for type 2, dirty or
	 * changed nodes, on the name's sheet. changed is cleared on every call.
	 */
	@Override
	public final void calculate(final CVDocument d) {
		if ((getFormula() != null) && (saved)) {
			if ((type == 2) || (dirty) || (changed))
				value = d.getFormulaParser().getReader().evaluateNamed(getName(), getFormula(), getSheetIndex());
		}
		changed = false;
	}

	@Override
	public final void fillRange(CVDocument doc, int tab, CellRange cellRange, int dir, boolean fillHorizontal) {

		// The library call works on the stored formula bytes, which are not replaced here; changed
		// then asks the next calculate to re-evaluate the name.
		final CalcWorkbook book = (CalcWorkbook) super.getBook();
		FormulaRefShifter.moveFormulaRange(book, getFormula(), getSheetIndex(),
				tab, cellRange, dir, fillHorizontal);

		changed = true;
	}

	@Override
	public final void fillArray(final CVDocument d, final int row, final CellRange colRange, final int dir,
			final CellRange rowRange) {
		final CalcWorkbook book = (CalcWorkbook) super.getBook();
		// Unlike fillRange, the transformed tokens are stored back through setFormula before
		// changed is set.
		final byte[] tokens = FormulaRefShifter.transformFormula(book, getFormula(), getSheetIndex(), row,
				colRange, dir, rowRange);
		this.setFormula(tokens);
		changed = true;
	}

	@Override
	public final boolean hasParent() {
		return parent != null;
	}

	@Override
	public final boolean isMarked() {
		return marked;
	}

	@Override
	public final void setMarked(boolean flag) {
		// Marking also sets dirty, so a marked name re-evaluates on the next calculate; setDirty
		// alone does not mark it.
		this.dirty = this.marked = flag;
	}


	private boolean visiting;
	private boolean circular;

	@Override
	public final boolean isVisiting() {
		return visiting;
	}

	@Override
	public final void setVisiting(boolean visiting) {
		this.visiting = visiting;
	}

	@Override
	public final boolean isCircular() {
		return circular;
	}

	@Override
	public final void setCircular(boolean circular) {
		this.circular = circular;
	}

	@Override
	public final boolean isSpecial() {
		// True only when the parent link is FormulaCell.SENTINEL; ParentNode.isTerminal answers
		// with this.
		return parent == FormulaCell.SENTINEL;
	}

	@Override
	public final void setParent(ParentNode parent) {
		this.parent = parent;
	}

	@Override
	public final void setCollapsed(boolean collapsed) {
		this.collapsed = collapsed;
	}

	@Override
	public final boolean isCollapsed() {
		return collapsed;
	}

	@Override
	public final ParentNode getParent() {
		return parent;
	}

	@Override
	public final boolean isDirty() {
		return dirty;
	}

	@Override
	public final void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * Sets changed on this node, then recurses into group children and group references with the
	 * same value; other cells in the lists are left alone.
	 */
	public final void propagateChanged(final boolean _changed) {
		this.changed = _changed;
		for (int i = 0; i < children.size(); i++) {
			CalcCell cell = (CalcCell) children.get(i);
			if (cell.getKind2() == 2) {
				((GroupNode) cell).propagateChanged(_changed);
			}
		}
		for (int i = 0; i < references.size(); i++) {
			CalcCell cell = (CalcCell) references.get(i);
			if (cell.getKind2() == 2) {
				((GroupNode) cell).propagateChanged(_changed);
			}
		}
	}

	@Override
	public final boolean isFormula2() {
		return true;
	}

	@Override
	public final DefinedName createEmpty() {
		return new GroupNode();
	}

	@Override
	public final DefinedName duplicate() {
		// Unlike clone, the copy shares the children and references lists and the state object
		// with this node, so adding to either node's list shows in both.
		GroupNode dup = (GroupNode) super.duplicate();
		dup.children = this.children;
		dup.references = this.references;
		dup.order = this.order;
		dup.parent = this.parent;
		dup.marked = this.marked;
		dup.dirty = this.dirty;
		dup.collapsed = this.collapsed;
		dup.changed = this.changed;
		dup.type = this.type;
		dup.state = this.state;
		return dup;
	}

}
