/*
 * A preview variant of the calc viewer whose action bar carries a single item that closes the
 * screen. initActionbar adds the item under id 2131492871 and registerActions binds a FinishAction
 * to the same id, so the two ids must match for the button to work.
 */
package com.tf.thinkdroid.calc;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.common.action.FinishAction;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.widget.ActionBarController;
import com.tf.thinkdroid.common.widget.actionbar.ActionBarBase;

public class CalcPreviewActivity
        extends CalcViewerActivity {
    @Override
    public final void initActionbar() {
        ActionBarController actionBarController = ActionBarBase.create((ActionFrameWorkActivity) this);
        setActionbarManager(actionBarController);
        // Selects item 3, turns on animation and titles the bar with the title from the document's
        // DocumentContext.
        actionBarController.selectItem(3);
        actionBarController.setAnimated(true);
        actionBarController.setPrepareMenuListener(this);
        DocumentContext documentContext = DocumentContext.getContext(getDocument());
        actionBarController.setTitle(documentContext.getTitle());
        Resources resources = getResources();
        int titleId = 2131165284;
        String title = resources.getString(titleId);
        int iconId = 2130837568;
        Drawable icon = resources.getDrawable(iconId);
        actionBarController.addItemByKey(Integer.valueOf(2131492871), title, icon, true);
        actionBarController.setItemEnabled(2131492871, true);
    }

    @Override
    public final void registerActions() {
        FinishAction finishAction = new FinishAction(this, 2131492871);
        putAction(2131492871, finishAction);
    }

    /**
     * Left empty, so this class enables or disables nothing beyond what initActionbar set.
     */
    @Override
    public final void enableActions() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState, false);
    }
}
