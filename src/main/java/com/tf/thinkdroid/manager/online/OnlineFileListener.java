/*
 * Handles listing results for an online folder. A successful listing goes unchanged to the local
 * listing behaviour. A failed one runs an OnlineProgressTask whose completion callback shows a
 * failure toast, then either switches the fragment to its offline view or finishes the host
 * activity, depending on whether the fragment's service supports offline use.
 */
package com.tf.thinkdroid.manager.online;

import android.os.AsyncTask;
import android.widget.Toast;

import com.tf.thinkdroid.manager.file.ManagedFile;
import com.tf.thinkdroid.manager.local.LocalListingCallback;

import java.util.ArrayList;

final class OnlineFileListener extends LocalListingCallback {
    
    /**
     * Stores the fragment twice, in the base class and in onlineFragment, which gives the error
     * path its activity, fragment manager and service.
     */
    private OnlineFileListener(OnlineFragment fragment) {
        super(fragment);
        this.onlineFragment = fragment;
    }

    /**
     * Package-visible entry point that delegates to the private constructor.
     */
    OnlineFileListener(OnlineFragment fragment, byte marker) {
        this(fragment);
    }
    
    @Override
    public final void onFileListLoaded(ManagedFile file, ArrayList listed, Exception errored) {
        // A non-null error takes over completely: the listing is not passed to the base class, so
        // nothing is shown from it.
        if(errored != null){
            OnlineProgressTask onlineProgress = new OnlineProgressTask(onlineFragment.getActivity(), onlineFragment.getFragmentManager());
            // Runs on the UI thread from the task's onPostExecute, after the progress dialog is
            // dismissed; it is never reached if the dialog is cancelled, because AsyncTask then
            // skips onPostExecute.
            onlineProgress.callback = new FragmentCloser() {
                
                @Override
                public void close(boolean success) {
                    
                    //load failed
                    Toast.makeText(onlineFragment.getActivity(), R.string.msg_open_file_fail, Toast.LENGTH_SHORT).show();
                    if(onlineFragment.service.supportsOffline() == true){
                        onlineFragment.showOfflineFragment();
                    } else {
                        onlineFragment.getActivity().finish();
                    }
                }
            };
            
            onlineProgress.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new OnlineService[]{onlineFragment.service});    
            
        } else {
            super.onFileListLoaded(file, listed, errored);    
        }
        
    }

    @Override
    public final void onDirectoryChanged(ManagedFile file, ManagedFile newFile, boolean updated) {
        super.onDirectoryChanged(file, newFile, updated);
	}
    
    final OnlineFragment onlineFragment;
}
