package com.tf.spreadsheet.doc;

/**
 * Row and column limits of a sheet. This class is a singleton.
 */
public final class SheetLimits2 implements SheetLimits {

	/**
	 * The only instance. The private constructor blocks any other.
	 */
	public final static SheetLimits2 INSTANCE = new SheetLimits2();

	private SheetLimits2() {}

	/**
	 *@return 0x000FFFFF
	 */
	@Override
	public final int getMaxRow() {      
		// This is the largest row index that the limits report.
		return 0x000FFFFF;
	}

	/**
	 *@return 0x00003FFF
	 */
	@Override
	public final short getMaxColumn() {
		// This value fits in a short with no loss, since it is below 0x7FFF.
		return 0x00003FFF;
	}
}
