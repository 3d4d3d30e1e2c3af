package com.tf.show.filter.xml.pptximport;

import org.xml.sax.Attributes;

/**
 * Handles the elements of the given local names in the parts a PptxWorker parses. The worker calls
 * every handler registered under an element's name, in the order they were registered.
 */
abstract class PptxContentHandler {

    /** The state shared by all handlers of the worker. */
    protected final WorkingState state;
    /** The local names of the elements this handler takes. */
    final String[] elementNames;

    PptxContentHandler(WorkingState workingState, String[] elementNames) {
        this.state = workingState;
        this.elementNames = elementNames;
    }

    public abstract void startElement(String anUri, Attributes aMap);

    public void endElement(String anUri) {
    }
}
