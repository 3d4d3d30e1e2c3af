/*
 * Shows an inline text editor over a selected shape or table cell on the slide screen.
 * startEditText works out the text insets and the target rectangle in twips, from the selected
 * cell (its own margins, or the shape's text margins as fallback) or from the shape's textbox
 * bounds, and hands them to startDefaultShapeEditText. That method adds a new full-screen
 * LinearLayout to the screen frame, builds an EditorRootView sized to the rectangle minus the
 * insets, and offsets it by margins derived from the anchor point, zoom and inline padding. It
 * then places the caret and brings up the soft keyboard after a delay. stopEditText undoes all of
 * this and nulls mRootView and editContainer, which startEditText, the delayed keyboard task and
 * getParentScrollView test before use.
 */
package com.tf.thinkdroid.show.text;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tf.drawing.IClientBounds;
import com.tf.drawing.IShape;
import com.tf.drawing.RectConvertible;
import com.tf.drawing.TextFormat;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.Position;
import com.tf.thinkdroid.common.widget.TFScrollView;
import com.tf.thinkdroid.common.widget.popup.ContentWrapper;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.action.ShowTextViewerUtils;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class EditTextInline implements ITextContainer
{
	/**
	 * Editor view for the active session, or null when no edit is active; set in
	 * startDefaultShapeEditText and cleared in stopEditText.
	 */
	private EditorRootView mRootView;
	/**
	 * Holder added to the show_ui_screen frame for each session; replaced on every start and
	 * removed on stop.
	 */
	private LinearLayout editContainer;
	private ShowEditorActivity activity;
	/**
	 * Used only by showAndHidePopup, which shows it and dismisses it at once.
	 */
	private PopupWindow dumyPopup;
	ContentWrapper contentWrapper;
	
	public EditTextInline(ShowEditorActivity activity) 
	{
	    this.activity = activity;
	    // The popup and its content wrapper must exist before showAndHidePopup runs from either
	    // start or stop.
	    initPopup();
	}
	public void startEditText(DefaultStyledDocument textDoc, Point pt)
	{
	    // Passes no cell info, so this overload suits only non-table shapes, because the table
	    // branch reads the selected cell.
	    startEditText(textDoc, null, pt);
	}
	
	public void startEditText(DefaultStyledDocument textDoc, CellInfo selectedCellInfo, Point pt)
	{
		// Any editor still open is closed before a new one is laid out.
		if (mRootView != null) {
			mRootView.close();
		}
	
		final IShape shape = textDoc.getShapeObject();
		
		if(shape instanceof ShowTableShape) {
			// Get cell margin values.
			TableCellProperties tableCellProperties = selectedCellInfo.getSelectedCell().getTableCellProperties();
			STCoordinate leftMargin = tableCellProperties.getLeftMargin();
			STCoordinate rightMargin  = tableCellProperties.getRightMargin(); 
			STCoordinate topMargin  = tableCellProperties.getTopMargin(); 
			STCoordinate bottomMargin  = tableCellProperties.getBottomMargin();
			
			Long left, top, right, bottom;
			// Cell margins are used only when all four are set; if even one is missing, all four
			// come from the shape's text format instead.
			if(leftMargin != null && rightMargin != null && topMargin != null && bottomMargin != null) {
			    left = leftMargin.getValue(); 
			    top = topMargin.getValue();
			    right = rightMargin.getValue(); 
			    bottom =  bottomMargin.getValue();
			} else {
			    // we have to get textbox margin.
			    TextFormat textInsets = shape.getTextFormat();
			    left = (long)textInsets.getMarginLeft(); 
			    top = (long)textInsets.getMarginTop();
			    right = (long)textInsets.getMarginRight(); 
			    bottom = (long)textInsets.getMarginBottom();
			}
			
			// new Insets takes top, left, bottom, right, so the order here differs from the
			// left/right/top/bottom names above.
			Insets textInsets = new Insets(top.intValue(), left.intValue(), bottom.intValue(), right.intValue());
	
			// Get cell bounds.
			
			Rectangle2D selectedCellBounds = selectedCellInfo.getCellBounds();
			// Cell bounds arrive in pixels and are converted to twips, because
			// startDefaultShapeEditText converts the rectangle back with twipToPixel.
			float cellX = ShowUtils.pixelToTwip((float)selectedCellBounds.getX());
			float cellY = ShowUtils.pixelToTwip((float)selectedCellBounds.getY());
			float cellW = ShowUtils.pixelToTwip((float)selectedCellBounds.getWidth());
			float cellH = ShowUtils.pixelToTwip((float)selectedCellBounds.getHeight());
			// The int casts truncate any fractional twips.
			Rectangle cellBounds = new Rectangle((int)cellX, (int)cellY, (int)cellW, (int)cellH);
			
			int anchorType = selectedCellInfo.getSelectedCell().getTableCellProperties().getAnchor();
			
			startDefaultShapeEditText(textDoc, shape, cellBounds, textInsets, anchorType, pt);
		} else {
		    // Only the non-table branch posts a composed-text undoable before editing starts.
		    activity.getShowAndroidUndoContext().getUndoSupport().postComposedTextUndoable();
			
			TextFormat textInsets = shape.getTextFormat();
			// Insets takes top, left, bottom, right, so the text format margins are passed in that
			// order.
			Insets inset = new Insets(textInsets.getMarginTop(), textInsets.getMarginLeft(), 
					textInsets.getMarginBottom(), textInsets.getMarginRight());
	
	        // If the bounds are not RectConvertible, rect stays empty (0, 0, 0, 0) and the textbox
	        // bounds are computed from that.
	        Rectangle rect = new Rectangle();
	        IClientBounds bounds  = (IClientBounds)shape.getBounds();
	        if (bounds instanceof RectConvertible) {
	            RectConvertible rc  = (RectConvertible)bounds; 
	            rect = rc.toRectangle(shape);
	        }
	        
	        Rectangle clientRect = (shape.getTextboxRect().getTextBoxBounds(shape, 
	                new Rectangle((int)rect.getX(), (int)rect.getY(), 
	                        (int)rect.getWidth(), (int)rect.getHeight())));
			
			startDefaultShapeEditText(textDoc, shape, clientRect, inset, textInsets.getAnchorType(), pt);
		}
		
	}
	
	
	private void startDefaultShapeEditText(final DefaultStyledDocument textDoc, final IShape shape, Rectangle clientRect, 
	        Insets inset, int anchorType, final Point pt)
	{
		/*Frame the main layout.*/
		FrameLayout screen = (FrameLayout)activity.findViewById(R.id.show_ui_screen);
		// Removing the previous holder keeps only one edit layer on the screen frame.
		if (editContainer != null) screen.removeView(editContainer);
		editContainer = new LinearLayout(activity); 
		editContainer.setBackgroundColor(3);
		LinearLayout.LayoutParams vllp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		screen.addView(editContainer, vllp);
		
		
		// Insets are subtracted in twips before conversion; for example, a 1440-twip-wide
		// rectangle with 72 + 72 side insets gives twipToPixel(1296) as the editor width.
		float wp = inset.left + inset.right;
		float hp = inset.top + inset.bottom;
		float zoom = activity.getViewHandler().getZoom();
		float width = ShowUtils.twipToPixel((float)clientRect.getWidth() - wp);
		float height = ShowUtils.twipToPixel((float)clientRect.getHeight() - hp);
		
		// Closes any editor still referenced before the reference is replaced.
		if (mRootView != null) {
			mRootView.close();
		}
		
		mRootView = new EditorRootView(activity, textDoc, width, height, zoom, this);
		// Runs before the anchor point is computed, since getTextAnchorPoint is given this new
		// view.
		mRootView.loadChildren();
		
		/*
		 * Gets the anchored point for showing the text in it related to current textContainer.
		 *
		 **/
		float points[] = ShowTextViewerUtils.getTextAnchorPoint(mRootView, inset, anchorType, width, height);
		float paddingX = points[0];
		float paddingY = points[1];
		// The origin is converted to pixels, shifted by the anchor padding, and only then scaled;
		// for example, pixel x 100, paddingX 5 and zoom 2 give 210.
		float  x = (ShowUtils.twipToPixel((float)clientRect.getX()) + paddingX) * zoom;
		float y = (ShowUtils.twipToPixel((float)clientRect.getY()) + paddingY) * zoom;
		
		// PADDING_INLINE is a padding value of the text box.
		final float PADDING_INLINE = activity.getResources().
		                getDimension(R.dimen.show_edit_text_inline_padding) * zoom;
		// The padding dimension is scaled by zoom too, so at zoom 2 a padding of 4 moves the view
		// 8 pixels up and 8 pixels left.
		y -= PADDING_INLINE;
		x -= PADDING_INLINE;

	
		/*Set up the layout parameters(x, y, width, height) for showing the editText widget on top of the selected shape.*/
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Only the left and top margins position the view; its size comes from WRAP_CONTENT, and
		// both offsets are rounded to the nearest pixel.
		layoutParams.setMargins(Math.round(x), Math.round(y), 0, 0);
		
		/*Add the EditText widget into its container.*/
		editContainer.addView(mRootView, layoutParams);
		
		
		/*
		 * positions the caret programmatically.
		 * if pt is null place the caret at the begin of the document else position the caret bearing point.
		 */
		startCaretAtRootView(pt, x, y);
		
		/*Show the software keyboard.*/
		activity.getHandler().postDelayed(new Runnable() {
			
			// Runs 500 ms after posting, so mRootView is checked again in case stopEditText has
			// already cleared it.
			public void run() {
				if (mRootView != null) {
					InputMethodManager mgr = (InputMethodManager)activity.getSystemService(
							Context.INPUT_METHOD_SERVICE);
					if (!mRootView.isFocused()) {
						mRootView.requestFocus();
					}
					// Restarting input makes the input method bind to the new editor before the
					// keyboard is toggled.
					mgr.restartInput(mRootView);
					mgr.toggleSoftInputFromWindow(
							mRootView.getWindowToken(), 0, 0
						);  
				}
				
			}
		}, 500);
		
		// Shows the focusable popup anchored below the editor and dismisses it straight away.
		showAndHidePopup(mRootView);
	}
	
	/**
	 * positions the caret programmatically.
	 * if pt is null place the caret at the begin of the document else position the caret bearing point.
	 */
	private void startCaretAtRootView(Point pt, float x, float y) {
	    // The tap point is moved into the editor's own coordinates by subtracting its margins; for
	    // example, a tap at (300, 400) with x 210 and y 150 becomes (90, 250).
	    if(pt != null) {
	        pt = new Point(Math.round((int)pt.getX() - x), Math.round((int)pt.getY() - y));
		
        	/*The point at which the tapped started to match the view's coordinate system.*/
        	Range bias = mRootView.viewToModel((float) pt.getX(), (float) pt.getY());
            // Selects from the current selection to the range found at the tapped model position.
            mRootView.getSelection().select(mRootView.getSelection().current(), 
                                bias, false);
            
        	mRootView.startCaret();
    		mRootView.repaint();
    		
	    } else {
	        /*Move the caret to the begin of the document.*/
	        Range bias = Range.create$(0,  Position.Bias.getForward(), 0, Position.Bias.getForward());
	        // With no tap point, the selection becomes an empty range at offset 0 with forward
	        // bias on both ends.
	        mRootView.getSelection().select(mRootView.getSelection().current(), bias, false);

            mRootView.startCaret();
            mRootView.repaint();
	    }
	}
	
	
	
	public void stopEditText()
	{
		// Returns at once when no session is active, so calling stop twice is harmless.
		if (mRootView == null || editContainer == null) {
			return;
		}
		
		
		//since we are stopping the EditText we have to hide the keyboard.
		InputMethodManager mgr = (InputMethodManager)activity.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden while the view still has its window token, before the view is
		// removed.
		mgr.hideSoftInputFromWindow(mRootView.getWindowToken(), 0);
		
		// The text is cleared and the popup cycled before the editor is closed and detached.
		mRootView.setText("");
		showAndHidePopup(mRootView);
		mRootView.close();
		mRootView.setVisibility(View.GONE);
		editContainer.removeView(mRootView);
		// With the reference cleared, the pending keyboard task does nothing if it runs later.
		mRootView = null;
		
		editContainer.setVisibility(View.GONE);
		FrameLayout screen = (FrameLayout)activity.findViewById(R.id.show_ui_screen);
		if(screen != null) screen.removeView(editContainer);
		editContainer = null;
		
		// In fit-zoom mode, the screen scroller is reset to the top if it was left scrolled
		// vertically.
		FrameLayout screeContainer = (FrameLayout)activity.findViewById(R.id.show_ui_screen_scroller);
		if(screeContainer != null) {
            if(activity.getViewHandler().isFitZoom()) {
                if(screeContainer.getScrollY() != 0) {
                    screeContainer.scrollTo(0, 0);
                }
            }
		}
	}
	
	public EditorRootView getRootView()
	{
		return mRootView;
	}
	public TFScrollView getParentScrollView() {
		// Returns null when no editor is active.
		return mRootView != null ? findContainer(mRootView.getParent()) : null;
	}
	
	/**
	 * Walks up the parent chain recursively and returns the first TFScrollView, or null if the
	 * chain ends without one.
	 */
	private TFScrollView findContainer(ViewParent view) {
		if (view == null || (view instanceof TFScrollView)) {
			return view != null ? (TFScrollView)view : null;
		} else {
			return findContainer(view.getParent());
		}
	}
	
	public boolean isDialogMode() {
		// Inline editing always reports non-dialog mode.
		return false;
	}
	
	public void updateToolbar() {
		activity.getModeHandler().updateToolbarState();
	}
	public int[] getTextViewStartLocation() {
		int[] location = new int[2];
		// Fills index 0 with the editor's screen x and index 1 with its screen y; call this only
		// while an edit is active.
		mRootView.getLocationOnScreen(location);
		return location;
	}

	
	
	public void initPopup() {
        dumyPopup = new PopupWindow(activity, null);
        dumyPopup.setBackgroundDrawable(null);
        contentWrapper = new ContentWrapper(activity);
    }
	
    public void showAndHidePopup(View v) {
        // The popup is made focusable and its content set on each call, before it is shown and
        // dismissed.
        dumyPopup.setFocusable(true);
        dumyPopup.setContentView(contentWrapper);
        dumyPopup.showAsDropDown(v);
        dumyPopup.dismiss();
    }
	    
	    /**
	     * Repositions the live editor with the same anchor, zoom and padding arithmetic as
	     * startDefaultShapeEditText, but changes only its margins, not its size; it requires an
	     * active mRootView with LinearLayout params.
	     */
	    public void adjustVerticalAlign(Rectangle clientRect, Insets inset, int anchorType) {
	        float wp = inset.left + inset.right;
	        float hp = inset.top + inset.bottom;
	        float zoom = activity.getViewHandler().getZoom();
	        float width = ShowUtils.twipToPixel((float)clientRect.getWidth() - wp);
	        float height = ShowUtils.twipToPixel((float)clientRect.getHeight() - hp);
	        
	        float points[] = ShowTextViewerUtils.getTextAnchorPoint(mRootView, inset, anchorType, width, height);
	        float paddingX = points[0];
	        float paddingY = points[1];
	        float  x = (ShowUtils.twipToPixel((float)clientRect.getX()) + paddingX) * zoom;
	        float y = (ShowUtils.twipToPixel((float)clientRect.getY()) + paddingY) * zoom;
	        
	        // PADDING_INLINE is a padding value of the text box.
	        final float PADDING_INLINE = activity.getResources().
	                        getDimension(R.dimen.show_edit_text_inline_padding) * zoom;
	        y -= PADDING_INLINE;
	        x -= PADDING_INLINE;
	

	        /*Set up the layout parameters(x, y, width, height) for showing the editText widget on top of the selected shape.*/
	        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mRootView.getLayoutParams();
	        layoutParams.setMargins(Math.round(x), Math.round(y), 0, 0);
	        mRootView.setLayoutParams(layoutParams);
	    }
	
}
