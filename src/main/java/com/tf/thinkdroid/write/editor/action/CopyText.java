/*
 * Copies the current selection range as styled text to the clipboard. doIt walks the range leaf by
 * leaf and appends text from runs of type 0, 3, 4 or 5. Field runs whose type is not "result" are
 * skipped. Each appended piece gets spans for font, style, size and color, plus superscript or
 * subscript, plus paragraph alignment for type 5 runs. The finished builder goes to ClipboardUtils
 * and to the text clipboard, and the action bar is refreshed. Unlike Copy, only the current range
 * is copied. isEnabled requires a non-empty selection.
 */
package com.tf.thinkdroid.write.editor.action;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.ClipboardManager;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TextAppearanceSpan;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.util.ClipboardUtils;
import com.tf.thinkdroid.write.editor.AndroidEditorRootView;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.BadLocationException;
import com.tf.write.model.Range;
import com.tf.write.model.Story;
import com.tf.write.model.properties.FieldProperties;
import com.tf.write.model.properties.ParagraphPropertiesResolver;
import com.tf.write.model.properties.RunProperties;
import com.tf.write.model.properties.RunPropertiesResolver;
import com.tf.write.util.Converter;

public class CopyText extends WriteEditModeAction {

    public CopyText(WriteEditorActivity activity, int actionID) {
        super(activity, actionID);
    }

	@Override
    protected void doIt(TFAction.Extras extras) {
		final WriteEditorActivity activity = getActivity();
    	
		final AndroidDocument doc = activity.getDocument();
        final Range selection = doc.getSelection().current();

		
		if (activity.isEditMode() && selection != null && selection.isSelection()) {
			try{
				// This is the text-only android.text.ClipboardManager, cast from the same
				// clipboard service.
				ClipboardManager clipboard = (ClipboardManager)activity
	                    .getSystemService(Context.CLIPBOARD_SERVICE);
				
				final SpannableStringBuilder builder = new SpannableStringBuilder();
                final Story story = doc.getStory(selection.getStory());
                // position in the builder where the next copied run starts
                int builderOffset = 0;
                int offset = selection.getStartOffset();
				while (offset < selection.getEndOffset()) {
					Story.LeafElement leaf = story.getLeafElement(offset);
					
					RunProperties runProperties = RunPropertiesResolver.getRunProperties(leaf);
					int runType = runProperties.getRunType();
					switch(runType){
					case 0:
					case 3:
					case 4:
					case 5:
					// A field run is copied only when its type string is "result" or null. Any
					// other type breaks out of the switch, skipping text and spans, while offset
					// still advances past the leaf.
					FieldProperties fieldProperties = RunPropertiesResolver.getRunProperties(leaf).getFieldProperties();
    				if(fieldProperties != null) {
	                  String resultStr = fieldProperties.getType(true);
	                  if(resultStr != null) {
	                  if(!resultStr.equals("result"))
	                      break;
	                  }
					}
					// Clips the leaf to the selection, so partly selected leaves contribute only
					// their overlap.
					int start = Math.max(selection.getStartOffset(), leaf.getStartOffset());
		            int end = Math.min(selection.getEndOffset(), leaf.getEndOffset());
					String text = story.getText(start, end-start);
					
		            builder.append(text);
					// Font defaults to "Serif" when the run has no fonts. The style combines
					// Typeface BOLD/ITALIC with bits 0x1000000, 0x2000000 and 0x4000000 for
					// shadow, emboss and imprint.
					int android_style = 0;
					float size = 0;
					int color = -1;
					String fontName = "Serif";
		            
		            if(RunPropertiesResolver.getFonts(leaf) != null) {
		            	fontName = RunPropertiesResolver.getFonts(leaf).getAscii();
		            }
	    			
		            android_style |= RunPropertiesResolver.isBold(leaf) ? android.graphics.Typeface.BOLD : 0;
		            android_style |= RunPropertiesResolver.isItalic(leaf) ? android.graphics.Typeface.ITALIC : 0;
		            android_style |= RunPropertiesResolver.isShadow(leaf) ? 0x1000000 : 0;
		            android_style |= RunPropertiesResolver.isEmboss(leaf) ? 0x2000000 : 0;
		            android_style |= RunPropertiesResolver.isImprint(leaf) ? 0x4000000 : 0;
		            
					color = RunPropertiesResolver.getColor(leaf);
					// The run's size divided by 2 is passed through Converter.convert(1, …, 5) and
					// rounded to get the span's text size.
					size = Math.round(Converter.convert(1, RunPropertiesResolver.getSize(leaf)/2, 5));
			          
			        TextAppearanceSpan textAppearance = new TextAppearanceSpan(fontName,  android_style, (int)size, ColorStateList.valueOf(color), null);
			        // Every span covers builderOffset up to builderOffset plus the text length,
			        // which is exactly the piece just appended.
			        builder.setSpan(textAppearance, builderOffset,
			        				builderOffset+text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

					// Vertical alignment 1 adds a superscript span and 2 a subscript span; other
					// values add neither.
					Integer rstyle = RunPropertiesResolver.getVertAlign(leaf);
					if(rstyle.intValue() == 1){
						SuperscriptSpan superscript = new SuperscriptSpan();
						builder.setSpan(superscript, builderOffset,
		        				builderOffset+text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);									
					}
					else if(rstyle.intValue() == 2){
						SubscriptSpan subscript = new SubscriptSpan();
						builder.setSpan(subscript, builderOffset,
		        				builderOffset+text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
					}
					
					// Only type 5 runs get an alignment span. It comes from the parent paragraph's
					// alignment: 1 is centered, 2 is opposite, and anything else is normal.
					if(runType == 5){
		                Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
		                int ret = ParagraphPropertiesResolver.getAlign(leaf.getParentElement());
		                if (ret == 1)
		                    alignment = Layout.Alignment.ALIGN_CENTER;
		                else if (ret == 2)
		                	alignment =  Layout.Alignment.ALIGN_OPPOSITE;
		            	AlignmentSpan aligntment = new AlignmentSpan.Standard(alignment);
		            	builder.setSpan(aligntment, builderOffset,
		        				builderOffset+text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);						
					}
					// builderOffset grows only when text is appended, so it stays equal to the
					// builder's length and the next spans start at the right place.
					builderOffset += text.length();
	    			
				}
					offset = leaf.getEndOffset();
				}
	
				// The same builder is stored through ClipboardUtils and in the system text
				// clipboard.
				ClipboardUtils.setTFClipboardText(builder);
				clipboard.setText(builder);
				
				final AndroidEditorRootView rootView = activity.getRootView();
				
				rootView.updateActionbar();
			}catch (BadLocationException ble) {
				ble.printStackTrace();
			}
		}
    }
    
    @Override
    public boolean isEnabled() {
    	boolean ret = super.isEnabled();
    	if (ret) {
    		ret = false;
    		AndroidDocument doc = getActivity().getDocument();
	        final Range selection = doc.getSelection().current();
			if (selection != null && selection.isSelection()) {
				ret = true;
			}
    	}
		return ret;
    }
    
}
