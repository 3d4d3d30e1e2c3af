/*
 * Callback contract with three notifications (insert, remove, change), each receiving a
 * DocumentEvent.
 */
package com.tf.show.doc.text.event;

import java.util.EventListener;

public interface DocumentEventListener extends EventListener {
	
	public void insertUpdate(DocumentEvent e);
	public void removeUpdate(DocumentEvent e);
	public void changedUpdate(DocumentEvent e);
}
