package com.tf.thinkdroid.show.view;

import android.graphics.Rect;
import android.view.View;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.Show;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowInputHandler;
import com.tf.thinkdroid.show.common.widget.DrawableSlidesView;
import com.tf.thinkdroid.show.common.widget.ZoomScrollView;
import com.tf.thinkdroid.show.doc.AsyncShowDoc;
import com.tf.thinkdroid.show.undo.edit.MoveSlideEdit;
import com.tf.thinkdroid.show.widget.ShowScrollView;
import com.tf.thinkdroid.show.widget.adapter.ShowDrawableAdapter;

/**
 * {@code EditableShowUIInitializer} takes care of initializing
 * UI components for {@link ShowEditorActivity} to edit document.
 * 
 *
 */
public class EditableShowUIInitializer {
    /** The adapter for drawing of {@code DrawableSlidesView}. */
    private static ShowDrawableAdapter mDrawableAdapter = null;
    /** The activity the adapter draws the slides of. */
    private static ShowActivity mAdapterActivity = null;
    
    /** 
     * Returns the adapter for drawing of {@code DrawableSlidesView}.
     * @param act the activity
     * @return the adapter
     */
    private static ShowDrawableAdapter getAdapter(ShowActivity act) {
        // The adapter is created once per activity: its layout reloads share it, and an editor opened
        // later in the process gets its own, for its own document.
        if (mDrawableAdapter == null || mAdapterActivity != act) {
            mDrawableAdapter = ShowDrawableAdapter.createSlidesAdapter(act);
            mAdapterActivity = act;
        }
        return mDrawableAdapter;
    }
    
    /**
     * Initializes main view.
     * @param activity ShowEditorActivity
     * @param inputHandler ShowInputHandler
     * @return main view. It's {@code DrawableSlidesView}.
     */
    public static final View initSlidesView(final ShowEditorActivity activity, final ShowInputHandler inputHandler,
            final boolean isSlidesEditable) {
        final Show core = activity.getCore();
        
        // slide view container
        final ZoomScrollView scroller = (ZoomScrollView) 
                activity.findViewById(R.id.show_ui_slidesview_scroller);
        
        if (core != null) {
            final AsyncShowDoc doc = core.getDocument();
            // Until the document reaches state 2 the slides view is not set up and only the
            // scroller is returned.
            if (doc == null || doc.getState() < 2) {
                // the document haven't parsed.
                return scroller;
            }
        }
        
        final DrawableSlidesView slides = (DrawableSlidesView) 
                activity.findViewById(R.id.show_ui_slidesview);
        
        // set adapter
        final ShowDrawableAdapter adapter = getAdapter(activity);
        
        slides.setDocumentReady(true);
        slides.setSlidesEditable(isSlidesEditable);
        slides.setAdapter(adapter);
        slides.setDrawableSpacing(0);
        slides.setFrameDrawable(R.drawable.show_frame_gallery_thumb);
        slides.setMaximumZoom(1.f);
        slides.setMinimumZoom(adapter.getDrawableScale());
        
        slides.setOnLongClickListener(slides);
        slides.setOnSlideArrangeFinishListener(new DrawableSlidesView.OnSlideArrangeFinishListener() {
            public void onSlideArrangeFinish(final int srcPosition, final int dstPosition) {
                final AsyncShowDoc doc = core.getDocument();
                final ShowDoc showDoc = doc.getDocument();
                final int count = showDoc.getSlideCount();
                // Ignores moves onto the same slot or outside the slide list; a count of -1 or 0
                // also skips the move.
                if (count != -1 && count > 0 && srcPosition != dstPosition 
                        && srcPosition < count && dstPosition < count) {
                    // The move is applied first so the undo edit records the Slide it actually
                    // moved.
                    final Slide srcSlide = activity.getActionDelegator().moveSlide(showDoc, srcPosition, dstPosition);
                    
                    // UNDO EDIT
                    final MoveSlideEdit edit = new MoveSlideEdit(activity, srcSlide, srcPosition, dstPosition);
                    activity.getShowAndroidUndoContext().getUndoSupport().postEdit(edit);
                    
                    activity.getCore().getDocumentController().fireDocumentChangeEvent(this,
                            4, srcPosition, dstPosition, srcSlide);
                    
                    // Jumping to the destination keeps the moved slide active.
                    core.gotoSlide(dstPosition);
                }
            }
        });
        
        // Posted so zoomToFit runs after layout; the inner post scrolls only once the zoom has
        // been applied.
        slides.post(new Runnable() {
            /**
             * {@inheritDoc}
             */
            public void run() {
                scroller.zoomToFit();
                slides.post(new Runnable() {
                    public void run() {
                        if (core != null) {
                            final Rect r = new Rect();
                            slides.getDrawableBounds(core.getActiveSlideIndex(), r);
                            scroller.scrollTo(r.left, r.top);
                        }
                    }
                });
            }
        });
        
        return scroller;
    }
    
    /**
     * Initializes scroller view.
     * @param activity ShowEditorActivity.
     * @param inputHandler ShowInputHandler
     * @return scroller view. It's {@code ShowScrollView}.
     */
    public static final ShowScrollView initScrollerView(final ShowEditorActivity activity, final ShowInputHandler inputHandler) {
        final ShowScrollView scroller = (ShowScrollView) activity.findViewById(R.id.show_ui_screen_scroller);
        
        if (scroller != null) {
            // Size changes are handled by the listener below rather than by rescrolling on each
            // layout.
            scroller.setUpdateScrollOnLayout(false);
            scroller.setOnTouchListener(inputHandler);
            scroller.setOnKeyListener(inputHandler);
            scroller.setOnSizeChangeListener(new ShowScrollView.OnSizeChangeListener() {
                public void onSizeChange(int w, int h, int oldw, int oldh) {
                    activity.post(new Runnable() {
                        public void run() {
                            final boolean textEditMode = activity.getModeHandler().isTextEditMode();
                            // Refitting is skipped in text edit mode so the editing zoom is kept.
                            if (textEditMode == false) {
                                activity.getViewHandler().zoomToFit();
                            }
                            
                            if (activity.getContextMenuHandler() != null) {
                                activity.getContextMenuHandler().dismissCurrentContextMenu();
                            }
                        }
                    });
                }
            });
        }
        
        return scroller;
    }
    
    /**
     * Removes UI components related to this class from {@code activty}.
     * <p>CAUTION : This is not implemented yet. So it do nothing.
     * 
     * @param act the {@link ShowActivity} instance
     */
    public static final void remove(final ShowActivity act) {
    }
}
