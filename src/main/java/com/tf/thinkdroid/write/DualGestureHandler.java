/*
 * Turns pinch gestures into calls to the write zoom action. Each scale step sends a live,
 * uncommitted zoom, and the gesture's end sends a committed one. Every zoom is the factor captured
 * at an accepted begin times the detector's scale factor, clamped to 0.25–2.0. Begin and end
 * events that come 400 ms or less after the previous begin or end are debounced: such a begin does
 * not capture a new start factor, and an end commits only when its begin was accepted.
 */
package com.tf.thinkdroid.write;

import android.view.ScaleGestureDetector;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.view.TFScaleGestureDetector;
import com.tf.thinkdroid.write.viewer.AndroidRootView;
import com.tf.thinkdroid.write.viewer.action.Zoom;

/**
 * Scale Gesture Detector 
 * 문서 축소, 확대 작업을 할 때 PINCH 와 SCALE GESTURE 두 가지 작업을 병행함 
 */

public class DualGestureHandler extends TFScaleGestureDetector.TFSimpleOnScaleGestureListener {
    
    /**
     * Debounce window in milliseconds, compared against mScaleTime in both onScaleBegin and
     * onScaleEnd.
     */
    private static long MINIMUN_SCALED_TIME = 400;
    
    private WriteActivity mActivity;
    private float mStartZoomFactor = 1.0f;
    /**
     * Time of the last begin or end event. onScale never updates it, so onScaleEnd measures from
     * the preceding begin, not from the last scale step.
     */
    private long mScaleTime = System.currentTimeMillis();
    private boolean mScaleBeginCall = false;
    
    
    public DualGestureHandler(WriteActivity activity){
        mActivity = activity;
    }
    
    public WriteActivity getActivity(){
        return mActivity;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
                
        long time = System.currentTimeMillis();
        if(time - mScaleTime > MINIMUN_SCALED_TIME){
            AndroidRootView rootView = getActivity().getRootView();
            
            rootView.getGestureHandler().setPinchedState(true);            
            
            // Base for every zoom in this gesture; the detector's factor multiplies this captured
            // value, not the current zoom.
            mStartZoomFactor = rootView.getZoomFactor();
            mScaleBeginCall = true;
        }
        mScaleTime = time;
        
        return super.onScaleBegin(detector);
    }
    
    @Override
    public boolean onScale(ScaleGestureDetector detector){
      
        zoom(detector, false);
        
        return super.onScale(detector);
    }
    
    @Override
    public void onScaleEnd(ScaleGestureDetector detector){    
        
        long time = System.currentTimeMillis();
        // A gesture whose end comes within 400 ms of its begin commits nothing; only the live
        // zooms sent from onScale take effect.
        if(time - mScaleTime > MINIMUN_SCALED_TIME && mScaleBeginCall){
            zoom(detector, true);
            mScaleBeginCall = false;
        }
        mScaleTime = time;
     
        // Runs on every end, whether or not a commit happened.
        getActivity().setUseScaleGesture(true);
    }
    
   
    /**
     * Always returns true. Example: a start factor of 1.5 with scale 1.6 gives 2.4, clamped to
     * 2.0; scale 0.1 gives 0.15, clamped to 0.25.
     */
    private boolean zoom(ScaleGestureDetector detector, boolean commit){
 
        WriteActivity activity = getActivity();
        AndroidRootView rootVeiw = activity.getRootView();
        
        if( commit ){
            // A commit clears the pinch time to 0, while a live step stamps it with the current
            // time.
            rootVeiw.setPinchTimeMillis(0);
        }else{
            rootVeiw.setPinchTimeMillis(System.currentTimeMillis());
        }
        
        //mStartZoomFactor : 축소, 확대 시작 시점의 값
        //newZoomFactor : 새로운 값 (0.25 ~ 2.0), TFAction을 통해 반영됨
        float newZoomFactor = mStartZoomFactor * detector.getScaleFactor();
        newZoomFactor = Math.max(0.25f, Math.min(newZoomFactor, 2.0f));
        
        // extra
        TFAction.Extras exs = Zoom.createExtras(mStartZoomFactor, newZoomFactor,
                commit);

        // The detector travels in the extras so the zoom action can read the pinch itself.
        exs.put("write.action.zoom.pinch_info", detector);

        activity.getAction(R.id.write_action_zoom).action(exs);
        
        return true;
    }
    
    
}
