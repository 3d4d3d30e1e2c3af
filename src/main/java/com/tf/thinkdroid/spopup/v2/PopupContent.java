/*
 * Declares the operations the popup manager calls on any popup: positioning, attaching and
 * detaching depth views, hiding, resetting, rescaling, dismissal and state queries.
 */
package com.tf.thinkdroid.spopup.v2;

import android.view.View;

/**
 * Interface of a popup.
 */
public interface PopupContent extends Component {

    void setPosition(int arg0, int arg1, int arg2);
    
    void attachContent(View view, int fontScale);
    void detachContent(View view, int pid);
    void reset();
    void hide();
    void adjustTo(int fontScale);
    int getState();
    boolean isPinned();
    boolean isExpanded();
    boolean isDocked();
    void dismiss();
}
