/*
 * Switches the free-draw pen among three stored presets and loads that preset's color, width and
 * cap into the scribble pad. The action id picks the index written to the shared static
 * SELECTED_PEN_TYPE. That index then reads host.mPenInfos, so the list needs at least three
 * entries. One updateSPopup call refreshes all three properties afterwards.
 */
package com.tf.thinkdroid.common.freedraw;

import android.graphics.Paint;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;

public final class FreeDrawPenTypeAction extends ViewAction
{
  final FreeDrawToolController host;
  
  protected final void doIt(ActionParams params)
  {
    int actionID = getActionID();
    
    // An id matching none of the three leaves SELECTED_PEN_TYPE as it was, so the previously
    // chosen preset is simply reapplied.
    if (actionID == 2131492906) {
      FreeDrawToolController.SELECTED_PEN_TYPE = 0;
    } else if (actionID == 2131492907) {
      FreeDrawToolController.SELECTED_PEN_TYPE = 1;
    } else if (actionID == 2131492908) {
      FreeDrawToolController.SELECTED_PEN_TYPE = 2;
    }
    PenInfo penInfo = (PenInfo)host.mPenInfos.get(FreeDrawToolController.SELECTED_PEN_TYPE);
    
    int color = penInfo.lineColor;
    float width = penInfo.lineWidth;
    Paint.Cap lineCap = penInfo.lineCap;
    
    // The popup's pen selection is updated before the pad settings so the popup reflects the new
    // type when it refreshes.
    host.updatePenType(host.spopup, FreeDrawToolController.SELECTED_PEN_TYPE);
    host.mScribblePad.setLineColor(color);
    host.mScribblePad.setLineWidth(width);
    host.mScribblePad.setLineCap(lineCap);
    host.updateSPopup(FreeDrawToolController.UPDATE_COLOR + FreeDrawToolController.UPDATE_WIDTH + FreeDrawToolController.UPDATE_CAP);
  }
  
  public FreeDrawPenTypeAction(FreeDrawToolController host, ActionFrameWorkActivity actionFrameWorkActivity, int actionID)
  {
    super(actionFrameWorkActivity, actionID);
    this.host = host;
  }
}
