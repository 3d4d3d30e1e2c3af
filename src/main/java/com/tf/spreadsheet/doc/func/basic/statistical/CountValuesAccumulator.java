/*
 * Counts only the values that are flagged logical or that hold a number during a reference walk;
 * any other value is skipped without error.
 */
package com.tf.spreadsheet.doc.func.basic.statistical;

import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.func.ReferenceVisitor;

final class CountValuesAccumulator implements ReferenceVisitor {
    
    int count;
    
    public final void onReference(boolean isLogical, CellValue2 out) {
        if (isLogical) {
            this.count++;
        } else if (out.isNumber()) {
            this.count++;
        }
    }
    
    public final byte getArgType() {
        return 124;
    }
}
