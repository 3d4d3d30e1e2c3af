package com.tf.calc.doc.util;

import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.CVTextObject;
import com.tf.spreadsheet.doc.text.Strun;

import zenrefen.jni.ZenrefenStub;

/**
 * 도형을 관리하는 Utility 클래스<br>
 * 
 */
public class CalcShapeUtil extends ZenrefenStub
{
    //-----------------------------------------------------------------------
    // zenrefen compatible section start 
    //-----------------------------------------------------------------------
    protected CalcShapeUtil() { }

    //-----------------------------------------------------------------------
    // zenrefen compatible section end 
    //-----------------------------------------------------------------------

    /**
     * cvTextObject 를 새로운 도형에 복사한다.
     * 
     * @param cvTextObject  복사대상이 되는 Data를 담고있는 TextObject Shape
     * @param newText       넣어야 할 텍스트
     * @param newSrun       넣어야 할 srun
     * @param shape         cvTextObject를 복사할 Shape
     */
	public static native void copyTextObject(CVTextObject cvTextObject, String newText, Strun[] newSrun, IShape shape);
}
