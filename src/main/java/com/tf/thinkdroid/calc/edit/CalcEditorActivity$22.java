/*
 * Result callback that ignores both outcomes: onResult and onCancel each return false without
 * reading the ResultInfo.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.thinkdroid.common.app.ResultCallback;
import com.tf.thinkdroid.common.app.ResultInfo;

final class CalcEditorActivity$22 implements ResultCallback {
    final CalcEditorActivity activity;

    CalcEditorActivity$22(CalcEditorActivity paramCalcEditorActivity) {
        this.activity = paramCalcEditorActivity;
    }

    @Override
    public final boolean onResult(ResultInfo paramResultInfo) {
        return false;
    }

    @Override
    public final boolean onCancel(ResultInfo paramResultInfo) {
        return false;
    }
}
