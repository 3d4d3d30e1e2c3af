package com.tf.thinkdroid.write.ni.edit;

import com.tf.thinkdroid.common.widget.ActionBarController;
import com.tf.thinkdroid.write.ni.ui.WriteEditorSPopupHandler;
import com.tf.thinkdroid.write.ni.ui.WriteEditorUIManager;
import com.tf.thinkdroid.write.ni.ui.spopup.ObjectPropertiesSPopup;
import com.tf.thinkdroid.write.ni.ui.spopup.tab.ObjectPropertiesTab;
import com.tf.thinkdroid.write.ni.util.WriteEditorUtil;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * Runnable that re-lays out the document and refreshes UI that depends on it.
 */
class WriteEditEventHandler$8 implements Runnable {


    final  WriteEditEventHandler eventHandler;
    final AbstractWriteActivity activity;

    @SuppressWarnings("synthetic-access")
     WriteEditEventHandler$8(WriteEditEventHandler writeEditEventHandler, AbstractWriteActivity p_activity) {
       this.eventHandler=writeEditEventHandler;
       this.activity=p_activity;
    }

    /**
     * Lays the document out again and refreshes the action bar and the font list
     * of the object properties tab.
     */
    public void run() {
        // Layout runs first so the action bar and the properties tab refresh against the new
        // layout.
        eventHandler.writeInterface.layout(activity, true, 0);
        activity.setActionBarProgressIndicator(false);
        ActionBarController actionBarController = activity.getActionbarManager();
        // The action bar controller may be absent, so the refresh is skipped when it is null.
        if (actionBarController != null) {
         actionBarController.refresh();
        }
        // Each link of the chain UI manager, popup handler, properties popup, tab may be null; the
        // font list is rebuilt only when the tab exists.
        if (eventHandler.mWriteUIManager != null) {
            WriteEditorSPopupHandler spt = ( (WriteEditorUIManager) eventHandler.mWriteUIManager).getSPopupHandler();
            if (spt != null) {
                ObjectPropertiesSPopup opSopUp = spt.getObjectPropertiesSopUp();
                if (opSopUp != null) {
                    ObjectPropertiesTab opt = opSopUp.getObjectPropertiesTab();
                    if (opt != null) {
                        // The font list is cleared before it is rebuilt so the tab is filled from
                        // a fresh list.
                        WriteEditorUtil.resetFontList();
                        WriteEditorUtil.initAndroidFontList(activity);
                        opt.initObjectPropertiesTab();
                    }
                }
            }
        }
    }
}
