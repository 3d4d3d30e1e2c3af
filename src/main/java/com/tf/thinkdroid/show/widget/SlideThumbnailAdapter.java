/*
 * Shows one master's layouts as thumbnail images in a grid. Each cell is an ImageView sized to a
 * 4:3 box, and its bitmap comes from the LayoutAction's bitmapCache, keyed by the layout's slide
 * id. On a cache miss, renderThumbnail draws it, inline when a cell is first created and through
 * ThumbnailLoadTask otherwise. A cell is highlighted when the adapter's master equals the action's
 * master and the layout's slide index equals the action's layoutId.
 */
package com.tf.thinkdroid.show.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.thinkdroid.common.util.DensityUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.LayoutAction;
import com.tf.thinkdroid.show.graphics.ShowRendererFactory;
import com.tf.thinkdroid.show.graphics.SlideImageRenderer;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;

public final class SlideThumbnailAdapter extends BaseAdapter {
    private final ShowDoc doc;
    /**
     * Integer slide ids of the layouts to show; their order fixes the cell positions, the count
     * and the item ids.
     */
    private final ArrayList slideIds;
    private ShowActivity activity;
    private Master master;
    private LayoutAction actionState;
    /**
     * Background color for the cell of the currently selected layout.
     */
    private int selectedColor;
    public Rect thumbnailBounds;

    /**
     * Inner padding of each cell: 4 dp, converted to pixels.
     */
    private final int padding = (int) DensityUtils.dpToPx(4.0f);
    
    private Paint borderPaint;
    private final int blurRadius = (int) DensityUtils.dpToPx(1.0f);
    
    public SlideThumbnailAdapter(LayoutAction actionState, ShowDoc doc,
            ArrayList slideIds, Master master) {
        super();
        this.actionState = actionState;
        this.activity = actionState.getShowActivity();
        this.doc = doc;
        this.slideIds = slideIds;
        this.master = master;

        this.selectedColor = activity.getResources().getColor(R.color.slide_layout_selected_color);
        
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLACK);
        borderPaint.setAlpha(0x4c);
        borderPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.OUTER));
        borderPaint.setAntiAlias(true);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // This is null when no document layout has this position's slide id.
        Layout layout = (Layout)getItem(position);
        
        // A new view renders its thumbnail synchronously before first display; a recycled view
        // keeps its old image until the cache lookup below replaces it.
        if (convertView == null) {
            Context context = parent.getContext();
            
            BitmapDrawable thumbnail = renderThumbnail(layout);
            imageView = new ImageView(context) {
                // Forces every cell to exactly the thumbnail box size, whatever the grid measured.
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    Rect r = getThumbnailBounds();
                    setMeasuredDimension(r.width(), r.height());
                }
            };
            imageView.setContentDescription(layout.getName());
            imageView.setImageDrawable(thumbnail);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }else {
            imageView = (ImageView)convertView;
        }
        //If the action's master is same as the master of adapter & the layout index is same as this selected layout
        if (master.equals(actionState.master) && 
                (doc.getSlideIndex(layout) == actionState.layoutId)) {
            imageView.setBackgroundColor(selectedColor);
        } else {
            imageView.setBackgroundColor(Color.TRANSPARENT);
        }
        
        // A cached drawable is applied at once; otherwise a background task renders the layout and
        // sets the image when done, and a failure to start the task is only printed.
        BitmapDrawable check = actionState.getBitmap(Integer.valueOf(layout.slideId));
        
        if (check != null) {
            imageView.setImageDrawable(check);
        } else {
            ThumbnailLoadTask task = new ThumbnailLoadTask(this, imageView);
            try {
                task.execute(new Layout[]{layout});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return imageView;
    }
    
    /**
     * Returns the cached drawable for the layout's slide id, or renders the layout into a new
     * bitmap, stores it in the bitmapCache shared through the LayoutAction, and returns it.
     */
    final BitmapDrawable renderThumbnail(Layout layout) {
        BitmapDrawable drawable = null;
        int slideId = layout.slideId;
        drawable = actionState.getBitmap(Integer.valueOf(slideId));
        
        if (drawable == null) {
            Dimension slideSize = activity.getSlideController().getDocumentContext().pageSetup.getSlideSize(1.0f);
            // The scale is the box width over the slide width, capped at 0.10; a 200-pixel box and
            // a 960-wide slide give 0.208, capped to 0.10, so a 960 by 720 slide yields a 96 by 72
            // bitmap.
            float ratio = (float) getThumbnailBounds().width() / slideSize.width;
            //If the ratio value is greater than 0.10f,then force to set the scale to 0.10f
            if (ratio > 0.10f) {
                ratio = 0.10f;
            }
            
            int imgWidth = (int)(slideSize.width * ratio);
            int imgHeight = (int)(slideSize.height * ratio);
            
            Bitmap thumbnail = null;
            try {
                thumbnail = Bitmap.createBitmap(imgWidth, imgHeight,
                        Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                // A second OutOfMemoryError from the retry below is not caught and leaves this
                // method.
                e.printStackTrace();
                
                // free the cached thumbnails before trying again
                if (actionState.bitmapCache.size() != 0) {
                    for (int i = 0; i < actionState.bitmapCache.size(); i++) {
                        Drawable cached = (Drawable) actionState.bitmapCache.get(actionState.bitmapCache.keyAt(i));
                        if (cached instanceof BitmapDrawable) {
                            Bitmap cachedBitmap = ((BitmapDrawable) cached).getBitmap();
                            if (cachedBitmap != null) {
                                cachedBitmap.recycle();
                            }
                        }
                    }
                    actionState.bitmapCache.clear();
                }
                
                thumbnail = Bitmap.createBitmap(imgWidth, imgHeight,
                        Bitmap.Config.ARGB_8888);
            }
            
            if (thumbnail != null) {
                Canvas thumbimg = new Canvas(thumbnail);
                int save = thumbimg.save();
                // Scaling the canvas lets the renderer draw at slide size; the save and restore
                // pair leaves the canvas unscaled afterwards.
                thumbimg.scale(ratio, ratio);
                SlideImageRenderer render = new ShowRendererFactory(activity);
                
                try {
                    // Rendering errors are printed, and the partly drawn bitmap is still cached.
                    render.drawSlide(thumbimg, layout, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                thumbimg.restoreToCount(save);
                
                Resources res = activity.getResources();
                drawable = new BitmapDrawable(res, thumbnail);
                actionState.bitmapCache.put(Integer.valueOf(slideId), drawable);
            }
        }
        return drawable;
    }
    
    final Rect getThumbnailBounds() {
        // Computed once from the layout-width dimension, with the height at three quarters of the
        // width: 120 pixels wide gives 90 high.
        if (thumbnailBounds == null) {
            int w = (int)activity.getResources().getDimension(R.dimen.ts_slide_layout_width);
            thumbnailBounds = new Rect(0, 0, w, (int)(w * 0.75f));
        }
        return thumbnailBounds;
    }

    @Override
    public final int getCount() {
        return slideIds.size();
    }

    @Override
    public final Object getItem(int position) {
        int slideIdx = position;
        // Searches all document layouts in a linear pass; if several share the id the last one
        // wins, and when none matches the result is null.
        Iterator itr = doc.getLayouts().iterator();
        Layout layout = null;
        
        while(itr.hasNext()) {
            Layout temp = (Layout)itr.next();
            if (temp.slideId == ((Integer)slideIds.get(slideIdx)).intValue()) {
                layout = temp;
            }
        }
        
        return layout;
    }

    @Override
    public final long getItemId(int position) {
        // The item id is the layout's slide id, which SlideGridClickListener passes to
        // LayoutAction.setLayoutId.
        return ((Integer)slideIds.get(position)).intValue();
    }
}
