/*
 * Plays a slide's media shapes in place during a show. LinkTouchListener turns a press on a slide
 * into an opened hyperlink. It maps the touch into slide coordinates, finds the shape under it and
 * picks a link id from that shape's text or its shape data. It then asks the overlay for the URL
 * and opens it with an ACTION_VIEW intent once the network warning lets it run. The owning overlay
 * supplies the offset, scale, slide index and activity that every step reads.
 */
package com.tf.thinkdroid.show.animation;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.tf.drawing.ClientData;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeRectBounds;
import com.tf.drawing.TextFormat;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.AttributeMap;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.NetworkWarningHelper;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.action.ShapeTextUtils;
import com.tf.thinkdroid.show.text.RootView;

import java.awt.Insets;
import java.awt.Rectangle;

/**
 * Holds no state of its own; each touch reads the current offset, scale and slide index from
 * owner, so it follows changes the overlay makes.
 */
final class LinkTouchListener implements View.OnTouchListener {
    final HyperLinkOverlay owner;

    LinkTouchListener(HyperLinkOverlay owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // A link opens on press rather than release; ignoreTouch suppresses this until it is cleared
        // elsewhere.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !HyperLinkOverlay.ignoreTouch) {
            float x = event.getX();
            float y = event.getY();
            // The touch is shifted by the overlay offset and truncated to whole pixels before the
            // hit test, e.g. a press at x 130.8 with offsetX 20 gives 110.8 and then 110.
            float slideX = x - owner.offsetX;
            float slideY = y - owner.offsetY;
            Point point = new Point((int) slideX, (int) slideY);
            ShowActivity context = (ShowActivity) view.getContext();
            float pointX = point.x;
            float pointY = point.y;
            // The hit test and the later text mapping both use owner.scale, so the shape is found
            // in the same zoomed space the overlay draws.
            IShape shape = AnimationUtils2.findShapeAt(context,
                    context.getSlideController().getDocumentModel().model.doc.getSlide(owner.slideIndex),
                    owner.scale, pointX, pointY);
            int linkId;
            if (shape instanceof ShowAutoShape) {
                ShowAutoShape autoShape = (ShowAutoShape) shape;
                Integer clickId = ShapeTextUtils.getHyperlinkClickId(autoShape);
                // Only an auto shape whose click id is neither null nor -1 is examined further;
                // every other branch leaves linkId at -1.
                if (clickId != null && clickId.intValue() != -1) {
                    // Shapes of type 75 get their link from the overlay's resolveShapeLink instead
                    // of from their text.
                    if (autoShape.getShapeType() == 75) {
                        linkId = HyperLinkOverlay.resolveShapeLink(owner, autoShape);
                    } else {
                        // A link on the paragraph under the touch takes priority; the shape-level
                        // hlinkClickID in the client data is the fallback, and -1 results if that
                        // is absent too.
                        Integer textLinkId = findLinkId(shape, pointX, pointY, autoShape);
                        if (textLinkId != null && textLinkId.intValue() != -1) {
                            linkId = textLinkId;
                        } else {
                            ClientData clientData = autoShape.getClientData();
                            if (clientData != null) {
                                Integer hlinkClickID = ((ShowClientData) clientData).hlinkClickID;
                                if (hlinkClickID != null) {
                                    linkId = hlinkClickID;
                                } else {
                                    linkId = -1;
                                }
                            } else {
                                linkId = -1;
                            }
                        }
                    }
                } else {
                    linkId = -1;
                }
            } else {
                linkId = -1;
            }
            // The lookup runs even for -1; only a String result counts as a link, so any other
            // result leaves the event unconsumed.
            final Object link = HyperLinkOverlay.getHyperlinkUrl(context.getSlideController(), linkId);
            if (link != null && link instanceof String) {
                // The URL opens only when the warning helper runs this runnable, and ignoreTouch
                // is set first so later presses are skipped.
                NetworkWarningHelper.showNetworkWarning(owner.activity, new Runnable() {
                    @Override
                    public final void run() {
                        HyperLinkOverlay.setIgnoreTouch(true);
                        String url = (String) link;
                        String target = !url.startsWith("mailto:") && !url.startsWith("http://")
                                && !url.startsWith("https://") ? "http://" + url : url;
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
                            IntentUtils.startActivitySafely(owner.activity, intent, 12289);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                return true;
            }
        }
        // Reached for any non-press event, for ignored touches, and for presses that found no
        // String link, letting other listeners handle the touch.
        return false;
    }

    /**
     * Finds the hyperlink id of the paragraph under a point by laying out the shape's text again
     * and hit-testing it. Returns null when the shape has no text box, the paragraph has no link
     * attribute, or any step throws.
     */
    private Integer findLinkId(IShape shape, float x, float y, ShowAutoShape autoShape) {
        try {
            ShowClientTextbox clientTextbox = (ShowClientTextbox) autoShape.getClientTextbox();
            if (clientTextbox != null) {
                DefaultStyledDocument textDoc = clientTextbox.textDoc;
                Rectangle shapeRect = new Rectangle();
                ShapeBounds bounds = shape.getBounds();
                if (bounds instanceof ShapeRectBounds) {
                    shapeRect = ((ShapeRectBounds) bounds).getRectangle(shape);
                }
                // If the bounds are not ShapeRectBounds, shapeRect stays an empty rectangle at the
                // origin, and the text box is mapped from that.
                Rectangle textRect = shape.getTextboxRect().mapToRectangle(shape,
                        new Rectangle(shapeRect.x, shapeRect.y, shapeRect.width, shapeRect.height), false);
                TextFormat textFormat = shape.getTextFormat();
                float horizontalInsets = textFormat.getIntProperty(TextFormat.LEFT_INSET)
                        + textFormat.getIntProperty(TextFormat.RIGHT_INSET);
                float verticalInsets = textFormat.getIntProperty(TextFormat.TOP_INSET)
                        + textFormat.getIntProperty(TextFormat.BOTTOM_INSET);
                // The layout area is the text box minus its left+right and top+bottom insets,
                // converted with scaleDimension, the same size the text is drawn at.
                float textWidth = ShowUtils.scaleDimension((float) textRect.width - horizontalInsets);
                float textHeight = ShowUtils.scaleDimension((float) textRect.height - verticalInsets);
                // A fresh RootView lays out the text at the drawn size and zoom, so its hit test
                // lines up with what the user sees.
                RootView rootView = new RootView(owner.activity);
                rootView.setDocument(textDoc, textWidth, textHeight, owner.scale);
                rootView.updateBounds();
                float[] textOrigin = ShapeTextUtils.computeTextPosition(rootView,
                        new Insets(textFormat.getIntProperty(TextFormat.TOP_INSET),
                                textFormat.getIntProperty(TextFormat.LEFT_INSET),
                                textFormat.getIntProperty(TextFormat.BOTTOM_INSET),
                                textFormat.getIntProperty(TextFormat.RIGHT_INSET)),
                        textFormat.getIntProperty(TextFormat.ANCHOR), textWidth, textHeight,
                        textFormat.getIntProperty(TextFormat.FLOW));
                // The text origin on screen is the scaled text box corner plus the anchor offset,
                // times the zoom. For example, a scaled x of 100 with origin 10 at scale 2 gives
                // left 220, and a touch at x 300 becomes local x 80.
                float left = (ShowUtils.scaleDimension((float) textRect.x) + textOrigin[0]) * owner.scale;
                float scaledTop = ShowUtils.scaleDimension((float) textRect.y);
                float top = (textOrigin[1] + scaledTop) * owner.scale;
                Point point = new Point(Math.round(x - left), Math.round(y - top));
                // hitTestRange turns the local point into a character offset, and the paragraph
                // holding that offset supplies the attributes.
                AttributeMap attributes = textDoc.getParagraphAt(rootView.hitTestRange(point.x, point.y).offset)
                        .getAttributes();
                // Attribute 25 holds the hyperlink id of the paragraph
                if (attributes.containsKey(25)) {
                    return (Integer) attributes.get(25);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a cast of the text box or a layout error, falls back to the
            // caller's client-data link.
            e.printStackTrace();
        }
        return null;
    }
}
