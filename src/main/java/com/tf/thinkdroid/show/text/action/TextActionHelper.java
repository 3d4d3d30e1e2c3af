/*
 * Static helpers that apply character attributes, step font sizes and find word boundaries in show
 * text documents. applyAttributes either edits the live editor selection, widening a bare caret to
 * its word, or rewrites whole documents of shapes and selected table cells outside editing. Both
 * paths post an undoable edit that records the attributes captured before the change. The
 * font-size methods go through changeFontSizeInRange, which sets one size per document element,
 * and adjustFontSize, which keeps sizes between 1 and 320.
 */
package com.tf.thinkdroid.show.text.action;

import com.tf.drawing.IShape;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocElement2;
import com.tf.show.doc.text.Document2;
import com.tf.show.doc.text.FontNameUtil;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.event.DocumentEvent;
import com.tf.show.doc.text.event.UndoableEditEvent;
import com.tf.show.util.ShowTextUtil;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowBaseController;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.TextRangeStyle;
import com.tf.thinkdroid.show.action.ShapeTextUtils;
import com.tf.thinkdroid.show.text.EditorRootView;
import com.tf.thinkdroid.show.text.RootViewUtils;
import com.tf.thinkdroid.show.text.SelectableRootView;
import com.tf.thinkdroid.show.text.TextSelection;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class TextActionHelper {

    /**
     * Applies the attributes to the selected characters
     */
    public static final boolean applyAttributes(ShowActivity activity
            , List shapes, SimpleAttributeSet attr, boolean update) {

        // A null shape list returns false without touching any document.
        if (shapes != null) {
            ShowBaseController controller = activity.getStateManager();
            boolean fullyApplied = false;

            if (controller.isEditing()) {
                // With one shape that shape is the target; with several, the controller's
                // secondary shape is used.
                ShowAutoShape targetTextAutoShape = shapes.size() == 1 ? 
                        (ShowAutoShape) shapes.get(0) : (ShowAutoShape) controller.getSecondaryShape();
                
                // reset the cached virtual document of the target shape
                targetTextAutoShape.virtualDoc = null;

                EditorRootView view = controller.getSelectableRootView();
                DefaultStyledDocument doc = view.getDocument();
                TextSelection range = view.getSelection().getRange();
                int startOffset = range.getStart();
                int endOffset = range.getEnd();

                if (update) {
                    // Update mode changes only the selected span and posts no undo edit here.
                    doc.updateSelectionAttributes(startOffset, endOffset - startOffset, attr, false);
                } else {

                    // if there's no selection
                    if (!range.hasSelection()) {
                        // A bare caret is widened to its word. If the two ends meet, for example
                        // with the caret between two spaces, one character is covered so the
                        // attributes still land somewhere.
                        startOffset = ShowTextUtil.findWordStart(doc, startOffset);
                        endOffset = ShowTextUtil.findWordEnd(doc, endOffset);
                        if (startOffset == endOffset) {
                            endOffset++;
                        }
                    } else if (endOffset == doc.getLength()) {
                        // A selection that reaches the document end is extended by one so the
                        // trailing position is covered too.
                        endOffset++;
                    }

                    // Merging into the input attributes makes text typed next carry the new
                    // attributes.
                    view.getInputAttributes().addAttributes(attr);

                    DocumentEvent evt = new DocumentEvent(doc, startOffset, endOffset - startOffset,
                            2);
                    // The event records the character and paragraph attributes as they were before
                    // setAttributes runs, so these reads must stay ahead of that call.
                    evt.attrList = doc.getCharacterAttributeList(startOffset, endOffset - startOffset);
                    evt.paraAttrList = doc.getParagraphAttributeList(startOffset, endOffset - startOffset);
                    
                    // An empty document gets the empty-attribute flag set on the caller's attr
                    // before it is applied.
                    if(startOffset == 0 && doc.getLength() == 0){
                        TextAttributes.setEmptyAttribute(attr, true);
                    }

                    doc.setAttributes(startOffset, endOffset - startOffset, attr, false);

                    UndoableEditEvent ue = new UndoableEditEvent(activity, evt);
                    ((ShowEditorActivity) activity).getUndoManager2().editSupport.postEdit(ue);
                }
                // In editing mode the result is always true.
                fullyApplied = true;
            } else {
                // Outside editing, each shape's cached virtual document is cleared and its whole
                // text is rewritten. Tables contribute only their selected cells.
                Iterator it = shapes.iterator();
                while (it.hasNext()) {
                    ShowAutoShape textshape = (ShowAutoShape) it.next();
                    textshape.virtualDoc = null;

                    if (textshape instanceof ShowTableShape) {
                        Iterator iter = ((ShowTableShape) textshape).getTableRowList().iterator();
                        while (iter.hasNext()) {
                            TableRow tableRow = (TableRow) iter.next();

                            Iterator iter_cell = tableRow.getTableCellList().iterator();
                            while (iter_cell.hasNext()) {
                                TableCell tableCell = (TableCell) iter_cell.next();
                                if (tableCell.isSelected()) {
                                    DefaultStyledDocument doc = tableCell.getTextBody().doc;
                                    // fullyApplied is threaded through each call, so it ends true
                                    // once any cell or shape had a document.
                                    fullyApplied = applyAttributesToDocument((ShowEditorActivity) activity
                                            , attr, update, fullyApplied, doc);
                                }
                            }
                        }
                    } else {

                        DefaultStyledDocument doc = ShapeTextUtils.getTextDocument(textshape);
                        fullyApplied = applyAttributesToDocument((ShowEditorActivity) activity
                                , attr, update, fullyApplied, doc);
                    }
                }
            }

            return fullyApplied;
        }
        return false;
    }

    private static boolean applyAttributesToDocument(ShowEditorActivity activity
            , SimpleAttributeSet attr, boolean update, boolean fullyApplied, DefaultStyledDocument doc) {
        if (doc != null) {
            int len = doc.getLength();
            // The event spans the whole document and keeps its old attributes for undo.
            DocumentEvent evt = new DocumentEvent(doc, 0, len, 2);
            evt.attrList = doc.getCharacterAttributeList(0, len);
            evt.paraAttrList = doc.getParagraphAttributeList(0, len);

            if (update) {
                // len + 1 also covers the position after the last character.
                doc.updateAttributes(0, len + 1, attr, false);
            } else {
                if(doc.getLength() == 0){
                    TextAttributes.setEmptyAttribute(attr, true);
                }
                doc.setAttributes(0, len + 1, attr, false);
            }

            UndoableEditEvent ue = new UndoableEditEvent(doc, evt);
            ((ShowEditorActivity) activity).getUndoManager2().editSupport.postEdit(ue);

            fullyApplied = true;
        }
        return fullyApplied;
    }

    /**
     * Changes the font size of the shapes and returns the smallest resulting font size. 
     */
    public static final String computeFontSizeForShapes(
            List shapes, boolean bGrowFont, boolean fontStep) {

        // This starts at 320, the ceiling used by adjustFontSize, so any real size replaces it.
        String minFontSize = "320";

        Iterator it = shapes.iterator();
        while (it.hasNext()) {
            IShape textshape = (IShape) it.next();
            if (textshape instanceof ShowTableShape) {
                Iterator iter = ((ShowTableShape) textshape).getTableRowList().iterator();
                while (iter.hasNext()) {
                    TableRow tableRow = (TableRow) iter.next();

                    Iterator iter_cell = tableRow.getTableCellList().iterator();
                    while (iter_cell.hasNext()) {
                        TableCell tableCell = (TableCell) iter_cell.next();
                        // Unselected cells leave the running minimum unchanged.
                        minFontSize = tableCell.isSelected().booleanValue() ?
                                computeMinFontSize(bGrowFont, false, minFontSize
                                        , textshape, tableCell.getTextBody().doc) : minFontSize;
                    }
                }
            } else {
                // A non-table shape is changed through its own text document. A shape without a
                // document keeps the current minimum.
                minFontSize = computeMinFontSize(bGrowFont, false, minFontSize
                        , textshape, ShapeTextUtils.getTextDocument(textshape));
            }
        }

        return minFontSize;
    }

    private static String computeMinFontSize(
            boolean bGrowFont, boolean fontStep, String minFontSize
            , IShape textshape, DefaultStyledDocument doc) {
        if (doc != null) {
            // The extra one covers the position after the last character.
            int len = doc.getLength() + 1;
            changeFontSizeInRange(doc, 0, len, bGrowFont, fontStep);
            TextRangeStyle trs = new TextRangeStyle(doc, 0, len);

            String fs = trs.getFontSizeLabel();
            // A "-" label stands for mixed sizes, so the range's minimum is used instead. For
            // example, a running 320 with a label of 18 gives 18; a later "-" with minFontSize 12
            // then gives 12.
            fs = fs.equals("-")?String.valueOf(trs.minFontSize):fs;
            minFontSize = String.valueOf(Math.min(Integer.valueOf(fs).intValue(),
                    Integer.valueOf(minFontSize).intValue()));
            
            ((ShowAutoShape) textshape).virtualDoc = null;
        }
        return minFontSize;
    }

    /**
     * Computes the font size for the selection of the editor. 
     */
    public static final String computeFontSizeForSelection(
            EditorRootView view, boolean bGrowFont, boolean fontStep) {

        if (view != null) {

            DefaultStyledDocument doc = view.getDocument();
            TextSelection range = view.getSelection().getRange();

            int start = range.getStart();
            int end = range.getEnd();

            // if there's no selection
            boolean noSelection = false;
            int analyzeStart = start;
            int analyzeEnd = end;
            if (!range.hasSelection()) {
                noSelection = true;
                // For a bare caret, analyzeStart steps back one character so the style is read
                // from the character before the caret.
                analyzeStart = start == end && start > 0 ? start - 1 : start;
                start = ShowTextUtil.findWordStart(doc, start);
                end = ShowTextUtil.findWordEnd(doc, end);

                // If the caret is not inside a word, one character is resized and the new caret
                // size is returned. Inside a word, the whole word is resized and noSelection is
                // cleared, so the size is read back from the document.
                if (start == end) {
                    end++;
                }else{
                    noSelection = false;
                }
            } else {
                if (end == doc.getLength()) {
                    end++;
                }
            }

            SimpleAttributeSet inputAttr = AttributeSetCache.obtain();

            // computes new font size
            int origFontSize = adjustFontSize(RootViewUtils.getFontSize(view), bGrowFont);
            TextAttributes.setFontSize(inputAttr, (float) origFontSize);

            // applies the font size
            view.getInputAttributes().addAttributes(inputAttr);
            changeFontSizeInRange(doc, start, end, bGrowFont, false);

            AttributeSetCache.recycle(inputAttr);

            if (noSelection) {
                return String.valueOf(origFontSize);
            } else {
                // This is the minimum size over the original selection, or over the one character
                // before the caret.
                return String.valueOf(new TextRangeStyle(doc, analyzeStart, analyzeEnd).minFontSize);
            }
        }

        return null;
    }

    /**
     * Changes font size for paragraphs which are contained within the given character range. 
     */
    private static void changeFontSizeInRange(DefaultStyledDocument doc
            , int start, int end, boolean bGrowFont, boolean fontStep) {

        // Collects each distinct element touched by [start, end]. After an element is added, i
        // jumps past its end offset; an element already seen only advances i by one.
        Vector vec = new Vector();
        int j = 0;
        for (int i = start; i <= end; i = j) {
            DocElement2 el = doc.getElement(i);
            if (vec.contains(el)) {
                j = i + 1;
                continue;
            }
            vec.add(el);
            j = el.getEndOffset() + 1;
        }

        int size = vec.size();

        SimpleAttributeSet attr = AttributeSetCache.obtain();
        for (int n = 0; n < size; n++) {
            DocElement2 el = (DocElement2) vec.get(n);
            if (fontStep) {
                // A level of 1000 is treated as 0 before stepping by one. For example, level 2
                // grown becomes 3.
                int toExecute = TextAttributes.getFontSizeLevel(el.getAttributes());
                toExecute = toExecute == 1000 ? 0 : toExecute;
                toExecute = bGrowFont ? toExecute + 1 : toExecute - 1;

                TextAttributes.setFontSizeLevel(attr, toExecute);

            } else {
                int origFontSize = adjustFontSize(TextAttributes.getFontSize(el.getAttributes()), bGrowFont);
                TextAttributes.setFontSize(attr, (float) origFontSize);
            }
            
            // The first piece is clipped to start and the last to end. Inner pieces run up to the
            // next element's start, so consecutive pieces leave no gap.
            int startIndex = n == 0 ? start : el.getStartOffset();
            int endIndex = n == size - 1 ? end : ((DocElement2) vec.get(n + 1)).getStartOffset();
            
            if(startIndex == 0 && doc.getLength() == 0){
                TextAttributes.setEmptyAttribute(attr, true);
            }
            
            doc.setAttributes(startIndex, endIndex - startIndex, attr, false);

            // Clearing attr lets the single cached set be reused for the next element.
            attr.removeAttributes(attr);
        }
        AttributeSetCache.recycle(attr);
    }

    /**
     * Computes a new font size
     */
    private static int adjustFontSize(float orig, boolean forGrow) {
        // Steps one point, caps at 320 and floors at 1, then rounds. For example, 11.6 grown is
        // 12.6, which rounds to 13; 1.0 shrunk stays 1.
        return Math.round(forGrow ? Math.min(320.0F, orig + 1.0F) : Math
                .max(1.0F, orig - 1.0F));
    }

    /**
     *  Find the start index of the word at the specified position. 
     */
    public static int findWordStart(Document2 doc, int index){

        // An empty document returns 0.
        if(doc.getLength() == 0 ){
            return 0;
        }
        DocElement2 el = doc.getParagraphElement(index);        
        String paraText = ShowTextUtils.getText(doc, el.getStartOffset(),el.getEndOffset()-el.getStartOffset());
        // An index on the paragraph's last character returns itself.
        if( paraText.length() - 1 == index - el.getStartOffset()){
            return index;
        }
       
        // Offsets before the paragraph, or past its last character, return 0.
        if(index - el.getStartOffset() < 0 || (index - el.getStartOffset()) >= paraText.length() - 1 ){
            return 0;
        }
        
        char ch = paraText.charAt(index - el.getStartOffset());
        
        // An index on a space returns itself.
        if(ch == ' '){
            return index;
        }
        
        int startIndex = el.getStartOffset();
        boolean bCJK = false;
        
        if(FontNameUtil.isCJKChar(ch)){
            bCJK = true;
        } 
        
        // Scans left until the CJK class changes or a space, tab or newline appears, and starts
        // the word just after it. For a paragraph at 10 holding "ab cd" and index 14, the space at
        // 12 gives 13. If nothing stops the scan, the paragraph start is kept.
        for(int i = index - el.getStartOffset() ; i >= 0 ; i--){
            ch = paraText.charAt(i);
            if(FontNameUtil.isCJKChar(ch) != bCJK || ch == ' ' || ch =='\t'|| ch =='\n'){
                startIndex = el.getStartOffset() + i + 1;
                break;
            }
        }
        
        return startIndex;
    }
    
    /**
     *  Find the end index of the word at the specified position. 
     */
    public static int findWordEnd(Document2 doc, int index){

        if(doc.getLength() == 0 ){
            return 0;
        }
        
        DocElement2 el = doc.getParagraphElement(index);
        String paraText = ShowTextUtils.getText(doc, el.getStartOffset(),el.getEndOffset()-el.getStartOffset());
        
        // An index one past the paragraph text returns itself.
        if(paraText.length() == index - el.getStartOffset()){
            return index;
        }
        
        // Offsets outside the paragraph text return 0.
        if(index - el.getStartOffset() < 0 || (index - el.getStartOffset()) >= paraText.length() ){
            return 0;
        }
        
        char ch = paraText.charAt(index - el.getStartOffset());
        
        if(ch == ' '){
            return index;
        }
        
        int endIndex = 0;
        boolean bCJK = false;
        
        if(FontNameUtil.isCJKChar(ch)){
            bCJK = true;
        }
        
        // Scans right and returns the offset of the first character whose CJK class differs or
        // that is a space, tab or newline. For a paragraph at 10 holding "ab cd", index 10 gives
        // 12. Reaching the last character without a stop returns the document length.
        for(int i = index - el.getStartOffset() ; i < paraText.length() ; i++){
            ch = paraText.charAt(i);
            if(FontNameUtil.isCJKChar(ch) != bCJK || ch == ' ' || ch =='\t'|| ch =='\n'){
                endIndex = el.getStartOffset() + i ;
                break;
            }
            if(i == paraText.length() -1 ){
                endIndex = doc.getLength();
                break;
            }
        }
        return endIndex;
    }
}
