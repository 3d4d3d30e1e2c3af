/*
 * Toggles the viewer between full-screen mode with every comment hidden and normal mode with every
 * comment shown, using the current full-screen flag as the state. Comments on all sheets are
 * updated first. A "hideAllComments" property change for the active sheet then goes to the
 * activity, and only after that is full-screen mode switched.
 */
package com.tf.thinkdroid.calc.action;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CommentInfo2;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.calc.CalcActionBase;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.Iterator;

public final class ToggleCommentsAction extends CalcActionBase {

  /**
   * For each comment on every sheet, dirty takes the hidden value and visibility its opposite, and
   * a selected comment shape is deselected, so no hidden comment stays selected.
   */
  private void setAllCommentsHidden(boolean hidden) {
    CVDocument document = getCalcActivity().getDocument();
    for (int i = 0; i < document.getSheetCount(); i++) {
      Iterator iterator = document.getSheet2(i).getCommentManager().commentIterator();
      while (iterator.hasNext()) {
        CommentInfo2 comment = (CommentInfo2)iterator.next();
        comment.dirty = hidden;
        ((DefaultShape)comment.shape).setOwnBooleanProperty(IShape.PROP_VISIBLE, !hidden);
        if (comment.shape.isSelected())
          comment.shape.setSelected(false);
      }

    }

  }

  @Override
  protected final void doIt(ActionParams params) {
    if (getCalcActivity().isFullScreenMode()) {
      setAllCommentsHidden(false);
      CVMutableEvent event = CVMutableEvent.obtain(getCalcActivity().getDocument().getActiveSheet2(), "hideAllComments", null, Boolean.valueOf(false));
      getCalcActivity().propertyChange(event);
      // The event comes from CVMutableEvent.obtain and is recycled as soon as propertyChange
      // returns.
      event.recycle();
      getCalcActivity().setFullScreenMode(false);
    } else {
      setAllCommentsHidden(true);
      CVMutableEvent event = CVMutableEvent.obtain(getCalcActivity().getDocument().getActiveSheet2(), "hideAllComments", null, Boolean.valueOf(true));
      getCalcActivity().propertyChange(event);
      event.recycle();
      getCalcActivity().setFullScreenMode(true);
    }
  }

  public ToggleCommentsAction(TFActivity activity, int actionId) {
    super(activity, 2131493455);
  }
}
