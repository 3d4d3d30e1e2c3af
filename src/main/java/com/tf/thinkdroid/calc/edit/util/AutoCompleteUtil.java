package com.tf.thinkdroid.calc.edit.util;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.Selection2;

import zenrefen.jni.ZenrefenStub;

/**
 * 문자열 자동완성을 위한 유틸리티 클래스
 */
public class AutoCompleteUtil extends ZenrefenStub
{
    /**
     * Instances are created natively, so this constructor only exists for the stub.
     */
    protected AutoCompleteUtil() {}
   
    /**
     * 자동완성에 필요한 선택 상자의 텍스트 컨텐츠를 가져온다.
     * @param modified 수정 과정인지 아닌지 여부
     * @return 셀 텍스트 컨텐츠 문자열 배열
     */
    public static native String[] getCellContentList(Selection2 sel, CVSheet sheet, boolean modified);
}
