/*
 * Pastes the clipboard's first item into the open Write document. doIt runs only in edit mode with
 * a primary clip and hands off to pasteModel. If the item's URI has the copy-provider type and its
 * row's mime_type is "model", pasteModel feeds that stream through the importer in paste mode and
 * widens the selection so no field is split. pasteXML then inserts the importer's XML through
 * DocumentXMLPaster inside one group event and puts the caret after the pasted content. An item
 * with only text goes to the plain text paste action instead.
 */
package com.tf.thinkdroid.write.editor.action;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.lordedor.pansy3d.R;
import com.tf.common.framework.context.DocumentContext;
import com.tf.drawing.IDrawingGroupContainer;
import com.tf.io.native_.NativeInputStream;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.provider.CopyProvider;
import com.tf.thinkdroid.java_.JavaInputStream;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.write.filter.FileLoader;
import com.tf.write.filter.IWriteImporter;
import com.tf.write.filter.ImportException;
import com.tf.write.filter.InvalidFormatException;
import com.tf.write.filter.jproxy.IDocPassword;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.Document;
import com.tf.write.model.Range;
import com.tf.write.model.Story;
import com.tf.write.model.copypaste.DocumentXMLPaster;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.RootFieldPos;
import com.tf.write.model.util.ModelUtils;
import com.seltatec.io.DocumentSession;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.SAXException;

/**
 * A paste action
 */
public class Paste extends WriteEditModeAction {
	/**
	 * Constructor
	 * 
	 * @param activity The Write editor activity
	 * @param actionID A tool kit action's id
	 */
	public Paste(WriteEditorActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(TFAction.Extras extras) {
		WriteEditorActivity ed = getActivity();
		// Outside edit mode the action does nothing, even when the clipboard holds data.
		if(ed.isEditMode()) {
			ClipboardManager clipboardManager = (ClipboardManager)ed.getSystemService(WriteEditorActivity.CLIPBOARD_SERVICE);
			if(clipboardManager.hasPrimaryClip()) {
				pasteModel(ed, clipboardManager, extras);
			}
		}
	}
	
	protected void pasteModel(WriteEditorActivity activity, ClipboardManager clipboardManager, TFAction.Extras extras) {
		ClipData clip = clipboardManager.getPrimaryClip();
		if (clip != null) {
			ContentResolver cr = activity.getContentResolver();
			// Only the first clip item is read; any further items are ignored.
			ClipData.Item item = clip.getItemAt(0);
			Uri uri = item.getUri();
			// Only URIs whose resolver type matches the copy provider's item type take the model
			// path; other URIs and plain text go to the else branch.
			if(uri != null 
					&& "vnd.seltatec.cursor.item/vnd.tf.thinkdroid.copy".equals(cr.getType(uri))) {
				Cursor cursor = cr.query(uri, CopyProvider.READ_COPY_PROJECTION, null, null, null);
				try {
					if (cursor != null && cursor.moveToFirst()) {
						// The mime_type column carries the model id; any value other than "model"
						// ends the paste without changes.
						String modelId = cursor.getString(cursor.getColumnIndex("mime_type"));
						if(modelId.equals("model")){
							boolean excludeLastParagraphBreak = false;
							boolean excludeLastSectionBreak = false;
							// extra is a bit set: bit 1 drops the last paragraph break, bit 2
							// drops the last section break, so for example extra = 3 sets both
							// flags.
							int extra = cursor.getInt(cursor.getColumnIndex("extra"));
							if((extra & 1) != 0){
								excludeLastParagraphBreak = true;
							}
							if((extra & 2) != 0){
								excludeLastSectionBreak = true;
							}
							
							AndroidDocument document = activity.getDocument();
							DocumentSession session = DocumentContext.getDocumentSessionFrom(document);
							
							InputStream in = null;
							JavaInputStream javain = null;
							boolean success = false;
							try {
								// readContent is given no target document or password; its output
								// is read back afterwards through getXmlSource and
								// getDrawingGroupContainer.
								IWriteImporter rtfFilter = FileLoader.getImporter(103, session);
								in = cr.openInputStream(uri);
								
								rtfFilter.setPasteMode(true);
								javain = new JavaInputStream(in);
								NativeInputStream nativein = NativeInputStream.create$(javain);
								rtfFilter.readContent(nativein, (Document) null, (IDocPassword) null);
								
								NativeInputStream xmlIn = rtfFilter.getXmlSource();
								
								Range selection = document.getSelection().current();
								// Mark and dot are the two ends of the current range and are
								// adjusted separately below.
								int srcSelectionStart = selection.getMark();
								int srcSelectionEnd = selection.getDot();
								
								Story story = document.getStory(selection.getStory());
								// If the mark lies inside a field, the start moves to the field
								// start and the end is pushed to at least the field end, so a
								// field is never partly replaced; for example a mark of 10 and a
								// dot of 12 in a field spanning 8..15 become 8..15.
								RootFieldPos pos = Field.searchFieldAtCur(srcSelectionStart, story);
								if(pos != null){
									srcSelectionStart = pos.getStartOffset();
									if(pos.getEndOffset() > srcSelectionEnd){
										srcSelectionEnd = pos.getEndOffset();
									}
								}
								// A dot inside a field is likewise pushed out to that field's end.
								pos = Field.searchFieldAtCur(srcSelectionEnd, story);
								if(pos != null){
									srcSelectionEnd = pos.getEndOffset();
								}
								// The selection is replaced only when one of its ends moved, and
								// it keeps the original mark and dot biases.
								if(srcSelectionStart != selection.getMark() || srcSelectionEnd != selection.getDot()){
									selection = Range.create$(story.getID(), srcSelectionStart, selection.getMarkBias(), srcSelectionEnd, selection.getDotBias());
									document.getSelection().addRange(selection, true, true);
								}
								
								pasteXML(activity, selection, xmlIn, rtfFilter.getDrawingGroupContainer(), excludeLastParagraphBreak, excludeLastSectionBreak, extras);
							} catch (ImportException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (InvalidFormatException e) {
								e.printStackTrace();
							} catch (SAXException e) {
								e.printStackTrace();
							} finally {
								if (success){
									try {
										javain.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}

								// The raw resolver stream is closed on every path once it was
								// opened, including after an import or parse exception.
								if (in != null) {
									try {
										in.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}finally{
					// The cursor is closed even when no row or a non-model row was found.
					if(cursor != null){
						cursor.close();
					}
				}
			}else{
				// A non-provider clip is pasted as text only when the item has text; otherwise
				// nothing happens.
				if(item.getText() != null){
					activity.getAction(R.id.write_action_paste_text).action(null);
				}
			}
		}
	}
	/**
	 * Clears the current selection before insertion: a selected shape goes through the
	 * delete-shape action, anything else through delete-backward.
	 */
	private void deleteSelectionForPaste(WriteEditorActivity activity, TFAction.Extras extras) {
		// Delete Shape Selection
		AndroidDocument document = activity.getDocument();
		if(document.isShapeSelected()) {
			activity.getAction(R.id.write_action_delete_shape).action(extras);
		} else {
			activity.getAction(R.id.write_action_delete_backward).action(extras);
		}
	}
	
	private void pasteXML(WriteEditorActivity activity, Range selection, NativeInputStream xmlIn, IDrawingGroupContainer dgc, boolean excludeLastParagraphBreak, boolean excludeLastSectionBreak, TFAction.Extras extras) throws IOException, SAXException{
		boolean success = false;
		AndroidDocument document = activity.getDocument();
		int story = document.getSelection().current().getStory();
		Story store = document.getStory(story);
		Story.Element rootElement = store.getRootElement();
		// The root end before pasting is kept so the caret position can be derived from how much
		// the story grew.
		int oldRootEnd = rootElement.getEndOffset();
		
		// Start, end and length are captured here because deleting the selection changes the
		// document's selection.
		int startEndOffsetLength[] = new int[] { selection.getStartOffset(), selection.getEndOffset(), selection.getLength() };
		try {
			document.startGroupEvent(Range.create$(story, startEndOffsetLength[0], true, startEndOffsetLength[0], true));
			

			DocumentSession documentSession = activity.getDocumentContext().getDocumentSession();
			boolean bodyPaste = ModelUtils.isBody(document, story);
			/** Now, TF-supporting does not support section in table and footnote. */
			boolean inTable = false;
			boolean isEnable = true;
			
       		DocumentXMLPaster paster = DocumentXMLPaster.newPaster(document, documentSession, xmlIn, true, false, startEndOffsetLength[0], story, dgc, excludeLastParagraphBreak, excludeLastSectionBreak);

       		// Content holding a section tag is refused outside the body story; then nothing is
       		// deleted or pasted.
       		if(paster.hasSectTagInPaste() && (!bodyPaste || inTable)) {
       			isEnable = false;
       		}
       			
       		if(isEnable){
       			// The selection is deleted only when it has length, so a collapsed caret inserts
       			// without removing anything.
       			if(startEndOffsetLength[2] > 0){
       				deleteSelectionForPaste(activity, extras);
       			}
       			success = paster.paste();
       		}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The group event is closed on every path, including after an exception.
			document.endGroupEvent();
			if(success){
				int endOffset = rootElement.getEndOffset();
				// Caret = start + net story growth, plus the deleted length: start 5, selection of
				// 3 replaced by 10 characters grows the root by 7, so 5 + 7 + 3 = 15.
				int selectionEndOffset = startEndOffsetLength[0] + (endOffset - oldRootEnd);
				if(startEndOffsetLength[2] > 0){
					selectionEndOffset = selectionEndOffset + startEndOffsetLength[2];
				}
				document.getSelection().addRange(Range.create$(story, selectionEndOffset, true, selectionEndOffset, true), true, true);
				activity.getRootView().getTrackerView().setTargetShape(null);
			}
		}
		
	}

	@Override
	public boolean isEnabled() {
		// Pasting is enabled only when the base action is enabled and the activity reports
		// clipboard contents.
		boolean ret = super.isEnabled();
		
		if(ret){
			WriteEditorActivity activity = getActivity();
			ret = activity.hasClipboardContents(true);
		}
		
		return ret;
	}
}
