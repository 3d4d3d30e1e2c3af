/*
 * Declares the operations a toolbar offers: changing items addressed by integer id, switching and
 * querying visibility, and returning its popup content.
 */
package com.tf.thinkdroid.common.toolbar;

import com.tf.thinkdroid.spopup.v2.PopupContent;

public interface ToolbarController {
    void selectItem(final int id);
    public void setItemEnabled(final int id, final boolean enabled);
    public void setItemData(final int id, final Object data);
    public void setItemChecked(final int id, final boolean checked);
    public void setVisible(boolean visible);
    public boolean isVisible();
    public PopupContent getPopup();
}
