/*
 * Exposes a label and caption and accepts a defined-name source.
 */
package com.tf.calc.doc.pivot;

import com.tf.spreadsheet.doc.DefinedName;

public interface PivotLabeled {
	public void setSource(DefinedName source);
	public String getLabel();
	public String getCaption();
}
