/*
 * Builds a cross-shaped control: a background image with a vertical stack beside it, holding an up
 * item, a middle row of left item, center placeholder and right item, and a down item. Each of the
 * four directional items is an SPopupImageItem inside its own SPopupOutlineItem and is registered
 * with the activity's popup manager through addViewItemMap. Index order in actions and imageIds is
 * 0 left, 1 up, 2 right, 3 down, so both arrays need at least four entries. Nothing is built
 * unless the context is an ActionFrameWorkActivity with a non-null popup manager.
 */
package com.tf.thinkdroid.spopup.item;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.spopup.SPopupUIStateUtils;

/**
 * Cross Item view.
 */
public class CrossItem extends LinearLayout {

  /**
   * Constructor.
   * 
   * @param context
   *          Application's context.
   * @param actionId
   *          Drawable ID of the icon shown beside the cross.
   * @param actions
   *          Action IDs of the left, up, right and down items.
   * @param imageIds
   *          Drawable IDs of the left, up, right and down items.
   */
  public CrossItem(Context context, Integer actionId, int[] actions, int[] imageIds) {
    super(context);
    init(actionId, actions, imageIds);
  }

  private void init(Integer actionId, int[] actions, int[] imageIds) {

    Context context = getContext();

    // The left icon's intrinsic width sets the minimum size of the center cell and the horizontal
    // padding of the up row, so the middle column lines up with the icons.
    int dipSize = context.getResources().getDrawable(imageIds[0]).getIntrinsicWidth();
    SPopupUIStateUtils.dipToPixel(context, 5);
    ActionFrameWorkActivity activity = (context instanceof ActionFrameWorkActivity) ? (ActionFrameWorkActivity) context
        : null;
    ISPopupManager sPopupManager = null;
    if (activity != null) {
      sPopupManager = activity.getSPopupManager();
    }
    // With no manager the layout stays empty; no child views are added.
    if (sPopupManager != null) {
      ImageView bgView = new ImageView(context);
      bgView.setImageDrawable(context.getResources().getDrawable(actionId));
      // Up
      SPopupOutlineItem upOutline = new SPopupOutlineItem(context, null, null, null);
      SPopupImageItem upItem = new SPopupImageItem(context, actions[1], imageIds[1]);
      // Registration happens before each item is wrapped in its outline, once per direction.
      sPopupManager.addViewItemMap(upItem);
      upOutline.addItemContent(upItem);
      upOutline.setPadding(dipSize, 0, dipSize, 0);

      // center(Left - Custom - Right)
      LinearLayout centerLayout = new LinearLayout(context);
      centerLayout.setGravity(Gravity.CENTER);

      // left
      SPopupOutlineItem leftOutline = new SPopupOutlineItem(context, null, null, null);
      SPopupImageItem leftItem = new SPopupImageItem(context, actions[0], imageIds[0]);
      sPopupManager.addViewItemMap(leftItem);
      leftOutline.addItemContent(leftItem);
      // right
      SPopupOutlineItem rightOutline = new SPopupOutlineItem(context, null, null, null);
      SPopupImageItem rightItem = new SPopupImageItem(context, actions[2], imageIds[2]);
      sPopupManager.addViewItemMap(rightItem);
      rightOutline.addItemContent(rightItem);

      // A blank TextView with a single space fills the middle cell; its minimum size of dipSize
      // keeps it as wide and tall as the icons.
      TextView imageView = new TextView(context);
      imageView.setMinimumWidth(dipSize);
      imageView.setMinimumHeight(dipSize);
      imageView.setText(" ");
      imageView.setBackgroundDrawable(context.getResources().getDrawable(
          SPopupUIStateUtils.getIncreaseIconId()));

      // add
      centerLayout.addView(leftOutline);
      centerLayout.addView(imageView);
      centerLayout.addView(rightOutline);

      // Down
      SPopupOutlineItem savedStateOutline = new SPopupOutlineItem(context, null, null, null);
      SPopupImageItem savedStateItem = new SPopupImageItem(context, actions[3], imageIds[3]);
      sPopupManager.addViewItemMap(savedStateItem);
      savedStateOutline.addItemContent(savedStateItem);
      upOutline.setPadding(dipSize, 0, dipSize, 0);

      // whole
      LinearLayout whole = new LinearLayout(context);
      whole.setOrientation(LinearLayout.VERTICAL);
      whole.setGravity(Gravity.CENTER);
      whole.addView(upOutline);
      whole.addView(centerLayout);
      whole.addView(savedStateOutline);

      // This LinearLayout keeps the default horizontal orientation, so the background image sits
      // to the left of the cross stack.
      this.addView(bgView);
      this.addView(whole);
    }
  }
}
