package com.tf.calc.doc.event;

import java.util.EventListener;

/**
 * Listener to catch change event of cell.
 *
 */
public interface CellReplaceListener extends EventListener {
}
