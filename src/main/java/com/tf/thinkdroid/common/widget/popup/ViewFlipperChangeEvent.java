package com.tf.thinkdroid.common.widget.popup;

/**
 * 뷰 전환시 발생하는 이벤트를 관리하기 위해서 만든 클래스다. 
 */
public class ViewFlipperChangeEvent {
	/**
	 * 뷰 변경시, 뷰가 직접 변경을 정의할 때 사용된다.
	 * <br/> showNext(), showPrever(), showFirstView(), showSelectedView(int viewId)를 상요하는 경우가 이에 해당한다.
	 * @see ViewFlipperController
	 */
	public final static int CHANGED	= -1;
	
	/**
	 * 다음 View로 이동할 때 사용된다.
	 */
	public final static int SHOWNEXT = 0;
	
	/**
	 * 이전 View로 이동할 때 사용된다.
	 */
	public final static int SHOWPREV = 1;
	
	/**
	 * 현재 View에 새로운 View를 추가할 때 사용된다. 
	 */
	public final static int ADDVIEW = 2;
	/**
	 * 현재 View에서 View를 제거할 때 사용된다.
	 */
	public final static int REMVIEW = 3;
	
	/**
	 * 현재 발생한 이벤트 종류
	 */
	private int eventType;
	
	/**
	 * 이벤트 발생원의 고유번호?
	 */
	private Integer extra = null;
	
	/**
	 * setChangedViewId함수에서 viewId설정에 사용하기 위한 변수
	 */
	private Object data = null;
	
	/**
	 * ViewFlipperChangeEvent을 만든다.
	 * @param eventType	이벤트 종류
	 * @param extra	이벤트 발생원 고유 번호?
	 * @param data	setChangedViewId함수에서 viewId설정에 사용하기 위한 변수
	 */
	public ViewFlipperChangeEvent(int eventType, Integer extra, Object data){
		this.eventType = eventType;
		this.extra = extra;
		this.data = data;
	}
	
	/**
	 * ViewFlipperChangeEvent을 만든다.
	 * @param eventType	이벤트 종류
	 * @param extra	이벤트 발생원 고유 번호?
	 */
	public ViewFlipperChangeEvent(int eventType, Integer extra){
		// data is set to null, so getData returns null for events made with this constructor.
		this(eventType, extra, null);
	}
	
	/**
	 * 이벤트 종류를 반환한다.
	 * @see #SHOWNEXT
	 * @see #SHOWPREV
	 * @see #ADDVIEW
	 * @see #REMVIEW
	 * @see ViewFlipperChangeEvent#CHANGED
	 */
	public int getEventType(){
		return this.eventType;
	}
	
	/**
	 * 발생원의 고유번호를 반환한다.
	 */
	public Integer getExtraData(){
		return this.extra;
	}
	
	/**
	 * setChangedViewId함수에서 viewId설정에 사용하기 위한 변수
	 * @return Object
	 */
	public Object getData(){
		return this.data;
	}
}
