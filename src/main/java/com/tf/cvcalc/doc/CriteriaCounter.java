/*
 * Counts how many cells in a set of ranges meet a criterion held in the tested cell, then judges
 * that count. test reads the criterion cell's value, splitCriteria separates a leading comparison
 * operator from the operand, and parseOperand turns leftover text into a number or boolean where
 * it can. The operand's type picks how cells are counted: countNumeric for numbers, an inline loop
 * for booleans, and string comparison or wildcardMatch with matchRest for text. Counts over all
 * visible ranges are summed into matchCount and then tested by the operator chosen at
 * construction.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.BlankStyleRef;
import com.tf.spreadsheet.doc.CellIterator2;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRangeList;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.LogicalValues;
import com.tf.spreadsheet.doc.util.NumberParser;
import com.tf.spreadsheet.doc.util.TextUtil;

/**
 * test keeps its intermediate results in currentCell and matchCount, so each call overwrites what
 * the previous call left there.
 */
public final class CriteriaCounter
    extends CellCondition
{
  /**
   * Cell at the tested row and column whose value is the criterion; it is read again on every
   * range pass and checked afterwards for being a formula.
   */
  private CellValue2 currentCell;
  /**
   * Holds the count for the range being processed, then the total over all visible ranges once the
   * loop ends.
   */
  private int        matchCount;
  private Sheet      sheet;
  /**
   * Selects which range list of sheet.chartObjects supplies the ranges to count in.
   */
  private int        rangeIndex;
  /**
   * Decides how the total is judged after counting: 27 requires more than one match, 7 exactly
   * one, and any other value makes test return false. It is separate from the comparison operator
   * parsed out of the criterion.
   */
  private int        operator;

  public CriteriaCounter(Sheet sheet, int op, int rangeParamIdx) {
    this.sheet = sheet;
    this.rangeIndex = rangeParamIdx;
    this.operator = op;
  }

  /**
   * Tests whether the cell at the given row and column satisfies this condition
   */
  @Override
  public final boolean test(SheetDocument document, int validRangeIdx, int row, int col) {
    // The range list index is fixed at construction. Each visible range is counted in turn, and
    // matchCount keeps the total over all ranges.
    CellRangeList rangeList = sheet.chartObjects.getRange(rangeIndex);
    int totalCount = 0;

    for (int j = 0; j < rangeList.getVisibleCount(); j++) {
      CellRange valueRange = rangeList.get(j);
      currentCell = sheet.getCellValue(row, col);

      boolean isR1C1 = document.getFunctions().isR1C1();
      int sheetIdx = document.getSelectedIndex();
      // Criterion text such as "<=10" becomes operator 4 with the number 10.0, and a value without
      // a prefix gets operator 0 (equal).
      Object[] criteria = splitCriteria(currentCell.getValue(document));
      Integer operator = (Integer)criteria[0];
      Object value = criteria[1];

      // Only text that Double.parseDouble rejected in splitCriteria arrives here, so parseOperand
      // tries the document's other number parsers and the TRUE/FALSE words.
      if (value instanceof String) {
        value = parseOperand(document, isR1C1, (String)value);
      }

      if (value instanceof Number) {
        matchCount = countNumeric(document, sheetIdx, valueRange, ((Number)value).doubleValue(), operator.intValue());

      } else if (value instanceof Boolean) {
        boolean condition = ((Boolean)value).booleanValue();
        int compareType = operator.intValue();

        // An IndexedRange names its own sheet through startIndex; other ranges are read from the
        // selected sheet.
        if (valueRange instanceof IndexedRange) {
          sheetIdx = ((IndexedRange)valueRange).startIndex;
        }
        CellIterator2 iterator = document.getSheet(sheetIdx).iterator((byte) 16, valueRange.startRow, valueRange.startCol, valueRange.endRow, valueRange.endCol);
        matchCount = 0;

        while (iterator.next()) {
          boolean val = iterator.current.getCell().getBoolean();

          // Booleans are ordered with false below true: case 1 counts true cells only when the
          // criterion is FALSE, case 4 counts every cell when it is TRUE, and so on.
          if (compareType == 0) {
            if (val == condition) matchCount++;
          } else if (compareType == 1) {
            if (val && !condition) matchCount++;
          } else if (compareType == 2) {
            if (!val && condition) matchCount++;
          } else if (compareType == 3) {
            if (val || !condition) matchCount++;
          } else if (compareType == 4) {
            if (!val || condition) matchCount++;
          } else if (compareType == 5) {
            if (val != condition) matchCount++;
          }
        }

      } else if (value instanceof String) {
        String condition = (String)value;
        int compareType = operator.intValue();

        if (valueRange instanceof IndexedRange) {
          sheetIdx = ((IndexedRange)valueRange).startIndex;
        }
        Sheet sheet = document.getSheet(sheetIdx);
        matchCount = 0;
        MatchRange matcher = new MatchRange();

        // A lone "*" criterion counts non-empty text for =, > and >=, empty text for <>, and
        // nothing for < or <=.
        if ("*".equals(condition)) {
          CellIterator2 it = sheet.iterator((byte) 11, valueRange.startRow, valueRange.startCol, valueRange.endRow, valueRange.endCol);

          while (it.next()) {
            String val = it.current.getCell().getString(document);

            switch (compareType) {
            case 0:
            case 1:
            case 3:
              if (!"".equals(val)) matchCount++;
              break;

            case 5:
              if ("".equals(val)) matchCount++;
              break;

            case 2:
            case 4:
            default:
              break;
            }
          }
        } else {
          CellIterator2 it = sheet.iterator((byte) 10, valueRange.startRow, valueRange.startCol, valueRange.endRow, valueRange.endCol);

          while (it.next()) {
            CellValue2 cvc2 = it.current.getCell();
            String val = cvc2.getString(document);

            if (compareType == 0) {
              // An empty criterion with equality counts an empty cell directly unless it is a
              // BlankStyleRef; every other case goes through the wildcard matcher.
              if (cvc2 instanceof BlankStyleRef || !condition.equals("") || !val.equals("")) {

                // A leading apostrophe is dropped before matching, so stored text "'abc" is
                // matched as "abc".
                if (val.startsWith("'")) val = val.substring(1);
                wildcardMatch(matcher, condition, val, 1);

                // The match must start at the first character and reach the end: for criterion
                // "ab" and text "abc" the matcher reports start 1 and length 2, which is not 3, so
                // the cell is not counted.
                if (matcher.start == 1 && matcher.length == val.length()) matchCount++;
              } else {
                matchCount++;
              }
            } else if (compareType == 1) {
              // Ordering comparisons use String.compareTo, which is case-sensitive and compares
              // UTF-16 code units, unlike the case-insensitive equality path.
              if (val.compareTo(condition) > 0) matchCount++;
            } else if (compareType == 2) {
              if (val.compareTo(condition) < 0) matchCount++;
            } else if (compareType == 3) {
              if (val.compareTo(condition) >= 0) matchCount++;
            } else if (compareType == 4) {
              if (val.compareTo(condition) <= 0) matchCount++;
            } else if (compareType == 5 && val.compareTo(condition) != 0) matchCount++;
          }
        }

      } else {
        // Operands that are neither number, boolean nor text count nothing in this range.
        matchCount = 0;
      }
      totalCount += matchCount;
    }
    matchCount = totalCount;

    boolean countSatisfied = false;
    // A formula in the criterion cell makes the result false whatever the count.
    boolean notFormula = !currentCell.isFormula();

    // This switch reads the int field, because the Integer operator declared inside the loop is
    // out of scope here.
    switch (operator) {
    case 27: // '\033'
      if (matchCount > 1) countSatisfied = true;
      break;

    case 7: // '\007'
      if (matchCount == 1) countSatisfied = true;
      break;

    default:
      return false;
    }

    return countSatisfied && notFormula;
  }

  /**
   * Counts cells in range whose number compares to value by compareType: 0 equal, 1 greater, 2
   * less, 3 greater or equal, 4 less or equal, 5 not equal.
   */
  private static int countNumeric(SheetDocument sd, int sheetIdx, CellRange range, double value, int compareType) {
    int count = 0;

    if (range instanceof IndexedRange) {
      sheetIdx = ((IndexedRange)range).startIndex;
    }
    Sheet sheet = sd.getSheet(sheetIdx);
    CellIterator2 it = sheet.iterator((byte) 12, range.startRow, range.startCol, range.endRow, range.endCol);

    while (it.next()) {
      CellValue2 cvc2 = it.current.getCell();
      double val = 0.0D;

      // Any cell the iterator yields that is neither number nor text keeps val at 0.0, so an
      // equality criterion of 0 counts it too.
      if (cvc2.isNumber()) {
        val = cvc2.getNumber();
      } else if (cvc2.isText()) {
        String strVal = cvc2.getString(sd);

        try {
          val = Double.parseDouble(strVal);
        }
        catch (Exception ex) {
          // Text that Double.parseDouble rejects, such as "abc", is skipped instead of being
          // compared.
          continue;
        }
      }
      if (compareType == 0) {
        if (val == value) count++;
      } else if (compareType == 1) {
        if (val > value) count++;
      } else if (compareType == 2) {
        if (val < value) count++;
      } else if (compareType == 3) {
        if (val >= value) count++;
      } else if (compareType == 4) {
        if (val <= value) count++;
      } else if (compareType == 5 && val != value) count++;
    }

    return count;
  }

  /**
   * Converts the given string into Boolean, Double, or String
   */
  private Object parseOperand(SheetDocument document, boolean isR1C1, String criteriaStr) {
    Double doubleValue = null;
    Object value = criteriaStr;

    // Three parsers are tried in turn and the first success wins: Double's own syntax, then the
    // document's NumberParser, then formatCache.toNumber; if all throw, the string stays text.
    if (isPossibleDoubleValue(criteriaStr.toCharArray())) {
      try {
        doubleValue = new Double(criteriaStr);
      }
      catch (Exception ex1) {
        try {
          NumberParser parser = document.helper;
          parser.parse(criteriaStr.toCharArray());
          double doubleVal = parser.value;
          doubleValue = new Double(doubleVal);
        }
        catch (Exception ex2) {
          try {
            double doubleVal = document.formatCache.toNumber(criteriaStr, isR1C1);
            doubleValue = new Double(doubleVal);
          }
          catch (Exception ex) {
            doubleValue = null;
          }
        }
      }
    }
    // Text that is not a number is compared, ignoring case, with the words from LogicalValues;
    // anything else is returned unchanged as the String.
    if (doubleValue != null) {
      value = doubleValue;

    } else {
      try {
        if (criteriaStr.equalsIgnoreCase(LogicalValues.getTrueText())) {
          value = Boolean.TRUE;
        } else if (criteriaStr.equalsIgnoreCase(LogicalValues.getFalseText())) {
          value = Boolean.FALSE;
        }
      }
      catch (Exception ex) {}
    }

    return value;
  }

  /**
   * Checks if the given criteria string may be a number
   *
   * @param array character string to be checked
   */
  private boolean isPossibleDoubleValue(char array[]) {
    boolean bPossibleDouble = true;

    for (int i = 0; i < array.length; i++) {
      // The codes are ASCII: digits 48 to 57 always pass, and when the text is longer than one
      // character + - . , $ \ e and E pass as well. So "1,000" passes but a single "-" does not.
      if ((array[i] > 47 && array[i] < 58 || array.length > 1 && (array[i] == 43 || array[i] == 45 || array[i] == 46 || array[i] == 44
          || array[i] == 36 || array[i] == 92 || array[i] == 101 || array[i] == 69)) == false) {
        bPossibleDouble = false;
        break;
      }
    }

    return bPossibleDouble;
  }

  /**
   * Splits a leading =, >, <, >=, <= or <> from the criterion and returns {operator code,
   * operand}, with codes 0 equal, 1 greater, 2 less, 3 greater or equal, 4 less or equal, 5 not
   * equal. Non-text criteria keep code 0.
   */
  private static Object[] splitCriteria(Object criteria) {
    Integer operator = new Integer(0);
    Object value = criteria;

    if (criteria instanceof String) {
      String criteriaStr = (String)criteria;
      int op;
      if (criteriaStr.length() == 0) {
        op = 0;
        criteriaStr = "";

      } else {
        // tries to get operator
        op = "=><".indexOf(String.valueOf(criteriaStr.charAt(0)));

        if (op == 0) {
          criteriaStr = criteriaStr.substring(1);

        } else if (op == 2) {
          // After "<", a following "=" gives <= and ">" gives <>; anything else leaves a single
          // "<", so only one character is removed.
          op = criteriaStr.length() > 1 ? "=><".indexOf(String.valueOf(criteriaStr.charAt(1))) : -1;
          if (op == 0) {
            operator = new Integer(4);
            criteriaStr = criteriaStr.substring(2);

          } else if (op == 1) {
            operator = new Integer(5);
            criteriaStr = criteriaStr.substring(2);

          } else {
            operator = new Integer(2);
            criteriaStr = criteriaStr.substring(1);
          }

        } else if (op == 1) {
          op = criteriaStr.length() > 1 ? "=><".indexOf(String.valueOf(criteriaStr.charAt(1))) : -1;
          if (op == 0) {
            operator = new Integer(3);
            criteriaStr = criteriaStr.substring(2);

          } else {
            operator = new Integer(1);
            criteriaStr = criteriaStr.substring(1);
          }
        }
      }
      value = criteriaStr;
    }
    // The operand is trimmed only for this parse: "<= 10 " yields 10.0, while text that fails
    // keeps its spaces.
    if (value instanceof String) {
      try {
        String str = (String)value;
        double val = Double.parseDouble(str.trim());
        value = new Double(val);
      }
      catch (Exception ex) {}
    }

    Object ret[] = new Object[2];
    ret[0] = operator;
    ret[1] = value;

    return ret;
  }

  /**
   * do wildcard matching
   *
   * @return matched position
   */
  private static int wildcardMatch(MatchRange result, String pattern, String target, int direction) {
    // Tries each start position i in target; result.start becomes the 1-based start of the first
    // match and result.length the target index where it ends, or both stay -1 when nothing
    // matches.
    char pc[] = pattern.toCharArray();
    char tc[] = target.toCharArray();

    result.start = result.length = -1;

    for (int i = 0; i < tc.length; i++) {
      int j = 0;
      int k = i;
      while (j < pc.length && k < tc.length) {
        if (pc[j] == '?') {
          j++;
          k++;
          continue;
        }
        char pc1, pc2;

        // '~' makes the next pattern character literal and compared with exact case; a '~' at the
        // pattern end is skipped.
        if (pc[j] == '~') {
          try {
            pc1 = pc[j + 1];
            pc2 = tc[k];
          }
          catch (Exception ex) {
            j++;
            continue;
          }
          if (pc1 == pc2) {
            j += 2;
            k++;
            continue;
          }
        } else if (pc[j] == '*') {
          // Trailing asterisks match the rest of the target, so the match ends at tc.length.
          if ((j = TextUtil.skipAsterisks(pc, j + 1, '*')) == pc.length) {
            result.start = i + 1;
            result.length = tc.length;

            return i + 1;

          } else if (pc[j] == '?') {
            j++;
            k++;
            continue;

          } else if (pc[j] == '~') {
            try {
              pc1 = pc[j + 1];
              pc2 = tc[k];
            }
            catch (Exception ex) {
              j++;
              continue;
            }
            if (pc1 == pc2) {
              j += 2;
              k++;
              continue;
            }
          } else {
            // Otherwise the remainder from the asterisk run is handed to matchRest, which
            // backtracks over every split; if that fails, this start position is abandoned.
            if (matchRest(pc, j - 1, tc, k)) {
              result.start = i + 1;
              result.length = tc.length;

              return i + 1;
            }
            break;
          }
        } else {
          pc1 = pc[j];
          pc2 = tc[k];

          // Adding 0xffffffe0 subtracts 32 after narrowing, upper-casing ASCII letters only, so
          // 'a' matches 'A' but accented letters compare exactly.
          if (pc1 >= 'a' && pc1 <= 'z') pc1 += 0xffffffe0;
          if (pc2 >= 'a' && pc2 <= 'z') pc2 += 0xffffffe0;

          if (pc1 == pc2) {
            j++;
            k++;
            continue;
          }
        }
        break;
      }
      // Reaching here with only asterisks left in the pattern is a match; the loop also stops when
      // the target runs out, so "ab*" matches "ab" with length 2.
      int asteriskIndex = TextUtil.skipAsterisks(pc, j, '*');

      if (pc.length == asteriskIndex) {
        result.start = i + 1;
        if (asteriskIndex != j) {
          result.length = tc.length;
        } else {
          result.length = k;
        }
        return i + 1;
      }
    }

    return -1;
  }

  /**
   * Tests whether pattern from index j matches the whole of target from index k
   */
  private static boolean matchRest(char pc[], int j, char tc[], int k) {
    // Succeeds only when pattern and target are both used up; a '*' tries every target split m
    // from k to the end and recurses on the rest. For "*c" on "bc", the split at m = 1 matches
    // "c".
    if (j == pc.length) return k == tc.length;
    if (pc[j] == '*') {
      int n = j + 1;
      while (n < pc.length && pc[n] == '*') n++;
      for (int m = k; m <= tc.length; m++) {
        if (matchRest(pc, n, tc, m)) return true;
      }
      return false;
    }
    if (pc[j] == '~' && j + 1 == pc.length) return matchRest(pc, j + 1, tc, k);
    if (k == tc.length) return false;
    if (pc[j] == '?') return matchRest(pc, j + 1, tc, k + 1);
    if (pc[j] == '~') return pc[j + 1] == tc[k] && matchRest(pc, j + 2, tc, k + 1);
    char pc1 = pc[j];
    char pc2 = tc[k];
    if (pc1 >= 'a' && pc1 <= 'z') pc1 -= 32;
    if (pc2 >= 'a' && pc2 <= 'z') pc2 -= 32;
    return pc1 == pc2 && matchRest(pc, j + 1, tc, k + 1);
  }
}
