/*
 * Puts the shared AsyncShowDoc into state 6 when a print task starts, and back into state 4 when
 * it finishes or is cancelled. Progress values are ignored.
 */
package com.tf.thinkdroid.show.doc;

import com.tf.thinkdroid.common.concurrent.TaskListener;

public class PrintHandler extends TaskListener.Adapter<Integer, Object> {
    
    private final AsyncShowDoc asyncShowDoc;
    
    PrintHandler(AsyncShowDoc asyncShowDoc) {
        this.asyncShowDoc = asyncShowDoc;
    }
    
    @Override
    public void onPreExecute() {
        asyncShowDoc.setState(6);
    }
    
    @Override
    public void onProgressUpdate(Integer... values) {
        
    }
    
    @Override
    public void onPostExecute(Object result) {
        asyncShowDoc.setState(4);
    }
    
    @Override
    public void onCancelled() {
        asyncShowDoc.setState(4);
    }
}
