package com.tf.thinkdroid.calc.edit.action.delegation;

import com.tf.calc.doc.Book;
import com.tf.calc.doc.exception.CircularRefException;
import com.tf.calc.doc.exception.PivotException;
import com.tf.cvcalc.doc.CVColInfoMgr;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.CVRange;
import com.tf.spreadsheet.doc.CVSelection;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.thinkdroid.calc.CalcAndroidNoguiContext;

import zenrefen.jni.ZenrefenStub;

/**
 * Java-side handle for a native cell-editing action object; every operation is a native method, so
 * behaviour lives entirely behind the JNI boundary.
 */
public class ActionDelegator extends ZenrefenStub {
  public static final int STATE_CHECKED = 1;

  /**
   * Instances come only from this factory, since the constructor is protected and the object is
   * bound to the given context natively.
   */
  public static native ActionDelegator create$(CalcAndroidNoguiContext actionContext);

  /**
   * Protected so callers cannot build an instance that has no native counterpart; use create$
   * instead.
   */
  protected ActionDelegator() {}

  public native void doAlign(int alignH);

  public native void doAlignIndent(int alignH, byte state);

  public native void doBorder(int lineID);

  public native void doBorderStyle(int type);

  public native byte doBorderColor(int index);

  public native void doClearAll();

  public native void doClearContents();

  public native void doClearFormats();

  /**
   * Returns a boolean result from the native side; the meaning of false is not defined in Java.
   */
  public native boolean doAutoFill(int kind, int autoFillType, CVSelection autoFillSelection);

  public native boolean doMerge();

  public native boolean doMultiDataOnMerge();

  public native void doChangeRowHeight(int height);

  public native void doChangeColumnWidth(int category);

  public native void doCutCell();

  public native void doCopyCell();

  public native void doPaste();

  public native void doCopyFormat();

  public native boolean doPasteFormat();

  public native boolean doUnhideRow();

  public native void doColumnAutoFit(CVRange range);

  public native void doRowAutoFit(CVRange range);

  public native void moveDown();

  public native void moveUp();

  public native void moveRight();

  public native void moveLeft();

  public native void doInputCellData(String data, int TYPE, boolean State, boolean ENTED, boolean ENTERED, boolean ENTERED2);

  public native void doSort(boolean ascending, boolean hasHeaders);

  public native void doFillColor(int dwColor);

  public native void doFontColor(boolean flag, boolean IsAutomatic, int color);

  public native void doFontName(String strFaceName);

  public native void doFontSize(short nHeight);

  public native void doFontMisc(int nFlag);

  public native void doGoto(CVRange range);

  public native void doCopyShape(IShape shape);

  public native void doCutShape(IShape shape);

  public native void doFormatDate(int type);

  public native void doFormatPercentage(int type);

  public native void doFormatScientific(int type);

  public native void doFormatFraction(int type);

  public native void doFormatTime(int type);

  public native void doFormatCurrency(int formatID, int index, int nAdvancedOption);

  public native void doFormatAccounting(int formatID, int index);

  public native void doFormatNumber(int index, boolean cThousands, int iNegStyle);

  public native void doFormatGeneral();

  public native void doFormatText();

  public native void doHideColumn();

  public native void doHideRow();

  public native void doUnhideColumn();

  public native void doInsertOrDelete(byte action);

  public native String doCopySheet(int sheetIdx);

  public native String doDeleteSheet(int sheetIdx);

  /**
   * The book must be set before actions that touch cells; this class holds no Java-side field for
   * it.
   */
  public native void setBook(Book book);

  public native void continueCheckRangeAndInsert(byte type);

  /**
   * Unlike doInputCellData, this call declares formula, circular-reference and pivot exceptions,
   * so callers must handle them.
   */
  public native void inputCellData(int iType, String text, boolean bUpdateIfUnchanged, boolean bMoveRightOnEnter, boolean bAiAlignWithExitCell, boolean bIsMultiEditing) throws RuntimeException, FormulaException, CircularRefException, PivotException;

  public native int getFormatTimeIndex();

  public native int getFormatDateTimeIndex();

  public native int getFormatPercentageIndex();

  public native int getFormatScientificIndex();

  public native int getFormatFractionIndex();

  public native int getPatternLength();

  public native void initPatternsFormatCurrency();

  public native FormatNumberParameter getFormatNumberFactor();

  public native FormatCurrencyParameter getFormatCurrencyFactor();

  public native FormatAccountingParameter getFormatAccountingFactor();

  public native String[] getSymbols();

  /**
   * Widths are passed as both old and new values so the native side can compare them; the default
   * width is a float, unlike the int widths.
   */
  public native void resizeCol(CVColInfoMgr cm, int oldWidth, int newWidth, float defaultWidth);

  public native void resizeRow(int oldHeight, int newHeight, boolean isAutoFitCoordinator, float defaultHeight);

  public native void sort(boolean ascending);

  /**
   * Returns the formatted text together with a colour, wrapped in a FormatHelperParameter.
   */
  public native FormatHelperParameter getFormattedNumberString(int index, boolean cThousands, int iNegStyle);

  public native FormatHelperParameter getFormattedCurrencyString(int formatID, int index, int nAdvancedOption);

  public native void initPatternsFormatNumber();

}
