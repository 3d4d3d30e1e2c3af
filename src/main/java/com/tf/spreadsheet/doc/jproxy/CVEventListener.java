/*
 * Callback that receives a CVEvent along with the property index that CVEventSupport reads from
 * it.
 */
package com.tf.spreadsheet.doc.jproxy;

import com.tf.spreadsheet.doc.CVEvent;

public interface CVEventListener {
	void propertyChange(CVEvent cve, int propertyIndex);
}
