/*
 * Holds the text style vocabulary of the show document: int codes for character types and
 * alignment, attribute keys as small objects that carry an int code, and static helpers that read
 * and write attribute sets. Reads turn any AttributeSet into an AttributeMap and pass it to
 * TextAttributes. Writes cast the MutableAttributeSet to CharacterAttributes before passing it on.
 * Keys come in a character subclass and a paragraph subclass, and each key getter builds a new
 * object on every call.
 */
package com.tf.show.doc.text;

import com.tf.drawing.FillFormat;


public class ShowStyleConstants {

    // character type(CT) - begin
    public final static int CHAR_TYPE_NULL = -1;
    /**
     * The real character types run from 0 to 3, so the -1 above can never collide with one of
     * them.
     */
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

    /** The attribute key this constant stands for. */
    public final int code;

    /**
     * A bare instance carries the resolve key, the same code that getResolveAttribute wraps.
     */
    protected ShowStyleConstants() {
        this(AttributeMap.RESOLVE_KEY);
    }

    /**
     * Package-private, so code outside this package gets keys only from the static getters or by
     * subclassing.
     */
    ShowStyleConstants(int code) {
        this.code = code;
    }

    /**
     * An attribute set that is not an AttributeMap is never read. It is replaced by a new empty
     * map, so every getter returns what TextAttributes gives for an empty map, not the set's own
     * values.
     */
    private static AttributeMap map(AttributeSet attr) {
        return attr instanceof AttributeMap ? (AttributeMap) attr : new AttributeMap();
    }

    /**
     * Unchecked cast: a MutableAttributeSet that is not a CharacterAttributes makes every setter
     * here throw ClassCastException before anything is written.
     */
    private static CharacterAttributes writable(MutableAttributeSet attr) {
        return (CharacterAttributes) attr;
    }

    public static int getAlignment(AttributeSet attr) { return TextAttributes.getAlignment(map(attr)); }
    /**
     * Key getters build a new object per call, and this class hierarchy does not override equals.
     * Two calls to the same getter therefore give keys that differ under both equals and ==, so
     * compare their code fields instead; for example, both getBulletOn() results have code 86.
     */
    public static CharacterConstants getAltLanguageId() { return new CharacterConstants(23); }
    public static ParagraphConstants getBulletOn() { return new ParagraphConstants(86); }
    public static FillFormat getFillFormat(AttributeSet aset) { return TextAttributes.getTextFillFormat(map(aset)); }
    public static int getFontIndex(AttributeSet aset) { return TextAttributes.getFontIndexLatin(map(aset)); }
    public static float getFontSize(AttributeSet aset) { return TextAttributes.getFontSize(map(aset)); }
    public static int getHyperlinkIndex(AttributeSet aset) { return TextAttributes.getHyperlinkIndex(map(aset)); }
    /**
     * The no-argument getters return attribute keys; the overloads with an AttributeSet read
     * values.
     */
    public static CharacterConstants getHyperlinkIndex() { return new CharacterConstants(25); }
    public static ParagraphConstants getIndent() { return new ParagraphConstants(75); }
    public static CharacterConstants getLanguageId() { return new CharacterConstants(22); }
    public static int getLeftMargin(AttributeSet aset) { return TextAttributes.getLeftMargin(map(aset)); }
    public static ParagraphConstants getLeftMargin() { return new ParagraphConstants(78); }
    /**
     * Unlike the other readers, this one gets the level by wrapping the map in a new
     * CharacterAttributes rather than going through TextAttributes. The matching paragraph key
     * below reuses CharacterAttributes.LEVEL_KEY as its code.
     */
    public static int getLevel(AttributeSet aset) { return new CharacterAttributes(map(aset)).getLevel(); }
    public static ParagraphConstants getLevel() { return new ParagraphConstants(CharacterAttributes.LEVEL_KEY); }
    public static ShowStyleConstants getResolveAttribute() { return new ShowStyleConstants(AttributeMap.RESOLVE_KEY); }
    public static boolean isBold(AttributeSet aset) { return TextAttributes.getBold(map(aset)); }
    public static boolean isBulletOn(AttributeSet aset) { return TextAttributes.getBulletOn(map(aset)); }
    public static boolean isEmboss(AttributeSet aset) { return TextAttributes.getEmboss(map(aset)); }
    public static boolean isItalic(AttributeSet aset) { return TextAttributes.getItalic(map(aset)); }
    public static boolean isShadow(AttributeSet aset) { return TextAttributes.getShadow(map(aset)); }
    public static boolean isSubscript(AttributeSet aset) { return TextAttributes.getSubscript(map(aset)); }
    public static boolean isSuperscript(AttributeSet aset) { return TextAttributes.getSuperscript(map(aset)); }
    /**
     * Setters write straight into the given set and return nothing. For example, setAlignment(set,
     * ALIGN_CENTER) passes the int 1 on to TextAttributes.setAlignment.
     */
    public static void setAlignment(MutableAttributeSet aset, int alignment) { TextAttributes.setAlignment(writable(aset), alignment); }
    public static void setBold(MutableAttributeSet aset, boolean flag) { TextAttributes.setBold(writable(aset), flag); }
    public static void setBulletOn(MutableAttributeSet doc, boolean value) { TextAttributes.setBulletOn(writable(doc), value); }
    public static void setEmboss(MutableAttributeSet aset, boolean value) { TextAttributes.setEmboss(writable(aset), value); }
    public static void setFillFormat(MutableAttributeSet aset, FillFormat value) { TextAttributes.setTextFillFormat(writable(aset), value); }
    public static void setFontCharType(MutableAttributeSet set, int charType) { TextAttributes.setFontCharType(writable(set), charType); }
    public static void setFontSize(MutableAttributeSet aset, float font_size) { TextAttributes.setFontSize(writable(aset), font_size); }
    public static void setFontSizeLevel(MutableAttributeSet aset, int level) { TextAttributes.setFontSizeLevel(writable(aset), level); }
    public static void setHyperlinkIndex(MutableAttributeSet aset, int hyperlink) { TextAttributes.setHyperlinkIndex(writable(aset), hyperlink); }
    public static void setItalic(MutableAttributeSet aset, boolean flag) { TextAttributes.setItalic(writable(aset), flag); }
    public static void setLanguageID(MutableAttributeSet aset, int language_id) { TextAttributes.setLanguageId(writable(aset), language_id); }
    public static void setLeftMargin(MutableAttributeSet aset, int inx) { TextAttributes.setLeftMargin(writable(aset), inx); }
    /**
     * The level is written on the cast set itself, which mirrors how getLevel reads it through
     * CharacterAttributes.
     */
    public static void setLevel(MutableAttributeSet aset, int level) { writable(aset).setLevel(level); }
    public static void setScriptPercent(MutableAttributeSet aset, int scriptValue) { TextAttributes.setScriptPercent(writable(aset), scriptValue); }
    public static void setShadow(MutableAttributeSet aset, boolean value) { TextAttributes.setShadow(writable(aset), value); }
    public static void setSubscript(MutableAttributeSet aset, boolean value) { TextAttributes.setSubscript(writable(aset), value); }
    public static void setSuperscript(MutableAttributeSet aset, boolean value) { TextAttributes.setSuperscript(writable(aset), value); }
    /**
     * Key type for character attributes, kept apart from paragraph keys so the isDefined overloads
     * pick the right one.
     */
    public static class CharacterConstants extends ShowStyleConstants {
        protected CharacterConstants(int code) {
            super(code);
        }
    }// end of class

    /**
     * Key type for paragraph attributes. It shares the same int code field as character keys, and
     * only the class tells the two kinds apart.
     */
    public static class ParagraphConstants extends ShowStyleConstants {
        protected ParagraphConstants(int code) {
            super(code);
        }
    }// end of class

}
