/*
 * Tracks a print-save task on the shared AsyncShowDoc. The constructor records the target in
 * savingFilePath and the start of the task sets state 9. Completion and cancellation both clear
 * the path and return to state 4. Progress events are ignored.
 */
package com.tf.thinkdroid.show.doc;

import com.tf.show.filter.event.ShowFilterEvent;
import com.tf.thinkdroid.common.concurrent.TaskListener;

class PrintSaveHandler extends TaskListener.Adapter<ShowFilterEvent, Integer> {
    
    private final AsyncShowDoc asyncShowDoc;
    
    PrintSaveHandler(AsyncShowDoc asyncShowDoc, String savingFilePath) {
        this.asyncShowDoc = asyncShowDoc;
        this.asyncShowDoc.savingFilePath = savingFilePath;
    }
    
    @Override
    public void onPreExecute() {
        asyncShowDoc.setState(9);
    }
    
    @Override
    public void onProgressUpdate(ShowFilterEvent... values) {
        
    }
    
    @Override
    public void onPostExecute(Integer result) {
        asyncShowDoc.savingFilePath = null;
        asyncShowDoc.setState(4);
    }
    
    @Override
    public void onCancelled() {
        asyncShowDoc.savingFilePath = null;
        asyncShowDoc.setState(4);
    }
}
