/*
 * Counts every value handed to onReference during a reference walk, whatever its type; callers
 * read count once the walk ends.
 */
package com.tf.spreadsheet.doc.func.basic.statistical;

import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.func.ReferenceVisitor;

final class CountAccumulator implements ReferenceVisitor {
    
    int count;
    
    public final void onReference(boolean isLogical, CellValue2 out) {
        count++;
    }
    
    public final byte getArgType() {
        return 4;
    }
}
