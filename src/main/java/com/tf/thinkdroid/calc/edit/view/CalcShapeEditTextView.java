/*
 * An editor view for the text of one shape laid over the sheet. updateBounds places it over the
 * shape's text box and stores the size that onMeasure reports, so it must run before layout for
 * the view to have any size. Focus, touch and visibility changes show or hide the soft keyboard,
 * and losing focus commits the text through the editor activity. applySpans turns the spans on a
 * stretch of text into a FontDescriptor derived from format, with colors matched against
 * colorSource's format table.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.tf.base.DebugFlags;
import com.tf.cvcalc.doc.CVAutoShape;
import com.tf.cvcalc.doc.BoundsRect;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.FormattedText;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.SheetLayout;
import com.tf.thinkdroid.common.util.SoftInputCompat;
import com.tf.thinkdroid.common.widget.TFCommonEditText;
import com.tf.thinkdroid.drawing.view.PaintFactory;

import java.awt.Rectangle;

/**
 * An EditText to input the text of Shapes.
 * 
 * 
 */
public class CalcShapeEditTextView
   extends TFCommonEditText
   implements TextWatcher, View.OnFocusChangeListener
{
   public SheetLayout sheetView;
   public FontDescriptor format;
   public CVDocument colorSource;
   public IShape shape;
   private int measuredWidth, measuredHeight;

   /**
    * Set on every onTextChanged call and never cleared within this view.
    */
   public boolean dirty = false;
   public FormattedText textStyle;
   public double scale;

   /**
    * Fills the view's clip bounds in onDraw before the text is drawn.
    */
   public Paint paint;
   public CVSheet document;

   /** The rotation of the shape before its text was opened; it is edited upright. */
   public double originalRotation;

   /**
    * Works on format.clone() and sets one attribute per recognised span, ignoring other spans.
    * Flags are only set, never cleared, and for color, size, underline and font a later span
    * overrides an earlier one. For example, a BOLD StyleSpan plus a StrikethroughSpan yields the
    * clone with bold and strikethrough set.
    */
   public FontDescriptor applySpans(Object[] spans)
   {
      FontDescriptor newFormat = (FontDescriptor)format.clone();

      for (int i = 0; i < spans.length; i++)
      {
         Object span = spans[i];

         if (span instanceof StyleSpan)
         {
            int style = ((StyleSpan)span).getStyle();
            if (style == Typeface.BOLD)
            {
               newFormat.setBold(true);
            }
            else if (style == Typeface.ITALIC)
            {
               newFormat.setItalic(true);
            }
            else if (style == Typeface.BOLD_ITALIC)
            {
               newFormat.setBold(true);
               newFormat.setItalic(true);
            }
         }
         else if (span instanceof StrikethroughSpan)
         {
            newFormat.setStrikethrough(true);
         }
         else if (span instanceof SuperscriptSpan)
         {
            newFormat.setSuperscript(true);
         }
         else if (span instanceof SubscriptSpan)
         {
            newFormat.setSubscript(true);
         }
         else if (span instanceof ForegroundColorSpan)
         {
            ForegroundColorSpan fSpan = (ForegroundColorSpan)span;
            // The span's RGB color is stored as the index found for it in the document's format
            // table.
            newFormat.color = colorSource.getFormatTable().findIndexByRgb(fSpan.getForegroundColor());
         }
         else if (span instanceof FloatValue)
         {
            FloatValue val = (FloatValue)span;
            newFormat.setFontSize(val.value);
         }
         else if (span instanceof EditViewHolder)
         {
            EditViewHolder underlineSpan = (EditViewHolder)span;
            newFormat.setUnderline(underlineSpan.kind);
         }
         else if (span instanceof NameTypePair)
         {
            NameTypePair fontSpan = (NameTypePair)span;
            newFormat.setFontName(fontSpan.name);
            newFormat.fontFamily = fontSpan.type;
         }
      }

      return newFormat;
   }

   public CalcShapeEditTextView(Context context)
   {
      this(context, null);
   }

   public CalcShapeEditTextView(Context context, AttributeSet attrs)
   {
      super(context, attrs);

      setSingleLine(false);
      setOnFocusChangeListener(this);
      setPadding(2, 1, 2, 1);

      paint = PaintFactory.createPaint();
      PaintFactory.createPaint().setAntiAlias(true);
   }

   /**
    * Positions the view over the shape's text box. It computes the rectangle, corrects it for
    * frozen panes, clips its height at the parent's bottom and mirrors it for right-to-left
    * sheets. It then writes the margins and size and asks the parent to lay out again.
    */
   public final void updateBounds()
   {
      DebugFlags.trace("CalcShapeEditTextView.updateBounds()");
      
      int x, y, width, height;
      CalcEditorActivity controller = (CalcEditorActivity)getContext();

      if (controller.getEditorBookView().getSheet().getHasFrozenRanges())
      {
         Rectangle rect = computeShapeRect(sheetView, shape, 0);

         x = rect.x;
         y = rect.y;
         width = rect.width;
         height = rect.height;

         // With frozen ranges, the rectangle is computed with 0 as the first pixel-index argument.
         // Then x is shifted by the column scroll offsets when it lies past rowPixelBoundary, and
         // y by the row scroll offsets when it lies past colPixelBoundary.
         boolean xBeyondFrozenPointX = x > sheetView.rowPixelBoundary;
         boolean yBeyondFrozenPointY = y > sheetView.colPixelBoundary;

         if (xBeyondFrozenPointX)
         {
            x -= (sheetView.colScrollOffset[1] - sheetView.rowPixelBoundary - sheetView.colScrollOffset[0]);
         }
         if (yBeyondFrozenPointY)
         {
            y -= (sheetView.rowScrollOffset[1] - sheetView.colPixelBoundary - sheetView.rowScrollOffset[0]);
         }
      }
      else
      {
         Rectangle rect = computeShapeRect(sheetView, shape, 3);

         x = rect.x;
         y = rect.y;
         width = rect.width;
         height = rect.height;
      }

      int parentHeight = ((View)getParent()).getHeight();
      int totalHeight = y + height;
      int parentBottom = totalHeight - parentHeight;
      // The height is cut so the view ends at the parent's bottom: y 400 and height 300 in a
      // parent 600 high leave height 200.
      if (parentBottom > 0)
      {
         height -= parentBottom;
      }

      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)getLayoutParams();

      // Mirrored x is the usable width minus the box's right edge: view width 1000, header 40, x
      // 100 and width 200 give x = 960 - 300 = 660.
      if (sheetView.sheet.isRightToLeft())
      {
         BookView view = sheetView.view;
         int usableWidth = view.getWidth() - view.getHeaderWidth();
         int totalWidth = x + width;
         x = usableWidth - totalWidth;
      }

      params.leftMargin = x;
      params.topMargin = y;

      measuredWidth = width;
      measuredHeight = height;

      // onMeasure returns the stored size, so the parent must lay out again for the new size to
      // apply.
      getParent().requestLayout();
   }

   /**
    * Anchor offsets are fractions of a cell: column offsets in 1024ths of the column width, row
    * offsets in 256ths of the row height. A column 80 pixels wide with offset 512 adds 40 pixels.
    * The shape's text box rectangle then adjusts the anchored bounds.
    */
   private static Rectangle computeShapeRect(SheetLayout mView,
                                             IShape shape, int scale)
   {
      Rect rect = new Rect();

      BoundsRect shapeRect = ((ShapeBounds)shape.getBounds()).anchor;

      int startRow = shapeRect.startRow;
      int startCol = shapeRect.startCol;
      int endRow = shapeRect.endRow;
      int endCol = shapeRect.endCol;

      int startX = mView.columnPixelIndex(scale, startCol);
      int startY = mView.rowPixelIndex(scale, startRow);
      int startColWidth = mView.columnWidth(startCol, false);
      int startRowHeight = mView.rowHeight(startRow, false);

      rect.left = startX + ((startColWidth * shapeRect.startColOffset) >> 10);
      rect.top = startY + ((startRowHeight * shapeRect.startRowOffset) >> 8);

      startX = mView.columnPixelIndex(scale, endCol);
      startY = mView.rowPixelIndex(scale, endRow);
      startColWidth = mView.columnWidth(endCol, false);
      startRowHeight = mView.rowHeight(endRow, false);

      rect.right = startX + ((startColWidth * shapeRect.endColOffset) >> 10);
      rect.bottom = startY + ((startRowHeight * shapeRect.endRowOffset) >> 8);

      Rectangle textBox =
         new Rectangle(rect.left, rect.top, rect.width(), rect.height());

      // let the shape's text box adjust the computed bounds
      textBox = shape.getTextboxRect().getTextBoxBounds(shape, textBox, false);
      return textBox;
   }

   private void setSoftInputVisible(boolean visible)
   {
      InputMethodManager manager = (InputMethodManager)
         getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

      // Hiding needs only the window token; showing goes through SoftInputCompat with this view as
      // the target.
      if (visible == false)
      {
         manager.hideSoftInputFromWindow(getWindowToken(), 0);
      }
      else
      {
         SoftInputCompat.showSoftInputCompat(manager, this, 0, null);
      }
   }

   /**
    * Only auto shapes are checked for the locked property. Any other shape type, and an auto shape
    * without that property, counts as editable.
    */
   public static boolean isTextEditable(IShape shape)
   {
      return !(shape instanceof CVAutoShape)
         || ((CVAutoShape)shape).getObjectProperty(CVAutoShape.LOCKED_PROPERTY) == null;
   }

   // == PROTECTED METHODS ==
   @Override
   protected void onDraw(Canvas canvas)
   {
      // draw background color
      canvas.drawRect(canvas.getClipBounds(), paint);
      super.onDraw(canvas);
   }

   // == IMPLEMENTED METHODS ==
   // TextWatcher
   public void afterTextChanged(Editable term)
   {
   }

   public void beforeTextChanged(CharSequence term, int start, int count, int after)
   {
   }

   // OnFocusChangeListener
   public void onFocusChange(View v, boolean hasFocus)
   {
      setSoftInputVisible(hasFocus);

      // Losing focus hides the keyboard and then makes the editor commit the shape's text.
      if (hasFocus == false)
      {
         CalcEditorActivity editor = (CalcEditorActivity)getContext();
         editor.commitShapeText();
      }
   }

   @Override
   protected void onMeasure(int widthSpec, int heightSpec)
   {
      // Ignores the parent's specs; both sizes stay 0 until updateBounds sets them.
      setMeasuredDimension(measuredWidth, measuredHeight);
   }

   // TextWatcher
   public void onTextChanged(CharSequence term, int start, int before, int count)
   {
      // Removes the first UnderlineSpan found at the change's start, unless an EditViewHolder span
      // lies on the text's last character.
      Editable storage = getText();

      UnderlineSpan[] underline = storage.getSpans(start, start + 1,
         UnderlineSpan.class);

      EditViewHolder[] customUnderline = storage.getSpans(storage.length() - 1,
         storage.length(), EditViewHolder.class);

      if (underline.length > 0 && customUnderline.length == 0)
      {
         storage.removeSpan(underline[0]);
      }

      dirty = true;
   }

   @Override
   public boolean onTouchEvent(MotionEvent event)
   {
      switch (event.getAction())
      {
         case MotionEvent.ACTION_UP:
         {
            // A finger lift on the focused view shows the keyboard again even though focus did not
            // change, since onFocusChange is not called then.
            if (isFocused())
            {
               setSoftInputVisible(true);
            }
         }
      }

      return super.onTouchEvent(event);

   }

   @Override
   protected void onVisibilityChanged(View changedView, int visibility)
   {
      super.onVisibilityChanged(changedView, visibility);

      // On becoming visible, the keyboard follows whether the editor is editing shape text; any
      // other visibility hides it.
      if (visibility == View.VISIBLE)
      {
         CalcEditorActivity editor = (CalcEditorActivity)getContext();
         setSoftInputVisible(editor.isShapeEditing());
      }
      else
      {
         setSoftInputVisible(false);
      }
   }
}
