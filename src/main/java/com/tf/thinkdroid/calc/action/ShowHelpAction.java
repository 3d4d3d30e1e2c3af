/*
 * Opens help by calling ActivityLauncher.launch with the calc activity and the code 2.
 */
package com.tf.thinkdroid.calc.action;

import android.content.Intent;

import com.tf.thinkdroid.calc.CalcActionBase;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.ActivityLauncher;
import com.tf.thinkdroid.common.util.MediaUtils;

public final class ShowHelpAction extends CalcActionBase {
    public int mode;
    public Intent intent;
    
    /**
     * The protected constructor gives the base action a null context and id 0.
     */
    protected ShowHelpAction() {
        super(null, 0);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected final void doIt(ActionParams params) {
        CalcViewerActivity ctx = getCalcActivity();
        
        MediaUtils.isSupported(ctx);
        ActivityLauncher.launch(ctx, 2);
    }
}
