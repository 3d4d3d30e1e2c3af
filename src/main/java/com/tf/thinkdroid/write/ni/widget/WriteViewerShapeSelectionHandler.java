/*
 * Draws the selection decoration for a selected shape in the write viewer, using the target
 * ShapeInfo and selection flag inherited from the base handler. init loads the handle bitmaps,
 * binds the native write interface and builds a stroke paint. drawShapeSelector draws a box cursor
 * around the target bounds, widened to at least the handle diameter and rotated about its centre.
 * drawLineShapeSelector draws a line between endpoints adjusted for flips, with a handle bitmap at
 * each end, rotated by getShapeRotation. Both draw nothing unless a shape is selected.
 */
package com.tf.thinkdroid.write.ni.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;

import com.tf.drawing.util.ShapeUtil;
import com.tf.ni.NativeInterface;
import com.tf.thinkdroid.common.util.SelectionHandleResources;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;
import com.tf.thinkdroid.write.ni.util.WriteUtils;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * Draws the shape selection handles in the write viewer.
 */
public class WriteViewerShapeSelectionHandler extends ViewerShapeSelectionHandler {
	
	private final int HANDLER_LINE_COLOR = 0xff005247;
	
	private int mHandleRadius;
	private Bitmap mHandlerImg, mLineShapeHandlerImg;
	private Paint mLineShapeSelectionPaint;
	
	public WriteViewerShapeSelectionHandler(AbstractWriteActivity writeActivity) {
		super(writeActivity);
	}
	
	@Override
	protected void init(AbstractWriteActivity writeActivity) {
		Resources res = writeActivity.getResources();
		
		SelectionHandleResources.initResources(writeActivity);
		
		mWriteInterface = (WriteInterface) NativeInterface.getInstance();
		mWriteActivity = writeActivity;
		
		mTarget = new ShapeInfo();
        mIsVisible = true;
		mIsShapeSelected =false;
		mHandlerImg = BitmapFactory.decodeResource(res, R.drawable.write_frame_shape_normal_handle);
		// Half the box handle bitmap's height; drawShapeSelector uses it to keep small boxes at
		// least one handle wide.
		mHandleRadius = mHandlerImg.getHeight()/2;
		float density = res.getDisplayMetrics().density;
		
		mLineShapeHandlerImg = BitmapFactory.decodeResource(res, R.drawable.write_line_shape_normal_handle);
		mLineShapeSelectionPaint = new Paint();
		mLineShapeSelectionPaint.setAntiAlias(true);
		mLineShapeSelectionPaint.setStyle(Style.STROKE);
		mLineShapeSelectionPaint.setColor(HANDLER_LINE_COLOR);		
		// One density-independent pixel, e.g. 2 px stroke at density 2.0.
		mLineShapeSelectionPaint.setStrokeWidth(density * 1);
		mLineShapeSelectionPaint.setStrokeCap(Cap.BUTT);
	}

	/**
	 * get the rotation degree of shape to render the selection handlers.
	 */
	private float getShapeRotation(ShapeInfo shapeInfo){		
		// Lines keep their raw angle because their flips are applied by swapping endpoints; other
		// shapes add 180 when flipped both ways, e.g. 30 becomes 210, or subtract 180 when flipped
		// vertically only, then are normalized. Only the line selector calls this.
		float deg = 0;
		
		if(ShapeUtil.isLineOrConnectorType(shapeInfo.mType)){
			deg = shapeInfo.mDeg;
		} else {
			deg   = shapeInfo.mDeg;
			
			if(shapeInfo.mFlipH && shapeInfo.mFlipV) {
				deg += 180;
			} else if(shapeInfo.mFlipV) {
				deg -= 180;
			}

			deg = (float) WriteUtils.normalizeAngle(deg);		
		}
		
		return deg;
	}
	
	@Override
	protected void drawShapeSelector(Canvas g) {		
		if(mIsShapeSelected) {
			float x1 = mTarget.mX + 0;
			float y1 = mTarget.mY + 0;
			float x2 = mTarget.mX + mTarget.mW;
			float y2 = mTarget.mY + mTarget.mH;
			
			float diameter = mHandleRadius * 2;
			float w = x2 - x1 - diameter;
			
			// Widens a narrow box evenly about its centre: width 10 with diameter 20 gives w =
			// -10, so x1 moves left 5 and x2 right 5, leaving a width of 20.
			if(w < 0) {
				x1 += w * 0.5f;
				x2 -= w * 0.5f;
			}
			
			float h = y2 - y1 - diameter;
			
			if(h < 0) {
				y1 +=  h * 0.5f;
				y2 -=  h * 0.5f;
			}
			
			float cenX = ((x2 - x1) * 0.5f) + x1;
			float cenY = ((y2 - y1) * 0.5f) + y1;
			// save and restore keep the rotation about the centre from affecting later drawing on
			// the canvas.
			g.save();			
	        g.rotate(mTarget.mDeg, cenX, cenY); 	        
	        SelectionHandleResources.drawCursor(g, (int)x1, (int)y1, (int)x2, (int)y2);
	        g.restore();
		}
	}

	@Override
	protected void drawLineShapeSelector(Canvas g) {
		if(mIsShapeSelected) {
			
			float org_x1 = mTarget.mX + 0;
			float org_y1 = mTarget.mY + 0;
			float org_x2 = mTarget.mX + mTarget.mW;
			float org_y2 = mTarget.mY + mTarget.mH;
			
			// Flips swap endpoints so the line runs along the mirrored diagonal, e.g. flipH alone
			// draws from (x+w, y) to (x, y+h).
			float x1 = mTarget.mFlipH ? org_x2:org_x1;
			float x2 = mTarget.mFlipH ? org_x1:org_x2;
			float y1 = mTarget.mFlipV ? org_y2:org_y1;
			float y2 = mTarget.mFlipV ? org_y1:org_y2;
			
			float cenX = ((x2 + x1) * 0.5f);
			float cenY = ((y2 + y1) * 0.5f);
			float deg  = getShapeRotation(mTarget);
			int r = mLineShapeHandlerImg.getHeight()/2;
			
			Paint p = mLineShapeSelectionPaint;
			
			g.save();
	        g.rotate(deg, cenX, cenY);
			// Style and colour are set again on the shared paint before each draw.
			p.setStyle(Style.STROKE);
			p.setColor(HANDLER_LINE_COLOR);
			g.drawLine(x1, y1, x2, y2, p);
			p.setFilterBitmap(true);			
			// Each handle bitmap is offset by half its height so it sits centred on its endpoint.
			g.drawBitmap(mLineShapeHandlerImg, x1 - r, y1 - r, p);
			g.drawBitmap(mLineShapeHandlerImg, x2 - r, y2 - r, p);
			g.restore();
		}		
	}
	
}
