package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.view.BookView;

/**
 * Container of the overlay view, positioned next to the sheet headers.
 * 
 * 
 */
public class CalcSheetOverlayerLayout
   extends FrameLayout
{
   /**
    * Default Constructor
    */
   public CalcSheetOverlayerLayout(Context context)
   {
      super(context);
   } // constructor

   /**
    * Constructs the container with context and attributes.
    * 
    * @param context
    *           the calling activity object
    * @param attrs
    *           the AttributeSet object
    */
   public CalcSheetOverlayerLayout(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   } // constructor

   /**
    * Constructs the container with context, attributes and definition of custom styles.
    * 
    * @param context
    *           the calling activity object
    * @param attrs
    *           the AttributeSet object
    * @param defStyle
    *           the definition of custom styles
    */
   public CalcSheetOverlayerLayout(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);
   } // constructor

   /**
    * Updates the absolute position of this view in the parent view.
    * 
    * @param activity
    *           the calling activity
    */
   public final void updateOverlayPosition(CalcViewerActivity activity)
   {
      BookView bookView = activity.getBookView();
      int leftMargin = bookView.getHeaderWidth();
      int topMargin = bookView.getHeaderHeight();

      // The activity must be a CalcEditorActivity. The top inset is added so the overlay sits
      // below both the tools and the column header.
      int commonToolHeight = ((CalcEditorActivity)activity).getPresenter().getTabHeight();

      // calculate the x, y coordinate.
      FrameLayout.LayoutParams params =
         (FrameLayout.LayoutParams)getLayoutParams();

      // In right-to-left sheets the header is on the right, so the header width becomes the right
      // margin. Both margins are set every time, so switching direction clears the other side.
      if (activity.getDocument().getActiveSheet2().isRightToLeft())
      {
         params.leftMargin = 0;
         params.rightMargin = leftMargin;
      }
      else
      {
         params.leftMargin = leftMargin;
         params.rightMargin = 0;
      }
      params.topMargin = topMargin + commonToolHeight;

      // Needed so the changed layout params take effect.
      requestLayout();
   }
}
