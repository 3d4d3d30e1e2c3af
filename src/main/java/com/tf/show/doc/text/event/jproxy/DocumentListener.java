/*
 * Callbacks for three kinds of document change (changed, inserted, removed), each handed a
 * DocumentEvent.
 */
package com.tf.show.doc.text.event.jproxy;

import com.tf.show.doc.text.event.DocumentEvent;

import java.util.EventListener;

public interface DocumentListener extends EventListener {

    public void changedUpdate(DocumentEvent e);

    public void insertUpdate(DocumentEvent e);

    public void removeUpdate(DocumentEvent e);

}
