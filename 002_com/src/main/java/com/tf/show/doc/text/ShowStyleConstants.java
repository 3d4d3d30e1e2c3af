package com.tf.show.doc.text;

import com.tf.drawing.FillFormat;

import zenrefen.jni.ZenrefenStub;

public class ShowStyleConstants extends ZenrefenStub {

    // character type(CT) - begin
    public final static int CHAR_TYPE_NULL = -1;
    public final static int CHAR_TYPE_ASCII = 0;
    public final static int CHAR_TYPE_FAREAST = 1;
    public final static int CHAR_TYPE_CS = 2; // complex script
    public final static int CHAR_TYPE_SYMBOL = 3; // for symbol character such
    // as dingbat
    public static final int MAX_LEVEL = 9;
    public static final int FONTINDEX_NOTEPANE = 5000;
    public static final int NOTEXIST_HYPERLINKINDEX = -1;
    public static final int FONT_SIZE_LEVEL_CLEAR = 1000;

    /**
     * ALIGN codes are the int values taken by setAlignment and given by getAlignment.
     */
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;
    public static final int ALIGN_JUSTIFIED = 3;
    public static final int ALIGN_DISTRIBUTED = 4;

    protected ShowStyleConstants() {
    }

    public native static int getAlignment(AttributeSet attr);

    public native static CharacterConstants getAltLanguageId();

    public native static ParagraphConstants getBulletOn();

    public native static FillFormat getFillFormat(AttributeSet aset);

    public native static int getFontIndex(AttributeSet aset);

    public native static float getFontSize(AttributeSet aset);

    public native static int getHyperlinkIndex(AttributeSet aset);

    /**
     * The no-argument getters return attribute keys; the overloads with an AttributeSet read
     * values.
     */
    public native static CharacterConstants getHyperlinkIndex();

    public native static ParagraphConstants getIndent();

    public native static CharacterConstants getLanguageId();

    public native static int getLeftMargin(AttributeSet aset);

    public native static ParagraphConstants getLeftMargin();

    public native static int getLevel(AttributeSet aset);

    public native static ParagraphConstants getLevel();

    public native static ShowStyleConstants getResolveAttribute();

    public native static boolean isBold(AttributeSet aset);

    public native static boolean isBulletOn(AttributeSet aset);

    public native static boolean isEmboss(AttributeSet aset);

    public native static boolean isItalic(AttributeSet aset);

    public native static boolean isShadow(AttributeSet aset);

    public native static boolean isSubscript(AttributeSet aset);

    public native static boolean isSuperscript(AttributeSet aset);

    public native static void setAlignment(MutableAttributeSet aset, int alignment);

    public native static void setBold(MutableAttributeSet aset, boolean flag);

    public native static void setBulletOn(MutableAttributeSet doc, boolean value);

    public native static void setEmboss(MutableAttributeSet aset, boolean value);

    public native static void setFillFormat(MutableAttributeSet aset, FillFormat value);

    public native static void setFontCharType(MutableAttributeSet set, int charType);

    public native static void setFontSize(MutableAttributeSet aset, float font_size);

    public native static void setFontSizeLevel(MutableAttributeSet aset, int level);

    public native static void setHyperlinkIndex(MutableAttributeSet aset, int hyperlink);

    public native static void setItalic(MutableAttributeSet aset, boolean flag);

    public native static void setLanguageID(MutableAttributeSet aset, int language_id);

    public native static void setLeftMargin(MutableAttributeSet aset, int inx);

    public native static void setLevel(MutableAttributeSet aset, int level);

    public native static void setScriptPercent(MutableAttributeSet aset, int scriptValue);

    public native static void setShadow(MutableAttributeSet aset, boolean value);

    public native static void setSubscript(MutableAttributeSet aset, boolean value);

    public native static void setSuperscript(MutableAttributeSet aset, boolean value);

    /**
     * Key type for character attributes, kept apart from paragraph keys so the isDefined overloads
     * pick the right one.
     */
    public static class CharacterConstants extends ShowStyleConstants {
        protected CharacterConstants() {
        }
    }// end of class

    public static class ParagraphConstants extends ShowStyleConstants {
        protected ParagraphConstants() {
        }
    }// end of class

}
