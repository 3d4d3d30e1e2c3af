package com.tf.thinkdroid.spopup.v2.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tf.base.DebugFlags;
import com.tf.thinkdroid.common.app.ActionHost;
import com.tf.thinkdroid.common.spopup.SPopupActionHandler;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.spopup.v2.BaseComponent;
import com.tf.thinkdroid.spopup.v2.ComponentStates;

/**
 * Base for popup items; actions go to the host context's action performer.
 */
public abstract class BaseItem extends BaseComponent implements SelectableItem2 {
	protected String mActionName = null;
	public Context mContext = null;

	public BaseItem(Context cx, int id) {
		// The description is the literal text "null", not a null reference, and is shown in
		// toasts.
		this(cx, "null", id);
	}

	protected BaseItem(Context cx, String descript, int id) {
		this.mContext = cx;
		this.mActionId = id;
		this.mActionName = descript;
	}

	public void onAction(Object param) {
		onAction(this.mContext, this.mActionId, param);
	}

	/**
	 * Does nothing unless the context is an ActionHost with a performer, which is then used as an
	 * Activity. A null param sends the plain action, an Intent the action's intent with RESULT_OK,
	 * otherwise the extras version. Exceptions are
	 * swallowed and printed only in debug builds.
	 */
	public static void onAction(Context cx, int id, Object param) {
		try {
			if ((cx instanceof ActionHost)) {
				ActionHost actionHost = (ActionHost) cx;
				SPopupActionHandler performer = actionHost.getActionPerformer();
				if (performer != null) {
					if (param == null)
						performer.performAction((Activity) actionHost, id);
					else if (param instanceof Intent) // a pick's result (a grid's cell), as an OK answer
						performer.performActionWithExtras((Activity) actionHost, id, (Intent) param);
					else
						performer.performActionWithExtras((Activity) actionHost,
								param, id);
				}
			}
		} catch (Exception e) {
			if (DebugFlags.isDebugEnabled())
				e.printStackTrace();
		}
	}

	@Override
	public int getActionId() {
		return this.mActionId;
	}

	public void setContentDescription(String name) {		
		this.mActionName = name;
	}
	
	/**
	 * The argument is ignored; the stored name is returned.
	 */
	public String getContentDescription(String desc) {
		return this.mActionName;
	}

	@Override
	public void onComponenetStateChanged(ComponentStates cs, Object... params) {
	}

	public void showToast(View targetView) {
		DeviceUtils.showToastAbove(this.mContext, targetView, this.mActionName);
	}
}
