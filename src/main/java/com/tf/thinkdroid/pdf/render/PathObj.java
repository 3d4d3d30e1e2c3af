package com.tf.thinkdroid.pdf.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.thinkdroid.pdf.pdf.EncImageObj;

import java.util.Vector;

public class PathObj extends RenderObj
{
    // PathFlags
    public static final short PATHFLAG_NONE                = 0x0000;
    public static final short PATHFLAG_STYLE_FILL          = 0x0001; // Path is filled
    public static final short PATHFLAG_STYLE_STROKE        = 0x0002; // Path is stroked
    public static final short PATHFLAG_FILLTYPE_EOFILL     = 0x0004; // Path is filled using even-odd(not winding) rule
    public static final short PATHFLAG_STROKE_ROUNDED      = 0x0008; // Path is stroked using round joins and line end caps
    
    
    
    public  static final boolean SVGAVAILABLE = false;

    public Path userPath; // path in pdf user coordinates
    public short pathFlags;
    public float userLineWidth;
    public short numSegments;
    
    public PathObj(XYRect userBB, int pColor, float userLineWidth, Path userPath, int pathFlags, int numSeg, XYRect clipBox, Path clipPath, Vector<RenderObj> softMaskObjs)
    {
        super(userBB, pColor, clipBox, clipPath, softMaskObjs);
        this.userPath = userPath;
        this.pathFlags = (short) pathFlags;
        this.userLineWidth = userLineWidth;
        this.numSegments = (short) numSeg;
    }

    final private void renderSoftMask(RenderComps renderComps,Path path, RectF clipRectF, boolean doFill, boolean doStroke, java.util.Vector<RenderObj> softMask) {
    	RectF devBBox = calcDevBBox(userBBox, renderComps);
    	RectF qascoldRegion = new RectF(devBBox);
    	qascoldRegion.intersect(renderComps.devClip.getRectF());
    	if (clipRectF != null)
    		qascoldRegion.intersect(clipRectF);
    	
    	Rect qascoldRegionR = new Rect();
    	qascoldRegion.roundOut(qascoldRegionR);
    	if (qascoldRegionR.right <= qascoldRegionR.left || qascoldRegionR.bottom <= qascoldRegionR.top)
    		return;
    	
    	int w = qascoldRegionR.right - qascoldRegionR.left;
    	int h = qascoldRegionR.bottom - qascoldRegionR.top;
    	
    	//render objects
    	Bitmap objMaskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas objMaskCanvas = new Canvas(objMaskBitmap);
		Paint objMaskPaint = new Paint();
		RenderComps objMaskRenderComps = new RenderComps(objMaskCanvas, objMaskPaint, objMaskBitmap);
		objMaskRenderComps.setParms(renderComps.scaleNumerator, renderComps.scaleDenominator, 
                0, 0, renderComps.devClip, renderComps.colorMode);
		objMaskCanvas.translate(-qascoldRegionR.left, -qascoldRegionR.top);
		int oSize = softMask.size();
    	for (int i = 0; i < oSize; i++) {
    		RenderObj ro = softMask.elementAt(i);
    		if (ro instanceof ImageObj) {
    			ImageObj io = (ImageObj) ro;
    			EncImageObj eio = io.encImgObj;
    			if (eio != null && eio.getBitmap() != null) {
    				RectF imgRectF = calcDevBBox(io.userBBox, renderComps);
					RectF dRectF = new RectF(0, 0, eio.getBitmapWidth(), eio.getBitmapHeight());
					Matrix m = new Matrix();
					m.setRectToRect(dRectF, imgRectF, Matrix.ScaleToFit.FILL);
					objMaskCanvas.drawBitmap(eio.getBitmap(), m, objMaskPaint);
    			}
    		} else if (ro instanceof PathObj) {
    			ro.render(objMaskRenderComps);
    		}
    	}
    	 
    	//render path for self
		Bitmap pathMaskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas pathMaskCanvas = new Canvas(pathMaskBitmap);
		Paint pathMaskPaint = new Paint();
		pathMaskCanvas.translate(-qascoldRegionR.left, -qascoldRegionR.top);
		pathMaskPaint.setColor(0xff000000 | color); //no transparency
		
		if (!doStroke) {
			pathMaskPaint.setStyle(Paint.Style.FILL);
		} else {
        	float tmpStrokeWidth = ((float)renderComps.scaleNumerator / (float)renderComps.scaleDenominator) * userLineWidth;
            pathMaskPaint.setStrokeWidth((tmpStrokeWidth < 1.0f) ? 1.0f : tmpStrokeWidth);
            
            if (!doFill) {
        		pathMaskPaint.setStyle(Paint.Style.STROKE);
            } else {
        		pathMaskPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            }
		}		
		
		pathMaskCanvas.drawPath(path, pathMaskPaint);
		
		//where the mask's green is not 0xff and the path pixel is not fully transparent,
		//transfer the mask's green into the path mask's alpha
		int pix1[] = new int[ w ];
		int pix2[] = new int[ w ];
		for (int yy = 0; yy < h; yy++) {
			objMaskBitmap.getPixels(pix1, 0, w, 0, yy, w, 1);
			pathMaskBitmap.getPixels(pix2, 0, w, 0, yy, w, 1);
			for (int xx = 0; xx < w; xx++) {
				if ((pix1[xx] & 0xff00) != 0xff00) {
					if ((pix2[xx] & 0xff000000) != 0) {
						pix2[xx] = (((pix1[xx] & 0xff00) << 16) | (pix2[xx] & 0x00ffffff));
					}
				}
			}
			pathMaskBitmap.setPixels(pix2, 0, w, 0, yy, w, 1);
		}
		renderComps.canvas.drawBitmap(pathMaskBitmap, null, qascoldRegionR, renderComps.paint);
		objMaskBitmap.recycle();
		pathMaskBitmap.recycle();
	}
    
    
    /** Returns the size in bytes of this RenderObj */
    @Override
    public int getObjSize()
    {
        int size = super.getObjSize();

        size += 8;
        if (userPath != null)
        {
            size += 16;
            size += numSegments * 4;
        }
        return size;
    }

    
    
    @Override
    public void render(RenderComps renderComps)
    {
        RectF clipRectF = null;
    	if (!XYRect.intersects(userBBox, renderComps.userClip))
    		return;	//not in clip region
    	
        /*
         * 1. set up the paint object - note paint object needs resetting often
         * 2. calculate device version of path
         * 3. calculate device version of clipBox for canvas.clip()
         * 4. check for soft mask - render appropriately
         * 5. call canvas.drawPath
         */
        Canvas canvas = renderComps.canvas;
        Paint paint = renderComps.paint;
        paint.setXfermode(null);
        paint.setPathEffect(null);
        paint.setAntiAlias(true);
        paint.setColor(0xff000000 | color);	//no transparency by default
        paint.setStrokeCap(Paint.Cap.BUTT);
        
        boolean doFill = (pathFlags&PathObj.PATHFLAG_STYLE_FILL) !=0;
        boolean doStroke = (pathFlags&PathObj.PATHFLAG_STYLE_STROKE) !=0;
        if ((pathFlags & PathObj.PATHFLAG_STROKE_ROUNDED) != 0) {
        	paint.setStrokeJoin(Paint.Join.ROUND); 
        	paint.setStrokeCap(Paint.Cap.ROUND); 
        } else {
        	paint.setStrokeJoin(Paint.Join.MITER);
        	paint.setStrokeCap(Paint.Cap.BUTT); 
        }
        
        if (extraParms != null) {
        	setPaintExtraParms(paint, renderComps);
        	//skip when every requested paint operation is suppressed by the extra parameters
        	if ((!doFill || getFlag('\u0004')) && (!doStroke || getFlag('\b'))) {
        		return;
        	}
        }
        
        canvas.save();
        
        float mult = (float)renderComps.scaleNumerator/(float)renderComps.scaleDenominator;
        Path rPath = renderComps.path;
        rPath.rewind();
        
        Matrix rMatrix = renderComps.matrix;
        rMatrix.reset();
        rMatrix.setScale(mult, mult); 
        rMatrix.postTranslate(renderComps.translateX, renderComps.translateY);
        userPath.transform(rMatrix, rPath);	//note that it is mutable so buffer is likely to change
        
        if (userClipBox != null) { //transform the clip box to device coordinates
        	clipRectF = userClipBox.getRectF();
        	clipRectF.left = (clipRectF.left * mult) + renderComps.translateX;
        	clipRectF.top = (clipRectF.top * mult) + renderComps.translateY;
        	clipRectF.right = (clipRectF.right * mult) + renderComps.translateX;
        	clipRectF.bottom = (clipRectF.bottom * mult) + renderComps.translateY;
            canvas.clipRect(clipRectF);
        }
        
        if (userClipPath != null) {
        	Path clipPath = new Path();
        	userClipPath.transform(rMatrix, clipPath);
        	canvas.clipPath(clipPath);
        	
        }
        
        try {
            java.util.Vector<RenderObj> softMask = getSoftMaskObjs();
            if (null != softMask) {
            	renderSoftMask(renderComps, rPath, clipRectF, doFill, doStroke, softMask);	//done
            } else {
            	//white is drawn in the background color when it isn't white
            	if (renderComps.colorMode.backColor != 0xffffffff && color == 0x00ffffff)
            		paint.setColor(renderComps.colorMode.backColor);
            	
            	if (doStroke == false) {
            		paint.setStyle(Paint.Style.FILL);
            	} else {
            		float tmpStrokeWidth = mult * userLineWidth;
            		paint.setStrokeWidth((tmpStrokeWidth < 1.0F) ? 1.0F : tmpStrokeWidth);
	                
	                if (!doFill) {
		        		paint.setStyle(Paint.Style.STROKE);
	                } else {
		        		paint.setStyle(Paint.Style.FILL_AND_STROKE);
	                }
            	}
            	canvas.drawPath(rPath, paint);
            }
            
        } catch(Error e) { 
            System.err.println("Error rendering path");
        } catch(Exception e) {
            System.err.println("Exception rendering path");
        }
        canvas.restore();
    }
    
}
