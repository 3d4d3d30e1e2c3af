package com.tf.calc.doc.func;

import com.tf.spreadsheet.doc.func.CVFunctionTable;

/**
 * 함수테이블 객체
 * 
 */
public class FunctionTable extends CVFunctionTable
{
    //-----------------------------------------------------------------------
    // zenrefen compatible section start 
    //-----------------------------------------------------------------------
    protected FunctionTable() { }
    /**
     * Instances come only from this native factory, because the protected constructor is empty and
     * sets nothing up.
     */
    public static native FunctionTable create$();
    //-----------------------------------------------------------------------
    // zenrefen compatible section end 
    //-----------------------------------------------------------------------

}
