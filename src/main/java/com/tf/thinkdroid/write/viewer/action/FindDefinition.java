/*
 * Looks up the currently selected text in a popup dictionary and places that popup near the
 * selection on screen. The word is read from the selection's story, and the dictionary language
 * comes from default shared preferences. Screen rectangles for the selection's mark and dot are
 * turned into a horizontal span (left, right, width) using the root view's on-screen offset.
 * AndroidModelActionUtils.FindDefinitionDoIt then writes the final popup coordinates into
 * targetCoord, which showAtLocation uses.
 */
package com.tf.thinkdroid.write.viewer.action;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.widget.TFScrollView;
import com.tf.thinkdroid.common.widget.popup.TFPopupDimensUtil;
import com.tf.thinkdroid.write.WriteAction;
import com.tf.thinkdroid.write.WriteActivity;
import com.tf.thinkdroid.write.viewer.AndroidRootView;
import com.tf.thinkdroid.write.widget.popupdictionary.IDicContentHelper;
import com.tf.thinkdroid.write.widget.popupdictionary.PopupDictionary;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.BadLocationException;
import com.tf.write.model.Range;
import com.tf.write.model.Story;
import com.tf.write.model.util.AndroidModelActionUtils;
import com.tf.write.util.Converter;

import java.awt.Rectangle;

public class FindDefinition extends WriteAction {

    public FindDefinition(WriteActivity app, int actionID) {
        super(app, actionID);
    }
    
    /**
     * If the text cannot be read, word stays null and is still passed to the dictionary.
     */
    @Override
    protected void doIt(TFAction.Extras extra) {
        WriteActivity activity = getActivity();
        AndroidDocument doc = activity.getDocument();
        
        Range selectedRange = doc.getSelection().current();
        Story story = doc.getStory(selectedRange.getStory());
        
        String word = null;
        try {
            // The length passed is end minus start, so a selection from offset 10 to 15 reads 5
            // characters.
            word = story.getText(selectedRange.getStartOffset(), selectedRange.getEndOffset() - selectedRange.getStartOffset());
        } catch (BadLocationException e) {
            Log.e(FindDefinition.class.toString(), e.getMessage());
            e.printStackTrace();
        }
        //POPUP
        PopupDictionary dic = new PopupDictionary(activity);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // The stored language name must match a constant, otherwise valueOf throws; the default is
        // English.
        dic.setLangAndWord(IDicContentHelper.Languages.valueOf(prefs.getString("write_pref_key_dictionary_language", IDicContentHelper.Languages.ENGLISH.toString())), word);
        AndroidRootView rootView = activity.getRootView();
        
       
        // The span is measured from the mark and dot positions with their biases, not from the
        // start and end offsets used to read the word.
        Rectangle beginPos = rootView.modelToView(selectedRange.getStory(), selectedRange.getMark(), selectedRange.getMarkBias());
        Rectangle endPos = rootView.modelToView(selectedRange.getStory(), selectedRange.getDot(), selectedRange.getDotBias());
        
        // If either position cannot be mapped to the view, the dictionary is created and given its
        // word but is never shown.
        if (beginPos != null && endPos != null) {
            TFScrollView containerView = activity.getContainerView();
            int viewLoc[] = new int[2];
            // viewLoc receives the root view's screen x and y; x is added to the view-local
            // rectangle x values to get screen columns.
            rootView.getLocationOnScreen(viewLoc);
            
            int dicWidth = (int)TFPopupDimensUtil.getDictionaryWidth();
            int dicHeight = (int)TFPopupDimensUtil.getDictionaryHeight();
            
            int docWidth = containerView.getMeasuredWidth();
            int docHeight = containerView.getMeasuredHeight();
            
            int targetCoord[] = new int[2];
            
            int left;
            int right;
            int width;
            
            // When the selection spans lines, the width is that of the first line, limited to the
            // document width.
            if (beginPos.getY() != endPos.getY()) {
                // The line view is found at the mark, and its content width is converted from
                // twips to pixels.
                int lineWidth = Math.round(Converter.twip2pixel(AndroidRootView.getLineView(
                        rootView.getDocumentView(), story.getID(), 
                        selectedRange.getMark(), selectedRange.getMarkBias()).getContentWidth()));
                
                // Example: viewLoc[0]=20, beginPos.x=100, lineWidth=300, docWidth=360 gives left
                // 120, right min(420,360)=360, width 240.
                left = Math.max(0, viewLoc[0] + (int)beginPos.getX());
                right = Math.min(left + lineWidth, docWidth);
                width = right - left;
            } else {
                left = Math.max(0, viewLoc[0] + (int)beginPos.getX());
                // Same-line example: viewLoc[0]=20, beginPos.x=100, endPos.x=180 gives left 120,
                // right 200, width 80.
                right = Math.min(viewLoc[0] + (int)endPos.getX(), docWidth);
                width = right - left;
            }
            
            AndroidModelActionUtils.FindDefinitionDoIt(
                    beginPos, viewLoc, dicHeight, dicWidth, docWidth, docHeight, 
                    left, right, width, targetCoord);
            
            dic.showAtLocation(rootView, targetCoord[0], targetCoord[1]);
            
        }
    }
}
