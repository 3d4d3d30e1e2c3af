package com.tf.show.filter.event.jproxy;

import com.tf.show.filter.event.ShowParserEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The Parser Event Listener container.
 */
public class ShowParserListenerList {

    /**
     * Initial capacity 4; ordered, duplicates allowed.
     */
    private List<ShowParserListener> parserListeners = new ArrayList<ShowParserListener>(4);

    public ShowParserListenerList() {
    }

    public void addParserListener(ShowParserListener l) {
        parserListeners.add(l);
    }

    public void fireParserEvent(ShowParserEvent evt) {
        // Locks the list only while firing; add and remove do not take this lock.
        synchronized (parserListeners) {
            // A copy of the list is iterated, so a listener added or removed by a callback during
            // the loop does not change the entries called for this event.
            List<ShowParserListener> snapshot = new ArrayList<ShowParserListener>(parserListeners);
            for (int i = 0, size = snapshot.size(); i < size; ++i) {
                ShowParserListener listener = snapshot.get(i);

                switch (evt.getEventType()) {
                case ShowParserEvent.PARSE_STATUS_SLIDELIST:
                    listener.slideLoaded(evt);
                    break;
                default:
                    listener.parsePPT(evt);
                    break;
                }
            }
        }
    }

    public ShowParserListener get(int i) {
        return parserListeners.get(i);
    }

    public void removeParserListener(ShowParserListener l) {
        parserListeners.remove(l);
    }

    public int size() {
        return parserListeners.size();
    }
}
