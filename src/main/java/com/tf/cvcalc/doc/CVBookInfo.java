/*
 * Book information built in native code by create$ from a CVBook; the protected constructor leaves
 * create$ as the outside route.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.ABookInfo;

public class CVBookInfo extends ABookInfo {
    protected CVBookInfo() {}

    public static native CVBookInfo create$(CVBook cvBook);
}
