/*
 * Saves the presentation over its own file when that is possible and otherwise falls back to the
 * save-as flow inherited from SaveAsAction. getInvokingIntent decides this: null means a direct
 * save through perform, while any intent launches the save-as activity. getWorkingFilePath gives
 * files that lie under the cache root, unless the document is online, a path in the home directory
 * on external storage.
 */
package com.tf.thinkdroid.show.action;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.show.ShowEditorActivity;

import java.io.File;

/**
 * Saves the document to its current path, falling back to the
 * save-as flow when that is not possible.
 * @see SaveAsAction
 */
public class SaveAction extends SaveAsAction{

    public SaveAction(ShowEditorActivity activity, int actionId) {
        super(activity, actionId);
    }

    @Override
    protected Intent getInvokingIntent() {
        String srcFilePath = getWorkingFilePath();
        File file = new File(srcFilePath);
        // A direct save needs an existing writable file that is not new, was not opened as a
        // template and has no password, and then only filter type 301 or 304.
        if ( file.exists() && file.canWrite() && !getActivity().getDocumentContext().isNewFile()
                && !getActivity().getIntent().getBooleanExtra("templatefile", false)
                && getActivity().getDocumentContext().getPassword() == null) {
            int docType = getActivity().getDocumentContext().getFilterType();
            if (docType == 301 || docType == 304)
                return null;
        }
        return super.getInvokingIntent();
    }

    @Override
    protected String getWorkingFilePath() {
        String filePath = getActivity().getCore().getFilePath();
        // For example, a local file named a.ppt under the cache root maps to the external
        // directory plus home directory plus "/a.ppt".
        if (!getActivity().getDocumentContext().isOnlineFile() && filePath.startsWith(FileUtils.getCacheRootDir())) {
            filePath = FileUtils.getExtDir() + FileUtils.getHomeDir() + "/" + new File(filePath).getName();
        }

        return filePath;
    }

    /** Writes the presentation over its file in its own format, through the editor's save. */
    @Override
    protected boolean perform(TFAction.Extras data) {
        getActivity().getCore().getDocument().setSavingAsOverwrite(null); // a plain save, whatever an earlier save as set
        getActivity().getCore().save(getWorkingFilePath(), false, null, getActivity());
        // This false becomes the modified flag in invokeIntentAction.
        return false;
    }

    @Override
    protected void invokeIntentAction(TFAction.Extras data) {
        Intent intent = getInvokingIntent();

        setExtraActionType(data, ShowActionType.NOTHING.toString());

        if (intent != null) {
            try {
                // The action stays disabled in the action bar while the save-as activity is
                // started.
                getActionbarManager().setEnabled(getActionID(), false);
                getActionbarManager().invalidate();

                startActivity(getActivity(), intent, getActionID());
                modified = false;
            } catch (ActivityNotFoundException e) {
                // If no activity can take the intent, the fallback's result becomes the modified
                // flag.
                modified = performOnActivityNotFound(data, e);
            }

        }else{
            modified = perform(data);
        }
    }
}
