/*
 * Caches one bitmap per slide shape in the static AnimationBitmapManager and replays those bitmaps
 * for each animation frame. MakeBackground and DrawBackground produce the page background.
 * MakeBitmaps renders each visible shape with its rotation cleared into its own bitmap keyed by
 * shape ID; picture shapes instead register their existing image drawable. DrawShape then looks up
 * that bitmap and DrawWithMatrix draws it with the matrix stored for the same ID, an entrance or
 * exit effect, and the shape's rotation. MakeBitmaps must run before DrawShape, and Finish empties
 * the shared static cache for every user of the manager.
 */
package com.lordedor.show.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tf.drawing.FillFormat;
import com.tf.drawing.IClientBounds;
import com.tf.drawing.IShape;
import com.tf.drawing.IShapeList;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.util.ShapeTypeUtils;
import com.tf.show.doc.Slide;
import com.tf.show.util.PlaceholderUtil;
import com.tf.show.util.ShowUtil;
import com.tf.thinkdroid.calc.view.util.PaintUtils;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;
import com.tf.thinkdroid.drawing.view.IShapeRenderer;
import com.tf.thinkdroid.drawing.view.PaintFactory;
import com.tf.thinkdroid.renderer.NativeCanvas;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowShapeUtils;
import com.tf.thinkdroid.show.ShowSlideUtils;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.graphics.ShowShapeRendererFactory;
import com.tf.thinkdroid.show.graphics.SlideImageRenderer;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.List;

public class AnimationBitmapShapeRenderer {
	protected final Context mContext;
	protected RectF mRectF = null;
	
	private ShowShapeRendererFactory mFactory = null;
	private Paint mPaint = null;
	
	private AnimationEffectEntrance mEffectEntrance = null;
	private AnimationEffectExit mEffectExit = null;
	
	/**
	 * Constructor
	 * @param context
	 */
	public AnimationBitmapShapeRenderer(Context context) {
		mContext = context;
		// The context must be a ShowActivity; the cast throws ClassCastException for any other
		// Context.
		mFactory = ShowShapeRendererFactory.create$(((ShowActivity)mContext).getRootViewFactory());
		mPaint = new Paint();
		
		mEffectEntrance = new AnimationEffectEntrance();
		mEffectExit = new AnimationEffectExit();
	}
	
	/**
	 * Nulls the factory and paint, so drawShape and DrawWithMatrix can no longer be called on this
	 * instance. AnimationBitmapManager.clear also resets the last background shape index to -1 and
	 * forgets all animation shape IDs.
	 */
	public void Finish() {
		mRectF = null;
		mFactory = null;
		mPaint = null;
		
		mEffectEntrance.Finish();
		mEffectExit.Finish();
		AnimationBitmapManager.clear();
	}
	
	/* 
	 * This will be used for processing background 
	 */
	protected void drawBackground(NativeCanvas canvas, Slide slide) {
		// Unscaled variant: it paints at the page's pixel size and does not record the page size
		// in AnimationBitmapManager.
		Dimension pageSize = slide.getSize();
		/* clear canvas. */
		int pw = Math.round(ShowUtils.twipToPixel(pageSize.width));
		int ph = Math.round(ShowUtils.twipToPixel(pageSize.height));
		
		// The clip confines the white fill to the page rectangle; restoring straight away drops
		// the clip before the background is drawn.
		int state = canvas.save(Canvas.CLIP_SAVE_FLAG); // TODO : Canvas.ALL_SAVE_FLAG
		canvas.clipRect(0.0f, 0.0f, pw, ph);
		canvas.drawColor(Color.WHITE);	// TODO: Alpha?
		canvas.restoreToCount(state);
		
		Rectangle bounds = new Rectangle(0, 0, Math.round(ShowUtils.twipToPixel(pageSize.width)), Math.round(ShowUtils.twipToPixel(pageSize.height)));
		
		IShape background = slide.getBackground();
		// For shade-to-title, the first title placeholder gets its fill set to the background's
		// first gradient colour, or to its solid colour, and is marked filled. This changes the
		// slide's shape permanently, not just for this draw. With no title placeholder, find stays
		// false and titleBounds stays null.
		if(slide.isShadeToTitle()) {
			IShapeList shapeList = slide.getShapeList();
			boolean find = false;
			Rectangle titleBounds = null;
			
			if(shapeList != null) {
				for(int i = 0; i < shapeList.size(); i++) {
					IShape tempShape = shapeList.get(i);
					if(PlaceholderUtil.isTitlePlaceholder(tempShape)) {
						FillFormat bgFillFormat = background.getFillFormat();
				        FillFormat spFillFormat = tempShape.getFillFormat();

				        if(bgFillFormat.getGradientProperty() != null
				        		&& bgFillFormat.getGradientProperty().getColorListToArray() != null) {
				        	spFillFormat.setColor(bgFillFormat.getGradientProperty().getColorListToArray()[0].getColor());
				        } else {
				        	spFillFormat.setColor(bgFillFormat.getColor());
				        }
				        spFillFormat.setFilled(true);
				        tempShape.setFillFormat(spFillFormat);

				        find = true;
				        
				        RectF tempRect = new RectF();
						titleBounds = PaintUtils.toRectangle(ShowShapeUtils.getBounds(tempShape, tempRect, 1.0f));
				        break;
					}
				}
			}
			PaintFactory.fillShadeToTitle(canvas, bounds, background, find, titleBounds);
		} else {
			drawShape(canvas, background);
		}
	}    
	
	
	/* 
	 * This will be used for processing background 
	 */
	public void DrawBackground(NativeCanvas canvas, Slide slide, float scale) {
		// The white clear uses the scaled size, while the page size stored in the manager and the
		// background bounds stay unscaled. The canvas.scale call maps those unscaled coordinates
		// onto the scaled area; with scale 0.5, a 1000-pixel-wide background lands in the first
		// 500 pixels.
		Dimension pageSize = slide.getSize();
		/* clear canvas. */
		int pw = Math.round(ShowUtils.twipToPixel(pageSize.width * scale));
		int ph = Math.round(ShowUtils.twipToPixel(pageSize.height * scale));
		
		Point pagePixel = new Point();
		pagePixel.x = Math.round(ShowUtils.twipToPixel(pageSize.width));
		pagePixel.y = Math.round(ShowUtils.twipToPixel(pageSize.height));
		AnimationBitmapManager.SetPageSize(pagePixel);
		
		int state = canvas.save(Canvas.CLIP_SAVE_FLAG); // TODO : Canvas.ALL_SAVE_FLAG
		canvas.clipRect(0.0f, 0.0f, pw, ph);
		canvas.drawColor(Color.WHITE);	// TODO: Alpha?
		canvas.restoreToCount(state);
		
		// This second save brackets the scale so the caller's canvas matrix is restored at the
		// end.
		state = canvas.save();
		canvas.scale(scale, scale);
		
		Rectangle bounds = new Rectangle(0, 0, Math.round(ShowUtils.twipToPixel(pageSize.width)), Math.round(ShowUtils.twipToPixel(pageSize.height)));
		
		IShape background = slide.getBackground();
		if(slide.isShadeToTitle()) {
			IShapeList shapeList = slide.getShapeList();
			boolean find = false;
			Rectangle titleBounds = null;
			
			if(shapeList != null) {
				for(int i = 0; i < shapeList.size(); i++) {
					IShape tempShape = shapeList.get(i);
					if(PlaceholderUtil.isTitlePlaceholder(tempShape)) {
						FillFormat bgFillFormat = background.getFillFormat();
				        FillFormat spFillFormat = tempShape.getFillFormat();

				        if(bgFillFormat.getGradientProperty() != null
				        		&& bgFillFormat.getGradientProperty().getColorListToArray() != null) {
				        	spFillFormat.setColor(bgFillFormat.getGradientProperty().getColorListToArray()[0].getColor());
				        } else {
				        	spFillFormat.setColor(bgFillFormat.getColor());
				        }
				        spFillFormat.setFilled(true);
				        tempShape.setFillFormat(spFillFormat);

				        find = true;
				        
				        RectF tempRect = new RectF();
						titleBounds = PaintUtils.toRectangle(ShowShapeUtils.getBounds(tempShape, tempRect, 1.0f));
				        break;
					}
				}
			}
			PaintFactory.fillShadeToTitle(canvas, bounds, background, find, titleBounds);
		} else {
			drawShape(canvas, background);
		}
		
		canvas.restoreToCount(state);
	}
	
	/**
	 * Same steps as DrawBackground with the same scale handling, exposed only to subclasses.
	 */
	protected void drawBackground(NativeCanvas canvas, Slide slide, float scale) {
		Dimension pageSize = slide.getSize();
		/* clear canvas. */
		int pw = Math.round(ShowUtils.twipToPixel(pageSize.width * scale));
		int ph = Math.round(ShowUtils.twipToPixel(pageSize.height * scale));
		
		Point pagePixel = new Point();
		pagePixel.x = Math.round(ShowUtils.twipToPixel(pageSize.width));
		pagePixel.y = Math.round(ShowUtils.twipToPixel(pageSize.height));
		AnimationBitmapManager.SetPageSize(pagePixel);
		
		int state = canvas.save(Canvas.CLIP_SAVE_FLAG); // TODO : Canvas.ALL_SAVE_FLAG
		canvas.clipRect(0.0f, 0.0f, pw, ph);
		canvas.drawColor(Color.WHITE);	// TODO: Alpha?
		canvas.restoreToCount(state);
		
		state = canvas.save();
		canvas.scale(scale, scale);
		
		Rectangle bounds = new Rectangle(0, 0, Math.round(ShowUtils.twipToPixel(pageSize.width)), Math.round(ShowUtils.twipToPixel(pageSize.height)));
		
		IShape background = slide.getBackground();
		if(slide.isShadeToTitle()) {
			IShapeList shapeList = slide.getShapeList();
			boolean find = false;
			Rectangle titleBounds = null;
			
			if(shapeList != null) {
				for(int i = 0; i < shapeList.size(); i++) {
					IShape tempShape = shapeList.get(i);
					if(PlaceholderUtil.isTitlePlaceholder(tempShape)) {
						FillFormat bgFillFormat = background.getFillFormat();
				        FillFormat spFillFormat = tempShape.getFillFormat();

				        if(bgFillFormat.getGradientProperty() != null
				        		&& bgFillFormat.getGradientProperty().getColorListToArray() != null) {
				        	spFillFormat.setColor(bgFillFormat.getGradientProperty().getColorListToArray()[0].getColor());
				        } else {
				        	spFillFormat.setColor(bgFillFormat.getColor());
				        }
				        spFillFormat.setFilled(true);
				        tempShape.setFillFormat(spFillFormat);

				        find = true;
				        
				        RectF tempRect = new RectF();
						titleBounds = PaintUtils.toRectangle(ShowShapeUtils.getBounds(tempShape, tempRect, 1.0f));
				        break;
					}
				}
			}
			PaintFactory.fillShadeToTitle(canvas, bounds, background, find, titleBounds);
		} else {
			drawShape(canvas, background);
		}
		
		canvas.restoreToCount(state);
	}
	
	private void drawShape(NativeCanvas canvas, IShape shape) {
		// A null renderer means the shape is silently not drawn.
		IShapeRenderer<?> shapeRenderer = mFactory.createShapeRenderer(shape, false, false);
		
		if(shapeRenderer != null) {
			try {
				Rectangle bounds = ShowUtil.getBounds(shape);
				// A shape without bounds is given the full slide size. This is written back to the
				// shape through setBounds, so later calls see those bounds.
				if(bounds == null) {
					Slide slide = ShowUtil.getSlide(shape);
			        Dimension size = slide.getSize();
			        bounds = new Rectangle(0, 0, (int)size.getWidth(), (int)size.getHeight());
			        IClientBounds cbounds = RectangularBounds.create$(bounds);
			        shape.setBounds(cbounds);
			     }
				
				// viewBounds is the rendered extent, which can exceed the shape's own bounds. rx
				// and ry centre the bounds inside it. For example, rew 120 and rewBound 100 give
				// rx 10.
				Rectangle viewBounds = SlideImageRenderer.computeShapeBounds(mContext, shape);
				
				float rew = Math.round(ShowUtils.twipToPixel((float)viewBounds.getWidth()));
				float reh = Math.round(ShowUtils.twipToPixel((float)viewBounds.getHeight()));
				float rewBound = Math.round(ShowUtils.twipToPixel((float)bounds.getWidth()));
				float rehBound = Math.round(ShowUtils.twipToPixel((float)bounds.getHeight()));
				float rx = 0;
				float ry = 0;
				
				if(rew != rewBound) {
					rx = (float)Math.round((rew-rewBound)/2.0f);
				}
			  	if(reh != rehBound) {
			  		ry = (float)Math.round((reh-rehBound)/2.0f);
				}
			  	
			  	viewBounds = new Rectangle((int)rx, (int)ry, (int)rewBound, (int)rehBound);
			  	
				// viewBounds was just given width rewBound and height rehBound, so both ratios are
				// 1 for any nonzero size. twipBounds then keeps the shape's twip size at origin
				// 0,0.
				float ratioW = (float) (rewBound/viewBounds.getWidth());
				float ratioh = (float) (rehBound/viewBounds.getHeight());
				Rectangle twipBounds = new Rectangle(0, 0, (int)(bounds.getWidth()*ratioW), (int)(bounds.getHeight()*ratioh));

				shapeRenderer.draw(canvas, twipBounds, viewBounds);									
			}
			catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
	
	
    private Rect toShapeRect(IShape shape) {
    	Rectangle boundRectangle = SlideImageRenderer.computeShapeBounds(mContext, shape);

        // Converts the x, y, width and height form into left, top, right and bottom, still in
        // twips.
        Rect rect = new Rect((int)boundRectangle.getX(),
            (int)boundRectangle.getY(),
            (int)(boundRectangle.getX() + boundRectangle.getWidth()),
            (int)(boundRectangle.getY() + boundRectangle.getHeight()));

        return rect;
    }	
    
    /**
     * 
     * {@link RectF} of the shape, in pixels.
     * @param shape
     * @return  in pixel
     */
    private RectF toShapePixelRect(IShape shape) {
        Rect rect = this.toShapeRect(shape);
        
        // Each edge is rounded on its own, so the width can differ by one pixel from the rounded
        // width. For example, edges of 10.4 and 20.6 become 10 and 21, giving width 11.
        float l = Math.round(ShowUtils.twipToPixel(rect.left));
        float t = Math.round(ShowUtils.twipToPixel(rect.top));
        float r = Math.round(ShowUtils.twipToPixel(rect.right));
        float b = Math.round(ShowUtils.twipToPixel(rect.bottom));
         
        return new RectF(l,t,r,b);
    }	
    
	/**
	 * The RGB_565 bitmap is not put in the shape cache. The manager's memory check still estimates
	 * 4 bytes per pixel, and it returns null when that check fails.
	 */
	public Bitmap MakeBackground(Slide slide, float scale) {
		Dimension pageSize = slide.getSize();
		int width = Math.round(ShowUtils.twipToPixel(pageSize.width * scale));
		int height = Math.round(ShowUtils.twipToPixel(pageSize.height * scale));
		return AnimationBitmapManager.createBackgroundDrawable(width, height, Bitmap.Config.RGB_565);
	}	
	
	/**
	 * @desc 이 함수가 호출된 이후에는 Caches에 Shape의 Bitmap(캔버스로부터 생성된)이 존재하는 것을 보장한다.
	 */
	public void MakeBitmaps(Slide slidem) {
		/* store shapes to displaying. */
		List<IShape> iSpList = ShowSlideUtils.getVisibleShapes(slidem, false);
		/* 마지막 배경 도형 인덱스가 지정되어 있으면 그 위치부터 처리한다. */
		int startIndex = 0;
		// -1 means no index was set, so processing starts at 0. Otherwise shapes before the stored
		// index in the visible list are skipped.
		int lastAnimationShapeIndex = AnimationBitmapManager.GetLastBgShapeIndex();
		if (lastAnimationShapeIndex != -1) {
			startIndex = lastAnimationShapeIndex;
		}
        for(int i = startIndex; i < iSpList.size(); i++) {
            IShape shape = iSpList.get(i);
            if(shape == null) {
                continue;
            }
            long spID = shape.getShapeID();
            
            /**
             * Shape의 타입을 확인하여 FileFormat 이미지의 레퍼런스를 바로 사용함
             */
            int spt = shape.getShapeType();
            boolean isPicture = ShapeTypeUtils.isPictureShape(spt);
            // Picture shapes reuse the drawable from DrawingImageManager and only record their
            // pixel rect, so no new bitmap is allocated for them.
            if (isPicture) {
                FillFormat f = shape.getFillFormat();
                int index = f.getImageIndex();
                Drawable drawable = DrawingImageManager.getDrawable(index, shape, null);
                if (drawable != null) {
                	Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                    if (bitmap != null) {
                    	/**
                    	 * caches 에 레퍼런스만 등록하고, 이미지 동작은 바로 drawBitmap(canvas(origin_width,origin_height)) 형태로 처리됨    
                    	 */
                    	AnimationBitmapManager.AddDrawable(shape.getShapeID(), (BitmapDrawable)drawable);
                    	RectF originBounds = toShapePixelRect(shape);
                    	AnimationBitmapManager.AddDrawableRect(shape.getShapeID(), originBounds);
                    	continue;
                    }
                }
            }
            
            /**
             * 객체의 비트맵을 이미 만들었으면 건너뜀.
             */
            Bitmap spBitmap = AnimationBitmapManager.getBitmap(spID);
            // A shape that already has a cached bitmap is skipped, so repeated calls only render
            // shapes still missing one.
            if (spBitmap == null) {
	    		double rot = shape.getRotation();
	    		try {
	        		/** 쉐입 자체 비트맵을 만들어서 애니메이션에 재사용하는 구조이기 때문에 회전이 들어가있으면 캔버스에서 회전처리를 안해야 한다. */
	    			// Rotation is cleared while rendering so the bitmap holds the unrotated shape;
	    			// DrawWithMatrix rotates it at draw time. It is restored in the finally block,
	    			// even when an exception is thrown.
	    			shape.setRotation(0.0);
	
	    			// Computed after rotation is cleared, so the rect is the unrotated box that
	    			// the cached bitmap is sized to.
	    			RectF originBounds = toShapePixelRect(shape);
	    			
	    			/**
					 * Animation이 적용되는 객체의 rect를 저장한다.
					 * used in AnimationBitmapManager.getRect method.
					 */
					AnimationBitmapManager.AddDrawableRect(shape.getShapeID(), originBounds);
					
					/**
					 * 객체를 담을수 있는 bitmap 을 만들면서 drawable 객체가 생성된다.
					 */
					BitmapDrawable spDrawable = AnimationBitmapManager.CreateDrawable(shape.getShapeID(), (int)(originBounds.right-originBounds.left), (int)(originBounds.bottom-originBounds.top), Bitmap.Config.ARGB_4444);
					// CreateDrawable returns null when the manager's memory check fails. The shape
					// then has a rect but no bitmap, and DrawShape returns false for it.
					if (spDrawable != null) {
						/** 
						 *  drawable이 내부적으로 갖고있는 bitmap 객체와 연동하여 canvas 생성. 
						 *  bitmap 에다가 canvas 를 만들어서 객체 이미지 존재하는 상태
						 */
						NativeCanvas spCanvas = NativeCanvas.create$(spDrawable.getBitmap());
						// drawShape positions the shape at about 0,0, which is why the bitmap only
						// needs the rect's width and height.
						drawShape(spCanvas, shape);
						// The native canvas is released once the shape is in the bitmap; the
						// bitmap itself stays owned by the cache.
						spCanvas.dispose();
					}
					         			      
	    			// The finally block restores the same value again, so this call is repeated on
	    			// the normal path.
	    			shape.setRotation(rot);
	    		} catch (OutOfMemoryError e) { 
	    			/** 
	    			 * drawBackground 처리를 할 수가 없다.
	    			 * isEnableMemory 조건검사를 통해 만들어지기 때문에 예외처리가 일어나는 상황은
	    			 * createBitmap 함수에서 복구처리할 수 없는 OutOfMemoryError 가 발생한다는 것이다. Bug 입니다.
	    			 * 애니메이션 재생을 하면 안 됩니다.*/
	    		} finally {
	    			shape.setRotation(rot);
	    		}
            }
        }
	}
	
	/**
	 * Draws the prepared background unscaled at the origin with a fresh default Paint.
	 */
	public void drawBackground(NativeCanvas canvas, Bitmap background) {
		canvas.getAndroidCanvas().drawBitmap(background, 0, 0, new Paint());
	}

	public boolean DrawShape(NativeCanvas nativeCanvas, IShape shape) {
		Canvas androidCanvas = nativeCanvas.getAndroidCanvas();

		long spID = shape.getShapeID();
		
		// Hidden shapes report success without drawing, so callers do not treat them as missing.
		if (shape.isHidden()) return true;
		
		   /**
        * Shape의 타입을 확인하여 FileFormat 이미지의 레퍼런스를 바로 사용함
        */
		int spt = shape.getShapeType();
		boolean isPicture = ShapeTypeUtils.isPictureShape(spt);
		// Pictures are drawn from the image manager's bitmap rather than the cache, which matches
		// how MakeBitmaps registered them.
		if (isPicture) {
			FillFormat f = shape.getFillFormat();
			Drawable drawable = DrawingImageManager.getDrawable(f.getImageIndex(), shape, null);
			if (drawable != null) {
				Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
				if (bitmap != null) {
					return DrawWithMatrix(bitmap, shape, androidCanvas);
				}
			}
		}

		Bitmap spBitmap = AnimationBitmapManager.getBitmap(spID);
		// Null here means MakeBitmaps has not run for this shape, or its bitmap allocation failed.
		if (spBitmap == null) return false;	// exception
		
		return DrawWithMatrix(spBitmap, shape, androidCanvas);
	}
	
	private boolean DrawWithMatrix(Bitmap spBitmap, IShape shape, Canvas androidCanvas) {
		long spID = shape.getShapeID();

		Matrix matrix = AnimationBitmapManager.getBitmapMatrix(spID);
		// Only shapes given a matrix through AnimationBitmapManager.AddMatrix are drawn. Without
		// one, DrawShape returns false.
		if (matrix == null) return false;	// exception

		/**
		 * 그리기 과정에서는 animbitmap 에 등록된 Matrix 를 바로 사용해서 canvas.drawBitmap 호출만 해준다.
		 * Effect로 인해 Matrix 변경시 effectM을 이용해 작업하고
		 * 등록된 matrix는 원본데이터로 보존한다.
		 * matrix를 변경하면 다른 Effect를 계속해서 적용 받을때 원하지 않은 값이 나옴.
		 */
		Matrix effectM = null;
		
		// Saved so that the effect's canvas changes and the rotation are undone at restoreToCount,
		// leaving the caller's canvas unchanged.
		int state = androidCanvas.save();
		
		/**
		 * 안드로이드 canvas.drawBitmap() 호출시 사용하는 paint 객체는 매번 초기화해서 사용한다.
		 */
		mPaint.reset();
		
		// The preset class picks the effect. Either effect may alter the canvas and paint and may
		// return a replacement matrix. Any other class draws with the stored matrix only.
		AnimationBitmap bitmap = AnimationBitmapManager.getAnimBitmap(spID);
		if (bitmap != null) {
			if(bitmap.GetPresetClass() == AnimationBitmap.AnimPresetClass.Entr) {
				effectM = mEffectEntrance.RunEffect(androidCanvas, bitmap, mPaint);
			} else if(bitmap.GetPresetClass() == AnimationBitmap.AnimPresetClass.Exit) {
				effectM = mEffectExit.RunEffect(androidCanvas, bitmap, mPaint);
			}
		}
		
		/**
		 * 회전처리를 해준다.
		 */
		{
			double rot = shape.getRotation();
			if (rot != 0) {
				// bitmap is non-null here because getBitmapMatrix found an entry for the same ID.
				// Rotation is applied in degrees about the stored centre; with no centre, the
				// shape is drawn unrotated.
				PointF center = bitmap.GetCenter();
				if (center != null) {
					androidCanvas.rotate((float) rot, center.x, center.y);
				}
			}
		}
		
		/**
		 * matrix 적용한 drawBitmap 수행.
		 */
		if(effectM != null) {
			androidCanvas.drawBitmap(spBitmap, effectM, mPaint);
		} else {
			androidCanvas.drawBitmap(spBitmap, matrix, mPaint);
		}
		
		androidCanvas.restoreToCount(state);
		return true;
	}
}
