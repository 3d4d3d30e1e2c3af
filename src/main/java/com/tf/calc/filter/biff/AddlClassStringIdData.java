/*
 * Chunked string parser whose data name is fixed as SXDId.
 */
package com.tf.calc.filter.biff;

public class AddlClassStringIdData extends AddlClassStringData {

	AddlClassStringIdData(AddlClass parent) {
		super(parent, "SXDId");
	}

}
