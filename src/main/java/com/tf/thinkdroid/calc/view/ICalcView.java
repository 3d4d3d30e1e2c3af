package com.tf.thinkdroid.calc.view;

import com.tf.spreadsheet.doc.jproxy.CVEventListener;

/**
 * ThinkCalculator에서 사용하는 CalcView 객체를 위한 interface
 */
public interface ICalcView extends CVEventListener {
    /**
     * viewer mode일 경우 true
     * 
     * @return
     */
    boolean isViewerMode();
    
    /**
     * Event notifier 를 전달한다.
     * 
     * @param eventNotifier
     */
    void setEventNotifier(IEventNotifier eventNotifier);
    
    /**
     * Frame 영역을 나타내기 위한 방향값(상)
     */
    public static final int TOP = 0;
    /**
     * Frame 영역을 나타내기 위한 방향값(좌)
     */
    public static final int LEFT = 0;
    /**
     * Frame 영역을 나타내기 위한 방향값(우)
     */
    public static final int RIGHT = 1;    
    /**
     * Frame 영역을 나타내기 위한 방향값(하)
     */
    public static final int BOTTOM = 2;

}
