package com.tf.calc.doc.pivot;

import com.tf.calc.doc.CalcWorkbook;

/**
 * Holds names and counts of a pivot field. It has no filter and no sort information.
*/
public final class PivotFieldInfo implements PivotField4
{
	public String[] rowNames;
	public String[] colNames;
	public String[] pageNames;
	public String[] sourceNames;
    public String[] itemNames;

	public int fieldCount;
	public int itemCount;

	public short kind;	// item kind

	@Override
	public final void apply(CalcWorkbook workbook) {
		// nothing to apply
	}

	@Override
	public final PivotItemFilter getFilter() {
		return null;
	}

	@Override
	public final PivotItemSort getSort() {
		return null;
	}

	@Override
	public final int getSize() {
		return itemCount;
	}

	@Override
	public final int getCount() {
		return fieldCount;
	}

	@Override
	public final int getKind() {
		// This always returns 2 and ignores the kind field.
		return 2;
	}
}
