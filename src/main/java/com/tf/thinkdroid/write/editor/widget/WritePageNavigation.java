/*
 * Draws a page-navigation overlay onto a canvas: a symbol drawable near the right edge that
 * follows the touch's y, the page number centered on that symbol, and a grey vertical track along
 * the right edge. drawPageNavigation runs three drawing steps in order. The text step derives the
 * current page from the touch y as a fraction of the screen height and stores it, so
 * getCurrentPage returns the page from the last drawn frame. Positions are laid out in 320 dpi
 * units and scaled by densityDpi/320. The overlay reports itself invisible whenever the total page
 * count is 1 or less, whatever setVisible was given.
 */
package com.tf.thinkdroid.write.editor.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.FontMetrics;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.lordedor.pansy3d.R;

public class WritePageNavigation {

	private static final int PAGENAVIGATION_MARGIN_RIGHT = 7;
	private static final int INDEXBAR_MARGIN_RIGHT = 5;
	private static final int INDEXBAR_MARGIN_LEFT = 5;
	private static final int INDEXBAR_WIDTH = 5;
	/**
	 * Offsets of the number's center from the image's left and top, in 320 dpi units; the Y value
	 * also sets how far the image can travel from the top and bottom.
	 */
	private static final int PAGENAVIGATION_RECTANGLE_CENTER_X = 99;
	private static final int PAGENAVIGATION_RECTANGLE_CENTER_Y = 94;
	private static final int PAGENAVIGATION_RECTANGLE_EDGE_WIDTH = 35;

	/**
	 * Returned unscaled; callers compare it against raw view x to decide whether a touch is in the
	 * right-hand navigation strip.
	 */
	private static final int PAGENAVIGATION_SCROLL_WIDTH = 66;

	private static final int PAGENAVIGATION_ALPHA = 0xDF; 

	/**
	 * Text shrinks as the page count gains digits; NONE means no page number is drawn at all.
	 */
	private static final int PAGETEXT_SIZE_NONE = 0;
	private static final int PAGETEXT_SIZE_54 = 54;
	private static final int PAGETEXT_SIZE_44 = 44;
	private static final int PAGETEXT_SIZE_34 = 34;
	private static final int PAGETEXT_SIZE_24 = 24;
	private static final int PAGETEXT_SIZE_14 = 14;

	private Paint mPageText;
	private Paint mIndexBar;
	private DisplayMetrics mMetrics;
	private Drawable mImage;

	private boolean mVisible = false;	
	private int mTotalPage = 1;
	private int mCurrentPage = 1;	

	public WritePageNavigation(Context context) {
		init(context);
	}

	private void init(Context context) {
		Resources res = context.getResources();
		mImage = res.getDrawable(R.drawable.write_pagenavigation_symbol);
		mImage.setAlpha(PAGENAVIGATION_ALPHA);
		
		mPageText = new Paint();
		mPageText.setAntiAlias(true);
		mPageText.setTextAlign(Paint.Align.LEFT);
		mPageText.setColor(0xff494100);
		mPageText.setStyle(Paint.Style.FILL_AND_STROKE);

		// At construction the total is 1, so this sets size 54; drawPageText rescales the size on
		// every draw anyway.
		if( getPageNavigationTextSize() != PAGETEXT_SIZE_NONE ) {
			mPageText.setTextSize(getPageNavigationTextSize());
		}		
		
		mIndexBar= new Paint();
		mIndexBar.setAntiAlias(true);
		
		mMetrics = res.getDisplayMetrics();

	}	
	
	/**
	 * For example, 480 dpi gives 1.5, so the center Y of 94 becomes 141 px.
	 */
	private float drawMatrixRatio() {
		// Sizes are laid out for a 320 dpi screen
		return mMetrics.densityDpi / 320f;
	}

	/**
	 * Picks the size from the digit count of the total, e.g. 1500 pages gives 44. A total of 0 or
	 * below matches no branch and stays NONE, as does ten million or more, and drawPageText then
	 * draws nothing.
	 */
	private int getPageNavigationTextSize() {
		int textSize = PAGETEXT_SIZE_NONE;
		if( 1 <= getTotalPage() && getTotalPage() <= 999 ) { textSize = PAGETEXT_SIZE_54; }
		else if( 1000 <= getTotalPage() && getTotalPage() <= 9999 ) { textSize = PAGETEXT_SIZE_44; }
		else if( 10000 <= getTotalPage() && getTotalPage() <= 99999 ) { textSize = PAGETEXT_SIZE_34; }
		else if( 100000 <= getTotalPage() && getTotalPage() <= 999999 ) { textSize = PAGETEXT_SIZE_24; }
		else if( 1000000 <= getTotalPage() && getTotalPage() <= 9999999 ) { textSize = PAGETEXT_SIZE_14; }
		else if( 10000000 <= getTotalPage() ) { textSize = PAGETEXT_SIZE_NONE; }
		return textSize;
	}

	private float getImageRightMargin() {
		return PAGENAVIGATION_MARGIN_RIGHT * drawMatrixRatio();
	}
	
	private float getImageCenterX() {
		return PAGENAVIGATION_RECTANGLE_CENTER_X * drawMatrixRatio();
	}

	private float getImageCenterY() {		
		return PAGENAVIGATION_RECTANGLE_CENTER_Y * drawMatrixRatio();		
	}
	
	/**
	 * Clamps to 1..total; e.g. with 10 pages, 0 becomes 1 and 12 becomes 10.
	 */
	private int reviseCurrentPage(int currentPage) {
		int nPage = currentPage;
		if( currentPage < 1 ) {
			nPage = 1;
		} else if( getTotalPage() < currentPage ) {
			nPage = getTotalPage();
		}
		return nPage;
	}
		
	/**
	 * Adds the horizontal scroll only when it is positive, moving the right edge into content
	 * coordinates; e.g. right 720 and scroll 300 give 1020, and a negative scroll leaves 720.
	 */
	private float reviseRightScroll(float right, float scrollx) {
		float nRight = right;
		if( right < right + scrollx ) {
			nRight = right + scrollx;
		}
		return nRight;
	}

	/**
	 * Keeps y within centerY..bottom-centerY so the image never runs off either end; at 320 dpi
	 * with bottom 1000, y 20 becomes 94 and y 950 becomes 906.
	 */
	private float revisePageNavigationPosition(float bottom, float posy) {
		float nPosy = posy;
		if( posy < getImageCenterY() ) {
			nPosy = getImageCenterY();
		} else if( bottom - getImageCenterY() < posy ) {
			nPosy = bottom - getImageCenterY();
		}
		return nPosy;
	}

	/**
	 * Works on copies so the caller's rect and points are not modified. The bounds set here are
	 * also what containsPageNavigationImage tests.
	 */
	private void drawPageNavigationImage(Canvas canvas, RectF screen, PointF scroll, PointF move) {
		
		RectF	srcScreen  = new RectF(screen.left, screen.top, screen.right, screen.bottom);	
		PointF  srcScroll = new PointF(scroll.x, scroll.y);	
		PointF  srcMove = new PointF(move.x, move.y);
		
		srcMove.y = revisePageNavigationPosition(srcScreen.bottom, srcMove.y);
					
		srcScreen.right = reviseRightScroll(srcScreen.right, srcScroll.x);					
		// Left and right subtract the same margins, so the drawn width equals the drawable's
		// intrinsic width.
		float left   = srcScreen.right - getImageRightMargin() - mImage.getIntrinsicWidth() - INDEXBAR_MARGIN_LEFT;
		// Adding scroll.y converts the view-relative touch into content coordinates, and
		// subtracting centerY puts the image's center row on the touch.
		float top    = srcMove.y + srcScroll.y - getImageCenterY();		
		float right  = srcScreen.right - getImageRightMargin() - INDEXBAR_MARGIN_LEFT;
		float bottom = top + mImage.getIntrinsicHeight() ;		
		
		mImage.setBounds(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom));		
		mImage.draw(canvas);		
		
	}

	private void drawPageText(Canvas canvas, RectF screen, PointF scroll, PointF move) {

		RectF	srcScreen  = new RectF(screen.left, screen.top, screen.right, screen.bottom);	
		PointF  srcScroll = new PointF(scroll.x, scroll.y);	
		PointF  srcMove = new PointF(move.x, move.y);
		
		if( getPageNavigationTextSize() != PAGETEXT_SIZE_NONE ) {
			// The page is taken from the unclamped y, as pixels per page; e.g. bottom 1000 and 10
			// pages give 100 px per page, so y 350 maps to 3 + 1 = 4.
			mCurrentPage = reviseCurrentPage((int)((srcMove.y / (srcScreen.bottom / getTotalPage()))) + 1);
			srcMove.y = revisePageNavigationPosition(srcScreen.bottom, srcMove.y);					
			srcScreen.right = reviseRightScroll(srcScreen.right, srcScroll.x);					
			
			if( getPageNavigationTextSize() != PAGETEXT_SIZE_NONE ) {
				mPageText.setTextSize(getPageNavigationTextSize() * drawMatrixRatio());
			}			
		
			mPageText.setTextAlign(Paint.Align.LEFT);			
			FontMetrics fm = mPageText.getFontMetrics();
	
			float width = mPageText.measureText(Integer.toString(mCurrentPage));
			// Same left edge as the image, plus the scaled center X, minus half the text width, so
			// the number is horizontally centered on the symbol.
			float left   = srcScreen.right - getImageRightMargin() - INDEXBAR_MARGIN_LEFT - mImage.getIntrinsicWidth() + getImageCenterX() - width/2;
			// Ascent is negative, so subtracting half of ascent+descent moves the baseline down
			// until the text is vertically centered on the touch y.
			float top    = srcScroll.y + srcMove.y - (fm.ascent + fm.descent)/2;
			
			canvas.drawText(Integer.toString(mCurrentPage), left, top , mPageText);
		}

	}

	/**
	 * The track spans the same range the clamped image center can take, shifted by scroll.y, and
	 * sits 5 px inside the right edge.
	 */
	private void drawIndexBar(Canvas canvas, RectF screen, PointF scroll, PointF move) {
		
		RectF	srcScreen  =  new RectF(screen.left, screen.top, screen.right, screen.bottom);	
		PointF  srcScroll = new PointF(scroll.x, scroll.y);			
		
		srcScreen.right = reviseRightScroll(srcScreen.right, srcScroll.x);
		
		mIndexBar.setColor(Color.GRAY);
		mIndexBar.setStrokeWidth(INDEXBAR_WIDTH);	
		mIndexBar.setStrokeCap(Cap.ROUND);
		
		float x  = srcScreen.right - INDEXBAR_MARGIN_RIGHT;
		float startY = srcScroll.y + getImageCenterY();
		float stopX = x;
		float stopY = srcScreen.bottom + srcScroll.y - getImageCenterY();
		
		canvas.drawLine(x, startY, stopX, stopY, mIndexBar);

	}

	public boolean getVisible() {
		boolean visible = mVisible;
		if( visible ) {
			if( getTotalPage() <= 1 ) {
				visible = false;
			}
		}
		return visible;
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	public int getTotalPage() { 
		return mTotalPage;  
	}

	public void setTotalPage(int pageCount) { 
		mTotalPage = pageCount; 
	}

	public int getCurrentPage() { 
		return mCurrentPage; 
	}

	public int getPageNavigationScrollWidth() {
		return PAGENAVIGATION_SCROLL_WIDTH;
	}
	
	/**
	 * Tests the bounds from the last drawPageNavigationImage call; before any draw they are the
	 * drawable's initial bounds.
	 */
	public boolean containsPageNavigationImage(Point pos) {
		return mImage.getBounds().contains(pos.x, pos.y);
	}

	/**
	 * Text is drawn after the image so it appears on top; drawPageText also updates mCurrentPage.
	 */
	public void drawPageNavigation(Canvas canvas, RectF screen, PointF scroll, PointF move) {				
		drawPageNavigationImage(canvas, screen, scroll, move);		
		drawPageText(canvas, screen, scroll, move);		
		drawIndexBar(canvas, screen, scroll, move);
	}


	
}
