package com.tf.calcchart.dex;

/**
 * This interface represents a chart exporter.
 */
public interface ChartExporter {
	/**
	 * Exports the chart image.
	 * 
	 * @return the result of the exporting.
	 */
	public boolean doExport();

	/**
	 * Gets the content's bytes.
	 * 
	 * @return the content's bytes.
	 */
	public byte[] getByteContents();

	/**
	 * Clears the contents.
	 */
	public void clearContents();
}
