/*
 * A touch layer whose only action is toggling full screen on a single tap. Every touch goes to a
 * GestureDetector that reports back to this view, and onSingleTapUp is the only callback that
 * acts; the others return false or do nothing. Its height follows another view's measured height
 * less a toolbar dimension.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

/**
 * This class toggle full screen mode only. It receives a single tap.
 * 
 * 
 */
public class CalcSurfaceCoverView
   extends View
   implements GestureDetector.OnGestureListener
{
   private GestureDetector gestureDetector;

   /**
    * Constructor
    */
   public CalcSurfaceCoverView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      gestureDetector = new GestureDetector(context, this);
   } // constructor

   /**
    * Simple Constructor
    */
   public CalcSurfaceCoverView(Context context)
   {
      super(context);
      gestureDetector = new GestureDetector(context, this);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
   {
      // view size (width, height)
      int viewSizeX;
      int viewSizeY;

      // Width follows the spec as getDefaultSize resolves it; height is computed from the
      // activity's surface view.
      viewSizeX = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

      CalcEditorActivity activity = (CalcEditorActivity)getContext();

      // Reads the surface's last measured height, so the surface must have been measured first, or
      // the result starts from 0.
      View surface = activity.findViewById(2131493777);
      int surfaceHeight = surface.getMeasuredHeight();

      // container height minus the toolbar height
      int screenHeight = surfaceHeight - activity.getResources().getDimensionPixelSize(2131296833);

      viewSizeY = screenHeight;

      setMeasuredDimension(viewSizeX, viewSizeY);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean onDown(MotionEvent e)
   {
      return false;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                          float velocityY)
   {
      return false;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void onLongPress(MotionEvent e)
   {
      // empty
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                           float distanceY)
   {
      return false;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void onShowPress(MotionEvent e)
   {
      // empty
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean onSingleTapUp(MotionEvent e)
   {
      ((CalcViewerActivity)getContext()).toggleFullScreenMode();
      return true;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean onTouchEvent(MotionEvent event)
   {
      // pass events to the GestureDetector
      gestureDetector.onTouchEvent(event);

      // Returning true for every event, whatever the detector returns, keeps the rest of each
      // gesture coming here. ACTION_UP then reaches the detector and onSingleTapUp can fire,
      // although onDown returns false.
      return true;
   }
   
}
