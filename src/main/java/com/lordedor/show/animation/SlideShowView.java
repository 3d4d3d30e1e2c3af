/*
 * Shows a slide show on a surface and turns taps, flings and pen strokes into effects, slide
 * changes and notepad strokes. Two playback paths share the view: loadSlide and updateLayout ready
 * a SlideShowPresenter for a SlideShowThread, with slide timing converted into a native animation
 * document, shape geometry fed in as variables and bitmaps fitted to the view; readyAnimation,
 * startAnimation and onDraw drive an IAnimationManager that renders into the view's canvas. The
 * running flag, guarded by lock, gates playback, and the presenter's monitor guards its fields.
 * step and stepBack choose between transition screens, effects and slides.
 */
package com.lordedor.show.animation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.util.BoundsUtil;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowAndroidMemoryManager;
import com.tf.thinkdroid.show.ShowClipboardUtil;
import com.tf.thinkdroid.show.ShowSlideController;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.animation.SlideShowController;
import com.tf.thinkdroid.show.doc.ShowDocController;
import com.tf.thinkdroid.show.event.DocumentChangeListener;
import com.tf.thinkdroid.show.event.DocumentChangeSource;
import com.tf.thinkdroid.show.notepad.NotepadController;
import com.tf.thinkdroid.show.notepad.PenShape;
import com.tf.thinkdroid.show.widget.adapter.ThumbnailSize;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Animation Preview 용 뷰
 *
 */
public class SlideShowView extends SurfaceView implements SurfaceHolder.Callback, DocumentChangeSource {
    /**
     * Playback gate guarded by lock: pause clears it, and resume sets it and wakes any thread
     * waiting on lock.
     */
    boolean running = true;
    Object lock = new Object();
    /**
     * Stays -1 until setAnimationStatus is called; isAnimating counts only the values 1, 2 and 3
     * as playing.
     */
    private int animationStatus = -1;

    /**
     * Index of the last slide the show reaches, set by loadSlide; scheduleHint compares the
     * current slide index against it.
     */
    private int lastStepIndex = 0;

    public boolean initialized = false;
    /**
     * When true, each raw touch goes to the notepad pen tool before any gesture handling.
     */
    boolean touchEnabled = false;

    // SlideShow animation에서 사용
    private float scale = 1;
    // dual screen 사용시 크기 문제 보정을 위한 값
    private float offsetX = 0;
    private float offsetY = 0;

    // SlideShow animation에서 사용
    private int dualWidth = 0;
    /**
     * When dualWidth and this are both nonzero, surfaceChanged computes scale and offsetX for the
     * second screen.
     */
    private int dualHeight = 0;

    /**
     * Created by loadSlide when first needed and then reused; its monitor guards its fields in
     * updateLayout, loadSlide and getCurrentBitmap.
     */
    public SlideShowPresenter presenter = null;
    public SlideShowThread thread = null;

    /**
     * loadSlide rebuilds only when nextSlideId differs from currentSlideId; both start at -1.
     */
    public int currentSlideId = -1;
    public int nextSlideId = -1;

    protected ShowActivity activity = null;
    protected ThumbnailSize adapter = null;
    protected GestureDetector gestureDetector = null;

    /**
     * Holds the playback thread while the main surface is gone, until surfaceCreated puts it back.
     */
    public SlideShowThread pendingThread = null;

    public SlideShowView(Context context) {
        super(context);
        // The context must be a ShowActivity, or the cast throws ClassCastException.
        activity = (ShowActivity) context;
        init(context);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (ShowActivity) context;
        init(context);
    }

    public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (ShowActivity) context;
        init(context);
    }

    private void init(Context context) {
        // get the activity
        activity = (ShowActivity) context;

        // the slide is drawn in onDraw (see readyAnimation)
        setWillNotDraw(false);
        gestureDetector = new GestureDetector(context, new SlideShowGestureListener(this));
        // While touch is enabled the pen tool decides whether the event is consumed; otherwise
        // returning false lets the view's onTouchEvent pass it to the gesture detector.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                if (touchEnabled) {
                    NotepadController notepad = activity.getAnimationController().getNotepadView();
                    result = notepad.penTool.onTouch(v, event);
                }
                return result;
            }
        });
    }

    public final void setBitmap(final Bitmap bitmap) {
        if (presenter != null) {
            presenter.setBitmap(bitmap);
        }
    }

    public final void pause() {
        synchronized (lock) {
            if (running) {
                running = false;
            }
        }
    }

    public final void resume() {
        synchronized (lock) {
            // Resumes only from a paused state, and only when there is no thread or the thread is
            // still alive.
            if (!running && (thread == null || thread.isAlive())) {
                running = true;
                lock.notifyAll();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            return gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    public void setAdapter(ThumbnailSize adapter) {
        this.adapter = adapter;
    }

    public void setAnimationStatus(int animationStatus) {
        this.animationStatus = animationStatus;
    }

    /**
     * Unpausing also needs a thread to exist, which resume alone does not require.
     */
    public void setPause(boolean pause) {
        if (pause) {
            pause();
        } else {
            if (thread != null) {
                resume();
            }
        }
    }

    /**
     * Registers this view for the second surface's callbacks; surfaceCreated and surfaceDestroyed
     * ignore that holder, but surfaceChanged handles it like the main one.
     */
    public void setDualView(SurfaceView dualView) {
        this.dualView = dualView;
        this.dualView.getHolder().addCallback(this);
    }

    public void setDualViewHeight(int dualHeight) {
        this.dualHeight = dualHeight;
    }

    public void setDualViewWidth(int dualWidth) {
        this.dualWidth = dualWidth;
    }

    public SurfaceView dualView = null;

    public final boolean hasDualView() {
        return dualView != null;
    }

    public final boolean isAnimating() {

        boolean animating = false;

        switch (animationStatus) {
            case 1:
            case 2:
            case 3: {
                animating = true;
                break;
            }
        }

        return animating;
    }

    /**
     * The slide area in view coordinates as last set by updateLayout; presenter must not be null.
     */
    final Rect getClipRect() {
        return presenter.zoomRect;
    }

    /**
     * Draws the notepad pen shapes over the slide, clipped to the slide area.
     */
    void drawNotepad(Canvas canvas) {
        // The clip is set before save, so it stays on the canvas after restore.
        canvas.clipRect(getClipRect());
        NotepadController notepad = activity.getAnimationController().getNotepadView();
        canvas.save();
        Matrix matrix = new Matrix();
        // Replaces the canvas matrix with a translation to the notepad's top-left, so stroke
        // coordinates are relative to the slide area.
        matrix.setTranslate(notepad.bounds.left, notepad.bounds.top);
        canvas.setMatrix(matrix);
        if (notepad.shapes != null) {
            // Iterates while holding the list's lock, which keeps out any writer that locks the
            // same list.
            synchronized (notepad.shapes) {
                for (PenShape shape : (List<PenShape>) notepad.shapes) {
                    shape.draw(canvas);
                }
            }
        }
        // The pointer circle is drawn only in pen mode 6, and only while both pointer coordinates
        // differ from -1.
        if (notepad.penTool.mode == 6 && notepad.pointerX != -1.0F && notepad.pointerY != -1.0F) {
            canvas.drawCircle(notepad.pointerX, notepad.pointerY, notepad.blurRadius, notepad.paint);
        }
        // The stroke still being drawn is painted last, on top of the finished shapes.
        if (!notepad.currentShape.path.isEmpty()) {
            notepad.currentShape.draw(canvas);
        }
        canvas.restore();
    }

    // the swipe direction is mirrored when the activity flips its layout
    void onFling(float velocity) {
        // A negative adjusted velocity calls step with pause set, which changes slides rather than
        // playing effects; any other value steps back. In a right-to-left layout a velocity of 300
        // becomes -300 and steps forward.
        if ((getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? -velocity : velocity) < 0.0F) {
            step(true);
        } else {
            stepBack();
        }
    }

    /**
     * Posts a toast 100 ms later when the current slide index equals lastStepIndex, that is, when
     * the show is on its last reachable slide.
     */
    public final void scheduleHint() {
        ShowSlideController slideController = activity.getSlideController();
        int currentSlideIndex = slideController.currentSlideIndex;
        if (this.lastStepIndex == currentSlideIndex) {
            activity.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Resources resource = activity.getResources();
                    String text = resource.getString(2131166052);

                    activity.showToast(text, false);
                }
            }, 100);
        }
    }

    /**
     * Android SurfaceView Implementation Methods
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // Pauses first; updateLayout resumes once the layout is rebuilt, and playback stays paused
        // if it returns early.
        pause();

        if (dualWidth != 0 && dualHeight != 0) {
            // Fits the view's height to the second screen and centers it horizontally: a view of
            // 800x600 on a 1920x1080 screen gives scale 1.8, width 1440 and offsetX 240.
            scale = dualHeight / (float) getHeight();
            float newWidth = getWidth() * scale;
            offsetX = (dualWidth - newWidth) / 2;
        }

        updateLayout();
    }

    public final void updateLayout() {
        if (presenter == null) {
            return;
        }

        int width = getWidth();
        int height = getHeight();

        // Nothing can be fitted before the view has a size.
        if (width == 0 || height == 0) {
            return;
        }

        synchronized (presenter) {
            SlideShowPresenter presenter = this.presenter;
            // The adapter must be set through setAdapter before a layout runs with a presenter.
            int adapterWidth = adapter.getWidth();
            int adapterHeight = adapter.getHeight();
            float adapterScale = adapter.getScale();

            // Marks the presenter as not running while its zoom fields and bitmaps change.
            presenter.running = false;

            // Slide bitmap size in unscaled units: the adapter's size divided by the adapter's
            // scale.
            int bitmapWidth = (int) (adapterWidth / adapterScale);
            int bitmapHeight = (int) (adapterHeight / adapterScale);

            float curScaleX = 0f;
            float curScaleY = 0f;
            float curScale = 0f;

            // Fits the slide inside the view while keeping its aspect ratio, trying the longer
            // side first and shrinking if the other side overflows. A 1000x750 bitmap in an
            // 800x700 view gets scale 0.8, giving height 600, which fits.
            if (bitmapWidth >= bitmapHeight) {

                curScaleX = width / (float) bitmapWidth;

                if (bitmapHeight * curScaleX > height) {
                    curScaleX = height / (float) bitmapHeight;
                }

                curScale = curScaleX;

            } else {

                curScaleY = height / (float) bitmapHeight;

                if (bitmapWidth * curScaleY > width) {
                    curScaleY = width / (float) bitmapWidth;
                }

                curScale = curScaleY;
            }

            int paddingLeft = 0;
            int paddingTop = 0;

            // fix center
            float leftARGBL = width - (bitmapWidth * curScale);
            float topARGBL = height - (bitmapHeight * curScale);

            if (topARGBL > 0) {
                paddingTop = (int) (topARGBL / 2.0f);
            }

            if (leftARGBL > 0) {
                paddingLeft = (int) (leftARGBL / 2.0f);
            }

            // set
            presenter.zoomLeft = paddingLeft;
            presenter.zoomTop = paddingTop;
            presenter.zoomWidth = (int) (bitmapWidth * curScale);
            presenter.zoomHeight = (int) (bitmapHeight * curScale);

            // zoomRect is the slide area that getClipRect returns and drawNotepad clips to.
            presenter.zoomRect.set(presenter.zoomLeft, presenter.zoomTop, presenter.zoomLeft
                    + presenter.zoomWidth, presenter.zoomTop + presenter.zoomHeight);

            // Bitmaps are rebuilt only when the fit scale changes: the cache and frame bitmaps are
            // recycled and the frame bitmap is recreated at the zoomed size.
            if (presenter.scale != curScale) {
                presenter.scale = curScale;
                presenter.scaleChanged = true;

                SlideShowPresenter.recycleBitmap(presenter.cacheBitmap);
                SlideShowPresenter.recycleBitmap(presenter.frameBitmap);
                presenter.frameBitmap = SlideShowPresenter.createBitmap(presenter.zoomWidth, presenter.zoomHeight);

                SlideShowPresenter.recycleBitmap(presenter.matrixBitmap);

                /* matrix bitmap */
                Dimension paperSize = presenter.slide.getPaperSize();

                // The matrix bitmap follows the paper size as scaled by ShowUtils alone, so the
                // zoom scale has no effect on it.
                curScale = 1.0f;

                int argbWidth = Math
                        .round(ShowUtils.scaleDimension((float) paperSize.getWidth() * curScale));
                int argbHeight = Math
                        .round(ShowUtils.scaleDimension((float) paperSize.getHeight() * curScale));
                presenter.matrixBitmap = AnimationSupport.createBitmap(argbWidth, argbHeight, Bitmap.Config.RGB_565);
            }

            NotepadController notepadView = activity.getAnimationController().getNotepadView();
            Rect clipRect = this.getClipRect();
            // newWidth and newHeight hold the clip rectangle's left and top edges.
            int newWidth = clipRect.left;
            int newHeight = clipRect.top;
            int newRight = clipRect.right;
            int newBottom = clipRect.bottom;

            // Skipped on the first layout, when the notepad has no bounds yet; after that every
            // stroke on every page is rescaled from the old slide area to the new one, so 400x300
            // to 800x600 doubles each stroke.
            if (notepadView.bounds != null) {
                int newReferenceWidth = newRight - newWidth;
                int newReferenceHeight = newBottom - newHeight;

                int oldReferenceWidth = notepadView.bounds.width();
                int oldReferenceHeight = notepadView.bounds.height();

                int key = 0;
                int count1 = notepadView.shapesByPage.size();
                for (int i = 0; i < count1; i++) {
                    key = notepadView.shapesByPage.keyAt(i);
                    ArrayList<PenShape> shapesInPage = (ArrayList<PenShape>) notepadView.shapesByPage
                            .get(key);

                    for (PenShape shapeInPage : shapesInPage) {
                        shapeInPage.transformTo(new RectF(0, 0,
                                        oldReferenceWidth, oldReferenceHeight), new RectF(
                                0, 0, newReferenceWidth, newReferenceHeight)
                        );
                    }
                }
            }

            // Stored after the rescaling so that the next layout scales from this size.
            notepadView.bounds = new Rect(newWidth, newHeight, newRight,newBottom);

            // Runs while the presenter's monitor is still held.
            resume();
        }
    }

    /**
     * Returns a new blank ARGB_8888 bitmap of the zoomed slide size, with nothing drawn into it
     * here; returns null when there is no presenter.
     */
    public final Bitmap captureBitmap() {
        Bitmap capturedBitmap = null;
        if (presenter != null) {
            SlideShowPresenter presenter = this.presenter;
            int width = presenter.zoomWidth;
            int height = presenter.zoomHeight;

            capturedBitmap = ShowAndroidMemoryManager.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        }
        return capturedBitmap;
    }

    /**
     * User Action Perform Methods *
     */

    // tap 하면 들어오는 부분 animation 관련
    public final void step(boolean pause) {
        // Checks in order: an open transition screen is hidden; otherwise, unless pause is set, a
        // running effect on the IAnimationManager advances; otherwise the presenter path either
        // forwards a click or the show moves to the next slide.
        SlideShowController animationManager = this.activity.getAnimationController();
        if (animationManager.isWorkingTransition()) {
            animationManager.hideTransitionScreen();
        } else if (!pause && animation != null && animation.existAnimation() && animation.isRunning()) {
            // the slide's next effect plays on the click
            animation.OnNext();
            invalidate();
        } else {
            if (isAnimating()) {
                if (!pause) {
                    // Without animation, a context or a nonzero native handle, the click is
                    // dropped and the slide stays.
                    if (!presenter.hasAnimation || presenter.animationContext == null || presenter.animationContext.manager.handle == 0L) {
                        return;
                    }

                    com.lordedor.animation.AnimationManager manager = presenter.animationContext.manager;
                    if (manager.handle != 0L) {
                        // The click is handed to the native manager, and the slide does not
                        // change.
                        manager.manager.OnClick(manager.handle, 0L);
                    }

                    return;
                } else {
                    // A paused step stops playback and falls through to the slide change.
                    pause();
                }
            }
            // At the last visible slide the show leaves full screen instead of advancing.
            if (this.activity.getCore().isLastVisibleSlide()) {
                this.activity.endFullScreenMode();
            } else {
                this.activity.getCore().gotoNextSlideShow();
                animationManager.goNextSlideShow();
            }
        }

    }

    public final void stepBack() {
        SlideShowController animationManager = this.activity.getAnimationController();
        if (animationManager.isWorkingTransition()) {
            animationManager.hideTransitionScreen();
        } else {
            // stepBack never plays effects; it pauses any playback and goes to the previous slide.
            if (isAnimating()) {
                pause();
            }
            this.activity.getCore().gotoPreviousSlideShow();
            animationManager.goPrevSlideShow();
        }
    }

    public final void tap() {
        this.step(false);
    }

    public final ThumbnailSize getAdapter() {
        return adapter;
    }

    public final Bitmap getCurrentBitmap() {
        if (presenter == null) {
            return null;
        }
        // Reads the bitmap under the presenter's monitor, so loading or layout cannot change it
        // during the read.
        synchronized (presenter) {
            return presenter.getBitmap();
        }
    }

    public final void enableTouch() {
        touchEnabled = true;
        this.resume();
    }

    public final void disableTouch() {
        touchEnabled = false;
        // Leaving pen mode pauses playback only when no effect is playing.
        if (!isAnimating()) {
            this.pause();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Callbacks for the second surface leave the playback thread alone.
        if (dualView != null && dualView.getHolder() == surfaceHolder) {
            return;
        }

        // Restores the thread set aside by surfaceDestroyed.
        if (pendingThread != null) {
            thread = pendingThread;
            pendingThread = null;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (dualView != null && dualView.getHolder() == surfaceHolder) {
            return;
        }
        // Sets the thread aside so surfaceCreated can restore it; while it is set aside,
        // setPause(false) does not resume.
        pendingThread = thread;
        thread = null;
    }

    /**
     * to create a new thread to play all shape on the presenter
     */
    public final void loadSlide() {
        SlideShowController animationController = this.activity.getAnimationController();
        nextSlideId = animationController.getCurrentSlideIndex();
        // Nothing is rebuilt when the controller's slide index equals the one already loaded.
        if (this.nextSlideId != this.currentSlideId) {
            Slide nextSlide = this.activity.getSlideController().getCurrentSlide();
            {
                ShowSlideController slideController = activity.getSlideController();
                // When skipHiddenSlides is false, walks back from the end to the last visible
                // slide: with five slides whose last two are hidden, lastStepIndex becomes 2, and
                // it becomes -1 if all are hidden. Otherwise it is the final index.
                boolean showHidden = slideController.skipHiddenSlides;
                ShowDocController doc = slideController.getDocumentHolder().documentHolder;
                int count = doc.countSlides();
                int finalIndex = count - 1;
                if (!showHidden) {
                    while (finalIndex >= 0) {
                        Slide lastSlide = doc.getSlide(finalIndex);
                        boolean visible = lastSlide.isVisible();
                        if (visible) {
                            break;
                        }
                        finalIndex--;
                    }
                }
                lastStepIndex = finalIndex;
            }

            if (this.thread != null) {
                // The old thread is told to stop before the presenter is rewritten.
                this.thread.setRunning(false);
            }

            if (this.presenter == null) {
                presenter = new SlideShowPresenter(activity);
            }

            synchronized (presenter) {
                SlideShowPresenter presenter = this.presenter;
                // Cleared here and set again only when loading completes.
                presenter.animationFinished = false;
                presenter.slide = nextSlide;

                boolean hasTiming = false;

                // Timing counts only when the first root node is a par element whose cTn has a
                // childTnLst.
                SlideTiming timing = presenter.slide.timing;

                if (timing != null) {
                    CTTimeNodeList rootList = timing.getTimeNodeList();
                    if (rootList != null) {
                        DocElement rootPar = rootList.getChildNode(0);
                        if (rootPar != null) {
                            if (rootPar.getName().equals("par")) {
                                DocElement cTn = rootPar.getChildNode("cTn");
                                DocElement childTnList = cTn
                                        .getChildNode("childTnLst");
                                if (childTnList != null) {
                                    hasTiming = true;
                                }
                            }
                        }
                    }
                }

                // Animation needs both such timing and an animation context on the presenter.
                if (hasTiming && presenter.animationContext != null) {
                    presenter.hasAnimation = true;
                } else {
                    presenter.hasAnimation = false;
                }

                // a failed conversion leaves the presenter without animation and unfinished
                loading:
                {
                    if (presenter.hasAnimation) {
                        // loadShapes
                        int slideId = presenter.slide.slideId;
                        Dimension pageSize = presenter.slide.getPaperSize();

                        // Each native manager, variables or document object already present is
                        // destroyed and replaced by a new one; any that are missing stay missing.
                        if (presenter.animationContext != null) {
                            com.lordedor.animation.AnimationContext context = presenter.animationContext;
                            if (context.manager != null) {
                                context.manager.destroy();
                                context.manager = null;
                                context.manager = new com.lordedor.animation.AnimationManager();
                            }

                            if (context.variables != null) {
                                context.variables.destroy();
                                context.variables = null;
                                context.variables = new com.lordedor.animation.AnimationVariables();
                            }

                            if (context.document != null) {
                                context.document.destroy();
                                context.document = null;
                                context.document = new com.lordedor.animation.AnimationDoc();
                            }

                        }

                        // The static shape copies and the AnimationSupport state are reset before
                        // this slide's shapes are added.
                        SlideShowPresenter.shapeCopies.shapes.clear();
                        AnimationSupport.reset();

                        if (presenter.shapes != null
                                && presenter.shapes.isEmpty() == false) {
                            presenter.shapes.clear();
                        }

                        if (presenter.animationContext != null) {
                            // Converts the slide's timing into the native animation document; if
                            // conversion fails the slide plays without animation.
                            TimingConverter buChonConverter = new TimingConverter(
                                    presenter.slide);
                            boolean slideLibSucceed = buChonConverter
                                    .convert(presenter.animationContext.document);

                            if (!slideLibSucceed) {
                                presenter.hasAnimation = false;
                                break loading;
                            }

                            presenter.shapes = ShowClipboardUtil.getSlideShapes(
                                    presenter.slide, false);
                            /* 여기서 shape object에 대한 변환 작업이 수행된다. */

                            for (int i = 0; i < presenter.shapes.size(); i++) {
                                IShape shape = (IShape) presenter.shapes.get(i);
                                IShape copy = shape.copy();
                                copy.setShapeID(shape.getShapeID());
                                SlideShowPresenter.shapeCopies.add(copy);

                                if (presenter.animationContext != null) {
                                    com.lordedor.animation.AnimationVariables v = presenter.animationContext.variables;

                                    if (shape != null) {
                                        long shId = shape.getShapeID();
                                        v.factory
                                                .StartVariableInput(v.handle, shId);
                                        // A hidden shape starts invisible.
                                        boolean visible = !shape.isHidden();
                                        v.factory.SetVisible(v.handle,
                                                visible);

                                        double angle = shape.getRotation();
                                        // Rotation is zeroed while the bounds are measured so they
                                        // give the unrotated box, and it is restored after the
                                        // input ends; the angle is passed separately only when the
                                        // shape allows rotation.
                                        shape.setRotation(0.0);
                                        Rectangle r = BoundsUtil.getBounds(shape);
                                        double PGW = pageSize.getWidth();
                                        double PGH = pageSize.getHeight();
                                        double rL = r.x;
                                        double rT = r.y;
                                        double rW = r.width;
                                        double rH = r.height;
                                        // Position is the box's center and size is its extent,
                                        // each as a fraction of the page: a 192x108 box at (96,
                                        // 54) on a 960x540 page gives x 0.2, y 0.2, w 0.2 and h
                                        // 0.2.
                                        double x = (rL + rW / 2) / PGW;
                                        double y = (rT + rH / 2) / PGH;
                                        double w = rW / PGW;
                                        double h = rH / PGH;

                                        v.factory.SetX(v.handle, x);
                                        v.factory.SetY(v.handle, y);
                                        v.factory.SetW(v.handle, w);
                                        v.factory.SetH(v.handle, h);

                                        if (shape.isRotateOK()) {
                                            v.factory.SetRotate(
                                                    v.handle, angle);
                                        }
                                        /* FillColor */
                                        FillFormat fillFormat = shape
                                                .getFillFormat();
                                        /* FillOn */
                                        boolean fillOn = fillFormat
                                                .getBooleanProperty(FillFormat.FILLED);
                                        v.factory.SetFillOn(
                                                v.handle, fillOn);

                                        fillFormat.getFillColor().resolve(shape)
                                                .getRGB();
                                        // Packs the resolved fill color as alpha, red, green and
                                        // blue bytes from high to low: alpha 255, red 16, green 32
                                        // and blue 48 leave 0xFF102030 in the low 32 bits.
                                        long fillColor = fillFormat.getFillColor().resolve(shape)
                                                .getAlpha()
                                                << 24
                                                | fillFormat.getFillColor().resolve(shape)
                                                .getRed()
                                                << 16
                                                | fillFormat.getFillColor().resolve(shape)
                                                .getGreen()
                                                << 8
                                                | fillFormat.getFillColor().resolve(shape)
                                                .getBlue();
                                        v.factory.SetFillColor(
                                                v.handle, fillColor);

                                        /* Opacity */
                                        double fillOpacity = fillFormat
                                                .getDoubleProperty(FillFormat.OPACITY);
                                        v.factory.SetStyleOpacity(
                                                v.handle, fillOpacity);

                                        boolean strokeOn = shape
                                                .isStrokeOK();
                                        v.factory.SetStrokeOn(
                                                v.handle, strokeOn);

                                        // Every shape starts at scale 1 on both axes.
                                        v.factory.SetScaleX(
                                                v.handle, 1.0);
                                        v.factory.SetScaleY(
                                                v.handle, 1.0);

                                        boolean fliph = shape.isFlipH();
                                        v.factory.SetFlipH(v.handle,
                                                fliph);

                                        boolean flipv = shape.isFlipV();
                                        v.factory.SetFlipV(v.handle,
                                                flipv);

                                        v.factory
                                                .FinishVariableInput(v.handle);
                                        shape.setRotation(angle);
                                    }
                                }
                            }

                            if (presenter.animationContext != null) {
                                com.lordedor.animation.AnimationContext context = presenter.animationContext;
                                // Registers the variables with the manager, builds actors from the
                                // document, then attaches; the first two steps are skipped when
                                // the manager handle is 0.
                                if (context.manager != null && context.variables != null
                                        && context.document != null) {
                                    com.lordedor.animation.AnimationManager m = context.manager;
                                    long variable = context.variables.handle;
                                    if (m.handle != 0L) {
                                        m.manager.SetVariableExternFactory(
                                                m.handle, variable, slideId);
                                    }
                                    m = context.manager;
                                    long document = context.document.handle;
                                    if (m.handle != 0L) {
                                        m.manager.MakeActors(m.handle, document,
                                                slideId);
                                    }
                                    m = context.manager;
                                    variable = context.variables.handle;
                                    m.manager.Attach(m.handle, variable, slideId);
                                }
                            }
                        }

                        /**
                         * 현재 버전에서는 Shape 선택 및 해제를 위한 모델이 기존 iT에 구현되어 있지 않다. 현재까지 나온 결과만
                         * 놓고 보자면 SlideShowView 말고는 현재 Shape 선택 및 해제 기능이 안드로이드 쪽에서
                         * 제대로 동작하는 기능이 없는 상태이다. 추후 이 기능이 구현될 때까지 간단한 방법으로 현재 그려진 객체중에 펜 작성이
                         * 가능한 Object가 하나라도 있다면 무조건 그 객체를 선택된 객체로 선택해 둔다.
                         */
                        List<IShape> shapes = ShowClipboardUtil.getSlideShapes(presenter.slide, false);
                        // Index of the first pen-target shape in the list, not its shape ID, or -1
                        // when no shape qualifies.
                        int switchedShapeId = -1;
                        for (int shapeIndex = 0; shapeIndex < shapes.size(); shapeIndex++) {
                            IShape s = shapes.get(shapeIndex);
                            if (AnimationSupport.isPenTarget(s.getShapeID())) {
                                switchedShapeId = shapeIndex;
                                break;
                            }
                        }

                        AnimationSupport.setSelectedShape(switchedShapeId);

                        try {
                            // A failing renderer preparation is printed and ignored, so loading
                            // still finishes.
                            presenter.renderer.prepare(presenter.slide);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }

                    // Reached both with and without animation, but not after a failed timing
                    // conversion.
                    presenter.running = false;
                    presenter.animationFinished = true;
                }
            }

            SurfaceHolder holder = getHolder();
            holder.addCallback(this);

            // A new thread is built for each loaded slide; currentSlideId then keeps the same
            // slide from loading again.
            thread = new SlideShowThread(this, holder, presenter);
            currentSlideId = nextSlideId;
            initialized = true;
        }
    }

    /** Those told when the slide show changes the document (the pen's strokes). */
    private final List<DocumentChangeListener> documentListeners = new ArrayList<DocumentChangeListener>();

    @Override
    public void addListener(DocumentChangeListener listener) {
        documentListeners.add(listener);
    }

    /** The active slide and its effects as the slide show controller plays them. */
    private IAnimationManager animation;
    private Slide animationSlide;
    /**
     * True once the animation manager has the view and slide sizes for the readied slide;
     * readyAnimation clears it.
     */
    private boolean animationSized;

    /**
     * Created on first use and never replaced after that.
     */
    private IAnimationManager getShowAnimation() {
        if (animation == null) {
            animation = new ShowAnimationManager(getContext());
        }
        return animation;
    }

    /** The slide's picture at the size it is shown, for a transition's texture. */
    public Bitmap createSlideBitmap(Slide slide) {
        return getShowAnimation().createSlideBitmap(slide);
    }

    /** The picture shown now, for a transition's texture; null before a slide is shown. */
    public Bitmap cloneRenderBitmap() {
        return animationSized ? getShowAnimation().cloneRenderBitmap() : null;
    }

    /** Readies the slide to be shown, with its effects waiting for their start. */
    public void readyAnimation(Slide slide) {
        // The slide is recorded and readied before sizing, so sizeAnimation sees it and the
        // manager gets sizes for this slide; if the view has no size yet, onSizeChanged or onDraw
        // sizes it later.
        animationSlide = slide;
        getShowAnimation().readyRun(slide);
        animationSized = false;
        sizeAnimation();
        invalidate();
    }

    /** Starts the effects of the slide readied. */
    public void startAnimation() {
        // Does nothing before readyAnimation has been called.
        if (animationSlide != null) {
            getShowAnimation().run();
            invalidate();
        }
    }

    public void pauseShow() {
        // Acts only on running and lock, not on the IAnimationManager.
        pause();
    }

    public void resumeShow() {
        resume();
    }

    private void sizeAnimation() {
        if (animationSlide != null && getWidth() > 0 && getHeight() > 0) {
            // The manager gets the view size and the document's slide size at scale 1.
            Dimension size = activity.getCore().getDocument().getScaledSlideSize(1f);
            getShowAnimation().onSizeChanged(getWidth(), getHeight(), size.width, size.height, 1f);
            animationSized = true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        sizeAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sizing is retried on each draw until the view has a size and a slide has been readied.
        if (!animationSized) {
            sizeAnimation();
        }
        if (animationSized) {
            IAnimationManager manager = getShowAnimation();
            // update runs only when the slide has effects, while render runs on every sized draw.
            boolean changed = manager.existAnimation() && manager.update();
            manager.render(canvas);
            // frames follow while an effect changes the shapes
            if (changed) {
                postInvalidateOnAnimation();
            }
        }
    }
}
