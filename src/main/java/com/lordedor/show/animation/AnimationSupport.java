package com.lordedor.show.animation;

import android.graphics.Bitmap;

import com.tf.thinkdroid.show.ShowAndroidMemoryManager;

/**
 * What the slide show keeps for the slide it plays: the shapes the pen may write on are the shapes
 * an effect of the slide animates (as {@link AnimationBitmapManager} records them), and one of them
 * is selected for the pen, by its index among the slide's shapes (-1 for none).
 */
public final class AnimationSupport {
    private static int selectedShape = -1;

    private AnimationSupport() {
    }

    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        return ShowAndroidMemoryManager.createBitmap(Math.max(1, width), Math.max(1, height), config);
    }

    /** Forgets the slide played before: its animated shapes and the selection. */
    public static void reset() {
        AnimationBitmapManager.clear();
        selectedShape = -1;
    }

    public static boolean isPenTarget(long shapeId) {
        return AnimationBitmapManager.IsAnimShape(shapeId);
    }

    public static void setSelectedShape(int shapeIndex) {
        selectedShape = shapeIndex;
    }
}
