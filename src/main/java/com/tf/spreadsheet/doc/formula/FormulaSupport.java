package com.tf.spreadsheet.doc.formula;

import com.tf.common.i18n.LocaleUtil;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.NameCodec;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.func.FunctionInfo;
import com.tf.spreadsheet.doc.func.FunctionRegistry;
import com.tf.spreadsheet.doc.util.CoordinateUtil;

/** 워크북의 수식 파서, 작성기, 평가기와 이름표를 묶어 제공한다. */
public class FormulaSupport {

  /** Reference to workbook. */
  protected SheetDocument workbook;
  /** The formula parser. */
  protected FormulaParser2 parser;
  /** The formula writer. */
  protected FormulaParser3 formulaWriter;
  /** The formula reader. */
  protected FormulaEvaluator reader;
  /**
   * These caches are transient, so serialization does not carry them along.
   */
  protected transient IndexedRange nameCache = new IndexedRange();
  protected transient IndexedRange functionCache = new IndexedRange();

  /** Constructor. */
  public FormulaSupport(SheetDocument w) {
    workbook = w;
    // The parser is bound to the process locale at construction. A later locale change does not
    // affect this instance.
    parser = new FormulaParser2(workbook, workbook.getRefParser(), true, LocaleUtil.getLocale());
    formulaWriter = new FormulaParser3(workbook);
    reader = new FormulaEvaluator(workbook);
  }

  /** @return the parser */
  public final FormulaParser2 getParser() {
    return parser;
  }

  public final FormulaParser2 getCompiler() {
    return parser;
  }

  public final FormulaParser3 getSyntax() {
    return formulaWriter;
  }

  /** @return the formula writer */
  public final FormulaParser3 getFormulaWriter() {
    return formulaWriter;
  }

  /** @return the reader */
  public final FormulaEvaluator getReader() {
    return reader;
  }

  /** The workbook's function registry, with its argument converters made for the workbook. */
  public final FunctionRegistry getFunctionRegistry() {
    FunctionRegistry registry = workbook.getFunctionLibrary();
    registry.bind(workbook);
    return registry;
  }

  public final FormulaEvaluator getEvaluator() {
    return reader;
  }

  /** @return the name table */
  public final NameCodec getNameTable() {
    return workbook.getCalcChain();
  }

  /**
   * 주어진 바이트 코드의 수식을 계산한다.
   *
   * @param formulaBytes 수식의 바이트 코드
   * @param sheetIndex 시트 번호
   * @return 계산 결과가 CellRegion 이면 그 결과, 아니면 시트로부터 만든 CellRegion
   */
  public final CellRegion readValue(byte[] formulaBytes, int sheetIndex) {
    // Any result that is not a CellRegion, including null, falls back to a region covering the
    // whole sheet at sheetIndex.
    Object value = reader.evaluateAt(formulaBytes, sheetIndex);
    if (value instanceof CellRegion) {
      return (CellRegion) value;
    } else {
      return new CellRegion(
          CoordinateUtil.getSheetBounds(workbook.getSheet(sheetIndex))
      );
    }
  }

  /**
   * 주어진 함수이름이 COUNTIFS, SUMIFS, AVERAGEIF, AVERAGEIFS 중 하나인지를 알아낸다.
   *
   * @param name 함수의 영문이름
   * @return 그 중 하나이면 true 를 돌려준다.
   */
  public static boolean isConditionalAggregate(String name) {
    // A null name throws NullPointerException. Matching is case-sensitive, so "sumifs" returns
    // false.
    return name.equals("COUNTIFS") || name.equals("SUMIFS") || name.equals("AVERAGEIF") || name.equals("AVERAGEIFS");
  }

  /**
   * 주어진 이름의 함수 정보를 찾아 그 플래그를 알아낸다.
   *
   * @param name 함수의 이름
   * @return 함수 정보가 있고 플래그가 켜져 있으면 true 를 돌려준다.
   */
  public static boolean isSpecialFunction(SheetDocument doc, String name) {
    // The return value is discarded, so the call is kept only for its side effect before the
    // registry lookup.
    doc.getFunctionLibrary();
    // The lookup passes -1 rather than an id, so the function is found only by name.
    FunctionInfo info = FunctionRegistry.findInfo(-1, name);
    // A missing entry and an entry with available off both return false.
    if (info != null && info.available) {
      return true;
    }
    return false;
  }
}
