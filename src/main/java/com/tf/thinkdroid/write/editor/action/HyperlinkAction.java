/*
 * Inserts, edits, follows and removes hyperlink fields in the write editor's document. doIt opens
 * a HyperlinkDialog prefilled from the selection or from the hyperlink field under it. When the
 * dialog is dismissed with an address and not cancelled, confirm writes a new field at the end of
 * the range: start, instruction, separate, result and end runs. It then removes any selected text,
 * all inside one group event. The dialog, the selected text and the no-selection flag are instance
 * fields filled by showHyperDialog and read by confirm, so confirm depends on showHyperDialog
 * having run first. The static helpers follow a tapped link to a bookmark or an ACTION_VIEW
 * intent, turn a field next to the cursor back into plain text, and decide whether the hyperlink
 * menu item applies.
 */
package com.tf.thinkdroid.write.editor.action;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.dialog.HyperlinkDialog;
import com.tf.thinkdroid.write.editor.AndroidEditorRootView;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.thinkdroid.write.viewer.WriteSpannableStringBuilder;
import com.tf.write.constant.IDelimiterSymbols;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.BadLocationException;
import com.tf.write.model.Position;
import com.tf.write.model.PropertiesPool;
import com.tf.write.model.Range;
import com.tf.write.model.Selection;
import com.tf.write.model.Story;
import com.tf.write.model.bookmark.BookMark;
import com.tf.write.model.bookmark.BookmarkManager;
import com.tf.write.model.field.CHyperLink;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.RootFieldPos;
import com.tf.write.model.properties.FieldProperties;
import com.tf.write.model.properties.Properties;
import com.tf.write.model.properties.RunProperties;
import com.tf.write.model.struct.AutoableColor;
import com.tf.write.view.AbstractView;
import com.tf.write.view.HyperlinkRunView;
import com.tf.write.view.LineBlockView;
import com.tf.write.view.RunView;

import java.awt.Rectangle;

/**
 * Hyperlink action
 */
public class HyperlinkAction extends WriteEditorAction {
    public HyperlinkAction(WriteEditorActivity activity, int id) {
        super(activity, id);
    }

    /**
     * The extras are ignored; every invocation of the action just opens the dialog.
     */
    @Override
    protected void doIt(TFAction.Extras extra) {
        showHyperDialog();
    }
    
    /**
     * Gathers the dialog's initial text, address and enabled state from the current selection,
     * then shows the dialog. When a hyperlink field is found in the range, the dialog edits that
     * link. Otherwise a non-empty selection becomes the proposed link text. When there is neither,
     * the dialog opens with no text or address.
     */
    private void showHyperDialog() {
        WriteEditorActivity activity = getActivity();
        AndroidEditorRootView rootView = activity.getRootView();
        AndroidDocument aDoc = activity.getDocument();
        Selection selection = aDoc.getSelection();
        Range current = selection.current();
        Story story = aDoc.getStory(current.getStory());
        
        
        // Reset on every call because the same action instance is reused, so values from the
        // previous dialog must not reach confirm.
        mSelectedText = null;
        String link_addr = null;
        CHyperLink hyperlink = null;
        boolean isExistHyperlink = false;
        boolean isEnableEditText = true;
        boolean isSelectionLink = selection.hasSelection();
        mIsNoSelectionHyperlink = false;
        int startOffset = current.getStartOffset();
        int endOffset = current.getEndOffset();
        RootFieldPos noSelectionPos = null;
        // The bound is inclusive so that a bare cursor (start == end) is still tested at its own
        // offset. The loop stops at the first hyperlink and records the field position that
        // encloses it.
        for (int i = startOffset; i <= endOffset; i++) {
            hyperlink = CHyperLink.getCHyperLink(i, story);
            if (hyperlink != null) {
                noSelectionPos = Field.searchFieldAtCur(i, story);
                break;
            }
        }
        
        // Only links whose getData() is null are edited here; handleHyperlink treats non-null data
        // as a bookmark name. A link with data falls through to the plain-selection branch below.
        if (hyperlink != null && hyperlink.getData() == null) {
            isExistHyperlink = true;
            // execute runs before getStringValue("FULL_URL") is read below; handleHyperlink and
            // isSupportedHyperlink use the same order.
            hyperlink.execute(rootView, false);

            Editable text = rootView.getText();
            int resultStartOffset = noSelectionPos.getResultStartOffset();
            int resultEndOffset = noSelectionPos.getResultEndOffset();
            // When the selection is not exactly the link's result text, the dialog text is built
            // from the parts. It is any selected text before the field start, then the result
            // text, then any selected text after the field end. For example, with a field at
            // 10..30, result 20..25 and selection 5..35, the text is chars 5..10 + 20..25 +
            // 30..35. Hidden field codes are left out because the outer parts stop at the field
            // bounds.
            if (isSelectionLink
                    && (startOffset != resultStartOffset || endOffset != resultEndOffset)) {
                String resultStr = text.toString().substring(resultStartOffset, resultEndOffset);
                if (startOffset < resultStartOffset) {
                    resultStr = text.toString().substring(startOffset, noSelectionPos.getStartOffset()) + resultStr;
                }
                if (endOffset > resultEndOffset) {
                    resultStr = resultStr + text.toString().substring(noSelectionPos.getEndOffset(), endOffset);
                }
                
                mSelectedText = resultStr;
                
                // This disables the dialog's text field in initDialog, so only the address can be
                // changed for this mixed text.
                isEnableEditText = false;
            } else {
                // With no selection the cursor sits inside the link. The flag makes confirm
                // rebuild the range over the link's result text.
                if (!isSelectionLink) {
                    mIsNoSelectionHyperlink = true;
                }
                mSelectedText = text.toString().substring(resultStartOffset, resultEndOffset);
            }
            
            link_addr = hyperlink.getStringValue("FULL_URL");
        } else if (isSelectionLink) {
            // get selected text string
            Editable text = rootView.getText();
            mSelectedText = text.toString().substring(startOffset, endOffset);
            // A selection holding only a newline is treated as having no text, so the dialog gets
            // null and confirm takes its text from the dialog.
            if (mSelectedText.equals("\n")) {
                mSelectedText = null;
            }
        }
        
        // check if selected text contains field
        if (mSelectedText != null) {
            // Any field markers inside the text are replaced by their visible result text.
            // startOffset lets checkFieldInText map string indexes back to story offsets.
            mSelectedText = checkFieldInText(story, mSelectedText, startOffset);
        }
        
        initDialog(activity, link_addr, isExistHyperlink, isEnableEditText);

        // because we don't want to show the keypad for the hyper link.
        final View focusRoot = getActivity().getRootView();
        // The keyboard is hidden only when the editor root view holds focus, before the dialog
        // appears.
        if (focusRoot.isFocused()) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusRoot.getWindowToken(), 0);
        }
        mDialog.show();
    }
    
    /**
     * Creates the dialog on first use and reuses it afterwards. Every property is set again on
     * each call, so nothing from an earlier session stays.
     */
    private void initDialog(WriteEditorActivity activity, String link_addr, boolean isExistHyperlink, boolean isEnableEditText) {
        if (mDialog == null) {
            mDialog = new HyperlinkDialog(activity);
        }
        mDialog.setMode(mObjType);
        mDialog.setText(mSelectedText);
        mDialog.prefillEnabled = isExistHyperlink;
        mDialog.setAddress(link_addr);
        
        // The field is re-enabled first because a reused dialog may still be disabled from last
        // time. It is then disabled when the text is over EDIT_TEXT_MAX_CHAR_NUM (60) chars or
        // spans past the link.
        mDialog.setTextFieldEnabled(true);
        if (mSelectedText != null) {
            if (mSelectedText.length() > EDIT_TEXT_MAX_CHAR_NUM || !isEnableEditText) {
                mDialog.setTextFieldEnabled(false);
            }
        }
        
        // The listener is replaced on every call. confirm runs only when the dialog reports an
        // address and was not cancelled, so the other dismiss paths change nothing.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dialog) {
                HyperlinkDialog hyperDialog = (HyperlinkDialog) dialog;
                if (hyperDialog.address != null && !hyperDialog.cancelled) {
                    confirm();
                }
            }
        });
    }
    
    /** Pulls the range end back over trailing delimiter characters when the whole story is selected. */
    private Range adjustRangeBySelectAll(WriteEditorActivity activity, int storyID, Range curRange)
    {
        // The trim applies only when the last range of the selection ends exactly at the story
        // length.
        AndroidDocument aDoc = activity.getDocument();
        Range lastRange = aDoc.getSelection().getLastRange();
        int dot = aDoc.getStory(storyID).getLength();
        int lastRangeDot = lastRange.getEndOffset();
        if (dot == lastRangeDot) {
            int offset;
            // The walk starts at length - 1, so the final character is always left out, and it
            // keeps moving back while the character before offset is SPECIAL_STRING. With length
            // 50, a delimiter at 48 and text at 47: offset 49 checks char 48 and continues, then
            // offset 48 checks char 47 and stops, giving an end of 48. The loop cannot go below
            // offset 0.
            for (offset = aDoc.getStory(storyID).getLength() - 1;
                 offset > 0;
                 offset--) {
                Editable aTxtObj = activity.getRootView().getText();
                String one_character_str = aTxtObj.toString().substring(offset - 1, offset);
                if (!one_character_str.equals(IDelimiterSymbols.SPECIAL_STRING)) {
                    break;
                }
            }
            // The mark stays as the range start and the trimmed offset becomes its end.
            curRange = Range.create$(storyID, curRange.getMark(), true, offset, false);
        }
        
        return curRange;
    }
    
    /** confirm */
    private void confirm() {
        // check length
        String link_text = null;
        // Text over 60 chars had a disabled field in the dialog, so the original selected text is
        // used. Otherwise the text typed in the dialog wins.
        if (mSelectedText != null) {
            int len = mSelectedText.length();
            if (len > EDIT_TEXT_MAX_CHAR_NUM) {
                link_text = mSelectedText;
            } else {
                link_text = mDialog.text;
            }
        } else {
            link_text = mDialog.text;
        }
        
        String link_addr = mDialog.address;
        WriteEditorActivity activity = getActivity();
        AndroidDocument aDoc = activity.getRootView().getDocument();
        // Replacing state is turned off again only at the end of the try block after the end
        // marker is inserted. It stays on if that block throws.
        aDoc.setReplacingState(true);
        
        // relocate range
        Selection selection = aDoc.getSelection();
        Range curRange = selection.current();
        Story story = aDoc.getStory(curRange.getStory());
       
        // check no selection case
        // select all selected text
        int storyId = story.getID();
        // The range is rebuilt over the link's result text. The field-widening steps below then
        // stretch it to the whole old field, so the old link is replaced rather than nested.
        if (mIsNoSelectionHyperlink) {
            RootFieldPos noSelectionPos = Field.searchFieldAtCur(curRange.getStartOffset(), story);
            curRange = Range.create$(storyId, noSelectionPos.getResultStartOffset(), true, noSelectionPos.getResultEndOffset(), true);
        }
        
        // Comparing the dot before and after adjustRangeBySelectAll shows whether the end was
        // trimmed.
        int oldDot = curRange.getDot();
        
        curRange = adjustRangeBySelectAll(activity, storyId, curRange);
        
        int newDot = curRange.getDot();
        
        // A changed dot means the range end was pulled back over trailing delimiters; one trailing
        // newline is then dropped from the link text. An empty link text is left as it is.
        if (oldDot != newDot && link_text.length() > 0) {
            // if select End is equal to  '\n'
            char selectEnd = link_text.charAt(link_text.length() - 1);
            
            if (selectEnd == '\n') {
                link_text = link_text.substring(0, link_text.length() - 1);
            }
        }
        
        PropertiesPool pPool = aDoc.getPropertiesPool();
        RunProperties runPr;
        if (curRange.isSelection()) {
            // Formatting for the new link text comes from the run of the last selected character.
            Story.LeafElement leaf = story.getLeafElement(curRange.getEndOffset() - 1);
            runPr = pPool.getRunProperties(leaf.getAttributes());
            
            // extend the range over fields that the selection cuts through
            RootFieldPos fldPos = Field.searchFieldAtCur(curRange.getStartOffset(), story);
            if (fldPos  == null) {
                // if startOffset is not in field element
                RootFieldPos endFldPos = Field.searchFieldAtCur(curRange.getEndOffset(), story);
                if (endFldPos != null) {
                    // When the end falls inside a field, the format is taken from that field's
                    // last character instead, with its field properties cleared so the new result
                    // run does not inherit them.
                    curRange = Range.create$(storyId, curRange.getStartOffset(), true, endFldPos.getEndOffset(), true);
                    // set run properties to current run pr
                    leaf = story.getLeafElement(endFldPos.getEndOffset() - 1);
                    runPr = pPool.getRunProperties(leaf.getAttributes());
                    runPr.setFieldProperties(null);
                }
            } else {
                // if startOffset is in field element
                RootFieldPos endFldPos = Field.searchFieldAtCur(curRange.getEndOffset(), story);
                if (endFldPos != null) {
                    curRange = Range.create$(storyId, fldPos.getStartOffset(), true, endFldPos.getEndOffset(), true);
                    // set run properties to current run pr
                    leaf = story.getLeafElement(endFldPos.getEndOffset() - 1);
                    runPr = pPool.getRunProperties(leaf.getAttributes());
                    runPr.setFieldProperties(null);
                } else {
                    // Only the start is inside a field, so just the start moves back to that
                    // field's start.
                    curRange = Range.create$(storyId, fldPos.getStartOffset(), true, curRange.getEndOffset(), true);
                }
            }
        } else {
            // insertion cursor case
            runPr = aDoc.getInputRunProperties();
        }
        
        // The styles are looked up by name. A hyperlinkStyleID of -1 is checked below and leaves
        // the result run on its copied style.
        int hyperlinkStyleID = pPool.getStyleID("Hyperlink", 1);
        int defaultStyleID = pPool.getStyleID("Default Paragraph Font", 1);
        
        // group undoable edit
        aDoc.startGroupEvent(Range.create$(storyId, curRange.getStartOffset(), true, curRange.getStartOffset(), true));
        
        // append field after the current range
        RunProperties field_attr;
        Range tmp_range;
        // Every field run is inserted at the range end, so the range's own offsets still describe
        // the original text when it is removed later. offset is the running insertion point.
        int offset = curRange.getEndOffset();
        
        // The instruction reads " Hyperlink", plus a quoted address when one is given. For
        // example, address x gives ` Hyperlink "x" `.
        final String HYPERLINK_INS_SECTION = " Hyperlink";
        
        // insert hyperlink
        field_attr = RunProperties.create$();
        // The start marker is a hidden run of field type "start" in the default paragraph font.
        // addRunProperties returns the pool id used as its attributes.
        field_attr.setRunType(0);
        field_attr.setStyle(defaultStyleID);
        FieldProperties fp01 = FieldProperties.create$();
        fp01.setVisible(false);
        fp01.setType("start");
        field_attr.setFieldProperties(fp01);
        int attrs01 = pPool.addRunProperties(field_attr);
        tmp_range = Range.create$(storyId, offset, true, offset, true);
        try {
            aDoc.insertString(tmp_range, IDelimiterSymbols.SPECIAL_STRING, attrs01);
            // offset moves only when the insert succeeds. After an exception, the next piece goes
            // at the same position.
            offset += IDelimiterSymbols.SPECIAL_STRING.length();
        } catch (Exception e) {
            e.printStackTrace();
        }
       
        // append link data
        String addrInst = HYPERLINK_INS_SECTION;
        // link_addr is non-null here because the dismiss listener calls confirm only with a
        // non-null address.
        if (link_addr.length() > 0) {
            addrInst += " \"" + link_addr + "\" ";
        }
        field_attr = RunProperties.create$();
        field_attr.setRunType(0);
        field_attr.setStyle(defaultStyleID);
        FieldProperties fp02 = FieldProperties.create$();
        fp02.setVisible(false);
        fp02.setType("instruction");
        field_attr.setFieldProperties(fp02);
        int attrs02 = pPool.addRunProperties(field_attr);
        tmp_range = Range.create$(storyId, offset, true, offset, true);
        try {
            aDoc.insertString(tmp_range, addrInst, attrs02);
            offset += addrInst.length();
        } catch (Exception e) {
            e.printStackTrace();
        }   
        
        // append separator
        field_attr = RunProperties.create$();
        field_attr.setRunType(0);
        field_attr.setStyle(defaultStyleID);
        FieldProperties fp03 = FieldProperties.create$();
        fp03.setVisible(false);
        // A hidden "separate" marker divides the instruction from the visible result.
        fp03.setType("separate");
        field_attr.setFieldProperties(fp03);
        int attrs03 = pPool.addRunProperties(field_attr);
        tmp_range = Range.create$(storyId, offset, true, offset, true);
        try {
            aDoc.insertString(tmp_range, IDelimiterSymbols.SPECIAL_STRING, attrs03);
            offset += IDelimiterSymbols.SPECIAL_STRING.length();
        } catch (Exception e) {
            e.printStackTrace();
        }   
        
        // append link text
        int start = offset;
        if (link_text != null) {
            tmp_range = Range.create$(storyId, offset, true, offset, true);
            
            // The result run is a visible "result" field run copied from runPr, coloured BLUE and
            // given the Hyperlink style when it exists. A second, unmodified copy is stored as the
            // result properties. removeHyperlink reads that copy back to restore the text's
            // format.
            RunProperties field_result_attr = runPr.clone();
            RunProperties runPr2 = runPr.clone();
            FieldProperties field_prop = FieldProperties.create$();
            field_prop.setType("result");
            field_prop.setVisible(true);
            field_prop.setResultProperties(runPr2);
            field_result_attr.setRunType(0);
            field_result_attr.setFieldProperties(field_prop);
            field_result_attr.setColor(BLUE);
            
            if (hyperlinkStyleID != -1) {
                field_result_attr.setStyle(hyperlinkStyleID);
            }
            int attrs04 = pPool.addRunProperties(field_result_attr);

            try {
                aDoc.insertString(tmp_range, link_text, attrs04);
                offset += link_text.length();
            } catch (Exception e) {
                e.printStackTrace();
            }   
        }
        
        // add end char set run properties
        int fld_end = offset;
        for (; offset < fld_end;) {
            Story.Element nowleaf = story.getLeafElement(start);
            int attrs = nowleaf.getAttributes();
            RunProperties nowPr = pPool.getRunProperties(attrs);
            FieldProperties fieldp = nowPr.getFieldProperties();
            
            if (fieldp != null) {
                String type = fieldp.getType(true);
                
                if (type.equals("start") ||
                    type.equals("end")) {
                    field_attr = runPr.clone();
                    field_attr.setRunType(0);
                    field_attr.remove(mKeyFieldProp);
                    tmp_range = Range.create$(storyId, nowleaf.getStartOffset(), true, nowleaf.getStartOffset(), true);
                    aDoc.setCharacterAttributes(tmp_range, field_attr, false);
                }
            }
            

            offset = nowleaf.getEndOffset();
        }
        
        // The end marker copies runPr and carries field type "end", so it shares the surrounding
        // text's format.
        field_attr = runPr.clone();
        FieldProperties fp05 = FieldProperties.create$();
        fp05.setType("end");
        field_attr.setFieldProperties(fp05);
        int attrs05 = pPool.addRunProperties(field_attr);  
        tmp_range = Range.create$(storyId, offset, true, offset, true);
        try {
            aDoc.insertString(tmp_range, IDelimiterSymbols.SPECIAL_STRING, attrs05);
            // The selected text is removed only after the whole field is in place. Since all
            // inserts lie at or after its end, curRange still names exactly the original text.
            // offset shifts back by its length; for example, range 5..15 with the field ending at
            // 40 gives 30.
            if(curRange.isSelection())
            {
                aDoc.remove(curRange);
                offset -= curRange.getLength();
            }
            aDoc.setReplacingState(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // The cursor is put one past the result end of the new field, found through the adjusted
        // offset, with forward bias.
        RootFieldPos fldPos = Field.searchFieldAtCur(offset, story); // select field range
        if (fldPos  != null) {
            int resultEnd = fldPos.getResultEndOffset();
            Range later = Range.create$(story.getID(), resultEnd + 1, Position.Bias.getForward(), resultEnd + 1, Position.Bias.getForward());//convert insertion
            selection.addRange(later, true);
        }
        aDoc.endGroupEvent();
        
    }
    
    /** check string has field code*/
    private String checkFieldInText(Story story, String selectText, int start) {
        // Repeatedly replaces field codes in the text with their result text, one field per
        // recursion, until no SPECIAL_STRING remains. For example, "ab", a field 8 chars long
        // whose result is "xyz", then "cd" (12 chars) becomes "abxyzcd". The tail starts at pos +
        // field length, 2 + 8 = 10.
        String string = selectText;
        int pos = string.indexOf(IDelimiterSymbols.SPECIAL_STRING);
        
        if (pos != -1) {
            // get rootFieldPos
            RootFieldPos fldPos = Field.searchFieldAtCur(start + pos, story);
            
            AndroidEditorRootView rootView = getActivity().getRootView();
            Editable text = rootView.getText();
            String fieldStr = text.toString().substring(fldPos.getResultStartOffset(), fldPos.getResultEndOffset());
            
            string = string.substring(0, pos) + fieldStr;
            int fieldStart = fldPos.getStartOffset();
            int fieldEnd = fldPos.getEndOffset();
            
            // append last string
            if ((fieldEnd - fieldStart) + pos < selectText.length()) {
                // The tail is taken up to the end of the selected text.
                string += selectText.substring((fieldEnd - fieldStart) + pos, selectText.length());
            }
            
            // The recursive call shifts the story start by the distance from field start to result
            // start.
            string = checkFieldInText(story, string, start + (fldPos.getResultStartOffset() - fieldStart));
        }
        
        return string;
    }

    /** handle the tap event for the hyperlink */
    public static boolean handleHyperlink(WriteEditorActivity activity, Range tappedRange, AndroidEditorRootView rootView) {
        // Returns true whenever a hyperlink field lies at the tapped offset, even when nothing is
        // opened. The only exception is a FILE value that is not http, https or mailto, which
        // returns false before anything else happens. Non-null data is a bookmark name and jumps
        // within the document.
        boolean toRet = false;
        
        AndroidDocument adoc = rootView.getDocument();
        Story story = adoc.getStory(tappedRange.getStory());
        CHyperLink hyperLink = CHyperLink.getCHyperLink(tappedRange.getStartOffset(), story);
        if(hyperLink!=null){            
            String objType = hyperLink.getData();
            
            if (objType != null) {
                // it's in the same document. move to the target bookmark.
                BookmarkManager bmm = adoc.getBookmarkManager();
                // A missing bookmark name leaves the tap with no navigation, but it is still
                // marked as visited below.
                if (bmm != null && bmm.containsName(objType)) {
                    BookMark bm = bmm.getBookmark(objType);
                    if (bm != null) {
                        int offset = bm.getStartOffset();
                        Range range = Range.create$(tappedRange.getStory(), offset, Position.Bias.getForward(), offset, Position.Bias.getForward());
                        // The bookmark offset may have no screen position, so reviseRange moves it
                        // forward to one that does.
                        range = reviseRange(activity, range);
                        // select the range
                        adoc.getSelection().addRange(range, true);
                        // make the selection visible
                        activity.ensureVisibility(range);
                    }
                }
            } else {
                // web url, mail address or location in this document
                hyperLink.execute(rootView, false);
                String fullURL = hyperLink.getStringValue("FULL_URL");
                String file = hyperLink.getStringValue("FILE");
                String bookmark = hyperLink.getStringValue("LOCATION");
                
                if (file != null) {
                    String lowerCase = file.toLowerCase();
                    // http and https are matched case-insensitively, while mailto is checked
                    // against the original string and so only in lower case.
                    if (!lowerCase.startsWith("http:") && !lowerCase.startsWith("https:")
                            && !file.startsWith("mailto:")) {
                        return false;
                    }
                }
                
                if(fullURL != null){
                    // A location with no file means a bookmark in this document; anything else
                    // with a FULL_URL is handed to the system viewer.
                    if (file == null && bookmark != null) { // case of another section in the same document
                        BookmarkManager bmm = adoc.getBookmarkManager();
                        if(bmm != null) {
                            BookMark bm = bmm.getBookmark(bookmark);
                            int offset = 0;
                            if (bm != null) {
                                offset = bm.getStartOffset();
                                
                                Story.LeafElement leaf = story.getLeafElement(offset);
                                PropertiesPool pPool =  leaf.getPropertiesPool();
                                int attrs = leaf.getAttributes();
                                RunProperties runPr = pPool.getRunProperties(attrs);
                                boolean isNormalRun = false;
                                while (isNormalRun) {
                                    if (runPr != null && runPr.getRunType() == 14) {
                                        leaf = story.getLeafElement(++offset);
                                        attrs = leaf.getAttributes();
                                        runPr = pPool.getRunProperties(attrs);
                                    } else {
                                        isNormalRun = true;
                                    }
                                }
                                
                            } else {
                                // When the bookmark is missing, the cursor goes to the first leaf
                                // from the story start whose run type is 0 to 8.
                                Story.LeafElement leaf = story.getLeafElement(0);
                                PropertiesPool pPool =  leaf.getPropertiesPool();
                                int attrs = leaf.getAttributes();
                                RunProperties runPr = pPool.getRunProperties(attrs);
                                offset = leaf.getStartOffset();
                                int appendOffset = 1;
                                
                                // The next probe is at offset + appendOffset. When it lands in the
                                // same leaf, appendOffset grows by one. When a new leaf is
                                // reached, offset jumps to that leaf's start. The scan stops at a
                                // leaf with run type 0 to 8 or with no run properties.
                                while ( runPr != null && !(runPr.getRunType() >= 0  
                                        && runPr.getRunType() <= 8) ) {
                                    Story.Element tmp = leaf;
                                    leaf = story.getLeafElement(offset + appendOffset);
                                    if (tmp != leaf) {
                                        attrs = leaf.getAttributes();
                                        runPr = pPool.getRunProperties(attrs);
                                        offset = leaf.getStartOffset();
                                    } else {
                                        ++appendOffset;
                                    }
                                }
                                
                            }
                            
                            Range range = Range.create$(tappedRange.getStory(), offset, Position.Bias.getForward(), offset, Position.Bias.getForward());
                            range = reviseRange(activity, range);
                            // select the range
                            adoc.getSelection().addRange(range, true);
                            // make the selection visible
                            activity.ensureVisibility(range);
                        }
                    } else {
                        // The full URL is parsed as a URI and given to whichever activity handles
                        // ACTION_VIEW.
                        Intent it = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(fullURL);
                        it.setData(uri);
                        activity.startActivity(it);
                    }
                }
                
            }
            
            toRet = true;
            
            // change visited color
            RootFieldPos fpos = Field.searchFieldAtCur(tappedRange.getStartOffset(), story);
            Story.LeafElement currLeaf = story.getLeafElement(fpos.getStartOffset());
            PropertiesPool pPool =  adoc.getPropertiesPool();
            int attrs = currLeaf.getAttributes();
            RunProperties runPr = pPool.getRunProperties(attrs);
            
            // change run properties
            if (runPr != null) {
                FieldProperties fProp = runPr.getFieldProperties();
                
                if (fProp != null) {
                    String fProperty = fProp.getData(true);
                    
                    if (fProperty == null || !fProperty.equals("HyperLinkFollowed")) {
                        fProp.setData("HyperLinkFollowed");
                        AbstractView docView = rootView.getDocumentView();
                        int startOffset = fpos.getResultStartOffset();
                        
                        // The walk asks the current view for the view at startOffset and descends
                        // through non-line views. At a line block it refreshes every
                        // HyperlinkRunView. If the block ends before the result end, it restarts
                        // from the document view at the block's end; otherwise it stops. A null
                        // view also ends the walk.
                        while (true) {
                            AbstractView view =  docView.getViewAt(startOffset);
                            
                            if (view == null) {
                                break;
                            }
                           
                            if (view instanceof LineBlockView) {
                                int len = ((LineBlockView)view).size();
                                
                                for (int i = 0; i < len; i++) {
                                    RunView rView = ((LineBlockView)view).get(i);
                                    if (rView instanceof HyperlinkRunView) {
                                        ((HyperlinkRunView)rView).renewHyperlinkFollowedData();
                                    }
                                }
                                
                                if (view.getEndOffset() < fpos.getResultEndOffset()) {
                                    startOffset = view.getEndOffset();
                                    docView = rootView.getDocumentView();
                                } else {
                                    break;
                                }
                            } else {
                                // descend into the child view
                                docView = view;
                            }
                        }
                    }
                }
            }
        }
            
        return toRet;
    }
    
    /**
     * Shows the "go" hint only for links that isSupportedHyperlink says can be followed. A null
     * link gives no toast.
     */
    public static void showHyperlinkToast(WriteEditorActivity activity, Range tappedRange) {
        Story story = activity.getDocument().getStory(tappedRange.getStory());
        CHyperLink hyperLink = CHyperLink.getCHyperLink(tappedRange.getStartOffset(), story);
        boolean isSupported = isSupportedHyperlink(activity, hyperLink);
        
        if (isSupported) {
            activity.showToastMessage(activity.getResources().getString(R.string.write_hyperlink_go_message));
        }
    }
    
    /** remove hyperlink */
    public static boolean removeHyperlink(WriteEditorActivity activity) {
        // Turns the hyperlink that ends at the cursor back into plain text and places the cursor
        // after it. It returns true only when that succeeds.
        boolean result = false;

        AndroidEditorRootView rootView = activity.getRootView();
        AndroidDocument aDoc = rootView.getDocument();
        Selection selection = aDoc.getSelection();
        Range curRange = selection.current();
        Story story = aDoc.getStory(curRange.getStory());
        // The lookup uses the offset before the cursor, so a cursor just after the link finds it.
        CHyperLink hyperlink = CHyperLink.getCHyperLink(curRange.getStartOffset() - 1, story);
        
        if (hyperlink != null) {
            RootFieldPos rootFieldPos = Field.searchFieldAtCur(curRange.getStartOffset() - 1, story);
            if (rootFieldPos != null) {
                // check if cursor is next to field data
                boolean hasHyperlinkField = false;
                
                int offset = curRange.getStartOffset();
                
                // The cursor must sit exactly at the field end or the result end. A cursor
                // anywhere else inside the link changes nothing.
                if (offset == rootFieldPos.getEndOffset() || offset == rootFieldPos.getResultEndOffset()) {
                    hasHyperlinkField = true;
                }
                
                if (hasHyperlinkField) {
                    try {
                        PropertiesPool pPool = aDoc.getPropertiesPool();
                        RunProperties runPr = null;
                        int attrs;
                        
                        // get result properties
                        Story.LeafElement currLeaf = story.getLeafElement(rootFieldPos.getResultStartOffset());
                        if (currLeaf != null) {
                            attrs = currLeaf.getAttributes();
                            RunProperties orginPr = pPool.getRunProperties(attrs);
                            FieldProperties fProp = orginPr.getFieldProperties();
                            if (fProp != null) {
                                // These are the result properties stored by confirm. The result
                                // run's colour is kept on them only when the user changed it away
                                // from BLUE.
                                runPr = fProp.getResultProperties(true);
                                AutoableColor color = orginPr.getColor(true);
                                // check color
                                if (color != null) {
                                    if (!color.equals(BLUE)) {
                                        runPr.setColor(color);
                                    }
                                }
                            }
                        }
                        
                        // The result text is read before the field is deleted, because afterwards
                        // these offsets no longer hold it.
                        String contentStr = story.getText(rootFieldPos.getResultStartOffset(),
                                                          (rootFieldPos.getResultEndOffset() - rootFieldPos.getResultStartOffset()));
                        
                        Editable text = rootView.getText();
                        
                        if (text instanceof WriteSpannableStringBuilder)
                        {
                            WriteSpannableStringBuilder spannableStr = (WriteSpannableStringBuilder)text;
                            // The whole field, markers and instruction included, is deleted
                            // through the root view's editable text when it is a
                            // WriteSpannableStringBuilder.
                            spannableStr.delete(rootFieldPos.getStartOffset(), rootFieldPos.getEndOffset());
                        }
                        
                        // Without stored result properties, the plain text gets fresh default run
                        // properties.
                        if (runPr == null) {
                            runPr = RunProperties.create$();
                        }
                        
                        int pId = pPool.addRunProperties(runPr);
                        runPr.setRunType(0);
                        Range insertRange = Range.create$(story.getID(), rootFieldPos.getStartOffset(), true, rootFieldPos.getStartOffset(), true);
                        aDoc.insertString(insertRange, contentStr, pId);
                        int newOffset = rootFieldPos.getStartOffset() + contentStr.length();
                        Range later = Range.create$(story.getID(), newOffset, true, newOffset, true);
                        selection.addRange(later, true);
                        result = true;
                        
                        Resources res = activity.getResources();
                        // The deletion toast is shown only in portrait orientation.
                        if (res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            activity.showToastMessage(res.getString(R.string.write_hyperlink_delete_message));
                        }
                    } catch (BadLocationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        
        return result;
    }
    
    /**
     * Decides whether the hyperlink menu item applies to the selection. It returns false when the
     * range holds two or more hyperlinks, when the selection is 200 chars or longer, or when any
     * run in it has run type 2. An empty selection passes every check and returns true.
     */
    public static boolean isShowHyperlinkMenu(WriteEditorActivity activity) {
        AndroidEditorRootView rootView = activity.getRootView();
        Editable text = rootView.getText();
        AndroidDocument aDoc = activity.getDocument();
        Selection selection = aDoc.getSelection();
        Range current = selection.current();
        Story story = aDoc.getStory(current.getStory());
        CHyperLink hyperlink = null;
        int startOffset = current.getStartOffset();
        int endOffset = current.getEndOffset();

        for (int i = startOffset; i < endOffset; i++) {
            CHyperLink cHyperLink = CHyperLink.getCHyperLink(i, story);
            if (cHyperLink != null && hyperlink == null) {
                hyperlink = cHyperLink;
                RootFieldPos pos = Field.searchFieldAtCur(i, story);
                // After the first link, i jumps past that field's end so its own offsets are not
                // counted as a second link.
                i = pos.getEndOffset() + 1;
            } else if (cHyperLink != null && hyperlink != null) {
                return false;
            }
        }
        
        String selectedText = text.toString().substring(current.getStartOffset(), current.getEndOffset());
        int len = selectedText.length();
        
        if (len < HYPERLINK_MAX_CHAR_NUM) {
            endOffset = current.getEndOffset();
            int offset = current.getStartOffset();
            
            // The range is walked leaf by leaf, jumping to each leaf's end offset.
            while (offset < endOffset) {
                Story.LeafElement leaf = story.getLeafElement(offset);
                int attrs = leaf.getAttributes();
                RunProperties runPr = leaf.getPropertiesPool().getRunProperties(attrs);
                
                if (runPr.getRunType() == 2) {
                    return false;
                }
                offset = leaf.getEndOffset();
            }

        } else {
            return false;
        }
        
        return true;
    }
    
    /** Moves the range forward to the first offset that has a position on screen. */
    private static Range reviseRange(WriteEditorActivity activity, Range range) {
        // Probes modelToView from the mark offset upward until a rectangle comes back or the story
        // end is reached. The result is offset - 1 because offset is incremented after every
        // probe. With mark 10, null at 10 and a rectangle at 11, offset ends at 12 and the range
        // is 11. With story length 12 and nulls at 10 and 11, it also ends at 11.
        AndroidEditorRootView rootView = activity.getRootView();
        AndroidDocument adoc = rootView.getDocument();
        Story story = adoc.getStory(range.getStory());
        int storyLen = story.getLength();
        
        Rectangle rect = null;
        int offset = range.getMark();
        int story_id = range.getStory();
        Position.Bias bias = range.getMarkBias();
        while (rect == null) {
            rect = rootView.modelToView(story_id, offset, bias);
            ++offset;
            if (offset >= storyLen ) {
                break;
            }
        }
        
        range = Range.create$(story_id, offset - 1, bias, offset - 1, bias);
        return range;
    }
    
    /**
     * Applies the same tests as handleHyperlink without navigating. It is true for data that names
     * an existing bookmark, or for a FULL_URL whose FILE is absent or starts with http, https or
     * mailto. A null link gives false. A location with no file counts as supported without
     * checking that the bookmark exists.
     */
    private static boolean isSupportedHyperlink(WriteEditorActivity activity, CHyperLink cHyperLink) {
        boolean hasResult = false;
        AndroidEditorRootView rootView = activity.getRootView();
        AndroidDocument adoc = rootView.getDocument();
       
        if (cHyperLink != null) {
            String objType = cHyperLink.getData();
            
            if (objType != null) {
                // it's in the same document. check the target bookmark.
                BookmarkManager bmm = adoc.getBookmarkManager();
                if (bmm != null && bmm.containsName(objType)) {
                    BookMark bm = bmm.getBookmark(objType);
                    if (bm != null) {
                        hasResult = true;
                    }
                }
            } else {
                cHyperLink.execute(rootView, false);
                String fullURL = cHyperLink.getStringValue("FULL_URL");
                String file = cHyperLink.getStringValue("FILE");
                
                if (file != null) {
                    String lowerCase = file.toLowerCase();
                    if (!lowerCase.startsWith("http:") && !lowerCase.startsWith("https:")
                            && !file.startsWith("mailto:")) {
                        return false;
                    }
                }
                
                if (fullURL != null) {
                    hasResult = true;
                }
            }
        }
        
        return hasResult;
    }
    
    /**
     * Passed to the dialog's setMode on every opening.
     */
    private int mObjType = 0;
    /**
     * Created on first use in initDialog and reused by later openings of this action.
     */
    private HyperlinkDialog mDialog;
    /**
     * Set by showHyperDialog and read by confirm after the dialog closes. It is null when no link
     * text was taken from the document.
     */
    private String mSelectedText;
    /**
     * Key named "fldChar-prop", passed to remove on cloned run properties in confirm.
     */
    private Properties.Key mKeyFieldProp = Properties.Key.create$("fldChar-prop", false);
    /**
     * True when the dialog was opened with a bare cursor inside an existing link. confirm then
     * rebuilds its range from that field.
     */
    private boolean mIsNoSelectionHyperlink;
    /**
     * Colour given to new link text. removeHyperlink keeps a result colour only when it differs
     * from this.
     */
    private static final AutoableColor BLUE = AutoableColor.create$(Color.BLUE);
    /**
     * Longer link text disables the dialog's text field, and confirm keeps the original selected
     * text.
     */
    private static final int EDIT_TEXT_MAX_CHAR_NUM = 60;
    /**
     * Selections of this length or more get no hyperlink menu item.
     */
    private static final int HYPERLINK_MAX_CHAR_NUM = 200;
}
