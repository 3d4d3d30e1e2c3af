package com.tf.calc.doc.util;

/**
 * 삽입/삭제 시에 필요한 상수들
 * 
 * 
 */
public interface EditConst
{

    /**
     * 행 삽입
     */
    public final static byte INS_ROW = 0;

    /**
     * 열 삽입
     */
    public final static byte INS_COL = 1;

    /**
     * 셀 아래로 이동
     */
    public final static byte INS_CELL_DOWN = 2;

    /**
     * 셀 오른쪽으로 이동
     */
    public final static byte INS_CELL_RIGHT = 3;

    /**
     * 삽입 상수와 삭제 상수의 차이
     */
    public final static byte INS_DEL_CONST_GAP = 4;

    /**
     * 행 삭제
     */
    public final static byte DEL_ROW = 4;

    /**
     * 열 삭제
     */
    public final static byte DEL_COL = 5;

    /**
     * 셀 위로 이동
     */
    public final static byte DEL_CELL_UP = 6;

    /**
     * 셀 왼쪽으로 이동
     */
    public final static byte DEL_CELL_LEFT = 7;

}
