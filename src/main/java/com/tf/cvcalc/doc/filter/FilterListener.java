/*
 * Callback for begin and end signals plus single indices and ranges.
 */
package com.tf.cvcalc.doc.filter;

public interface FilterListener {
    void onItem(int i);

	void onRange(int left, int right);

    void onBegin();
    
    void onEnd();
    
}
