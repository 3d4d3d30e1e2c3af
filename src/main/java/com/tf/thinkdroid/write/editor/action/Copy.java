/*
 * Copies the selection to the system clipboard in two forms: an RTF export stored in a
 * content-provider row, and plain text taken from the selected runs. doIt runs only in edit mode,
 * with a non-empty selection and a tracker view present, and then calls copyModel. copyModel first
 * widens any range that starts inside a field. It then records flags about the last selected
 * character, deletes earlier rows at the provider URI, inserts a new row and streams the RTF
 * export into it. Last, it sets a clip that holds both the plain text and that row's URI.
 * isEnabled applies the same selection check, so a collapsed caret disables the action.
 */
package com.tf.thinkdroid.write.editor.action;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.SpannableStringBuilder;

import com.tf.io.native_.NativeOutputStream;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.provider.CopyProvider;
import com.tf.thinkdroid.java_.JavaOutputStream;
import com.tf.thinkdroid.write.editor.AndroidEditorRootView;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.thinkdroid.write.editor.WriteTrackerView;
import com.tf.write.export.WriteExporterCreator;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.BadLocationException;
import com.tf.write.model.Range;
import com.tf.write.model.Story;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.RootFieldPos;
import com.tf.write.model.properties.RunProperties;
import com.tf.write.model.properties.RunPropertiesResolver;
import com.tf.write.model.util.AndroidModelActionUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class Copy extends WriteEditModeAction {
	
    
    public Copy(WriteEditorActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected void doIt(TFAction.Extras extras) {
		final WriteEditorActivity activity = getActivity();
		
		final AndroidEditorRootView rootView = activity.getRootView();
		final AndroidDocument doc = activity.getDocument();
        final Range selection = doc.getSelection().current();
        
        // A collapsed caret (isSelection false) leaves the clipboard untouched, as does a missing
        // tracker view.
        if (activity.isEditMode() && selection != null && selection.isSelection()) {
				final WriteTrackerView trackerView = rootView.getTrackerView();
				
				if(trackerView != null) {
					// Passes every range of the selection, not just the current one, so a
					// multi-range selection is copied whole.
					copyModel(activity, doc, doc.getSelection().getRanges());

					rootView.updateActionbar();
				}
		}
	}
    	
	protected void copyModel(final WriteEditorActivity activity, AndroidDocument doc, Range[] ranges) {
		// Ranges are widened before anything else, so the metadata, the RTF export and the plain
		// text all see whole fields.
		ranges = checkFieldInRange(ranges);
		
			final ContentValues values = new ContentValues();
			
			File fileDir = activity.getFilesDir();
			values.put("mime_type", "model");
			values.put("_data", fileDir + "/copy.data");
			// Inspects the leaf holding the last selected character (end offset minus one) of the
			// last range, so ranges must be non-empty here.
			Story.Element elem = doc.getStory(ranges[ranges.length-1].getStory()).getLeafElement(ranges[ranges.length-1].getEndOffset() - 1);
			Story.Element paraElem = AndroidModelActionUtils.getSectElement(elem);
			// extra is a bit set: 1 when that leaf is a break, and 2 when it ends exactly where
			// the element from getSectElement ends. A selection ending on a break that also closes
			// that element gives 3.
			int extra = 0;
			
			extra |=  RunPropertiesResolver.isBreak(elem) ? 1 : 0;
			extra |= paraElem != null && paraElem.getEndOffset() == elem.getEndOffset() ? 2 : 0;
			values.put("extra", extra);
	
			final ContentResolver cr = activity.getContentResolver();
			
			final Uri uriContent = CopyProvider.getContentUri(activity);
			// Deleting earlier rows first means the provider URI holds only the newest copy.
			cr.delete(uriContent, null, null);
			
			final Uri uriInsert = cr.insert(uriContent, values);
			
			OutputStream output = null;
			try {
				// The RTF writer writes through a buffered stream wrapped for the native exporter.
				// Any exception is only logged, and the clipboard is still set afterwards.
				output = cr.openOutputStream(uriInsert);
				
				NativeOutputStream nos = NativeOutputStream.create$(new JavaOutputStream(new BufferedOutputStream(output)));
				WriteExporterCreator.getRtfWriter(nos, doc, ranges).write();
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				try {
					// If openOutputStream throws, output is still null here and close is skipped.
					if (output != null) {
						output.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			final ClipboardManager clipboard =  (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

			// The clip advertises plain text and a URI list. Its single item carries both the text
			// from getText and the inserted row's URI, so a receiver can use either.
			ClipDescription description = new ClipDescription(
					"ComplexItemLabel", new String[] { ClipDescription.MIMETYPE_TEXT_PLAIN, ClipDescription.MIMETYPE_TEXT_URILIST});
			

			ClipData.Item itemNative = new ClipData.Item(getText(ranges), null, uriInsert);
			
			ClipData data = new ClipData(description, itemNative);
			
			clipboard.setPrimaryClip(data);		
	}
	

    /**
     * True only when the base class enables the action and the current selection is non-empty.
     */
    @Override
    public boolean isEnabled() {
    	boolean ret = super.isEnabled();
    	if (ret) {
    		ret = false;
        	final AndroidDocument doc = getActivity().getDocument();
            final Range selection = doc.getSelection().current();
			if (selection != null && selection.isSelection()) {
				ret = true;
			}
    	}
		return ret;
    }
    
    /**
     * When a field is found at a range's start offset, the array entry is replaced with a range
     * from the field start to the later of the field end and the range end. For example, range
     * 12..15 inside field 10..20 becomes 10..20, while 12..30 becomes 10..30. The passed array is
     * changed in place and returned; null or empty input comes back unchanged.
     */
    private Range[] checkFieldInRange(Range[] ranges) {
        AndroidDocument doc = getActivity().getDocument();
        
        if (ranges != null && ranges.length > 0) {
            for (int i = 0; i < ranges.length; i++) {
            	Range range = ranges[i];
                int start = range.getStartOffset();
                
                RootFieldPos fieldPos = Field.searchFieldAtCur(start, doc.getStory(range.getStory()));
                
                
                if (fieldPos != null) {
                    int end = fieldPos.getEndOffset();
                    int curEnd = range.getEndOffset();
                    end = (curEnd > end) ? curEnd : end;
                   
                    range = Range.create$(range.getStory(), fieldPos.getStartOffset(), true, end, true);
                    ranges[i] = range;
                }
            }
        }
        return ranges;
    }
    
	/**
	 * Walks each range leaf by leaf and appends text only from runs of type 0, 3, 4 or 5. Each
	 * leaf is clipped to the range, so a partly covered leaf contributes only the overlap. A
	 * BadLocationException ends the walk, and the text gathered so far is returned.
	 */
	private SpannableStringBuilder getText(Range[] rangeList){
		AndroidDocument doc = getActivity().getDocument();
		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (rangeList != null && rangeList.length > 0)
		try{
			for(int i=0;i< rangeList.length;i++){
				Range range = rangeList[i];
				Story story = doc.getStory(range.getStory());
				int offset = range.getStartOffset();
				while (offset < range.getEndOffset()) {
					Story.LeafElement leaf = story.getLeafElement(offset);
					RunProperties runProperties = RunPropertiesResolver.getRunProperties(leaf);
					switch(runProperties.getRunType()){
					case 0:
					case 3:
					case 4:
					case 5:
						int start = Math.max(range.getStartOffset(), leaf.getStartOffset());
		                int end = Math.min(range.getEndOffset(), leaf.getEndOffset());
						String text = story.getText(start, end-start);

						builder.append(text);
		
					}
					// Every leaf, including skipped run types, moves offset to the leaf's end, so
					// the loop always advances.
					offset = leaf.getEndOffset();
				}
			}
   		}catch(BadLocationException e){
   			e.printStackTrace();
   		}
		
   		return builder;
   	}
}
