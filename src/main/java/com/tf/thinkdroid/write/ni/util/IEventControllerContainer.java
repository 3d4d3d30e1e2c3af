/*
 * Lets any holder hand out its WriteEventController through one accessor.
 */
package com.tf.thinkdroid.write.ni.util;

import com.tf.thinkdroid.write.ni.edit.WriteEventController;

public interface IEventControllerContainer {
    WriteEventController getEventController();
}
