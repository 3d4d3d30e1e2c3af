package com.tf.drawing.color.operations;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;

/**
 * A color operation that transforms a color through a color matrix.
 *
 * @see GroupColorOperation
 */
public class ColorTransform implements IColorOperation {

	// The color matrix
	private ColorMatrix matrix = null;
	
	/**
	 * Holds the value passed to the latest setMatrixEntry call, whatever cell it went to.
	 * GroupColorOperation.getLastInputValue reads it.
	 */
	float lastInputValue = 0;
	
	public ColorTransform() {
		matrix = new ColorMatrix();
		matrix.reset();
	}
		
	/**
	 * @see IColorOperation#applyTo(ColorSink)
	 */
	@Override
	public final void applyTo(ColorSink virtualRaster) {
		virtualRaster.setColor(matrix.transform(virtualRaster));
	}
	
	/**
	 * Sets the matrix entry at (r, c) and remembers the value.
	 * 
	 * @param r the row
	 * @param c the column
	 * @param val the value
	 */
	public final void setMatrixEntry(int r, int c, float val) {
		matrix.setEntry(r, c, val);
		
		this.lastInputValue = val;
	}
		
	@Override
	public final IColorOperation copy() {
		IColorOperation ret = null;
		try {
			// The clone gets its own copy of the matrix, so an entry set on either does not change
			// the other. Returns null if cloning fails.
			ret = (IColorOperation) super.clone();
			ColorMatrix m = new ColorMatrix();
			for (int r = 0; r < 5; r++) {
				for (int c = 0; c < 5; c++) {
					m.setEntry(r, c, matrix.getEntry(r, c));
				}
			}
			((ColorTransform) ret).matrix = m;
		} catch (CloneNotSupportedException e) {
			// Ignore
			TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
		}
		return ret;
	}
	
	@Override
	public Object clone() {
		return copy();
	}
	
	@Override
	public boolean equals(Object other) {
		return (other instanceof ColorTransform
			&& matrix.equals(((ColorTransform) other).matrix));
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Every instance of this class has the same hash, which stays consistent with equals, a
		// comparison on matrix contents only.
		return this.getClass().hashCode();
	}
}
