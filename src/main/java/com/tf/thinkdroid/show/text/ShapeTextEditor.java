/*
 * Places an editable text view over the shape or table cell being edited, and tears it down again.
 * startEditing works out the text box bounds and margins and hands them to showPopup. showPopup
 * builds a new EditableRootView, positions it in the editor container by layout margins, rotates
 * it for vertical text, places the caret and defers the keyboard to KeyboardShower. updatePosition
 * recomputes the same bounds and moves the existing view through updatePopupMargins, which first
 * undoes the earlier rotation using the scale saved by rotateEditor. endEditing commits edits and
 * destroys the view, leaving editorView and editorContainer null.
 */
package com.tf.thinkdroid.show.text;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeRectBounds;
import com.tf.drawing.TextFormat;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.show.doc.text.CaretPosition;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.action.ShapeTextUtils;
import com.tf.thinkdroid.show.findreplace.SlideTextController;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public final class ShapeTextEditor extends SelectablePopup {
  /**
   * KeyboardShower reads this later; startEditing overwrites it on every call, so false suppresses
   * the keyboard for that session only.
   */
  boolean showKeyboard = true;

  public ShapeTextEditor() {}

  public ShapeTextEditor(ShowActivity activity) {
    this.activity = activity;
  }

  /**
   * If doc is null, the slide is only marked as editing and no view is shown. For a table with a
   * null info, the cell is found with findCellInfo for local use, while the cellInfo field keeps
   * the null passed in. tp, when given, is the touch point where the caret is placed.
   */
  public final void startEditing(DefaultStyledDocument doc, CellInfo info, Point tp, boolean showKeyboard) {
    int slideIndex = activity.getSlideState().currentIndex;
    this.showKeyboard = showKeyboard;
    this.cellInfo = info;
    // The slide is flagged as editing before the view exists; endEditing clears the flag only for
    // the index it is given.
    activity.getSlideViewManager().setEditing(slideIndex, true);

    if (doc != null) {
      IShape shape = doc.e;
      if (shape instanceof ShowTableShape) {
        if (info == null) {
          ShowTableShape shTblShape = (ShowTableShape) shape;
          info = findCellInfo(activity, shTblShape, doc);
        }

        TableCellProperties cellProperties = info.selectedCell.getTableCellProperties();
        STCoordinate leftMargin = cellProperties.getLeftMargin();
        STCoordinate rightMargin = cellProperties.getRightMargin();
        STCoordinate topMargin = cellProperties.getTopMargin();
        STCoordinate bottomMargin = cellProperties.getBottomMargin();
        Long left, top, right, bottom;

        // If any one of the four cell margins is missing, all four come from the shape's
        // TextFormat, so margins are never mixed from two sources.
        if (leftMargin == null || rightMargin == null || topMargin == null || bottomMargin == null) {
          // if there is no cell margin, use text margin.
          TextFormat textFormat = shape.getTextFormat();
          left = (long) textFormat.getIntProperty(TextFormat.MARGIN_LEFT);
          top = (long) textFormat.getIntProperty(TextFormat.MARGIN_TOP);
          right = (long) textFormat.getIntProperty(TextFormat.MARGIN_RIGHT);
          bottom = (long) textFormat.getIntProperty(TextFormat.MARGIN_BOTTOM);
        } else {
          // cell margin will replace text margin
          left = leftMargin.getValue();
          top = topMargin.getValue();
          right = rightMargin.getValue();
          bottom = bottomMargin.getValue();
        }
        // java.awt.Insets takes top, left, bottom, right, so the values are reordered from the
        // left/top/right/bottom reads above.
        Insets margin = new Insets(top.intValue(), left.intValue(), bottom.intValue(), right.intValue());
        Rectangle2D r = info.cellBounds;
        float x, y, w, h;
        // The cell bounds are taken back to unscaled units because showPopup rescales them with
        // scaleDimension. The int casts truncate toward zero, so 12.9 becomes 12.
        x = ShowUtils.unscaleDimension((float) r.getX());
        y = ShowUtils.unscaleDimension((float) r.getY());
        w = ShowUtils.unscaleDimension((float) r.getWidth());
        h = ShowUtils.unscaleDimension((float) r.getHeight());
        Rectangle popupBounds = new Rectangle((int) x, (int) y, (int) w, (int) h);

        showPopup(doc, popupBounds, margin, info.selectedCell.getTableCellProperties().getAnchor(), tp);

      } else {
        TextFormat textFormat = shape.getTextFormat();
        Insets margin = new Insets(textFormat.getIntProperty(TextFormat.MARGIN_TOP),
                                   textFormat.getIntProperty(TextFormat.MARGIN_LEFT),
                                   textFormat.getIntProperty(TextFormat.MARGIN_BOTTOM),
                                   textFormat.getIntProperty(TextFormat.MARGIN_RIGHT));

        // This stays an empty rectangle at the origin when the shape's bounds are not
        // ShapeRectBounds, and the text box rectangle is then derived from that.
        Rectangle bounds = new Rectangle();

        ShapeBounds shapeBounds = shape.getBounds();
        if (shapeBounds instanceof ShapeRectBounds) {
          bounds = ((ShapeRectBounds) shapeBounds).toRectangle(shape);
        }

        // Sets the bounds of the text box
        if (shape.getContainer() instanceof GroupShape) {
          bounds = shape
              .getTextboxRect()
              .getBoundsInGroup(shape, new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height));
        } else {
          bounds = shape
              .getTextboxRect()
              .getBounds(shape, new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height), false);
        }

        showPopup(doc, bounds, margin, textFormat.getIntProperty(TextFormat.ANCHOR), tp);
      }
    }
  }

  public final EditableRootView getEditorView() {
    return (EditableRootView) editorView;
  }

  /**
   * Scrolls back only when the slide frame exists, the zoom is fit-to-screen and the frame is
   * scrolled vertically; endEditing calls this last.
   */
  public final void resetScroll() {
    FrameLayout slideFrameLayout = (FrameLayout) activity.findViewById(R.id.show_main_slideframe);
    if (slideFrameLayout != null && activity.getZoomController().isFitToScreen()
        && slideFrameLayout.getScrollY() != 0) {
      slideFrameLayout.scrollTo(0, 0);
    }
  }

  /**
   * Always creates a fresh EditableRootView and does not remove one left by an earlier call, so
   * endEditing is expected in between. Returns true on every path.
   */
  @Override
  protected final boolean showPopup(
      DefaultStyledDocument doc, Rectangle popupBounds, Insets margin, int anchor, Point tp) {
    // The container is looked up by numeric resource id on each call and kept in editorContainer,
    // which endEditing later hides and sets to null.
    editorContainer = (LinearLayout) activity.findViewById(2131493025);

    // Example: top 36, left 72, bottom 36, right 72 give mgw 144 and mgh 72, so a 1000 by 500 box
    // leaves 856 by 428 before scaleDimension.
    float mgw = margin.left + margin.right;
    float mgh = margin.top + margin.bottom;

    float s = activity.getZoomController().getScale();

    float boundsWidth = ShowUtils.scaleDimension(popupBounds.width - mgw);
    float boundsHeight = ShowUtils.scaleDimension(popupBounds.height - mgh);
    editorView = new EditableRootView(activity);
    // The watcher list may be null on a new view, so it is created before the EditorTextWatcher is
    // added.
    if (editorView.textWatchers == null) {
      editorView.textWatchers = new ArrayList<>();
    }
    editorView.textWatchers.add(
        new EditorTextWatcher(this));
    ((EditableRootView) editorView).setDocument(doc, boundsWidth, boundsHeight, s, this);
    ((EditableRootView) editorView).updateLayout();

    // The document is attached and laid out on the view before the text offset is computed from
    // that same view.
    TextFormat tf = doc.e.getTextFormat();
    // get the alignment information from doc
    float[] left_top = ShapeTextUtils.getTextOffset(
        (EditableRootView) editorView,
        margin,
        anchor,
        boundsWidth,
        boundsHeight,
        tf.getIntProperty(TextFormat.VERTICAL_TYPE));
    // l and t become the view's left and top layout margins in zoomed pixels. Example:
    // scaleDimension(x) 100, horizontal text offset 5, scale 2 and offsetX 10 give l = (100 + 5) *
    // 2 - 10 = 200.
    float l = (ShowUtils.scaleDimension(popupBounds.x) + left_top[0]) * s;
    float t = (ShowUtils.scaleDimension(popupBounds.y) + left_top[1]) * s;

    // shifts left by the editor's horizontal offset.
    // The popup coordinates & the text coordinates are in zoom scale.
    l = l - ((EditableRootView) editorView).offsetX;
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.setMargins(Math.round(l), Math.round(t), 0, 0);

    // sets rect to a ptExtent(MapMode) rectangle
    float x = ShowUtils.scaleDimension(popupBounds.x) * s - l;
    float y = ShowUtils.scaleDimension(popupBounds.y) * s - t;
    float w = ShowUtils.scaleDimension(popupBounds.width) * s;
    float h = ShowUtils.scaleDimension(popupBounds.height) * s;
    Rectangle2D.Float r = new Rectangle2D.Float(x, y, w, h);

    // If vertical text type is set, reverses the text width and height.
    if (tf.isVertical()) {
      rotateEditor(tf, s, boundsWidth, boundsHeight);
      r = new Rectangle2D.Float();
    }

    editorView.setShapeViewBounds(r);
    editorContainer.addView(editorView, layoutParams);
    editorContainer.setVisibility(View.VISIBLE);

    // With a touch point, the caret goes to the hit-tested position after subtracting the view's
    // margins l and t. Otherwise a collapsed selection is placed at docLength.
    if (tp != null) {
      Point textPoint = new Point(Math.round(tp.x - l), Math.round(tp.y - t)); // translate to text coordinate
      TextSelection start = editorView.hitTest(textPoint.x, textPoint.y);
      editorView.getSelectionModel().changeSelection(editorView.getSelectionModel().getSelection(), start, false);
      ((EditableRootView) editorView).ensureCaretVisible();
      editorView.updateCaret();
    } else {
      int docLength = editorView.getDocument().a();
      TextSelection start = new TextSelection(docLength,
                                              CaretPosition.FORWARD,
                                              docLength,
                                              CaretPosition.FORWARD,
                                              0,
                                              0);
      editorView.getSelectionModel().changeSelection(editorView.getSelectionModel().getSelection(), start, false);
      ((EditableRootView) editorView).ensureCaretVisible();
      editorView.updateCaret();
    }

    // The keyboard is not shown here; KeyboardShower checks editorView and showKeyboard again when
    // it runs.
    activity.post(
        new KeyboardShower(this));
    
    return true;
  }

  /**
   * A slideIndex of -1 skips invalidation, the editing flag and commitEdits, but still removes the
   * view. Once editorView or editorContainer is null, further calls do nothing.
   */
  public final void endEditing(int slideIndex) {

    if (editorView != null && editorContainer != null) {
      SlideTextController findReplaceController =
          (SlideTextController) activity.getFindReplaceManager();

      boolean isModifyText = false;
      if (slideIndex != -1) {
        // If either of the two lowest flag bits on the view is set, the find-and-replace
        // controller invalidates that slide. With no controller, nothing is invalidated.
        int flags = ((EditableRootView) editorView).flags;
        if (findReplaceController != null) {
          isModifyText = ((flags & 1) == 1)
                         || ((flags & 2) == 2);
        }
        if (isModifyText) {
          findReplaceController.invalidateSlide(slideIndex);
        }

	    activity.getSlideViewManager().setEditing(slideIndex, false);
	    activity.getUndoManager2().commitEdits();
      }

      // Teardown order: detach from the state manager, hide, remove from the container, release
      // and destroy, then drop both references and reset scroll.
      activity.getStateManager().detachEditor(editorView);
      editorView.setVisibility(View.GONE);
      editorContainer.removeView(editorView);
      editorView.release();
      editorView.destroy();
      editorView = null;
      editorContainer.setVisibility(View.GONE);
      editorContainer = null;
      resetScroll();
    }
  }

  @Override
  public final void updatePosition() {
    // Moves the open editor to the shape's current bounds without rebuilding it, deriving bounds
    // and margins exactly as startEditing does. Does nothing when no editor is open or its
    // document is null.
    if (editorView != null) {

      DefaultStyledDocument doc = ((EditableRootView) editorView).getDocument();
      if (doc != null) {
        IShape shape = doc.e;
        if (shape instanceof ShowTableShape) {
          // Unlike in startEditing, the found cell is stored in cellInfo and reused on later
          // updates.
          if (cellInfo == null) {
            ShowTableShape shTblShape = (ShowTableShape) shape;
            cellInfo = findCellInfo(activity, shTblShape, doc);
          }

          TableCellProperties cellProperties = cellInfo.selectedCell.getTableCellProperties();
          STCoordinate leftMargin = cellProperties.getLeftMargin();
          STCoordinate rightMargin = cellProperties.getRightMargin();
          STCoordinate topMargin = cellProperties.getTopMargin();
          STCoordinate bottomMargin = cellProperties.getBottomMargin();
          Long left, top, right, bottom;

          if (leftMargin == null || rightMargin == null || topMargin == null || bottomMargin == null) {
            // if there is no cell margin, use text margin.
            TextFormat textFormat = shape.getTextFormat();
            left = (long) textFormat.getIntProperty(TextFormat.MARGIN_LEFT);
            top = (long) textFormat.getIntProperty(TextFormat.MARGIN_TOP);
            right = (long) textFormat.getIntProperty(TextFormat.MARGIN_RIGHT);
            bottom = (long) textFormat.getIntProperty(TextFormat.MARGIN_BOTTOM);
          } else {
            // cell margin will replace text margin
            left = leftMargin.getValue();
            top = topMargin.getValue();
            right = rightMargin.getValue();
            bottom = bottomMargin.getValue();
          }
          Insets margin = new Insets(top.intValue(), left.intValue(), bottom.intValue(), right.intValue());
          Rectangle2D r = cellInfo.cellBounds;
          float x, y, w, h;
          x = ShowUtils.unscaleDimension((float) r.getX());
          y = ShowUtils.unscaleDimension((float) r.getY());
          w = ShowUtils.unscaleDimension((float) r.getWidth());
          h = ShowUtils.unscaleDimension((float) r.getHeight());
          Rectangle popupBounds = new Rectangle((int) x, (int) y, (int) w, (int) h);

          updatePopupMargins(doc, popupBounds, margin, cellInfo.selectedCell.getTableCellProperties().getAnchor());

        } else {
          TextFormat textFormat = shape.getTextFormat();
          Insets margin = new Insets(textFormat.getIntProperty(TextFormat.MARGIN_TOP),
                                     textFormat.getIntProperty(TextFormat.MARGIN_LEFT),
                                     textFormat.getIntProperty(TextFormat.MARGIN_BOTTOM),
                                     textFormat.getIntProperty(TextFormat.MARGIN_RIGHT));

          Rectangle bounds = new Rectangle();

          ShapeBounds shapeBounds = shape.getBounds();
          if (shapeBounds instanceof ShapeRectBounds) {
            bounds = ((ShapeRectBounds) shapeBounds).toRectangle(shape);
          }

          // Sets the bounds of the text box
          if (shape.getContainer() instanceof GroupShape) {
            bounds = shape
                .getTextboxRect()
                .getBoundsInGroup(shape, new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height));
          } else {
            bounds = shape
                .getTextboxRect()
                .getBounds(shape, new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height), false);
          }

          updatePopupMargins(doc, bounds, margin, textFormat.getIntProperty(TextFormat.ANCHOR));
        }
      }
    }
  }

  /**
   * Zoom scale saved by rotateEditor at its last rotation. updatePopupMargins uses it to undo that
   * shift before rotating again, so the two must stay paired.
   */
  private float scale = 0;

  /**
   * Counterpart of showPopup for an existing view: it recomputes l and t the same way, undoes any
   * earlier rotation, updates the layout params in place and rotates again. It needs editorView to
   * already hold LinearLayout params from addView.
   */
  private boolean updatePopupMargins(
      DefaultStyledDocument doc, Rectangle popupBounds, Insets margin, int anchor) {
    editorContainer = (LinearLayout) activity.findViewById(2131493025);

    float mgw = margin.left + margin.right;
    float mgh = margin.top + margin.bottom;

    float s = activity.getZoomController().getScale();

    float boundsWidth = ShowUtils.scaleDimension(popupBounds.width - mgw);
    float boundsHeight = ShowUtils.scaleDimension(popupBounds.height - mgh);

    TextFormat tf = doc.e.getTextFormat();
    // get the alignment information from doc
    float[] left_top = ShapeTextUtils.getTextOffset((EditableRootView) editorView,
                                        margin,
                                        anchor,
                                        boundsWidth,
                                        boundsHeight,
                                        tf.getIntProperty(TextFormat.VERTICAL_TYPE));
    float l = (ShowUtils.scaleDimension(popupBounds.x) + left_top[0]) * s;
    float t = (ShowUtils.scaleDimension(popupBounds.y) + left_top[1]) * s;

    // shifts left by the editor's horizontal offset.
    // The popup coordinates & the text coordinates are in zoom scale.
    l = l - ((EditableRootView) editorView).offsetX;

    int transformType = tf.getIntProperty(TextFormat.VERTICAL_TYPE);

    if (tf.isVertical()) {
      float x = editorView.getX();
      float y = editorView.getY();
      // Reverses the move rotateEditor made for the same vertical type. Example: boundsWidth 200
      // and a saved scale of 1.5 move the view left by 300, cancelling an earlier move of +300. If
      // the zoom changed since then, the saved scale is used, not the current one.
      switch (transformType) {
        case 1:
        case 6:
        case 8:
        case 9:
        case 10:
          // reset current rotation
          editorView.setX(x - boundsWidth * scale);
          break;
        case 7:
          editorView.setY(y - boundsHeight * scale);
          break;
        default:
          break;
      }
      // Pivot and rotation are reset to 0 so that rotateEditor below starts from an unrotated
      // view.
      editorView.setPivotX(editorView.offsetX);
      editorView.setPivotY(editorView.offsetY);
      editorView.setRotation(0);
    }

    LinearLayout.LayoutParams layoutParams =
        (LinearLayout.LayoutParams) ((EditableRootView) editorView).getLayoutParams();
    layoutParams.setMargins(Math.round(l), Math.round(t), 0, 0);
    ((EditableRootView) editorView).setLayoutParams(layoutParams);

    // If vertical text type is set, reverses the text width and height.
    rotateEditor(tf, s, boundsWidth, boundsHeight);

    return true;
  }

  /**
   * For vertical types 1, 6, 8, 9 and 10, rotates the view 90 degrees and shifts it right by the
   * scaled text width. For type 7, rotates it 270 degrees and shifts it down by the scaled text
   * height. Other vertical types get rotation 0, and non-vertical text is left untouched. The
   * pivot is the view's offsetX and offsetY.
   */
  private void rotateEditor(TextFormat tf, float s, float boundsWidth, float boundsHeight) {
    int transformType = tf.getIntProperty(TextFormat.VERTICAL_TYPE);

    if (tf.isVertical()) {
      float x = editorView.getX();
      float y = editorView.getY();
      float rotation = 0;

      switch (transformType) {
        case 1:
        case 6:
        case 8:
        case 9:
        case 10:
          rotation = 90f;
          editorView.setX(x + boundsWidth * s);
          break;
        case 7:
          rotation = 270f;
          editorView.setY(y + boundsHeight * s);
          break;
        default:
          break;
      }
      editorView.setPivotX(editorView.offsetX);
      editorView.setPivotY(editorView.offsetY);
      editorView.setRotation(rotation);
      // Saved only for vertical text, so the undo in updatePopupMargins uses the scale of the last
      // actual rotation.
      scale = s;
    }
  }

  @Override
  public final SelectableRootView getRootView() {
    return (EditableRootView) editorView;
  }
}
