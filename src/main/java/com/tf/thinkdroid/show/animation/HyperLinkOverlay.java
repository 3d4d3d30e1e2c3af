/*
 * Draws a hyperlink icon at the top-right corner of each shape on the current slide that has a
 * hyperlink click id. The icons go on a SlideShowHyperLinkScreen inside the animation container.
 * attach() must run first: it finds that screen and hooks its resizes to layoutHotspots().
 * selectSlide() only records the index; show(), enter() and leave() rebuild the icons for it,
 * while reset() and hide() clear them. Slide coordinates become pixels through AnimationUtils2's
 * scale and offset.
 */
package com.tf.thinkdroid.show.animation;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.View;

import com.tf.drawing.IShape;
import com.tf.drawing.ObjectProperty;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.external.ExternalHyperlinkObject;
import com.tf.show.doc.external.ExternalObject;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowSlideController;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.doc.ShowDocController;
import com.tf.thinkdroid.show.view.animation.SlideShowHyperLinkScreen;

import java.net.URI;

public final class HyperLinkOverlay implements AnimationCallback {
    /**
     * Shared by all instances. show() and layoutHotspots() reset it to false, and only
     * setTouchEnabled() sets it from outside.
     */
    static boolean touchEnabled = false;

    private SlideShowHyperLinkScreen linkScreen;

    ShowActivity activity;
    private LinkTouchListener touchListener = new LinkTouchListener(this);

    int slideIndex = 0;
    /**
     * Recomputed on every layout from the screen's current size, so they match the icons last
     * placed.
     */
    int offsetX = 0;
    int offsetY = 0;
    float scale = 1;

    public HyperLinkOverlay(ShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void attach(int index) {
        slideIndex = index;

        View view = activity.findViewById(R.id.show_animation_container);
        linkScreen = (SlideShowHyperLinkScreen) view.findViewById(R.id.show_animation_hyperlink);
        // Each resize lays the icons out again, because scale and offset depend on the screen
        // size.
        linkScreen.setSizeChangedListener(new SizeChangedListener() {
            public void onSizeChanged(final View view, int w, int h, int oldw, int oldh) {
                layoutHotspots();
            }
        });
    }

    @Override
    public final void pause() {
    }

    @Override
    public final void reset() {
        clearLinks();
    }

    @Override
    public final void show() {
        // The screen is made visible and filled with icons before the touch listener is set on it.
        touchEnabled = false;
        linkScreen.setVisibility(View.VISIBLE);
        layoutHotspots();
        linkScreen.setOnTouchListener(touchListener);
    }

    @Override
    public final void enter() {
        this.show();
    }

    @Override
    public final void leave() {
        this.show();
    }

    @Override
    public final void stop() {
    }

    public static void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    @Override
    public final void hide() {
        clearLinks();
        linkScreen.setVisibility(View.GONE);
    }

    @Override
    public final void selectSlide(final int slideIndex) {
        this.slideIndex = slideIndex;
    }

    final void layoutHotspots() {
        final Configuration newConfig =
                activity.getResources().getConfiguration();
        int orientation = newConfig.orientation;

        scale = AnimationUtils2.getScaleForView(activity, linkScreen);
        Point slideOffset =
                AnimationUtils2.getSlideOffset(activity, scale, linkScreen);
        offsetX = slideOffset.x;
        offsetY = slideOffset.y;

        ShowSlideController controller = activity.getSlideController();
        ShowDocController docController = controller.getDocumentHolder().docController;

        Slide slide = docController.documentModel.getSlide(slideIndex);
        if (slide != null) {
            ShapeCollection slideShapes = slide.getShapeCollection();

            // Items are cleared before being rebuilt, so repeated calls, such as one per resize,
            // do not stack duplicate icons.
            linkScreen.items.clear();
            for (int i = 0; i < slideShapes.size(); i++) {
                IShape shape = slideShapes.getShape(i);
                int hyperlinkId = getHyperlinkId(shape);
                if (hyperlinkId >= 0) {
                    RectangularBounds ro = (RectangularBounds) shape.getBounds();
                    // x is the shape's right edge and y its top, both converted by
                    // ShowUtils.scaleDimension before the view scale and offset are applied.
                    float x =
                            ShowUtils.scaleDimension((ro.getX() + ro.getWidth()));
                    float y = ShowUtils.scaleDimension(ro.getY());

                    int drawableRes = R.drawable.d_slide_show_hyperlink_icon;
                    Bitmap icon = BitmapFactory.decodeResource(activity.getResources(),
                            drawableRes);

                    // Below xhdpi the icon is halved and the original bitmap recycled. Either way
                    // the icon width is subtracted, so the icon's right edge lines up with the
                    // shape's. Example: edge 400, scale 1.5, offsetX 100, icon halved to 24 wide
                    // gives x = 400*1.5 + 100 - 24 = 676.
                    if (!DeviceUtils.isXHighDpi(activity)) {
                        int width = icon.getWidth() / 2;
                        int height = icon.getHeight() / 2;

                        // Use a half-size icon below xhdpi.
                        Bitmap resized = Bitmap.createScaledBitmap(icon, width, height, false);
                        icon.recycle();
                        icon = resized;

                        x = x * scale + offsetX - width;
                        y = y * scale + offsetY;
                        linkScreen.addBitmap(icon, x, y);
                    } else {
                        int width = icon.getWidth();

                        x = x * scale + offsetX - width;
                        y = y * scale + offsetY;
                        linkScreen.addBitmap(icon, x, y);
                    }

                }
            }
        }

        // After any layout, touch stays off until setTouchEnabled(true) is called.
        touchEnabled = false;
    }

    /**
     * Returns the click id from the client data. It returns -1 when there is no client data, no
     * id, or an id of -1; layoutHotspots() skips any negative result.
     */
    private static int getHyperlinkId(IShape shape) {
        ObjectProperty clientData = shape.getClientData();
        if (clientData != null
                && ((ShowClientData) clientData).hlinkClickID != null
                && ((ShowClientData) clientData).hlinkClickID != -1) {
            return ((ShowClientData) clientData).hlinkClickID;
        }

        return -1;
    }

    /**
     * The null check covers calls made before attach() has set linkScreen.
     */
    private void clearLinks() {
        if (linkScreen != null)
            linkScreen.items.clear();
    }

    /**
     * @return the hyperlink URL, or null
     */
    public static Object getHyperlinkUrl(ShowSlideController controller,
                                         int id) {
        // Looks the id up among the document's external objects. Only a hyperlink object with a
        // URI yields a string; anything else yields null.
        ExternalObject exObject =
                controller.getDocumentHolder().docController.documentModel.getExternalObject(id);
        if (exObject instanceof ExternalHyperlinkObject) {
            URI uri = ((ExternalHyperlinkObject) exObject).getUri();
            if (uri != null) {
                return uri.toString();
            }
        }

        return null;
    }
}
