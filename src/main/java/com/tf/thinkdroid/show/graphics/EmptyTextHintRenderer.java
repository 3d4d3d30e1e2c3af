/*
 * Draws a shape like its parent, but sends text through a PlaceholderTextRenderer and adds a hint
 * overlay built from scratch. drawOverlay builds a throwaway document that holds the no-text hint
 * string. It styles the hint from the first master's text range at 80% font size with bullets off,
 * lays it out in a RootView sized to the shape's text box minus insets, and paints it. drawTextbox
 * hands text to the placeholder renderer, except for the shape currently open in the text editor.
 * hasTextBody limits text bodies to textual placeholders that own a client textbox.
 */
package com.tf.thinkdroid.show.graphics;

import android.content.Context;
import android.graphics.Canvas;

import com.tf.common.imageutil.CancelableRenderer;
import com.tf.drawing.ClientTextbox;
import com.tf.drawing.IShape;
import com.tf.drawing.TextFormat;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.util.BoundsUtil;
import com.tf.show.util.PlaceholderUtils;
import com.tf.thinkdroid.show.ShowModeHandler;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.text.RootView;

import java.awt.Rectangle;

/**
 * This class renders a hint text when a shape doesn't have a text.
 */
public final class EmptyTextHintRenderer extends VideoAwareShapeRenderer {

    /**
     * Built for each renderer from the same context. This class draws text with it and never
     * consults the parent's shapeTextRenderer.
     */
    PlaceholderTextRenderer placeholder = new PlaceholderTextRenderer(context);

    public EmptyTextHintRenderer(Context context, IShape shape, boolean outlineEnabled, boolean readOnly) {
        super(context, shape, outlineEnabled, readOnly);
    }
    
    @Override
    public final void drawOverlay(Canvas g, IShape shape) {
        ShowDoc showDoc = ((Slide) shape.getContainer()).doc;
        SimpleAttributeSet attrSet = AttributeSetCache.obtain();
        attrSet.addAttributes(showDoc.getFirstMaster().getTextRange(2, 0));
        // Shrinks the master font size to 80%, cut to an int: a size of 18 becomes 14, since 14.4
        // is truncated.
        TextAttributes.setFontSize(attrSet, (int) (TextAttributes.getFontSize(attrSet) * 0.8f));
        DefaultStyledDocument doc = new DefaultStyledDocument();
        doc.setShape(shape);

        String text = context.getString(R.string.Ui_text_hint_for_no_text);
        ShowTextUtils.insertStyledTextInDocument(doc, 0, text, null);
        
        doc.setCharacterAttributes(0, text.length(), attrSet, false);
        
        // The same attribute set, already applied as character attributes, goes on as paragraph
        // attributes with bullets switched off, so the hint never shows a bullet.
        TextAttributes.setBulletOn(attrSet, false);
        doc.setParagraphAttributes(0, text.length(), attrSet, false);

        Rectangle rec = shape.getTextboxRect().getRect(shape, BoundsUtil.getShapeBounds(shape), true);

        TextFormat textformat = new TextFormat();
        // A freshly created TextFormat supplies these insets, not the shape's own textFormat. The
        // left+right and top+bottom sums are taken off the box size in unscaled units before
        // scaling.
        int leftTextSpace = textformat.getIntProperty(TextFormat.LEFT_INSET) + textformat.getIntProperty(TextFormat.RIGHT_INSET);
        int topTextSpace = textformat.getIntProperty(TextFormat.TOP_INSET) + textformat.getIntProperty(TextFormat.BOTTOM_INSET);

        float docWidth = ShowUtils.scaleDimension((float) rec.width - leftTextSpace);
        float docHeight = ShowUtils.scaleDimension((float) rec.height - topTextSpace);

        RootView view = new RootView(context);
        view.setDocument(doc, docWidth, docHeight, 1.0f);
        view.updateBounds();
        // The whole horizontal and vertical inset sums, once scaled, serve as the drawing offset.
        int left = Math.round(ShowUtils.scaleDimension(leftTextSpace));
        int top = Math.round(ShowUtils.scaleDimension(topTextSpace));

        // Restoring to the saved count undoes the translation, so later drawing on g is not
        // shifted. The attribute set goes back to the cache only after drawing is finished.
        int sc = g.save();
        g.translate(left, top);
        view.draw(g);
        AttributeSetCache.release(attrSet);
        g.restoreToCount(sc);
    }

    @Override
    public final void drawTextbox(Canvas g, IShape shape, TextFormat textFormat,
            ClientTextbox tb, int flags, int alpha, CancelableRenderer cancelable) {
        // Text is drawn unless the renderer is read-only and the shape is a placeholder on its
        // slide.
        if (!readOnly || !PlaceholderUtils.isPlaceholderOnSlide(shape)) {
            ShowModeHandler modeHandler = ((ShowEditorActivity) context).getModeHandler();
            if (modeHandler.isTextEditMode()) {
                IShape editingShape = modeHandler.getEditShape();

                // The shape being edited is left blank, so its hint does not show through the text
                // editor.
                if (editingShape != null && editingShape.equals(shape)) {
                    return;
                }
            }

            placeholder.drawTextbox(g, shape, flags, alpha);
        }
    }
    
    @Override
    public final boolean hasTextBody(IShape shape) {
        // True only when the shape is a textual placeholder and also has a client textbox.
        boolean textPlaceholder = PlaceholderUtils.isTextualPlaceholder(shape);
        boolean textBody = PlaceholderUtils.getClientTextbox(shape) != null;
        return textPlaceholder && textBody;
    }
}
