/*
 * Prints parse errors to standard error, prefixed by the position when it is non-negative, unless
 * the global parameters request quiet errors.
 */
package com.tf.thinkdroid.pdf.pdf;

public class PDFError
{
    public static boolean nonStandardSecurityHandler;

    static void error(int pos, String message){
	
	if(GlobalParams.obj != null && GlobalParams.obj.getErrQuiet())
	    return;
	if (pos >= 0)
	    System.err.print("Error ("+pos+"): ");
	else
	    System.err.print("Error: ");
	System.err.println(message);
    }
}
