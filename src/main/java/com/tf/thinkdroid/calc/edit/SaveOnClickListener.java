/*
 * Handles the save prompt shown when leaving the calc editor. The positive button runs the save
 * action with a callback that, for local files, saves a thumbnail and then finishes the activity
 * through superFinish. The neutral button finishes without saving, and other buttons have no
 * branch here.
 */
package com.tf.thinkdroid.calc.edit;

import android.content.DialogInterface;

import com.lordedor.pansy3d.R;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.util.ThumbnailUtils;

final class SaveOnClickListener implements DialogInterface.OnClickListener {
    
    private final CalcEditorActivity calcEditorActivity;
    
    SaveOnClickListener(CalcEditorActivity calcEditorActivity) {
        this.calcEditorActivity = calcEditorActivity;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            TFAction.Extras extras = new TFAction.Extras();
            // The callback is handed to the save action under this key. Finishing happens inside
            // it, so the activity closes only when the action runs the callback.
            extras.put("thinkdroid.action.savecallback", new Runnable() {
                
                public void run() {
                    DocumentContext docContext = calcEditorActivity.getDocumentContext();
                    
                    if (!docContext.isOnlineFile()) {
                        ThumbnailUtils.saveThumbnail(calcEditorActivity);
                    }
                    
                    calcEditorActivity.superFinish();
                }
            });
            
            calcEditorActivity.doAction(R.id.calc_menu_save, extras);
        } else if (which == DialogInterface.BUTTON_NEUTRAL) {
            calcEditorActivity.superFinish();
        }
    }
}
