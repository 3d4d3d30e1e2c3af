/*
 * Sets the free-draw line width from the width popup: either the value picked in its number
 * gallery, or the gallery's shown value stepped down or up by 0.25.
 */
package com.tf.thinkdroid.common.freedraw;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.common.spopup.v2.SPopupControllerProvider;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.item.NumberGalleryItem;

public final class FreeDrawWidthAction extends ViewAction
{
  final FreeDrawToolController host;
  // 0: decrease, 1: value chosen in the gallery, 2: increase
  private int mode = 1;

  public FreeDrawWidthAction(FreeDrawToolController host,
      ActionFrameWorkActivity actionFrameWorkActivity, int resID) {
    super(actionFrameWorkActivity, resID);
    this.host = host;

    // An id matching none of these keeps the default gallery mode.
    if (resID == 2131492912) {
      mode = 0;
    } else if (resID == 2131492911) {
      mode = 1;
    } else if (resID == 2131492913) {
      mode = 2;
    }
  }

  /**
   * Parses the gallery item's displayed text; text that is not a number yields 0.
   */
  private float readGalleryWidth()
  {
    SPopupManager manager = (SPopupManager)(
        (SPopupControllerProvider)getActivity()).getSPopupManagerV2();
    NumberGalleryItem galleryItem = (NumberGalleryItem)manager.getPopup(host.mSPopupID).findItemById(2131492911);
    float width = 0f;
    try {
      width = Float.parseFloat(galleryItem.getDisplayValue());
    } catch(NumberFormatException nfe) {}
    return width;
  }

  protected final void doIt(ActionParams params)
  {
    float width = 0f;
    String selected = (String)getExtraSelected(params);

    if (mode == 1)
      try {
        // An unparsable pick leaves width at 0, and that 0 is still passed to the pad.
        width = Float.parseFloat(selected);
      }
      catch (NumberFormatException e)
      {
      }
    else if (mode == 0)
    {
      // Steps down with a floor of 0.25: a shown 2.0 gives 1.75, while 0.25 gives 0 and is raised
      // back to 0.25.
      width = (float)(readGalleryWidth() - 0.25D);
      if (width < 0.25F) width = 0.25F;
    }
    else if (mode == 2) {
      // Steps up with a ceiling of 32: a shown 31.9 gives 32.15 and is clamped to 32.
      width = (float)(readGalleryWidth() + 0.25D);
      if (width > 32.0F) width = 32.0F;
    }
    host.mScribblePad.setLineWidth(width);
    host.updateSPopup(FreeDrawToolController.UPDATE_WIDTH);
  }
}
