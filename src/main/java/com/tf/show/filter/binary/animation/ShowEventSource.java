/*
 * Sends document progress events and slide-loaded events to a shared list of listeners. Each event
 * carries the document and an id taken from the document's identity hash. Dispatch holds the
 * list's lock while it calls each listener in order.
 */
package com.tf.show.filter.binary.animation;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.filter.event.ShowEvent;
import com.tf.show.filter.event.ShowEventListener;

import java.util.List;

public abstract class ShowEventSource {

  /**
   * Stays null until setListeners is called; while it is null, events are dropped without notice.
   */
  protected List<ShowEventListener> listeners = null;
  public ShowDoc document;

  public ShowEventSource(ShowDoc document) {
    this.document = document;
  }

  public final ShowDoc getDocument() {
    return document;
  }

  /**
   * Stores the caller's list itself, so changes the caller makes later are seen by the next
   * dispatch.
   */
  public final void setListeners(List<ShowEventListener> listeners) {
    this.listeners = listeners;
  }

  public final void fireEvent(final int type) {
    ShowEvent e = new ShowEvent(type, document);
    e.docId = getDocumentId();
    dispatchEvent(e);
  }

  /**
   * Always fires a slide event (type 5); the given type is not used.
   */
  public final void fireSlideEvent(final int type, final Slide slide, final int docIndex) {
    ShowEvent e = new ShowEvent(5, slide, docIndex);
    e.docId = getDocumentId();

    dispatchEvent(e);
  }

  /**
   * Returns the document id.
   * 
   * @return the document id
   */
  protected int getDocumentId() {
    // Based on object identity: the same document object always gives the same id, whatever its
    // contents.
    return System.identityHashCode(document);
  }

  /**
   * Dispatches an event to ShowEventListeners.
   */
  private void dispatchEvent(final ShowEvent e) {
    if (listeners != null) {
      synchronized (listeners) {
        // Size is read once under the lock. Other code that synchronizes on the same list to add
        // or remove waits until this loop ends.
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
          ShowEventListener l = listeners.get(i);
          switch (e.type) {
            // Type 5 goes to onSlideLoaded and every other type to onProgress, so fireEvent(5)
            // also reaches onSlideLoaded.
            case 5: {
              l.onSlideLoaded(e);
              break;
            }
            default: {
              l.onProgress(e);
              break;
            }
          }
        }
      }
    }
  }
}
