/*
 * Collects static native operations that Android editing code calls with the write model's
 * objects: AndroidDocument or Document, Range, Selection, Story and its elements, shapes, property
 * sets and the PropertiesPool. No method has a Java body and the class declares no fields, so each
 * call passes what it works on as arguments, and any effect lands in those objects or in native
 * state. The protected constructor keeps other packages from creating instances, leaving the
 * static methods as the way in. Numbered suffixes keep otherwise matching names apart.
 */
package com.tf.write.model.util;

import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.BadLocationException;
import com.tf.write.model.Document;
import com.tf.write.model.PropertiesPool;
import com.tf.write.model.Range;
import com.tf.write.model.Selection;
import com.tf.write.model.Story;
import com.tf.write.model.TextBoxStory;
import com.tf.write.model.XML;
import com.tf.write.model.event.DocumentEvent;
import com.tf.write.model.properties.List;
import com.tf.write.model.properties.ListDef;
import com.tf.write.model.properties.ListProperties;
import com.tf.write.model.properties.ParagraphProperties;
import com.tf.write.model.properties.RunProperties;
import com.tf.write.model.properties.Style;
import com.tf.write.view.DocumentView;
import com.tf.write.view.LineView;

import zenrefen.jni.ZenrefenStub;

import java.awt.Rectangle;

public class AndroidModelActionUtils extends ZenrefenStub {
    /**
     * Has an empty body; protected access limits instance creation to this package and subclasses.
     */
    protected AndroidModelActionUtils() {
    }

    public static native void AbstractFontDoIt(AndroidDocument document, RunProperties properties);

    public static native void AbstractFormatShapeDoIt(DrawingUndoManager undoManager, AndroidDocument document, int value);

    /**
     * Matches the _2 variant except that the _2 variant also takes an int between the Range and
     * the RunProperties.
     */
    public static native void AbstractInsertShapeInsertShape_1(IShape shape, AndroidDocument document, Range range,
            RunProperties properties);

    public static native void AbstractInsertShapeInsertShape_2(IShape shape, AndroidDocument document, Range range, int value,
            RunProperties properties);

    /**
     * Returns a plain int, so callers compare it against values this declaration does not define.
     */
    public static native int AlignGetCurrentAlign(Range range, Story story);

    public static native void AndroidEditorRootViewInitCaretPosition(AndroidDocument document);

    /**
     * Takes the plain Document type where most neighbours take AndroidDocument, together with a
     * DocumentView and an element.
     */
    public static native void AndroidEditorRootViewShapeTrackerChanged(Document document, DocumentView documentView, Story.Element element);

    /**
     * Builds its result from four int arguments alone; no shape or document is passed in.
     */
    public static native RectangularBounds AbstractInsertShapeCreateShape(int value1, int value2, int value3, int value4);

    /**
     * Returns void, so its result can reach the caller only through side effects, such as writes
     * into the bounds array.
     */
    public static native void WriteShapeBoundsAdapter_GetShapeBounds_2(float[] bounds, int value1, int value2, float factor, int value3,
            DocumentView documentView, Story.LeafElement leafElement);

    /**
     * Lists RuntimeException and BadLocationException in its throws clause; the first is
     * unchecked, so only the second can oblige callers to catch or declare it.
     */
    public static native void WriteShapeBoundsTrackerOnUp(Range range, AndroidDocument document, Range targetRange, Story story)
            throws RuntimeException, BadLocationException;

    /**
     * Pairs with WriteSpannableModelInsert: this one takes a start and end offset, the other an
     * offset and a String.
     */
    public static native void WriteSpannableModelDelete(AndroidDocument document, int start, int end);

    public static native void WriteSpannableModelInsert(AndroidDocument document, int offset, String string);

    /**
     * Has the same parameter list as WriteSpannableStringSetSpan_2, so only the suffix tells the
     * two apart at a call site.
     */
    public static native void WriteSpannableStringSetSpan_1(boolean option, int value, Selection selection);

    public static native void WriteSpannableStringSetSpan_2(boolean option, int value, Selection selection);

    /**
     * First of five predicates that each take one DocumentEvent and return a boolean;
     * UndoRedoDocumentEvent and BookMarkUndoableEdit implement DocumentEvent.
     */
    public static native boolean WriteSpannableStringBuilderIsEventGroupStart(DocumentEvent event);

    public static native boolean WriteSpannableStringBuilderIsEventGroupEnd(DocumentEvent event);

    public static native boolean WriteSpannableStringBuilderIsEventInsert(DocumentEvent event);

    public static native boolean WriteSpannableStringBuilderIsEventRemove(DocumentEvent event);

    public static native boolean WriteSpannableStringBuilderIsUndoRedoEvent(DocumentEvent event);

    /**
     * Receives an x and y as floats and a java.awt.Rectangle alongside three ints and two flags;
     * the two booleans are separated, so each position must be filled in order.
     */
    public static native boolean EditorGestureHandlerHitTestAtCaretOrHandler(Range range, boolean option1, float x, float y,
            boolean option2, Rectangle rectangle, int value1, int value2, int value3);

    public static native boolean EditorGestureHandlerIsHdrFtrStory(Story story);

    public static native void EditorGestureHandlerOnMove(AndroidDocument document, Selection selection, Range range);

    public static native void EditorGestureHandlerProcessForShape_SelectShape(AndroidDocument document, IShape shape,
            Story.Element element);

    public static native boolean EditorKeyActionManagerEnterCancelListPr(AndroidDocument document, boolean option);

    public static native void EditorKeyActionManagerEnterInsertParabrakBeforeTable(Story story, int value);

    public static native boolean EditorKeyActionManagerTabChangeIndentOrLevel_2(AndroidDocument document, Range range,
            Story story, Story.Element element, int value);

    public static native boolean FastPageLoadAndroidHelperIsSectElement(Story.Element element);

    /**
     * Returns void, so its output can reach the caller only through side effects, such as the
     * contents of the values and results arrays or the Rectangle.
     */
    public static native void FindDefinitionDoIt(Rectangle rectangle, int[] values, int value1, int value2, int value3, int value4, int value5, int value6,
            int value7, int[] results);

    public static native void FindSelectionAddRange(AndroidDocument document);

    /**
     * Takes a String and three booleans and returns a Range array, so one call can yield several
     * ranges.
     */
    public static native Range[] Find_find(AndroidDocument document, String what, boolean match_case, boolean match_whole_word,
            boolean find_forward);

    public static native RunProperties FontFormatPerformFontTypeface(AndroidDocument document, String fontstyle);

    public static native boolean FormatShapeLineWidth_ChangeFormat_Width_Thicker_StrokeCheck(boolean option, IShape shape,
            double value1, double value2);

    /**
     * Reduces an IShape array to one double; FormatShapeLineWidth_OnPrepareToolbarItem_GetValue
     * takes the same array and returns a String instead.
     */
    public static native double FormatShapeLineWidth_IsEnable_GetLineWidth(IShape shapes[]);

    public static native String FormatShapeLineWidth_OnPrepareToolbarItem_GetValue(IShape shapes[]);

    public static native int IndentActionHelperGetNearnessMaxLineWidth(Story.Element element);

    public static native boolean IndentActionHelperIsHeadListElement(AndroidDocument document, Story.Element element,
            ListProperties listProperties);

    public static native boolean IndentActionHelperIsIndentEnableNoSelection(AndroidDocument document, Story.Element element, int value1,
            int value2);

    /**
     * Returns void while receiving both property objects and the PropertiesPool, so its effect can
     * come only through changes to those objects or native state.
     */
    public static native void IndentActionHelperModifyIndentWhenApplyOrCancelList(int value, ParagraphProperties paragraphProperties,
            ListProperties listProperties, PropertiesPool propertiesPool);

    public static native void InsertAutoShapeActionSetGroupShapeLayoutType(IShape groupshape);

    public static native void InsertShapeFromScribblePadDoIt(IShape shape);

    public static native void InsertTableActionInsertParaBreak(AndroidDocument document, Story.Element element, Range range);

    /**
     * Takes ten arguments, including two Story.Element values and two adjacent booleans; swapping
     * either pair still compiles, so argument order must be kept exactly.
     */
    public static native void InsertTableAction_InsertTable(AndroidDocument document, int value1, int value2, Range range, Story story,
            Story.Element element, boolean option1, boolean option2, Story.Element otherElement, int value3);

    public static native boolean IsInHdrFtrElement(Story.Element element);

    public static native int LineSpacingOnPrepareToolbarItem(AndroidDocument document);

    /**
     * Twelve parameters with adjacent ints and adjacent booleans, so swapped arguments in those
     * pairs compile unnoticed; like ListFormatApplyAll_2 and ListFormatValidParagraph it declares
     * BadLocationException.
     */
    public static native void ListFormatApplyAllOrRemoveAll(String value, Range range, Document document,
            PropertiesPool propertiesPool, Story story, int value1, int value2, Story.Element element, ListProperties listProperties,
            ListDef listDef, boolean option1, boolean option2) throws RuntimeException, BadLocationException;

    public static native void ListFormatApplyAll_2(int value, Document document, PropertiesPool propertiesPool,
            Story story, int value1, int value2, int value3, Story.Element element, ListDef listDef) throws RuntimeException,
            BadLocationException;

    /**
     * Returns an int rather than a List; ListFormatGetListByListDef is the method that hands back
     * a List for a ListDef.
     */
    public static native int ListFormatCreateListInstanceIfNecessray(Document document, Range range, ListDef listDef, boolean option);

    public static native List ListFormatGetListByListDef(PropertiesPool propertiesPool, ListDef listDef);

    public static native boolean ListFormatInRowbreak(Story.Element element);

    public static native void ListFormatProcessSinglePara_SetLeft(ParagraphProperties paragraphProperties, ParagraphProperties otherProperties);

    public static native void ListFormatProcessSinglePara_SetListPr(Range range, Document document,
            PropertiesPool propertiesPool, Story story, Story.Element element, ListDef listDef);

    public static native void ListFormatRemoveListPr(Range range, Document document);

    /**
     * Declares BadLocationException even though it only answers a boolean, so callers of this
     * check must handle that exception too.
     */
    public static native boolean ListFormatValidParagraph(Story.Element element, Story story) throws RuntimeException,
            BadLocationException;

    /**
     * Puts the paragraph of the collapsed range into the list of listDef, at the level its list
     * properties give.
     */
    public static native void changeLvl(Range range, ListDef listDef, ListProperties listPr, Document document);

    /**
     * Takes a start and end offset and returns a Range, unlike WriteSpannableModelDelete, which
     * takes the same pair and returns nothing.
     */
    public static native Range SelectParagraphDoIt(AndroidDocument document, int start, int end);

    public static native float SelectWordGetLineTop(LineView lineView, XML xml);

    public static native boolean ShapeUtil_IsDefinedFillFormat(IShape shape);

    public static native boolean ShapeUtil_IsDefinedLineFormat(IShape shape);

    /**
     * Reads a LineFormat directly, whereas FormatShapeLineWidth_IsEnable_GetLineWidth takes
     * shapes; both return double.
     */
    public static native double ShapeUtil_LineFormat_getWidth(LineFormat lineFormat);

    /**
     * First of six methods that each take one property set and return void, so each works only by
     * changing the object it receives or native state.
     */
    public static native void Styles_postProcess_removeParaPrOUTLINE_LEVEL_ALIGN(ParagraphProperties paragraphProperties);

    public static native void Styles_postProcess_removeParaPrSPACING_AFTER(ParagraphProperties paragraphProperties);

    public static native void Styles_postProcess_removeParaPrSPACING_BEFORE(ParagraphProperties paragraphProperties);

    public static native void Styles_postProcess_removeProperty_BOLS_BOLDCS(RunProperties runProperties);

    public static native void Styles_postProcess_removeProperty_ITALIC_ITALICCS(RunProperties runProperties);

    public static native void Styles_postProcess_removeProperty_SIZE_SIZECS(RunProperties runProperties);

    /**
     * Takes a Document and a Range and returns a Range; UnderlineColorActionGetTargetRange has the
     * same signature.
     */
    public static native Range UnderlineActionGetTargetRange(Document document, Range range);

    public static native Range UnderlineColorActionGetTargetRange(Document document, Range range);

    public static native int UnderlineColorActionOnPrepareToolbarItem(AndroidDocument document);

    /**
     * Takes only the document and returns nothing, so its effect is on the document or native
     * state.
     */
    public static native void createEssentialElements(AndroidDocument document);

    public static native RunProperties getRunProperties(PropertiesPool propertiesPool, Style style);

    public static native Story.Element getSectElement(Story.Element element);

    /**
     * First of four table methods whose only argument is the document; whatever row or column they
     * act on must come from the document or native state.
     */
    public static native void insertColLeft(AndroidDocument document);

    public static native void insertColRight(AndroidDocument document);

    public static native void insertRowAbove(AndroidDocument document);

    public static native void insertRowBelow(AndroidDocument document);

    public static native boolean isEmptyCell(Story story, Range range);

    /**
     * Shares its signature with isHeaderTag, each taking an XML.Tag and returning a boolean.
     */
    public static native boolean isFooterTag(XML.Tag tag);

    public static native boolean isHeaderTag(XML.Tag tag);

    public static native boolean isTableElement(Story.Element element);

    /**
     * Matches processSinglePara except for a second Story.Element; firstElement and secondElement
     * share a type, so swapping them compiles.
     */
    public static native void processMultiplePara(int value1, int value2, Range range, Story.Element firstElement, Story.Element secondElement,
            int value3);

    public static native void processSinglePara(int value1, int value2, Range range, Story.Element element, int value3);

    /**
     * Paired with rPrRemove_Size, which takes the same RunProperties and returns void.
     */
    public static native boolean rPrContainsKey_Size(RunProperties runProperties);

    public static native void rPrRemove_Size(RunProperties runProperties);

    /**
     * Builds its TextBoxStory result from the document alone.
     */
    public static native TextBoxStory DrawingAddTextActionCreateTextBoxStory(AndroidDocument document);
}
