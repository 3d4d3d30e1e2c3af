package com.tf.show.doc.text;

import com.tf.drawing.IShape;
import com.tf.show.doc.IMasterTextStyle;

import zenrefen.jni.ZenrefenStub;

import java.awt.Color;

public class TextDocumentUtilities extends ZenrefenStub {

    /**
     * Bullet kinds: plain character, picture or automatic number.
     */
    public final static int BULLET_NORMAL = 0;
    public final static int BULLET_IMAGE = 1;
    public final static int BULLET_NUMBER = 2;

    protected TextDocumentUtilities() {
    }

    public native static String getDocumentText(Document document, int offset, int length);

    public native static Color getTextColor(AttributeSet attributeSet, IShape shape);

    public native static DefaultStyledDocument getTextDoc(IShape shape);

    public native static void insertDocumentText(Document document, int offset, String nText);

    /**
     * Returns an int result from the native side after removing length characters at offset.
     */
    public native static int removeDocumentText(Document document, int offset, int length);

    /**
     * Sets the master styles a shape's text resolves against; two sources are given.
     */
    public native static void setResolverStyle(IShape shape, IMasterTextStyle masterStyle, IMasterTextStyle masterStyle2);

}
