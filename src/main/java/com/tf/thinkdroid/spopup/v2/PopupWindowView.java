/*
 * A TabPopup variant that wraps an Android PopupWindow; the manager creates one when createPopup
 * is called with isRT true. layout and setFullSize defer to TabPopup, and setPosition only
 * refreshes the window. Every other override shown does nothing or returns a fixed null, false or
 * zero.
 */
package com.tf.thinkdroid.spopup.v2;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Popup view backed by a {@link PopupWindow}.
 *
 */
public final class PopupWindowView extends TabPopup {
    
    private PopupWindow popupWindow = null;

    PopupWindowView(Context context) {
        super(context);
        popupWindow = new PopupWindow(context);
    }

    /**
     * The arguments are ignored; update() re-applies the PopupWindow's current settings to the
     * shown window.
     */
    @Override
    public final void setPosition(int fontScale, int targetWidth, int targetHeight) {
    	popupWindow.update();
    }

    @Override
    protected final void onTabSelected(int actionId) {
    }

    @Override
    public final void onDocked() {
    }

    @Override
    public final void onLayoutChanged(int layoutId) {
    }

    @Override
    public final void onUndocked() {
    }

    @Override
    public final View getView() {
        return null;
    }

    /**
     * Because this always reports false, manager checks that test isLayouted first (visibility,
     * availability, docking) skip this popup before touching its null view.
     */
    @Override
    public final boolean isLayouted() {
        return false;
    }

    @Override
    public final int getState() {
        return 0;
    }

    @Override
    public final boolean isPinned() {
        return false;
    }

    @Override
    public final void adjustTo(int fontScale) {
    }

    @Override
    public final void layout() {
        super.layout();
    }

    @Override
    public final boolean isExpanded() {
        return false;
    }

    @Override
    public final boolean isDocked() {
        return false;
    }

    @Override
    public final void setFullSize(boolean isLandscape) {
        super.setFullSize(isLandscape);
    }

    @Override
    public final void setVisibility(int visibility) {
    }

    @Override
    public final void dismiss() {
    }

    @Override
    public final void releaseLayout() {
    }
}
