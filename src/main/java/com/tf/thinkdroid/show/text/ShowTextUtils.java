package com.tf.thinkdroid.show.text;

import com.tf.drawing.IShape;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.text.AttributeMap;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocElement2;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.util.ShowTextUtil;

/**
 * Utility methods used to get current or previous input style of the ShowText view.
 *
 */
public final class ShowTextUtils {

    /**
     * Gets the font name of the text style the caret is located at.
     */
    public static String getTextStyleString(RootView rootView) {
        // The font name comes only from the stored run at the caret. Pending input attributes are
        // not consulted here, unlike the bold, italic and size getters.
        DocElement2 element = getCurrentElement(rootView);
        AttributeMap attrs = element.getAttributes();
        DefaultStyledDocument doc = rootView.getDocument();
        // The document's shape is cast to ShowAutoShape, so any other shape type throws
        // ClassCastException.
        String font = ShowTextUtil.getFontNameForRun(attrs, doc.getFontCollection(), (ShowAutoShape) doc.owner);
        return font;
    }

    /**
     * Gets the text color at the caret as an int, resolved for the given shape.
     */
    public static int getShapeTextMetric(RootView rootView, IShape shape) {
        AttributeMap attrs = rootView.getInputAttributes();
        // Attributes pending at the caret win over the stored run; the run is read only when
        // attribute 38 is undefined there.
        if(attrs.isDefined(38)) {
            return TextAttributes.getTextFillFormat(attrs).getColor().toColor(shape).getRGB();
        } else {
            DocElement2 element = getCurrentElement(rootView);
            AttributeMap tAttrs = element.getAttributes();
            return com.tf.show.doc.text.ShowTextUtils.getColor(tAttrs, shape).getRGB();
        }
    }

    /**
     * Judges current text style is bold or not.
     */
    public static boolean isBold(RootView rootView){
        AttributeMap attrs = rootView.getInputAttributes();
        if(attrs.isDefined(3)) {
            return (Boolean)attrs.getAttribute(3);
        } else {
            DocElement2 element = getCurrentElement(rootView);
            AttributeMap tAttrs = element.getAttributes();
            return TextAttributes.getBold(tAttrs);
        }
    }

    /**
     * Judges current text style is italic or not.
     */
    public static boolean isItalic(RootView rootView){
        AttributeMap attrs = rootView.getInputAttributes();
        if(attrs.isDefined(4)) {
            return (Boolean)attrs.getAttribute(4);
        } else {
            DocElement2 element = getCurrentElement(rootView);
            AttributeMap tAttrs = element.getAttributes();
            return TextAttributes.getItalic(tAttrs);
        }
    }

    /**
     * Judges current text style is underlined or not.
     */
    public static boolean isUnderlined(RootView rootView){
        AttributeMap attrs = rootView.getInputAttributes();
        if(attrs.isDefined(7)) {
            return (Boolean)attrs.getAttribute(7);
        } else {
            DocElement2 element = getCurrentElement(rootView);
            AttributeMap tAttrs = element.getAttributes();
            return TextAttributes.getSuperscript(tAttrs);
        }
    }

    /**
     * Judges current text style is strikethrough or not.
     */
    public static boolean isStrikethrough(RootView rootView){
        AttributeMap attrs = rootView.getInputAttributes();
        if(attrs.isDefined(8)) {
            return (Boolean)attrs.getAttribute(8);
        } else {
            DocElement2 element = getCurrentElement(rootView);
            AttributeMap tAttrs = element.getAttributes();
            return TextAttributes.getSubscript(tAttrs);
        }
    }

    /**
     * Gets the char spacing of current text style.
     */
    public static int getCharSpacing(RootView rootView) {
        DocElement2 element = getCurrentElement(rootView);
        AttributeMap attrs = element.getAttributes();
        return TextAttributes.getSpacing(attrs);
    }

    /**
     * Gets the font height.
     */
    public static int getFontSize(RootView rootView) {
        AttributeMap attrs = rootView.getInputAttributes();
        if(attrs.isDefined(1)) {
            // Attribute 1 is held as a Float and rounded to the nearest int, so 10.5 gives 11.
            return Math.round((Float)attrs.getAttribute(1));
        } else {
            DocElement2 element = getCurrentElement(rootView);
            AttributeMap tAttrs = element.getAttributes();
            return Math.round(TextAttributes.getFontSize(tAttrs));
        }
    }

    /**
     * Gets current run element at the caret position.
     */
    public static DocElement2 getCurrentElement(RootView rootView) {
        // The caret offset is read first, then the document is refreshed so the element lookup
        // sees the latest edits.
        int caretPos = rootView.getSelection().getCurrentRange().dot;
        rootView.getDocument().refresh();
        DocElement2 element = rootView.getDocument().getCharacterElement(caretPos);

        return element;
    }
}
