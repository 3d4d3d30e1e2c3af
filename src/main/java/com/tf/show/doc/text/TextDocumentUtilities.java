/*
 * Static front for text operations on shapes, passing each call on to ShowTextUtils after casting
 * the interface types down: documents to Document2 and attribute sets to AttributeMap. An argument
 * of any other implementation throws ClassCastException before any work is done. The class holds
 * no state.
 */
package com.tf.show.doc.text;

import com.tf.drawing.IShape;
import com.tf.show.doc.IMasterTextStyle;

import zenrefen.jni.ZenrefenStub;

import java.awt.Color;

public class TextDocumentUtilities extends ZenrefenStub {

    public final static int BULLET_NORMAL = 0;
    public final static int BULLET_IMAGE = 1;
    public final static int BULLET_NUMBER = 2;

    protected TextDocumentUtilities() {
    }

    public static String getDocumentText(Document document, int offset, int length) {
        return ShowTextUtils.getText((Document2) document, offset, length);
    }

    public static Color getTextColor(AttributeSet attributeSet, IShape shape) {
        return ShowTextUtils.getColor((AttributeMap) attributeSet, shape);
    }

    public static DefaultStyledDocument getTextDoc(IShape shape) {
        return ShowTextUtils.getTextDocument(shape);
    }

    public static void insertDocumentText(Document document, int offset, String nText) {
        ShowTextUtils.insertText((Document2) document, offset, nText);
    }

    /**
     * Removes length characters at offset and returns the offset actually used.
     */
    public static int removeDocumentText(Document document, int offset, int length) {
        return ShowTextUtils.deleteRange((Document2) document, offset, length);
    }

    /**
     * Implemented in native code, with no Java body.
     */
    public native static void setResolverStyle(IShape shape, IMasterTextStyle masterStyle, IMasterTextStyle masterStyle2);

}
