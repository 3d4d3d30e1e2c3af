package com.tf.thinkdroid.calc.view;

/**
 * CalcView에서 발생되는 event들.
 * 
 */
public interface IAndroidViewEvents {
    /**
     * 문서의 활성 sheet 이 재설정되었음을 알릴때 Notifier 용 key
     */
    String ACTIVE_BOOK = "activeBook";

    /**
     * 문서가 로딩된 이후에 동작하는 post processing 이 완료되었음을 알릴때 Notifier 용 key
     */
    String BOOK_POSTPROCESSED = "bookPostprocessed";

    /**
     * AutoFit 이 발생하였음을 알릴때 Notifier 용 key
     */
    String AUTOFIT = "autofit";
    
    /**
     * Close 명령이 수행되는 시점
     */
    String TARGET_ACTIVITY = "target:activity";
    
    /**
     * 전체 repaint 가 이루어져야 하는 시점
     */
    String FORCE_REPAINT = "forceRepaint";
    
    /**
     * Hidden 속성의 change 가 발생하는 시점
     */
    String HIDDEN_ATTRIBUTE_CHANGED = "hiddenAttributeChanged";
    
    /**
     * Selection adjust 가 진행 중일 때 발생 
     */
    String SELECTION_ADJUSTING = "selectionAdjusting";
    
    /**
     * 폼 Editing 이 시작되었을 때 
     */
    String EDIT_STARTED = "editStarted";
    
    /**
     * 폼 Editing 이 끝났을 때 
     */
    String EDIT_ENDED = "editEnded";
    
    /**
     * Data selection 을 통한 차트 참조가 끝났을 때
     */
    String CHART_DATA_SELECTION = "chartDataSelection";
    
    /**
     * Data selection 을 통한 차트 참조가 진행 중일 때
     */
    String CHART_DATA_SELECTION_ADJUSTING = "chartDataSelectionAdjusting";
    
    /**
     * Formula 을 통한 동적 참조가 진행 중일 때
     */
    String FORMULA_SELECTION_ADJUSTING = "formulaSelectionAdjusting";
    

    /**
     * Formula 를 통한 동적 참조가 끝났을 때
     */
    String FORMULA_SELECTION = "formulaSelection";

    /**
     * 시트의 추가 또는 삭제가 완료되었을 때
     */
    String SHEET_LIST_MODIFIED = "sheetListModified";
    
    /**
     * Shape에 대한 선택 시도전 발생. animation 같은 특수한 경우이다.
     */
    String SHAPE_SELECTED = "shapeSelected";
    
    /**
     * pivot zoom이 시작되었을 때 발생. preview를 위한 screenshot발생해야될때 사용.
     */
    String PIVOT_ZOOM_STARTED = "pivotZoomStarted";

    /**
     * pivot zoom이 진행되는 동안 지정된 간격으로 객체가 발생된다. 이 객체는 zoom된 뷰를 화면에 update할 때 사용된다.
     */
    String PIVOT_ZOOM_ADJUSTING = "pivotZoomAdjusting";

    /**
     * pivot zoom gesture가 종료되었을 때 발생된다. 뷰를 원복하거나 zoom한 뷰를 freeze한다.
     */
    String PIVOT_ZOOM_ADJUSTED = "pivotZoomAdjusted";
    
    /**
     * 특수한 상황에서 전체(실제 화면에 보여지는 capacity 제한으로 일부일 수 있음) sheet drawing이 가능하도록 하기 위한 이벤트
     */
    String SAY_CHEESE_TO_SNAPSHOT = "cheeeeeezzzzze";
    
    /**
     * cell selection handle을 가리고 싶을 때쓰는 이벤트
     */
    String CELL_SELECTION_VISIBILITY="cellSelectionVisibility";
    /**
     * 특정 시트(눈에 보이지 않는 등)의 선택을 재정의 할 때 선택을 페인트 하지 않기 위해서
     */
    String SHOW_HIDDEN_SHEETS = "showHiddenSheets";
}
