/*
 * Native access to this property set's fonts as a Font array.
 */
package com.tf.write.model.properties;

import com.tf.write.model.struct.Font;

public class Fonts extends Properties
{
	protected Fonts() {}

	public native Font[] getFontsArray(boolean pFromStyle);
}
