/*
 * Adds Write-viewer behaviour to the shared add-on helper. A rear fling up or down moves the
 * native document to the next or previous page. startScrollTimer replaces any running timer with
 * one that calls executeTheScrolling at a fixed period. executeTheScrolling switches to the UI
 * thread and converts a fixed step into a target row and a percentage offset. The motion handler
 * only logs an angle classification; the service-change listener and the left and right flings do
 * nothing.
 */
package com.tf.thinkdroid.write;

import android.os.Handler;
import android.view.MotionEvent;

import com.tf.ni.NativeInterface;
import com.tf.thinkdroid.common.helper.AddOnFunctionALCHelper;
import com.tf.thinkdroid.common.sensor.RearGestureDetector;
import com.tf.thinkdroid.common.sensor.ServiceChangeListener;
import com.tf.thinkdroid.common.sensor.MotionHandler;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.util.Timer;
import java.util.TimerTask;

public class WriteAddOnFunctionALCHelper extends AddOnFunctionALCHelper {

	AbstractWriteActivity mWriteActivity;
	WriteInterface mWriteInterface;
	
	/**
	 * The timer task compares its mode with UP; any other value scrolls down.
	 */
	static int EYESCROLLING_MODE_UP = 0;
	static int EYESCROLLING_MODE_DOWN = 1;
	
	private static int EYESCROLLING_INTERVAL_TIME = 100;
	/**
	 * Size of one timer-driven scroll step, in the same units as the row heights it is added to.
	 */
	private static int EYESCROLLING_INTERVAL_POS = 100;
	
	private Timer mTimer;


	public WriteAddOnFunctionALCHelper(AbstractWriteActivity activity) {
		this(activity, null);
	}

	public WriteAddOnFunctionALCHelper(AbstractWriteActivity activity, Handler handler) {
		super(activity, handler);
		mWriteActivity = activity;
		// The native interface singleton is cast to WriteInterface and later queried for the
		// current page and the page count.
		mWriteInterface = (WriteInterface) NativeInterface.getInstance();
	}

	/**
	 * The work runs on the UI thread because it reads and moves the main view; y is the signed
	 * scroll distance.
	 */
	final void executeTheScrolling(float x, float y){
		mWriteActivity.runOnUiThread(new Runnable() {
			float mX, mY;

			// Stores the arguments in the anonymous Runnable and returns it, so the Runnable can
			// be built and posted in one expression.
			Runnable setInfo(float x, float y){ // chaining&initializing method
				mX = x;
				mY = y;
				return this;
			}
			
			@Override
			public void run() {
				int first = mWriteActivity.getMainView().getTopVisibleRow();
				int offset = mWriteActivity.getMainView().getTopOffset();
				int scrollable = mWriteActivity.getPageList().getHeight();

				// The stored offset is a percentage, so it is converted back first. With a height
				// of 1000, offset 30 and y 100, newOffset is 400.
				int newOffset = (scrollable * offset) / 100 + (int) mY;
				int movePage = 0;
				// Scrolling backward past the top of row 0 snaps back to row 0 at offset 0
				// rather than moving further.
				if(first == 0 && newOffset < 0){
					mWriteActivity.getMainView().scrollToPos(0, 0, 150, PageView.SCROLL_MANUAL, false);
					return;
				}

				// For overflow, each pass subtracts one height and reads the next row's height.
				// For example, 1100 against 1000 gives movePage 1 and a remainder of 100.
				if (newOffset >= scrollable) {

					while (newOffset >= scrollable) {
						movePage++;
						newOffset -= scrollable;
						scrollable = mWriteActivity.getMainView().getRowHeight(movePage + first);
					}
				}  else if (newOffset < 0) {
					// For a negative offset, each pass steps back one row and adds that row's
					// height. For example, -100 with a previous row of 800 gives movePage -1 and
					// 700.
					while (newOffset < 0) {
						movePage--;
						scrollable = mWriteActivity.getMainView().getRowHeight(movePage + first);
						newOffset += scrollable;
					}
				}

				// The remainder is converted back to an integer percentage of the final row's
				// height, so 100 of 1000 becomes 10.
				mWriteActivity.getMainView().scrollToPos(movePage + first, 
						newOffset * 100 / scrollable, 150, PageView.SCROLL_MANUAL, false);
			}
		}.setInfo(x, y));

	}

	@Override
	protected MotionHandler createMotionHandler() {
		return new MotionHandler(mWriteActivity) {

			@Override
			public void onDirectionChange(float angleX, float angleY, float angleZ) {
				// Converts the atan2 result to degrees and negates it; the value is only
				// classified for logging.
				double angle = -Math.atan2(angleX, angleY) * 180.0f / Math.PI;

				String text = "";
				if (!isLandScape()) {
					if (135 <= angle && angle <= 225) {
						text += "0";
					}
	
					if (255 <= angle && angle <= 285) {
						text += "1";
					}
					if (-45 <= angle && angle < 45) {
						text += "-1";
					}
					if (-105 <= angle && angle <= -75) {
						text += "-2";
					}
				} else {
					if (225 <= angle && angle <= 255) {
						text += "0";
					}
					
					if(285 <= angle || (-45 <= angle && angle < 45) ){
						text += "1";
					}
					
					if(-135 <= angle && angle <= -105){
						text += "-1";
					}

					if (-45 <= angle && angle <= 45) {
						text += "-2";
					}
				}

				// An angle can match more than one range, so the labels can join: in landscape, an
				// angle of 0 logs "1-2".
				if (!("").equals(text))
					log(text + " == angle : " + angle);
			}

			@Override
			public void onVelocityChange(float velocity) {
			}

		};
	}

	@Override
	protected ServiceChangeListener[] createOnServiceChangeListeners() {
		return new ServiceChangeListener[] { new ServiceChangeListener() {

			@Override
			public void onSensorStatusChange(boolean status) {
			}

			@Override
			public void onFrontCameraStatusChange(boolean status) {
			}

			@Override
			public void onFaceChange(int direction) {
			}
		} };
	}

	@Override
	protected RearGestureDetector.OnFlingListener createOnFlingListener() {
		return new RearGestureDetector.OnFlingListener() {

			@Override
			public boolean onFlingLeft(MotionEvent event, MotionEvent preEvent, float distance) {
				return false;
			}

			@Override
			public boolean onFlingRight(MotionEvent event, MotionEvent preEvent, float distance) {
				return false;
			}

			@Override
			public boolean onFlingUp(MotionEvent event, MotionEvent preEvent, float distance) {
				// Moves forward one page unless the current page is the last; with index 4 of 5
				// pages nothing changes. The fling is always reported as not consumed.
				int docId = mWriteActivity.getDocId();
				int index = mWriteInterface.getCurrentPage(docId);
				
				if ((index + 1) < mWriteInterface.getTotalPageCount(docId)) {
					mWriteInterface.changePage(docId, (index + 1));
				}
				
				return false;
			}

			@Override
			public boolean onFlingDown(MotionEvent event, MotionEvent preEvent, float distance) {
				int docId = mWriteActivity.getDocId();
				int index = mWriteInterface.getCurrentPage(docId);
				
				// At the first page, index 0, a fling down does nothing.
				if (index > 0) {
					mWriteInterface.changePage(docId, (index - 1));
				}

				return false;
			}
		};
	}
	
	/**
	 * Calling this with no timer running does nothing.
	 */
	public void endScrollTimer(){
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
	}	

	/**
	 * Any earlier timer is cancelled first, so only one runs at a time. The new task starts at
	 * once and then repeats every distance milliseconds on the timer's own thread.
	 */
	public void startScrollTimer(int mode, int distance, int startMode){
		endScrollTimer();
		
		TimerTask timerTask = new TimerTask() {
			int mode, startMode;
			
			@Override
			public void run() {
				// Each tick scrolls a fixed step of -100 for UP and +100 otherwise.
				if(mode == EYESCROLLING_MODE_UP) executeTheScrolling((float)0, (float)-EYESCROLLING_INTERVAL_POS);
				else executeTheScrolling((float)0, (float)EYESCROLLING_INTERVAL_POS);
			}
			
			TimerTask init(int mode, int startMode){
				this.mode = mode;
				this.startMode = startMode;
				
				return this;
			}
			
		}.init(mode, startMode);
		
		mTimer = new Timer();
		mTimer.schedule(timerTask, 0, distance);
	}
	
}
