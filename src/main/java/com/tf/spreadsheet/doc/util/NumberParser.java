/*
 * Turns typed text into a double and, when a format table is supplied, into a number-format id
 * that fits how the text was written. parseWithFormat walks the characters once, copying sign,
 * digits, decimal point and exponent into a normalized buffer while recording where a currency
 * symbol, parentheses, percent sign and group separators appeared. It then builds the double,
 * restoring magnitude lost by keeping only 15 significant digits, negates a parenthesized value,
 * lets applyFormat pick formatId from the recorded features, and finally divides percentages by
 * 100. Results stay in the public fields value and formatId; every rejection surfaces as
 * NumberFormatException. parseNumber is a separate static check built on the locale NumberFormat.
 */
package com.tf.spreadsheet.doc.util;

import com.tf.common.i18n.LocaleUtil;
import com.tf.spreadsheet.doc.format.FormatNameTable;
import com.tf.spreadsheet.doc.format.LocaleSeparators;
import com.tf.spreadsheet.doc.format.LocalizedFormats;
import com.tf.spreadsheet.doc.format.TextScanUtil;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public final class NumberParser {

  /**
   * Shared by every instance and static method: the decimal and group separators, the currency
   * symbol and whether it leads the number all come from here.
   */
  public static final LocaleSeparators symbols = new LocaleSeparators();
  /**
   * Built once for the format locale and used only by parseNumber.
   */
  private static final NumberFormat numberFormat = NumberFormat.getNumberInstance(LocaleUtil.getFormatLocale());

  /**
   * Written by parseWithFormat before its last checks, so a parse that fails late can still leave
   * a new value here.
   */
  public double value = 0.0;
  /**
   * Only applyFormat writes this, so a parse without a format table leaves the previous id in
   * place.
   */
  public short formatId = (short) 0;

  /**
   * Set by applyFormat to true when the text had closed parentheses, a currency symbol or group
   * separators.
   */
  private boolean formatApplied = true;

  /**
   * No format table is passed, so only value is updated.
   */
  public final void parse(char[] chars) {
    parseWithFormat(null, chars);
  }

  /**
   * Accepts only digits, the decimal separator and signs; any other character, the letter e
   * included, raises ParseException at its index. Counting starts at 1, so the first 15 digits
   * survive and later ones become '0': "12345678901234567" is parsed as "12345678901234500".
   */
  public static double parseNumber(String text) throws ParseException {
    boolean inExponent = false;
    char[] chars = text.toCharArray();
    int length = chars.length;
    char decimalSeparator = symbols.decimalSeparator;
    int digitCount = 1;
    for (int k = 0; k < length; k++) {
      char ch = chars[k];
      if (Character.isDigit(ch)) {
        if (TextScanUtil.isDigitChar(ch)) {
          if (!inExponent) {
             // digits beyond the 15th significant one are zeroed
             if (digitCount > 15) {
                chars[k] = '0';
             }
             digitCount++;
          }
        } else if ((ch == 'e') || (ch == 'E')) {
           inExponent = true;
        }
      } else if ((ch != decimalSeparator) && (ch != '+') && (ch != '-')) {
         throw new ParseException("", k);
      }
    }

    String localeText = new String(chars);
    // the whole text must be the number: "2024-03-15" is none
    java.text.ParsePosition read = new java.text.ParsePosition(0);
    // Parsed with the format-locale NumberFormat, whose decimal separator may differ from the one
    // in symbols.
    Number value = numberFormat.parse(localeText, read);
    if (value == null || read.getIndex() < localeText.length()) {
      throw new ParseException(text, read.getIndex());
    }
    return value.doubleValue();
  }

  /**
   * The digits buffer holds at most one char per input char: optional sign, up to 15 significant
   * digits, '.', fraction, 'e', exponent sign and exponent. intStarted and expStarted flip at the
   * first nonzero digit, so leading zeros never count toward the 15-digit or 3-digit limits.
   */
  public final void parseWithFormat(FormatNameTable formatTable, char[] chars) {
    char[] digits = null;
    boolean hasDecimal = false;
    boolean hasGrouping = false;
    boolean isPercent = false;
    int expPos = -1;
    int intStarted = 0;
    int expStarted = 0;
    int intDigits = 0;
    int expDigits = 0;
    int pos = 0;
    int currencyPos = -1;
    int decimalPos = -1;
    int intDigitsAtDecimal = 0;
    int percentPos = -1;
    int ch = 0;
    boolean hasSign = false;
    int parenState = 0;
    try {
      digits = new char[chars.length];

      for (ch = 0; ch < chars.length;) {
          char c = TextUtil.toHalfWidth(chars[ch]);
          if (TextScanUtil.isDigitChar(c)) {
              // parenState 2 means a closing parenthesis was already seen; nothing numeric may
              // follow it.
              if (parenState == 2) {
                  throw new NumberFormatException();
              }
              // Exponent digits are counted after leading zeros, so "1e0005" passes while "1e1000"
              // has four and is rejected.
              if (expPos >= 0) {
                  if ((expStarted != 0) || (c != '0')) {
                      expStarted = 1;
                      expDigits++;
                  }
                  if (expDigits > 3) {
                      throw new NumberFormatException();
                  }
              } else if ((intStarted != 0) || (c != '0')) {
                  intStarted = 1;
                  intDigits++;
              }
              // intDigits also counts fraction digits, so any significant digit past the 15th is
              // dropped from the buffer; exponent digits are always kept.
              if (expPos >= 0 || intDigits <= 15) {
                  digits[pos++] = c;
              }
              ch++;
          } else if (c == symbols.decimalSeparator) {
              if (hasDecimal) {
                  throw new NumberFormatException();
              }
              hasDecimal = true;
              // Once 15 digits are in, no fraction digit can be copied anymore, so the point
              // itself is left out.
              if (intDigits < 15) {
                  digits[pos++] = '.';
              }
              // decimalPos is an index into the input text, while intDigitsAtDecimal is the digit
              // count; both feed the magnitude restore below.
              decimalPos = ch;
              intDigitsAtDecimal = intDigits;
              ch++;
          } else if (c == symbols.groupSeparator) {
              // A group separator needs a nonzero digit before it. Reading past the end of the
              // text in the loop below raises an index exception that the outer catch turns into
              // NumberFormatException, so "1,23" is rejected.
              if (intStarted == 0)
                  throw new NumberFormatException();
              ch++;
              if (!startsWithNonZeroDigit(digits, pos)) {
                  throw new NumberFormatException();
              }
              // a group separator must be followed by exactly three digits
              for (int n = 0; n < 3; n++) {
                  c = TextUtil.toHalfWidth(chars[ch]);
                  if (!TextScanUtil.isDigitChar(c)) {
                      throw new NumberFormatException();
                  }
                  digits[pos++] = c;
                  ch++;
              }
              hasGrouping = true;
          } else { int next;
              // 36 is '$' and 92 is a backslash; each may appear once, only before any digit and
              // after at most a sign, as checkCurrencyPosition enforces.
              if (c == 36) {
                  checkCurrencyPosition(hasSign, currencyPos, pos);
                  currencyPos = ch++;
              } else {
                  if (c == 92) {
                      checkCurrencyPosition(hasSign, currencyPos, pos);
                      currencyPos = ch++;
                  } else {
                      // A leading locale currency symbol longer than one char must be followed by
                      // a single space.
                      if (matchesSymbolAt(chars, ch) && (symbols.currencySymbolFirst)) {
                          checkCurrencyPosition(hasSign, currencyPos, pos);
                          int symbolLength = symbols.currencySymbol.length();
                          currencyPos = ch;
                          if (symbolLength > 1) {
                              ch += symbolLength;
                              c = TextUtil.toHalfWidth(chars[ch++]);
                              if (c != 32)
                                  throw new NumberFormatException();
                          } else {
                              ch += symbolLength;
                          }
                      } else {
                          // 101 and 69 are 'e' and 'E'; an exponent may start only after a nonzero
                          // digit and only once, and expPos marks its place in the buffer.
                          if (((c == 101) || (c == 69)) && (intStarted != 0) && (expPos < 0)) {
                              expPos = pos;
                              digits[pos++] = chars[ch++];
                              if (ch != chars.length) {
                                  c = chars[ch];
                                  if ((c == 43) || (c == 45)) {
                                      ch++;
                                      digits[pos++] = c;
                                  }
                              }
                          } else {
                              // 43 and 45 are '+' and '-'; a sign is allowed once, as the first
                              // buffer char.
                              if ((c == 43) || (c == 45)) {
                                  if ((hasSign) || (pos != 0)) {
                                      throw new NumberFormatException();
                                  }
                                  hasSign = true;
                                  digits[pos++] = c;
                                  ch++;
                              } else {
                                  // 40 is '(' and must come before anything else; parenState
                                  // becomes 1 until it is closed.
                                  if (c == 40) {
                                      if ((pos > 0) || (hasSign) || (parenState != 0))
                                          throw new NumberFormatException();
                                      parenState++;
                                      ch++;
                                  } else {
                                      // 41 is ')'; skipSpaces returning -1 is treated as reaching
                                      // the end, which closes the parentheses. Otherwise the next
                                      // non-space char must be '%'.
                                      if (c == 41) {
                                          next = TextScanUtil.skipSpaces(chars, ch + 1);
                                          if ((parenState == 1) && (next == -1)) {
                                              ch = chars.length;
                                              parenState++;
                                          } else {
                                              if (chars[next] == '%') {
                                                  parenState++;
                                                  ch++;
                                              } else {
                                                  throw new NumberFormatException();
                                              }
                                          }
                                      } else {
                                          // 32 is a space: leading spaces are skipped, and after
                                          // content only trailing spaces, or one space and a
                                          // trailing currency symbol, may follow.
                                          if (c == 32) {
                                              if (pos == 0) {
                                                  ch++;
                                                  ch = TextScanUtil.skipSpaces(chars, ch);
                                              } else {
                                                  if (symbols.currencySymbolFirst) {
                                                      ch++;
                                                      next = TextScanUtil.skipSpaces(chars, ch);
                                                      if (next == -1) {
                                                          ch = chars.length;
                                                      } else {
                                                          throw new NumberFormatException();
                                                      }
                                                  } else {
                                                      next = TextScanUtil.skipSpaces(chars, ch + 1);
                                                      if (next == -1) {
                                                          ch = chars.length;
                                                      } else {
                                                          // a trailing currency symbol must follow a single space
                                                          currencyPos = ch + 1;
                                                          if ((currencyPos != next) || !matchesSymbolAt(chars, next)) {
                                                              throw new NumberFormatException();
                                                          }
                                                          ch = symbols.currencySymbol.length() + currencyPos;
                                                      }
                                                  }
                                              }
                                          } else {
                                              // 37 is '%'; percentPos stores its buffer position,
                                              // which decides later whether the placement is
                                              // valid.
                                              if (c == 37) {
                                                  if (percentPos != -1)
                                                      throw new NumberFormatException();
                                                  ch++;
                                                  percentPos = pos;
                                              } else {
                                                  throw new NumberFormatException();
                                              }
                                          }
                                      }
                                  }
                              }
                          }
                      }
                  }
              }
          }
      }
      int last = pos - 1;
      // Rejects a buffer ending in a lowercase 'e', such as "12e".
      if (last > 0 && digits[last] == 'e') {
          throw new NumberFormatException();
      }

      if (expPos >= 0) {
          int expStart = expPos + 1;
          char[] exponent = new char[last - expStart + 1];
          System.arraycopy(digits, expStart, exponent, 0, exponent.length);
        try {
            double exp = Double.parseDouble(new String(exponent));
            if (( exp > 308 ) || ( exp < -308 )) {
                throw new NumberFormatException();
            }
        } catch ( Exception ex ) {
            // exceptions from the exponent check are ignored
        }
        // Zeros replace significant digits dropped before the decimal point, so
        // "12345678901234567e2" becomes "12345678901234500e2".
        StringBuilder mantissa = new StringBuilder();
        mantissa.append(digits, 0, expPos);
        for (int n = 15; n < (hasDecimal ? intDigitsAtDecimal : intDigits); n++) {
            mantissa.append('0');
        }
        mantissa.append(digits, expPos, pos - expPos);
        this.value = Double.valueOf(mantissa.toString());
      } else {
          // More than 15 integer digits means digits were dropped; zeros are
          // appended to restore the magnitude, e.g. 17 digits keep 15 and append 2 zeros.
          if (intDigits > 15) {
              StringBuilder builder = new StringBuilder();
              builder.append(digits, 0, pos);
              int padding = intDigits - 15;
              if (hasDecimal) {
                  // With a fraction, decimalPos below 15 means every dropped digit sat after the
                  // point, so the zeros go after the fraction and leave the value unchanged.
                  // Otherwise only digits before the point are restored: "12345678901234567.89"
                  // keeps "123456789012345" and gets two zeros.
                  if (decimalPos < 15) {
                      padding++;
                  } else {
                      int count = intDigitsAtDecimal - 15;
                      for (int n = 0; n < count; n++) {
                          builder.append('0');
                      }
                      padding = 0;
                  }
                  if (padding > 308) throw new NumberFormatException();
              }
              if (padding > 0) {
                  for (int n = 0; n < padding; n++) {
                      builder.append('0');
                  }
              }
              this.value = Double.valueOf(builder.toString());
          } else {
              this.value =  Double.valueOf(new String(digits, 0, pos));
          }
      }
      // Large inputs can overflow: 400 digits with no point append 385 zeros and give infinity,
      // which is rejected here.
      if ((Double.isInfinite(this.value)) || (Double.isNaN(this.value))) {
        throw new NumberFormatException();
      }
      // An opened but never closed parenthesis is rejected; "(5)" reaches parenState 2 and becomes
      // -5.
      if (parenState == 1) {
        throw new NumberFormatException();
      }
      if (parenState == 2) {
        this.value = (-this.value);
      }
      // Percent is valid only at the very start, right after a sign, or at the end: "5%", "%5" and
      // "-%5" pass, while "5%5" fails below.
      isPercent = (percentPos == 0) || ((percentPos == 1) && ((digits[0] == '-') || (digits[0] == '+'))) || (percentPos == pos);

      if ((!isPercent) && (percentPos != -1)) {
        throw new NumberFormatException();
      }

      // The format is picked before the percent division, using the features recorded during the
      // scan.
      if (formatTable != null) {
        applyFormat(formatTable, chars, currencyPos, parenState, isPercent, hasDecimal, hasGrouping, (expPos >= 0));
      }

      if (isPercent) {
        // "50%" ends as 0.5.
        this.value /= 100.0D;
      }
    } catch (NumberFormatException e ) {
      throw e;
    } catch (Exception e) {
      // Any other failure, such as an index past the end, is reported as NumberFormatException, so
      // callers catch only that one type.
      throw new NumberFormatException();
    }
  }

  /**
   * Skips non-digit chars such as a leading sign and reports whether the first digit found within
   * limit is nonzero; an empty buffer gives false.
   */
  public boolean startsWithNonZeroDigit(char[] chars, int limit) {
    boolean result = false;
    if (limit == 0) return result;

    int i = 0;
    while ((i <= limit) &&
      (!Character.isDigit(chars[i]))) {
      i++;
    }

    int j = i > limit ? -1 : i;
    if ((j != -1) && (chars[j] != '0')) {
      result = true;
    }
    return result;
  }

  /**
   * Compares the locale currency symbol char by char from index; running past the text end gives
   * false. A backslash counts as the won sign, yen sign or fullwidth yen sign for the Korean,
   * Japanese and Traditional Chinese locales.
   */
  public static boolean matchesSymbolAt(char[] chars, int index) {
    boolean matches = true;

    String symbol = symbols.currencySymbol;
    int length = symbol.length();

    for (int j = 0; j < length; j++) {
      if (index >= chars.length) {
        matches = false;
        break;
      }
      char ch = chars[index];
      if (ch == '\\'){
        Locale locale = LocaleUtil.getLocale();

        if ( locale.equals(Locale.KOREA) ) {
          ch = '\u20A9';
        } else if ( locale.equals(Locale.JAPAN) ) {
          ch = '\u00A5';
        } else if ( locale.equals(Locale.TRADITIONAL_CHINESE)) {
          ch = '\uFFE5';
        }
      }
      if (ch != symbol.charAt(j)) {
        matches = false;
        break;
      }
      index++;
    }

    return matches;
  }

  /**
   * Checks run in a fixed order: exponent, percent, currency, grouping, then the plain default, so
   * "1,234e5" gets the exponent id. Currency format strings go through findOrAdd, so the same
   * string returns the same id each time.
   */
  public void applyFormat(FormatNameTable formatTable, char[] chars, int currencyPos, int parenState, boolean isPercent, boolean hasDecimal, boolean hasGrouping, boolean hasExponent) {
    if (hasExponent) {
      this.formatId = 11;
    }
    else if (isPercent) {
      if (currencyPos != -1) {
        // A currency symbol together with a percent sign is rejected.
        throw new NumberFormatException();
      }
      if(hasDecimal){
        this.formatId = 10;
      }else{
        this.formatId = 9;
      }
    }
    else if (currencyPos != -1) {
      // '$' is tested before the locale symbol, so a dollar sign always gets the dollar formats.
      if (chars[currencyPos] == '$') {
        if (hasDecimal) {
          this.formatId = formatTable.findOrAdd("\\$#,##0.00_);[Red]\\(\\$#,##0.00\\)");
        } else {
          this.formatId = formatTable.findOrAdd("\\$#,##0_);[Red]\\(\\$#,##0\\)");
        }
      } else if (matchesSymbolAt(chars, currencyPos)) {
        LocalizedFormats localizedFormats = new LocalizedFormats();
        if(hasDecimal){
          this.formatId = formatTable.findOrAdd(localizedFormats.formats[8]);
        }else{
          this.formatId = formatTable.findOrAdd(localizedFormats.formats[6]);
        }

      }
      else if(chars[currencyPos] == '\\'){
          if(hasDecimal){
            this.formatId = formatTable.findOrAdd("\\\\#,##0.00_);[Red]\\(\\\\#,##0.00\\)");
          }else{
            this.formatId = formatTable.findOrAdd("\\\\#,##0_);[Red]\\(\\\\#,##0\\)");
          }
      }
      else {
        throw new NumberFormatException();
      }
    }
    else if (hasGrouping) {
         if(hasDecimal){
          this.formatId = 4;
        }else{
          this.formatId = 3;
        }
    }
    else {
      this.formatId = 0;
    }

    this.formatApplied = ((parenState == 2) || (currencyPos != -1) || (hasGrouping));
  }

  /**
   * length is the buffer size so far; the currency symbol is allowed only once, first or directly
   * after a sign. "-$5" gives pos 1 with a sign, so i is 0 and it passes.
   */
  public static void checkCurrencyPosition(boolean hasSign, int currencyPos, int length)
  {
    int i = length;

    if (hasSign) {
      i--;
    }
    if ((currencyPos != -1) || (i != 0))
      throw new NumberFormatException();
  }

  /**
   * Returns the shared instance itself, so changes to it affect all parsing.
   */
  public static LocaleSeparators getSymbols(){
      return symbols;
  }
}
