/*
 * Native section settings exposing a Cols column layout through a setter, a pFromStyle getter and
 * a create$ factory.
 */
package com.tf.write.model.properties;

import com.tf.write.model.struct.Cols;

public class SectionProperties extends Properties
{
	protected SectionProperties() {}

	public native void setCols(Cols pCols);

	public native Cols getCols(boolean pFromStyle);

	public static native SectionProperties create$();
}
