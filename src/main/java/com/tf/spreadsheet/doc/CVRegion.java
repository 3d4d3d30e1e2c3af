package com.tf.spreadsheet.doc;

/**
 * A range region that has no sheet id but has xti index.
 * <p>
 * this object can reference a sheet after the xtiindex is bound.
 * <p>
 * immutable
 */
public class CVRegion extends CVBaseRegion {

	/**
	 * Instances come from create$ with an XTI index and a range.
	 */
	protected CVRegion() {}

	native public static CVRegion create$(final int xti, final CVRange range);

	native public void setXti(final int xti);

	/**
	 * The sheet index depends on the book the XTI index is bound in.
	 */
	native public int getSheetIndex(ABook book);

	native public boolean intersects(CVRegion[] regions);
}
