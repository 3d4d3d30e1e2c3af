package com.tf.thinkdroid.write.editor;

import android.app.Activity;
import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.app.TFConfiguration;
import com.tf.thinkdroid.common.widget.track.Tracker;
import com.tf.thinkdroid.common.widget.track.TrackerView;
import com.tf.thinkdroid.drawing.edit.ShapeBoundsAdapter;
import com.tf.thinkdroid.write.editor.widget.WriteShapeBoundsTracker;
import com.tf.write.view.formatting.jproxy.IFormattingListenerDelegator;

/**
 * Write 문서에서 {@link Tracker}를 제공하기 위한 뷰
 *
 */
public class WriteTrackerView extends TrackerView implements IFormattingListenerDelegator {
	private int mNumPositionedPg = 0;
	
	public WriteTrackerView(Context context) {
		super(context);
	}
	
	/**
	 * 문서에서 Tracker와 관련된 bounds를 관리하는 adapter를 설정해준다.
	 * @param adapter
	 * @param rootView
	 * @param listener shape을 선택하기 위한 리스너
	 */
	public void setShapeBoundsAdapter(ShapeBoundsAdapter adapter, AndroidEditorRootView rootView, Tracker.OnTargetChangeListener<IShape> listener) {
		if (adapter != null) {
			Context context = getContext();
			// The handle size is 5% of the screen DPI, so a 320 DPI screen gives 16 pixels.
			int r = (int) (TFConfiguration.DPI * 0.05F);
			
			WriteShapeBoundsTracker<IShape> tracker = new WriteShapeBoundsTracker<IShape>(context, rootView, adapter, r);
			tracker.setOnTargetChangeListener(listener);
			setTracker(tracker);
		} else {
			setTracker(null);
		}
	}
	
	/**
	 * shape을 관리하기 위해 tracker를 설정한다.
	 * @param shape
	 */
    public void setTargetShape(IShape shape) {
    	WriteShapeBoundsTracker<IShape> tracker = getTracker();
    	
        // When there was no target and the new shape is null, the tracker is left alone to avoid a
        // needless refresh.
        if(tracker != null && (tracker.getTarget() != null || shape != null)) {
        	tracker.setTarget(shape);
        	tracker.updateTracker(shape);
        }
    }
    
    /**
     * 현재 tracker가 관리하고 있는 shape을 반환한다.
     * @return {@link IShape} 객체. 없을 경우 null
     */
    public IShape getTargetShape() {
    	Tracker<IShape> tracker = getTracker();
    	
    	if (tracker != null) {
    		return tracker.getTarget();	
    	} else { 
    		return null;	
    	}	
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public WriteShapeBoundsTracker<IShape> getTracker() {
    	return (WriteShapeBoundsTracker<IShape>) super.<IShape>getTracker();
    }

	/**
	 * 현재 {@link Tracker}를 새로고침한다.
	 */
	public void invalidateTracker() {
        getTracker().updateTracker(getTargetShape());
	}
	
	/**
	 * tracker를 준비 상태로 만들기 위해 기다릴 페이지 번호를 지정한다.
	 * @param n
	 */
	public void setNumOfCurPage(int n)
    {
        mNumPositionedPg = n;
    }
	
	@Override
	public void pageFormatted(int pageNum) {
		// Formatting callbacks can arrive off the UI thread, so the refresh is posted to the UI
		// thread; it happens once, after the waited-for page has been formatted and before the
		// tracker is ready.
		if (getTracker() != null && !getTracker().isReady() && mNumPositionedPg <= pageNum) {
			((Activity) getContext()).runOnUiThread(new Runnable() {
				@Override public void run() {
					invalidateTracker();
					getTracker().ready();
				}
			});
		}
    }
	
	@Override
	public void pageAllFormatted() {
		// Once all pages are formatted, a tracker that is still not ready is refreshed and marked
		// ready, even if the waited-for page was never reported.
		if (getTracker() != null && !getTracker().isReady()) {
			((Activity) getContext()).runOnUiThread(new Runnable() {
				@Override public void run() {
					invalidateTracker();
					getTracker().ready();
				}
			});
		}
	}
}
