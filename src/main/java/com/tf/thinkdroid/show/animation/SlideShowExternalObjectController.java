/*
 * Manages the video views and play buttons for the media shapes of the current slide during a
 * slide show. Lifecycle callbacks drive it. onStart finds the screen view, and onEnter or onResume
 * build a video view, button and progress bar for each media shape, recursing through groups.
 * onPause and onRelease control or tear down those views. Loading a shape's URI is handed to a
 * MediaLoaderThread through a queue, and that thread's results come back as messages to a
 * main-looper handler, which updates the views. Players and cached URIs are keyed by shape id.
 */
package com.tf.thinkdroid.show.animation;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.tf.drawing.ChildBounds;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.util.BoundsUtil;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.MessageUtils;
import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.view.animation.SlideShowExternalObjectScreen;
import com.tf.thinkdroid.show.view.animation.SlideShowExternalObjectScreen.SlideShowVideoButton;
import com.tf.thinkdroid.show.view.animation.SlideShowExternalObjectScreen.SlideShowVideoView;

import com.seltatec.io.IoUtil;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public final class SlideShowExternalObjectController implements AnimationCallback {
    /**
     * Set by onStart and cleared by onStop; while false the system UI listener leaves the system
     * bars alone.
     */
    boolean started = false;
    /**
     * Read when views are built: a play button starts visible only when this is true and the shape
     * does not auto-play.
     */
    public boolean inSlideShow = false;
    private int slideIndex = 0;
    SlideShowExternalObjectScreen screen = null;
    /**
     * One holder per media shape, keyed by shape id; onResume rebuilds all views only when this
     * map is empty.
     */
    HashMap<Long, VideoPlayerHolder> players = new HashMap<>();
    /**
     * Written by the loader thread and cleared by onRelease; a hit lets a reload skip URI
     * resolution.
     */
    HashMap<Long, Uri> mediaUris = new HashMap<>();
    /**
     * Created here but started only on the first enqueueLoad.
     */
    private MediaLoaderThread loader = new MediaLoaderThread(this);
    /**
     * Filled on the main thread and drained by the loader thread.
     */
    Queue<IShape> pendingShapes = new LinkedList<>();
    /**
     * Runs on the main looper, so the loader thread's messages update views on the UI thread.
     * Messages 1 and 4 carry the shape itself, and messages 2 and 3 carry a MediaLoadResult.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1: {
                    long shapeId = ((IShape) message.obj).getShapeID();
                    // Message 1 shows the loading indicator for the shape while its URI is
                    // resolved.
                    screen.setLoadingVisibility(shapeId, true);
                    break;
                }
                case 2: {
                    MediaLoadResult result = (MediaLoadResult) message.obj;
                    long shapeId = result.shape.getShapeID();
                    VideoPlayerHolder holder = players.get(shapeId);
                    // A result for a shape without a holder, such as one that arrives after
                    // onRelease cleared the map, is ignored.
                    if (holder != null) {
                        // Playback is restarted with the new URI only when the loader resolved it
                        // just now; a cached URI leaves the view as it is.
                        if (result.uriChanged) {
                            Uri uri = result.uri;
                            holder.videoView.stopPlayback();
                            holder.videoView.setVideoURI(uri);
                            holder.videoView.requestFocus();
                            holder.uri = uri;
                        }
                        // If the video is not playing, the screen's play button is hidden and the
                        // holder's showPlayButton runs; otherwise only hidePlayButton runs.
                        if (!holder.videoView.isPlaying()) {
                            screen.setPlayButtonVisibility(shapeId, false);
                            holder.showPlayButton();
                            break;
                        }
                        holder.hidePlayButton();
                    }
                    break;
                }
                case 3: {
                    MediaLoadResult result = (MediaLoadResult) message.obj;
                    long shapeId = result.shape.getShapeID();
                    // Message 3 always hides the loading indicator. The error text then picks the
                    // message shown: the no-space text from an IOException, or the loader's
                    // sentinel for an unresolved URI. Any other text shows nothing.
                    screen.setLoadingVisibility(shapeId, false);
                    String errorMessage = result.errorMessage;
                    if (errorMessage != null) {
                        if (errorMessage.equals("write failed: ENOSPC (No space left on device)")) {
                            MessageUtils.showMessage(activity, 2131165541);
                            break;
                        }
                        if (errorMessage.equals("errorEncrypedFile")) {
                            MessageUtils.showMessage(activity, 2131166051);
                        }
                    }
                    break;
                }
                case 4: {
                    long shapeId = ((IShape) message.obj).getShapeID();
                    // Message 4 makes the shape's play button visible again.
                    screen.setPlayButtonVisibility(shapeId, true);
                    break;
                }
                default:
                    break;
            }
        }
    };
    ShowActivity activity;

    public SlideShowExternalObjectController(ShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onEnter() {
        // Marks the show active before building views, so buttons for non-auto-play media start
        // visible.
        this.inSlideShow = true;
        this.prepareSlideMedia();
    }

    @Override
    public final void onLoad() {
    }

    @Override
    public final void onPause() {
        // Calls the holders' hidePlayButton through action 1.
        this.controlPlayers(1);
    }

    @Override
    public final void onRelease() {
        // Stops playback only for holders that already received a URI, then drops all holders and
        // cached URIs. Leaving players empty makes the next onResume rebuild the views.
        this.controlPlayers(2);
        this.players.clear();
        this.mediaUris.clear();
        if (this.screen != null) {
            this.screen.clearVideoViews();
            this.screen.setVisibility(View.GONE);
        }
        // A copy still in progress in IoUtil is flagged as cancelled.
        if (IoUtil.isCopying()) {
            IoUtil.setCancelled(true);
        }
    }

    @Override
    public final void onResume() {
        this.inSlideShow = true;
        // After onRelease the views are gone and are built again; otherwise the existing holders
        // get showPlayButton through action 0.
        if (this.players.isEmpty()) {
            this.prepareSlideMedia();
        } else {
            this.controlPlayers(0);
        }
    }

    @Override
    public final void onSlideChanged(int slideIndex) {
        // Only records the index; views for the new slide are built when prepareSlideMedia is next
        // called.
        this.slideIndex = slideIndex;
    }

    @Override
    public final void onStart(int slideIndex) {
        this.started = true;
        this.slideIndex = slideIndex;
        // Must run before any view is built, because prepareSlideMedia and the handler use screen
        // without a null check.
        this.screen = (SlideShowExternalObjectScreen) this.activity.findViewById(2131493061);
        this.screen.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public final void onSystemUiVisibilityChange(int visibility) {
                // Hides the system bars again when they reappear, but only while the show runs, no
                // overlay is showing, the device runs KitKat or later, and full screen is enabled.
                if (started && visibility == View.SYSTEM_UI_FLAG_VISIBLE && !activity.isOverlayShowing() && Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT
                        && activity.getShowPreferences().isFullScreen()) {
                    activity.hideSystemUI(activity.getWindow().getDecorView());
                }
            }
        });
    }

    @Override
    public final void onStop() {
        this.started = false;
    }

    /**
     * Maps an action code to a call on each holder: 0 calls showPlayButton, 1 calls
     * hidePlayButton, and 2 stops playback on holders that have a URI.
     */
    private void controlPlayers(int action) {
        for (int i = 0; i < this.players.size(); i++) {
            for (Long shapeId : this.players.keySet()) {
                VideoPlayerHolder holder = this.players.get(shapeId);
                if (action == 0) {
                    holder.showPlayButton();
                    continue;
                }
                if (action == 1) {
                    holder.hidePlayButton();
                    continue;
                }
                if (action == 2 && holder.uri != null) {
                    holder.videoView.stopPlayback();
                }
            }
        }
    }

    @Override
    public final void prepareSlideMedia() {
        ShowDoc doc = this.activity.getSlideController().getDocumentModel().model.doc;
        // A slide index with no slide adds nothing. Only top-level shapes are walked here; groups
        // are handled by recursion in addMediaShape.
        Slide slide = doc.getSlide(this.slideIndex);
        if (slide != null) {
            ShapeCollection shapes = slide.getShapeCollection();
            int orientation = this.activity.getResources().getConfiguration().orientation;
            for (int i = 0; i < shapes.size(); i++) {
                IShape shape = shapes.getShape(i);
                this.addMediaShape(doc, orientation, shape, shape.getBounds(), slide);
            }
        }
    }

    /**
     * Adds views for one shape. A group is flattened into a copy with absolute child bounds, and a
     * media shape gets a video view, play button and progress bar. Other shapes are ignored.
     * bounds is used only for media shapes and must then be RectangularBounds.
     */
    private void addMediaShape(ShowDoc doc, int orientation, IShape shape, ShapeBounds bounds, Slide slide) {
        if (shape instanceof GroupShape) {
            GroupShape group = (GroupShape) shape;
            ShapeRange children = group.getChildren();
            // Works on a copy, so the document's group is not changed when its children are
            // detached and re-bounded.
            GroupShape groupCopy = (GroupShape) group.copy();
            Rectangle groupBounds = BoundsUtil.computeBounds(groupCopy);
            ShapeRange copiedChildren = new ShapeRange(groupCopy.getChildren());
            // Detach the copied children and place them on the slide with absolute bounds
            for (int i = 0; i < copiedChildren.size(); i++) {
                IShape child = copiedChildren.getShape(i);
                groupCopy.removeChild(child);
                // Each child's group-relative bounds are mapped into the group's absolute
                // rectangle and replaced with plain rectangular bounds on the slide.
                Rectangle childRect = ((ChildBounds) child.getBounds()).mapToRectangle(groupBounds);
                child.setContainer(slide);
                child.setBounds(new RectangularBounds(childRect));
                child.removeAdditionalProperty(IShape.PARENT_GROUP);
                // Children whose fill type is 12 take over the group's fill
                if (child.isDefined(IShape.FILL_FORMAT)
                        && child.getFillFormat().getIntProperty(FillFormat.TYPE) == 12) {
                    child.setFillFormat(groupCopy.getFillFormat());
                    if (groupCopy.isDefined(IShape.BLIP_FORMAT)) {
                        child.setBlipFormat(groupCopy.getBlipFormat());
                    }
                    child.putAdditionalProperty(GroupShape.GROUP_FILL_INHERITED, Boolean.TRUE);
                }
            }
            for (int i = 0; i < copiedChildren.size(); i++) {
                IShape child = copiedChildren.getShape(i);
                // Pairs each original child with the copy at the same index: the original shape,
                // with its id, is registered, while the absolute bounds come from the copy. This
                // relies on the copy keeping child order.
                this.addMediaShape(doc, orientation, children.getShape(i), child.getBounds(), slide);
            }
        } else if (shape instanceof ShowMediaShape) {
            this.screen.setVisibility(View.VISIBLE);
            RectangularBounds rectBounds = (RectangularBounds) bounds;
            boolean autoPlay = ((ShowMediaShape) shape).getBooleanProperty(ShowMediaShape.AUTO_PLAY);
            Rectangle rect = rectBounds.getRectangle();
            long shapeId = shape.getShapeID();
            SlideShowExternalObjectScreen screenView = this.screen;
            Long key = shapeId;
            VideoTouchListener touchListener = new VideoTouchListener(this, this.activity, shape);
            boolean showButton = this.inSlideShow;
            // Document units go through scaleDimension and then the screen zoom. For example, a
            // scaled x of 50 at zoomFactor 1.5 gives left 75, and the screen offset is added to
            // that for the margin.
            float x = ShowUtils.scaleDimension((float) rect.x);
            float y = ShowUtils.scaleDimension((float) rect.y);
            float width = ShowUtils.scaleDimension((float) rect.width);
            float height = ShowUtils.scaleDimension((float) rect.height);
            int left = Math.round(screenView.zoomFactor * x);
            int top = Math.round(screenView.zoomFactor * y);
            int scaledWidth = Math.round(screenView.zoomFactor * width);
            int scaledHeight = Math.round(screenView.zoomFactor * height);
            Rectangle viewRect = new Rectangle(left, top, scaledWidth, scaledHeight);
            SlideShowVideoView videoView = screenView.new SlideShowVideoView(screenView.getContext());
            videoView.setOnTouchListener(touchListener);
            Rectangle originalBounds = new Rectangle();
            originalBounds.setRect(x, y, width, height);
            videoView.setOriginalBounds(originalBounds);
            // The video view is laid out at the unzoomed scaled bounds and added hidden; it is not
            // shown here.
            videoView.applyOriginalBounds();
            videoView.setZOrderMediaOverlay(true);
            videoView.setVisibility(View.GONE);
            Point offset = screenView.getOffset();
            FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(-2, -2);
            int videoLeft = viewRect.x + offset.x;
            int videoTop = viewRect.y + offset.y;
            videoParams.setMargins(videoLeft, videoTop, 0, 0);
            screenView.addView(videoView, videoParams);
            screenView.videoViews.put(key, videoView);
            SlideShowVideoButton button = new SlideShowVideoButton(screenView.getContext(), key);
            button.setOnTouchListener(touchListener);
            Resources resources = screenView.getContext().getResources();
            Bitmap bitmap = BitmapFactory.decodeResource(resources, 2130838166);
            int buttonWidth = bitmap.getWidth();
            int buttonHeight = bitmap.getHeight();
            // On devices that are not extra-high DPI, the bitmap's density is doubled and the
            // button size is halved, so a 96-pixel image is laid out at 48.
            if (!DeviceUtils.isXHighDpi((ShowActivity) screenView.getContext())) {
                bitmap.setDensity(bitmap.getDensity() * 2);
                buttonWidth /= 2;
                buttonHeight /= 2;
            }
            // Center the play button over the video
            int buttonLeft = videoLeft + Math.round((float) viewRect.width / 2.0F - buttonWidth / 2.0F);
            int buttonTop = videoTop + Math.round((float) viewRect.height / 2.0F - buttonHeight / 2.0F);
            button.buttonWidth = buttonWidth;
            button.buttonHeight = buttonHeight;
            button.setBackgroundDrawable(new BitmapDrawable(resources, bitmap));
            int buttonVisibility;
            // 0 and 8 are View.VISIBLE and View.GONE: the button shows only for media that does
            // not auto-play while the show is active.
            if (!autoPlay && showButton) {
                buttonVisibility = 0;
            } else {
                buttonVisibility = 8;
            }
            button.setVisibility(buttonVisibility);
            FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(buttonWidth, buttonHeight);
            buttonParams.setMargins(buttonLeft, buttonTop, 0, 0);
            screenView.addView(button, buttonParams);
            screenView.buttons.put(key, button);
            int progressStyle = DeviceUtils.isXHighDpi((ShowActivity) screenView.getContext())
                    ? android.R.attr.progressBarStyleLarge : android.R.attr.progressBarStyle;
            ProgressBar progressBar = new ProgressBar(screenView.getContext(), null, progressStyle);
            if (!autoPlay) {
                progressBar.setVisibility(View.GONE);
            }
            // The progress bar reuses the button's layout parameters, so it sits centred over the
            // video at the button's size.
            screenView.addView(progressBar, buttonParams);
            screenView.progressBars.put(key, progressBar);
            // The prepared and completion listeners are given the progress bar and the button so
            // they can update them when playback starts or ends.
            videoView.setOnPreparedListener(screenView.new VideoPreparedListener(progressBar));
            videoView.setOnCompletionListener(screenView.new VideoCompletionListener(videoView, button));
            if (RtlUtils.isRtl(screenView.getContext())) {
                // Forces a left-to-right layout in RTL locales, so the left margins above keep
                // their meaning.
                screenView.setLayoutDirection(0);
            }
            SlideShowExternalObjectScreen currentScreen = this.screen;
            Long viewKey = shapeId;
            // Reads back the view just stored under this shape id, so the holder wraps the same
            // VideoView and its layout parameters.
            View playerView = (View) currentScreen.videoViews.get(viewKey);
            VideoPlayerHolder holder = new VideoPlayerHolder(this.activity, (VideoView) playerView, shape,
                    playerView.getLayoutParams());
            this.players.put(shapeId, holder);
            // Auto-play media is queued at once; other media is queued when the user touches its
            // video or button.
            if (autoPlay) {
                this.enqueueLoad(shape);
            }
        }
    }

    /**
     * Called on the main thread, from addMediaShape and from VideoTouchListener; a shape may be
     * queued more than once.
     */
    void enqueueLoad(IShape shape) {
        this.pendingShapes.offer(shape);
        // The loader thread is started on the first request and woken on later ones; it checks the
        // queue again before waiting, so a notify sent before it waits is not lost.
        if (this.loader.getState() == Thread.State.NEW) {
            this.loader.start();
        } else {
            synchronized (this.loader) {
                this.loader.notify();
            }
        }
    }
}
