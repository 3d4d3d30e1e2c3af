/*
 * Binds controller 20 of the holder to the fixed action id R.id.action_noOpB, whatever hostId is
 * passed. Because doIt has an empty body, running the action changes nothing.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.ControllerHolder;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class NoOpActionB extends EditorControlPanel
{
	public NoOpActionB(TFActivity activity, int hostId, ControllerHolder holder)
	{
		super(activity, R.id.action_noOpB, new ActionController[]{holder.getController(20)});
	}

	@Override
	protected final void doIt(ActionParams actionParams)
	{
	}
}
