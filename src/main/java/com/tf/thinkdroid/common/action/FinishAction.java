/*
 * An action that ends the hosting activity successfully and hands its launching intent back to the
 * caller as the result.
 */
package com.tf.thinkdroid.common.action;

import android.app.Activity;

import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.common.app.ActionParams;

public final class FinishAction extends ViewAction {

  public FinishAction(ActionFrameWorkActivity activity, int actionId) {
    super(activity, R.id.actionFinish);
  }

  @Override
  protected final void doIt(ActionParams params) {
    // The result is set before finish() so that the caller receives RESULT_OK together with the
    // same intent that started this activity.
    getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
    getActivity().finish();
  }

}
