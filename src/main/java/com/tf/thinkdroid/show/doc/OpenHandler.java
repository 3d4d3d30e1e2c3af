/*
 * Turns progress events from the open task into state changes on the shared AsyncShowDoc. Event
 * type 1 also stores the parsed document and its slide count before moving to state 2, and a
 * negative slide index in a type 3 event is ignored. Cancellation maps to state -2. Successful
 * completion clears asyncShowDoc.openTask; cancellation leaves it set.
 */
package com.tf.thinkdroid.show.doc;

import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.event.ShowParserEvent;
import com.tf.thinkdroid.common.concurrent.TaskListener;

class OpenHandler extends TaskListener.Adapter<ShowParserEvent, ShowDoc> {
    
    private final AsyncShowDoc asyncShowDoc;
    
    OpenHandler(AsyncShowDoc asyncShowDoc) {
        this.asyncShowDoc = asyncShowDoc;
    }
    
    @Override
    public void onProgressUpdate(ShowParserEvent... values) {
        // Only the first value is read, because OpenTask publishes one event per publishProgress
        // call.
        ShowParserEvent event = values[0];
        int eventType = event.getEventType();
        switch (eventType) {
        case -1:
            asyncShowDoc.setState(-1);
            break;
        case 1:
            // doc and slideCount are assigned before setState(2), so they are already in place
            // when the state change happens.
            asyncShowDoc.doc = event.getShowDoc();
            asyncShowDoc.slideCount = event.getMaxSlideCount();
            asyncShowDoc.setState(2);
            break;
        case 3:
            // A negative slide index causes no state change at all.
            if(event.getSlideIndex() >= 0) {
                asyncShowDoc.setState(3, event.getSlideIndex());
            }
            break;
        case 4:
            asyncShowDoc.setState(4);
            break;
        case 7:
            asyncShowDoc.setState(7);
            break;
        case 8:
            asyncShowDoc.setState(8);
            break;
        }
    }
    
    @Override
    public void onPostExecute(ShowDoc result) {
        super.onPostExecute(result);
        // Only the successful path drops the task reference; onCancelled leaves openTask set.
        asyncShowDoc.openTask = null;
    }
    
    @Override
    public void onCancelled() {
        // Cancellation is reported as state -2, separate from the -1 that OpenTask publishes on
        // errors.
        asyncShowDoc.setState(-2);
    }
}
