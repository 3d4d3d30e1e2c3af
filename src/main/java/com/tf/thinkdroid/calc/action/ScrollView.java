/*
 * Maps a navigation key code, carried in the extras under SCROLL_KEYCODE, to one scroll call on
 * the activity's book view.
 */
package com.tf.thinkdroid.calc.action;

import android.view.KeyEvent;

import com.tf.thinkdroid.calc.CalcViewerAction;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * This action scrolls this view with the input key code.
 * 
 *
 */
public class ScrollView extends CalcViewerAction {
	/** Scroll key code. */
	public static final String SCROLL_KEYCODE = "scrollKeyCode";	// key
	
	/**
	 * Constructor
	 * 
	 * @param activity
	 * @param ID
	 */
	public ScrollView(TFActivity activity, int ID) {
		super(activity, ID);
	}
	
	@Override
	protected void doIt(TFAction.Extras extras) {
		// Null extras do nothing, and a key code not listed below falls through without scrolling.
		if (extras != null) {
			Integer scrollKeyCode = (Integer) extras.get(SCROLL_KEYCODE);
			BookView bookView = getActivity().getBookView();
			switch(scrollKeyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				bookView.scrollUp();
				break;
				
			case KeyEvent.KEYCODE_DPAD_DOWN:
				bookView.scrollDown();
				break;
				
			// Left goes through scrollLeftCol, while the other arrows use the plain scroll calls.
			case KeyEvent.KEYCODE_DPAD_LEFT:
				bookView.scrollLeftCol();
				break;
				
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				bookView.scrollRight();
				break;
				
			case KeyEvent.KEYCODE_PAGE_UP:
				bookView.scrollPageUp();
				break;
				
			case KeyEvent.KEYCODE_PAGE_DOWN:
				bookView.scrollPageDown();
				break;
				
			// Home passes column 0 to dragColToLeft.
			case KeyEvent.KEYCODE_MOVE_HOME:
				bookView.dragColToLeft(0);
				break;
			}
		}
	}
}
