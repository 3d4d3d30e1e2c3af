/*
 * Writes a PDF document's pages; createCavas returns an Android Canvas set up with page size,
 * scale, translation, font count and rendering options.
 */
package com.tf.thinkdroid.common.dex.pdf.jproxy;

import android.graphics.Canvas;

public interface IPdfWriter {
    public void setPageEmpty(boolean pageEmpty);
    public Canvas createCavas(float pdf_width, float pdf_height, float scale_x, float scale_y,
            float translate_x, float translate_y, int flags, int font_count, boolean check_page, boolean gray_scale, float dpi);
}
