package com.tf.thinkdroid.show.text;

import android.graphics.Paint;

import com.tf.common.util.algo.SparseArray;
import com.tf.drawing.IShape;
import com.tf.show.doc.text.AttributeMap;
import com.tf.show.doc.text.CaretPosition;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocElement2;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.text.TabSet;
import com.tf.show.doc.text.TabStop;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.util.PlaceholderUtils;
import com.tf.show.util.ShowTextUtil;
import com.tf.thinkdroid.common.util.SymbolFontUtils;
import com.tf.thinkdroid.show.ShowUtils;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public final class TextLine extends TextElement {
    public int startOffset;
    public int endOffset;
    public float ascent, contentHeight;
    public float leading;
    public float indentWidth;
    public float startX;
    public float tailSpace;
    public float fontScale = 1.0f;
    
    public float spaceBefore = 0.0f;
    public float spaceAfter = 0.0f;
    public float ratio;
    /** the line spacing factor and the writing direction (1 right to left) of the line */
    public float lineSpacing;
    public int direction;
    
    private float underlineY = -1.0f;
    
    ArrayList runs = new ArrayList();
    /**
     * the number of gaps the remaining width of a wrapped line is spread over.
     */
    private int spaceCount = 0;
    int tabCount = -1;
    
    boolean lastLine = false;// whether this line is the last line of paragraph or paragraphs.
    SparseArray glyphAdvances = null;
    SparseArray charWidths = null;
    SparseArray kernings = null;
    
    public TextLine() {
    }

    @Override
    public final float getHeight() {
	    return spaceBefore + contentHeight + spaceAfter;
	}

    /**
     * detect to move from the caret position
     * @param direction
     * 0. backward
     * 1. forward
     * @param caret
     * @return the moved caret, or null
     */
    @Override
    public final TextSelection moveCursor(int direction, TextSelection caret, TextSelection rangeCaret) {
        TextSelection detectedCaret = null;
        switch (direction) {
        case 0: // backward
            if (caret.dot != getStartOffset()) {
                detectedCaret = new TextSelection(caret.dot - 1, CaretPosition.LEADING, caret.dot - 1, CaretPosition.LEADING, 0, 0);
            }
            break;
        
        case 1: // forward
            if (caret.dot < getEndOffset() - 1 && !(getDocElement().getEndOffset() == getEndOffset() && caret.dot >= getEndOffset() - 1)) {
                detectedCaret = new TextSelection(caret.dot + 1, CaretPosition.LEADING, caret.dot + 1, CaretPosition.LEADING, 0, 0);
            }
            break;
        default:
            break;
        }
        
        return detectedCaret;
    }
    
    /**
     * @param caret
     * @return the position in this line below or above the caret's mark
     */
    private TextSelection hitTestPosition(TextSelection caret) {
        RootView root = getRootView();
        Rectangle2D.Float caretBounds = root.getPositionBounds(caret.mark, caret.markBias, caret.markState);
        float zoom = root.getZoomFactor();
        TextSelection detectedCaret = null;
        if (caretBounds != null) {
            float offX = 0, offY = 0;
            TextElement element = this;
            do {
                offX += element.offsetX;
                offY += element.offsetY;
                element = element.getParent();
            }
            while (element != null);
            detectedCaret = hitTest(offX, offY, ShowUtils.unscaleDimension(caretBounds.x / zoom), offY, false);
        }
        
        return detectedCaret;
    }

    /**
     * Returns the caret bounds at the given position of the document.
     *
     * @param x  the horizontal offset of the line
     * @param y  the vertical offset of the line
     * @param pos    the position in the document
     * @param bias  the caret bias
     * @param caretState the caret state
     * @return           the bounds of the caret.
     */
    @Override
    public final Rectangle2D.Float getCharBounds(float x, float y, int pos, CaretPosition bias, int caretState) {
        Rectangle2D.Float caretRect = new Rectangle2D.Float();
        RootView root = getRootView();
        float zoom = root.getZoomFactor();
        caretRect.x = findRunIndex(x / zoom + ShowUtils.scaleDimension(this.offsetX), pos, bias, caretState) * zoom;
        caretRect.y = ShowUtils.scaleDimension(zoom * offsetY) + y;
        caretRect.width = 1.0f;
        caretRect.height = ShowUtils.scaleDimension(this.getScaledHeight());
        return caretRect;
    }

    /**
     * Returns the location in the model that best represents the
     * given x coordinate in the view.
     *
     * @param x             the x offset of the line
     * @param y             the y offset of the line
     * @param selectedX     the x coordinate to test
     * @param selectedY     the y coordinate to test
     * @param startTest     whether only the runs are tested
     * @return              the location within the model, or null
     */
    @Override
    public final TextSelection hitTest(float x, float y, float selectedX, float selectedY, boolean startTest) {
        RootView view = getRootView();
        float zoom = view.getZoomFactor();
        x = x + offsetX * zoom;
        float baseX = ShowUtils.scaleDimension(x/zoom);
        float targetX = ShowUtils.scaleDimension(selectedX);
        for (int i = 0; i < runs.size(); i++) {
            float locationX = getRunX(i, baseX);
            float runX = locationX * zoom;
            float runWidth = getRunWidth(i) * zoom;
            float selectedPos;
            TextRunProps run = getRun(i);
            TextStyle charStyle = run.style;
            boolean rtl = charStyle.direction == 1 ? true : false;
            boolean reversed = charStyle.reversed;
            int runStart = run.start + getDocElement().getStartOffset();
            int runEnd = getDocElement().getStartOffset() + run.end;
            int runEndIndex = run.end + getDocElement().getStartOffset();
            
            if (rtl) {
                if (runX < targetX) {
                    if ((runX + runWidth >= targetX)) {  // correct run
                        selectedPos = runX + runWidth;
                        for (int j = runStart + 1, p = runStart; j <= runEndIndex; j++) {
                            float currentX = measureRange(i, j, locationX) * zoom;
                            float subRange = (selectedPos - currentX) / 2;
                            if (currentX < targetX && selectedPos >= targetX) { // correct character
                                if (currentX < targetX && currentX + subRange >= targetX) {  // 1st check
                                    return (j == runEnd) ? new TextSelection(j, CaretPosition.LEADING, j, CaretPosition.LEADING, 2, 2) 
                                                          : new TextSelection(j, CaretPosition.LEADING, j, CaretPosition.LEADING, 0, 0);
                                } else if ((selectedPos - subRange < targetX && selectedPos >= targetX)) {  // 2nd check
                                    return (p == runStart) ? new TextSelection(p, CaretPosition.LEADING, p, CaretPosition.LEADING, 1, 1) 
                                                            : new TextSelection(p, CaretPosition.LEADING, p, CaretPosition.LEADING, 0, 0);
                                }
                            }
                            selectedPos = currentX;
                            p++;
                        }
                    }
                }
            } else {
                if (runX <= targetX && runX + runWidth > targetX) { // correct run
                    selectedPos = runX;
                    for (int j = runStart + 1, p = runStart; j <= runEndIndex; j++) {
                        float currentX = measureRange(i, j, locationX) * zoom;
                        float subRange = (currentX - selectedPos) / 2;
                        if (selectedPos <= targetX && currentX > targetX) { // correct character
                            if (selectedPos <= targetX && selectedPos + subRange > targetX) { // 1st check
                                if (p == runStart) {
                                    return new TextSelection(p, CaretPosition.LEADING, p, CaretPosition.LEADING, 1, 1);
                                } else {
                                    if (reversed) {
                                        if (runStart % 2 == 0) {
                                            if (p % 2 == 1) {
                                                p--;
                                            }
                                        } else {
                                            if (p % 2 == 0) {
                                                p--;
                                            }
                                        }
                                    }
                                    return new TextSelection(p, CaretPosition.LEADING, p, CaretPosition.LEADING, 0, 0);
                                }
                            } else if (selectedPos <= targetX && currentX - subRange <= targetX) {  // 2nd check
                                if (j == runEnd) {
                                    return new TextSelection(j, CaretPosition.LEADING, j, CaretPosition.LEADING, 2, 2);
                                } else {
                                    if (reversed) {
                                        if (runStart % 2 == 0) {
                                            if (j % 2 == 1) {
                                                j++;
                                            }
                                        } else {
                                            if (j % 2 == 0) {
                                                j++;
                                            }
                                        }
                                    }
                                    return new TextSelection(j, CaretPosition.LEADING, j, CaretPosition.LEADING, 0, 0);
                                }
                            }
                        }
                        selectedPos = currentX;
                        p++;
                    }
                }
            }
        }
        
        if (!startTest) {
            float cursor = indentWidth + leading;
            if (cursor * zoom + x <= selectedX) {  // behind the text
                if (lastLine) {
                    return new TextSelection(getStartOffset(), CaretPosition.LEADING, getStartOffset(), CaretPosition.LEADING, 0, 0);
                } else {
                    if (getDocElement().getEndOffset() == getEndOffset()) {
                        return new TextSelection(getDocElement().getEndOffset() - 1, CaretPosition.LEADING, getDocElement().getEndOffset() - 1, CaretPosition.LEADING, 0, 0);
                    } else {
                        return new TextSelection(getEndOffset(), CaretPosition.TRAILING, getEndOffset(), CaretPosition.TRAILING, 2, 2);                
                    }
                }
            } else {
                if (lastLine) {
                    return new TextSelection(getDocElement().getEndOffset() - 1, CaretPosition.LEADING, getDocElement().getEndOffset() - 1, CaretPosition.LEADING, 0, 0);
                } else {
                    return new TextSelection(getStartOffset(), CaretPosition.LEADING, getStartOffset(), CaretPosition.LEADING, 0, 0);
                }
            }
        }
        return null;
    }

    /**
     * Gets the run at the specified runNo.
     * @param runNo the runNo
     * @return the text run, or null if out of range
     */
    public final TextRunProps getRun(int runNo) {
        return runNo >= 0 && runNo < runs.size() ? (TextRunProps)runs.get(runNo) : null;
    }

    /**
     * Renders the runs of this line, the bullet, the underlines and the selection.
     *
     * @param renderer the renderer
     * @param area the allocated region to render into
     * @param x the x offset
     * @param y the y offset
     */
    @Override
    public final void paint(TextRenderer renderer, Rectangle2D area, float x, float y) {
        
        if (runs.size() == 0) {
            return;
        }
        
        int docStart = getDocElement().getStartOffset();
        
        if (runs.size() > 0) {
            RootView view = getRootView();
            float zoom = view.getZoomFactor();
            float drawX = x + getRunX(0, ShowUtils.scaleDimension(offsetX)) * zoom;
            DefaultStyledDocument doc = getDocument();
            float heightWithoutLeadingLine = ascent * (1f - ratio);
            float svAdjust = heightWithoutLeadingLine - 0.25f * ascent;
            if (!(svAdjust > 0.0f)) {
                svAdjust = 0.0f;
            }
            float fontAscent = ascent * fontScale;
            float baselineRatio;
            if (fontScale > 1.0f) {
                baselineRatio = heightWithoutLeadingLine > 0.25f * fontAscent ?
                        (fontAscent - heightWithoutLeadingLine) / fontAscent : (fontAscent - (svAdjust + 0.25f * fontAscent)) / fontAscent;
            } else if (fontScale < 1.0f) {
                if (fontAscent > 0) {
                    baselineRatio = heightWithoutLeadingLine > 0.25f * fontAscent ?
                        (fontAscent - (svAdjust + 0.25f * fontAscent)) / fontAscent : (fontAscent - heightWithoutLeadingLine) / fontAscent;
                } else {
                    baselineRatio = -svAdjust;
                }
            } else {
                baselineRatio = ratio;
            }
            underlineY = ShowUtils.scaleDimension((baselineRatio * contentHeight + spaceBefore) * zoom + offsetY * zoom) + y;
            float yy = ShowUtils.scaleDimension((spaceBefore + contentHeight + spaceAfter) * zoom);
            
            for (int i = 0; i < runs.size(); i++) {
                TextRunProps run = getRun(i);
                if (endOffset > run.start) {
                    TextStyle charStyle = run.style;
                    charStyle.lineHeight = yy;
                    
                    int offset = run.start;
                    int rangeLength = run.end - run.start;
                    float[] chars = new float[rangeLength];
                    Float f;
                    int charWidthCount = charWidths.size();
                    for (int j = offset; j < offset + rangeLength; j++) {
                        int index = j - startOffset;
                        if (index < charWidthCount) {
                            f = (Float) charWidths.get(index);
                            if (f != null) {
                                chars[j-offset] = ShowUtils.scaleDimension(f.floatValue());
                            }
                        }
                    }
                    
                    charStyle.charAdvances = chars;
                    charStyle.setScale(zoom);
                    renderer.applyStyle(charStyle);
                    
                    String str = ((TextLayoutView) getParent()).getText(run.start + docStart, run.end - run.start);
                    DocElement2 de = getDocElement();
                    AttributeMap attr = de.getAttributes();
                    boolean bulletOn = false;
                    if (getIndex() == 0 && TextAttributes.getBulletOn(attr)) {
                        bulletOn = true;
                    }
                    IShape shape = getDocument().owner;
                    if (bulletOn && PlaceholderUtils.isTitleShape(shape)) {
                        bulletOn = de.getStartOffset() == 0 ? true : false;
                    }

                    RootView rootView = getRootView();
                    if (bulletOn && de.getEndOffset() - de.getStartOffset() == 1 && str.endsWith("\n")) {
                        TextSelection caret = rootView.getSelection().getCurrentRange();

                        if (caret == null ||
                                caret.hasSelection() ||
                                getStartOffset() > caret.getStart() ||
                                getEndOffset() <= caret.getEnd()) {
                            bulletOn = false;
                        }
                    }

                    
                    if ( i == 0 && !lastLine && bulletOn) {
                        paintBullet(renderer, ShowUtils.scaleDimension(zoom * offsetX) + x, underlineY);
                    }
                        
                    
                    if (!str.equals("\n") && hasFieldOfType(run.start + docStart)) {
                        str = ShowTextUtils.getFieldText(doc, doc.getCharacterElement(run.start + docStart).getAttributes());
                    }
                    if (str.length() > 0 && (str.charAt(0) == '\t')) {
                        float runWidth = getRunWidth(i) * zoom;
                        renderer.drawText("", drawX, underlineY, runWidth);
                        drawX += runWidth; 
                    } else {
                        if (str.endsWith("\u000b")) {
                            str = str.substring(0, str.length() - 1);
                        } else if (str.endsWith("\n")) {
                            str = str.substring(0, str.length() - 1);
                        }
                        
                        int alignment = TextAttributes.getAlignment(getDocElement().getAttributes());
                        
                        if (isWrapMode() && alignment == 4) {
                            // draw the text char by char, spreading the remaining width between the chars
                            float seperatorWidth;
                            if (lastLine) {
                                seperatorWidth = getWidth() - TextLayoutView.indent - leading - indentWidth - tailSpace;
                                seperatorWidth /= spaceCount;
                                seperatorWidth = ShowUtils.scaleDimension(seperatorWidth);
                                seperatorWidth = seperatorWidth * zoom;
                            } else {
                                seperatorWidth = getWidth() - TextLayoutView.indent - leading - indentWidth;
                                seperatorWidth /= spaceCount;
                                seperatorWidth = ShowUtils.scaleDimension(seperatorWidth);
                                seperatorWidth = seperatorWidth * zoom;
                            }
                            String token;
                            for(int c = 0; c < str.length(); c++) {
                                token = str.substring(c, c + 1);
                                float charWidth = getCharWidth(c + docStart + run.start);
                                charWidth *= zoom;
                                
                                renderer.drawText(token, drawX, underlineY, charWidth);
                                drawX += charWidth + seperatorWidth;
                            }
                            
                        } else {
                            float runWidth = getRunWidth(i) * zoom;
                            renderer.drawText(str, drawX, underlineY, runWidth);
                            drawX += runWidth;
                        }
                    }

                    if (i == runs.size() - 1 && lastLine && bulletOn) {
                        paintBullet(renderer, drawX, underlineY);
                    }
                }
            }
            
            /*****************************************************
             * paint underline
             *****************************************************/
            float c = x / zoom + ShowUtils.scaleDimension(offsetX);
            TextStyle token = null;
            for (int i = 0; i < runs.size(); i++) {
                token = getRun(i).style;
                if (token.getFont() == null || token.getFont().underlineStyle == 0) {
                    continue;
                }
                
                float curY = underlineY / getRootView().getZoomFactor();
                UnderlineSpec spec = createUnderlineSpec(i, c, curY);
                int last = i;
                if (spec != null) {
                    // merge continuous underline
                    for (int k = i + 1; k < runs.size(); k++) {
                        UnderlineSpec spec2 = createUnderlineSpec(k, c, curY);
                        if (spec2 == null) {
                            break;
                        }
                        if (spec2.style == spec.style && spec2.color == spec.color && spec2.shadowType == spec.shadowType) {
                            spec.width += spec2.width;
                            spec.y = Math.max(spec.y, spec2.y);
                            spec.thickness = Math.max(spec.thickness, spec2.thickness);
                            last = k;
                        } else {
                            break;
                        }
                    }
                    // merge preceding underline
                    for (int k = i - 1; k >= 0; k--) {
                        UnderlineSpec spec2 = createUnderlineSpec(k, c, curY);
                        if (spec2 == null) {
                            break;
                        }
                        if (spec2.style == spec.style) {
                            spec.y = Math.max(spec.y, spec2.y);
                            spec.thickness = Math.max(spec.thickness, spec2.thickness);
                        } else {
                            break;
                        }
                    }
                    // merge posterior underline
                    for (int k = last + 1; k < runs.size(); k++) {
                        UnderlineSpec spec2 = createUnderlineSpec(k, c, curY);
                        if (spec2 == null) {
                            break;
                        }
                        if (spec2.style == spec.style) {
                            spec.y = Math.max(spec.y, spec2.y);
                            spec.thickness = Math.max(spec.thickness, spec2.thickness);
                        } else {
                            break;
                        }
                    }
                    
                    float zoom2 = getRootView().getZoomFactor();
                    int thickness = Math.round(spec.thickness);
                    int height;
                    if (spec.style == 0) {
                        height = 0;
                    } else {
                        int minHeight = 1;
                        float scaledHeight = thickness * zoom2 * 0.7f;
                        switch (spec.style) {
                        case 1:
                        case 2:
                        case 5:
                        case 7:
                        case 9:
                        case 11:
                        case 13:
                            break;
                        case 3:
                        case 15:
                        case 16:
                            scaledHeight *= 3.0f;
                            minHeight = 3;
                            break;
                        case 4:
                            scaledHeight *= 3.0f;
                            minHeight = 2;
                            break;
                        case 6:
                        case 8:
                        case 10:
                        case 12:
                        case 14:
                            scaledHeight *= 2.0f;
                            minHeight = 2;
                            break;
                        case 17:
                            scaledHeight *= 3.0f;
                            minHeight = 5;
                            break;
                        default:
                            new Exception("unknown underline style : " + spec.style).printStackTrace();
                            break;
                        }
                        height = Math.round(Math.max(minHeight, scaledHeight));
                    }
                    Rectangle bounds = new Rectangle(Math.round(spec.x * zoom2),
                            Math.round(spec.y * zoom2),
                            Math.round(spec.width * zoom2),
                            height);
                    if (spec.shadowType != null) {
                        Rectangle shadow = new Rectangle(bounds);
                        float value;
                        switch (spec.style) {
                        case 3:
                            value = bounds.height / 3.0f;
                            break;
                        
                        case 15:
                        case 17:
                            value = zoom2;
                            break;
                            
                        case 16:
                            value = 1.0f + zoom2;
                            break;
                        default:
                            value = bounds.height;
                            break;
                        }
                        
                        if (spec.shadowType == UnderlinePainter.ShadowType.engrave) {
                            value = -value;
                        }
                        
                        shadow.x = (int)(shadow.x + value);
                        shadow.y = (int)(shadow.y + value);
                        
                        UnderlinePainter.drawUnderline(renderer, shadow, spec.style, 0xffc0c0c0, zoom2);
                    }
                    UnderlinePainter.drawUnderline(renderer, bounds, spec.style, spec.color, zoom2);
                }
                i = last;
            }

            /*****************************************************
             * paint selection
             *****************************************************/
            paintSelection(renderer, x, ShowUtils.scaleDimension(offsetY * zoom) + y);
        }
    }
    
    /**
     * create underline spec
     * @param i the run index
     * @param x the x offset
     * @param y the y offset
     * @return the underline spec, or null if the run is not underlined
     */
    private UnderlineSpec createUnderlineSpec(int i, float x, float y) {
        UnderlineSpec result = null;
        TextStyle token = getRun(i).style;
        if (token.getFont() != null && token.getFont().underlineStyle != 0) {
            
            result = new UnderlineSpec();
            
            result.x = getRunX(i, x);
            result.width = getRunWidth(i);
            result.thickness = token.getFontSize() / 15.0f;
            result.y = y + result.thickness * 1.5f;
            result.style = token.getFont().underlineStyle;
            result.color = token.getFont().underlineColor;
            
            if (token.isShadow()) {
                result.shadowType = UnderlinePainter.ShadowType.shadow;
            } else if (token.isEmbossed()) {
                result.shadowType = UnderlinePainter.ShadowType.emboss;
            } else if (token.isEngrave()) {
                result.shadowType = UnderlinePainter.ShadowType.engrave;
            }
        }
        
        return result;
    }

    /**
     * paint bullet and number
     * @param renderer
     * @param x
     * @param y
     */
    private void paintBullet(TextRenderer renderer, float x, float y) {
        DocElement2 paragraph = getDocElement();
        AttributeMap paraStyle = paragraph.getAttributes();
        IShape shape = getDocument().owner;

        RootView view = getRootView();
        float zoom = view.getZoomFactor();
        float bulletStartX = ShowUtils.scaleDimension(startX) * zoom;
        String bullet;
        TextStyle backup = renderer.state;
        TextStyle bulletStyle = backup.copy();
        bulletStyle.direction = 0;
        if (bulletStyle.baselineShift != 8) {
            bulletStyle.baselineShift = 0;
        }

        bulletStyle.setFontSize(TextStyleApplier.computeScaledSize(paragraph, bulletStyle.getFontSize()));

        /*************************************
         * set color of bullet
         *************************************/
        AttributeMap bulletRunStyle = (AttributeMap) paragraph.getAttribute(0);
        if (TextAttributes.getBulletColorOn(paraStyle)) {
            bulletStyle.setColor(TextAttributes.getBulletColor(paraStyle).resolve(shape).getRGB());
        } else {
            bulletStyle.setColor(ShowTextUtils.getColor(bulletRunStyle, shape).getRGB());
        }
        bulletStyle.setScale(zoom);
        
        
        String fontName;
        /*************************************
         * set bullet & font name depend on type of bullet for list
         *************************************/
        switch (ShowTextUtils.getFieldKind(paraStyle)){
        case 2: // numbering
            fontName = ShowTextUtil.getFontNameForStyle(bulletRunStyle, getDocument().getFontCollection());
            int fontIndex = ((com.tf.show.doc.text.AbstractDocument.BranchElement) paragraph).getNumbering();
            bullet = ShowTextUtil.formatNumbering(
                    TextAttributes.getBulletNumberKind(paraStyle), fontIndex, lastLine);
            break;
        default :
            fontName = ShowTextUtil.getFontNameForRange(paraStyle, bulletRunStyle, getDocument().getFontCollection(), shape);
            bullet = String.valueOf((char) TextAttributes.getBulletChar(paraStyle));
            break;
        }

        bulletStyle.setFontName(fontName);
        if (SymbolFontUtils.isSymbolFont(fontName)) {
            char[] bulletChars = bullet.toCharArray();
            bullet = String.valueOf(SymbolFontUtils.toPrivateUseChars(bulletChars,  0, bulletChars.length));
        } else if (fontName.equals("Monotype Sorts")) {
            bullet = "\u2022";
        }

        if (glyphAdvances != null) {
            float[] chars = new float[bullet.length()];
            int size2 = chars.length;
            for (int i = 0; i <= size2 - 1; i++)
                chars[i] = ShowUtils.scaleDimension(((Float) glyphAdvances.get(i)).floatValue());
            bulletStyle.charAdvances = chars;
        }

        renderer.applyStyle(bulletStyle);

        renderer.drawText(bullet, x + bulletStartX, y, 0);

        renderer.applyStyle(backup);
    }
    
    /**
     * paint selection
     * @param renderer
     * @param offset
     * @param y
     */
    private void paintSelection(TextRenderer renderer, float offset, float y) {
        RootView rootView = getRootView();
        if (rootView.hasSelection()) {
            int startOffset = getStartOffset();
            int endOffset = getEndOffset();
            float zoom = rootView.getZoomFactor();

            /*****************************************************
             * paint text region selection
             *****************************************************/
            Selection selection = rootView.getSelection();
            float lineHeight = renderer.state.lineHeight;
            if (selection.hasRanges()) {
                TextSelection[] ranges = selection.getRanges();
                for (int i = 0; i < ranges.length; i++) {
                    TextSelection range = ranges[i];

                    int start = getStartOffset();
                    int end = getEndOffset();
                    if (range.hasSelection() && 
                            ((start <= range.getStart() && end > range.getStart()) ||
                            (start < range.getEnd() && end >= range.getEnd()) ||
                            (start >= range.getStart() && end <= range.getEnd()))) {
                        // calculation for selected range on-the-fly
                        int selectionStartOffset = Math.max(startOffset, range.getStart());
                        int selectionEndOffset = Math.min(endOffset, range.getEnd());

                        int startState = (selectionStartOffset == range.mark) ? range.markState : range.dotState;
                        int endState = (selectionEndOffset == range.dot) ? range.dotState : range.markState;
                        
                        float selX1 = offset + findRunIndex(0, selectionStartOffset, CaretPosition.LEADING, startState) * zoom;
                        float selX2 = offset + findRunIndex(0, selectionEndOffset, CaretPosition.TRAILING, endState) * zoom;
                        float selX3 = selX2 - selX1 > 0 ? selX1 : selX1 - (selX1 - selX2);
                        float width = selX2 - selX1 > 0 ? selX2 - selX1 : selX1 - selX2;

                        renderer.applyStyle(TextStylePool.getDefaultStyle());
                        renderer.fillRect(selX3, y, width, lineHeight);
                    }
                }
            }
            /*****************************************************
             * paint caret
             *****************************************************/
            TextSelection caret = selection.getCurrentRange();
            if (caret != null && !caret.hasSelection() && getRootView().isSelectable()) {
                
                int caretIndex = Math.max(caret.dotBias == CaretPosition.LEADING? caret.dot : (caret.dot - 1), 0);
                if (startOffset <= caretIndex && endOffset > caretIndex) {
                    float posX = offset + findRunIndex(0, caretIndex, CaretPosition.LEADING, caret.dotState) * zoom;

                    // the top of the caret leans right for italic text
                    float topX = com.tf.thinkdroid.show.text.ShowTextUtils.isItalic(rootView) ? posX + lineHeight / 5 : posX;
                    Paint paint = TextStylePool.getUnderlinePaint();
                    renderer.canvas.drawLine(topX, y, posX, y + lineHeight, paint);
                }
            }
        }
    }
    
    /**
     * measure range of the text
     * @param runNo
     * @param index
     * @param x
     * @return the x coordinate at the given index
     */
    private float measureRange(int runNo, int index, float x) {
        TextRunProps run = getRun(runNo);
        TextStyle charStyle = run.style;
        boolean rtl = charStyle.direction == 1 ? true : false;
        
        if (rtl) {
            x += getRunWidth(runNo);
        }
        
        if (runNo >= 0 && run != null && run.start + getDocElement().getStartOffset() < index) {
            float runWidth = x;
            int offset = run.start;
            int docStart = getDocElement().getStartOffset();
            int start = offset + docStart;
            int rangeLength = index - run.start - docStart;
    
            String str = ((TextLayoutView) getParent()).getText(offset + getDocElement().getStartOffset() , index - run.start - getDocElement().getStartOffset());

            if (str.length() == 0) {
                runWidth = 0;
            } else {
                if (charStyle.isAllCaps()) {
                    str = str.toUpperCase();
                }
                int alignment = TextAttributes.getAlignment(getDocElement().getAttributes());
                if (alignment == 4) {
                    float seperatorWidth = ShowUtils.scaleDimension((getWidth() - TextLayoutView.indent 
                            - leading - indentWidth) / spaceCount);
                    for (int i = start; i < start + rangeLength; i++) {
                        if (rtl) {
                            runWidth = runWidth - getCharWidth(i) - seperatorWidth;
                        } else {
                            runWidth = runWidth + getCharWidth(i) + seperatorWidth;
                        }
                    }
                } else {
                    if (rtl) {
                        runWidth -= measureText(start, rangeLength);
                    } else {
                        runWidth += measureText(start, rangeLength);
                    }
                }
            }
            return runWidth;
            
        } else {
            return x;
        }
    }

    /**
     * Computes the width and x offset of each run of this line.
     */
    public final void layoutRuns() {
        
        DocElement2 line = getDocElement();
        int docStart = line.getStartOffset();
        TextLayoutView docView = (TextLayoutView) getParent();
        
        if (isWrapMode()) {
            int alignment = TextAttributes.getAlignment(line.getAttributes());
            if (alignment == 3) {
                for (int i = 0; i < tabCount; i++) {
                    TextRunProps run = getRun(i);
                    String ch = docView.getText(run.start + docStart, 1);
                    
                    if (ch.charAt(0) == ' ') {
                        spaceCount++;
                    }
                }
            } else if (alignment == 4) {
                int start = getStartOffset();
                int range = getEndOffset() - start;
                String str = docView.getText(start, range);
                int endpadding = 0;
                for (int i = range - 1; i >= 0; i--) {
                    char ch = str.charAt(i);
                    if (ch == ' ' || ch == '\n') {
                        endpadding++;
                    } else {
                        break;
                    }
                }
                spaceCount = range - endpadding - 1;
            }
        }
        
        int range = this.runs.size();
        float  runX = 0.0f;
        
        
        for (int i = 0; i < range; i++) {
            
            TextRunProps run = this.getRun(i);
            TextStyle charStyle = run.style;

            line = getDocElement();
            int start = run.start + line.getStartOffset();
            int end = run.end + start;
            int rangeLength = end - run.start;
            float width;
            
            if (rangeLength > getDocument().getLength() + 1) {
                width = 0;
            } else {
                String str = docView.getText(start, run.end - run.start);
                int alignment = TextAttributes.getAlignment(line.getAttributes());
                
                if (charStyle.isAllCaps()) {
                    str = str.toUpperCase();
                }
                
                if (str.length() > 0 && (str.charAt(0) == '\t')) {
                    int index = run.start - startOffset;
                    Float f = (Float) charWidths.get(index);
                    if (f != null) {
                        width = ShowUtils.scaleDimension(f.floatValue());
                    } else {
                        width = 0;
                    }
                } else if (str.length() == 1 && str.charAt(0) == '\u200c') {
                    // zero width non-joiner
                    width = 0;
                } else if (str.length() > 0 && !TextRenderer.isLineBreak(str.charAt(0))) {
                    if (isWrapMode() && alignment == 3 && i < tabCount 
                            && line.getEndOffset() > getEndOffset() && str.charAt(0) == ' ') { // not on the last line of the paragraph
                        float textWidth = measureText(start, run.end - run.start);
                        float seperatorWidth;
                        if (lastLine) {
                            seperatorWidth = getWidth() - TextLayoutView.indent - leading - indentWidth - tailSpace;
                        } else {
                            seperatorWidth = getWidth() - TextLayoutView.indent - leading - indentWidth;
                        }
                        seperatorWidth /= spaceCount;
                        seperatorWidth = ShowUtils.scaleDimension(seperatorWidth);
                        if (seperatorWidth < 0) {
                            seperatorWidth = 0;
                        }
                        
                        width = seperatorWidth + textWidth;
                    } else if (isWrapMode() && alignment == 4 && i < tabCount) {
                        float seperatorWidth;
                        if (lastLine) {
                            seperatorWidth = getWidth() - TextLayoutView.indent - leading - indentWidth - tailSpace;
                        } else {
                            seperatorWidth = getWidth() - TextLayoutView.indent - leading - indentWidth;
                        }
                        seperatorWidth /= spaceCount;
                        seperatorWidth = ShowUtils.scaleDimension(seperatorWidth);
                        
                        float contentWidth = 0;
                        for(int c = start; c < run.end - run.start + start; c++) {
                            float charWidth = getCharWidth(c);
                            
                            contentWidth = contentWidth + charWidth + Math.max(seperatorWidth, 0f);
                        }
                        
                        width = contentWidth;
                    } else {
                        width = measureText(start, run.end - run.start);
                    }
                } else {
                    width = 0;
                }
            }
            getRun(i).ascent = width;
            getRun(i).descent = runX;
            
            runX += width;
        }
    }

    /**
     * Calculates the x coordinate of the run.
     *
     * @param runNo the run index
     * @param runX the x offset of the line
     * @return the x coordinate of the run
     */
    public final float getRunX(int runNo, float runX) {
        runX += ShowUtils.scaleDimension(indentWidth);
        TextRunProps run = getRun(runNo);
        runX += run.descent;
        
        return runX;
    }

    /**
     * Returns a run's span.
     *
     * @param runNo the run index
     *
     * @return the run's span
     */
    private float getRunWidth(int runNo) {
        TextRunProps run = getRun(runNo);
        
        return run.ascent;
    }

    /**
     * Returns the advance from the given x coordinate to the next tab stop.
     * 
     * @param currentX the x coordinate
     * @return the advance
     */
    @Override
    protected final float getTabAdvance(float currentX, float tabBaseX) {
            TabSet tabSet = getTabSet();
            if(tabSet != null) {

                // get close tab stop
                TabStop closest = tabSet.findTabStop(ShowUtils.unscaleDimension(currentX));
                if(closest != null) {
                    return ShowUtils.scaleDimension(closest.position) - currentX;
                }
            }

        float w = getDefaultTabStop(currentX) - currentX;

        return w;
    }
    
    /**
     * return the x coordinate of a specific index (left or right of character)
     * @param runX
     * @param index
     * @param bias
     * @param runNo the caret state
     * @return the x coordinate
     */
    private float findRunIndex(float runX, int index, CaretPosition bias, int runNo) {
        int runNo2;
        
        do {
            runNo2 = 0;
            for (; runNo2 < runs.size(); runNo2++) {
                /* match first or last offset of range in selection */
                if (runNo == 2 ? getRun(runNo2).end + getDocElement().getStartOffset() == index
                        : (runNo == 1 ? getRun(runNo2).start + getDocElement().getStartOffset() == index
                                : (getRun(runNo2).start + getDocElement().getStartOffset() <= index && index < getRun(runNo2).end + getDocElement().getStartOffset()))) {
                    break;
                }
            }

            // if selection range exceeds the end of row (ex. "\t\n")
            if(runNo2 != 0 && runNo2 == runs.size()) {
                if(runNo != 0) {
                    runNo = 0;   // retry without the caret state
                    continue;
                }
                runNo2 --;
            }
            
            break;
        }
        while(true);

        return measureRange(runNo2, index, getRunX(runNo2, runX));
    }

    /**
     * measure text width
     * @param start
     * @param length
     * @return the width
     */
    private float measureText(int start, int length) {
        float width = 0.0f;
        
        Float f;
        int charWidthCount = charWidths.size();
        for (int i = start; i < start + length; i++) {
            int index = i - getStartOffset();
            if (index < charWidthCount) {
                f = (Float) charWidths.get(index);
                width += ShowUtils.scaleDimension(f.floatValue());
            }
        }
        
        return width;
    }

    /**
     * get the next default tab stop after the x coordinate
     * @param x
     * @return the tab stop position
     */
    protected final float getDefaultTabStop(float x) {
        float tabWidth = ShowUtils.scaleDimension(this.getDefaultTabWidth());
        float nx = ((int)x / (int)tabWidth + 1) * tabWidth;
        
        return nx;
    }
    
    /**
     * get width of char
     * @param index
     * @return the width
     */
    private float getCharWidth(int index) {
        Float f;
        int charWidthCount = charWidths.size();
        
        float totalWidth = 0;
        int i = index - getStartOffset();
        if (i < charWidthCount) {
            f = (Float) charWidths.get(i);
            totalWidth = ShowUtils.scaleDimension(f.floatValue());
        } else {
            totalWidth = 0; // for text "\t\n"
        }
        
        return totalWidth;
    }

    @Override
    public final TextSelection getCaretAt(TextSelection caret) {
        return hitTestPosition(caret);
    }

    public final void removeRun(int i) {
        if (i <= runs.size() - 1) {
            runs.remove(i);
        }
    }

    public final void addRun(int i, TextRunProps run) {
        runs.add(i, run);
    }

    @Override
    public final TextSelection getCaretForRange(TextSelection caret) {
        return hitTestPosition(caret);
    }
    
    @Override
    public final TextSelection getFirstPosition() {
        return new TextSelection(getStartOffset(), CaretPosition.LEADING, getStartOffset(), CaretPosition.LEADING, 0, 0);
    }

    @Override
    public final TextSelection getLastPosition() {
        return new TextSelection(getEndOffset() - 1, CaretPosition.LEADING, getEndOffset() - 1, CaretPosition.LEADING, 0, 0);
        
    }

    @Override
    public final void reset() {
        super.reset();
        runs.clear();
    }

    @Override
    public final int getStartOffset() {
        return getDocElement().getStartOffset() + startOffset;
    }
    
    @Override
    public final int getEndOffset() {
        return getDocElement().getStartOffset() + endOffset;
    }

}
