package com.tf.show.util;

import com.tf.drawing.IShape;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.binaryrecord.FontCollection;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.text.AttributeMap;
import com.tf.show.doc.text.AttributeSet;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.Document2;
import com.tf.show.doc.text.Element;
import com.tf.show.doc.text.ShowStyleConstants;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.Style;
import com.tf.show.doc.text.StyledDocument;

import zenrefen.jni.ZenrefenStub;

/**
 * Provides common utility methods for the handling <code>Show</code> Text.
 * 
 * 
 * 
 */
public class ShowTextUtils extends ZenrefenStub {
    /**
     * The minimum value for a font size.
     */
    public static final int MIN_FONTSIZE = 1;

    /**
     * The maximum value for a font size.
     */
    public static final int MAX_FONTSIZE = 320;

    /**
     * Protected constructor keeps this a static-only helper. MIN_FONTSIZE and MAX_FONTSIZE give
     * the inclusive range 1 to 320 used for font sizes.
     */
    protected ShowTextUtils() {}

    /**
     * 특정 letter를 포함하는 단어 시작 offset을 구한다.
     * 
     * @param doc
     * @param offset
     * @return
     */
    public static int findWordStart(StyledDocument doc, int offset) {
        return ShowTextUtil.findWordStart((Document2) doc, offset);
    }

    /**
     * 특정 letter를 포함하는 단어 끝 offset을 구한다.
     * 
     * @param doc
     * @param offset
     * @return
     */
    public static int findWordEnd(StyledDocument doc, int offset) {
        return ShowTextUtil.findWordEnd((Document2) doc, offset);
    }

    /**
     * 새로운 level을 위한 <code>Style</code>을 가져온다.
     * 
     * @param showDoc
     *            {@link ShowDoc}
     * @param parent
     *            {@link IShape}
     * @param doc
     *            {@link DefaultStyledDocument}
     * @param level
     *            들여쓰기 레벨을 나타내는 정수
     * @param offset
     *            들여쓰기 레벨을 변경할 위치
     * @return {@link Style}
     */
    native public static Style getNewLevelStyle(ShowDoc showDoc, IShape parent, DefaultStyledDocument doc, int level, int offset);

    /**
     * @param paraSet Paragraph attributes of the attribute run
     * @param runSet Run attributes of the attribute run at the beginning of the paragraph
     * @param fontColl The document's font collection.
     * @param textBox The context textbox containing the paragraph.
     * @return Name of bullet font that is defined for the current paragraph.
     */
    native public static String getBulletFontName(AttributeSet paraSet, AttributeSet runSet, FontCollection fontColl, IShape textBox);

    /**
     * @param attrSet AttributeSet of the text that is searched
     * @param fontColl The document's font collection.
     * @param slideShape The shape containing the text.
     * @return The font name defined for the attrSet's context.
     */
    public static String getFontName(AttributeSet attrSet, FontCollection fontColl, ShowAutoShape slideShape) {
        return ShowTextUtil.getFontNameForRun((AttributeMap) attrSet, fontColl, slideShape);
    }

    /**
     * Converts a given font size to the next valid int font size above or below it.
     * 
     * @param fontSize The size of the font.
     * @param increase Whether the size steps up (true) or down.
     * @return The font size as an int.
     */
    public static int validFontSize(float fontSize, boolean increase) {
        // the next size of the font size list above (or below) the size, within 1 to 320
        if (increase) {
            for (int step : FONT_SIZES) {
                if (step > fontSize) {
                    return step;
                }
            }
            return Math.min(MAX_FONTSIZE, (int) fontSize + 10);
        }
        for (int i = FONT_SIZES.length - 1; i >= 0; i--) {
            if (FONT_SIZES[i] < fontSize) {
                return FONT_SIZES[i];
            }
        }
        return Math.max(MIN_FONTSIZE, (int) Math.ceil(fontSize) - 1);
    }

    /** The font sizes the font size is stepped through. */
    private static final int[] FONT_SIZES = {8, 9, 10, 11, 12, 14, 16, 18, 20, 24, 28, 32, 36, 40, 44, 48, 54, 60, 66, 72, 80, 88, 96};

    /**
     * Increases / Decreases the font size for the whole sentence according
     * to the specified parameters.
     * 
     * @param doc
     * @param soff
     * @param eoff
     * @param shapeCheck whether the sizes step up (true) or down
     * @param levelCheck
     */
    public static void increaseFontSize(DefaultStyledDocument doc, int soff, int eoff, boolean shapeCheck, boolean levelCheck) {
        // shapeCheck: bigger (true) or smaller; each run of the span takes the next size of its own
        int end = Math.min(eoff, doc.getLength());
        int pos = Math.max(0, soff);
        while (pos < end) {
            Element run = doc.getCharacterElement(pos);
            int runEnd = Math.max(pos + 1, Math.min(run.getEndOffset(), end));
            SimpleAttributeSet size = new SimpleAttributeSet();
            ShowStyleConstants.setFontSize(size, validFontSize(ShowStyleConstants.getFontSize(run.getAttributes()), shapeCheck));
            doc.setCharacterAttributes(pos, runEnd - pos, size, false);
            pos = runEnd;
        }
    }

    /**
     * Gets the document attached to the given shape.
     * 
     * @param shape The shape which might have a text for which we want to determine the document
     * @return The document of <code>shape</code>
     */
    public static DefaultStyledDocument getDocument(IShape shape) {
        return com.tf.show.doc.text.ShowTextUtils.getTextDocument(shape);
    }

    /**
     * The bParagraph flag chooses between paragraph attributes and run attributes of the shape's
     * text.
     */
    public static AttributeSet getFirstAttributeSet(IShape shape, boolean bParagraph) {
        return getFirstAttributeSet(shape, 0, bParagraph);
    }

    /**
     * Same as the overload above, but starts looking at the given text offset.
     */
    public static AttributeSet getFirstAttributeSet(IShape shape, int offset, boolean bParagraph) {
        DefaultStyledDocument doc = getDocument(shape);
        if (doc == null) {
            return null;
        }
        return bParagraph ? doc.getParagraphElement(offset) : doc.getCharacterElement(offset);
    }
}
