/*
 * Routes single typed characters to special editor behavior. A tab changes paragraph indent or
 * list level. An enter can cancel list formatting or insert a paragraph before a table.
 * processActionKey looks the character up in a static map, filled once in the static initializer,
 * and runs the matching delegator. If the delegator handled the key, it posts an action bar update
 * to the UI thread. Input longer than one character, or a character with no delegator, returns
 * false. The constructor is private, so the class is used only through its static method.
 */
package com.tf.thinkdroid.write.editor.action.keyaction;

import com.tf.thinkdroid.write.WriteAction;
import com.tf.thinkdroid.write.WriteActivity;
import com.tf.thinkdroid.write.editor.AndroidEditorRootView;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.Range;
import com.tf.write.model.Story;
import com.tf.write.model.properties.ListProperties;
import com.tf.write.model.properties.ParagraphPropertiesResolver;
import com.tf.write.model.properties.RunProperties;
import com.tf.write.model.util.AndroidModelActionUtils;
import com.tf.write.view.LineView;

import java.util.HashMap;

public class EditorKeyActionManager {

    /**
     * Keyed by the single character. Only tab and newline are registered, so every other character
     * falls through.
     */
    private static HashMap<Character,IKeyActionDelegator> mKeyActionMap = new HashMap<Character, IKeyActionDelegator>();
    
    private EditorKeyActionManager() {
        
    }

    static {

        mKeyActionMap.put(new Character('\t'), new Tab());
        mKeyActionMap.put(new Character('\n'), new Enter());
    }
    
    
    /**
     * Returns true only when a delegator handled the key. If the delegator returns false, this
     * method also returns false and the character is left to the caller. Example: "\t" whose tab
     * handler returns true gives true; "ab" gives false without any lookup.
     */
    public static boolean processActionKey(CharSequence cs, final WriteEditorActivity activity) {

        boolean shouldBeConsumed = true;
        
        if (cs.length() == 1) {
            
            IKeyActionDelegator keyAction = mKeyActionMap.get(new Character(cs.charAt(0)));
            if (keyAction != null) {
                shouldBeConsumed = keyAction.action(activity);

                if (shouldBeConsumed) {

                    // Update the action bar.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            AndroidEditorRootView rootView = activity.getRootView();
                            rootView.updateActionbar(activity
                                    .getCategoryActionID(WriteAction.ACTION_CATEGORY_ACTIONBAR));
                        }
                    });
                    return shouldBeConsumed;
                }
            }
        }
        
        return false;
    }

    public interface IKeyActionDelegator {
        /**
         * Returns true when the key was handled and must not be inserted as text.
         */
        public boolean action(WriteActivity activity);
    }
    
    
    private static class Tab implements IKeyActionDelegator {

        @Override
        public boolean action(WriteActivity activity) {
            return changeIndentOrLevel(activity.getDocument(), 
                    (AndroidEditorRootView)activity.getRootView());
        }
        
        /**
         * Returns whether the tab was consumed. A selection that spans paragraphs is always
         * consumed. Within one paragraph, the tab is consumed only when the selection starts at or
         * before the first run with type 0 to 12 and the helper reports a change.
         */
        private boolean changeIndentOrLevel(AndroidDocument doc, AndroidEditorRootView rootView) {
            Range selectedRange = doc.getSelection().current();
            Story story = doc.getStory(selectedRange.getStory());
            
            int startOffset = selectedRange.getStartOffset();
            int endOffset = selectedRange.getEndOffset();
            Story.Element startElement = story.getParagraphElement(startOffset);
            Story.Element endElement = story.getParagraphElement(endOffset);

            LineView lineView = rootView.getLineView(story.getID(), startElement.getStartOffset(), true);  
            // When the paragraph has a laid-out line, the width comes from that line's parent
            // wrapping width. Otherwise AndroidModelActionUtils computes it from the start
            // paragraph element.
            int maxlineWidth = (lineView == null)
                    ? AndroidModelActionUtils.IndentActionHelperGetNearnessMaxLineWidth(startElement)
                    : (int) lineView.getParent().getWrappingWidth();
                    
            // Example: a paragraph spanning 10..30 with a selection of 12..25 gives true, while
            // 12..35 gives false.
            boolean isOnePara = (startElement.getStartOffset() <= startOffset && startElement
                    .getEndOffset() >= endOffset);
            boolean isOneRun = false;
            if (isOnePara) {
                int count = startElement.getElementCount();
                // Only the first run with type 0 to 12 is checked, because i = count ends the loop
                // after it; runs with other types are skipped. A run with no properties counts as
                // type 0.
                for (int i = 0; i < count; i++) {
                    Story.Element runElement = startElement.getElement(i);
                    RunProperties rPr = doc.getPropertiesPool().getRunProperties(
                            runElement.getAttributes());
                    int runType = 0;
                    if (rPr != null) {
                        runType = rPr.getRunType();
                    }
                    switch (runType) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                        // isOneRun is true when the selection starts at or before that run.
                        if (startOffset <= runElement.getStartOffset()) {
                            isOneRun = true;
                        }
                        i = count;
                        break;
                    default:
                        // do nothing
                    }
                }
            }

            boolean doAction = false;

            if (isOnePara == false) {

                // Both offsets are clamped to the end of the story's content root element, so a
                // selection running past it covers only the content inside.
                int prevElementEndOffset = startElement.getStory().getContentRootElement()
                .getEndOffset();

                if (startOffset > prevElementEndOffset) {
                    startOffset = prevElementEndOffset;
                }
                if (endOffset > prevElementEndOffset) {
                    endOffset = prevElementEndOffset;
                }

                // we have to check the enabilitiy of this element. but we can't determine
                // what is enable and what is disable in this case. then we judge enabled if
                // we found first available paragraph in case of multiple paragraphs selection.

                boolean isIndentEnabled = true; // means enabled.
                Story.Element paraElement = null;
                // Walks forward paragraph by paragraph until one allows indenting or is the head
                // of a list. It recomputes the wrapping width for each next paragraph, and stops
                // early when no paragraph is found at the offset.
                do {
                    paraElement = story.getParagraphElement(startOffset);
                    if (paraElement == null) {
                        break;
                    }

                    isIndentEnabled = AndroidModelActionUtils.IndentActionHelperIsIndentEnableNoSelection(doc, paraElement,
                            maxlineWidth, 0);

                    // If ListElement is the HeadListElement, HeadListElement should be enabled because it can increase a ListElement's level.
                    ListProperties listPro = ParagraphPropertiesResolver.getListPr(paraElement);
                    boolean isHeadListele = false;
                    if (listPro != null) {
                        isHeadListele = AndroidModelActionUtils.IndentActionHelperIsHeadListElement(doc, paraElement, listPro);
                    }

                    if (isIndentEnabled || isHeadListele) {
                        break;
                    }
                    startOffset = paraElement.getEndOffset();

                    lineView = rootView.getLineView(story.getID(), startOffset, true);
                    if (lineView != null) {
                        maxlineWidth = (int) lineView.getWrappingWidth();
                    } else {
                        maxlineWidth = AndroidModelActionUtils.IndentActionHelperGetNearnessMaxLineWidth(paraElement);
                    }

                } while (startOffset < endOffset);

                // The indent is applied to the whole range only when the paragraph that stopped
                // the walk allows it; a head list paragraph alone stops the walk without applying
                // anything. The key is consumed either way.
                if (isIndentEnabled) {
                    AndroidModelActionUtils.processMultiplePara(0,

                            800, selectedRange, startElement, endElement, maxlineWidth);
                }

                return true;
            }
            
            if (isOneRun) {
                doAction = AndroidModelActionUtils.EditorKeyActionManagerTabChangeIndentOrLevel_2(doc, selectedRange, story, startElement, maxlineWidth);
            }
            return doAction;
        }
    }    

    
    private static class Enter implements IKeyActionDelegator {

        @Override
        public boolean action(WriteActivity activity) {
            AndroidDocument document = activity.getDocument();
            // List cancelling is tried first. Only if it does nothing is a paragraph inserted
            // before a table, and the key is consumed if either one acts.
            return (cancelListPr(document) || insertNewLineStringInTable(document));
        }

        private boolean cancelListPr(AndroidDocument doc) {
            boolean cancelled = false;
            // The helper receives the initial false and returns whether list properties were
            // cancelled.
            cancelled = AndroidModelActionUtils.EditorKeyActionManagerEnterCancelListPr(doc, cancelled);
            return cancelled;
        }

        private boolean insertNewLineStringInTable(AndroidDocument doc) {
            boolean done = false;

            Range range = doc.getSelection().current();
            Story story = doc.getStory(range.getStory());

            /*
             * can not enter into table in mid of a table story, so just check if the selection starts at the start of story
             */
            if (range.getStartOffset() == 0) {
                /*
                 * get selected table element
                 */
                int selectionStart = range.getStartOffset();

                AndroidDocument androidDocument = doc;
                int storyIndex = range.getStory();
                Story curStory = androidDocument.getStory(storyIndex);

                // Only a table found at the selection start triggers the insertion; otherwise the
                // key is not consumed.
                Story.Element tableElement = curStory.getTableElement(selectionStart);
                if (tableElement != null) {
                    int tableStart = tableElement.getStartOffset();
                    // The break goes one position before the table start, clamped at 0. For
                    // example, a table at 0 gives offset 0, and a table at 5 gives 4.
                    int offset = tableStart - 1;
                    if (offset < 0) {
                        offset = 0;
                    }
                    if (tableStart == 0) {
                        offset = 0;
                    }

                    insertParabreakBeforeTable(story, offset);

                    done = true;
                }
            }

            return done;
        }

        private static void insertParabreakBeforeTable(Story story, int offset) {
            AndroidModelActionUtils.EditorKeyActionManagerEnterInsertParabrakBeforeTable(story, offset);
        }    
    }
}
