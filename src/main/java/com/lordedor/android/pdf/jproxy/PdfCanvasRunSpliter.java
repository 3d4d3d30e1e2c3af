/*
 * Splits a string into runs of consecutive characters that share one font, so each run can be
 * drawn with a single BaseFont. split walks the chars and tries the current font first, then a
 * fixed list of fallback names whose fonts are loaded through the mapper and kept in the cache
 * map. The checkExist overloads append a matched char to the buffer and close the previous run
 * whenever the font changes.
 */
package com.lordedor.android.pdf.jproxy;

import com.itextpdf.text.Utilities;
import com.itextpdf.text.pdf.BaseFont;

import java.util.ArrayList;
import java.util.HashMap;

public class PdfCanvasRunSpliter {
  /**
   * Preferred font; every char is tried against it before any fallback.
   */
  private BaseFont curBaseFont;
  private PdfCanvasFontMapper fontMapper;
  /**
   * Font-name to BaseFont map from the caller, guarded by locking on the map itself in
   * getCachedBaseFont.
   */
  private HashMap<String, BaseFont> cacheBaseFonts;

  public class TextRun {
    private BaseFont font;
    private String text;

    public TextRun(String text, BaseFont font) {
      this.text = text;
      this.font = font;
    }

    public BaseFont getBaseFont() {
      return font;
    }

    public String getRunText() {
      return text;
    }
  }

  public PdfCanvasRunSpliter(BaseFont curBaseFont, PdfCanvasFontMapper fontMapper,
      HashMap<String, BaseFont> chcheBaseFonts) {
    this.curBaseFont = curBaseFont;
    this.fontMapper = fontMapper;
    this.cacheBaseFonts = chcheBaseFonts;
  }

  /**
   * Returns false and appends nothing when baseFont is null or lacks ch. Otherwise, if the font
   * differs from the previous char's font and the buffer holds text, that text is flushed as a run
   * in the previous font before ch starts the new buffer. A null preBaseFont never flushes, so
   * leading line breaks join the first run.
   */
  private boolean checkExist(BaseFont baseFont, char ch, StringBuffer sb, BaseFont preBaseFont,
      ArrayList<TextRun> runs) {
    if (baseFont != null && baseFont.charExists(ch)) {
      if (preBaseFont != baseFont && sb.length() > 0 && preBaseFont != null) {
        TextRun run = new TextRun(sb.toString(), preBaseFont);
        runs.add(run);
        sb.setLength(0);
      }
      sb.append(ch);

      return true;
    } else
      return false;
  }

  /**
   * Works like the char overload but probes a supplementary code point, and appends both UTF-16
   * halves so the run text keeps the pair intact.
   */
  private boolean checkExist(BaseFont baseFont, int codePoint, char high, char low,
      StringBuffer sb, BaseFont preBaseFont, ArrayList<TextRun> runs) {
    if (baseFont != null && baseFont.charExists(codePoint)) {
      if (preBaseFont != baseFont && sb.length() > 0 && preBaseFont != null) {
        TextRun run = new TextRun(sb.toString(), preBaseFont);
        runs.add(run);
        sb.setLength(0);
      }
      sb.append(high).append(low);

      return true;
    } else
      return false;
  }

  /**
   * Creates the font for a name once under the map's lock and reuses it afterwards; a null result
   * from the mapper is stored, fetched again as null on the next call and recreated, and
   * checkExist skips it.
   */
  private BaseFont getCachedBaseFont(String fontName) {
    BaseFont baseFont;
    synchronized (cacheBaseFonts) {
      baseFont = cacheBaseFonts.get(fontName);
      if (baseFont == null) {
        baseFont = fontMapper.createBaseFont(fontName);
        cacheBaseFonts.put(fontName, baseFont);
      }
    }

    return baseFont;
  }

  /**
   * Appends runs to the caller's list. Example: the current font covers 'a' but not a CJK char
   * that the first fallback covers; the second char flushes run("a", current), and the end of the
   * loop adds run(CJK char, fallback). A char that no font covers is dropped.
   */
  public void split(String str, ArrayList<TextRun> runs) {
    BaseFont preBaseFont = null;
    char[] tempArr = str.toCharArray();
    int length = tempArr.length;
    StringBuffer sb = new StringBuffer();

    // Probed in this order; the first font that has the char wins.
    String[] fallbackFontName = { "Droid Sans Fallback", "Roboto Regular", "Droid Sans Arabic",
        "Droid Sans Hebrew", "Droid Sans Thai", "NanumGothic" };

    for (int i = 0; i < length; i++) {
      char temp = tempArr[i];
      // line breaks go into the current run without a font lookup
      if (temp == '\n' || temp == '\r') {
        sb.append(temp);
        continue;
      }

      if (Utilities.isSurrogatePair(tempArr, i)) {
        int codePoint = Utilities.convertToUtf32(tempArr, i);
        if (checkExist(curBaseFont, codePoint, temp, tempArr[i + 1], sb, preBaseFont, runs)) {
          if (preBaseFont != curBaseFont)
            preBaseFont = curBaseFont;
        } else {
          // The fallback fonts are probed with the full code point, and a match appends both
          // halves. The low half is still skipped by the i++ below.
          for (String fontName : fallbackFontName) {
            BaseFont fallbackBaseFont = getCachedBaseFont(fontName);
            if (checkExist(fallbackBaseFont, codePoint, temp, tempArr[i + 1], sb, preBaseFont,
                runs)) {
              if (preBaseFont != fallbackBaseFont) {
                preBaseFont = fallbackBaseFont;
              }
              break;
            }
          }
        }
        // Skips the low surrogate consumed with the high one, whether or not any font matched.
        i++;
      } else {
        if (checkExist(curBaseFont, temp, sb, preBaseFont, runs)) {
          if (preBaseFont != curBaseFont) {
            preBaseFont = curBaseFont;
          }
        } else {
          for (String fontName : fallbackFontName) {
            BaseFont fallbackBaseFont = getCachedBaseFont(fontName);
            if (checkExist(fallbackBaseFont, temp, sb, preBaseFont, runs)) {
              if (preBaseFont != fallbackBaseFont) {
                preBaseFont = fallbackBaseFont;
              }
              break;
            }
          }
        }
      }
    }

    if (sb.length() > 0) {
      // If no char matched a font, for example when the string holds only line breaks, the
      // leftover text goes to the current font.
      TextRun run = new TextRun(sb.toString(), preBaseFont == null ? curBaseFont : preBaseFont);
      runs.add(run);
    }
  }
}
