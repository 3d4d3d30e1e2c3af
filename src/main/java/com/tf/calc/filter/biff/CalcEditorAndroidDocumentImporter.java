/*
 * BIFF importer subclass of CalcAndroidDocumentImporter whose constructor is protected, so other
 * packages obtain instances through the static native factory create$.
 */
package com.tf.calc.filter.biff;

import com.tf.cvcalc.filter.CalcAndroidDocumentImporter;

/**
 * Importer for BIFF
 * 
 */
public class CalcEditorAndroidDocumentImporter extends CalcAndroidDocumentImporter
{
    //-----------------------------------------------------------------------
    // zenrefen compatible section start 
    //-----------------------------------------------------------------------
    protected CalcEditorAndroidDocumentImporter() { }
	/**
	 * Declared to return this subclass, so callers receive the BIFF importer type without a cast.
	 */
	public static native CalcEditorAndroidDocumentImporter create$();

    //-----------------------------------------------------------------------
    // zenrefen compatible section end 
    //-----------------------------------------------------------------------

}
