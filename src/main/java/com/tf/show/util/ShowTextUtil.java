package com.tf.show.util;

import com.tf.common.font.FontManager;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ContextLookup;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.Layout;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.TextRangeAccessor;
import com.tf.show.doc.binaryrecord.FontCollection;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.show.doc.text.AbstractDocument;
import com.tf.show.doc.text.AttributeMap;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.CharacterAttributes;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocElement2;
import com.tf.show.doc.text.Document2;
import com.tf.show.doc.text.FontNameUtil;
import com.tf.show.doc.text.MasterStyleContext;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextLanguage;
import com.tf.show.doc.text.TextStyle;
import com.tf.show.doc.text.TextStyleLevels;

import java.awt.Insets;

/**
 * A utility class to support showing of Documents.
 */
public final class ShowTextUtil {

    /** Font sizes in ascending order. */
    public static final float[] fontSizes = 
        new float[] { 8, 9, 10, 12, 14, 16, 18, 20, 24, 28,
            32, 36, 40, 44, 48, 54, 60, 66, 72, 80,
            88, 96 };

    private static final String[] romanDigits = {
        "", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX"
    };
    
    public static Insets defaultInsets = new Insets(10, 10, 10, 10);
    
    /**
     * Inserts the contents and attributes of the given document into doc at the given offset.
     *
     * @param doc the document to modify
     * @param copy the new content and attributes
     * @param offset the offset in doc at which the content is inserted
     */
    public static void insertDocument(DefaultStyledDocument doc, DefaultStyledDocument copy, int offset) {
        // the copy takes over the root attributes of the target document before its text is read
        copy.setStyleAt(doc.getRootAttributes());
        String text = ShowTextUtils.getText(copy, 0, copy.getLength());
        boolean isTable = doc.usesVerticalTabBreaks();
        if (isTable) {
            text = text.replace('\n', '\u000b');
        }
        DocElement2 cRoot = copy.getRootElement();
        doc.inBuildDocument = true;
        ShowTextUtils.insertStyledText(doc, offset, text, null);
        IShape shape = doc.owner;
        boolean table = (shape instanceof ShowTableShape);
        int paras = cRoot.getElementCount();
        SimpleAttributeSet pAttrs = AttributeSetCache.obtain();
        for (int i = 0; i < paras; i++) {
            AbstractDocument.BranchElement cPara = (AbstractDocument.BranchElement) cRoot.getElement(i);
            int pStart = offset + cPara.getStartOffset();
            pAttrs.addAttributes(cPara);
            AttributeMap cAttrs = null;
            if (table) {
                cAttrs = doc.getCharacterElementAt(pStart).getAttributeMap();
            }
            if (PlaceholderUtils.isSpecialTextShape(shape) || PlaceholderUtils.getPlaceholderType(shape) == 8) {
                pAttrs.setAttributeFlag(86);
            }
            int outlineLevel = 0;
            if (!isTable) {
                outlineLevel = cPara.getNumbering();
            }
            pAttrs.setLevel(outlineLevel);
            doc.setCharacterAttributes(pStart, 1, pAttrs, false);
            ShowDoc docContainer = (ShowDoc) doc.owner.getContainer().getDrawingContext();
            if (cAttrs == null) {
                cAttrs = resolveStyle(docContainer, doc.owner, doc, pStart, outlineLevel);
            }
            doc.setStyleAt(pStart, cAttrs);

            SimpleAttributeSet cAttrs2 = AttributeSetCache.obtain();
            for (int j = 0; j < cPara.nchildren; j++) {
                DocElement2 cChar = cPara.getChildAt(j);
                int cStart = cChar.getStartOffset() + offset;
                cAttrs2.addAttributes(cChar.getAttributes());
                doc.setParagraphAttributes(cStart, cChar.getEndOffset() - cChar.getStartOffset(), cAttrs2, false);
                cAttrs2.removeAttributes(cAttrs2);
            }

            pAttrs.removeAttributes(pAttrs);
        }
        AttributeSetCache.release(pAttrs);

        doc.inBuildDocument = false;
        doc.finishBuild();
    }
    
    /**
     * @param showDoc Any TextDocument from the ShowModel
     * @param shape the text container to resolve a style for
     * @param document the target document
     * @param pStart the character-based offset at which the paragraph starts in the document
     * @param outlineLevel the outline level of the paragraph
     * @return a style for filling into the target document
     */
    public static TextStyle resolveStyle(ShowDoc showDoc, IShape shape, DefaultStyledDocument document, int pStart, int outlineLevel) {
        TextStyle style = null;
        
        Slide slide = (Slide) ShapeUtils.getRootShape(shape).getContainer();
        
        if (shape instanceof ShowTableShape) {
            MasterStyleContext ctx = document.styleContext;
            if (ctx != null) {
                String levelName = DefaultTableStyle.getLevelName(outlineLevel);
                style = ctx.getStyle(levelName);
            }
        } else if (PlaceholderUtils.isPlainPlaceholder(shape)) {
            int resolvePhType = PlaceholderUtils.getPlaceholderType(shape);
            Layout layoutStyles = showDoc.getLayoutOf(slide);
            int level = TextStyleLevels.toLevel(resolvePhType);
            int resolvedOutlineLevel = outlineLevel;
            if (level == 1 && outlineLevel != 0) {
                resolvedOutlineLevel = 0;
            }
            IShape counterpart = PlaceholderUtils.findCounterpart(layoutStyles, shape);
            TextRangeAccessor lct = null;
            if (counterpart == null) {
                lct = showDoc.getMasterOf(layoutStyles);
            } else {
                lct = ShowTextUtils.getTextDocument(counterpart);
            }
            style = lct.getTextRange(level, resolvedOutlineLevel);
        } else if (PlaceholderUtils.isMasterBodyOnSlide(shape) || PlaceholderUtils.isMasterTitleOnSlide(shape)) {
            ShowTextUtils.getTextDocument(shape).setStartOffset(pStart).setLevel(outlineLevel);
            
            int ph = PlaceholderUtils.getPlaceholderType(shape);
            if (ph != 0) {
                ShapeContext ls = (ShapeContext) shape.getContainer();
                TextRangeAccessor lct = null;
                if (PlaceholderUtils.isMasterTitleOnSlide(shape)) {
                    lct = (TextRangeAccessor) ls;
                } else if (PlaceholderUtils.isMasterBodyOnSlide(shape)) {
                    Layout layoutStyles = (Layout) ls;
                    IShape counterpart = PlaceholderUtils.findCounterpart(layoutStyles, shape);
                    if (counterpart == null) {
                        style = layoutStyles.textStyles.getStyleFor(layoutStyles).getTextRange(TextStyleLevels.toLevel(ph), outlineLevel);
                        return style;
                    }
                    lct = ShowTextUtils.getTextDocument(counterpart);
                } else if (PlaceholderUtils.isPlainPlaceholder(shape)) {
                    ShapeContext slideContext = (ShapeContext) shape.getContainer();
                    Layout layoutStyles = ((ShowDoc) slideContext.getDrawingContext()).getLayoutOf((Slide) slideContext);
                    IShape counterpart = PlaceholderUtils.findCounterpart(layoutStyles, shape);
                    if (counterpart != null) {
                        lct = ShowTextUtils.getTextDocument(counterpart);
                    } else {
                        lct = ShowTextUtils.getTextDocument(shape.getResolveParent());
                    }
                }
                if (lct != null) {
                    style = lct.getTextRange(TextStyleLevels.toLevel(ph), outlineLevel);
                }
            }
        } else {
            style = showDoc.getTextStyle(outlineLevel);
        }
        
        return style;
    }
    
    /**
     * Inserts all the paragraphs of the input documents, with their attributes, into one new document.
     * The documents are separated by newlines and every paragraph takes the style found at the start
     * of the first document.
     */
    public static DefaultStyledDocument mergeDocuments(DefaultStyledDocument[] docs) {
        DefaultStyledDocument target = new DefaultStyledDocument();
        int offset = 0;
        TextStyle styles = null;
        for (int i = 0; i < docs.length; i++) {
            if (i == 0) {
                styles = docs[i].getStyleAt(0);
                target.setStyleAt(0, styles);
            }
            if (docs[i].getLength() == 0) {
                continue;
            }
            String text = ShowTextUtils.getText(docs[i], 0, docs[i].getLength());
            if (i < docs.length - 1) {
                text = text + "\n";
            }
            ShowTextUtils.insertStyledText(target, offset, text, null);

            DocElement2 root = docs[i].getRootElement();

            for (int j = 0; j < root.getElementCount(); j++) {
                DocElement2 cPara = root.getElement(j);
                int len = cPara.getEndOffset() - cPara.getStartOffset();
                int start = offset + cPara.getStartOffset();
                AttributeMap cAttrs = cPara.getAttributes();
                target.setCharacterAttributes(start, len, cAttrs, false);
                target.setStyleAt(start, styles);
                
                for (int k = 0; k < cPara.getElementCount(); k++) {
                    DocElement2 pAttr = cPara.getElement(k);
                    len = pAttr.getEndOffset() - pAttr.getStartOffset();
                    cAttrs = pAttr.getAttributes();
                    target.setParagraphAttributes(offset + pAttr.getStartOffset(), len, cAttrs, false);
                }
            }

            offset += text.length();
            // the text of the merged document is removed once it has been copied
            ShowTextUtils.removeText(docs[i], 0, docs[i].getLength());
        }
        
        return target;
    }
    
    /**
     * Determines where a word starts in a document.
     * The word is found for the base offset.
     * If that character is a space character, the word starts at that offset.
     * Otherwise the word starts after the nearest preceding space, tab, newline or change between
     * full width and other characters, or at the beginning of the paragraph if there is none.
     * 
     * Does not try to take into account wordwrap.
     */
    public static int findWordStart(Document2 doc, int offset) {
        int start = 0;
        if (doc.getLength() == 0) {
            return start;
        }
        DocElement2 par = doc.getElementAt(offset);
        String paraText = ShowTextUtils.getText(doc, par.getStartOffset(), par.getEndOffset() - par.getStartOffset());
        int paraLength = paraText.length() - 1; // separator char
        int parStart = offset - par.getStartOffset();
        if (paraLength == parStart) {
            // special case: at the paragraph separator the offset itself is returned
            return par.getStartOffset() + parStart;
        }
        
        char c = paraText.charAt(parStart);
        if (c == ' ') {
            return offset;
        }
        
        boolean fullwidth = FontNameUtil.isFullWidthChar(c);

        int idx = parStart;
        while (idx > start) {
            c = paraText.charAt(idx);
            boolean cFullWidth = FontNameUtil.isFullWidthChar(c);
            if (cFullWidth != fullwidth || c == ' ' || c == '\t' || c == '\n' || c == '\n') {
                return idx + 1 + par.getStartOffset();
            }
            idx--;
        }

        // not found so from beginning of par
        return par.getStartOffset();
    }
    
    /**
     * Will find the end offset of the word at the given offset.
     * NOTE: This offset is one past the word's last character.
     */
    public static int findWordEnd(Document2 doc, int offset) {
        int end = 0;
        if (doc.getLength() == 0) {
            return end;
        }
        DocElement2 par = doc.getElementAt(offset);
        String paraText = ShowTextUtils.getText(doc, par.getStartOffset(), par.getEndOffset() - par.getStartOffset());
        int paraLength = paraText.length(); // we don't skip the separator char here
        int parStart = offset - par.getStartOffset();
        if (paraLength == parStart) {
            // special case: at the end of the paragraph the offset itself is returned
            return par.getStartOffset() + parStart;
        }
        
        char c = paraText.charAt(parStart);
        if (c == ' ') {
            return offset;
        }
        
        boolean fullwidth = FontNameUtil.isFullWidthChar(c);
        int idx = parStart;

        while (idx < paraLength) {
            c = paraText.charAt(idx);
            boolean cFullWidth = FontNameUtil.isFullWidthChar(c);

            if (cFullWidth != fullwidth || c == ' ' || c == '\t' || c == '\n' || c == '\n') {
                return par.getStartOffset() + idx;
            }
            idx++;
        }

        // not found so to end of doc
        return doc.getLength();
    }
    
    /**
     * Gets the font name to be used in a run from its character attributes.
     */
    public static String getFontNameForRun(AttributeMap attr, FontCollection d, ShowAutoShape shape) {
        int runType = TextAttributes.getFontCharType(attr);
        String fontName = FontManager.getDefaultFontNameForShow();
        // 반드시 디폴트 값이 있어야 한다.
        
        if (ContextLookup.isSupported(runType)) {
            
            ContextLookup type = ContextLookup.forType(runType);
            int langId = TextAttributes.getLanguageId(attr);
            int altLanguageId = TextAttributes.getAltLanguageId(attr);
            boolean considerAlt = langId == -1 || altLanguageId == -1;
            if (considerAlt) {
                ShowDoc dc = (ShowDoc) shape.getContainer().getDrawingContext();
                CharacterAttributes pst = dc.getDefaultLanguageStyle();
                
                langId = langId == -1 ? TextAttributes.getLanguageId(pst) : langId;
                altLanguageId = altLanguageId == -1 ? TextAttributes.getLanguageId(pst) : altLanguageId;
            }
            fontName = shape.getFontNameStyle(type, TextLanguage.getLocale(langId), TextLanguage.getLocale(altLanguageId));
        } else {
            if (runType == -1 || runType == 5000) {
                // no op
            } else {
                if (d != null) {
                    fontName = d.getFontName(runType);
                }
            }
        }
        
        return fontName;
    }
    
    
    public static String getFontNameForStyle(AttributeMap attr, FontCollection d) {
        return d.getFontName(TextAttributes.getFontIndexLatin(attr));
    }
    
    /**
     * Gets the font name for a range: the bullet font if the range has one, otherwise the
     * font of the style with its character type reset.
     * 
     * @param range the range attributes
     * @param style the style attributes
     * @param d the font collection
     * @param shape the shape holding the text
     * @return the font name
     */
    public static String getFontNameForRange(AttributeMap range, AttributeMap style, FontCollection d, IShape shape) {
        String fontName = null;
        
        // if we have a bullet with bullet font
        if (TextAttributes.getBulletFontOn(range)) {
            fontName = d.getFontName(TextAttributes.getBulletFontIndex(range));
        } else {
            SimpleAttributeSet attr = AttributeSetCache.obtain(style);
            TextAttributes.setFontCharType(attr, 0);
            fontName = ShowTextUtil.getFontNameForRun(attr, d, (ShowAutoShape) shape);
            AttributeSetCache.release(attr);
        }
        return fontName;
    }
    
    
    public static String formatNumbering(int numberedBulletType, int level, boolean leftToRight) {
        String bullet = "";
        
        switch (numberedBulletType) {
            case 1:
            {
                bullet = toAlphaLabel(level, leftToRight);
            }
            break;
            case 65537:
            {
                bullet = toAlphaLabel(level, leftToRight);
                bullet = bullet.toUpperCase();
            }
            break;
            
            case 131073:
            {
                StringBuffer sb = new StringBuffer();
                if (leftToRight) {
                    sb.append('(');
                    appendDecimal(level, sb);
                } else {
                    appendDecimal(level, sb);
                    sb.append(')');
                }
                bullet = sb.toString();
            }
            break;
            
            case 393217:
            {
                bullet = toRomanNumeral(level, leftToRight);
                bullet = bullet.toLowerCase();
            }
            break;
            
            case 458753:
            {
                bullet = toRomanNumeral(level, leftToRight);
            }
            break;
                        
            case 589825:
            {
                StringBuffer sb = new StringBuffer();
                if (leftToRight) {
                    sb.append('(');
                    appendAlpha(level, sb);
                } else {
                    appendAlpha(level, sb);
                    sb.append(')');
                }
                bullet = sb.toString();
            }
            break;
            
            case 1179649:
            {
                // circled digits up to ten, plain digits beyond
                StringBuffer sb = new StringBuffer();
                char[] nums = new char[]
                    { 
                        '\u2460', '\u2461', '\u2462', '\u2463', '\u2464', '\u2465', '\u2466', '\u2467', '\u2468', '\u2469' 
                    };
                if (level < 11) {
                    sb.append(nums[level - 1]);
                } else {
                    appendDecimal(level, sb);
                }
                bullet = sb.toString();
            }
            break;
            
            case 1769473:
            {
                bullet = toRomanNumeral(level, leftToRight);
                bullet = bullet.toLowerCase();
            }
            break;
            
            default:            
            {
                StringBuffer sb = new StringBuffer();
                if (leftToRight) {
                    sb.append('.');
                    appendDecimal(level, sb);
                } else {
                    appendDecimal(level, sb);
                    sb.append('.');
                }
                bullet = sb.toString();
            }
            break;
        }
        
        return bullet;
    }

    
    
    private static String toRomanNumeral(int level, boolean leftToRight) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < (level / 1000); i++) {
            sb.append('M');
        }
        if (leftToRight) {
            sb.append('.');
            appendRomanDigit(level / 100 % 10, 'C', 'D', 'M', sb);
            appendRomanDigit(level / 10 % 10, '\u2169', 'L', 'C', sb);
            appendRomanDigit(level % 10, '\u2160', '\u2164', '\u2169', sb);
        } else {
            appendRomanDigit(level / 100 % 10, 'C', 'D', 'M', sb);
            appendRomanDigit(level / 10 % 10, '\u2169', 'L', 'C', sb);
            appendRomanDigit(level % 10, '\u2160', '\u2164', '\u2169', sb);
            sb.append('.');
        }
        
        return sb.toString();
    }

    private static String toAlphaLabel(int level, boolean leftToRight) {
        StringBuffer sb = new StringBuffer();
        
        String alphaLabel;
        if (leftToRight) {
            sb.append('.');
            alphaLabel = appendAlpha(level, sb);
        } else {
            alphaLabel = appendAlpha(level, sb);
            sb.append('.');
        }
        alphaLabel = sb.toString();
        return alphaLabel;
    }
    
    private static String appendAlpha(int level, StringBuffer sb) {
        int factor = (level / 26);
        int repetitions = factor + (level % 26 == 0 ? 0 : 1);
        char c = (char) ('a' + ((level - 1) % 26));
        for (int i = 0; i < repetitions; i++) {
            sb.append(c);
        }
        
        return sb.toString();
    }

    private static void appendRomanDigit(int level, char one, char five, char ten, StringBuffer sb) {
        String digits = romanDigits[level];
        int len = digits.length();

        if (len == 1 || one != '\u2160') {
            for (int i = 0; i < len; i++) {
                switch (digits.charAt(i)) {
                    case 'I':
                        sb.append(one);
                        break;
                    case 'V':
                        sb.append(five);
                        break;
                    case 'X':
                        sb.append(ten);
                        break;
                }
            }
            return;
        }
        
        if (len == 2) {
            switch (level) {
            case 2: 
                sb.append('\u2161');
                return;
            case 4:
                sb.append('\u2163');
                return;
            case 6:
                sb.append('\u2165');
                return;
            case 9:
                sb.append('\u2168');
                return;
            }
        } else if (len == 3) {
            switch (level) {
            case 3:
                sb.append('\u2162');
                return;
            case 7:
                sb.append('\u2166');
                return;
            }
        } else if (len == 4) {
            switch (level) {
            case 8:
                sb.append('\u2167');
                return;
            }
        }
    }
    
    private static void appendDecimal(int level, StringBuffer sb) {
        String levelStr = String.valueOf(level);
        for (int i = 0; i < levelStr.length(); i++) {
            char c = levelStr.charAt(i);
            switch (c) {
                case '0':
                    sb.append('0');
                    break;
                case '1':
                    sb.append('1');
                    break;
                case '2':
                    sb.append('2');
                    break;
                case '3':
                    sb.append('3');
                    break;
                case '4':
                    sb.append('4');
                    break;
                case '5':
                    sb.append('5');
                    break;
                case '6':
                    sb.append('6');
                    break;
                case '7':
                    sb.append('7');
                    break;
                case '8':
                    sb.append('8');
                    break;
                case '9':
                    sb.append('9');
                    break;
            }
        }
    }

    public static int classifyChar(String text, int rangeStart, int len, boolean firstLevel) {
        int hangingIndent = 0;
        char c = text.charAt(rangeStart);
        boolean isBullet = false;
        boolean isNumber = false;
        switch (len) {
            case 1: 
            case 4: 
            case 9: 
                // detect bullet char
                isBullet =
                     c == '\u00a7' || c == '\u00f7' || 0x2013 <= c && c <= 0x2017 || 0x2020 <= c && c <= 0x2022 || 0x2030 <= c && c <= 0x2031 || 0x2035 <= c && c <= 0x2044 || 0x2460 <= c && c <= 0x24e9 || 0x25a0 <= c && c <= 0x266d || 0x3001 <= c && c <= 0x3003 || c == '\u3013' || 0x3041 <= c && c <= 0x30fb || 0x30fd <= c && c <= 0xfa08 || 0xff01 <= c && c <= 0xff07 || 0xff0a <= c && c <= 0xff19 || 0xff1c <= c && c <= 0xff3a || c == '\uff3c' || 0xff3e <= c && c <= 0xff5a || c == '\uff5c' || 0xff5e <= c && c <= 0xff61 || 0xffe0 <= c && c <= 0xffe2 || 0xffe4 <= c && c <= 0xffe8;
                    if (isBullet) {
                        hangingIndent = 1;
                    } else {
                        isNumber = firstLevel && Character.isDigit(c);
                        if (isNumber) {
                            hangingIndent = 4;
                        }
                    }
                break;

            case 6:
                hangingIndent = 5;
                break;
            case 8:
                hangingIndent = 6;
                break;
            case 10: 
                hangingIndent = 7;
                break;
        }
        return hangingIndent;
    }

    /**
     * The byte order mark (BOM) is a special Unicode character that can be inserted as the first character in a 
     * Unicode document.
     */
    public static boolean isByteOrderMark(char c) {
        return c == '\ufeff';
    }
    
    public static boolean isSurrogate(char c) {
        return ((c >= '\ud800') && (c < '\udfff'));
    }

    public static char normalizeArabicForm(char bits) {
        char valueForRun = bits;
        switch (valueForRun) {
            case 0xFE70 : { valueForRun = 0x064B; break; }
            case 0xFE71 : { valueForRun = 0x064B; break; }
            case 0xFE76 : { valueForRun = 0x064E; break; }
            case 0xFE77 : { valueForRun = 0x064E; break; }
            case 0xFE78 : { valueForRun = 0x064F; break; }
            case 0xFE79 : { valueForRun = 0x064F; break; }
            case 0xFE7B : { valueForRun = 0x0650; break; }
            case 0xFE7C : { valueForRun = 0x0651; break; }
            case 0xFE7D : { valueForRun = 0x0651; break; }
            case 0xFE7E : { valueForRun = 0x0652; break; }
            case 0xFE7F : { valueForRun = 0x0652; break; }
        }
        return valueForRun;
    }
    
    public static DefaultStyledDocument createDocument(ShowDoc psd, boolean initAttrs) {
        DefaultStyledDocument newDoc = new DefaultStyledDocument();
        if (initAttrs) {
            newDoc.txType = 4;
            newDoc.setCharacterAttributes(0, 1, psd.getDefaultLayoutTextStyle(), false);
            newDoc.setParagraphAttributes(0, 1, psd.getDefaultTextStyle(), false);
            newDoc.resolveStyles(7, psd, psd, true);
        }
        return newDoc;
    }

}
