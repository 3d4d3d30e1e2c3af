/*
 * Opens the preferences screen for a result. It passes whether backup is enabled, true only when
 * no upgrade is needed, and whether the activity runs in SDK mode.
 */
package com.tf.thinkdroid.calc.action;

import android.content.Intent;

import com.tf.thinkdroid.calc.CalcActionBase;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.IntentUtils;

public final class OpenPreferencesAction extends CalcActionBase {

    /**
     * Create a new instance.
     */
    public OpenPreferencesAction(TFActivity context, int actionId) {
        super(context, 2131494205);
    }

    /** {@inheritDoc} */
    @Override
    protected final void doIt(ActionParams params) {
        CalcViewerActivity ctx = getCalcActivity();
        
        Intent intent = new Intent(ctx, CalcPreferences.class);
        intent.putExtra("BackupEnable", !ctx.isUpgradeNeededFlag());
        intent.putExtra("SDKMode", ctx.isSDKMode());
        
        // The fixed request code lets the activity match the returned result to this launch.
        IntentUtils.startActivityForResultSafely(getCalcActivity(), intent, 2131493445);
    }
}
