package com.tf.thinkdroid.write.editor.action;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TextAppearanceSpan;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.text.TFSpannableStringBuilder;
import com.tf.thinkdroid.common.util.ClipboardUtils;
import com.tf.thinkdroid.common.widget.SimpleProgressDialog;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.Range;
import com.tf.write.model.properties.ParagraphProperties;
import com.tf.write.model.properties.RunProperties;
import com.tf.write.model.struct.AutoableColor;
import com.tf.write.util.Converter;

import java.util.Iterator;

/**
 * A class that is responsible text paste action
 */
public class PasteText extends WriteEditModeAction {
	private static final int[] EMPTY_STATE = new int[0];
	private Thread mPasteThread = null;
	
	public PasteText(WriteEditorActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(TFAction.Extras extras) {
		final WriteEditorActivity activity = getActivity();
		ClipboardManager clipboardManager = (ClipboardManager)activity.getSystemService(WriteEditorActivity.CLIPBOARD_SERVICE);
		
		if(!activity.isEditMode() || !clipboardManager.hasPrimaryClip()){
			return;
		}
		
		ClipData clip = clipboardManager.getPrimaryClip();
		final ClipData.Item item =  clip.getItemAt(0);
		if(item == null || item.getText() == null){
			return;
		}

		if(mPasteThread == null || !mPasteThread.isAlive()){
			final SimpleProgressDialog dlg = new SimpleProgressDialog(activity);

			mPasteThread = new Thread(new Runnable() {
				@Override
				public void run() {
					final AndroidDocument doc = activity.getDocument();
					try {
						activity.getHandler().post(new Runnable() {
							@Override
							public void run() {
								dlg.show();
							}
						});
						
						Range range = doc.getSelection().current();

						doc.startGroupEvent(range);

						CharSequence text = item.getText();
						int startOffset = range.getStartOffset();
						
						if(range.isSelection()) {
							removeText(range.getStartOffset(), range.getEndOffset());
						}
						
						if(ClipboardUtils.isTFClipboardText(text)) {
							if(doc.isPlainText()){
								doc.setPlainText(false);
							}
							
							Spanned spanned = (Spanned)text;
							ClipboardUtils.RunBreaker runBreaker = ClipboardUtils.createRunBreak(spanned);
							Iterator<ClipboardUtils.Run> iter = runBreaker.iterator();
							
							while(iter.hasNext()) {
								ClipboardUtils.Run run = iter.next();
								TextAppearanceSpan span = run.getSpan();
								int start = run.getStart();
								int end = run.getEnd();
								String substring = spanned.subSequence(start, end).toString();
								
								RunProperties rPr = RunProperties.create$();
								rPr.setRunType(0);

								if(span != null){
									rPr.setSize(Math.round(Converter.convert(5, span.getTextSize() * 2, 1)));

									rPr.setBold((span.getTextStyle() & android.graphics.Typeface.BOLD) != 0);
									rPr.setItalic((span.getTextStyle() & android.graphics.Typeface.ITALIC) != 0);
									rPr.setShadow((span.getTextStyle() & 0x1000000) != 0);
									rPr.setEmboss((span.getTextStyle() & 0x2000000) != 0);
									rPr.setImprint((span.getTextStyle() & 0x4000000) != 0);

									int color = span.getTextColor().getColorForState(EMPTY_STATE, 0);
									rPr.setColor(AutoableColor.create$(color));

									SuperscriptSpan[] superSpans = spanned.getSpans(start, end, SuperscriptSpan.class);
									if (superSpans.length != 0) {
										rPr.setVertAlign(1);
									} else {
										SubscriptSpan[] subSpans = spanned.getSpans(start, end, SubscriptSpan.class);
										if (subSpans.length != 0) {
											rPr.setVertAlign(2);
										}
									}
								}
								
								insertText(doc, substring, rPr, range.getStory(), startOffset + start);

								if(span != null){
									ParagraphProperties pPr = ParagraphProperties.create$();
									AlignmentSpan.Standard[] alignSpans = spanned.getSpans(start, end, AlignmentSpan.Standard.class);
									if(alignSpans != null && alignSpans.length > 0){
										if(alignSpans[0].getAlignment() == Layout.Alignment.ALIGN_CENTER){
											pPr.setAlign(1);
										}else if(alignSpans[0].getAlignment() == Layout.Alignment.ALIGN_OPPOSITE){
											pPr.setAlign(2);
										}else {
											pPr.setAlign(0);
										}
									}
									if(pPr.size() > 0){
										doc.setParagraphAttributes(Range.create$(range.getStory(), startOffset + start, true, startOffset + end, true), pPr, false);
									}
								}
							}
							
						} else {
							RunProperties rPr = RunProperties.create$();
							rPr.setRunType(0);
							insertText(doc, text.toString(), rPr, range.getStory(), startOffset);
						}
						
						Range afterRange = Range.create$(range.getStory(), startOffset + text.length(), true, startOffset + text.length(), true);
						doc.getSelection().addRange(afterRange, true);
					} finally {
						activity.getHandler().post(new Runnable() {
							@Override
							public void run() {
								dlg.cancel();
							}
						});
						
						doc.endGroupEvent();
					}
				}
			});

			mPasteThread.start();
		}
	}

	private void removeText(int start, int end) {
		TFSpannableStringBuilder builder = (TFSpannableStringBuilder)getActivity().getRootView().getEditableText();
		builder.replace(false, start, end, "", 0, 0);
	}
	
	private void insertText(AndroidDocument doc, String text, RunProperties rPr, int story, int offset) {
		StringBuilder chars = new StringBuilder();
		
		// register run properties in the pool
		doc.getPropertiesPool().addRunProperties(rPr);
		
		int lastPosition = offset;
		TFSpannableStringBuilder builder = (TFSpannableStringBuilder)getActivity().getRootView().getEditableText();
		
		for(int i = 0; i < text.length(); i++){
			char valueChar = text.charAt(i);
			
			if(valueChar == '\n' || valueChar == '\u000b' || valueChar == '\t'){
				// Run Process
				if (chars.length() > 0) {
					doc.setInputRunProperties(rPr);
					builder.replace(false, lastPosition, lastPosition, chars, 0, chars.length());
					lastPosition += chars.length();
					chars = new StringBuilder();
				}
				
				RunProperties newRunProperties = rPr.clone();
				
				if(valueChar == '\n'){
					newRunProperties.setRunType(5);
				}else if(valueChar == '\u000b'){
					newRunProperties.setRunType(4);
				}else if(valueChar == '\t'){
					newRunProperties.setRunType(3);
				}
				
				doc.setInputRunProperties(newRunProperties);
				builder.replace(false, lastPosition, lastPosition, String.valueOf(valueChar), 0, 1);
				lastPosition++;
			}else{
				// char append
				chars.append(valueChar);
			}
		}
		
		if (chars.length() > 0) {
			doc.setInputRunProperties(rPr);
			builder.replace(false, lastPosition, lastPosition, chars, 0, chars.length());
		}
	}

	@Override
	public boolean isEnabled() {
		boolean ret = super.isEnabled();

		if(ret){
			WriteEditorActivity activity = getActivity();
			ClipboardManager clipboardManager = (ClipboardManager)activity.getSystemService(WriteEditorActivity.CLIPBOARD_SERVICE);
			ret = clipboardManager.hasPrimaryClip();
		}
		
		return ret;
	}
}
