/*
 * Supplies the grid of slide-layout thumbnails for the layout-format dialog. Each position maps
 * through layoutIdList to a Layout of the ShowDoc. getView wraps that layout's bitmap in an
 * ImageView and highlights the cell whose master and layout id match the selection held by the
 * owning FormatSlideLayoutAction. Thumbnails are sized from the dialog width divided by the column
 * count of fsa.slideLayoutAdapter and drawn with a blurred shadow border. They are stored in fsa's
 * cache keyed by the layout's slide id, so a later request for the same layout skips rendering.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.thinkdroid.common.util.Dip;
import com.tf.thinkdroid.common.util.StyleUtils;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.graphics.SlideImageRenderer;

import java.awt.Dimension;

/**
 * An adapter to show layouts.
 */
class LayoutAdapter extends BaseAdapter {
    
    /**
     * showDoc resolves each id to its Layout; the order of layoutIdList defines the adapter
     * positions, and its length is the item count.
     */
    private final ShowDoc showDoc;
    private final int[] layoutIdList;
    
    /**
     * The master these layouts belong to; getView compares it with fsa.selectedMaster to decide
     * the highlight, and equalMaster exposes the same comparison.
     */
    private Master master;
    private FormatSlideLayoutAction fsa;
    
    /**
     * Semi-transparent black stroke with an outer blur, drawn around every rendered thumbnail as a
     * soft shadow edge.
     */
    private Paint borderPaint;
    
    /**
     * Constructs an instance of it.
     * @param fsa
     * @param document a <code>ShowDoc</code> instance.
     * @param layoutIdList
     * @param master
     */
    public LayoutAdapter(FormatSlideLayoutAction fsa, final ShowDoc document, final int[] layoutIdList,
            Master master) {

        this.fsa = fsa;

        this.showDoc = document;
        this.layoutIdList = layoutIdList;
        
        this.master = master;
        
        // Alpha 76 of 255 gives roughly 30% opacity, and Blur.OUTER keeps the blur outside the
        // stroke with radius BORDER_SIZE. BORDER_SIZE is already set here although declared below,
        // because instance field initializers run before the constructor body.
        this.borderPaint = new Paint();
        this.borderPaint.setStyle(Style.STROKE);
        this.borderPaint.setColor(Color.BLACK);
        this.borderPaint.setAlpha(76);
        this.borderPaint.setMaskFilter(new BlurMaskFilter(BORDER_SIZE, Blur.OUTER));
        this.borderPaint.setAntiAlias(true);
        
        // Background colour used for the selected cell in getView.
        selectionColor = StyleUtils.getDefaultTextHighlightColor(this.fsa.getActivity());
    }
    
    /**
     * @see android.widget.BaseAdapter#getCount()
     */
    public int getCount() {
        return this.layoutIdList.length;
    }

    /**
     * @see android.widget.BaseAdapter#getItem(int)
     */
    public Object getItem(int pos) {
        // Returns null when the id lookup throws; the exception is only printed.
        Layout layout = null;
        try {
            layout = this.showDoc.getLayoutById(this.layoutIdList[pos]);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return layout;
    }

    /**
     * Lets a caller tell whether this adapter was built for the given master, using Master.equals.
     */
    public boolean equalMaster(Master master) {
        return this.master.equals(master);
    }

    /**
     * @see android.widget.BaseAdapter#getItemId(int)
     */
    public long getItemId(int position) {
        // The item id is the layout id itself, not the position, so it stays tied to the layout
        // whatever its place in the list.
        return this.layoutIdList[position];
    }
    
    /**
     * Pixel sizes converted once per instance through Dip.px2dip; BORDER_SIZE serves both as the
     * blur radius and as the bitmap margin on each side.
     */
    private final int BORDER_SIZE = (int) Dip.px2dip(5);
    private final int LEFT_RIGHT = (int) Dip.px2dip(15);
    private final int LANDSCAPE_TOP_BOTTOM = (int) Dip.px2dip(4);
    private final int PORTRAIT_TOP_BOTTOM = (int) Dip.px2dip(3);
    
    /**
     * @see android.widget.BaseAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        
        // convertView, when present, is taken to be an ImageView created earlier by this method.
        ImageView view = (ImageView) convertView;
        // A recycled convertView is reused; its drawable, selection background and padding are
        // set again for this position.
        Context context = parent.getContext();
        Resources res = context.getResources();
        int orient = res.getConfiguration().orientation;
        
        // The drawable is fetched from the cache or rendered before the view is created or reused.
        Layout layout = (Layout) this.getItem(position);
        BitmapDrawable drawable = getLayoutDrawable(context, layout);
        
        if (view == null) {
            view = new ImageView(context) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // The width measured by super is kept, but the height is forced to three
                    // quarters of one column width: a dialog width of 800 over 4 columns gives
                    // 200, so the height becomes 150.
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    int measureWidth = getMeasuredWidth();
                    int width = fsa.getDialogWidth() / fsa.slideLayoutAdapter.getColumnCount(getContext());
                    float measureHeight = width * 0.75f;
                    setMeasuredDimension(measureWidth, Math.round(measureHeight));
                }
                @Override
                protected void onDraw(Canvas canvas) {
                    try {
                        // An error while drawing the bitmap is printed instead of being thrown out
                        // of the draw pass.
                        super.onDraw(canvas);
                    }
                    catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        view.setImageDrawable(drawable);
        // Highlighted only when both this adapter's master and this layout's id match the
        // selection stored on fsa.
        if (this.master.equals(this.fsa.selectedMaster)
                && this.showDoc.getLayoutIdOf(layout) == this.fsa.selectedLayout) {
            view.setBackgroundColor(this.selectionColor);
        }
        else {
            // Resource 0 clears the background, which a recycled view may still carry from the
            // highlighted position.
            view.setBackgroundResource(0);
        }
        // Side padding is the same in both orientations; top and bottom are 4 units in landscape
        // against 3 in portrait.
        if (orient == Configuration.ORIENTATION_LANDSCAPE) {
            view.setPadding(this.LEFT_RIGHT, this.LANDSCAPE_TOP_BOTTOM, this.LEFT_RIGHT,
                    this.LANDSCAPE_TOP_BOTTOM);
        }
        else {
            view.setPadding(this.LEFT_RIGHT, this.PORTRAIT_TOP_BOTTOM, this.LEFT_RIGHT,
                    this.PORTRAIT_TOP_BOTTOM);
        }
        view.setScaleType(ScaleType.FIT_CENTER);
        
        return view;
    }
    
    /**
     * Returns the cached drawable for the layout's slide id when fsa has one. Otherwise it renders
     * the layout into a new bitmap, wraps it and caches it under that id.
     */
    private BitmapDrawable getLayoutDrawable(Context context, Layout layout) {
        BitmapDrawable drawable = null;
        int id = layout.getSlideId();
        drawable = this.fsa.getCache(id);
        if (drawable == null) {
            Dimension paperSize = this.showDoc.getPageSetup().getPaperSize();
            float pageWidth = ShowUtils.twipToPixel((float)paperSize.getWidth());
            float pageHeight = ShowUtils.twipToPixel((float)paperSize.getHeight());
            
            // Cell width is computed as in onMeasure, and the height follows the page aspect
            // ratio.
            float width = this.fsa.getDialogWidth() / this.fsa.slideLayoutAdapter.getColumnCount(context);
            float height = width * (pageHeight / pageWidth);
            // Tall pages are fitted by height instead: for a 540x720 page and a cell width of 300,
            // the height 400 is capped to 300 and the width becomes 225; for a 720x540 page the
            // result stays 300x225.
            if (height > width) {
                height = width;
                width = height * (pageWidth / pageHeight);
            }
            
            // Dividing by fsa.getRatio() gives the bitmap's pixel size, e.g. a ratio of 1.5 turns
            // 300x225 into 200x150.
            float ratio = this.fsa.getRatio();
            int imgw = Math.round(width / ratio);
            int imgh = Math.round(height / ratio);
            
            // The bitmap gets a BORDER_SIZE margin on every side so the outer blur of the border
            // has room to show.
            int bordersize = BORDER_SIZE * 2;
            Rect borderBounds = new Rect(0, 0, imgw, imgh);
            Bitmap bitmap = null;
            try {
                bitmap = Bitmap.createBitmap(imgw + bordersize, imgh + bordersize, Bitmap.Config.ARGB_4444);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                this.fsa.clearCache();
                bitmap = Bitmap.createBitmap(imgw + bordersize, imgh + bordersize, Bitmap.Config.ARGB_4444);
            }
            if (bitmap != null) {
                Canvas canvas = new Canvas(bitmap);
                
                // Shifting by the margin puts the border rectangle at the image area's edge,
                // inside the bitmap.
                canvas.translate(BORDER_SIZE, BORDER_SIZE);
                canvas.drawRect(borderBounds, this.borderPaint);
                
                canvas.save();
                // Scales page pixel coordinates down to the image size. save/restore keeps this
                // scale from remaining on the canvas after the slide is drawn.
                canvas.scale(imgw / pageWidth, imgh / pageHeight);
                SlideImageRenderer renderer = new SlideImageRenderer(context);
                try {
                    // Rendering exceptions are dropped, so a partly drawn or border-only thumbnail
                    // is still wrapped and cached.
                    renderer.drawSlide(canvas, layout, true);
                }
                catch (Exception e) {
                }
                canvas.restore();
                
                drawable = new BitmapDrawable(context.getResources(), bitmap);
                // Matching the display density keeps the bitmap from being rescaled by density
                // when drawn.
                drawable.setTargetDensity(context.getResources().getDisplayMetrics().densityDpi);
                // Cached under the slide id, so the next call for this layout returns at the cache
                // lookup.
                this.fsa.putCache(id, drawable);
            }
        }
        return drawable;
    }

    /**
     * Resolved once in the constructor from the activity's default text highlight colour.
     */
    private int selectionColor;
}
