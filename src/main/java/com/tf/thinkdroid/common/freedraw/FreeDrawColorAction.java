/*
 * Applies a color picked in the free-draw popup to the scribble pad and keeps both popup systems
 * in step. The Integer extra is the picked color. When one pen item is selected, its alpha is
 * forced to half. The pad, the host popup and the v2 color item are then updated in that order.
 */
package com.tf.thinkdroid.common.freedraw;

import android.graphics.Color;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.common.spopup.v2.SPopupControllerProvider;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.item.ListenableItem;

public final class FreeDrawColorAction extends ViewAction
{
  final FreeDrawToolController host;
  
  protected final void doIt(ActionParams params)
  {
    int selectedColor = ((Integer)getExtraSelected(params)).intValue();
    // The item id checked here is the same one FreeDrawPenTypeAction maps to pen type 2.
    if (host.spopup.findItemById(2131492908).isSelected()) {
      // Alpha 127 of 255 makes the stroke about half transparent while keeping the RGB channels,
      // so 0xFFFF0000 becomes 0x7FFF0000.
      selectedColor = Color.argb(127, Color.red(selectedColor), Color.green(selectedColor), Color.blue(selectedColor));
    }
    host.mScribblePad.setLineColor(selectedColor);
    host.updateSPopup(FreeDrawToolController.UPDATE_COLOR);
    
    SPopupManager manager = (SPopupManager)((SPopupControllerProvider)getActivity()).getSPopupManagerV2();
    ListenableItem colorItem = manager.findItem(2131492910);
    if (colorItem != null) {
      colorItem.setSelected(Integer.valueOf(selectedColor));
    }
  }
  
  public FreeDrawColorAction(FreeDrawToolController host, ActionFrameWorkActivity actionFrameWorkActivity, int actionID)
  {
    // Registers under the same fixed id that doIt later looks up as the v2 color item.
    super(actionFrameWorkActivity, 2131492910);
    this.host = host;
  }
}
