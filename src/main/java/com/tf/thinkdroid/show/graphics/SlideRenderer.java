/*
 * Renders a slide onto an Android Canvas: drawSlide wraps the canvas in a NativeCanvas, paints the
 * background and then each visible shape, and always disposes the native canvas. Each shape gets
 * its own renderer, taken from the PDF factory in PDF mode and from the injected factory
 * otherwise. Cancellation is shared state: mIsCancel is checked between shapes, and
 * drawingCancelInfo is handed to every renderer and calls back into isCanceled, so a cancel ends
 * drawSlide with false rather than an exception. The static getViewBounds builds a shape's outline
 * in pixels, widens it for stroke, shadow, text and rotation, and converts the result back to
 * twips.
 */
package com.tf.thinkdroid.show.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.tf.common.awt.TFToolkit;
import com.tf.common.imageutil.DrawingCancelInfoWrapper;
import com.tf.common.imageutil.DrawingRenderingCanceledException;
import com.tf.common.imageutil.jproxy.IDrawingCancelInfoProxy;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IClientBounds;
import com.tf.drawing.IShapeContainer;
import com.tf.drawing.IShape;
import com.tf.drawing.IShapeList;
import com.tf.drawing.LineFormat;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.RectConvertible;
import com.tf.drawing.TextFormat;
import com.tf.show.doc.Slide;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.TextDocumentUtilities;
import com.tf.show.util.PlaceholderUtil;
import com.tf.show.util.ShowUtil;
import com.tf.show.util.UnitConverter;
import com.tf.thinkdroid.calc.view.util.PaintUtils;
import com.tf.thinkdroid.drawing.view.IShapeRenderer;
import com.tf.thinkdroid.drawing.view.MatrixFactory;
import com.tf.thinkdroid.drawing.view.PaintFactory;
import com.tf.thinkdroid.drawing.view.PathFactory;
import com.tf.thinkdroid.renderer.NativeCanvas;
import com.tf.thinkdroid.renderer.NativeMatrix;
import com.tf.thinkdroid.renderer.NativePath;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowPreferences;
import com.tf.thinkdroid.show.ShowShapeUtils;
import com.tf.thinkdroid.show.ShowSlideUtils;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.action.ShowTextViewerUtils;
import com.tf.thinkdroid.show.common.concurrent.AsyncDataProvider;
import com.tf.thinkdroid.show.text.RootView;
import com.tf.thinkdroid.show.text.RootViewFactory;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.List;

public class SlideRenderer  implements IDrawingCancelInfoProxy {

	/**
	 * Read once when the class loads; it decides whether setCancel also pushes the flag into
	 * drawingCancelInfo or leaves renderers to poll isCanceled.
	 */
	static boolean ENABLE_MAYBE_UNSAFE_JNI_OPTIMIZING = TFToolkit.isUnsafeJniOptimizingEnabled();

	private boolean mIsCancel = false;
	/**
	 * PdfMode 여부
	 */
	private boolean isPdf = false;
	/**
	 * Created with this object as its proxy, so any renderer polling the wrapper reaches
	 * isCanceled below; one wrapper is shared by every shape of every render.
	 */
	private DrawingCancelInfoWrapper drawingCancelInfo = DrawingCancelInfoWrapper.create$(this);

	protected ShowShapeRendererFactory factory;
	private Context context;

	/**
	 * The constructor.
	 * 
	 * @param context
	 *            The context
	 */
	public SlideRenderer(Context context) {
		// The context must be a ShowActivity, or the cast throws; it is kept for the ink
		// preference and for the PDF renderer factory.
		this.factory = ShowShapeRendererFactory.create$(((ShowActivity) context).getRootViewFactory());
		this.context = context;
	}
	
	/**
	 * PDF Mode 설정 <br> Shape Renderer 나눔 
	 */
	public void setPdfMode(boolean isPdf) {
		this.isPdf = isPdf;
	}

	/**
	 * Renders the slide.
	 * 
	 * @param c
	 *            The canvas
	 * @param slide
	 *            The slide
	 * @return True if the rendering is succeeded, false otherwise
	 * @throws Exception
	 *             If any error occurs
	 */
	public boolean drawSlide(Canvas c , Slide slide) throws Exception {
		return drawSlide(c, slide, false);
	}

	/**
	 * Renders the slide.
	 * 
	 * @param c
	 *            The canvas
	 * @param slide
	 *            The slide
	 * @param drawGuides
	 *            if this is true, the slide will be drawn with guide line
	 * @return True if the rendering is succeeded, false otherwise
	 * @throws Exception
	 *             If any error occurs
	 */
	public boolean drawSlide(Canvas c, Slide slide, boolean drawGuides) throws Exception {
		return drawSlide(c, slide, drawGuides, false);
	}
	/**
	 * With isLayout true, header and footer placeholders are skipped. The result is false only
	 * when drawing was cancelled; any other exception reaches the caller unchanged.
	 */
	public boolean drawSlide(Canvas c, Slide slide, boolean drawGuides, boolean isLayout) throws Exception { 
		
		boolean isRendered = true;

		NativeCanvas nc = NativeCanvas.create$(c);
	    try {
	    	drawBackground(nc, slide);
	    	drawShapes(nc, slide, drawGuides, isLayout);
	    } catch (DrawingRenderingCanceledException ex) {
			isRendered = false;
		} catch (Exception e) {
			throw e;
		}finally {
			// Runs on success, cancel and failure alike, so the native canvas never outlives this
			// call.
			nc.dispose();
		}

		return isRendered;
	}

	/**
	 * Draws the background of the slide.
	 * 
	 * @param c
	 *            The canvas
	 * @param slide
	 *            The slide
	 * @throws Exception
	 *             If any error occurs
	 */
	private void drawBackground(NativeCanvas c, Slide slide) throws Exception {

		// draw background
		Dimension twipSize = slide.getSize();
		int pw = Math.round(ShowUtils.twipToPixel((float)twipSize.getWidth()));
		int ph = Math.round(ShowUtils.twipToPixel((float)twipSize.getHeight()));

		Rectangle bgBounds = new Rectangle(0, 0, pw, ph);

		// Only the no-background branch restores to this count, undoing its clip; the other
		// branches leave the saved state on the canvas.
		int saved = c.save(2);

		IShape bgShape = slide.getBackground();
		if (bgShape != null) {
			// The first title placeholder's fill is overwritten in the model itself with the
			// background's first gradient colour, or its solid colour when there is no gradient
			// list. Its scale-1 pixel bounds then go to fillShadeToTitle; with no title
			// placeholder, the flag stays false and the bounds stay null.
			if(slide.isShadeToTitle()) {
				IShapeList shapes = slide.getShapeList();
				boolean hasTitlePlaceholder = false;
				Rectangle titlePhBounds = null;
				
				if(shapes != null) {
					for (int i = 0; i < shapes.size(); i++) {
						IShape model = shapes.get(i);
						
						if(PlaceholderUtil.isTitlePlaceholder(model)) {
							FillFormat bgFillFormat = bgShape.getFillFormat();
							FillFormat fillFormat = model.getFillFormat();
							
							if(bgFillFormat.getGradientProperty() != null && bgFillFormat.getGradientProperty().getColorListToArray() != null) {
								fillFormat.setColor(bgFillFormat.getGradientProperty().getColorListToArray()[0].getColor());
							} else {
								fillFormat.setColor(bgFillFormat.getColor());
							}
							
							//at this time, title shape must be filled
							fillFormat.setFilled(true);
							model.setFillFormat(fillFormat);		
							hasTitlePlaceholder = true;
							
							RectF viewBounds = new RectF();
							titlePhBounds = PaintUtils.toRectangle(ShowShapeUtils.getBounds(model, viewBounds, 1f));
							// Only the first title placeholder found is recoloured.
							break;
						}
					}
				}
				
				PaintFactory.fillShadeToTitle(c, bgBounds, bgShape, hasTitlePlaceholder, titlePhBounds);
			} else {
				// White is painted first so any transparent part of the background fill shows
				// white. The same pixel rectangle is passed as both twip and view bounds.
				c.drawColor(Color.WHITE);
				drawShape(c, slide, bgShape, bgBounds, bgBounds, false);
			}
		} else {
			// The clip limits the white fill to the slide area.
			c.clipRect(bgBounds);			// clear rest of slide area
			c.drawColor(Color.WHITE);
			c.restoreToCount(saved);
		}
	}

	/**
	 * Draws all shapes of the slide.
	 * 
	 * @param c
	 *            The canvas
	 * @param slide
	 *            The slide
	 * @param drawGuides
	 *            if this is true, the slide will be drawn with guide line
	 * @throws Exception
	 *             If any error occurs
	 */
	private void drawShapes(NativeCanvas c, Slide slide, boolean drawGuides, boolean isLayout) throws Exception {

		List<IShape> shapes = ShowSlideUtils.getVisibleShapes(slide,false);
		
		RectF viewBounds = new RectF();
		boolean inkShapeVisible = ShowPreferences.getShowInkAnnotations(context);
		
		// Cancellation is checked only between shapes here; a cancel inside one shape arrives
		// through drawingCancelInfo as a DrawingRenderingCanceledException.
		for (IShape shape : shapes) {
			// handle cancel event
			if (mIsCancel) {
				throw new DrawingRenderingCanceledException();
			}
			if(!isLayout || !PlaceholderUtil.isHeaderFooterPlaceholder(shape)) {
				// This reduces to: draw every shape when ink annotations are shown, otherwise only
				// shapes with no ink format.
				if(inkShapeVisible || (!inkShapeVisible && shape.getInkFormat() == null)) {
					Rectangle twipBounds = null;
					// viewBounds is reused across iterations; this call overwrites it with the
					// shape's pixel bounds at scale 1 before it is converted to a Rectangle.
					ShowShapeUtils.getBounds((Context) factory.getRootViewFactory().getContext(), shape, viewBounds, 1);
					twipBounds = ShowUtil.getBounds(shape);
					drawShape(c, slide, shape, twipBounds, PaintUtils.toRectangle(viewBounds), drawGuides, isLayout);
				}
			}
		}
	}
	
	/**
	 * Used for the background shape, which is never drawn in layout mode.
	 */
	private void drawShape(NativeCanvas c, Slide slide, IShape shape, Rectangle twipBounds, Rectangle viewBounds, boolean drawGuides) throws Exception {
		drawShape(c, slide, shape, twipBounds, viewBounds, drawGuides, false);
	}

	/**
	 * Draws a shape.
	 * 
	 * @param c
	 *            The canvas
	 * @param slide
	 *            The slide
	 * @param shape
	 *            The shape to be drawn
	 * @param twipBounds
	 *            The bounds will be used to draw a shape
	 * @param drawGuides
	 *            if this is true, the slide will be drawn with guide line
	 * @throws Exception
	 *             If any error occurs
	 */
	private void drawShape(NativeCanvas c, Slide slide, IShape shape, Rectangle twipBounds, Rectangle viewBounds, boolean drawGuides, boolean islayout) throws Exception {
		// A cancel is rethrown so drawSlide can report false. Any other exception is printed and
		// swallowed, so one failing shape does not stop the remaining shapes.
		try {
			IShapeRenderer<?> shapeRenderer;
			// In PDF mode the renderer comes from the shared PDF factory and gets a fresh text
			// renderer for each shape; drawGuides and islayout are not used on this path.
			if (isPdf) {
				RootViewFactory rootViewFactory = ((ShowActivity)context).getRootViewFactory();
				shapeRenderer = ShowPdfCanvasShapeRendererFactory.getSharedInstance(rootViewFactory).createShapeRenderer(shape);
				ShowTextRenderer showTextRenderer = ShowTextRenderer.create$(rootViewFactory);
				shapeRenderer.setShapeTextRenderer(showTextRenderer);
				
			} else {
				shapeRenderer = factory.createShapeRenderer(shape, drawGuides, islayout);
			}
			// A shape with no renderer is skipped without notice.
			if (shapeRenderer != null) {
				shapeRenderer.setCancelInfo(drawingCancelInfo);
				
				// A shape held by another container is attached to this slide only while it is
				// drawn, so the renderer resolves it against the slide being rendered.
				if (shape.getContainer().equals(slide)) {
					shapeRenderer.draw(c, twipBounds, viewBounds);
				} else {
					IShapeContainer oldContainer = shape.getContainer();
					shape.setContainer(slide);
					try {
						shapeRenderer.draw(c, twipBounds, viewBounds);
					} finally {
						// The old container is restored whether draw returns normally, is
						// cancelled or throws.
						shape.setContainer(oldContainer);
					}
				}
			}
		} catch (DrawingRenderingCanceledException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Acts only on a change. Setting true stops drawShapes at the next shape and, when the JNI
	 * flag is on, also marks the wrapper. Setting false re-arms the renderer for the next
	 * drawSlide.
	 */
	public void setCancel(boolean isCancel) {
		if(mIsCancel != isCancel) {
			mIsCancel = isCancel;
			if (ENABLE_MAYBE_UNSAFE_JNI_OPTIMIZING) {
				drawingCancelInfo.setCanceld(isCancel);
			}
		}
	}

	@Override
	public boolean isCanceled() {
		if (mIsCancel) {
			return true;
		} else {
			AsyncDataProvider.check();
			return mIsCancel;
		}
	}
	
	/**
	 * The result is in twips. When a stroke, shadow, text box or rotation reaches outside the
	 * geometric rectangle, it is larger than that rectangle. When no path can be built, an empty
	 * rectangle at the origin is returned.
	 */
	public static Rectangle getViewBounds(Context c, IShape shape) {
		Rectangle logRect = null;
		IClientBounds shapeBounds = shape.getBounds();

		if (shapeBounds instanceof RectConvertible) {

			logRect = ((RectConvertible) shapeBounds).toRectangle(shape);
		}
		LineFormat lineFormat = shape.getLineFormat();
		if(lineFormat != null && lineFormat.isStroked()) {
			float lineWidth = (float) lineFormat.getWidth();

			lineWidth = UnitConverter.convertUnitsFloat(lineWidth, 4, 2);

			// The rectangle grows by half the converted stroke width on each side. With a
			// converted width of 20, (100, 100, 400, 200) becomes (90, 90, 420, 220).
			logRect.x = (int) (logRect.getX() - lineWidth / 2F);
			logRect.y = (int) (logRect.getY() - lineWidth / 2F);
			logRect.width = (int) (logRect.getWidth() + lineWidth);
			logRect.height = (int) (logRect.getHeight() + lineWidth);
	
			if(lineFormat.hasArrow()) {
			}
		}
		
		Rectangle2D.Float devRect = new Rectangle2D.Float( 
				ShowUtils.twipToPixel((float) logRect.getX()), 
				ShowUtils.twipToPixel((float) logRect.getY()),
				ShowUtils.twipToPixel((float) logRect.getWidth()), 
				ShowUtils.twipToPixel((float) logRect.getHeight()));
		
		// The path is built at a zero origin and moved to the shape's pixel position by the offset
		// below.
		Rectangle2D.Float viewBounds = new Rectangle2D.Float(0, 0, 
				(float) devRect.getWidth(), (float) devRect.getHeight());

		NativePath path = PathFactory.createPath(shape, 1, logRect, viewBounds);
		Rectangle ret = new Rectangle();

		if (path != null) {
			path.offset((float) devRect.getX(), (float) devRect.getY());
			float centerX = (float) (devRect.getX() + devRect.getWidth() / 2.0);
			float centerY = (float) (devRect.getY() + devRect.getHeight() / 2.0);

			OuterShadowFormat shadowFormat = shape.getOuterShadowFormat();
			// Shadow types 1 and 5 set the flag passed to the shadow matrix. The transformed copy
			// is added to the path, so the bounds cover both shape and shadow.
			if (shadowFormat != null && shadowFormat.isShadowed()) {
				int type = shadowFormat.getType();
				boolean shadowFlag = (type == 1  || type == 5) ? true : false;
				NativeMatrix sm = MatrixFactory.createShadowMatrix(shadowFormat, (float) devRect.getX(),
						(float) devRect.getY(), (float) devRect.getWidth(), (float) devRect.getHeight(), 1f, shadowFlag);
				NativePath dst = NativePath.create$(); 
		
				path.transform(sm, dst);
				path.addPath(dst);
			}

			// The text is laid out in a RootView sized to the text box minus its margins. A
			// rectangle of the measured text size plus margins, placed at the anchor point, is
			// added to the path, so overflowing text widens the bounds.
			DefaultStyledDocument doc = TextDocumentUtilities.getTextDoc(shape);
			
			if (doc != null) {
				Rectangle textRectangle = shape.getTextboxRect().getTextBoxBounds(shape, logRect);
				TextFormat textFormat = shape.getTextFormat();
				
				float marginWidth = textFormat.getMarginLeft() + textFormat.getMarginRight();
				float marginHeight = textFormat.getMarginTop() + textFormat.getMarginBottom();
				float textWidth = ShowUtils.twipToPixel((float) textRectangle.getWidth() - marginWidth);
				float textHeight = ShowUtils.twipToPixel((float) textRectangle.getHeight() - marginHeight);

				RootView rootView = new RootView(c, doc, textWidth, textHeight, 1);
				rootView.loadChildren();
				
				Insets inset = new Insets(textFormat.getMarginTop(), textFormat.getMarginLeft(),
						textFormat.getMarginBottom(), textFormat.getMarginRight());
				float[] textAnchorPoint = ShowTextViewerUtils.getTextAnchorPoint(rootView,
						inset, textFormat.getAnchorType(), textWidth, textHeight);

				float x = ShowUtils.twipToPixel((float) textRectangle.getX()) + textAnchorPoint[0];
				float y = ShowUtils.twipToPixel((float) textRectangle.getY()) + textAnchorPoint[1];

				float viewWidth = rootView.getViewWidth() + ShowUtils.twipToPixel(marginWidth);
				float viewHeight = rootView.getViewHeight() + ShowUtils.twipToPixel(marginHeight);
				
				// The view is needed only to measure the text, so it is closed before the path is
				// changed.
				rootView.close();
				
				path.addRect(x, y, x + viewWidth, y + viewHeight, NativePath.Direction_CW);
			}

			float rotation = (float) shape.getRotation();
			// The centre comes from the unrotated pixel rectangle, so shadow and text parts rotate
			// with the shape about that same point.
			if (rotation != 0) {
				NativeMatrix m = NativeMatrix.create$();
				
				double txDegree = (shape.getTextFormat().getFontRotation()*90);
				double txRotation = Math.toRadians(txDegree);
				System.err.println(" txRotation : " + txRotation);
				// The matrix applied below holds the shape rotation in degrees about its center.
				m.setRotate(rotation, centerX, centerY);
				
				path.transform(m);
			}

			Rectangle rr = new Rectangle();
			// These bounds are in pixels. The casts below truncate each converted value toward
			// zero.
			path.computeBounds(rr, true);

			ret.x = (int) ShowUtils.pixelToTwip((float) rr.getMinX());
			ret.y = (int) ShowUtils.pixelToTwip((float) rr.getMinY());
			ret.width = (int) ShowUtils.pixelToTwip((float) rr.getWidth());
			ret.height = (int) ShowUtils.pixelToTwip((float) rr.getHeight());
		}

		return ret;
	}
}
