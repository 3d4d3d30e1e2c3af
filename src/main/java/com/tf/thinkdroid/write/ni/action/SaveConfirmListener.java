/*
 * Saves the document after the user confirms a save dialog. Author information is updated first,
 * then the native save writes to the activity's temporary save path with the chosen filter type.
 */
package com.tf.thinkdroid.write.ni.action;

import android.content.DialogInterface;

import com.tf.thinkdroid.write.ni.util.WriteMaintainEncodingUtils;

class SaveConfirmListener implements DialogInterface.OnClickListener {

    final WriteEditorActionManager manager;
    final int filterType;
    final boolean isSaveAs;

    SaveConfirmListener(WriteEditorActionManager manager, int filterType, boolean isSaveAs) {
        this.manager = manager;
        this.filterType = filterType;
        this.isSaveAs = isSaveAs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        manager.updateAuthorInfo();
        manager.mNativeInterface.save(manager.mWriteActivity.getDocType(), manager.mWriteActivity.getDocId(), manager.mWriteActivity.getTempSaveFilePath(), filterType);

        // For a plain save rather than save-as, when the encoding is set and is not UTF-8, the
        // document session's encoding file is initialised after the save.
        if (!isSaveAs) {
            String encode = manager.mWriteActivity.getEncoding();
            if (encode != null && !encode.equals("UTF-8")) {
                WriteMaintainEncodingUtils.initEncodingFile(manager.mWriteActivity.getDocumentSessionManager().getDocumentSession());
            }
        }
    }
}
