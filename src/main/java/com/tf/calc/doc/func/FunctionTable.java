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
    /** The table over the function list (FunctionRegistry). */
    public static FunctionTable create$() {
        return new FunctionTable();
    }
    //-----------------------------------------------------------------------
    // zenrefen compatible section end 
    //-----------------------------------------------------------------------

}
