/*
 * Tracks a save task on the shared AsyncShowDoc, whose e field carries any failure SaveTask
 * records. The constructor stores the destination in savingFilePath, and the start of the task
 * clears e. On completion with no error, the path becomes filePath unless the document is an
 * online file, and the modified markers are cleared. Cancellation records a CancellationException
 * unless an error is already set. Every outcome clears savingFilePath and returns to state 4.
 */
package com.tf.thinkdroid.show.doc;

import com.tf.common.framework.context.DocumentContext;
import com.tf.show.filter.event.ShowFilterEvent;
import com.tf.thinkdroid.common.concurrent.TaskListener;

import java.util.concurrent.CancellationException;

class SaveHandler extends TaskListener.Adapter<ShowFilterEvent, Integer> {
    
    private final AsyncShowDoc asyncShowDoc;
    
    SaveHandler(AsyncShowDoc asyncShowDoc, String destFilePath) {
        this.asyncShowDoc = asyncShowDoc;
        this.asyncShowDoc.savingFilePath = destFilePath;
    }
    
    @Override
    public void onPreExecute() {
        asyncShowDoc.e = null;
    }
    
    @Override
    public void onProgressUpdate(ShowFilterEvent... values) {
        
    }
    
    @Override
    public void onPostExecute(Integer result) {
        if (asyncShowDoc.e == null) {
            DocumentContext context = DocumentContext.getContext(asyncShowDoc.doc);
            if (context != null && !context.isOnlineFile()) {
                asyncShowDoc.filePath = asyncShowDoc.savingFilePath;
            }
            asyncShowDoc.setModified(false);
            asyncShowDoc.clearModifiedSlideId();
        }
        asyncShowDoc.savingFilePath = null;
        asyncShowDoc.setState(4);
    }
    
    @Override
    public void onCancelled() {
        if (asyncShowDoc.e == null) {
            asyncShowDoc.e = new CancellationException();
        }
        asyncShowDoc.savingFilePath = null;
        asyncShowDoc.setState(4);
    }
}
