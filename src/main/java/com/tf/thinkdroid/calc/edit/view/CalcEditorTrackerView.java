/*
 * A tracker view that can be hidden without being removed. setEnableDrawTracker flips
 * trackerVisible, which draw checks before drawing. setShapeBoundsAdapter wraps a change listener
 * in a ShapeTrackHandler and installs it as the tracker, or removes the tracker when given null.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.view.CalcTrackerView;
import com.tf.thinkdroid.common.widget.track.TrackerChangeListener;

public class CalcEditorTrackerView extends CalcTrackerView
{
   // == FIELDS ==
   /** Whether the tracker is drawn. */
   public boolean trackerVisible = true;

   // == PUBLIC METHODS ==
   public void setEnableDrawTracker(boolean enable)
   {
      // Only a real change acts: hiding also sets a CLEAR color filter, showing removes it, and
      // either way the view is redrawn.
      if (trackerVisible != enable)
      {
         trackerVisible = enable;

         if (trackerVisible)
         {
            clearColorFilter();
         }
         else
         {
            setColorFilter(0, PorterDuff.Mode.CLEAR);
         }
         invalidate();
      }
   }

   // == CONSTRUCTOR ==
   public CalcEditorTrackerView(Context context)
   {
      super(context);
   }

   // == OVERRIDING METHODS ==
   @Override
   public void draw(Canvas canvas)
   {
      if (trackerVisible)
      {
         super.draw(canvas);
      }
   }

   @Override
   public void setShapeBoundsAdapter(TrackerChangeListener tracker)
   {
      if (tracker != null)
      {
         Context context = getContext();

         int addY = (int) context.getResources().getDimension(2131296314);
         
         ShapeTrackHandler handler = 
            new ShapeTrackHandler(((CalcEditorActivity) context), tracker, addY);
         
         // The handler is its own target-change listener; addY comes from a dimension resource.
         handler.mOnTargetChangeListener = handler;
         
         setTracker(handler);
      }
      else
      {
         setTracker(null);
      }
   }
}
