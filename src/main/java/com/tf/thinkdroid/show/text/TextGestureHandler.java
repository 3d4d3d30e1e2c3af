/*
 * Turns touch gestures on the editable text view into caret, selection, keyboard and context menu
 * actions. Double tap and long press expand the hit to a word and open the selection menu. A
 * single tap moves the caret, selects a whole field when one is tapped, restarts input over a
 * pending composition, and shows the keyboard or toggles the caret menu. Lifting the finger in
 * handle-drag modes reopens the selection menu at whichever end fits. menuShown, shared by single
 * taps and showPopupMenu, makes repeated taps on one caret alternate the menu.
 */
package com.tf.thinkdroid.show.text;

import android.content.Context;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.tf.show.doc.text.CaretPosition;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.FieldData;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.common.text.ComposingSpanUtils;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.SelectionHandleResources;
import com.tf.thinkdroid.show.EditorStateManager;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.spopup.view.ShowPopupMenu;
import com.tf.thinkdroid.show.widget.ContextMenuController;
import com.tf.thinkdroid.spopup.v2.PopupPanel;

import java.awt.geom.Rectangle2D;

public final class TextGestureHandler extends TextSelectionGestureListener {
  
  public TextGestureHandler(SelectableRootView view) {
    super(view);
  }
  
/*------------- Private Variables -------------*/
  private boolean menuShown = false;
  
  
  @Override
  protected final void initialize() {
    Context context = rootView.getContext();
    // 30 dp in pixels, for example 60 at density 2.0.
    touchMargin = Math.round(30.0F * context.getResources().getDisplayMetrics().density);
    
	this.menuShown = false;
	clearState();
  }

  /**
   * Any non-zero mode disables the clip bounds and pauses caret blinking, and mode 0 restores
   * both. The view is redrawn even when it has no clip bounds.
   */
  @Override
  public final void setMode(int normal) {
    this.mode = normal;
    
    if (((EditableRootView) this.rootView).clipBounds != null) {
      if (normal != 0) {
        ((EditableRootView) this.rootView).clipBounds.setEnabled(false);
        pauseBlink();
      } else {
        ((EditableRootView) this.rootView).clipBounds.setEnabled(true);
        resumeBlink();
      }
    }

    this.rootView.invalidate();
  }
  
  @Override
  public final boolean onDoubleTap(MotionEvent e) {
    // Always consumes the event. A miss does nothing; otherwise, unless selectRangeIfInside
    // handles the hit, the word there is selected and its menu shown.
    TextSelection start = rootView.hitTestRange(e.getX(), e.getY());
    if (start == null) return true;

    if (!selectRangeIfInside(start)) {
      showSelectionMenu(start);
    }
    return true;
  }
  
  @Override
  public final void onLongPress(MotionEvent event) {

	if (rootView != null) {
	  float x = event.getX();
	  float y = event.getY();

	  TextSelection selection = rootView.hitTestRange(x, y);

	  // The early return applies only when both bounds are known and the press lies outside both.
	  // Otherwise the menu is tried, and a successful one resets the mode to 0.
	  Rectangle2D.Float shapeBounds = rootView.getShapeBounds();
	  Rectangle2D.Float boundsOfText = rootView.getTextBounds();
	  if (shapeBounds != null && boundsOfText != null) {
		if (!shapeBounds.contains(x, y) && !(boundsOfText.contains(x, y))) {
		  return; // Dont show SQMenu if touched out side shape and text area
		}
	  }
	  if (showSelectionMenu(selection)) {
		setMode(0);
	  }
	}

	// Sent on every path except the early return above, including when rootView is null.
	if (handler != null) {
	  handler.sendEmptyMessage(0);
	}

  }

  @Override
  public final boolean onSingleTapConfirmed(MotionEvent e) {
    boolean result = false;
    TextSelection start = rootView.hitTest((int) e.getX(), (int) e.getY());
    if (start == null) return result;

    ShowActivity activity = (ShowActivity) rootView.getContext();

    ShowPopupMenu sm = ((ShowEditorActivity) activity).getSpopupViewManager();

    // This is for hiding the soft keyboard in the landscape mode if the device
    // is not tablet.
    if (!activity.isTablet() && activity.isLandscape() && activity.softKeyboardShown) {
      RelativeLayout editorLayout = (RelativeLayout) activity.findViewById(R.id.show_main_titlebar);
      int height = DeviceUtils.getScreenSize(activity)[1] / 2;
      if (height < editorLayout.getHeight()) { // hiding soft keyboard
        activity.softKeyboardShown = false;
        activity.showSoftKeyboard(false);
      }
    }
    
    DefaultStyledDocument document = rootView.getDocument();

    // Tapping inside a text field selects the whole field
    TextSelection selectedFieldText = null;
    // If the character at the tap carries field data, the selection spans the whole field from
    // document.a to document.b, with forward bias at the start and backward bias at the end.
    FieldData fieldData = TextAttributes.getFieldData(document.a(start.getStart()));
    if (fieldData != null) {
      int s = document.a(start.getStart(), (FieldData) null);
      int e1 = document.b(start.getStart(), null);

      selectedFieldText = new TextSelection(s, CaretPosition.FORWARD, e1, CaretPosition.BACKWARD,
          0, 2);
    }
    // if selectedFieldText is null then get StartSelection.
    if (selectedFieldText == null) {
      selectedFieldText = start;
    }

    TextSelection oSelection = rootView.getSelectionModel().getSelection();

    // A tap on the handle of the current selection, with no keyboard request pending, only toggles
    // the popup menu.
    if (hitTestHandle(oSelection, true, e, false)
        && !sm.keyboardPending) {
      showPopupMenu(oSelection);
      result = true;
    } else {
      // If existing selection differs from the new selection then set
      // menuShown as false.
      if (oSelection != null && !oSelection.equals(selectedFieldText)) {
        this.menuShown = false;
      }

      // When an input method composition exists and its start differs from the new end offset, the
      // spans are cleared, the selection is moved and restartInput makes the input method drop its
      // state. The method then returns before the focus and menu steps.
      if (oSelection != null && !oSelection.equals(selectedFieldText)) {
        Editable editable = ((EditableRootView) rootView).getEditable();
        int comp = ComposingSpanUtils.getComposingSpanStart(editable);
        if (comp != -1 && comp != selectedFieldText.endOffset) {
          ComposingSpanUtils.setComposingSpans(editable);
          editable.clearSpans();
          rootView.getSelectionModel().changeSelection(selectedFieldText, selectedFieldText, false);
          InputMethodManager imm = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.restartInput(rootView);
          rootView.updateCaret(); // updates caret position
          return true;
        }
      }

      rootView.getSelectionModel().changeSelection(oSelection, selectedFieldText, false); // updates selection

      // On a second tap at the same caret, a focused view with no pending keyboard toggles the
      // menu; otherwise focus and the keyboard are requested and the pending flag is cleared.
      if (oSelection.equals(selectedFieldText)) {
        InputMethodManager imm = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (rootView.hasFocus() && !sm.keyboardPending) {

          showPopupMenu(selectedFieldText);
        } else {
          rootView.requestFocus();
          imm.showSoftInput(rootView, 0);
          sm.keyboardPending = false;
        }
        rootView.updateCaret(); // updates caret position

        result = true;
      } else {

        // A tap that moved the caret shows the keyboard if the view lacks focus or a keyboard
        // request is pending, and the method returns false.
        InputMethodManager imm = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!rootView.hasFocus() || sm.keyboardPending) {
          rootView.requestFocus();
          imm.showSoftInput(rootView, 0);
          sm.keyboardPending = false;
        }
        // the next tap on the selection shows the menu again
        this.menuShown = false;
      }
    }
    return result;
  }

  /**
   * Places the menu below the end caret, offset by caret height plus handle height. If that y lies
   * below the content top plus the title bar height, the menu moves to the view's top with anchor
   * 2. Example: view top 100, caret y 40, height 20, handle 30 give y 190; with a bar of 56 that
   * becomes 100 with anchor 2.
   */
  private void showPopupMenu(TextSelection selection) {
    int[] location = new int[2];
    rootView.getLocationOnScreen(location);
    Rectangle2D.Float rcParent = rootView
        .getCaretBounds(selection.endOffset, selection.endBias, selection.endLine);
    float x = location[0];
    float y = location[1];
    if (rcParent != null) {
      x += rcParent.x;
      y += rcParent.y;
    }
    ShowActivity activity = (ShowActivity) rootView.getContext();
    ContextMenuController contextMenu = activity.getContextMenuController();

    if (contextMenu != null) {
      if (rcParent != null) {
        x = location[0] + rcParent.x;
        y = location[1] + rcParent.y + rcParent.height
            + SelectionHandleResources.getHandleHeight();
      }

      View contentView = activity.findViewById(android.R.id.content);
      View actionBarView = activity.findViewById(R.id.show_main_titlebar);
      int topVisible = contentView.getTop();
      int anchor = 1;
      if ((topVisible + actionBarView.getHeight()) < y) {
        y = location[1];
        anchor = 2;
      }

      // The link flag depends only on the character at the selection start.
      boolean isLink = false;
      int linkIndex = TextAttributes.getHyperlinkIndex(
          rootView.getDocument().a(selection.getStart()).e());

      if (linkIndex != -1) {
        isLink = true;
      }

      // The menu shows only when menuShown is false, and the flag then flips, so taps alternate
      // between showing and skipping. Without a context menu controller, nothing flips.
      if (!menuShown) {
        contextMenu.show(8,
            rootView,
            anchor,
            (int) x,
            (int) y,
        true,
        isLink);
      }

      menuShown = !menuShown;
    }
  }

  /**
   * Expands the hit to a word, makes it the selection and opens menu type 6 under its end caret,
   * using the same anchor rule as showPopupMenu. Returns false only for a null hit or a null word,
   * and true even without a controller.
   */
  private boolean showSelectionMenu(TextSelection selection) {
    boolean result = false;

    if (selection == null) {
      return result;
    }

    selection = selection.toWordSelection(rootView.getDocument());
    if (selection == null) {
      return result;
    }
    rootView.getSelectionModel().setSelection(selection);
    int[] location = new int[2];
    rootView.getLocationOnScreen(location);
    Rectangle2D.Float rcParent = rootView.getCaretBounds(selection.startOffset, selection.startBias,
        selection.startLine);
    float x = location[0];
    float y = location[1];
    if (rcParent != null) {
      x += rcParent.x;
      y += rcParent.y;
    }
    ShowActivity activity = (ShowActivity) rootView.getContext();
    ContextMenuController contextMenu = activity.getContextMenuController();

    if (contextMenu != null) {
      rcParent = rootView.getCaretBounds(selection.endOffset, selection.endBias,
          selection.endLine);
      if (rcParent != null) {
        x = location[0] + rcParent.x;
        y = location[1] + rcParent.y + rcParent.height
            + SelectionHandleResources.getHandleHeight();
      }

      View contentView = activity.findViewById(android.R.id.content);
      View actionBarView = activity.findViewById(R.id.show_main_titlebar);
      int topVisible = contentView.getTop();
      int anchor = 1;
      if ((topVisible + actionBarView.getHeight()) < y) {
        y = location[1];
        anchor = 2;
      }

      boolean isLink = false;
      if (TextAttributes.getHyperlinkIndex(rootView.getDocument().a(selection.getStart()).e()) != -1) {
        isLink = true;
      }
      contextMenu.show(6,
          rootView, 
          anchor, 
          (int)x, 
          (int)y, 
          true, 
          isLink);
    }
    result = true;
    return result;
  }
  
  @Override
  public final boolean handleTouchUp(MotionEvent event) {
    resumeBlink();
    this.lastX = -1.0F;
    this.lastY = -1.0F;

    int dragMode = this.mode;
    // Mode 1 places the menu below the end caret with anchor 1; mode 2 places it at the start
    // caret with anchor 2.
    if (dragMode == 1 || dragMode == 2) {
      TextSelection docSelection = rootView.getSelectionModel().getSelection();
      int[] location = new int[2];
      rootView.getLocationOnScreen(location);
      
      // If the menu does not fit with the first anchor, it is placed at the
      // other end of the selection instead.
      float x = location[0];
      float y = location[1];
      int anchor = 1;
      Rectangle2D.Float rcParent;
      if (dragMode == 1) {
        rcParent = rootView.getCaretBounds(docSelection.endOffset, docSelection.endBias, docSelection.endLine);
        if (rcParent != null) {
          x += rcParent.x;
          y += rcParent.y + rcParent.height + SelectionHandleResources.getHandleHeight();
        }
      } else {
        rcParent = rootView.getCaretBounds(docSelection.startOffset, docSelection.startBias, docSelection.startLine);
        if (rcParent != null) {
          x += rcParent.x;
          y += rcParent.y;
          anchor = 2;
        }
      }
      
      ShowActivity activity = (ShowActivity) rootView.getContext();
      ContextMenuController contextMenu = activity.getContextMenuController();
      if (contextMenu != null) {
        // If canShowAt rejects the position, anchor 1 switches to the start caret with anchor 2,
        // but only when that caret's bounds are known. Anchor 2 falls back to 1, with y set to the
        // action bar height when the view's top is above the screen.
        boolean adjusted = contextMenu.canShowAt(6, anchor, (int) x, (int) y);
        if (!adjusted) {
          // Moves to the start caret when its bounds are known.
          if (anchor == 1) {
            rcParent = rootView.getCaretBounds(docSelection.startOffset, docSelection.startBias, docSelection.startLine);
            if (rcParent != null) {
              x = location[0] + rcParent.x;
              y = location[1] + rcParent.y;
              anchor = 2;
            }
          } else {
            anchor = 1;
            if (location[1] < 0) {
              y = activity.getActionBar().getHeight();
            }
          }
        }
        boolean isLink = false;
        // checks whether the selection contains a hyperlink
        int linkIndex = -1;
        // Checks each position in [start, end) and stops at the first hyperlink; an empty
        // selection leaves linkIndex at -1.
        for (int pos = docSelection.getStart(); pos < docSelection.getEnd(); pos++) {
          linkIndex = TextAttributes.getHyperlinkIndex(rootView.getDocument().a(pos).e());
          if (linkIndex != -1) {
            break;
          }
        }

        if (linkIndex != -1) {
          isLink = true;
        }
        contextMenu.show(6, rootView, anchor, Math.round(x), Math.round(y), true, isLink);
      }
    } else if (dragMode == 3) {
      rootView.endDrag();
    }
    boolean repaint = false;
    // Any non-zero mode is reset to 0, and the return value then reports that a repaint is needed.
    if (this.mode != 0) {
      setMode(0);
      repaint = true;
    }

    // The main popup panel is refreshed after every touch up, provided both the panel and the
    // state manager exist.
    ShowEditorActivity activity = (ShowEditorActivity) this.rootView.getContext();
    if (activity != null) {
      ShowPopupMenu sm = activity.getSpopupViewManager();
      PopupPanel mainPanel = sm.mainPanel;
      EditorStateManager stateManager = (EditorStateManager) activity.getStateManager();
      if (mainPanel != null && stateManager != null) {
    	  stateManager.updatePanel(mainPanel, true);
      }
    }
    return repaint;
  }
}
