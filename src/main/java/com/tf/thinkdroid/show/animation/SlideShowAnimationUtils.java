/*
 * Helpers for the slide show's animation layers: hit-testing a touch point against a slide's
 * shapes, telling whether a shape carries a hyperlink, fetching slide bitmaps from the activity's
 * slide show view, and measuring the slide against the visible window frame. Every method is
 * static and keeps no state between calls; the document is read through the activity's core and
 * screen space through getWindowVisibleDisplayFrame. findShape and canHaveHyperlink combine so a
 * caller can pick the shape under a touch and then ask whether it acts as a link.
 */
package com.tf.thinkdroid.show.animation;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.lordedor.show.animation.SlideShowView;
import com.tf.drawing.IShape;
import com.tf.drawing.IShapeList;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.AttributeSet;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ShowStyleConstants;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowShapeUtils;
import com.tf.thinkdroid.show.doc.AsyncShowDoc;

import java.awt.Dimension;

public class SlideShowAnimationUtils {

    /**
     * Returns the topmost shape whose bounds, computed at the given zoom with 10 and 10 passed to
     * getBounds, contain the point; null when the slide is null, has no shapes, or no bound
     * contains the point.
     */
    public static IShape findShape(Context context,final Slide slide, final float zoom, final float slideTouchX, final float slideTouchY) {
        IShape result = null;
        
        if (slide != null) {
         
            final IShapeList shapes = slide.getShapeList();
            int count = shapes.size();
            
            if (count > 0) {
                // One RectF is reused and overwritten by getBounds for each shape.
                final RectF bounds = new RectF();
                // Walks from the last shape to the first so the shape drawn on top wins where
                // bounds overlap; the break keeps the first hit.
                for(int i = count - 1; i>=0; i--) {
                  IShape shape = shapes.get(i);
                  ShowShapeUtils.getBounds(context, shape, bounds, zoom, 10, 10);
        
                  if (bounds.contains(slideTouchX, slideTouchY)) {
                      result = shape;
                      break;
                  }
                }
            }
        }
        return result;
    }
    
    /**
     * Check whether the shape have Hyperlink property or not.
     * @param shape IShape
     * @return true/false
     */
    public static final boolean canHaveHyperlink(IShape shape) {
        
        // Stays null only when the text scan finds no hyperlink character; null and -1 both mean
        // no link.
        Integer index = null;
        
        final ShowClientData clientData = (ShowClientData) shape.getClientData();

        try {
            if ((clientData != null)) {
                index = clientData.getHyperlinkClickID();
                // A click id of -1 means the client data has no click hyperlink, so the shape's
                // text is checked instead.
                if (index == -1) {
                    index = getHyperLinkId(shape);
                }
            } else {
                index = getHyperLinkId(shape);
            }
        } catch (Exception e) {
            index = -1;
        }
        
        boolean isHyperLink = ((index != null) && (index != -1));
        return isHyperLink;
    }
    
	/**
	 * Scans character positions 0 to length-1 and returns the first hyperlink index defined on a
	 * character's attributes, or null for empty text or text without one.
	 */
	private static Integer getHyperLinkId(IShape shape) {
		final DefaultStyledDocument doc = ((ShowClientTextbox)shape.getClientTextbox()).getDoc();
		Integer hyperlinkID = null;
		Integer id = null;
		
		for (int i = 0; i < doc.getLength(); i++) {
			final AttributeSet set = doc.getCharacterElement(i).getAttributes();

			if (set.isDefined(ShowStyleConstants.getHyperlinkIndex())) {
						id = set.getAttributeInteger(ShowStyleConstants.getHyperlinkIndex());
			}
			// id is only ever set right before this break, so the first defined index is returned.
			if (id != null) {
				hyperlinkID = id;
				break;
			}
		}
		return hyperlinkID;
	}

	public static Bitmap getSlideBitmap(ShowActivity activity, final Slide slide) {
	    Bitmap bitmap = null;
	    
	    SlideShowView slideShowView = activity.getSlideShowView();
	    // Null comes back when the activity has no slide show view.
	    if (slideShowView != null) {
			bitmap = slideShowView.createSlideBitmap(slide);
		}
		return bitmap;
	}
    
    /**
     * Get current slide's screen bitmap.
     * @param activity
     * @return current slide's bitmap.
     */
    public static Bitmap getCurrentSlideBitmap(ShowActivity activity) {
        Bitmap bitmap = null;
        
        SlideShowView slideShowView = activity.getSlideShowView();
        // Null comes back when the activity has no slide show view.
        if (slideShowView != null) {
            bitmap = slideShowView.cloneRenderBitmap();
        }
        return bitmap;
    }
    
    /**
	 * Calculates the zoom that fits the whole slide into the visible display frame
	 * for the given orientation.
	 * 
	 * @param activity
	 * @param orientation
	 * @return fit zoom
	 */
	public static float getFitZoom(ShowActivity activity, int orientation) {
	    // calculate zoom
        final Dimension dimension =  activity.getCore().getDocument().getScaledSlideSize(1f);

        // The slide size at zoom 1 is the unscaled size, truncated to int.
        int cw = (int)dimension.getWidth();
        int ch = (int)dimension.getHeight();
        // calculate the height reduced by status bar and by taskbar

        Rect outRect = new Rect();
        activity.getContainerView().getWindowVisibleDisplayFrame(outRect);

        // the visible frame may not follow the orientation yet, so width and height are assigned by orientation.
        int value1 = outRect.right - outRect.left;
        int value2 = outRect.bottom - outRect.top;
        int sw;
        int sh;

            // In landscape the longer side becomes the width, otherwise the shorter side does.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if(value1 > value2) {
                    sw = value1;
                    sh = value2;
                } else {
                    sw = value2;
                    sh = value1;
                }
            } else {
                if (value1 > value2) {
                    sw = value2;
                    sh = value1;
                } else {
                    sw = value1;
                    sh = value2;
                }
            }

        float rw = (float)cw/(float)sw;
        float rh = (float)ch/(float)sh;

        // The larger ratio is the limiting side; slide 960x720 in a portrait frame 720x1280 gives
        // rw 1.333, rh 0.5625, so zoom is 1/1.333 = 0.75.
        float rat = ((rw > rh) ? rw : rh);
        float newFitZoom = 1f/rat;

        return newFitZoom;
	}
    
	/**
	 * Returns the margin left on each side when the slide, kept at its aspect ratio, is fitted
	 * into the view's visible frame and centered; only the slide's aspect is used, so zoom matters
	 * just through the int truncation.
	 */
	public static Point getGapOfBlankArea(ShowActivity activity, float zoom, View aSwf) {
        final AsyncShowDoc doc =  activity.getCore().getDocument();
        final Dimension size = doc.getScaledSlideSize(zoom);
        
        int drawableWidth = (int)size.getWidth();
        int drawableHeight = (int)size.getHeight();
        
        Rect aSwfRect = new Rect();
        aSwf.getWindowVisibleDisplayFrame(aSwfRect);
         
        int aSwfRectWidth = aSwfRect.right - aSwfRect.left;
        int aSwfRectHeight = aSwfRect.bottom - aSwfRect.top;
         
        int newSlideWidth;
        int newSlideHeight;
         
        int realSlideWidth = drawableWidth;
        int realSlideHeight = drawableHeight;
         
        float slideRatio = ((float)realSlideWidth / (float)realSlideHeight);
        float aSwfRectRatio = ((float)aSwfRectWidth / (float)aSwfRectHeight);
         
        // A wider frame limits by height: frame 1280x720 (1.778) and slide 1024x768 (1.333) give
        // 960x720, so the gap is (160, 0).
        if (aSwfRectRatio >= slideRatio) {
            newSlideHeight = aSwfRectHeight;
            newSlideWidth = (int)(newSlideHeight * slideRatio);
        } else {
            newSlideWidth = aSwfRectWidth;
            newSlideHeight = (int)(newSlideWidth / slideRatio);
        }

        // Halved with integer division, so an odd leftover loses one pixel.
        int blankAreaWidth = (aSwfRectWidth - newSlideWidth) / 2;
        int blankAreaHeight = (aSwfRectHeight - newSlideHeight) / 2;
         
        Point point = new Point(blankAreaWidth, blankAreaHeight);
         
        return point;
	}

}
