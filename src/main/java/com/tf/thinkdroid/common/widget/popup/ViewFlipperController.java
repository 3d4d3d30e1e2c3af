package com.tf.thinkdroid.common.widget.popup;

/**
 * Positions are zero-based; the bounds behavior is left to each implementation.
 */
public interface ViewFlipperController {

	/**
	 * 첫번째 자식 View를 보여준다.
	 */
	public void showFirstView();
	
	/**
	 * position에 해당하는 자식 View를 보여준다.
	 * <p>
	 * position은 0부터 시작한다.(즉, showSelectedView(0)은
	 * {@link ViewFlipperController#showFirstView()}와 같다.)
	 */
	public void showSelectedView(int position);
	
	/**
	 * 다음 자식 View를 보여준다.
	 */
	public void showNextView();
	
	/**
	 * 이전 자식 View를 보여준다. 
	 */
	public void showPrevView();
}
