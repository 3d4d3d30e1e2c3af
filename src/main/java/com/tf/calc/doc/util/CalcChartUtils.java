package com.tf.calc.doc.util;

import com.tf.calc.doc.CalcChartDoc;
import com.tf.spreadsheet.doc.CVRegion;

import zenrefen.jni.ZenrefenStub;

/**
 * 차트 관련 메서드를 모아놓은 유틸리티 클래스<br>
 *   
 */
public class CalcChartUtils extends ZenrefenStub
{
    //-----------------------------------------------------------------------
    // zenrefen compatible section start 
    //-----------------------------------------------------------------------
    protected CalcChartUtils() { }

    //-----------------------------------------------------------------------
    // zenrefen compatible section end 
    //-----------------------------------------------------------------------
    
    public static native CVRegion makeOneRegionHadOneRange(CalcChartDoc chartDoc);
}
