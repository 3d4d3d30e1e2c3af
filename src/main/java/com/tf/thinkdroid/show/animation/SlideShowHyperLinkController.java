/*
 * Shows a hyperlink indicator on the current slide and acts on taps over linked shapes or linked
 * text. setPreferences computes the fit zoom, then the blank margins that depend on it, then
 * redraws the indicators, so it must run in that order after init has found the screen view. A
 * touch-down is shifted by the margins and hit-tested against the slide's shapes, first against
 * the shape's own click id and then against the character under the finger. The resolved external
 * object gives either a slide or show jump, which is handled in-app, or a target string opened
 * through an ACTION_VIEW intent. The static isProcessingHyperLink flag blocks further taps from
 * the moment a web link launches until start or setPreferences clears it.
 */
package com.tf.thinkdroid.show.animation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.tf.drawing.IClientBounds;
import com.tf.drawing.IClientData;
import com.tf.drawing.IShape;
import com.tf.drawing.IShapeList;
import com.tf.drawing.RectConvertible;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.TextFormat;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.anim.CTHyperlink;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.external.ExternalHyperlinkObject;
import com.tf.show.doc.external.ExternalObject;
import com.tf.show.doc.text.AttributeSet;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ShowStyleConstants;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.Show;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.action.ShowTextViewerUtils;
import com.tf.thinkdroid.show.text.Range;
import com.tf.thinkdroid.show.text.RootView;
import com.tf.thinkdroid.show.view.animation.SlideShowHyperLinkScreen;

import java.awt.Insets;
import java.awt.Rectangle;

/**
 * Draws a hyperlink indicator at the top-right corner of each linked shape on the current slide,
 * and opens a link's target URI when the slide is touched over it; a jump goes to its slide.
 */
public class SlideShowHyperLinkController implements IAnimationController {
    /**
     * Fit-to-screen zoom from setSlideZoomFactor; it scales every slide pixel value into screen
     * pixels for both indicator placement and hit-testing.
     */
    private float zoomFactor = 1f;
    private HyperLinkTouchListener hyperLinkTouchListener = new HyperLinkTouchListener();

    private ShowActivity activity = null;
    private SlideShowHyperLinkScreen hyperLinkScreen = null;
    private int currentSlideIndex = 0;
    private int slideMarginX = 0;
    private int slideMarginY = 0;
    /**
     * Static, so it is shared by every instance; it is set true just before a web intent launches,
     * and onTouch ignores taps while it is set.
     */
    private static boolean isProcessingHyperLink = false;

    /**
     * Request code passed to startActivityForResult when a web link is opened.
     */
    public static final int RESULT_RETURNFROMWEB = 12289;

    /**
     * Constructor
     * 
     * @param activity
     */
    public SlideShowHyperLinkController(ShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void init(int slideIndex) {
        this.currentSlideIndex = slideIndex;
        // hyperLinkScreen stays null until this runs, so init must precede start, end and
        // startAfterTransition.
        View parentView = activity.findViewById(R.id.show_ui_slideshow_screen);
        hyperLinkScreen = (SlideShowHyperLinkScreen) parentView.findViewById(R.id.show_hyperlink_view);

        // When the screen is re-measured, zoom, margins and indicators are recomputed so that
        // indicators and hit-testing follow the new size.
        hyperLinkScreen.setMeasureChangedListener(new OnMeasureChangedListener() {
            @Override
            public void onMeasureChanged() {
                setPreferences();
            }
        });
    }

    @Override
    public void onConfigurationChanged(int type) {
        // Only clears the indicators; they come back the next time setPreferences runs, from start
        // or from a measure change.
        resetHyperLink();
    }

    @Override
    public void isVisible() {

    }

    @Override
    public void setVisibility(int visibility) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void end() {
        resetHyperLink();
        hyperLinkScreen.setVisibility(View.GONE);
    }

    @Override
    public void startAfterTransition() {
        // Touches are handled only once the listener is attached here, so taps made before the
        // transition finishes are not seen by it.
        hyperLinkScreen.setOnTouchListener(hyperLinkTouchListener);
    }

    @Override
    public void start() {
        // Clears the processing flag, so a slide shown again after returning from a web link
        // accepts taps.
        setProcessingHyperlink(false);
        hyperLinkScreen.setVisibility(View.VISIBLE);
        setPreferences();
    }

    @Override
    public void goNext() {
        // Redraws for whatever index setCurrentSlideIndex last stored.
        start();
    }

    @Override
    public void goPrev() {
        start();
    }

    @Override
    public void setCurrentSlideIndex(int index) {
        this.currentSlideIndex = index;
    }

    /**
     * The order matters: the margin computation takes zoomFactor, and the indicator positions use
     * both zoom and margins.
     */
    private void setPreferences() {
        // Get zoomfactor
        setSlideZoomFactor();

        // Get margin of ViewBounds
        setSlideViewMargin();

        // draw indicators
        setHyperLinkIndicatorOnImage();

        // set processing hyperlink flag
        setProcessingHyperlink(false);
    }

    private void setSlideViewMargin() {
        // The gap is the blank area around the slide at this zoom inside the screen view.
        Point gap = SlideShowAnimationUtils.getGapOfBlankArea(activity, zoomFactor, hyperLinkScreen);
        slideMarginX = gap.x;
        slideMarginY = gap.y;
    }

    private void setSlideZoomFactor() {
        int orientation = this.getScreenOrientation();
        zoomFactor = SlideShowAnimationUtils.getFitZoom(activity, orientation);
    }

    private int getScreenOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    /**
     * Get Hyperlink ID
     * 
     * @param srcShape
     * @return the hyperlink click id, or -1 if the shape has no client data
     */
    private int getHyperLinkIdInPicture(IShape srcShape) {
        // -1 is the "no link" sentinel that callers test for; a null id from the model also maps
        // to -1.
        int id = -1;
        IClientData cdata = srcShape.getClientData();
        if (cdata == null) {
            return id;
        }
        // Assumes any client data on these shapes is a ShowClientData; any other type throws
        // ClassCastException.
        // the model holds no link as null
        Integer link = ((ShowClientData) cdata).getHyperlinkClickID();
        id = link != null ? link : -1;
        return id;
    }

    /**
     * set indicator on Image
     */
    public void setHyperLinkIndicatorOnImage() {
        // The screen is cleared first so repeated calls do not stack indicators.
        ShowDoc sdoc = activity.getCore().getDocument().getDocument();
        Slide slide = sdoc.getSlide(this.currentSlideIndex);
        IShapeList shapelist = slide.getShapeList();

        hyperLinkScreen.clearAllDatas();
        for (int i = 0; i < shapelist.size(); i++) {
            IShape shape = shapelist.get(i);
            int id = getHyperLinkIdInPicture(shape);
            // Id 0 is a valid link; only the -1 sentinel is skipped.
            if (id >= 0) {
                RectangularBounds bounds = (RectangularBounds) shape.getBounds();
                // Shape coordinates are in twips and are converted to unzoomed pixels here; zoom
                // and margin are applied below.
                float shapeRight = ShowUtils.twipToPixel(bounds.getX() + bounds.getWidth());
                float shapeTop = ShowUtils.twipToPixel(bounds.getY());

                // A fresh bitmap is decoded for each linked shape; each one is handed to the
                // screen.
                Bitmap indicator = BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.show_indicator_hyperlink);
                float x = 0, y = 0;
                if (AndroidUtils.isLargeScreen(activity)) {
                    int indicatorWidth = indicator.getWidth();
                    // Subtracting the indicator width aligns its right edge with the shape's right
                    // edge: right 800px, zoom 0.5, margin 40, width 32 gives x = 400 + 40 − 32 =
                    // 408.
                    x = (shapeRight * zoomFactor) + slideMarginX - indicatorWidth;
                    y = (shapeTop * zoomFactor) + slideMarginY;
                    hyperLinkScreen.addHyperLinkIndicatorOnImage(indicator, x, y);
                } else {
                    // On smaller screens the indicator is drawn at half size (48×48 becomes
                    // 24×24); the full-size source is recycled once it has been scaled.
                    int indicatorWidth = indicator.getWidth() / 2;
                    int indicatorHeight = indicator.getHeight() / 2;
                    Bitmap createScaledBitmap = Bitmap.createScaledBitmap(indicator, indicatorWidth,
                            indicatorHeight, false);
                    indicator.recycle();

                    // Uses the halved width, so the scaled indicator still ends flush with the
                    // shape's right edge.
                    x = (shapeRight * zoomFactor) + slideMarginX - indicatorWidth;
                    y = (shapeTop * zoomFactor) + slideMarginY;
                    hyperLinkScreen.addHyperLinkIndicatorOnImage(createScaledBitmap, x, y);
                }
            }
        }
    }

    private void resetHyperLink() {
        hyperLinkScreen.clearAllDatas();
    }

    public static void setProcessingHyperlink(boolean flag) {
        isProcessingHyperLink = flag;
    }

    /**
     * Touch listener for hyperlink touch.
     */
    class HyperLinkTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false for any other event or while a link is processing leaves the event
            // unconsumed.
            if (event.getAction() == MotionEvent.ACTION_DOWN && !isProcessingHyperLink) {
                try {
                    // get the Hyperlink object.
                    float x = event.getX();
                    float y = event.getY();
                    Point zoomPoint = calcTouchPoint(x, y);
                    Object obj = getHyperLinkObject((ShowActivity) v.getContext(), zoomPoint.x,
                            zoomPoint.y);
                    // getHyperLinkObject returns a CTHyperlink for slide or show jumps and a
                    // String for other targets, so the type alone picks the action.
                    if (obj instanceof CTHyperlink) {
                        jump((CTHyperlink) obj);
                        return true;
                    }
                    if (obj != null && obj instanceof String) {
                        // start intent for webpage
                        setProcessingHyperlink(true);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri data = Uri.parse((String) obj);
                        intent.setData(data);
                        activity.startActivityForResult(intent, RESULT_RETURNFROMWEB);
                        return true;
                    }
                } catch (Exception e) {
                    // Any failure during lookup, including a failed cast, is printed, and the
                    // touch falls through to return false.
                    e.printStackTrace();
                }
            }
            return false;
        }

        private Point calcTouchPoint(float x, float y) {
            // subtract the slide margins
            float zoomX = x - slideMarginX;
            float zoomY = y - slideMarginY;
            Point zoomPoint = new Point((int) zoomX, (int) zoomY);
            return zoomPoint;
        }

        /**
         * get the mapped object.
         * 
         * @param activity
         *            the activity.
         * @param x
         *            the x position. (pixel)
         * @param y
         *            the y position. (pixel)
         * @return mapped object.
         */
        private Object getHyperLinkObject(ShowActivity activity, float x, float y) {

            // Uses the controller's currentSlideIndex, not anything read from the touched view.
            Slide slide = findCurrentSlide(activity);

            // find the shape on the position.
            IShape shape = findShape(activity, slide, x, y);

            // find hyperlink id.
            int hyperLinkId = findHyperLinkId(shape, x, y);

            // find hyperlink object
            return getHyperLinkObject(activity.getCore(), hyperLinkId);
        }

        /**
         * Returns null unless the id resolves to an ExternalHyperlinkObject; an id of -1 is passed
         * straight to getExternalObject.
         */
        private Object getHyperLinkObject(Show show, int hyperLinkId) {
            ShowDoc showDoc = show.getDocument().getDocument();
            ExternalObject externalObject = showDoc.getExternalObject(hyperLinkId);
            Object data = null;
            if (externalObject instanceof ExternalHyperlinkObject) {
                ExternalHyperlinkObject exobj = (ExternalHyperlinkObject) externalObject;
                // The default result is the target as a string, which may be null.
                data = exobj.getTarget() != null ? exobj.getTarget().toString() : null;
                // a jump within the show is the link itself
                String action = exobj.hyperlink.getAction();
                // A slide or show jump action replaces the string with the hyperlink itself, and
                // the action here is never null for it.
                if (action != null && (action.startsWith("ppaction://hlinksldjump")
                        || action.startsWith("ppaction://hlinkshowjump"))) {
                    data = exobj.hyperlink;
                }
            }
            return data;
        }

        /**
         * Goes where a jump leads: to the slide of its id, or the first, last, next or previous
         * slide, as the show's own steps do; endshow ends the show.
         */
        private void jump(CTHyperlink link) {
            ShowDoc doc = activity.getCore().getDocument().getDocument();
            String action = link.getAction();
            // The slide is first looked up from the jump id; for every action, a non-null slide at
            // the end triggers goSlideShow with that slide's index.
            Slide slide = doc.getSlideById(link.getJumpSlideId());
            if (action.endsWith("jump=nextslide")) {
                activity.getSlideShowView().step(true);
            } else if (action.endsWith("jump=previousslide")) {
                activity.getSlideShowView().stepBack();
            } else if (action.endsWith("jump=endshow")) {
                activity.endFullScreenMode();
            } else if (action.endsWith("jump=firstslide") || action.endsWith("jump=lastslide")) {
                // First maps to index 0 and last to count − 1; with 10 slides, lastslide goes to
                // index 9.
                slide = doc.getSlide(action.endsWith("jump=firstslide") ? 0 : doc.getSlideCount() - 1);
            }
            if (slide != null) {
                activity.getSlideShowController().goSlideShow(doc.getSlideIndex(slide));
            }
        }

        private Slide findCurrentSlide(ShowActivity activity) {
            ShowDoc showDoc = activity.getCore().getDocument().getDocument();
            return showDoc.getSlide(currentSlideIndex);
        }

        private IShape findShape(ShowActivity activity, Slide slide, float x, float y) {
            // zoomFactor is passed so the lookup can match margin-free but still-zoomed touch
            // coordinates.
            return SlideShowAnimationUtils.findShape(activity, slide, zoomFactor, x, y);
        }

        private int findHyperLinkId(IShape shape, float x, float y) {
            int hyperLinkId = -1;

            // Only auto shapes that canHaveHyperlink are checked; any other shape yields -1.
            if (shape instanceof ShowAutoShape) {
                ShowAutoShape asShape = (ShowAutoShape) shape;
                if (SlideShowAnimationUtils.canHaveHyperlink(asShape)) {
                    // 75: picture frame shape type
                    if (asShape.getShapeType() == 75) {
                        hyperLinkId = getHyperLinkIdInPicture((ShowAutoShape) shape);
                    } else {
                        IClientData clientData = asShape.getClientData();
                        if (clientData != null) {
                            // For other shapes with client data, a shape-level click id wins; the
                            // text box is searched only when that id is -1.
                            hyperLinkId = getHyperLinkIdInPicture(asShape);
                            if (hyperLinkId == -1) {
                                hyperLinkId = getHyperLinkIdInTextBox(shape, x, y, asShape);
                            }
                        } else {
                            hyperLinkId = getHyperLinkIdInTextBox(shape, x, y, asShape);
                        }
                    }
                }
            }

            return hyperLinkId;
        }

        /**
         * get the hyperlink id of the character at the touched position.
         * 
         * @param shape
         *            the shape.
         * @param x
         *            the x position. (pixel)
         * @param y
         *            the y position. (pixel)
         * @param asShape
         *            the shape as auto shape.
         * @return hyperlink id, or -1 if none.
         */
        private int getHyperLinkIdInTextBox(IShape shape, float x, float y, ShowAutoShape asShape) {
            // Assumes the client textbox is a ShowClientTextbox.
            ShowClientTextbox ct = (ShowClientTextbox) asShape.getClientTextbox();
            DefaultStyledDocument doc = ct.getDoc();

            int selectedIndex = getSelectedCharacterIndex(shape, x, y, doc);

            // The link is read from the character attributes at the touched index; a character
            // without the hyperlink index attribute yields -1.
            AttributeSet attrs = doc.getCharacterElement(selectedIndex).getAttributes();
            int ret = -1;
            if (attrs.isDefined(ShowStyleConstants.getHyperlinkIndex())) {
                ret = Integer.valueOf(attrs.getAttributeInteger(ShowStyleConstants
                        .getHyperlinkIndex()));
            }
            return ret;
        }

        private int getSelectedCharacterIndex(IShape shape, float x, float y,
                DefaultStyledDocument doc) {

            // If the bounds cannot convert to a rectangle, an empty rectangle at the origin is
            // used.
            Rectangle bounds = new Rectangle();
            IClientBounds cb = shape.getBounds();
            if (cb instanceof RectConvertible) {
                bounds = ((RectConvertible) cb).toRectangle(shape);
            }

            // Textbox Rectangle!!!
            Rectangle textRect = shape.getTextboxRect().getTextBoxBounds(shape,
                    new Rectangle((int) bounds.getX(), (int) bounds.getY(),
                            (int) bounds.getWidth(), (int) bounds.getHeight()));

            // TextFormat
            TextFormat textFormat = shape.getTextFormat();
            // The text margins are summed per axis and subtracted in twips before conversion,
            // leaving the width and height available for laying out the text.
            float leftRight = textFormat.getMarginLeft() + textFormat.getMarginRight();
            float topBottom = textFormat.getMarginTop() + textFormat.getMarginBottom();

            float paperWidth = ShowUtils.twipToPixel((float) textRect.getWidth() - leftRight);
            float paperHeight = ShowUtils.twipToPixel((float) textRect.getHeight() - topBottom);
            // A temporary RootView lays the text out at paper size and zoom so a point can be
            // mapped to a character; it is closed once the index is found.
            RootView mRootView = new RootView(activity, doc, paperWidth, paperHeight, zoomFactor);
            mRootView.loadChildren();

            // anchor
            Insets inset = new Insets(textFormat.getMarginTop(), textFormat.getMarginLeft(),
                    textFormat.getMarginBottom(), textFormat.getMarginRight());
            float[] textAnchorPoint = ShowTextViewerUtils.getTextAnchorPoint(mRootView, inset,
                    textFormat.getAnchorType(), paperWidth, paperHeight);

            // The text origin on screen is (text-box x in pixels + anchor offset) × zoom: x 100,
            // anchor 10 and zoom 0.5 give 55, so touch x 260 maps to local x 205.
            float tx = (ShowUtils.twipToPixel((float) textRect.getX()) + textAnchorPoint[0])
                    * zoomFactor;
            float ty = (ShowUtils.twipToPixel((float) textRect.getY()) + textAnchorPoint[1])
                    * zoomFactor;

            Point zoomPt = new Point(Math.round(x - tx), Math.round(y - ty));
            Range mRange = mRootView.viewToModel(zoomPt.x, zoomPt.y);
            mRootView.close();

            // The range's mark is taken as the touched character index.
            int index = mRange.getMark();
            return index;
        }
    }

    /**
     * Callback fired by the screen view after it is re-measured.
     */
    public interface OnMeasureChangedListener {
        public void onMeasureChanged();
    }
}
