/*
 * Listens to a print task and reacts when it finishes or is cancelled. Both outcomes first clear
 * the print action's task field. A Throwable result or a cancellation shows a short failure toast;
 * any other result starts the intent PrintUtils builds from the output directory and the
 * document's file name.
 */
package com.tf.thinkdroid.show.action;

import android.content.Intent;
import android.widget.Toast;

import com.tf.thinkdroid.common.concurrent.TaskListener;
import com.tf.thinkdroid.common.util.PrintUtils;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowActivity;

class Handler extends TaskListener.Adapter<Integer, Object> {
    
    /**
     * The directory handed to PrintUtils.createPrintIntent on success.
     */
    private final String directory;
    private final PrintAction printAction;
    
    Handler(final PrintAction action, final String dir) {
        printAction = action;
        directory = dir;
    }

    @Override
    public void onPreExecute() {
    }
    
    @Override
    public void onProgressUpdate(Integer... progresses) {
    }

    @Override
    public void onPostExecute(final Object result) {
        // remove task
        printAction.task = null;
        
        final ShowActivity activity = printAction.getActivity();
        
        if (result instanceof Throwable) {
            Toast.makeText(activity, R.string.show_msg_print_fail, Toast.LENGTH_SHORT).show();
        } else {
            final Intent intent = PrintUtils.createPrintIntent(directory, activity.getCore().getFileName());
            activity.startActivity(intent);
        }
    }

    @Override
    public void onCancelled() {
        // remove task
        printAction.task = null;

        Toast.makeText(printAction.getActivity(), R.string.show_msg_print_fail, Toast.LENGTH_SHORT).show();
    }
}
