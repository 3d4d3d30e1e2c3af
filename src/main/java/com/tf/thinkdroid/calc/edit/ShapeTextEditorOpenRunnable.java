/*
 * Opens the in-place text editor for a drawing shape on the sheet. The shape's formatted text is
 * loaded into the activity's CalcShapeEditTextView as a SpannableStringBuilder, with each TextRun
 * turned into a span-styled segment built from its font. Horizontal alignment and vertical gravity
 * come from the textbox, and the fill color becomes the editor's paint color. Before the text is
 * loaded, popups are dismissed and the book view takes focus. Afterwards the editor is shown and
 * focused, four presenter items are hidden, auto-fill is cancelled and focus is kept. The view's
 * fields set here carry the editing state.
 */
package com.tf.thinkdroid.calc.edit;

import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;

import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.FormattedText;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.FontSet;
import com.tf.spreadsheet.doc.text.TextRun;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.util.AutoFillHelper;
import com.tf.thinkdroid.calc.edit.view.CalcShapeEditTextView;
import com.tf.thinkdroid.calc.edit.view.EditViewHolder;
import com.tf.thinkdroid.calc.edit.view.FloatValue;
import com.tf.thinkdroid.calc.edit.view.NameTypePair;
import com.tf.thinkdroid.common.text.TextTypefaces;

final class ShapeTextEditorOpenRunnable implements Runnable {
    final CalcEditorActivity activity;
    final IShape shape;

    ShapeTextEditorOpenRunnable(CalcEditorActivity activity, IShape shape) {
        this.activity = activity;
        this.shape = shape;
    }

    @Override
    public final void run() {
        this.activity.getPresenter().dismissPopups();
        this.activity.getEditorBookView().requestFocus();

        // Prepare the shape text editor with the shape's formatted text.
        CalcShapeEditTextView view = this.activity.shapeEditText;
        view.setDisableExtractUI(false);
        view.shape = this.shape;
        // The shape's rotation is saved on the view and then set to 0, so while the editor is
        // open, originalRotation holds the only copy of the old angle.
        view.originalRotation = view.shape.getRotation();
        view.shape.setRotation(0.0);
        // The layout, sheet and book are taken from the book view of the hosting activity.
        view.sheetView = this.activity.getEditorBookView().layoutState;
        // The view's context is cast to CalcViewerActivity, so the editor must live in such an
        // activity or this cast throws.
        view.document = ((CalcViewerActivity) view.getContext()).getDocument().getActiveSheet2();
        view.colorSource = view.document.getWorkbook();
        view.scale = view.sheetView.zoom;
        view.textStyle = (FormattedText) view.shape.getClientTextbox();
        // The default format uses a clone of the font of cell (0,0)'s format on the active sheet.
        CellFormat cellFormat = view.document.getCellFormat(0, 0);
        FontSet fontSet = view.colorSource.styleSet;
        view.format = (FontDescriptor) fontSet.getFont(cellFormat.fontIndex).clone();
        FormattedText clientTextbox = (FormattedText) view.shape.getClientTextbox();
        // This default typeface is replaced by the font of the first run that adds text.
        view.setTypeface(TextTypefaces.getTypeface(fontSet.defaultFontName));
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // With no client textbox the editor opens empty, and its alignment and gravity are left as
        // they were.
        if (clientTextbox != null) {
            String text = clientTextbox.text;
            TextRun[] runs = clientTextbox.runs;
            if (runs != null) {
                for (int i = 0; i < runs.length; i++) {
                    // Run i covers the text from its own start up to the next run's start, and the
                    // last run ends at the text length. Example: for "Hello world" with runs
                    // starting at 0 and 6, the segments are "Hello " and "world".
                    int end = i < runs.length - 1 ? (int) runs[i + 1].start : text.length();
                    FontDescriptor font = (FontDescriptor) (fontSet.getFont(runs[i].fontIndex)).clone();
                    short start = runs[i].start;
                    SpannableString string = new SpannableString(text.substring(start, end));
                    int length = string.length();
                    if (font.isBold()) {
                        // Flag 17 is inclusive-exclusive; the size spans use 18,
                        // inclusive-inclusive.
                        string.setSpan(new StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    if (font.isItalic()) {
                        string.setSpan(new StyleSpan(Typeface.ITALIC), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    if (font.isStrikethrough()) {
                        string.setSpan(new StrikethroughSpan(), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    if (font.isSuperscript()) {
                        string.setSpan(new SuperscriptSpan(), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    if (font.isSubscript()) {
                        string.setSpan(new SubscriptSpan(), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    // A nonzero underline adds both the standard UnderlineSpan and an
                    // EditViewHolder span that carries the underline value.
                    if (font.getUnderline() != 0) {
                        string.setSpan(new UnderlineSpan(), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        string.setSpan(new EditViewHolder(view, font.getUnderline()), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    float density = view.getResources().getDisplayMetrics().density;
                    // The point size is turned into pixels, scaled by the zoom and divided by
                    // density, and the span then reads the result as dip. Example: if
                    // pointsToPixels gives 22, with zoom 1.5 and density 2 the result is 16.5,
                    // which rounds to 17 dip, or 34 screen pixels.
                    int round = Math.round(UnitConverter.pointsToPixels(font.fontSize, false) * (float) view.scale / density);
                    string.setSpan(new AbsoluteSizeSpan(round, true), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    // FloatValue keeps the exact point size next to the rounded display size.
                    string.setSpan(new FloatValue(font.fontSize), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    string.setSpan(new ForegroundColorSpan(view.colorSource.getFormatTable().getRgb(font.color)), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    string.setSpan(new NameTypePair(font.fontName, font.fontFamily), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The typeface check uses the builder's length, so a run with empty text does
                    // not set the typeface and the next non-empty run does.
                    if (builder.length() == 0) {
                        view.setTypeface(TextTypefaces.getTypeface(font.fontName));
                    }
                    builder.append(string);
                }
            } else {
                // Without runs, the plain text is appended with no character spans.
                builder.append(text);
            }
            AlignmentSpan.Standard standard = null;
            // The textbox's color field selects the horizontal alignment: 0 and 8388608 both map
            // to ALIGN_NORMAL, and any value not listed adds no alignment span.
            switch (clientTextbox.color) {
                case 0:
                case 8388608:
                    standard = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL);
                    break;
                case 16777216:
                    standard = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
                    break;
                case 33554432:
                    standard = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE);
                    break;
                default:
                    break;
            }
            if (standard != null) {
                // Being inclusive-inclusive, the alignment span also covers text typed at either
                // end of the current text.
                builder.setSpan(standard, 0, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            // Any alignment value not listed keeps the view's current gravity.
            switch (clientTextbox.alignment) {
                case 0:
                    view.setGravity(Gravity.TOP);
                    break;
                case 524288:
                    view.setGravity(Gravity.CENTER_VERTICAL);
                    break;
                case 1048576:
                    view.setGravity(Gravity.BOTTOM);
                    break;
                default:
                    break;
            }
        }
        view.setText(builder);
        // The view becomes its own text watcher only after setText, so loading the text does not
        // trigger it.
        view.addTextChangedListener(view);
        view.updateBounds();
        FillFormat fillFormat = view.shape.getFillFormat();
        // The fill color is resolved against the shape itself. Without a fill format or fill
        // color, -1 is used, which as an Android ARGB int is opaque white.
        int color = fillFormat != null && fillFormat.getFillColor() != null ? fillFormat.getFillColor().resolve(view.shape).getRGB() : -1;
        view.paint.setColor(color);
        view.setSelection(0);
        // dirty is cleared after text, bounds and selection have been set, so the editor opens
        // unmodified.
        view.dirty = false;
        view.setVisibility(View.VISIBLE);
        view.requestFocus();

        // Popups are dismissed again once the editor is visible, and four presenter items are
        // hidden for the length of the edit.
        this.activity.getPresenter().dismissPopups();
        this.activity.getPresenter().setItemVisible(2131493473, false);
        this.activity.getPresenter().setItemVisible(2131493474, false);
        this.activity.getPresenter().setItemVisible(2131493521, false);
        this.activity.getPresenter().setItemVisible(2131493579, false);

        AutoFillHelper.cancel(this.activity);
        this.activity.setKeepFocus(true);
    }
}
