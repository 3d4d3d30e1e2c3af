/*
 * Computes one aggregate for a pivot data field over a set of source record indexes, returning a
 * PivotValue. Each record's value is found in two steps: the source's IndexMatrix maps
 * (fieldIndex, record) to a position, and the field's ValueList turns that position into a value.
 * Uncollapsed fields go to computeNumeric, which yields a bare double. Collapsed fields dispatch
 * on the function code to computeCount, computeMinMax, computeArrayAggregate or an inline average
 * or sum, which all scan records with the same type switch. Every method is static and no state is
 * kept between calls.
 */
package com.tf.calc.doc.pivot;

import com.tf.spreadsheet.doc.func.FunctionFacade;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields, so concurrent calls share nothing here.
 */
public final class PivotAggregator {
  /**
   * Uncollapsed fields go through the plain numeric path. Collapsed fields keep empty and error
   * results: if every record is empty (type 8) the result is empty, and any type outside 3, 4, 5,
   * 7 and 8 is returned as soon as it is met.
   */
  public static PivotValue computeAggregate(PivotTable table, int fieldIndex, int[] records, byte function) {
    double d;
    PivotValue pivotValue;
    PivotBaseField pivotBaseField = table.source.getItem(fieldIndex);
    // The base field at fieldIndex must be a PivotField3; any other type throws ClassCastException
    // at this cast.
    ValueList valueList = ((PivotField3)pivotBaseField).items;
    IndexMatrix indexMatrix = table.source.itemTable;
    // The collapsed flag alone chooses the path, so the same function code can give different
    // results for the same records.
    if (!pivotBaseField.isCollapsed()) {
      d = computeNumeric(indexMatrix, valueList, fieldIndex, function, records);
      pivotValue = new PivotNumberValue(d);
    } else {
      switch (function) {
        case 3:
          // Codes 3 and 4 share one counter and differ only in the countAll flag: 3 passes true
          // and 4 passes false.
          return computeCount(indexMatrix, valueList, fieldIndex, records, true);
        case 4:
          return computeCount(indexMatrix, valueList, fieldIndex, records, false);
        case 5: {
          d = 0.0D;
          int numberCount = 0;
          boolean hasValue = false;
          boolean hasEmpty = false;
          for (int record : records) {
            PivotValue value = valueList.getValue(indexMatrix.getValue(fieldIndex, record));
            switch (value.getType()) {
              case 3:
              case 7:
                // Types 3 and 7 are both read as PivotNumberValue, so date values add into the
                // average; text types 4 and 5 count as present but add nothing.
                d += ((PivotNumberValue)value).value;
                numberCount++;
                hasValue = true;
                break;
              case 4:
              case 5:
                hasValue = true;
                break;
              case 8:
                hasEmpty = true;
                break;
              default:
                return value;
            } 
          } 
          // A mix of empty and text records sets hasValue, so it skips this branch and reaches the
          // error below. For example, [empty, text] gives error 1, not empty.
          if (!hasValue && hasEmpty)
            return new PivotEmptyValue(); 
          // Records that all hold text give error value 1 rather than dividing by zero.
          if (numberCount == 0)
            return new PivotErrorValue((byte)1); 
          // Empty records are left out of the divisor. Example: 2, 4, one text record and one
          // empty record give d = 6 and numberCount = 2, so the result is 3.0.
          return new PivotNumberValue(d / numberCount);
        }
        case 6:
          // The boolean is the max flag: code 6 asks for the maximum and code 7 for the minimum.
          return computeMinMax(indexMatrix, valueList, fieldIndex, true, records);
        case 7:
          return computeMinMax(indexMatrix, valueList, fieldIndex, false, records);
        case 8:
          // Function 8 and functions 9 to 12 all reach the same helper; its switch picks product,
          // stdev, stdevp, var, and varp for any other code.
          return computeArrayAggregate(indexMatrix, valueList, fieldIndex, records, function);
        case 9:
        case 10:
        case 11:
        case 12:
          return computeArrayAggregate(indexMatrix, valueList, fieldIndex, records, function);
      } 
      // Any function code not handled by the switch above falls through to a sum.
      d = 0.0D;
      boolean hasValue = false;
      boolean hasEmpty = false;
      for (int record : records) {
        PivotValue value = valueList.getValue(indexMatrix.getValue(fieldIndex, record));
        switch (value.getType()) {
          case 3:
          case 7:
            d += ((PivotNumberValue)value).value;
            hasValue = true;
            break;
          case 4:
          case 5:
            hasValue = true;
            break;
          case 8:
            hasEmpty = true;
            break;
          default:
            return value;
        } 
      } 
      if (!hasValue && hasEmpty)
        return new PivotEmptyValue(); 
      // Example: 1.5, a text record and an empty record sum to 1.5. Records that are all text give
      // 0.0, since only the all-empty case returns empty.
      return new PivotNumberValue(d);
    } 
    return pivotValue;
  }
  
  /**
   * Gathers the numbers from types 3 and 7 in record order, then hands the whole array to
   * FunctionFacade. computeAggregate calls it only with codes 8 to 12.
   */
  private static PivotValue computeArrayAggregate(IndexMatrix indexMatrix, ValueList valueList, int fieldIndex, int[] records, byte function) {
    List arrayList = new ArrayList(records.length);
    boolean hasEmpty = false;
    boolean hasValue = false;
    for (int record : records) {
      PivotValue pivotValue = valueList.getValue(indexMatrix.getValue(fieldIndex, record));
      switch (pivotValue.getType()) {
        case 3:
        case 7:
          arrayList.add(Double.valueOf(((PivotNumberValue)pivotValue).value));
          hasValue = true;
          break;
        case 4:
        case 5:
          hasValue = true;
          break;
        case 8:
          hasEmpty = true;
          break;
        default:
          return pivotValue;
      } 
    } 
    if (!hasValue && hasEmpty)
      return new PivotEmptyValue(); 
    // The array is sized to the numbers found, not to records.length, so text records do not
    // become zeros in the facade's input.
    double[] values = new double[arrayList.size()];
    for (int i = 0; i < values.length; i++)
      values[i] = ((Double)arrayList.get(i)).doubleValue(); 
    double d;
    // Code 8 calls compute, 9 sumValues, 10 minValue and 11 maxValue. Code 12, the only other code
    // that reaches here, falls to averageValue.
    switch (function) {
      case 8:
        d = FunctionFacade.getInstance().compute(values);
        return new PivotNumberValue(d);
      case 9:
        d = FunctionFacade.getInstance().sumValues(values);
        return new PivotNumberValue(d);
      case 10:
        d = FunctionFacade.getInstance().minValue(values);
        return new PivotNumberValue(d);
      case 11:
        d = FunctionFacade.getInstance().maxValue(values);
        return new PivotNumberValue(d);
    } 
    d = FunctionFacade.getInstance().averageValue(values);
    return new PivotNumberValue(d);
  }
  
  /**
   * The first flag seeds d from the first numeric record. Without it, d would start at 0.0 and a
   * max over -3 and -1 would wrongly give 0 instead of -1.
   */
  private static PivotValue computeMinMax(IndexMatrix indexMatrix, ValueList valueList, int fieldIndex, boolean max, int[] records) {
    double d = 0.0D;
    boolean hasEmpty = false;
    boolean hasValue = false;
    boolean first = true;
    for (int record : records) {
      PivotValue pivotValue = valueList.getValue(indexMatrix.getValue(fieldIndex, record));
      switch (pivotValue.getType()) {
        case 3:
        case 7:
          if (first) {
            d = ((PivotNumberValue)pivotValue).value;
            first = false;
          } else {
            d = max ? Math.max(d, ((PivotNumberValue)pivotValue).value) : Math.min(d, ((PivotNumberValue)pivotValue).value);
          } 
          hasValue = true;
          break;
        case 4:
        case 5:
          hasValue = true;
          break;
        case 8:
          hasEmpty = true;
          break;
        default:
          return pivotValue;
      } 
    } 
    // With no numeric record, d stays 0.0, so text-only input gives 0, not empty.
    return (!hasValue && hasEmpty) ? new PivotEmptyValue() : new PivotNumberValue(d);
  }
  
  /**
   * Example: a number, a date, a text record and an empty record give 3 when countAll is true and
   * 1 when it is false. Empty records never count.
   */
  private static PivotValue computeCount(IndexMatrix indexMatrix, ValueList valueList, int fieldIndex, int[] records, boolean countAll) {
    boolean hasValue = false;
    boolean hasEmpty = false;
    double d = 0.0D;
    for (int record : records) {
      PivotValue pivotValue = valueList.getValue(indexMatrix.getValue(fieldIndex, record));
      switch (pivotValue.getType()) {
        case 3:
          hasValue = true;
          // Only type 3 counts when countAll is false; dates (7) and types 4 and 5 count only when
          // it is true.
          d++;
          break;
        case 4:
        case 5:
        case 7:
          if (countAll)
            d++; 
          hasValue = true;
          break;
        case 8:
          hasEmpty = true;
          break;
        default:
          return pivotValue;
      } 
    } 
    // Returns empty only when every record is empty. Any text or number present gives a count,
    // even a count of zero.
    return (!hasValue && hasEmpty) ? new PivotEmptyValue() : new PivotNumberValue(d);
  }
  
  /**
   * Returns a bare double, so this path never returns an empty or error result. Apart from codes
   * 3, 4, 6 and 7, it reads values through PivotUtils helpers instead of checking types itself.
   */
  private static double computeNumeric(IndexMatrix indexMatrix, ValueList valueList, int fieldIndex, byte function, int[] records) {
    double d = 0.0D;
    double[] values;
    boolean first;
    // Codes 3 and 4 disagree here as well: 3 uses the record count, while 4 counts only records of
    // type 3.
    switch (function) {
      case 3:
        // Counts every record, including empty ones.
        d = records.length;
        return d;
      case 9:
        values = PivotUtils.collectNumericValues(indexMatrix, valueList, fieldIndex, records);
        d = FunctionFacade.getInstance().sumValues(values);
        return d;
      case 4:
        for (int record : records) {
          PivotValue pivotValue = valueList.getValue(indexMatrix.getValue(fieldIndex, record));
          // Only type 3 is counted here, unlike the collapsed path.
          if (pivotValue.getType() == 3)
            d++; 
        } 
        return d;
      case 5:
        // Divides by the numeric records only; with none, the result is 0.0.
        values = PivotUtils.collectNumericValues(indexMatrix, valueList, fieldIndex, records);
        d = 0.0D;
        for (double value : values)
          d += value; 
        // Example: collected values 2, 3 and 7 sum to 12, and 12 / 3 gives 4.0.
        if (values.length > 0)
          d /= values.length; 
        return d;
      case 10:
        values = PivotUtils.collectNumericValues(indexMatrix, valueList, fieldIndex, records);
        d = FunctionFacade.getInstance().minValue(values);
        return d;
      case 11:
        values = PivotUtils.collectNumericValues(indexMatrix, valueList, fieldIndex, records);
        d = FunctionFacade.getInstance().maxValue(values);
        return d;
      case 12:
        values = PivotUtils.collectNumericValues(indexMatrix, valueList, fieldIndex, records);
        d = FunctionFacade.getInstance().averageValue(values);
        return d;
      case 6:
        // The same first-value seeding as computeMinMax, so an all-negative set keeps its true
        // maximum.
        first = true;
        d = 0.0D;
        for (int record : records) {
          PivotValue pivotValue = valueList.getValue(indexMatrix.getValue(fieldIndex, record));
          // Only type 3 values take part; with none, the result is 0.0.
          if (pivotValue.getType() == 3)
            if (first) {
              d = ((PivotNumberValue)pivotValue).value;
              first = false;
            } else {
              d = Math.max(d, ((PivotNumberValue)pivotValue).value);
            }  
        } 
        return d;
      case 7:
        // Mirrors the max case with Math.min. Example: values 5 and 2 give 2, and with no type 3
        // value the result stays 0.0.
        first = true;
        d = 0.0D;
        for (int record : records) {
          PivotValue pivotValue = valueList.getValue(indexMatrix.getValue(fieldIndex, record));
          if (pivotValue.getType() == 3)
            if (first) {
              d = ((PivotNumberValue)pivotValue).value;
              first = false;
            } else {
              d = Math.min(d, ((PivotNumberValue)pivotValue).value);
            }  
        } 
        return d;
      case 8:
        values = PivotUtils.collectNumericValues(indexMatrix, valueList, fieldIndex, records);
        d = FunctionFacade.getInstance().compute(values);
        return d;
    } 
    // Every code other than 3 to 12, including 0, falls back to the PivotUtils sum.
    d = PivotUtils.sumValues(indexMatrix, valueList, fieldIndex, records);
    return d;
  }
}
