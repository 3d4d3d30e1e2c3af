/*
 * Holds one parsed PDF token or value: type holds one of the PDFOBJ_ codes, with numbers kept in
 * intNum or floatNum and other payloads in obj.
 */
package com.tf.thinkdroid.pdf.pdf;

public class PDFObject
{
    public static final int PDFOBJ_INTEGER=1;
    public static final int PDFOBJ_FLOAT=2;
    public static final int PDFOBJ_COMMAND=3;
    public static final int PDFOBJ_NAME=4;
    public static final int PDFOBJ_STRING=5;
    public static final int PDFOBJ_PDFSTRING=6;
    public static final int PDFOBJ_ARRAY=7;
    public static final int PDFOBJ_DICT=8;
    public static final int PDFOBJ_STREAM=9;
    public static final int PDFOBJ_REFERENCE=10;
    public static final int PDFOBJ_BOOLEAN=11;
    public static final int PDFOBJ_EOF=12;
    public static final int PDFOBJ_ERROR=13;
    public static final int PDFOBJ_NULL=14;
	
    public int type;
    public int intNum=0;
    public float floatNum=0.0f;
    public Object obj;
    
    /**
     * The numeric accessors read intNum for integers and floatNum for any other type, so a
     * non-number yields 0 unless floatNum was set.
     */
    double doubleValue()
    {
        if(type == PDFOBJ_INTEGER)
            return intNum;
        return floatNum;
    }
    float floatValue()
    {
        if(type == PDFOBJ_INTEGER)
            return intNum;
        return floatNum;
    }	
    int intValue()
    {
        if(type == PDFOBJ_INTEGER)
            return intNum;
        // The cast truncates toward zero: 2.7 gives 2, and -2.7 gives -2.
        return (int)floatNum;
    }
    boolean isNumber()
    {
        return type == PDFOBJ_INTEGER || type == PDFOBJ_FLOAT;
    }
}
