package com.tf.thinkdroid.pdf.app;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

/**
 * Picks an annotation colour from a grid of swatches; a fill colour may also be none
 * (transparent). The chosen colour goes to the listener and the dialog closes.
 */
public class ColorPickerDialog extends AlertDialog {

    public interface OnColorChangeListener {
        void onColorChange(int color);
    }

    private static final int[] COLORS = {
        0xff000000, 0xff808080, 0xffc0c0c0, 0xffffffff,
        0xffff0000, 0xffff8000, 0xffffff00, 0xff00c000,
        0xff00ffff, 0xff0000ff, 0xff8000ff, 0xffff00ff,
    };

    public ColorPickerDialog(Context context, String title, int color, boolean fill,
            final OnColorChangeListener listener) {
        super(context);
        setTitle(title);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        int n = fill ? COLORS.length + 1 : COLORS.length;
        for (int i = 0; i < n; ++i) {
            // the last swatch of a fill picker is no fill
            final int c = i < COLORS.length ? COLORS[i] : Color.TRANSPARENT;
            Button b = new Button(context);
            b.setBackgroundColor(c);
            if (c == Color.TRANSPARENT) {
                b.setText("-");
            }
            b.setSelected(c == color);
            b.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onColorChange(c);
                    dismiss();
                }
            });
            grid.addView(b, size, size);
        }
        setView(grid);
    }
}
