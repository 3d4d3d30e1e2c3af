/*
 * Runs when a row of the effect list is tapped. It selects every row belonging to the same shape,
 * then selects that shape on the slide. It finds the list through contentIds slot 7 and treats the
 * row index as a historyList index.
 */
package com.tf.thinkdroid.show.action;

import com.tf.show.editor.filter.slidetiming.AnimationInfo;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.TabPopup;
import com.tf.thinkdroid.spopup.v2.item.ItemList;

import java.util.ArrayList;
import java.util.LinkedList;

public final class EffectSelectAction extends ShowAction {

  public EffectSelectAction(ShowEditorActivity showActivity, int actionId) {
    super(showActivity, R.id.effect_menu_item);
  }

  @Override
  protected final boolean runWithoutIntent(ActionParams params) {
    // Select the items of the same shape in the effect list and select that shape.
    ShowEditorActivity showActivity = (ShowEditorActivity) getShowActivity();
    LinkedList historyList = showActivity.historyList;
    // An empty historyList leaves both the list and the slide selection unchanged.
    if (historyList.size() > 0) {
      SPopupManager spopupManager = (showActivity).getSlideSpopupManager();

      int contentID = showActivity.contentIds[7];
      TabPopup tabPopup = spopupManager.getPopup(contentID);
      ItemList effectList = (ItemList) tabPopup.findItemById(R.id.effect_menu_item);

      // The tapped row index is used directly as a historyList position, which depends on rows and
      // entries staying aligned.
      AnimationInfo effect = (AnimationInfo) historyList.get(effectList.getSelectedIndex());

      ArrayList<Integer> selectedIndex = new ArrayList<Integer>();

      // Collects every entry for the tapped effect's shape. For example, tapping row 1 in [A, B,
      // A, B] selects rows [1, 3].
      for (int i = 0; i < historyList.size(); i++) {
        if (effect.getShapeID() == ((AnimationInfo) historyList.get(i)).getShapeID()) {
          selectedIndex.add(i);
        }
      }

      effectList.setSelected(selectedIndex);

      ArrayList<Long> selectedShapeIDs = new ArrayList<Long>();
      selectedShapeIDs.add(effect.getShapeID());
      // Only the tapped effect's shape is selected on the slide.
      showActivity.getSlideController().selectShapes(selectedShapeIDs);
    }

    return false;
  }
}
