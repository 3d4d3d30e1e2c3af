/*
 * Lets callers supply how a WriteMultiShapeBoundsHandler is built for a given write activity.
 */
package com.tf.thinkdroid.write.ni.edit;

import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.tf.thinkdroid.write.ni.widget.WriteMultiShapeBoundsHandler;

public interface IWriteMultiShapeBoundsHandlerFactory {
    public abstract WriteMultiShapeBoundsHandler create(AbstractWriteActivity activity);
}
