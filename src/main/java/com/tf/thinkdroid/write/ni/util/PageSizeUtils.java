/*
 * Maps page dimensions to display names. PAGE_SIZE_ARRAY and PAGE_SIZE_ID share indexes, and
 * getPageSizeStrList returns names in that same order, so a position chosen from that list can be
 * passed straight to getPageSize.
 */
package com.tf.thinkdroid.write.ni.util;

import android.content.Context;
import android.content.res.Resources;

public class PageSizeUtils {
    /**
     * Each entry is a pair of two values; entry i here belongs with name ID i in PAGE_SIZE_ID, so
     * both arrays must be edited together.
     */
    private static float[][] PAGE_SIZE_ARRAY = new float[][]{new float[]{210.0f, 297.0f}, new float[]{215.9f, 279.4f}, new float[]{182.0f, 257.0f}, new float[]{257.0f, 364.0f}, new float[]{335.3f, 279.4f}, new float[]{297.0f, 420.0f}, new float[]{215.9f, 355.6f}, new float[]{105.0f, 148.0f}, new float[]{148.0f, 210.0f}, new float[]{230.0f, 279.4f}, new float[]{159.0f, 234.0f}, new float[]{148.0f, 225.0f}};
    private static int[] PAGE_SIZE_ID = new int[]{R.string.DREAM_TF_PAGE_SIZE_A4, R.string.DREAM_TF_PAGE_SIZE_LETTER, R.string.DREAM_TF_PAGE_SIZE_B5, R.string.DREAM_TF_PAGE_SIZE_REPORT, R.string.DREAM_TF_PAGE_SIZE_ARCH_A, R.string.DREAM_TF_PAGE_SIZE_A3, R.string.DREAM_TF_PAGE_SIZE_ARCH_ENVELOPE, R.string.DREAM_TF_PAGE_SIZE_A6, R.string.DREAM_TF_PAGE_SIZE_A5, R.string.DREAM_TF_PAGE_SIZE_8X11, R.string.DREAM_TF_PAGE_SIZE_16K, 2131165896};

    public static float[] getPageSize(int aPageSizeIndex) {
        // Indexes at or past the array length return null instead of throwing.
        return PAGE_SIZE_ARRAY.length > aPageSizeIndex ? PAGE_SIZE_ARRAY[aPageSizeIndex] : null;
    }

    public static String[] getPageSizeStrList(Context aContext) {
        Resources resources = aContext.getResources();
        return new String[]{resources.getString(R.string.DREAM_TF_PAGE_SIZE_A4), resources.getString(R.string.DREAM_TF_PAGE_SIZE_LETTER), resources.getString(R.string.DREAM_TF_PAGE_SIZE_B5), resources.getString(R.string.DREAM_TF_PAGE_SIZE_REPORT), resources.getString(R.string.DREAM_TF_PAGE_SIZE_ARCH_A), resources.getString(R.string.DREAM_TF_PAGE_SIZE_A3), resources.getString(R.string.DREAM_TF_PAGE_SIZE_ARCH_ENVELOPE), resources.getString(R.string.DREAM_TF_PAGE_SIZE_A6), resources.getString(R.string.DREAM_TF_PAGE_SIZE_A5), resources.getString(R.string.DREAM_TF_PAGE_SIZE_8X11), resources.getString(R.string.DREAM_TF_PAGE_SIZE_16K), resources.getString(2131165896)};
    }

    /**
     * Uses exact float equality. With landScape true the input must equal the stored pair as is;
     * with false it must equal the pair reversed, so {297, 210} matches index 0. No match yields
     * the custom-size name.
     */
    public static int getPageSizeStringId(float[] aPageSize, boolean landScape) {
        for (int i = 0; i < PAGE_SIZE_ARRAY.length; i++) {
            float[] pageSize = PAGE_SIZE_ARRAY[i];
            float width = landScape ? pageSize[0] : pageSize[1];
            float height = landScape ? pageSize[1] : pageSize[0];
            if (aPageSize[0] == width && aPageSize[1] == height) {
                return PAGE_SIZE_ID[i];
            }
        }
        return R.string.DREAM_TF_PAGE_SIZE_custom;
    }
}
