/*
 * Holds a pair of equal-size ARGB_8888 bitmaps used as active and buffered render targets, plus
 * the renderers and position that go with them. confirmBitmap(w, h) creates the pair, or recreates
 * it when the requested size changes, and switchActiveBitmap swaps which index is active, so one
 * bitmap can be drawn into while the other is shown. Getters return null or 0 while no pair
 * exists, and clear() recycles both.
 */
package com.tf.thinkdroid.write.ni;

import android.graphics.Bitmap;

import com.tf.ni.Position;
import com.tf.thinkdroid.write.ni.view.WriteDefaultRenderer;
import com.tf.thinkdroid.write.ni.view.WriteFlingRenderer;

public class WriteBitmapInfo {

    private Bitmap bitmaps[];
    /**
     * Returned by reference from getActivePos, so callers change it in place; x starts at -1, set
     * in the constructor.
     */
    private Position activePos = new Position();
    private int activeBitmapIndex;
    private int bufferedBitmapIndex;
    private WriteDefaultRenderer defaultRenderer;
    private WriteFlingRenderer flingRenderer;
    
    private boolean isDrawFullBitmap = false;

    public WriteBitmapInfo() {
        activePos.x = -1;
    }

    public void clear() {
        if (this.bitmaps != null) {
            // The field is cleared before recycling, so the getters report null and 0 rather than
            // handing out recycled bitmaps.
            Bitmap[] bitmaps = this.bitmaps;
            this.bitmaps = null;
            for (int i = 0; i < bitmaps.length; i++) {
                bitmaps[i].recycle();
            }
        }
    }

    public boolean confirmBitmap(int w, int h) {
        boolean created = false;

        // Zero or negative sizes leave the current pair untouched and return false.
        if (0 < w && 0 < h) {
            // drop the existing bitmaps if their size no longer matches
            if (bitmaps != null && (w != bitmaps[0].getWidth() || h != bitmaps[0].getHeight())) {
                bitmaps[0].recycle();
                bitmaps[1].recycle();
                bitmaps = null;
            }

            if (bitmaps == null) {
                bitmaps = new Bitmap[2];
                try {
                    bitmaps[0] = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    bitmaps[1] = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                } catch (IllegalArgumentException e) {
                    // If the full size is rejected, both are created at three quarters of each
                    // side, e.g. 1000x800 becomes 750x600.
                    bitmaps[0] = Bitmap.createBitmap(w / 4 * 3, h / 4 * 3, Bitmap.Config.ARGB_8888);
                    bitmaps[1] = Bitmap.createBitmap(w / 4 * 3, h / 4 * 3, Bitmap.Config.ARGB_8888);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A newly created pair always starts with index 0 active and index 1 buffered.
                activeBitmapIndex = 0;
                bufferedBitmapIndex = 1;

                created = true;
            }
        }

        return created;
    }

    public Bitmap getActiveBitmap() {
        if (bitmaps == null) {
            // Size 0 makes confirmBitmap create nothing, so this returns null until a positive
            // size has been confirmed.
            confirmBitmap(0, 0);
        }

        return bitmaps == null || bitmaps[activeBitmapIndex] == null? null: bitmaps[activeBitmapIndex];
    }

    public int getActiveBitmapHeight() {
        return bitmaps == null || bitmaps[activeBitmapIndex] == null? 0: bitmaps[activeBitmapIndex].getHeight();
    }

    public int getActiveBitmapIndex() {
        return activeBitmapIndex;
    }

    public int getActiveBitmapWidth() {
        return bitmaps == null || bitmaps[activeBitmapIndex] == null? 0: bitmaps[activeBitmapIndex].getWidth();
    }

    public Position getActivePos() {
        return activePos;
    }

    public Bitmap[] getBitmaps() {
        return bitmaps;
    }

    public Bitmap getBufferedBitmap() {
        if (bitmaps == null) {
            confirmBitmap(0, 0);
        }

        return bitmaps == null || bitmaps[bufferedBitmapIndex] == null? null: bitmaps[bufferedBitmapIndex];
    }

    public int getBufferedBitmapIndex() {
        return bufferedBitmapIndex;
    }

    public WriteDefaultRenderer getDefaultRenderer() {
        return defaultRenderer;
    }

    public WriteFlingRenderer getFlingRenderer() {
        return flingRenderer;
    }
    
    public boolean isDrawFullBitmap() {
        return isDrawFullBitmap;
    }

    public void setDefaultRenderer(WriteDefaultRenderer defaultRenderer) {
        this.defaultRenderer = defaultRenderer;
    }

    public void setDrawFullBitmap(boolean isDrawFullBitmap) {
        this.isDrawFullBitmap = isDrawFullBitmap;
    }

    public void setFlingRenderer(WriteFlingRenderer flingRenderer) {
        this.flingRenderer = flingRenderer;
    }

    /**
     * Swaps the two indexes only; the bitmaps themselves are not touched.
     */
    public void switchActiveBitmap() {
        int index = activeBitmapIndex;
        activeBitmapIndex = bufferedBitmapIndex;
        bufferedBitmapIndex = index;
    }
}
