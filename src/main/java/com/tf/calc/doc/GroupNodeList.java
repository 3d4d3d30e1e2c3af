package com.tf.calc.doc;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CvSheetAdapter;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.SheetDocument;

import java.util.List;

public final class GroupNodeList extends CvSheetAdapter {

	public GroupNodeList(CVDocument document) {
		super(document);
	}

	/**
	 * Nodes with no formula are skipped and keep their children.
	 */
	public final void clearItemsOfKind(final int indexInBook) {
		//Unload the formulas of all items that belong to the sheet at indexInBook.
		final int size = getCount();
		for (int i = 0; i < size; i++) {
			final GroupNode node = (GroupNode) getItem(i);
			if (node.getSheetIndex() == indexInBook) {
				byte[] formula = node.getFormula();
				
				if (formula != null) {
					// The engine is told before the formula is cleared.
					onCellChanged(node);
					node.setFormula((byte[]) null);
					node.value = null;
					 // The null check guards nodes built through the no-argument constructor path.
					 boolean hasChildren = node.children != null && node.children.size() > 0;
					if (hasChildren == true) node.children.clear();
				}
			}
		}
	}

	/** Drops the formulas of the names of a sheet that goes away. */
	public final void removeSheet(final int indexInBook) {
		clearItemsOfKind(indexInBook);
	}

	public final int indexOf(final DefinedName name) {
		return items.indexOf(name);
	}

	public final void setTokens(final int index, final byte[] tokens) {
		getItem(index).setFormula(tokens);
	}

	/** The book-level name with the text, or null. */
	public final DefinedName find(final String name) {
		final int index = findGlobalName(name);
		return index < 0 ? null : getItem(index);
	}

	/** The name with the text local to the sheet, or null. */
	public final DefinedName findLocal(final String name, final int sheetIndex) {
		final int index = findLocalName(name, sheetIndex);
		return index < 0 ? null : getItem(index);
	}

	@Override
	public final void onCellChanged(final DefinedName ah1) {
		if(containsName(ah1.getName()) == true) super.onCellChanged(ah1);
		((CalcWorkbook) document).calcEngine.refreshNamedFormula((GroupNode) ah1);
	}

	@Override
	public final void onCellInserted(final int pos, final DefinedName cell) {
		((GroupNode) cell).order = pos;
		// A new name's value is not worked out yet: the engine resolves a changed name.
		((GroupNode) cell).changed = true;
		
		if(containsName(cell.getName()) == true) super.onCellInserted(pos, cell);
		((CalcWorkbook) document).calcEngine.recalculateNamedFormula((GroupNode) cell);
	}
	
	@Override
	public final void setItems(List cells) {
		this.items = cells;
		for (int i = 0; i < cells.size(); i++) {
			final GroupNode cell = (GroupNode) cells.get(i);
			if (!cell.builtIn) {
				CVSheet sheet = (CVSheet) document.getSheet(cell.getSheetIndex());
				if(sheet != null) sheet.applyBuiltInName(cell, cell.toExpression());
			}
			cell.order = i;
			if (cell.isEncoded())
				indexName(cell);
		}
	}

	@Override
	protected final DefinedName createName(SheetDocument book, String name, byte[] encodedFormula, int sheetIndex, short flags,
			boolean isBuiltIn) {
		return new GroupNode(book, name, encodedFormula, sheetIndex, flags, isBuiltIn);
	}
}
