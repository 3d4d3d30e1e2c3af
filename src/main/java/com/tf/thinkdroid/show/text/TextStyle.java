/*
 * A character style for a text run that lazily builds and caches an Android Paint from its font
 * size, scale, typeface and flag bits, then measures text with it. Setters that change any input
 * mark the paint out of date. ensurePaint rebuilds the paint when that mark is set or no paint
 * exists, then clears the mark, so every getter or measurement that calls it sees current
 * settings. copy gives an independent clone, and resetPaint returns a pooled instance to defaults
 * before reuse.
 */
package com.tf.thinkdroid.show.text;

import android.graphics.Paint;

import com.tf.show.util.ShowTextUtil;
import com.tf.thinkdroid.common.text.TextTypefaces;
import com.tf.thinkdroid.drawing.view.PaintFactory;
import com.tf.thinkdroid.show.ShowUtils;

import java.util.Locale;

public final class TextStyle implements Cloneable {
  private float baseSize;
  public float charSpacing;
  float scale;
  protected float fontSize;
  // the sign bit marks the paint as out of date
  protected int flags;
  protected int color;
  protected FontInfo2 font;
  public StrokeStyle stroke;
  protected String fontName;
  int tag;
  boolean symbolFont;
  Paint paint;
  boolean cacheFlag;
  Locale locale;
  public int mode;
  public boolean flag;
  public float scriptOffset;
  public float[] dashArray;
  /** paragraph alignment of the run, and its writing direction (1 right to left) */
  public int align;
  public int direction;
  /** baseline shift of the run (8 keeps the shift of a bullet) */
  public int baselineShift;
  /** advances of the glyphs to draw, or null to measure them */
  public float[] charAdvances;
  /** height of the line the run stands in */
  public float lineHeight;
  public int verticalMode;
  public int textAnchor;
  public boolean verticalTextNumber;
  public boolean indicDigits;
  /** whether the run is drawn right to left, its bidi level and whether it continues a surrogate pair */
  public boolean reversed;
  public int level;
  public boolean surrogate;

  public TextStyle() {
    this.baseSize = 0.0F;
    this.charSpacing = 0.0F;
    this.scale = 1.0F;
    this.fontSize = 10.0F;
    this.flags = 0;
    // -16777216 is 0xFF000000, opaque black in ARGB.
    this.color = -16777216;
    this.font = null;
    this.stroke = null;
    this.fontName = "";
    this.tag = 0;
    this.symbolFont = false;
    this.paint = null;
    this.cacheFlag = false;
    this.locale = null;
    this.mode = 0;
    this.flag = false;
    this.scriptOffset = 0.0F;
    this.dashArray = null;
  }

  /**
   * Sets bit 512. When enabling, it also clears bits 256, 16 and 32. The reciprocal calls pass
   * false, so these mutual clears never recurse.
   */
  public final void setBold(boolean enabled) {
    setFlags(enabled ? 512 : 0, 512);
    if (enabled) {
      setHidden(false);
      setAllCaps(false);
      setFlags(0, 32);
    }
  }

  /**
   * Measures one char with getTextWidths and returns its advance.
   */
  public final float measureChar(char c) {
    ensurePaint();
    float[] widths = new float[1];
    String str = String.valueOf(c);
    measureWidths(str, 0, str.length(), widths);
    return widths[0];
  }

  void ensurePaint() {
    // Builds a new Paint object rather than editing the old one, so any Paint a caller got earlier
    // stops tracking later changes.
    if ((this.paint == null) || ((this.flags & 0x80000000) != 0)) {
      this.paint = PaintFactory.createPaint();
      Paint textPaint = this.paint;
      textPaint.setLinearText(true);
      textPaint.setSubpixelText(true);
      // The size is fontSize × scale, so 12 × 1.5 gives 18. A nonzero scriptOffset later cuts this
      // to 70%, giving 12.6.
      float textSize = this.fontSize * this.scale;
      textPaint.setTextSize(textSize);
      String typefaceName;
      // symbolFont selects a fixed symbol typeface in place of fontName.
      if (this.symbolFont)
        typefaceName = "Haan wingdings";
      else
        typefaceName = this.fontName;
      textPaint.setTypeface(TextTypefaces.getTypeface(typefaceName));
      // Flag bit 1 turns on fake bold, and bit 2 applies a -0.25 horizontal skew.
      if (hasFlag(1, 1))
        textPaint.setFakeBoldText(true);
      if (hasFlag(2, 2))
        textPaint.setTextSkewX(-0.25F);
      float scripted;
      if (this.scriptOffset != 0.0F)
        scripted = 1;
      else
        scripted = 0;
      if (scripted != 0)
        textSize *= 0.7F;
      textPaint.setTextSize(textSize);
      // Clears the out-of-date bit so later calls reuse this paint.
      this.flags &= 0x7fffffff;
    }
  }

  /**
   * The paint must already be built, and widths must hold end - start entries. Only the first
   * width is returned.
   */
  private float measureWidths(String text, int start, int end, float[] widths) {
    this.paint.getTextWidths(text, start, end, widths);
    return widths[0];
  }

  /**
   * Replaces only the bits in mask with those of value. For example, flags 0b0110 with value 0 and
   * mask 0b0010 give 0b0100. The out-of-date bit is set only when the result differs.
   */
  private void setFlags(int value, int mask) {
    int oldFlags = this.flags;

    // 기존의 값 중 masking 해당 없는 것만 OR 연산 후 양자의 같고 다름을 XOR 로 확인
    this.flags = (this.flags & (mask ^ 0xFFFFFFFF)) | (value & mask);
    if ((oldFlags ^ this.flags) != 0) {
      this.flags |= 0x80000000;
    }
  }

  /**
   * True when the masked bits equal value exactly. With value equal to mask, this tests that all
   * those bits are set.
   */
  private boolean hasFlag(int value, int mask) {
    return ((this.flags & mask) == value);
  }

  private void setHidden(boolean enabled) {
    setFlags(0, 256);
  }

  private float getBaseSize() {
    ensurePaint();
    return this.baseSize;
  }

  /**
   * Based on baseSize, which setFontSize computes, not on fontSize. It stays 0 until setFontSize
   * runs.
   */
  public final float getTextSize() {
    return baseSize * scale;
  }

  /**
   * Marks the paint out of date even when the scale is unchanged.
   */
  public final void setScale(float f) {
    this.scale = f;
    this.flags |= 0x80000000;
  }

  public final void setColor(int argb) {
    if (this.color != argb) {
      this.color = argb;
      this.flags |= 0x80000000;
    }
  }

  public final void setFont(FontInfo2 fontInfo) {
    if ((this.font == null) || (!this.font.equals(fontInfo))) {
      this.font = fontInfo;
      this.flags |= 0x80000000;
    }
  }

  public final void setFontName(String s) {
    if ((this.fontName == null) || (!this.fontName.equals(s))) {
      this.fontName = s;
      this.flags |= 0x80000000;
    }
  }

  /**
   * floats must hold at least string.length() entries, and index i receives the advance of char i.
   */
  public final void measureChars(String string, float[] floats) {
    ensurePaint();
    float[] tmp = new float[1];
    
    for (int i = 0; i < string.length(); i++) {
      char code = string.charAt(i);
      // Line feeds, vertical tabs ('\013') and byte order marks take no width.
      if ((code == '\n') || (code == '\013') || (ShowTextUtil.isByteOrderMark(code)))
        floats[i] = 0.0f;
      else if (ShowTextUtil.isSurrogate(code)) {
          // The high half of a pair gets the width of the whole character and the low half gets
          // 0. A lone surrogate gets the width of that single char.
          if (Character.isHighSurrogate(code) && (i + 1 < string.length())
              && Character.isLowSurrogate(string.charAt(i + 1)))
            floats[i] = this.paint.measureText(string, i, i + 2);
          else if (Character.isLowSurrogate(code) && (i > 0)
              && Character.isHighSurrogate(string.charAt(i - 1)))
            floats[i] = (0.0f);
          else {
            measureWidths(string, i, i + 1, tmp);
            floats[i] = (tmp[0]);
          }
      } else {
        // The class ShowTextUtil returns decides the width. Classes 0 and 5 are measured, 1 and 4
        // take baseSize × scale, and 6 and 7 take 1.2 times that. With baseSize 20 and scale 1.5,
        // these give 30 or 36. Any other class leaves the entry unchanged.
        switch (ShowTextUtil.classifyChar(string, i, mode, flag))
        {
        case 0:
        case 5:
          measureWidths(string, i, i + 1, tmp);
          floats[i] = tmp[0];
          break;
        case 1:
          floats[i] = (getBaseSize() * scale);
          break;
        case 4:
          floats[i] = (getBaseSize() * scale);
          break;
        case 6:
        case 7:
          floats[i] = (getBaseSize() * 1.2f * scale);
        }
      }
    }
  }

  public final void setUnderline(boolean enabled) {
    setFlags(enabled ? 1 : 0, 1);
  }

  public final float getFontSize() {
    return fontSize;
  }

  /**
   * Returns the sum of the per-char advances from measureChars, so the special widths above count
   * too.
   */
  public final float measureText(String string) {
    float[] widths = new float[string.length()];
    float f = 0.0f;
    measureChars(string, widths);
    for (int i = 0; i < widths.length; i++)
      f += widths[i];
    return f;
  }

  public final void setFontSize(float fontSize) {
    this.fontSize = fontSize;
    // baseSize is fontSize divided by DPI_SCALE, times 24 (20 × 1.2), passed through
    // ShowUtils.scaleDimension.
    this.baseSize = ShowUtils.scaleDimension((this.fontSize / TextStyleApplier.DPI_SCALE) * 20f * 1.2f);
    this.flags |= 0x80000000;
  }

  public final void setItalic(boolean enabled) {
    setFlags(enabled ? 2 : 0, 2);
  }

  public final String getFontName() {
    return fontName;
  }

  public final void setStrikethrough(boolean enabled) {
    setFlags(enabled ? 4 : 0, 4);
    if (enabled) {
      setDoubleStrike(false);
    }
  }

  /**
   * Delegates to copy so the clone never shares this style's Paint.
   */
  @Override
  public final Object clone() {
    return copy();
  }

  public final int getColor() {
    return color;
  }

  /**
   * Double strike and single strikethrough exclude each other. Enabling one clears the other.
   */
  public final void setDoubleStrike(boolean enabled) {
    setFlags(enabled ? 8 : 0, 8);
    if (enabled) {
      setStrikethrough(false);
    }
  }

  public final FontInfo2 getFont() {
    return font;
  }

  public final void setAllCaps(boolean enabled) {
    setFlags(enabled ? 16 : 0, 16);
    if (enabled) {
      setBold(false);
      setHidden(false);
    }
  }

  public final boolean isBold() {
    return hasFlag(4, 4);
  }

  /**
   * Outline and emboss exclude each other in the same way.
   */
  public final void setOutline(boolean enabled) {
    setFlags(enabled ? 1024 : 0, 1024);
    if (enabled) {
      setEmbossed(false);
    }
  }

  public final boolean isItalic() {
    return hasFlag(8, 8);
  }

  public final void setEmbossed(boolean enabled) {
    setFlags(enabled ? 2048 : 0, 2048);
    if (enabled) {
      setOutline(false);
    }
  }

  public final boolean isAllCaps() {
    return hasFlag(16, 16);
  }

  public final boolean isOverline() {
    return hasFlag(32, 32);
  }

  public final boolean isSymbolFont() {
    return hasFlag(512, 512);
  }

  public final boolean isHidden() {
    return hasFlag(256, 256);
  }

  public final void setShadow(boolean enabled) {
    setFlags(enabled ? 4096 : 0, 4096);
  }

  public final boolean isShadow() {
    return hasFlag(4096, 4096);
  }

  public final void setEngraved(boolean enabled) {
    setFlags(enabled ? 8192 : 0, 8192);
  }

  public final boolean isEngrave() {
    return hasFlag(8192, 8192);
  }

  public final boolean isOutline() {
    return hasFlag(1024, 1024);
  }

  public final void setSmallCaps(boolean enabled) {
    setFlags(enabled ? 64 : 0, 64);
  }

  public final boolean isEmbossed() {
    return hasFlag(2048, 2048);
  }

  /**
   * Returns the cached paint owned by this style. A later setter followed by another ensurePaint
   * replaces it with a new object.
   */
  public final Paint getPaint() {
    ensurePaint();
    return this.paint;
  }

  /**
   * Object.clone is shallow, so stroke, font, dashArray and charAdvances stay shared with the
   * source; only the Paint is replaced.
   */
  public final TextStyle copy() {
    TextStyle textStyle = null;
    try {
      textStyle = (TextStyle)super.clone();
      // The copy gets its own fresh paint, marked out of date so it is configured before use.
      textStyle.paint = PaintFactory.createPaint();
      textStyle.flags |= 0x80000000;
      return textStyle;
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
      // Unreachable in practice, because the class implements Cloneable.
      throw new AssertionError();
    }
  }

  /**
   * Resets the existing Paint in place and restores the constructor defaults for the fields
   * listed. scriptOffset and the public layout fields, such as align, direction and charAdvances,
   * keep their values.
   */
  public final void resetPaint() {
    if (this.paint != null) {
      this.paint.reset();
    }
    this.scale = 1.0F;
    this.fontSize = 10.0F;
    this.flags = 0;
    this.color = -16777216;
    this.font = null;
    this.stroke = null;
    this.fontName = "";
    this.tag = 0;
    this.mode = 0;
    this.flag = false;
    this.baseSize = 0.0F;
    this.charSpacing = 0.0F;
    this.locale = null;
    this.cacheFlag = false;
    this.symbolFont = false;
    this.dashArray = null;
  }
}
