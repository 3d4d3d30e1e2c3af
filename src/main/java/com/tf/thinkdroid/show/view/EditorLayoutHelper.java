/*
 * Arranges the editor's toolbar, its toggle button and the prev and next layout buttons for the
 * current orientation, mirroring and toolbar flag. applyLayout reads activity.pendingOrientation2,
 * looks up the views, then builds or edits their layout params. Portrait gives a full-width strip
 * of fixed height with a vertical button column at one side. Landscape gives a full-height strip
 * of fixed width with a horizontal button row at the bottom. The space for that column or row is a
 * margin that is non-zero only in text or slide mode.
 */
package com.tf.thinkdroid.show.view;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tf.thinkdroid.show.ShowBaseController;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.common.view.PreviewSlideView;

public final class EditorLayoutHelper {
  /**
   * Every lookup below is cast and dereferenced without a null check, so all these ids must exist
   * in the activity's current layout. Each call recomputes every value from the current state.
   */
  public static void applyLayout(ShowEditorActivity activity) {
    // The flag the toolbar toggle click sets; when true, the toolbar content is pinned to an edge
    // and the root is placed beside or above it.
    final boolean showMode = activity.pendingOrientation2;

    final FrameLayout toolBarRoot = (FrameLayout)activity.findViewById(2131493051);
    final FrameLayout toolBarContainer = (FrameLayout)activity.findViewById(2131493310);
    final ImageButton toolBarToggleButton = (ImageButton)activity.findViewById(2131493053);
    final FrameLayout toolBarContent = (FrameLayout)activity.findViewById(2131493055);
    final LinearLayout ioButtonContainer = (LinearLayout)activity.findViewById(2131493309);
    final ImageButton prevLayoutButton = (ImageButton)activity.findViewById(2131493308);
    final ImageButton nextLayoutButton = (ImageButton)activity.findViewById(2131493307);
    final View ioButtonDivider1 = activity.findViewById(2131493311);
    final View ioButtonDivider2 = activity.findViewById(2131493312);

    // New params each call: RelativeLayout rules accumulate on a params object, so reusing the old
    // one could keep an ABOVE or RIGHT_OF rule from an earlier layout.
    final RelativeLayout.LayoutParams toolBarRootLayoutParams = new RelativeLayout.LayoutParams(
            LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    final RelativeLayout.LayoutParams toolBarContentLayoutParams;
    final FrameLayout.LayoutParams toolBarContainerLayoutParams = (FrameLayout.LayoutParams)toolBarContainer.getLayoutParams();
    final FrameLayout.LayoutParams toolBarToggleButtonLayoutParams;
    final FrameLayout.LayoutParams ioButtonContainerLayoutParams = (FrameLayout.LayoutParams)ioButtonContainer.getLayoutParams();
    final LinearLayout.LayoutParams prevLayoutButtonLayoutParams = (LinearLayout.LayoutParams)prevLayoutButton.getLayoutParams();
    final LinearLayout.LayoutParams nextLayoutButtonLayoutParams = (LinearLayout.LayoutParams)nextLayoutButton.getLayoutParams();
    final LinearLayout.LayoutParams ioButtonDivider1LayoutParams = (LinearLayout.LayoutParams)ioButtonDivider1.getLayoutParams();
    final FrameLayout.LayoutParams ioButtonDivider2LayoutParams = (FrameLayout.LayoutParams)ioButtonDivider2.getLayoutParams();

    final Resources resources = activity.getResources();
    // getDimension returns pixels as a float; the int cast truncates, so 52.8 becomes 52.
    final int tabletPortraitHeight = (int)resources.getDimension(2131296772);
    final int tabletLandscapeWidth = (int)resources.getDimension(2131296773);
    final int toggleButtonWidth = (int)resources.getDimension(2131296774);
    final int toggleButtonHeight = (int)resources.getDimension(2131296775);

    // Stays 0 outside text and slide mode, which gives the button column or row zero size and
    // reserves no toolbar margin for it; this method makes the button container visible but never
    // hides it.
    int controlBarMarginForCanvas = 0;
    ShowBaseController stateManager = activity.getStateManager();
    if (stateManager.isTextMode() || stateManager.isSlideMode()) {
      if (activity.isPortrait()) {
        controlBarMarginForCanvas = (int) resources.getDimension(2131296769);
      }
      else {
        controlBarMarginForCanvas = (int) resources.getDimension(2131296770);
      }
      ioButtonContainer.setVisibility(View.VISIBLE);
    }
    if (activity.isPortrait()) {
      // Portrait: the toolbar is a full-width strip tabletPortraitHeight tall, and its right
      // margin reserves exactly the width later given to the button column.
      toolBarContentLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, tabletPortraitHeight);
      toolBarContainerLayoutParams.width = LayoutParams.FILL_PARENT;
      toolBarContainerLayoutParams.height = tabletPortraitHeight;
      toolBarContainerLayoutParams.leftMargin = 0;
      toolBarContainerLayoutParams.topMargin = 0;
      toolBarContainerLayoutParams.rightMargin = controlBarMarginForCanvas;
      toolBarContainerLayoutParams.bottomMargin = 0;
      // The content is pinned to the parent's bottom with the root above it; when mirrored, the
      // reserved margin moves to the left, matching the column's LEFT gravity below.
      if (showMode) {
        if (activity.mirrored) {
          PreviewSlideView previewSlideView = (PreviewSlideView) activity.findViewById(2131493036);
          FrameLayout.LayoutParams previewSlideLayoutParams = (FrameLayout.LayoutParams)previewSlideView.getLayoutParams();
          // Setting the view's own unchanged params again makes it request a new layout.
          previewSlideView.setLayoutParams(previewSlideLayoutParams);

          toolBarContainerLayoutParams.leftMargin = controlBarMarginForCanvas;
          toolBarContainerLayoutParams.rightMargin = 0;
        }
        toolBarRootLayoutParams.addRule(RelativeLayout.ABOVE, toolBarContent.getId());
        toolBarContentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        toolBarToggleButton.setImageResource(2130837639);
        toolBarToggleButton.setContentDescription(resources.getString(2131166117));
      } else {
        toolBarToggleButton.setImageResource(2130837642);
        toolBarToggleButton.setContentDescription(resources.getString(2131166116));
      }
      toolBarToggleButton.setBackgroundResource(2130838244);
      // Unlike landscape, width takes toggleButtonHeight and height takes toggleButtonWidth, so
      // the button's shape turns with the orientation.
      toolBarToggleButtonLayoutParams = new FrameLayout.LayoutParams(toggleButtonHeight, toggleButtonWidth, Gravity.BOTTOM | Gravity.LEFT);

      // The column is as wide as the reserved margin and as tall as the strip, so a 60 px margin
      // gives a column 60 px wide and tabletPortraitHeight tall.
      ioButtonContainerLayoutParams.width = controlBarMarginForCanvas;
      ioButtonContainerLayoutParams.height = tabletPortraitHeight;
      if (activity.mirrored) {
        ioButtonContainerLayoutParams.gravity = Gravity.LEFT;
      }
      else {
        ioButtonContainerLayoutParams.gravity = Gravity.RIGHT;
      }

      ioButtonContainer.setOrientation(LinearLayout.VERTICAL);

      // Fixed width and height with weight 0 and all margins 0 keep the stacked buttons at their
      // set size instead of sharing leftover space.
      prevLayoutButtonLayoutParams.width = controlBarMarginForCanvas;
      prevLayoutButtonLayoutParams.height = (int)resources.getDimension(2131296771);
      prevLayoutButtonLayoutParams.weight  = 0;
      prevLayoutButtonLayoutParams.leftMargin = 0;
      prevLayoutButtonLayoutParams.topMargin = prevLayoutButtonLayoutParams.leftMargin;
      prevLayoutButtonLayoutParams.rightMargin= prevLayoutButtonLayoutParams.leftMargin;
      prevLayoutButtonLayoutParams.bottomMargin= 0;

      nextLayoutButtonLayoutParams.width = prevLayoutButtonLayoutParams.width;
      nextLayoutButtonLayoutParams.height = prevLayoutButtonLayoutParams.height;
      nextLayoutButtonLayoutParams.weight = 0;
      nextLayoutButtonLayoutParams.leftMargin = prevLayoutButtonLayoutParams.leftMargin;
      nextLayoutButtonLayoutParams.topMargin = 0;
      nextLayoutButtonLayoutParams.rightMargin = prevLayoutButtonLayoutParams.leftMargin;
      nextLayoutButtonLayoutParams.bottomMargin = prevLayoutButtonLayoutParams.leftMargin;

      // In portrait, divider1 gets equal top and bottom margins from one dimension, and divider2
      // spans the full width along the top at divider1's height.
      ioButtonDivider1LayoutParams.width = (int)resources.getDimension(2131296782);
      ioButtonDivider1LayoutParams.height = (int)resources.getDimension(2131296781);
      ioButtonDivider1LayoutParams.leftMargin = 0;
      ioButtonDivider1LayoutParams.topMargin = (int)resources.getDimension(2131296778);
      ioButtonDivider1LayoutParams.rightMargin = 0;
      ioButtonDivider1LayoutParams.bottomMargin = ioButtonDivider1LayoutParams.topMargin;

      ioButtonDivider2LayoutParams.width = FrameLayout.LayoutParams.FILL_PARENT;
      ioButtonDivider2LayoutParams.height = ioButtonDivider1LayoutParams.height;
      ioButtonDivider2LayoutParams.gravity = Gravity.TOP;
    } else {
      // Landscape: the toolbar is a full-height strip tabletLandscapeWidth wide, and its bottom
      // margin reserves exactly the height of the button row.
      toolBarContentLayoutParams = new RelativeLayout.LayoutParams(tabletLandscapeWidth, LayoutParams.FILL_PARENT);
      toolBarContainerLayoutParams.width = tabletLandscapeWidth;
      toolBarContainerLayoutParams.height = LayoutParams.FILL_PARENT;
      toolBarContainerLayoutParams.leftMargin = 0;
      toolBarContainerLayoutParams.topMargin = 0;
      toolBarContainerLayoutParams.rightMargin = 0;
      toolBarContainerLayoutParams.bottomMargin = controlBarMarginForCanvas;
      // The content is pinned to the right edge with the root to its left when mirrored, or to the
      // left edge with the root to its right otherwise; the icons for the two flag values swap
      // with mirroring.
      if (showMode) {
        if (activity.mirrored) {
          toolBarToggleButton.setImageResource(2130837641);
          toolBarRootLayoutParams.addRule(RelativeLayout.LEFT_OF, toolBarContent.getId());
          toolBarContentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        else {
          toolBarToggleButton.setImageResource(2130837640);
          toolBarRootLayoutParams.addRule(RelativeLayout.RIGHT_OF, toolBarContent.getId());
          toolBarContentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
      } else if (activity.mirrored) {
        toolBarToggleButton.setImageResource(2130837640);
      } else {
        toolBarToggleButton.setImageResource(2130837641);
      }
      toolBarToggleButton.setBackgroundResource(2130838243);

      // Default gravity is bottom-left, moved to the vertical centre of the right edge when
      // mirrored; the bottom margin is applied in both cases.
      int gravity = Gravity.BOTTOM | Gravity.LEFT;
      if (activity.mirrored) {
        gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
      }
      toolBarToggleButtonLayoutParams = new FrameLayout.LayoutParams(toggleButtonWidth, toggleButtonHeight, gravity);
      toolBarToggleButtonLayoutParams.bottomMargin = (int) resources.getDimension(2131296776);

      ioButtonContainerLayoutParams.width = LayoutParams.FILL_PARENT;
      ioButtonContainerLayoutParams.height = controlBarMarginForCanvas;
      ioButtonContainerLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

      ioButtonContainer.setOrientation(LinearLayout.HORIZONTAL);

      // Width 0 with weight 1 on both buttons splits the row's free space equally, so a 600 px row
      // whose only other space is two 20 px margins gives each button 280 px.
      prevLayoutButtonLayoutParams.width=0;
      prevLayoutButtonLayoutParams.height=LayoutParams.FILL_PARENT;
      prevLayoutButtonLayoutParams.weight=1;
      // The margin goes on prev's right and next's left when mirrored, and on prev's left and
      // next's right otherwise, so the spacing flips with mirroring.
      if (activity.mirrored) {
        prevLayoutButtonLayoutParams.leftMargin = 0;
        prevLayoutButtonLayoutParams.rightMargin = (int)resources.getDimension(2131296768);

        nextLayoutButtonLayoutParams.leftMargin = prevLayoutButtonLayoutParams.rightMargin;
        nextLayoutButtonLayoutParams.rightMargin = 0;
      }
      else {
        prevLayoutButtonLayoutParams.leftMargin = (int)resources.getDimension(2131296768);
        prevLayoutButtonLayoutParams.rightMargin = 0;

        nextLayoutButtonLayoutParams.leftMargin = 0;
        nextLayoutButtonLayoutParams.rightMargin = prevLayoutButtonLayoutParams.leftMargin;
      }
      prevLayoutButtonLayoutParams.topMargin = (int)resources.getDimension(2131296766);
      prevLayoutButtonLayoutParams.bottomMargin = (int)resources.getDimension(2131296765);

      nextLayoutButtonLayoutParams.width=0;
      nextLayoutButtonLayoutParams.height=LayoutParams.FILL_PARENT;
      nextLayoutButtonLayoutParams.weight=1;
      nextLayoutButtonLayoutParams.topMargin= prevLayoutButtonLayoutParams.topMargin;
      nextLayoutButtonLayoutParams.bottomMargin = prevLayoutButtonLayoutParams.bottomMargin;

      // In landscape, divider1 gets equal left and right margins, and divider2 runs the full
      // height at the right edge with divider1's width.
      ioButtonDivider1LayoutParams.width = (int)resources.getDimension(2131296780);
      ioButtonDivider1LayoutParams.height = (int)resources.getDimension(2131296779);
      ioButtonDivider1LayoutParams.leftMargin = (int)resources.getDimension(2131296778);
      ioButtonDivider1LayoutParams.topMargin = 0;
      ioButtonDivider1LayoutParams.rightMargin = ioButtonDivider1LayoutParams.leftMargin;
      ioButtonDivider1LayoutParams.bottomMargin = 0;

      ioButtonDivider2LayoutParams.width = ioButtonDivider1LayoutParams.width;
      ioButtonDivider2LayoutParams.height = FrameLayout.LayoutParams.FILL_PARENT;
      ioButtonDivider2LayoutParams.gravity = Gravity.RIGHT;
    }

    // Apply changes.
    toolBarRoot.setLayoutParams(toolBarRootLayoutParams);

    // Only these views are handed params here; the container, button container and divider params
    // were edited within the objects those views already hold.
    toolBarContent.setLayoutParams(toolBarContentLayoutParams);

    toolBarToggleButton.setLayoutParams(toolBarToggleButtonLayoutParams);

    prevLayoutButton.setLayoutParams(prevLayoutButtonLayoutParams);
    nextLayoutButton.setLayoutParams(nextLayoutButtonLayoutParams);
  }
}
