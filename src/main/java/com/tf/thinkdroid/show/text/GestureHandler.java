/*
 * Turns touch gestures on the text editor view into several actions: caret and selection changes,
 * selection-handle drags, a one-finger zoom, and placement of the floating edit menu. onDown
 * hit-tests the selection handles and sets the shared selection mode. onMove then drags the dot,
 * the mark or the caret, or feeds the zoom controls, and onUp or onSingleTapUp returns the mode to
 * SEL_NO. Taps and double taps select a caret, a field or a word, and may show the menu above the
 * text, falling back to below it when it does not fit. The selection mode also switches caret
 * blinking and whether the parent scroll view may intercept touches.
 */
package com.tf.thinkdroid.show.text;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tf.drawing.IShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.Position;
import com.tf.show.doc.text.ShowStyleConstants;
import com.tf.thinkdroid.common.text.TFInputConnection;
import com.tf.thinkdroid.common.widget.IItemStateContainer;
import com.tf.thinkdroid.common.widget.TFScrollView;
import com.tf.thinkdroid.common.widget.zoom.OneFingerZoomControls;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowModeHandler;
import com.tf.thinkdroid.show.widget.ContextMenuHandler;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class GestureHandler extends GestureDetector.SimpleOnGestureListener {

   /* no selection */
   public static final int SEL_NO = 0;

   /* selection by dot */
   public static final int SEL_DOT = 1;
   
   /* selection by mark */
   public static final int SEL_MARK = 2;

   /* moving the caret */
   public static final int SEL_MOVE = 3;

   /**
    * Package-visible; the zoom source reads it to find the parent scroll view and the current zoom
    * factor.
    */
   EditorRootView mRootView;

   private float mDownX, mDownY;
   /**
    * Touch slop in pixels, 30 dp scaled by display density. It widens handle hit areas, lifts the
    * drag point above the finger and is the auto-scroll step.
    */
   private int mTouchSlop;
   private OneFingerZoomControls mOneFingerZoomControls;
   /**
    * One of the SEL_ constants. It is set by handle hits on down or by a caret hit on long press,
    * and reset to SEL_NO when the gesture ends.
    */
   private int mSelectionMode = SEL_NO;
   /**
    * Last move position. It is -1 after a finger up, so autoScroll sees no leftward or upward
    * motion until the next down seeds it.
    */
   private float mPrevMoveX = -1, mPrevMoveY = -1;
   /**
    * True from a long press that started the one-finger zoom until the following up, so moves and
    * the up go to the zoom controls.
    */
   private boolean mIsOneFingering = false; 

   public GestureHandler(EditorRootView rootView){
      this.mRootView = rootView;
      // Example: at density 1.5 the slop is round(45.0) = 45 px; at density 2.0 it is 60 px.
      mTouchSlop = Math.round(30 * rootView.getContext().getResources().getDisplayMetrics().density);

      // One object serves as both the zoom source (scroll view, current and allowed zoom) and the
      // listener of the controls.
      final OneFingerZoomSourceAndListener oneFingerHandler = new OneFingerZoomSourceAndListener(this);
      mOneFingerZoomControls = new OneFingerZoomControls(rootView.getContext());
      mOneFingerZoomControls.setZoomSource(oneFingerHandler);
      mOneFingerZoomControls.addZoomListener(oneFingerHandler);
   }

   /* (non-Javadoc)
    * @see android.view.GestureDetector.SimpleOnGestureListener#onDown(android.view.MotionEvent)
    */
   @Override
   public boolean onDown(MotionEvent e){
      super.onDown(e);

      mDownX = e.getX();
      mDownY = e.getY();

      // Seeds the previous-move position so the first move of the gesture has a point to compare
      // against.
      mPrevMoveX = mDownX;
      mPrevMoveY = mDownY;

      final Selection selection = mRootView.getSelection();
      Range range = selection.current();

      // detect if we hit a selection mark
      if(range.isSelection()){
         // The mark is tested first, so a touch that lands in both handle areas drags the mark. A
         // caret without a selection has no handles here; the long press deals with that case.
         if(hitTest(range, true, e, true)){
            // we are selecting mark
            setSelectionMode(SEL_MARK);
         }else if(hitTest(range, false, e, true)){
            // we are selecting dot
            setSelectionMode(SEL_DOT);
         }
      }
      // Always reports the down as handled, whether or not a handle was hit.
      return true;
   }

   /* (non-Javadoc)
    * @see android.view.GestureDetector.SimpleOnGestureListener#onSingleTapConfirmed(android.view.MotionEvent)
    */
   @Override
   public boolean onSingleTapConfirmed(MotionEvent e){
      // If a hyperlink exists on the single tapped position,
      // [Edit Hyperlink] on the balloon menu should be visible
      boolean hasHyperlink;
      int[] loc = new int[2];
      Rectangle2D.Float rect;
      // The tapped model position. It is null when the point maps to no text, and then only a
      // repaint happens.
      Range range = mRootView.viewToModel((int)e.getX(), (int)e.getY());

      if (range != null) {
         // A tap inside a field selects the whole field run instead of placing a caret.
         Range mouseOverRange = range.getFieldRange(mRootView.getDocument());
         if(mouseOverRange != null){
            range = mouseOverRange;
         }

         final Selection selection = mRootView.getSelection();
         final Range cur = selection.current();
         if(!cur.equals(range)){
            Editable e2 = mRootView.getText();
            if(e2 instanceof Spannable){
               Spannable span = e2;

               // If the input method is still composing at a different spot, the composition is
               // ended, the spans are cleared, the caret is placed at the tap and input is
               // restarted. The method returns there without showing a menu.
               int pos = TFInputConnection.getComposingSpanStart(span);
               if( (pos != -1)  &&
                   (pos != range.getDot()) ) {
                  TFInputConnection.setComposingSpans(span);
                  e2.clearSpans();
                  mRootView.getSelection().select(range, range, false);
   
                  InputMethodManager imm = (InputMethodManager) mRootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                  imm.restartInput(mRootView);
                  mRootView.repaint();
                  return true;
               }
            }
         }
         selection.select(cur, range, false);

         // cur still holds the range from before the tap. The menu therefore appears only when the
         // tap repeats the current caret or field; a tap elsewhere just moves the caret.
         if(cur.equals(range)){
            mRootView.getLocationOnScreen(loc);

            try{
               int pos = range.getStartOffset();
               Integer id = mRootView.getDocument().getCharacterElement(pos).getAttributes()
                     .getAttributeInteger(ShowStyleConstants.getHyperlinkIndex());
               // An absent index or -1 means no hyperlink. Any exception while reading the
               // character attributes also counts as no link.
               hasHyperlink = (id != null) && (id != -1);
            }catch(Exception x){
               hasHyperlink = false;
            }

            int mode = 1; // 1 == below mode
            // Screen position of the caret: the view's screen origin plus the top-left corner of
            // the caret rectangle.
            rect = mRootView.modelToView(range.getDot(), range.getDotBias());
            float x = loc[0] + (float)rect.getX();
            float y = loc[1] + (float)rect.getY();

            ShowActivity activity = (ShowActivity)mRootView.getContext();
            ContextMenuHandler handler = activity.getContextMenuHandler();
            if (handler != null) {
                  int type = 512;
                  if (activity.hasClipboardContents()) {
                     type = 1024;
                  }
                  // With a handler, the menu is first tried above the caret. If its arrow cannot
                  // sit there, the menu moves below, anchored at the caret's bottom edge.
                  mode = 2; // 2 == above mode

                  // if there is no space above the word,
                  if (!handler.isValidArrowPosition(type, mode, (int)x, (int)y)) {
                     mode = 1; // 1 == below mode
                     y = (float)(loc[1] + rect.getY() + rect.getHeight());
                  }

               // The delete-hyperlink item is shown only when the tapped character carries a
               // hyperlink index.
               handler.updateHyperlink(type, R.id.show_action_edit_text_delete_hyperlink, (hasHyperlink) ? View.VISIBLE : View.GONE);
               handler.showContextMenu(type, mRootView, mode, (int)x, (int)y);
            }
         }
      }

      mRootView.repaint();
      return true;
   }

   /* (non-Javadoc)
    * @see android.view.GestureDetector.SimpleOnGestureListener#onSingleTapUp(android.view.MotionEvent)
    */
   @Override
   public boolean onSingleTapUp(MotionEvent e){
      boolean ret = super.onSingleTapUp(e);

      // A tap that ends a handle drag clears the mode and reports the tap as handled.
      if( mSelectionMode != SEL_NO ) {
         setSelectionMode(SEL_NO);
         ret = true;
      }
      return ret;
   }
   

   /**
    * SimpleOnGestureListener has no onUp, so this runs only when called directly for a finger-up
    * event.
    */
   public boolean onUp(MotionEvent e){
      // Scrolling is handed back to the parent scroll view at every up, whatever the gesture was.
      allowScrolling();
      
      mPrevMoveX = -1;
      mPrevMoveY = -1;
      
      boolean ret;
      // The up event is forwarded to the zoom controls so they can finish the one-finger zoom, and
      // it counts as handled.
      if( mIsOneFingering ) {
         mIsOneFingering = false;
         View.OnTouchListener listener = mOneFingerZoomControls.getOnTouchListener();
         listener.onTouch(mRootView, e);
         ret = true;
      } else {
         ret = false;
      }
   
      // Display an edit-text menu near the dragged mark or dot of the selection
      if( mSelectionMode == SEL_DOT || mSelectionMode == SEL_MARK ) {
         final Selection selection = mRootView.getSelection();
         final Range cur = selection.current();
         int[] loc = new int[2];
         Rectangle2D.Float r;
         mRootView.getLocationOnScreen(loc);
         int mode = 0;
         float x = 0;
         float y = 0;
         // A dragged dot gets the menu below it, lowered by the handle radius so it clears the
         // handle. A dragged mark gets the menu above its top edge.
         if( mSelectionMode == SEL_DOT ) {
            r = mRootView.modelToView(cur.getDot(), cur.getDotBias());
            mode = 1; // 1 == below mode
            x = loc[0] + (float)r.getX();
            y = loc[1] + (float)r.getY() + (float)r.getHeight() + EditorRootView.CTRL_RADIUSH;
         } else {
            r = mRootView.modelToView(cur.getMark(), cur.getMarkBias());
            mode = 2; // 2 == above mode
            x = loc[0] + (float)r.getX();
            y = loc[1] + (float)r.getY();
         }

         ShowActivity activity = (ShowActivity)mRootView.getContext();
         ContextMenuHandler handler = activity.getContextMenuHandler();
         if (handler != null) {
            int type = 32;
            if (activity.hasClipboardContents()) {
               type = 64;
            }
   
            // if the menu doesn't fit at this position, try the other side
            if (!handler.isValidArrowPosition(type, mode, (int)x, (int)y)) {
               if(mode == 1){
                  mode = 2;
                  r = mRootView.modelToView(cur.getMark(), cur.getMarkBias());
                  x = loc[0] + (float)r.getX();
                  y = loc[1] + (float)r.getY();
               }else{
                  mode = 1;
                  r = mRootView.modelToView(cur.getDot(), cur.getDotBias());
                  x = loc[0] + (float)r.getX();
                  y = loc[1] + (float)r.getY() + (float)r.getHeight() + EditorRootView.CTRL_RADIUSH;
               }
            }
            handler.showContextMenu(type, mRootView, mode, Math.round(x), Math.round(y));
         }
      }
      // Handle drags end here unless the zoom already handled the up. Resetting the mode also
      // restarts caret blinking and allows scrolling.
      if(!ret && mSelectionMode != SEL_NO ){
         setSelectionMode(SEL_NO);
         ret = true;
      }
      // Runs after every up, so the toolbar reflects the attributes of the selection just made.
      updateTextToolbar();

      return ret;
   }

   /**
    * Refreshes the text toolbar through the activity's mode handler, and does nothing when the
    * state delegator or the mode handler is missing.
    */
   private void updateTextToolbar() {
       ShowEditorActivity activity = (ShowEditorActivity)mRootView.getContext();
       if (activity != null) {
           IItemStateContainer manager = activity.getWidgetStateDelegator();
           ShowModeHandler h = activity.getModeHandler();
           if (manager != null && h != null) {
               h.updateTextToolbarState(manager, true);
           }
       }
   }

   public boolean onMove(MotionEvent e){
      RootView rv = mRootView;
      Selection sel = mRootView.getSelection();
      boolean ret;
   
      // Handle drag: the finger point becomes the new dot or mark. It is first lifted by the touch
      // slop so the finger does not hide it, then clamped to y = 0.
      if( mSelectionMode == SEL_DOT || mSelectionMode == SEL_MARK ) {
         final Range cur = sel.current();
         final Range r = rv.viewToModel(Math.round(e.getX()), Math.round(Math.max(0, e.getY() - mTouchSlop)));
         if(r != null){

            Range wawa = null;
            if( mSelectionMode == SEL_DOT ) {
               // Example: with mark 5 and the finger mapped to offset 9, the new range is 5..9.
               // Mapped to 3, it is rejected below, so the dot cannot cross the mark.
               wawa = Range.create$(cur.getMark(), Position.Bias.getForward(), r.getDot(), Position.Bias.getBackward());
            } else if( mSelectionMode == SEL_MARK ) {
               wawa = Range.create$(r.getMark(), Position.Bias.getForward(), cur.getDot(), Position.Bias.getBackward());
            }
            // Only non-empty ranges with the dot after the mark are accepted. Other moves leave
            // the selection as it was but still return true.
            if( (wawa != null) && wawa.isSelection() && (wawa.getDot() > wawa.getMark()) ) {
               sel.addRange(wawa, true);
            }
         }
         ret = true;
      } else if( mSelectionMode == SEL_MOVE ) {
         // Caret move: the range at the lifted finger point replaces the selection.
         Range r = rv.viewToModel((int)e.getX(), Math.max(0, (int)e.getY() - mTouchSlop));
         if(r != null){
            sel.addRange(r, true);
         }
         ret = true;

      } else if( mIsOneFingering ) {
         // Zoom moves are shifted into the scroll view's coordinates before they reach the
         // controls; this changes e itself.
         ret = mOneFingerZoomControls.getOnTouchListener().onTouch(mRootView, toContainerMotionEvent(e));

      } else {
         // Otherwise the parent scroll view may take over, and returning false lets the event fall
         // through.
         allowScrolling();
         ret = false;
      }
   
      // Recorded for the direction test in autoScroll.
      mPrevMoveX = e.getX();
      mPrevMoveY = e.getY();
   
      return ret;
   }

   /* (non-Javadoc)
    * @see android.view.GestureDetector.SimpleOnGestureListener#onDoubleTap(android.view.MotionEvent)
    */
   @Override
   public boolean onDoubleTap(MotionEvent e){
      // If a hyperlink exists on the double tapped position, 
      // [Edit Hyperlink] on the balloon menu should be visible
      boolean hasHyperlink;
      int[] loc = new int[2];
      Rectangle2D.Float rect;
      // The tapped position is widened to the word around it by Range.getWordRange.
      Range range = mRootView.viewToModel(e.getX(), e.getY());
      if (range != null) {
         if ((range = range.getWordRange(mRootView.getDocument())) != null) {
            final Selection selection = mRootView.getSelection();
            final Range cur = selection.current();
            // check if we are trying to select a different range.
            if(!cur.equals(range)){
               Editable e2 = mRootView.getText();
               if(e2 instanceof Spannable){
                  Spannable span = e2;
   
                  int pos = TFInputConnection.getComposingSpanStart(span);
                  // Same composing clean-up as a single tap, but here the method carries on and
                  // still selects the word and shows the menu.
                  if( (pos != -1) && (pos != range.getDot()) ) {
                     TFInputConnection.setComposingSpans(span);
                     e2.clearSpans();
                     mRootView.getSelection().select(range, range, false);
   
                     InputMethodManager imm = (InputMethodManager) mRootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                     imm.restartInput(mRootView);
                  }
               }
            }

            // The word range replaces the current selection.
            selection.addRange(range, true);

            mRootView.getLocationOnScreen(loc);
            // The menu is tried first above the start of the word (the mark). If it does not fit,
            // it goes below the end of the word (the dot) plus the handle radius.
            rect = mRootView.modelToView(range.getMark(), range.getMarkBias());
            int mode = 2; // 2 == above mode
            float x = loc[0] + (float)rect.getX();
            float y = loc[1] + (float)rect.getY();

            ShowActivity activity = (ShowActivity)mRootView.getContext();
            ContextMenuHandler handler = activity.getContextMenuHandler();
            try{
               int pos = range.getStartOffset();
               Integer id = mRootView.getDocument().getCharacterElement(pos).getAttributes()
                     .getAttributeInteger(ShowStyleConstants.getHyperlinkIndex());
               hasHyperlink = (id != null) && (id != -1);
            }catch(Exception x2){
               hasHyperlink = false;
            }
            if (handler != null) {
               int type = 32;
               if (activity.hasClipboardContents()) {
                  type = 64;
               }

               // if there is no space above the word,
               if (!handler.isValidArrowPosition(type, mode, (int)x, (int)y)) {
                  mode = 1; // 1 == below mode
                  rect = mRootView.modelToView(range.getDot(), range.getDotBias());
                  x = loc[0] + (float)rect.getX();
                  y = loc[1] + (float)rect.getY() + (float)rect.getHeight() + EditorRootView.CTRL_RADIUSH;
               }
               handler.updateHyperlink(type, R.id.show_action_edit_text_delete_hyperlink, (hasHyperlink) ? View.VISIBLE : View.GONE);
               handler.showContextMenu(type, mRootView, mode, (int)x, (int)y);
            }
         }
      }
      return true;
   }

   /**
    * Shifts the event by the scroll offset of the parent scroll view.
    */
   private MotionEvent toContainerMotionEvent(MotionEvent e) {
      // offsetLocation changes e in place, and the same object is returned. Example: y 500 with
      // scrollY 200 becomes 300.
      View view = mRootView.getContainer().getParentScrollView();
      e.offsetLocation(-view.getScrollX(), -view.getScrollY());
      return e;
   }
   
   /**
    * scrolls canvas when user drags outside the canvas.
    * @param e
    */
   private void autoScroll(MotionEvent e){

      // Scroll direction follows finger motion since the last move. The canvas moves one touch
      // slop when the finger comes within two slops of the visible edge it is heading toward.
      TFScrollView cv = mRootView.getContainer().getParentScrollView();
      boolean toLeft = false; // does user move touchpoint to the left?
      boolean toTop = false;

      if(mPrevMoveX > e.getX())
         toLeft = true;
      if(mPrevMoveY > e.getY())
         toTop = true;
   
      int dx = 0, dy = 0; // moved delta of canvas;
      // Example: slop 60 gives delta 120. With scrollY 400 and height 800, a downward move at y
      // 1100 gives 1220 > 1200, so dy = 60.
      int delta = mTouchSlop * 2;
   
      // if user drags over top-boundary
      if(toTop){
         // The top edge is checked only while moving up. Otherwise, including when there is no
         // motion, the bottom edge is checked.
         if(e.getY() - delta < cv.getScrollY())
            dy = -mTouchSlop;
         
      }else if(e.getY() + delta > cv.getScrollY() + cv.getHeight())
         dy = mTouchSlop;
   
      // if user drags over left-boundary
      if(toLeft){
         if(e.getX() - delta < cv.getScrollX())
            dx = -mTouchSlop;
         
      }else if(e.getX() + delta > cv.getScrollX() + cv.getWidth())
         dx = mTouchSlop;
   
         // smoothScrollBy is skipped when neither axis needs to move.
         if(dx != 0 || dy != 0)
            cv.smoothScrollBy(dx, dy);
   }

   /* (non-Javadoc)
    * @see android.view.GestureDetector.SimpleOnGestureListener#onLongPress(android.view.MotionEvent)
    */
   @Override
   public void onLongPress(MotionEvent e) {
      if(mRootView != null) {
         TFScrollView con = mRootView.getContainer().getParentScrollView();
         if (con != null) {
            final Selection selection = mRootView.getSelection();
            Range range = selection.current();
            // Only a bare caret can be picked up. Its hit area is the caret rectangle grown by the
            // touch slop on every side.
            if(!range.isSelection()){
               if(hitTest(range, true, e, false)){
                  // the caret was hit, start moving it.
                  setSelectionMode(SEL_MOVE);
                  con.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
               }
            }
            // Any long press that did not start a caret or handle drag begins the one-finger zoom.
            // Parent scrolling is blocked and the press event goes to the zoom controls.
            if (mSelectionMode == SEL_NO) {
                disallowScrolling();
                con.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                mOneFingerZoomControls.getOnTouchListener().onTouch(mRootView, e);
                mIsOneFingering = true;
            }
         }
      }
   }

   /**
    * Tests whether e falls in the hit area of the mark (marked true) or of the dot. With
    * offsetErrorOfBidirectional set, the area is a strip CTRL_RADIUSH tall just under the glyph
    * rectangle. For the mark it spans x − w − slop to x + width; for the dot it spans x − w to x +
    * width + slop. Without that flag, the glyph rectangle is grown by the slop on each side.
    * Returns false when the position has no view rectangle.
    */
   private boolean hitTest(Range range, boolean marked, MotionEvent e, boolean offsetErrorOfBidirectional){
      Rectangle2D.Float viewRec = mRootView.modelToView(marked ? range.getMark() : range.getDot(), marked ? range.getMarkBias() : range.getDotBias());

      if(viewRec != null){
         Rectangle r = viewRec.getBounds();
         if(r != null){

            int x = (int)r.getX();
            int y = (int)r.getY();
            int width = (int)r.getWidth();
            int height = (int)r.getHeight();

            if(offsetErrorOfBidirectional) {
               int w = EditorRootView.CTRL_RADIUSW;
               int h = EditorRootView.CTRL_RADIUSH;
               if(marked){
                  // the touch slop offset on the left is given only to the mark.
                  r.setBounds(x - w - mTouchSlop, y + height, width + w + mTouchSlop, h);
               }else{
                  r.setBounds(x - w , y + height, width + w + mTouchSlop, h);
               }
            } else {
               r.setBounds(x - mTouchSlop, y , mTouchSlop * 2 + width, mTouchSlop * 2 + height);
            }

            return r.contains(e.getX(), e.getY());
         }
      }
   
      return false;
   }

   /**
    * Lets the parent scroll view intercept touches again.
    */
   private void allowScrolling() {
      mRootView.getContainer().getParentScrollView().requestDisallowInterceptTouchEvent(false);
   }
   
   /**
    * Stops the parent scroll view from intercepting the rest of the gesture, as during a drag or
    * the zoom.
    */
   private void disallowScrolling() {
      mRootView.getContainer().getParentScrollView().requestDisallowInterceptTouchEvent(true);
   }
   
   /**
    * Any active mode stops caret blinking and blocks parent scrolling; SEL_NO restores both.
    * Without a caret, only the mode is stored. The view is invalidated in every case.
    */
   public void setSelectionMode(int sel){
      mSelectionMode = sel;
      if( mRootView.getCaret() != null ) {
         if( sel != SEL_NO ) {
            mRootView.getCaret().setBlinkable(false);
            disallowScrolling();
         } else {
            mRootView.getCaret().setBlinkable(true);
            allowScrolling();
         }
      }
      mRootView.invalidate();
   }

   public int getSelectionMode(){
      return mSelectionMode;
   }
   
   /**
    * Decides from the shape's client data whether the shape carries a hyperlink. Placeholder
    * shapes with a show text box use the hyperlink index of their first character; other shapes
    * use the client data's click ID. No client data, a null ID, -1 or an exception all give false.
    */
   public static final boolean canHaveHyperlink(IShape shape){
      boolean hasHyperlink;
      Integer id = null;
      ShowClientData cd = (ShowClientData)shape.getClientData();
      if(cd != null){
         try{
            if(cd.getPlaceholderProperty() != null && (shape.getClientTextbox() instanceof ShowClientTextbox)){
               id = ((ShowClientTextbox)shape.getClientTextbox()).getDoc().getCharacterElement(0).getAttributes()
                     .getAttributeInteger(ShowStyleConstants.getHyperlinkIndex());
            }else{
               id = cd.getHyperlinkClickID();
            }
         }catch(Exception x){
            id = -1;
         }
      }
      hasHyperlink = (id != null) && (id != -1);
      return hasHyperlink;
   }
}
