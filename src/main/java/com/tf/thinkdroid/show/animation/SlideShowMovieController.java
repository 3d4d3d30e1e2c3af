/*
 * Plays the movies placed on the current slide. After the slide transition, each media shape whose
 * external object is an MCI movie gets a VideoView from the screen and a VideoPlayer stored under
 * its shape id; players flagged for auto-play start at once. Lifting a finger on a movie plays it,
 * onPause pauses every stored player, and end stops them, forgets them and hides the screen. init
 * must run before startAfterTransition because it looks up the screen view and hooks re-measures
 * to rescale the videos.
 */
package com.tf.thinkdroid.show.animation;

import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.tf.drawing.IClientBounds;
import com.tf.drawing.IShape;
import com.tf.drawing.IShapeList;
import com.tf.drawing.RectangularBounds;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.external.ExternalMCIMovieObject;
import com.tf.show.doc.external.ExternalObject;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.doc.AsyncShowDoc;
import com.tf.thinkdroid.show.view.animation.SlideShowExternalObjectScreen;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class SlideShowMovieController implements IAnimationController {
    private SlideShowExternalObjectScreen movieScreen = null;
    /**
     * Keyed by shape id; filled in initMovieView and emptied in end, and a repeated id replaces
     * the older player.
     */
    private HashMap<Long, VideoPlayer> playerList = new HashMap<Long, VideoPlayer>();
    private ShowActivity activity = null;
    /**
     * Order codes understood by controllPlayer; any other value does nothing.
     */
    private final int ORDER_PLAY    = 0;
    private final int ORDER_PAUSE   = 1;
    private final int ORDER_STOP    = 2;
    private int currentSlideIndex = 0;

    @Override
    public void init(int slideIndex) {
        this.currentSlideIndex = slideIndex;
        // Set Objects
        movieScreen = (SlideShowExternalObjectScreen) activity
                .findViewById(R.id.show_externalobject_view);
        movieScreen.setMeasureChangedListener(new OnMeasureChangedListener() {
            @Override
            public void onMeasureChanged() {
                // On each re-measure the fit zoom for the current orientation is recomputed and
                // the video bounds are updated to it.
                int orientation = activity.getResources().getConfiguration().orientation;
                float zoomFactor = SlideShowAnimationUtils.getFitZoom(activity, orientation);
                movieScreen.setZoomFactor(zoomFactor);
                movieScreen.updateBounds(orientation);
            }
        });
    }

    @Override
    public void onConfigurationChanged(int type) {

    }

    @Override
    public void isVisible() {

    }

    @Override
    public void setVisibility(int visibility) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {
        // Pause all players
        controllPlayer(ORDER_PAUSE);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void end() {
        // Stop all players
        controllPlayer(ORDER_STOP);
        // Cleared after stopping, so a later pause or stop cannot reach players from a slide that
        // has ended.
        playerList.clear();

        // end may run before init has found the screen, in which case only the players are
        // handled.
        if (movieScreen != null) {
            movieScreen.removeAllView();
            movieScreen.setVisibility(View.GONE);
        }
    }

    /**
     * Empty, so goNext and goPrev have no effect here; videos are created only in
     * startAfterTransition.
     */
    @Override
    public void start() {

    }

    @Override
    public void startAfterTransition() {
        AsyncShowDoc doc = activity.getCore().getDocument();
        ShowDoc showDoc = doc.getDocument();
        Slide slide = showDoc.getSlide(currentSlideIndex);
        IShapeList shapelist = slide.getShapeList();

        int orientation = activity.getResources().getConfiguration().orientation;

        // search movie
        for (int i = 0; i < shapelist.size(); i++) {
            IShape shape = shapelist.get(i);
            String path = getExtObjPath(showDoc, shape);
            if (path != null) {
                // The screen becomes visible only when at least one movie path is found on the
                // slide.
                movieScreen.setVisibility(View.VISIBLE);
                initMovieView(shape, path, orientation);
            }
        }
    }

    @Override
    public void goNext() {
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
     * Constructor
     * 
     * @param activity
     */
    public SlideShowMovieController(ShowActivity activity) {
        this.activity = activity;
    }

    /**
     * get path string of external object on the slide
     * 
     * @param showDoc
     *            showDoc
     * @param shape
     *            shape
     * @return path string of external object on the slide
     */
    private String getExtObjPath(ShowDoc showDoc, IShape shape) {
        // check paths on shapes
        if (shape instanceof ShowMediaShape) {
            ShowMediaShape mediaShape = (ShowMediaShape) shape;
            // The media id indexes the document's external objects; only MCI movie objects yield a
            // path.
            int index = mediaShape.getMediaId();

            ExternalObject extObj = showDoc.getExternalObject(index);
            if (extObj instanceof ExternalMCIMovieObject) {
                ExternalMCIMovieObject movie = (ExternalMCIMovieObject) extObj;
                return movie.uri;
            }
        }

        return null;
    }

    /**
     * initialize MovieView
     * 
     * @param shape
     * @param path
     * @param orientation
     */
    private void initMovieView(IShape shape, String path, int orientation) {
        IClientBounds bounds = shape.getBounds();
        // Assumes the shape's bounds are RectangularBounds.
        Rectangle rectBounds = ((RectangularBounds) bounds).getBounds();

        long shapeId = shape.getShapeID();
        // The screen creates the VideoView for this shape id, and it is read back with the same
        // id.
        movieScreen.addVideoViewSet(shapeId, rectBounds, orientation, new MovieViewOnClickListener(
                shapeId));
        View video = movieScreen.getVideoView(shapeId);

        // Set VideoPlayer
        VideoPlayer player = new VideoPlayer(activity, (VideoView) video, video.getLayoutParams());
        playerList.put(shapeId, player);

        // make uri
        Uri.Builder builder = new Uri.Builder();
        if (!path.contains("content://")) {
            builder.scheme("content");
            builder.authority("media");
            builder.encodedPath(path);
        } else {
            builder = Uri.parse(path).buildUpon();
        }

        Uri uri = builder.build();
        player.setUri(uri);
        // The cast holds because getExtObjPath returns a path only for a ShowMediaShape.
        if (((ShowMediaShape) shape).getBooleanProperty(ShowMediaShape.AUTO_PLAY)) {
            player.play();
        }
    }

    /**
     * controll all players Method is below,
     * <ul>
     * <li>ORDER_PLAY</li>
     * <li>ORDER_PAUSE</li>
     * <li>ORDER_STOP</li>
     * </ul>
     * 
     * @param method
     *            METHOD (PLAY or PAUSE or STOP)
     */
    private void controllPlayer(int method) {
        for (int i = 0; i < playerList.size(); i++) {
            Set<Long> keySet = playerList.keySet();
            Iterator<Long> iter = keySet.iterator();
            // Each player in the map is given the order matching the code.
            while (iter.hasNext()) {
                Long pictId = iter.next();
                VideoPlayer player = playerList.get(pictId);
                if (method == ORDER_PLAY) {
                    player.play();
                } else if (method == ORDER_PAUSE) {
                    player.pause();
                } else if (method == ORDER_STOP) {
                    player.stop();
                }
            }
        }
    }

    /**
     * Set click listener on movie
     */
    class MovieViewOnClickListener implements View.OnTouchListener {
        private long shapeId;

        public MovieViewOnClickListener(long shapeId) {
            this.shapeId = shapeId;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_UP starts playback, and returning true for every event keeps the gesture
            // on this view so the UP arrives.
            switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                VideoPlayer videoPlayer = playerList.get(shapeId);
                videoPlayer.play();
                break;
            }

            return true;
        }
    }

    public interface OnMeasureChangedListener {
        public void onMeasureChanged();
    }
}
