/*
 * In-place cell editor text view that is placed over the active cell of the editor's sheet view
 * and styled from that cell's format. layoutOverCell is the entry point. It records the activity
 * and lets applyCellStyle set the fill, alignment, font spans and zoomed text size. It then
 * computes the cell's pixel bounds, adjusted for frozen panes, indent and right-to-left sheets,
 * stores them as margins and sizes, and asks the parent for layout. onMeasure sizes the view from
 * those stored values, widening it for unwrapped text and shifting it for right or center
 * alignment.
 */
package com.tf.thinkdroid.calc.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.ColorPalette;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.thinkdroid.calc.edit.util.AutoFillHelper;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;

public class CellEditTextView extends CalcEditText {
   /**
    * Package-private lower bound used by onMeasure: the required text width is never taken as less
    * than this.
    */
   int minWidth;
   /**
    * Horizontal alignment bits of the cell format flags (mask 0x3f800000); onMeasure compares them
    * with 16777216 (center) and 33554432 (opposite).
    */
   private int alignment;
   /**
    * Height of the active cell bounds from layoutOverCell; the measured height is one pixel less.
    */
   private int cellHeight = 0;
   private int cellWidth;
   EditorBookView bookView = null;
   CalcEditorActivity activity = null;
   /**
    * Current editor width: layoutOverCell resets it to the cell width, and onMeasure only ever
    * raises it.
    */
   private int contentWidth = 0;
   /**
    * True only while layoutOverCell itself has made the view invisible, so that it only undoes its
    * own hiding.
    */
   private boolean hidden = false;
   /**
    * Pixel rectangle of the merged range holding the active cell, set only for justified formats;
    * when non-null it fixes the measured size.
    */
   private Rect mergedRect = null;
   private boolean wrapText;

   public CellEditTextView(Context context) {
      super(context);
   }

   public CellEditTextView(Context context, AttributeSet attrs) {
      super(context, attrs);
      // The view registers itself, so CalcEditText must implement View.OnFocusChangeListener.
      this.setOnFocusChangeListener(this);
   }

   public CellEditTextView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.setOnFocusChangeListener(this);
   }

   /** A tile of the hatch drawn for a patterned cell fill: alternate pixels set. */
   private static Bitmap patternTile() {
      // The other two pixels are left unset, so the tile alternates set and unset pixels in both
      // directions.
      Bitmap tile = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
      tile.setPixel(0, 0, 0xff000000);
      tile.setPixel(1, 1, 0xff000000);
      return tile;
   }

   /**
    * Also stores bookView, wrapText, alignment and mergedRect, which layoutOverCell and onMeasure
    * read afterwards; each span covers the text as it is when this runs.
    */
   private void applyCellStyle(CalcEditorActivity editorActivity) {
      EditorBookView editorView = editorActivity.getEditorBookView();
      this.bookView = editorView;
      CVSheet sheet = editorView.getBook2().getActiveSheet2();
      CVDocument book = this.bookView.getBook2();
      sheet.getActiveCellData();
      CellFormat cellFormat = sheet.getCellFormat(sheet.getSelection().getActiveRow(), sheet.getSelection().getActiveCol());
      FontDescriptor font = book.styleSet.getFont(cellFormat.fontIndex);
      int textLength = this.getText().length();
      // fillGreen is read as the pattern type: 1 is a solid fill, 0 is no fill, and any other
      // value is a two-colour pattern.
      byte patternType = cellFormat.fillGreen;
      ColorPalette palette = book.getFormatTable();
      if(patternType == 1) {
         int backColor;
         // setBackground exists from API 16; older systems need setBackgroundDrawable. The
         // drawable is cleared before the plain colour is set.
         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackground(null);
         } else {
            this.setBackgroundDrawable(null);
         }

         // A fillBlue of '8' gives -1, which as ARGB is opaque white.
         if(cellFormat.fillBlue != '8') {
            backColor = palette.getRgb(cellFormat.fillBlue);
         } else {
            backColor = -1;
         }

         this.setBackgroundColor(backColor);
      } else if(patternType != 0) {
         // The tile is coloured with the palette colours of fillBlue and fillRed, then repeated
         // across the whole background.
         Bitmap patternBitmap = DrawingImageManager.createColorPatternBitmap(patternTile(), palette.getRgb(cellFormat.fillBlue), palette.getRgb(cellFormat.fillRed), false, null);
         BitmapDrawable patternDrawable = new BitmapDrawable(null, patternBitmap);
         patternDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackground(patternDrawable);
         } else {
            this.setBackgroundDrawable(patternDrawable);
         }
      } else {
         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackground(null);
         } else {
            this.setBackgroundDrawable(null);
         }

         // No fill: opaque white.
         this.setBackgroundColor(-1);
      }

      this.wrapText = cellFormat.isWrapText();
      this.alignment = cellFormat.flags & 0x3f800000;
      int horizontalAlignment = this.alignment;
      Object alignmentSpan = null;
      // Only these two values produce a span; every other alignment leaves the text in the default
      // alignment.
      switch(horizontalAlignment) {
      case 16777216:
         Layout.Alignment centerAlignment = Layout.Alignment.ALIGN_CENTER;
         Object centerSpan = new AlignmentSpan.Standard(centerAlignment);
         alignmentSpan = centerSpan;
         break;
      case 33554432:
         Layout.Alignment oppositeAlignment = Layout.Alignment.ALIGN_OPPOSITE;
         Object oppositeSpan = new AlignmentSpan.Standard(oppositeAlignment);
         alignmentSpan = oppositeSpan;
      }

      if(alignmentSpan != null) {
         Editable text = this.getText();
         // Flag 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE, so text typed at the start takes the
         // style too, text typed at the end does not.
         text.setSpan(alignmentSpan, 0, textLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      }

      // A justified cell gets a merged rectangle only when the active cell lies inside a merge; a
      // non-justified cell always gets null.
      if(cellFormat.isJustified()) {
         Rect rangeRect = new Rect();
         this.mergedRect = rangeRect;
         CellRange mergedRange = sheet.mergedCells.getMergeAt(sheet.getSelection().getActiveRow(), sheet.getSelection().getActiveCol());
         if(mergedRange != null) {
            this.bookView.layoutState.computeRangeRect(mergedRange, this.mergedRect);
         } else {
            this.mergedRect = null;
         }
      } else {
         this.mergedRect = null;
      }

      if(font.isBold()) {
         // Style 1 is Typeface.BOLD and style 2 is Typeface.ITALIC, so both spans can stack.
         StyleSpan boldSpan = new StyleSpan(1);
         Editable text = this.getText();
         text.setSpan(boldSpan, 0, textLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      }

      if(font.isItalic()) {
         StyleSpan italicSpan = new StyleSpan(2);
         Editable text = this.getText();
         text.setSpan(italicSpan, 0, textLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      }

      if(font.isStrikethrough()) {
         StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
         Editable text = this.getText();
         text.setSpan(strikethroughSpan, 0, textLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      }

      if(font.isSuperscript()) {
         SuperscriptSpan superscriptSpan = new SuperscriptSpan();
         Editable text = this.getText();
         text.setSpan(superscriptSpan, 0, textLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      }

      if(font.isSubscript()) {
         SubscriptSpan subscriptSpan = new SubscriptSpan();
         Editable text = this.getText();
         text.setSpan(subscriptSpan, 0, textLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      }

      // Every non-zero underline kind is shown as a single UnderlineSpan.
      if(font.getUnderline() != 0) {
         UnderlineSpan underlineSpan = new UnderlineSpan();
         Editable text = this.getText();
         text.setSpan(underlineSpan, 0, textLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      }

      // The size is set in dip (unit 1), so dividing by density makes it render at fontPixels
      // times zoom. Example: 20 pixels at zoom 1.5 on density 2 gives 15 dip, which renders as 30
      // pixels.
      float density = this.getResources().getDisplayMetrics().density;
      float fontPixels = UnitConverter.pointsToPixels(font.fontSize, false);
      float scale = sheet.getZoom();
      this.setTextSize(1, fontPixels * scale / density);
      int fontColor = font.color;
      // A colour of '8' adds no span, so the text keeps its default colour.
      if(fontColor != '8') {
         ForegroundColorSpan colorSpan = new ForegroundColorSpan(palette.getRgb((byte) fontColor));
         Editable text = this.getText();
         text.setSpan(colorSpan, 0, textLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      }
   }

   public final void layoutOverCell(CalcEditorActivity editorActivity) {
      int rowOffset;
      int frozenFlags;
      // Only the first activity passed in is kept; onMeasure uses it to restyle.
      if(this.activity == null) {
         this.activity = editorActivity;
      }

      this.applyCellStyle(editorActivity);
      EditorBookView editorView = editorActivity.getEditorBookView();
      // While picking a formula range on another sheet the editor stays hidden
      if(editorView.formulaSelectionMode && editorView.formulaCellState.sheetIndex != editorView.getBook2().getSelectedIndex()) {
         this.setVisibility(View.INVISIBLE);
         this.hidden = true;
      } else {
         // The view is shown again only if this method hid it.
         if(this.hidden && this.getVisibility() == View.INVISIBLE) {
            this.setVisibility(View.VISIBLE);
            this.hidden = false;
         }

         CVSheet sheet = editorActivity.getDocument().getActiveSheet2();
         Rect bounds;
         // With frozen panes, a cell past the frozen columns is shifted horizontally by
         // rowPixelBoundary (negated on right-to-left sheets) and sets bit 1. A cell past the
         // frozen rows is shifted down by colPixelBoundary and sets bit 2. Example: frozenColCount
         // 2 and active column 3 give bit 1. frozenRowCount 1 and active row 0 do not pass the row
         // test, so the flags are 1 and the row offset is 0.
         if(sheet.getHasFrozenRanges()) {
            int activeCol = sheet.getSelection().getActiveCol();
            int activeRow = sheet.getSelection().getActiveRow();
            int leftCol = editorView.layoutState.frozenColCount - 1;
            byte colFlag = 0;
            int colOffset = 0;
            if(leftCol < activeCol) {
               if(!sheet.isRightToLeft()) {
                  colOffset = editorView.layoutState.rowPixelBoundary;
               } else {
                  colOffset = editorView.layoutState.rowPixelBoundary * -1;
               }

               colFlag = 1;
            }

            if(editorView.layoutState.frozenRowCount - 1 < activeRow) {
               int bothFlags = colFlag | 2;
               int topOffset = editorView.layoutState.colPixelBoundary;
               frozenFlags = bothFlags;
               rowOffset = topOffset;
            } else {
               rowOffset = 0;
               frozenFlags = colFlag;
            }

            bounds = AutoFillHelper.getCellBounds(editorView.layoutState, frozenFlags);
            bounds.left += colOffset;
            bounds.right += colOffset;
            bounds.top += rowOffset;
            bounds.bottom += rowOffset;
         } else {
            // Without frozen panes both bits are passed.
            bounds = AutoFillHelper.getCellBounds(editorView.layoutState, 3);
         }

         byte indent = (byte) sheet.getCellFormat(sheet.getSelection().getActiveRow(), sheet.getSelection().getActiveCol()).getIndent();
         // Indent moves the left edge only on left-to-right sheets.
         if(indent > 0 && !sheet.isRightToLeft()) {
            float left = (float)bounds.left;
            // each indent level is as wide as three digits of the cell font
            float indentPixels = indent * this.getPaint().measureText("000");
            int indentedLeft = (int)(left + indentPixels);
            bounds.left = indentedLeft;
         } else if(sheet.isRightToLeft() && sheet.isRightToLeft()) {
            // On right-to-left sheets a merged cell keeps its right edge and widens leftwards by
            // the merged width. Otherwise left moves by half the zoom, truncated: zoom 1.0 adds
            // 0.5, which truncates to no change for a positive left, and zoom 2.0 adds 1.
            if(this.mergedRect != null) {
               int right = bounds.right;
               int mergedWidth = this.mergedRect.width();
               bounds.left = right - mergedWidth;
            } else {
               int left = bounds.left;
               float layoutScale = editorView.layoutState.zoom;
               float leftPosition = (float)left;
               float halfScale = layoutScale / 2.0F;
               bounds.left = (int)(leftPosition + halfScale);
            }
         }

         // The parent must supply FrameLayout.LayoutParams, or this cast throws.
         FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.getLayoutParams();
         int leftMargin = bounds.left;
         layoutParams.leftMargin = leftMargin;
         int topMargin = bounds.top;
         layoutParams.topMargin = topMargin;
         int boundsWidth = bounds.width();
         this.cellWidth = boundsWidth;
         // Wrapped or merged cells put the cursor at the end of the text.
         if(this.wrapText || this.mergedRect != null) {
            int textLength = this.getText().length();
            this.setSelection(textLength);
         }

         // Resetting contentWidth here means each new cell starts at its own width before
         // onMeasure grows it.
         int initialWidth = bounds.width();
         this.contentWidth = initialWidth;
         int boundsHeight = bounds.height();
         this.cellHeight = boundsHeight;
         // Asking the parent for layout makes onMeasure run with the new margins and sizes.
         this.getParent().requestLayout();
      }
   }

   @Override
   public boolean performLongClick() {
      CalcEditorActivity editorActivity = (CalcEditorActivity)this.getContext();
      BookView view = editorActivity.getEditorBookView();
      CalcEditorInputHandler inputHandler = editorActivity.getInputHelper();
      if(view != null && inputHandler != null && inputHandler.getInputState() == null) {
         editorActivity.getCellEditor().setVisibility(View.VISIBLE);
         editorActivity.cellUpdateBounds();
         Selection2 selection = view.getActiveSheet().getSelection();
         editorActivity.updateFormulaSelection(selection, true);
         view.postDelayed(new RevealActiveCellTask(this, editorActivity), 200L);
      }

      return false;
   }

   @Override
   public boolean dispatchTouchEvent(MotionEvent event) {
      CalcEditorActivity editorActivity = (CalcEditorActivity)this.getContext();
      boolean handled;
      // A short tap flushes the pending input state
      if(event.getAction() == MotionEvent.ACTION_UP && event.getEventTime() - event.getDownTime() < 500L) {
         editorActivity.getInputHelper().getInputState().commit();
         handled = super.dispatchTouchEvent(event);
      } else {
         handled = super.dispatchTouchEvent(event);
      }

      return handled;
   }

   /**
    * Rounded text width plus left and right compound padding plus 10. Example: 87.4 wide with 8 +
    * 8 padding gives 87 + 16 + 10 = 113.
    */
   int measureTextWidth() {
      float textWidth = this.getPaint().measureText(this.getText(), 0, this.getText().length());
      int roundedWidth = (int)(textWidth + 0.5F);
      int withLeftPadding = roundedWidth + this.getCompoundPaddingLeft();
      int withPadding = withLeftPadding + this.getCompoundPaddingRight();
      return 10 + withPadding;
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int requiredWidth = this.measureTextWidth();
      int minimumWidth = this.minWidth;
      if(requiredWidth < minimumWidth) {
         requiredWidth = this.minWidth;
      }

      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.getLayoutParams();
      String content;
      if(this.getText() == null) {
         content = "";
      } else {
         content = this.getText().toString();
      }

      boolean isFormula;
      // 61 is '=', so text starting with it counts as a formula.
      if(content.length() > 0 && content.charAt(0) == 61) {
         isFormula = true;
      } else {
         isFormula = false;
      }

      // Non-formula text that would overflow the right edge of a right-to-left sheet is held at
      // the cell size instead of growing.
      if(this.bookView != null && this.bookView.getSheet().isRightToLeft() && this.bookView != null && layoutParams.leftMargin + requiredWidth + this.bookView.getHeaderWidth() > this.bookView.getWidth() && !isFormula) {
         int width = this.cellWidth + -1;
         int height = this.cellHeight + -1;
         this.setMeasuredDimension(width, height);
      } else {
         // Grow the editor to fit unwrapped text, shifting it according to the alignment
         if(this.contentWidth < requiredWidth && !this.wrapText && this.mergedRect == null) {
            int currentAlignment = this.alignment;
            // Opposite-aligned text, or a right-to-left formula that overflows, keeps its right
            // edge. The margin moves left by the whole growth, so width 100 growing to 160 moves
            // it by 60. Center alignment moves it by half, which here is 30.
            if(currentAlignment == 33554432 || this.bookView != null && this.bookView.getSheet().isRightToLeft() && this.bookView != null && layoutParams.leftMargin + requiredWidth + this.bookView.getHeaderWidth() > this.bookView.getWidth() && isFormula) {
               int leftMargin = layoutParams.leftMargin;
               int previousWidth = this.contentWidth;
               layoutParams.leftMargin = leftMargin - (requiredWidth - previousWidth);
            } else if(this.alignment == 16777216) {
               int leftMargin = layoutParams.leftMargin;
               int extraWidth = requiredWidth - this.contentWidth;
               int halfExtra = extraWidth / 2;
               layoutParams.leftMargin = leftMargin - halfExtra;
            }

            this.contentWidth = requiredWidth;
         }

         // Every chosen size is one pixel smaller than the stored bounds; wrapped cells keep the
         // cell size, and merged cells keep the merged size.
         if(this.mergedRect == null && this.wrapText) {
            int width = this.cellWidth + -1;
            int height = this.cellHeight + -1;
            this.setMeasuredDimension(width, height);
         } else if(this.mergedRect != null) {
            int width = this.mergedRect.width() + -1;
            int height = this.mergedRect.height() + -1;
            this.setMeasuredDimension(width, height);
         } else if(this.contentWidth > 0 && this.cellHeight > 0) {
            int width = this.contentWidth + -1;
            int height = this.cellHeight + -1;
            this.setMeasuredDimension(width, height);
         } else {
            this.setMeasuredDimension(0, 0);
         }

         if(this.activity != null) {
            this.applyCellStyle(this.activity);
         }

      }
   }

    /**
     * The selection is read when the task runs, so it reveals the cell that is active after the
     * delay, not the one active when it was posted.
     */
    static final class RevealActiveCellTask implements Runnable {
       final CellEditTextView cellView;
       final CalcEditorActivity activity;

       RevealActiveCellTask(CellEditTextView cellView, CalcEditorActivity activity) {
          this.cellView = cellView;
          this.activity = activity;
       }

       @Override
       public final void run() {
          BookView view = this.activity.getEditorBookView();
          Selection2 selection = view.getActiveSheet().getSelection();
          int activeRow = selection.getActiveRow();
          int activeCol = selection.getActiveCol();
          view.revealCell(activeRow, activeCol, true);
       }
    }
}
