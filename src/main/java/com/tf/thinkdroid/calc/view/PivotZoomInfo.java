package com.tf.thinkdroid.calc.view;

/**
 * pivot zoom 좌표 정보 객체
 *
 */
class PivotZoomInfo {
    //
    // screen 좌표계
    //
    
    /**
     * target x pos 
     */
    int x;
    
    /**
     * target y pos 
     */
    int y;
    
    /**
     * target column (x 좌표에 해당하는 column) on view
     */
    int col;
    
    /**
     * target row (y 좌표에 해당하는 row) on view
     */
    int row;

    /**
     * target column 에서의 상대 x 위치 (to column width) 
     */
    float colBoundRatio;

    /**
     * target row 에서의 상대 y 위치 (to row height) 
     */
    float rowBoundRatio;
    
    //
    // book view 좌표계 
    //
    
    /** 확대 비율 */
    float zoomFactor;
    
    /** target 이 포함된 view position (4개 view 중 하나) */
    int viewPosition;
    
    /** x pos on book view */
    float bookPivotX;
    
    /** y pos on book view */
    float bookPivotY;
    
    
    /**
     * Copies every field of info, so this object becomes an independent value snapshot of it.
     */
    void set(PivotZoomInfo info) {
        x = info.x;
        y = info.y;
        col = info.col;
        row = info.row;
        colBoundRatio = info.colBoundRatio;
        rowBoundRatio = info.rowBoundRatio;
        zoomFactor = info.zoomFactor;
        viewPosition = info.viewPosition;
        bookPivotX = info.bookPivotX;
        bookPivotY = info.bookPivotY;
    }
}
