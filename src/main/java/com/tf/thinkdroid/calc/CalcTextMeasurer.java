/*
 * A CalcSession that measures character widths with Android Paint objects at scale 1.0, starting
 * from the default font size.
 */
package com.tf.thinkdroid.calc;

import android.graphics.Paint;
import android.os.Environment;

import com.tf.spreadsheet.doc.CalcSession;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.FontSet;
import com.tf.thinkdroid.calcchart.view.util.PaintUtils;
import com.tf.thinkdroid.drawing.view.PaintFactory;

public final class CalcTextMeasurer extends CalcSession {
    private Paint textPaint = PaintFactory.createPaint();
    private Paint measurePaint = PaintFactory.createPaint();

    @Override
    public final String getName() {
        // Returns the external storage directory path regardless of the name given to the
        // constructor.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public CalcTextMeasurer(String name) {
        super(name);
        float font = FontDescriptor.toPixels(FontSet.DEFAULT, 1.0F);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize(font);
    }

    @Override
    public final double getDigitWidth(FontDescriptor fd) {
        PaintUtils.applyFont(this.textPaint, fd, 1.0F);
        float width = this.textPaint.measureText("0123456789");
        // Averages the ten digits and rounds half up: a measured width of 75 gives 7.5 + 0.5 = 8.
        return (short) (int) (width / 10 + 0.5f);
    }

    @Override
    public final double getZeroWidth(FontDescriptor fd) {
        Paint measureTextPaint = this.measurePaint;
        // Copying textPaint first keeps this font change off textPaint; the result is truncated,
        // so 6.9 becomes 6.
        measureTextPaint.set(this.textPaint);
        PaintUtils.applyFont(measureTextPaint, fd, 1.0F);
        return (int) measureTextPaint.measureText("0");
    }
}
