/*
 * Single callback through which a CVAndroidViewEvent is handed on.
 */
package com.tf.thinkdroid.calc.view;

import com.tf.thinkdroid.calc.CVAndroidViewEvent;

public interface IEventNotifier {
    public void fireEvent(CVAndroidViewEvent event);
}
