package com.tf.calc.doc.formula.calculation;

import com.tf.calc.doc.Sheet;
import com.tf.spreadsheet.doc.CVRange;

import zenrefen.jni.ZenrefenStub;

/**
 * 복사-붙여넣기, 혹은 삭제-붙여넣기 시 복사/삭제한 시트와 영역, 붙여넣기 된 시트와 영역등의 정보를 가지고있는 객체.<br>
 */
public class DataCutAndPasteInfo extends ZenrefenStub
{
    //-----------------------------------------------------------------------
    // zenrefen compatible section start 
    //-----------------------------------------------------------------------
    protected DataCutAndPasteInfo() { }

    //-----------------------------------------------------------------------
    // zenrefen compatible section end 
    //-----------------------------------------------------------------------

	/**
	 * 복사/삭제한 Sheet를 구한다.<br>
     * @jsdoc getter
	 */
	public native Sheet getSrcSheet();

	/**
	 * 복사/삭제한 영역을 구한다.<br>
     * @jsdoc getter
	 */
	public native CVRange getSrcRange();

	/**
	 * 붙여넣기 된 Sheet를 구한다.<br>
     * @jsdoc getter
	 */
	public native Sheet getTargetSheet();

	/**
	 * 붙여넣기 된 영역을 구한다.<br>
     * @jsdoc getter
	 */
	public native CVRange getTargetRange();

    /**
     * Undo/Redo 여부를 구한다.<br>
     * @jsdoc getter
     */
	public native boolean isUndo();
}
