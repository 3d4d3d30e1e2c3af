/*
 * create$ builds an OnSelectionChangeListener from an OnSelectionChangeListenerDelegator, and
 * Selection.addOnSelectionChangeListener accepts the result.
 */
package com.tf.write.model;

import com.tf.write.model.jproxy.OnSelectionChangeListenerDelegator;

import zenrefen.jni.ZenrefenStub;

public class OnSelectionChangeListenerAdapter extends ZenrefenStub implements OnSelectionChangeListener  {

	protected OnSelectionChangeListenerAdapter() {}

	public static native OnSelectionChangeListenerAdapter create$(OnSelectionChangeListenerDelegator delegator);
}
