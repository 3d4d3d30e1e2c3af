/*
 * Lets the user pick a layout for the active slide from a dialog list and applies it. getData
 * reads the slide's current layout id and keeps its master. buildDialogView fills a ListView with
 * a SlideLayoutAdapter and records the selection. selectionToData turns the chosen layout id into
 * that layout's slide id, and commit passes it to the action delegator. Layout images are kept as
 * BitmapDrawables keyed by integer through putCache and getCache, and the cache is cleared when
 * the dialog is cancelled or a layout is applied.
 */
package com.tf.thinkdroid.show.action;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;

import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.util.PartialLoader;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;

import java.util.List;

public class FormatSlideLayoutAction extends FormatSlideAction<Integer, Integer> {
    
    /**
     * Percentage of the display width that getDialogWidth returns.
     */
    private final int DIALOG_WIDTH_RATE = 70;
    /**
     * Fully transparent; used as the list's cache colour hint.
     */
    private final int BACKGROUND_COLOR = Color.parseColor("#00000000");
    
    /**
     * Set once in the constructor from the activity's tablet mode.
     */
    public boolean isHoneycomb = false;
    public SlideLayoutAdapter slideLayoutAdapter;
    /**
     * Layout id that was selected when the dialog was built, or -1 when there was none.
     */
    public int selectedLayout;
    /**
     * Master of the active slide's layout, set by getData.
     */
    public Master selectedMaster;
    private float ratio = 2f;

    /** layout image caches */
    private SparseArray<BitmapDrawable> caches;

    /**
     * Constructor
     * @param activity an instance of activity
     * @param actionID a resource id that can identifies the action
     */
    public FormatSlideLayoutAction(ShowEditorActivity activity, int actionID) {
        super(activity, actionID);
        isHoneycomb = activity.isTabletMode();
        // 11 is only the initial capacity, because the sparse array grows as entries are added.
        caches = new SparseArray<BitmapDrawable>(11);
    }

    @Override
    protected Integer getData(List<Slide> targets) {
        Integer result = null;
        // A null or empty target list yields null, and only the first slide is consulted.
        if ((targets != null) && (!targets.isEmpty())) {
            ShowDoc doc = getActivity().getCore().getDocument().getDocument();
            Layout layout = doc.getLayoutOf(targets.get(0));
            selectedMaster = doc.getMasterOf(layout);
            result = doc.getLayoutIdOf(layout);
        }
        return result;
    }

    @Override
    protected Integer dataToSelection(Integer data) {
        return data;
    }

    @Override
    protected int getDialogTitleId() {
        return R.string.show_label_slide_layout;
    }

    @Override
    protected DialogInterface.OnClickListener getDialogPositiveButtonListener() {
        return null;
    }

    @Override
    protected DialogInterface.OnClickListener getDialogNegativeButtonListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling also recycles the cached layout bitmaps.
                clearCache();
            }
        };
    }

    @Override
    protected View buildDialogView(Context context, Integer selected, AlertDialog dialog) {

        // load layout
        PartialLoader.isLoaded();

        // set list view
        ListView listView =
                new ListView(context) {
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

                        // The measured height is kept in every case; only the width may be
                        // replaced.
                        int measuredHeight = getMeasuredHeight();

                        // sw600 screens and portrait keep the measured width; otherwise a share of the display width is used.
                        Configuration config = getResources().getConfiguration();
                        int measuredWidth;
                        if (config.smallestScreenWidthDp == 600 || config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                            measuredWidth = getMeasuredWidth();
                        } else {
                            measuredWidth = getDialogWidth();
                        }

                        setMeasuredDimension(measuredWidth, measuredHeight);
                    }
                };
        listView.setCacheColorHint(BACKGROUND_COLOR);
        slideLayoutAdapter =
                new SlideLayoutAdapter(this, getActivity().getCore().getDocument().getDocument());
        listView.setAdapter(slideLayoutAdapter);
        selectedLayout = null == selected? -1: selected;

        // we use the listView as content view for the dialog.
        return listView;
    }

    @Override
    protected Integer selectionToData(Integer selection) {
        Integer slideID = null;
        if (selection != null) {
            int layout = selection.intValue();
            // Any exception from the layout lookup is printed and leaves null, as does an unknown
            // layout id, so commit then does nothing.
            try {
                ShowDoc showDoc = getActivity().getCore().getDocument().getDocument();
                Layout lo = showDoc.getLayoutById(layout);
                if (lo != null)
                    slideID = lo.getSlideId();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return slideID;
    }

    @Override
    protected boolean commit(Slide target, Integer slideID, TFAction.Extras extras) {
        boolean commited = false;
        if (target != null && slideID != null) {
            commited = ((ShowEditorActivity) getActivity()).getActionDelegator().formatSlideLayout(target,
                    slideID.intValue());
        }
        // clear active shape id
        if(commited){
            // Only a successful layout change resets the active shape id to -1 and drops the
            // cached images.
            getActivity().getCore().setActiveShapeId(-1);
            clearCache();
        }
        return commited;
    }

    @Override
    protected boolean commit(List<Slide> targets, Integer startData, TFAction.Extras extras) {
        // not supported
        return false;
    }
    
    /**
     * get dialog width
     * @return dialog width
     */
    public int getDialogWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);        
        // Multiplying before dividing keeps integer precision: a display 1280 pixels wide gives
        // 1280 * 70 / 100 = 896.
        int dialogWidth = (dm.widthPixels * DIALOG_WIDTH_RATE / 100);
        
        return dialogWidth;
    }
    
    /**
     * Looks up drawables under the keys 0 to size - 1 and recycles each non-null bitmap found,
     * then empties the cache. An empty cache is left as it is.
     */
    public void clearCache() {
        if (caches.size() != 0) {
            for (int i = 0; i < caches.size(); i++) {
                Drawable draw = caches.get(i);
                if (draw instanceof BitmapDrawable) {
                    Bitmap bmp = ((BitmapDrawable) draw).getBitmap();
                    if (bmp != null) {
                        bmp.recycle();
                    }
                }
            }
            caches.clear();
        }
    }
    
    public void putCache(Integer key, BitmapDrawable image) {
        // Replaces any image already stored under the same key.
        caches.put(key, image);
    }

    public BitmapDrawable getCache(Integer key) {
        return caches.get(key);
    }
    
    public float getRatio() {
        // Defaults to 2; this class only stores the value for callers.
        return ratio;
    }

    public void setRatio(float r) {
        ratio = r;
    }
    
}
