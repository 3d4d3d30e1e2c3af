/*
 * Exposes the document's current story as a TFSpannableModel. Reads go through the story's
 * getText, edits go to AndroidModelActionUtils, and BadLocationException is rethrown as
 * IndexOutOfBoundsException. The story is fetched again on every call, so results follow whichever
 * story is current at that moment.
 */
package com.tf.thinkdroid.write.viewer;

import com.tf.thinkdroid.common.text.TFSpannableModel;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.BadLocationException;
import com.tf.write.model.util.AndroidModelActionUtils;

public class WriteSpannableModel implements TFSpannableModel {
	
	private AndroidDocument mDocument;
	
	public WriteSpannableModel(AndroidDocument doc){
		mDocument = doc;
	}
	
	@Override
	public char charAt(int index) {
		try {
			return mDocument.getCurrentStory().getText(index, 1).charAt(0);
		} catch (BadLocationException ble) {
			throw new IndexOutOfBoundsException(ble.getMessage() + " : index("+index+")");
		}
	}

	@Override
	public void delete(int start, int end) {
		AndroidModelActionUtils.WriteSpannableModelDelete(mDocument, start, end);		
	}

	@Override
	public void insert(int index, CharSequence s, int s_start, int s_end) {
		// Only the s_start to s_end slice is inserted; for s "hello" with 1 and 3, the text is
		// "el".
		String text = s.subSequence(s_start, s_end).toString();
		AndroidModelActionUtils.WriteSpannableModelInsert(mDocument, index, text);		
	}

	@Override
	public int length() {
		// Unlike the other methods, a null document or story gives 0 instead of throwing.
		if(mDocument != null && mDocument.getCurrentStory() != null){
			return mDocument.getCurrentStory().getLength();
		}
		return 0;
	}

	@Override
	public CharSequence subSequence(int start, int end) {
		try {
			// getText takes a start and a length, so (2, 5) reads 3 characters.
			return mDocument.getCurrentStory().getText(start, end - start);
		} catch (BadLocationException ble) {
			throw new IndexOutOfBoundsException(ble.getMessage());
		}
	}
	
	@Override
	public String toString(){
		try {
			return mDocument.getCurrentStory().getText(0, mDocument.getCurrentStory().getLength());
		} catch (BadLocationException ble) {
			throw new IndexOutOfBoundsException(ble.getMessage());
		}
	}
	
	public AndroidDocument getDocument(){
		return mDocument;
	}

}
