/*
 * Listener with three callbacks: createDefaultItems, loadedElement for a Story.Element, and end.
 */
package com.tf.write.model.event.jproxy;

import com.tf.write.model.Story;

public interface IFastDocumentLoadListener {
    public void createDefaultItems();

    public void loadedElement(Story.Element element);

    public void end();
}
