/*
 * Opens the document named by the launching intent's data URI. perform builds a DocumentSession
 * keyed by that URI and resolves the file path through the content resolver. It then prepares the
 * slide snapshot manager and hands everything to the activity's Show core, together with the
 * new-file and template flags.
 */
package com.tf.thinkdroid.show.action;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.SlideSnapshotManager;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.DocumentSessionAdapter;
import com.tf.thinkdroid.common.app.TFAction.Extras;

/**
 * An action class for opening.
 * 
 */
public class OpenAction extends ShowAction {
    
    /**
     * @see com.tf.thinkdroid.show.action.ShowAction#ShowAction(com.tf.thinkdroid.show.ShowActivity, int)
     */
    public OpenAction(ShowActivity activity, int actionID) {
        super(activity, actionID);
    }
    
    /**
     * Opens a document.
     * 
     * @see com.tf.thinkdroid.show.action.ShowAction#perform(Extras)
     */
    protected boolean perform(TFAction.Extras extras) {
        
        ShowActivity sa = getActivity();
        
        ContentResolver contentResolver = sa.getContentResolver();
        Intent intent = sa.getIntent();
        Uri data = intent.getData();
        // Both flags default to false when the intent lacks them; if either is set, the
        // first-slide preview below is skipped.
        boolean newFile = intent.getBooleanExtra("newfile", false);
        boolean templateFile = intent.getBooleanExtra("templatefile", false);
        
        DocumentSession session = DocumentSessionAdapter.create$(data.toString(), new AndroidDocumentSession(sa, data.toString()));
        String docPath = IntentUtils.getFilePath(contentResolver, intent);
        // Initialized before the core is asked to open the document.
        SlideSnapshotManager.initialize(sa);
        
        if (!(newFile || templateFile)) {
            // For an existing file, the first-slide view and the preview notification are
            // triggered before core.open is called.
            sa.changeFirstSlideView();
            sa.getImportExportListener().onPreviewShown();
        }
        
        sa.getCore().open(session, docPath,
                newFile, templateFile, sa);
        
        // no next action
        setExtraActionType(extras, ShowAction.ShowActionType.NOTHING.toString());
        
        return false;
    }
}
