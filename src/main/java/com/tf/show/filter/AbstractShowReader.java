/*
 * Keeps a listener list that a subclass hands to its handler, and turns the filter events fired on
 * it into parser events for a second set of listeners. The first addParserListener call registers
 * one bridge listener on that list. The bridge converts each slide-loaded event, and each progress
 * event whose type has a parser status, into a ShowParserEvent carrying the slide count, and fires
 * it to the parser listeners.
 */
package com.tf.show.filter;

import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.event.ShowEvent;
import com.tf.show.filter.event.ShowEventListener;
import com.tf.show.filter.event.ShowParserEvent;
import com.tf.show.filter.event.jproxy.ShowParserListener;
import com.tf.show.filter.event.jproxy.ShowParserListenerList;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the presentation readers: the session they read in and the listeners their
 * handlers report progress to. Parser listeners get the same progress as ShowParserEvents.
 */
public abstract class AbstractShowReader implements IShowReader {

    protected final DocumentSession session;
    /** Handed on to the reader's handler, which fires the progress events to it. */
    protected final List<ShowEventListener> listener = new ArrayList<ShowEventListener>();
    /**
     * Reached only through the bridge, so these listeners hear nothing until the bridge sits in
     * the listener list.
     */
    private final ShowParserListenerList parserListeners = new ShowParserListenerList();
    /**
     * Created on the first addParserListener call and kept for the reader's life; removing parser
     * listeners leaves it registered, and it then fires to an empty list.
     */
    private ShowEventListener parserBridge;

    public AbstractShowReader(DocumentSession session) {
        this.session = session;
    }

    /**
     * Reads the binary into the document.
     */
    public abstract void load(RoBinary binary, ShowDoc showDoc);

    public void addListener(ShowEventListener l) {
        // Adding and removing lock on the list object itself, so they never interleave with each
        // other.
        synchronized (listener) {
            listener.add(l);
        }
    }

    public void removeListener(ShowEventListener l) {
        synchronized (listener) {
            listener.remove(l);
        }
    }

    @Override
    public void addParserListener(ShowParserListener parserListener) {
        parserListeners.addParserListener(parserListener);
        // A single bridge serves all parser listeners; a second bridge would fire each event to
        // them twice.
        if (parserBridge == null) {
            parserBridge = new ShowEventListener() {
                public void onProgress(ShowEvent event) {
                    int status = toParserStatus(event.type);
                    // Types without a status are dropped; for example, type 6 becomes
                    // PARSE_STATUS_DONE and type 2 is skipped.
                    if (status != Integer.MIN_VALUE) {
                        ShowParserEvent e = ShowParserEvent.create$(status, event.document);
                        e.setMaxSlideCount(event.slideCount);
                        parserListeners.fireParserEvent(e);
                    }
                }

                public void onSlideLoaded(ShowEvent event) {
                    // Unlike progress events, every slide-loaded event is forwarded, with the
                    // slide and its index.
                    ShowParserEvent e = ShowParserEvent.create$(ShowParserEvent.PARSE_STATUS_SLIDELIST, event.slide, event.slideIndex);
                    e.setMaxSlideCount(event.slideCount);
                    parserListeners.fireParserEvent(e);
                }
            };
            addListener(parserBridge);
        }
    }

    @Override
    public void removeParserListener(ShowParserListener parserListener) {
        parserListeners.removeParserListener(parserListener);
    }

    /** The parser status of a filter event type, or Integer.MIN_VALUE when it has none. */
    static int toParserStatus(int eventType) {
        // Maps -1, 1, 3, 6, 7 and 8; any other type yields the Integer.MIN_VALUE that the bridge
        // tests for.
        switch (eventType) {
        case -1:
            return ShowParserEvent.PARSE_STATUS_ERROR;
        case 1:
            return ShowParserEvent.PARSE_STATUS_DOCUMENT_DONE;
        case 3:
            return ShowParserEvent.PARSE_STATUS_MASTERLIST_DONE;
        case 6:
            return ShowParserEvent.PARSE_STATUS_DONE;
        case 7:
            return ShowParserEvent.PARSE_STATUS_PPTX_PACKAGEREADER_CREATE_DONE;
        case 8:
            return ShowParserEvent.PARSE_STATUS_PPTX_THEME_CREATE_DONE;
        default:
            return Integer.MIN_VALUE;
        }
    }
}
