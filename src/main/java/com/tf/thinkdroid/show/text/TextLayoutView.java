package com.tf.thinkdroid.show.text;

import android.text.AndroidCharacter;

import com.tf.common.font.FontManager;
import com.tf.common.i18n.EastAsianWidth;
import com.tf.common.i18n.LocaleUtil;
import com.tf.common.util.algo.SparseArray;
import com.tf.drawing.IShape;
import com.tf.drawing.TextFormat;
import com.tf.show.doc.binaryrecord.FontCollection;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.text.AbstractDocument;
import com.tf.show.doc.text.AttributeMap;
import com.tf.show.doc.text.AttributeSet;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocElement2;
import com.tf.show.doc.text.Document;
import com.tf.show.doc.text.Element;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.util.PlaceholderUtils;
import com.tf.show.util.ShowTextUtil;
import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.common.util.SymbolFontUtils;
import com.tf.thinkdroid.show.ShowUtils;

import java.text.Bidi;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Lays out the text of a paragraph element into lines of runs.
 */
public final class TextLayoutView extends AbstractCompositeView {

    public static final float indent = ShowUtils.unscaleDimension(10.0F);

    static ArrayList linePool = new ArrayList<>();
    static ArrayList runPool = new ArrayList<>();

    int alignment;
    boolean bulletOn;
    boolean vertical;
    int startOffset;
    boolean isRTL;
    float left;
    float firstMargin;
    AttributeMap text_element;
    int textAlign;
    IShape shape;
    FontCollection fontCollection;
    int defaultLang;

    StringBuilder text = null;
    private Bidi rtlBidi = null;
    private Bidi ltrBidi = null;

    SparseArray lineheightList = new SparseArray();
    SparseArray hignestlist = new SparseArray();
    SparseArray deepestlist = new SparseArray();

    @Override
    public final void layout(float totalWidth) {
        Element tEl = getElement();
        text_element = (AttributeMap) tEl.getAttributes();
        this.startOffset = tEl.getStartOffset();
        alignment = TextAttributes.getAlignment(this.text_element);
        this.bulletOn = TextAttributes.getBulletOn(this.text_element);
        this.vertical = TextAttributes.isLatinLineBreak(this.text_element);
        this.isRTL = (TextAttributes.getRightToLeft(this.text_element) & 1) != 0;
        this.left = TextAttributes.getLeftMargin(this.text_element);
        this.firstMargin = TextAttributes.getIndent(this.text_element);
        DefaultStyledDocument doc = getDocument();
        this.shape = doc.owner;
        this.fontCollection = doc.getFontCollection();
        textAlign = shape.getTextFormat().getIntProperty(TextFormat.TEXT_ALIGN);

        int offset = startOffset;
        DefaultStyledDocument doc2 = getDocument();
        Element paragraph = getElement();
        String textStr = ShowTextUtils.getText(doc2, offset, paragraph.getEndOffset() - offset);
        ltrBidi = new Bidi(textStr, Bidi.DIRECTION_LEFT_TO_RIGHT);
        rtlBidi = new Bidi(textStr, Bidi.DIRECTION_RIGHT_TO_LEFT);
        String result;
        // shape Arabic letters before measuring
        ArabicShaping shaping = new ArabicShaping(9);
        char[] src = textStr.toCharArray();
        char[] dst;
        if ((shaping.options & 0x10003) == 0 && (shaping.options & 0x18) == 16) {
            dst = new char[src.length * 2];
        } else {
            dst = src;
        }

        int srcLength = src.length;
        int dstLength = dst.length;

        if (src == null) {
            throw new IllegalArgumentException("source can not be null");
        }
        if (srcLength < 0 || srcLength + 0 > src.length) {
            throw new IllegalArgumentException("bad source start (0) or length (" + srcLength
                    + ") for buffer of length " + src.length);
        }
        if (dst == null && dstLength != 0) {
            throw new IllegalArgumentException("null dest requires destSize == 0");
        }
        if (dstLength != 0 && (dstLength < 0 || dstLength + 0 > dst.length)) {
            throw new IllegalArgumentException("bad dest start (0) or size (" + dstLength
                    + ") for buffer of length " + dst.length);
        }
        if ((shaping.options & 0xe0000) > 0 && (shaping.options & 0xe0000) != 262144
                && (shaping.options & 0xe0000) != 393216 && (shaping.options & 0xe0000) != 524288
                && (shaping.options & 0xe0000) != 786432) {
            throw new IllegalArgumentException("Wrong Tashkeel argument");
        }
        if ((shaping.options & 0x10003) > 0 && (shaping.options & 0x10003) != 3
                && (shaping.options & 0x10003) != 2 && (shaping.options & 0x10003) != 0
                && (shaping.options & 0x10003) != 65536 && (shaping.options & 0x10003) != 1) {
            throw new IllegalArgumentException("Wrong Lam Alef argument");
        }
        if ((shaping.options & 0xe0000) > 0 && (shaping.options & 0x18) == 16) {
            throw new IllegalArgumentException("Tashkeel replacement should not be enabled in deshaping mode ");
        }

        shaping.shape(src, 0, srcLength, dst, 0, dstLength);

        for (int i = 0; i < dst.length; i++) {
            AbstractDocument.AbstractElement element =
                    (AbstractDocument.AbstractElement) paragraph.getElement(((DocElement2) paragraph).getElementIndex(offset + i));
            int languageId = TextAttributes.getLanguageId(element);
            if (languageId == -1) {
                languageId = defaultLang;
            }
            Locale locale = LocaleUtil.fromLanguageId(languageId);
            char character = dst[i];

            dst[i] = ShowTextUtil.normalizeArabicForm(character);
            // only characters of RTL locales are mirrored
            if (Character.isMirrored(character) && locale != null && RtlUtils.isRtlLocale(locale)) {
                dst[i] = AndroidCharacter.getMirror(character);
            }

            switch (TextAttributes.getCapitalization(element)) {
                case 2:
                    dst[i] = Character.toUpperCase(character);
                    break;
                default:
                    break;
            }

            // symbol fonts keep their Latin letters in the private use area
            String fontName = ShowTextUtil.getFontNameForRun(element, fontCollection, (ShowAutoShape) shape);
            if (SymbolFontUtils.isSymbolFont(fontName)
                    && (('a' <= character && 'z' >= character) || ('A' <= character && 'Z' >= character))) {
                dst[i] = (char) (0xf000 | character);
            }
        }
        result = String.valueOf(dst);
        this.text = new StringBuilder(result);
        float top = 0;
        boolean isFirst = true;
        try {
            int endOffs;
            do {
                TextLine ll = obtainLine();
                ll.attach(this, getElement());
                layoutLine(isFirst, offset, totalWidth, ll);
                isFirst = false;
                if (isWrapMode()) {
                    ll.setWidth(indent + totalWidth);
                }
                ll.offsetY = top;

                top += ll.getHeight();
                addChild(ll);

                int endOffset = ll.getEndOffset();
                boolean vt = getText(endOffset - 1, 1).charAt(0) == '\u000B';
                if (offset == endOffset) {
                    offset = endOffset + 1;
                } else {
                    offset = endOffset;
                }
                ll.layoutRuns();
                endOffs = getElement().getEndOffset();
                if (!vt) {
                    endOffs = Math.min(doc.getLength(), getElement().getEndOffset());
                }
            } while (offset < endOffs);
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
    }

    private void layoutLine(boolean firstLine, int offset, float lineTotalWidth,
                            TextLine ll) throws BadLocationException {
        DefaultStyledDocument doc = getDocument();
        // wrap mode 2 widens the available width tenfold
        float viewWidth = (doc.owner.getTextFormat().getIntProperty(TextFormat.WRAP) == 2) ? 10.0F * lineTotalWidth : lineTotalWidth;

        int p0 = offset - startOffset;
        ll.startOffset = p0;
        int p1 = p0 + 1;
        float width = 0; // accumulated width of the characters added to this line
        lineheightList.clear();
        hignestlist.clear();
        deepestlist.clear();
        SparseArray charWidthList = new SparseArray();
        SparseArray charStyleList = new SparseArray();
        char lastChar = '\n';
        int lastBreakingOpportunity = -1;
        boolean endsWithLineBreak = false;
        boolean onBulletHead = firstLine && bulletOn;

        if (onBulletHead && PlaceholderUtils.isTitleShape(shape)) {
            onBulletHead = offset == 0 && startOffset == 0;
        }

        float bulletWidth = 0, tailSpace = 0;
        int count = docElement.getElementCount();
        int firstTabP0 = -1;
        int firstTabalign = -1;
        float bulletGlyphWidth = 0;

        int r1 = getElement().getElementIndex(offset);
        int wordSpaceStringLength = 0;
        int insertIdx = -1; // insert position of the next run, used for RTL paragraphs
        int ltrInsertIdx = 0;
rtlloop:
        for (int i = r1; i < count; i++) {
            TextStyle charStyle = TextStylePool.obtain();
            Element run = getElement().getElement(i);
            if (run == null) {
                continue;
            }
            AttributeMap charElement = (AttributeMap) run;
            TextStyleApplier.applyDocumentTextStyle(charElement, charStyle, this.fontCollection, (ShowAutoShape) shape);
            charStyle.align = textAlign;

            if (i == r1) {
                if (onBulletHead) {
                    TextStyle sc_temp = charStyle.copy();
                    if (sc_temp.align != 8) {
                        sc_temp.align = 0;
                    }
                    float bulletSize = sc_temp.getFontSize();
                    sc_temp.setFontSize(TextStyleApplier.computeScaledSize(getElement(), bulletSize));
                    String fontName;
                    String bulletString;
                    switch (ShowTextUtils.getFieldKind(getElement().getAttributes())) {
                        case 2: {
                            fontName = ShowTextUtil.getFontNameForStyle(charElement, getDocument().getFontCollection());
                            int paragraphExactPosition = ((AbstractDocument.BranchElement) getElement()).getNumbering();
                            bulletString = ShowTextUtil.formatNumbering(
                                    TextAttributes.getBulletNumberKind(this.text_element),
                                    paragraphExactPosition,
                                    isRTL);
                            break;
                        }
                        default:
                            fontName = ShowTextUtil.getFontNameForRange(this.text_element,
                                                                        charElement,
                                                                        getDocument().getFontCollection(),
                                                                        shape);
                            bulletString = String.valueOf((char) TextAttributes.getBulletChar(this.text_element));
                            break;
                    }

                    sc_temp.setFontName(fontName);
                    if (SymbolFontUtils.isSymbolFont(fontName)) {
                        char[] bulletChars = bulletString.toCharArray();
                        bulletString = String.valueOf(
                                SymbolFontUtils.toPrivateUseChars(bulletChars, 0, bulletChars.length));
                    }

                    final int length = bulletString.length();
                    SparseArray advance = new SparseArray(length);
                    char[] charr = bulletString.toCharArray();
                    for (int idx = 0; idx <= length - 1; idx++) {
                        float len = ShowUtils.unscaleDimension(sc_temp.measureText(String.valueOf(charr[idx])));
                        bulletGlyphWidth += len;
                        advance.put(idx, Float.valueOf(len));
                    }
                    ll.glyphAdvances = advance;
                    if (bulletGlyphWidth > Math.abs(firstMargin)) {
                        viewWidth -= Math.min(left, left + firstMargin) + bulletGlyphWidth;
                        tailSpace = Math.min(left, left + firstMargin) + bulletGlyphWidth;
                    } else {
                        float e = 0;
                        if (left + firstMargin < 0) {
                            e = Math.abs(left + firstMargin);
                        }
                        viewWidth -= Math.max(left + e, left + firstMargin);
                        tailSpace = Math.max(e + left, left + firstMargin);
                    }

                    if (left + firstMargin < 0) {
                        bulletWidth = 0;
                    } else {
                        bulletWidth = Math.min(left, left + firstMargin);
                    }

                } else if (firstLine) {
                    float firstIndent = left + firstMargin;
                    if (firstIndent > 0) {
                        viewWidth -= firstIndent;
                    } else {
                        firstIndent = tailSpace;
                    }
                    tailSpace = firstIndent;
                } else {
                    viewWidth -= left;
                    tailSpace = left;
                }
            }
            String rString = getText(offset, run.getEndOffset() - offset);
            String dString = null;

            if (!rString.equals("\n") && hasFieldOfType(offset)) {
                dString = ShowTextUtils.getFieldText(doc, charElement);
            }
            boolean added = false;
            boolean lineDone = false;
            boolean iscontinuous = false;
            for (int j = 0; j < rString.length(); j++) {
                char c = rString.charAt(j);
                if (j == 0) {
                    iscontinuous = ShowTextUtil.isSurrogate(c);
                    if (iscontinuous) {
                        charStyle.setFontName("Haan wingdings");
                    }
                }
                if (TextRenderer.isLineBreak(c)) {
                    p1 = offset - startOffset + j + 1;
                    added = true;
                    charWidthList.put(p1 - 1 - p0, Float.valueOf(0.0F));
                    lastChar = c;
                    endsWithLineBreak = true;
                    lineDone = true;
                    break;
                }

                float charWidth = 0.0f;
                if (c == '\t') {
                    firstTabP0 = offset - startOffset + j - p0;
                    float x = width + tailSpace;

                    if (x < left) {
                        charWidth = left - x;
                    } else {
                        charWidth = getTabAdvance(x, viewWidth);
                    }

                    if (width == 0) {
                        if (firstMargin > 0) {
                            if ((firstMargin + left) < charWidth) {
                                charWidth -= (firstMargin + left);
                            }
                        } else if (firstMargin == 0 && (firstMargin + left) < charWidth) {
                            charWidth -= (firstMargin + left);
                        }
                    }
                    firstTabalign = getTabAlignment(width);
                    if (firstTabalign == 1 || firstTabalign == 2 || firstTabalign == 3) {
                        // measure the text up to the next tab or line end
                        TextStyle spaceStyle = TextStylePool.obtain();
                        String fString = doc.getText(0, doc.getLength());
                        int end = offset + 1;
                        for (; end < fString.length(); end++) {
                            char ch = fString.charAt(end);
                            if (ch == '\t' || ch == '\n') {
                                break;
                            }
                        }

                        float limit;
                        if (firstTabalign != 1 && firstTabalign != 3) {
                            limit = charWidth;
                        } else {
                            limit = 2.0F * charWidth;
                        }
                        float sc_widths = 0;
                        boolean boolc2 = false;
                        for (int t1 = offset + 1; t1 < end;) {
                            Element e2 = doc.getCharacterElement(t1);
                            int t2 = e2.getStartOffset();
                            int len2 = e2.getEndOffset();
                            TextStyleApplier.applyDocumentTextStyle((AttributeMap) e2, spaceStyle,
                                    doc.getFontCollection(), (ShowAutoShape) doc.owner);
                            for (; t2 < Math.min(len2, end); t2++) {
                                sc_widths += ShowUtils.unscaleDimension(
                                        spaceStyle.measureText(String.valueOf(fString.charAt(t2))));
                                if (sc_widths > limit) {
                                    boolc2 = true;
                                    break;
                                }
                            }
                            if (boolc2) {
                                break;
                            }
                            t1 = len2;
                        }
                        if (boolc2) {
                            sc_widths = -1;
                        }
                        TextStylePool.recycle(spaceStyle);

                        if (sc_widths != -1) {
                            float lineTotalWidth_small = 0;
                            if (firstTabalign == 1) {
                                lineTotalWidth_small = sc_widths / 2.0F;
                            } else if (firstTabalign == 2) {
                                lineTotalWidth_small = sc_widths;
                            } else if (firstTabalign == 3) {
                                // decimal tab: measure up to the decimal point
                                String dText = doc.getText(0, doc.getLength());
                                boolean digit_found = false;
                                int tab1 = offset + 1;
                                for (; tab1 < dText.length(); tab1++) {
                                    char ch = dText.charAt(tab1);
                                    if (Character.isDigit(ch)) {
                                        digit_found = true;
                                    }
                                    if (ch == '.' || ch == '\t' || ch == '\n' || digit_found && ch == ' ') {
                                        break;
                                    }
                                }
                                TextStyle decimalStyle = TextStylePool.obtain();
                                int t1 = offset + 1;
                                lineTotalWidth_small = 0;
                                String widthText = doc.getText(0, doc.getLength());
                                while (t1 < tab1) {
                                    Element e2 = doc.getCharacterElement(t1);
                                    TextStyleApplier.applyDocumentTextStyle((AttributeMap) e2, decimalStyle,
                                            doc.getFontCollection(), (ShowAutoShape) doc.owner);
                                    int t2 = e2.getStartOffset();
                                    t1 = e2.getEndOffset();
                                    int min = Math.min(t1, tab1);
                                    for (; t2 < min; t2++) {
                                        lineTotalWidth_small += ShowUtils.unscaleDimension(
                                                decimalStyle.measureText(String.valueOf(widthText.charAt(t2))));
                                    }
                                }
                                TextStylePool.recycle(decimalStyle);
                            }
                            charWidth -= lineTotalWidth_small;

                            if (width + charWidth + sc_widths > viewWidth) {
                                if (viewWidth - width > sc_widths) {
                                    charWidth = viewWidth - width - (indent + sc_widths);
                                } else {
                                    charWidth = 0;
                                }
                            }
                        } else {
                            charWidth = 0;
                        }
                    }
                } else if (charStyle.symbolFont) {
                    charStyle.ensurePaint();
                    float[] widths = new float[rString.length()];
                    charStyle.paint.getTextWidths(rString, 0, rString.length(), widths);
                    charWidth = ShowUtils.unscaleDimension(widths[j]);
                } else if (ShowTextUtil.isSurrogate(c)) {
                    if ((j % 2) == 0) {
                        charWidth = ShowUtils.unscaleDimension(charStyle.measureChar(c));
                    } else {
                        charWidth = 0;
                    }
                } else if (dString != null) {
                    if (j == 0) {
                        charWidth = ShowUtils.unscaleDimension(charStyle.measureText(dString));
                    } else {
                        charWidth = 0;
                    }
                } else {
                    charWidth = ShowUtils.unscaleDimension(charStyle.measureText(String.valueOf(c)));
                }

                if (viewWidth - width > charWidth) {
                    p1 = offset - startOffset + j + 1;
                    width += charWidth;
                    charWidthList.put(p1 - p0 - 1, Float.valueOf(charWidth));
                    added = true;
                    if (isBreakChar(c)) {
                        lastBreakingOpportunity = p1;
                    }
                    lastChar = c;
                    continue;
                }
                if (c == '\t') {
                    if (hasTabStop(width)) {
                        lastChar = '\t';
                        int next = offset - startOffset + j + 2;
                        added = false;
                        wordSpaceStringLength = next - p1;
                        p1 = next;
                        lineDone = true;
                        break;
                    }
                } else if (firstTabP0 != -1 && firstTabP0 + p0 == lastBreakingOpportunity
                        && firstTabalign != 2 && firstTabalign != 1 && firstTabalign != 3) {
                    // go back to the first tab of the line
                    lastChar = '\t';
                    lastBreakingOpportunity = firstTabP0 + p0;
                    added = true;
                    p1 = lastBreakingOpportunity;
                    offset = lastBreakingOpportunity;
                    lineDone = true;
                    break;
                }

                // a line always takes at least one character
                if (width == 0) {
                    p1 = offset - startOffset + j + 1;
                    width += charWidth;
                    charWidthList.put(p1 - p0 - 1, Float.valueOf(charWidth));
                    added = true;
                    if (isBreakChar(c)) {
                        lastBreakingOpportunity = p1;
                    }
                    lastChar = c;
                }
                lineDone = true;
                break;
            }
            if (added) {
                int ss = offset - startOffset - p0;
                float lineheight = charStyle.getFontSize() / TextStyleApplier.DPI_SCALE * 20.0F * 1.2F;
                lineheightList.put(ss, Float.valueOf(lineheight));
                float asRatio = FontManager.getFontInfo(charStyle.getFontName()).getAscentRatio();
                hignestlist.put(ss, Float.valueOf(1024.0F * asRatio));
                deepestlist.put(ss, Float.valueOf((1.0F - asRatio) * 1024.0F));

                charStyleList.put(ss, charStyle);
                TextRunProps rp = obtainRun();
                rp.start = Math.max(p0, run.getStartOffset() - startOffset);
                rp.end = p1;

                Locale locale = charStyle.locale;
                int charLevel = (locale != null && RtlUtils.isRtlLocale(locale) ? rtlBidi : ltrBidi)
                        .getLevelAt(rp.start);
                charStyle.level = charLevel;
                charStyle.surrogate = iscontinuous;

                rp.style = charStyle;

                TextStyleApplier.applyShapeTextStyle(shape, (AbstractDocument.AbstractElement) run, rp.style);

                boolean isRTLLayout = false;
                if (locale != null) {
                    if (RtlUtils.isRtlLocale(locale)) {
                        isRTLLayout = true;
                    }
                } else if (charLevel == 1) {
                    isRTLLayout = true;
                }

                if (isRTL) {
                    if (isRTLLayout) {
                        ll.addRun(0, rp);
                        insertIdx = -1;
                    } else if (insertIdx == -1) {
                        ll.addRun(0, rp);
                        insertIdx = 0;
                    } else {
                        insertIdx++;
                        ll.addRun(insertIdx, rp);
                    }
                } else if (isRTLLayout) {
                    ll.addRun(ltrInsertIdx, rp);
                } else {
                    ll.runs.add(rp);
                    ltrInsertIdx = ll.runs.size();
                }

                if (rString.length() > 0 && rString.charAt(0) != ' ') {
                    ll.tabCount = ll.runs.size() - 1;
                }
            }
            if (!lineDone) {
                offset = run.getEndOffset();
                continue;
            }
            break rtlloop;
        }
        if (!TextRenderer.isLineBreak(lastChar)) {
            // the line does not end with a line break: pick the end offset
            int pos = startOffset + p1;
            if (pos >= 0 && pos < doc.getLength() && doc.getText(pos, 1).length() > 0) {
                char nextChar = doc.getText(pos, 1).charAt(0);

                if (!isBreakChar(lastChar) && !isWideChar(lastChar) && !isBreakChar(nextChar)
                        && !isWideChar(nextChar) && lastBreakingOpportunity >= 0) {
                    p1 = lastBreakingOpportunity;
                } else if (!isBreakChar(lastChar) && !isBreakChar(nextChar) && !vertical
                        && lastBreakingOpportunity >= 0) {
                    p1 = lastBreakingOpportunity;
                } else if (nextChar == ' ') {
                    // trailing spaces stay on this line
                    p1++;
                    wordSpaceStringLength++;
                    pos++;
                    while (pos < doc.getLength()) {
                        char ch = doc.getText(pos, 1).charAt(0);
                        if (ch == ' ') {
                            p1++;
                            wordSpaceStringLength++;
                            pos++;
                            continue;
                        }
                        if (ch == '\n') {
                            p1++;
                            wordSpaceStringLength++;
                        }
                        break;
                    }
                }
            }

            int size = ll.runs.size();
            for (int k = size - 1; k >= 0; k--) {
                if (ll.getRun(k).start >= p1) {
                    ll.removeRun(k);
                }
            }
            // the run the line breaks in ends at the break, so its rest is drawn on the next line
            for (int k = 0; k < ll.runs.size(); k++) {
                if (ll.getRun(k).end > p1) {
                    ll.getRun(k).end = p1;
                }
            }
        }

        ll.endOffset = p1;
        float ls = 0;
        float lineVertical = 0;
        float s2 = 0; // width of the trailing spaces
        int charCount = p1 - wordSpaceStringLength - p0;
        float maxHeight = 0;
        float lineWidth = 0;
        for (int i = 0; i < charCount && (!endsWithLineBreak || i <= 0 || i != charCount - 1); i++) {
            char ch = getText(startOffset + p0 + i, 1).charAt(0);
            float value = (Float) charWidthList.get(i);
            if (ch == ' ') {
                s2 += value;
            } else {
                s2 = 0;
            }
            lineWidth += value;

            Float tempf = (Float) lineheightList.get(i);
            if (tempf != null) {
                maxHeight = Math.max(maxHeight, tempf.floatValue());
            }

            Float f = (Float) hignestlist.get(i);
            if (f != null) {
                ls = Math.max(ls, f.floatValue());
            }

            Float f2 = (Float) deepestlist.get(i);
            if (f2 != null) {
                lineVertical = Math.max(lineVertical, f2.floatValue());
            }
        }
        if (!isWrapMode()) {
            ll.setWidth(lineWidth);
        } else {
            lineWidth -= s2;
        }

        ll.leading = lineWidth;
        ll.ratio = ls / (ls + lineVertical);
        ll.ascent = maxHeight;

        // heights
        int paragraphstart = getElement().getStartOffset();
        float lineHeight = (ll.lineSpacing = getLeftIndent(maxHeight)) * maxHeight;
        float contentHeight = lineHeight == 0 ? 1 : lineHeight;
        float spaceBefore = paragraphstart != 0 && ll.getStartOffset() == paragraphstart
                ? getRightIndent(maxHeight) : 0;
        int paragraphEnd = getElement().getEndOffset();
        float spaceAfter = ll.getEndOffset() == paragraphEnd ? getFirstLineIndent(maxHeight) : 0;

        ll.contentHeight = contentHeight;
        ll.spaceBefore = spaceBefore;
        ll.spaceAfter = spaceAfter;

        float startX;
        if (isRTL) {
            if (firstLine) {
                bulletWidth = tailSpace - bulletWidth - bulletGlyphWidth;
            }

            if (isWrapMode()) {
                if (alignment == 1) {
                    startX = lineTotalWidth / 2.0F - (lineWidth + tailSpace) / 2.0F;
                } else if (alignment == 2) {
                    startX = lineTotalWidth - (lineWidth + tailSpace);
                } else if (alignment == 0) {
                    startX = lineTotalWidth - (lineTotalWidth - (lineWidth + tailSpace) + tailSpace + lineWidth);
                } else if (TextAttributes.getAlignment(text_element) == 3) {
                    startX = !TextRenderer.isLineBreak(lastChar) ? 0.0F : lineTotalWidth - (lineWidth + tailSpace);
                } else if (TextAttributes.getAlignment(text_element) == 4) {
                    startX = 0.0F;
                } else {
                    startX = tailSpace;
                }
            } else {
                startX = tailSpace;
            }
        } else {
            float indentWidth;
            if (isWrapMode()) {
                if (alignment == 1) {
                    indentWidth = lineTotalWidth / 2.0F - (lineWidth + tailSpace) / 2.0F;
                } else if (alignment == 2) {
                    indentWidth = lineTotalWidth - (lineWidth + tailSpace);
                } else {
                    indentWidth = 0.0F;
                }
            } else {
                indentWidth = 0.0F;
            }
            startX = tailSpace + indentWidth;
            if (firstLine) {
                bulletWidth += indentWidth;
            }
        }

        ll.indentWidth = startX;
        ll.startX = bulletWidth;
        ll.tailSpace = tailSpace;
        ll.charWidths = charWidthList;
        ll.kernings = charStyleList;
        ll.lastLine = isRTL;
    }

    public final void releaseLines() {
        for (int l = 0; l < getChildCount(); l++) {
            TextLine ll = (TextLine) findChildAt(l);
            for (int i = 0; i < ll.runs.size(); i++) {
                recycleRun((TextRunProps) ll.runs.get(i));
            }
            ll.reset();
            synchronized (linePool) {
                linePool.add(ll);
            }
        }
    }

    static void recycleRun(TextRunProps run) {
        synchronized (runPool) {
            run.start = 0;
            run.end = 0;
            run.descent = 0;
            run.ascent = 0;
            TextStylePool.recycle(run.style);
            runPool.add(run);
        }
    }

    private static boolean isBreakChar(char c) {
        return c == '-' || c == ' ' || c == '\t';
    }

    private static boolean isWideChar(char chara) {
        return EastAsianWidth.getWidthType(chara) == 1;
    }

    private static TextLine obtainLine() {
        synchronized (linePool) {
            if (linePool.size() > 0) {
                return (TextLine) linePool.remove(0);
            }
        }
        return new TextLine();
    }

    private static TextRunProps obtainRun() {
        synchronized (runPool) {
            if (runPool.size() > 0) {
                return (TextRunProps) runPool.remove(0);
            }
        }
        return new TextRunProps();
    }

    public final String getText(final int start, final int length) {
        // offsets are relative to the start of the paragraph element
        int startIndex = start - getElement().getStartOffset();
        int endIndex = startIndex + length;
        String st = "";
        try {
            st = text.substring(startIndex, endIndex);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return st;
    }

    public final void update(float f) {
        DocElement2 el = getElement().getParentElement();
        DocElement2 curElem = el.getElement(el.getElementIndex(getElement().getStartOffset()));
        TextElement container = getParent();
        docElement = curElem;
        parent = container;
        children.clear();
        layout(f);
    }

    @Override
    public final void reset() {
        super.reset();
    }
}
