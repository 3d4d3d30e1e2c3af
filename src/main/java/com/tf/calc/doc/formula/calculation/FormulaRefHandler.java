package com.tf.calc.doc.formula.calculation;

import com.tf.calc.doc.Sheet;
import com.tf.calc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.CVRange;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.formula.LabelFormulaException;

import zenrefen.jni.ZenrefenStub;

/**
 * FormulaRefHandler는 Reference 계산을 도와주는 클래스이다.
 * 
 */
public class FormulaRefHandler extends ZenrefenStub
{
    //-----------------------------------------------------------------------
    // zenrefen compatible section start 
    //-----------------------------------------------------------------------
    protected FormulaRefHandler() { }

    //-----------------------------------------------------------------------
    // zenrefen compatible section end 
    //-----------------------------------------------------------------------
    
    /**
	 * Import가 일어난 후의 Recalculation을 수행한다.
	 * 
	 * @exception CircularRefException Circular Ref.가 있을 때 발급되는 Exception
	 */
	public native void recalcOnLoad() throws RuntimeException, CircularRefException;

    /**
     * Shifting이 일어난 후의 Recalculation을 수행한다.
     * 
     * @param shiftedRange   shifting후의 변경된 영역 (area)
     * @param sheet          Shifting이 일어난 Sheet
     * @param moveType       이동 방향
     * @param isUndo         Shifting이 Undo에 의한 것인지의 여부
     * @exception CircularRefException Circular Ref.가 있을 때 발급되는 Exception
     */
    public native void shiftAfter(CVRange shiftedRange, Sheet sheet, int moveType, boolean isUndo)
		throws RuntimeException, CircularRefException;

    /**
     * 복사-붙여넣기를 한 후의 Recalc를 한다.
     * 
     * @param sheet         붙여넣기 된 Sheet
     * @param arrCopyPaste  복사/붙여넣기 정보(배열로 들어온다.)
     * @exception CircularRefException Circular Ref.가 있을 때 발급되는 Exception
     */
	public native void copyAndPasteAfter(Sheet sheet, CVRange[] arrCopyPaste)
		throws RuntimeException, CircularRefException;

    /**
     * 삭제-붙여넣기를 한 후의 Recalc를 한다.
     * 
     * @param srcSheet 삭제한 Sheet
     * @param srcRange 삭제한 영역
     * @param targetSheet 붙여넣기 된 Sheet
     * @param targetRange 붙여넣어진 영역 
     * @param isUndo Undo에 의해 붙여넣기가 일어났는지의 여부
     * @exception CircularRefException Circular Ref.가 있을 때 발급되는 Exception
     */
	public native void cutAndPasteAfter(Sheet srcSheet, CVRange srcRange,
	        Sheet targetSheet, CVRange targetRange, boolean isUndo)
		throws RuntimeException, CircularRefException;

	/**
     * 자신의 바로 위(간접적)에서 dependent하는 cell들을 찾아, 그 Cell들에 대해서 Recalc를 해준다.
     * 
     * @param cvRegion 조상을 찾을 대상
     */
	public native void recalc(CVRegion cvRegion) throws RuntimeException, CircularRefException;

    /**
     * 숨겼던 Row가 다시 살아났을 때에, 그 Row에 있는 Cell들에 대해 Recalc를 한다.
     * 
     * @param cvRegion 살아난 Row의 RowRegion
     */
	public native void recalcForHidden(CVRegion cvRegion) throws RuntimeException, CircularRefException;
	
    /**
     * 자신과 Reference 관계에 있는 Dependency 객체들을 만든다.
     */
	public native void makeDependency() throws RuntimeException, LabelFormulaException;
}
