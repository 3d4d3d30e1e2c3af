/*
 * Turns progress events from the document loading task into updates on its ShowDocController,
 * mapping each event type either to a stored value or to a state change. Cancellation maps to
 * STATE_ABORTED, and completion clears the controller's loadTask reference; event types not listed
 * in the switch are ignored.
 */
package com.tf.thinkdroid.show.doc;

import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.event.ShowEvent;
import com.tf.thinkdroid.common.concurrent.AsyncTaskBase;

public final class ShowDocLoadCallback extends AsyncTaskBase {

    private final ShowDocController owner;

    public final void handleFilterEvents(ShowEvent... params) {
        // Only the first event in each progress batch is handled.
        final ShowEvent event = params[0];

        switch (event.type) {

            case 1 :
                // Type 1 must arrive before other state changes, apart from error and abort,
                // because setState drops them while the controller has no document.
                owner.document = event.document;
                owner.setState(ShowDocController.STATE_LOAD_LEVEL1, -1);
                break;

            case 2 :
                // Stored without firing a state event; getSlideCount returns it until loading
                // reaches STATE_LOADED.
                owner.cachedSlideCount = event.slideCount;
                break;

            case 3 :
                owner.setState(ShowDocController.STATE_LOAD_LEVEL31, -1);
                break;
            case 6 :
                owner.setState(ShowDocController.STATE_LOADED, -1);
                break;

            case -1 :
                owner.error = event.error;
                owner.setState(ShowDocController.STATE_ERROR, -1);
                break;

            case 5 :
                // Events with a negative slide index are ignored.
                if (event.slideIndex >= 0) {
                    owner.setState(ShowDocController.STATE_LOAD_LEVEL3, event.slideIndex);
                }
                break;

            case 10 :
                owner.setState(ShowDocController.STATE_DYNAMIC_SLIDECOUNT_COMPLETED, -1);
                break;

            case 9 :
                owner.setState(ShowDocController.STATE_LAZY_LOADED, -1);
                break;
        }
    }

    @Override
    public final void onCancelled() {
        owner.setState(ShowDocController.STATE_ABORTED, -1);
    }

    public ShowDocLoadCallback(ShowDocController owner) {
        this.owner = owner;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute((ShowDoc) result);
        owner.loadTask = null;
    }

    @Override
    public final void onProgressUpdate(Object[] params) {
        handleFilterEvents((ShowEvent[]) params);        
    }
}
