/*
 * Saves a presentation through a ShowFilter chosen by format code, maps file extensions to the
 * format codes 301 to 306, and builds a default file name from the first slide's title text.
 * createDocument wraps saveDocument and turns its result or exception into a SaveResult. When a
 * save completes, savedDoc and savedBinary keep the document and its session, and prepare and
 * reset use them later to reload a binary document or to reopen and close the OOXML zip archive.
 */
package com.tf.thinkdroid.show.action;

import com.tf.base.TFLog;
import com.tf.common.api.Countable;
import com.tf.common.api.DocumentHandle;
import com.tf.common.framework.commonaction.DocumentActionSupport;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.manager.UserInfoManager;
import com.tf.common.openxml.OpenXmlReader;
import com.tf.drawing.IShape;
import com.tf.io.BackupFile;
import com.tf.io.CachedZipFile;
import com.tf.io.FileUtils;
import com.tf.io.LocalZipFileImpl;
import com.tf.io.custom.CustomIOException;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.Document2;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.filter.BinaryStateChecker;
import com.tf.show.filter.ShowFileExtension;
import com.tf.show.filter.ShowFilter;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.filter.ShowFilterFactory;
import com.tf.show.filter.ShowLoaderFactory;
import com.tf.show.util.PlaceholderUtils;
import com.tf.show.util.StatisticsUpdater;
import com.tf.thinkdroid.common.util.StorageUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowPreferences;
import com.seltatec.document.SaveResult;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.RoBinary;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

public class AndroidDefaultShowSaveActionDelegator extends DocumentActionSupport {

	/**
	 * Set by saveDocument only when the filter reports a complete save, and cleared otherwise;
	 * prepare and reset do nothing while it is null.
	 */
	ShowDoc savedDoc;
	DocumentSession savedBinary;

	@Override
	public final void prepare(DocumentHandle activity) throws ShowFilterException, 
	ClassNotFoundException, IllegalAccessException, InstantiationException, 
	NoSuchMethodException, InvocationTargetException {
		// After a completed save, a binary document is reloaded in place, while an OOXML document
		// gets its archive reopened.
		if(savedDoc != null){
			if(SaveFormat.isBinaryFormat){
				// The document is emptied and refilled from the session's binary by a loader
				// chosen for that binary; then the shape selection is cleared and the slide views
				// are redrawn from the reloaded model.
				savedDoc.reset();
				DocumentSession binary = savedBinary;
				RoBinary roBinary = binary.getBinary();
				ShowLoaderFactory.create(roBinary, binary).load(roBinary, savedDoc);

				ShowActivity showAcitivty = (ShowActivity)activity;
				showAcitivty.getSlideController().setSelectedShapes(null, true);

				showAcitivty.getSlideViewManager().refresh();
			}else{
				OpenXmlReader oReader = (OpenXmlReader) savedBinary.getAttribute((Object) "ooxml.reader");
				if (oReader != null) {
					CachedZipFile cachedZipFile = oReader.archive.cachedZip;
					// A non-null zipFileName means the archive is reopened from that path if the
					// file exists; the name is then cleared either way, so the next prepare skips
					// this step.
					if (cachedZipFile.zipFileName != null) {
						File file = new File(cachedZipFile.zipFileName);
						
						if (file.exists()) {
							// reopen zip file.
							try {
								cachedZipFile.impl = new LocalZipFileImpl(file);
							} catch (IOException ie) {
								ie.printStackTrace();
							}
						}
						// zipFile swapped
						cachedZipFile.zipFileName = null;
					}
				}
			
			}
		}
	}

	@Override
	public final void reset(){
		// Only OOXML saves release anything here: the reader's cached zip is closed, and a
		// file-backed binary is cleared.
		if(savedDoc != null && SaveFormat.isBinaryFormat == false){
			OpenXmlReader oReader = (OpenXmlReader) savedBinary.getAttribute((Object) "ooxml.reader");
			if (oReader != null) {
				oReader.archive.cachedZip.close();
			}

			DocumentSession binary = savedBinary;
			RoBinary roBinary = binary.getBinary();
			if(roBinary instanceof FileRoBinary){
				roBinary.clear();
			}
		}
	}

	/**
	 * save the document
	 * @return 0 on success
	 * @throws Throwable
	 */
	private int saveDocument(DocumentHandle activity, int fileType, String directory, String fileName) throws Throwable{

		//  Documet and context
		ShowDoc document = ((ShowActivity)activity).getSlideController().getDocumentHolder().documentHolder.document;
		DocumentContext context = DocumentContext.forDocument(document);

		// Statistics are written into the document before the filter runs. When user info is
		// enabled and a UserInfoManager exists, the author name is written too, so the saved file
		// carries both.
		StatisticsUpdater.updateStatistics(document, true);

		if(DocumentContext.forDocument(document).isUserInfoEnabled()){
			UserInfoManager userInfoManager = UserInfoManager.getInstance();
			if (userInfoManager != null) {
				String authorname = userInfoManager.getUserName();
				document.cacheHandler.setUserName(authorname);
			}
		}

		String fullFilePath = directory + fileName;
		// Output goes through a BackupFile at directory + fileName; createDocument deletes that
		// same path when the save fails.
		OutputStream out = FileUtils.createOutputStream(new BackupFile(fullFilePath));

		// fullFilePath doesn't mean filename[binary]. it means destination filename.
		int filterType = fileType == -1 ? BinaryStateChecker.detectFormat(fullFilePath) : fileType;

		// validateFormat gives codes 305 and 306 to POTX and PPSX; for these two codes the change
		// tracker gets flag 1 before saving.
		int formatCode = context.getFormatCode();
		if(formatCode == 305 || formatCode == 306){
			document.changeTracker.setFlag(1);
		}
		
		// The filter is built for filterType. That is fileType, unless fileType is -1; then the
		// format is detected from the destination path.
		ShowFilter filter = ShowFilterFactory.create(document, context.getSession(), filterType);
		try {
			filter.save(out, fileName, fileType);

			// Only a complete save keeps the document and session; after an incomplete one they
			// are cleared, so prepare and reset skip them.
			if(filter.isComplete()){
				this.savedDoc = document;
				this.savedBinary = context.getSession();
			}else{
				this.savedDoc = null;
				this.savedBinary = null;
			}
		} finally {
			// The stream is closed even when save throws; the exception then reaches
			// createDocument, and 0 is returned only when nothing was thrown.
			out.close();
		}

		return 0;
	}

	@Override
	public void onDocumentReady(DocumentHandle docHandle, SaveResult saveResult) {
		// A failed save does nothing here. On success the state update runs through the activity's
		// handler, and any exception is printed instead of leaving the posted runnable.
		if (saveResult.success) {
			final ShowActivity activity = (ShowActivity) docHandle;
			activity.postToHandler(new Runnable() {
				
				@Override
				public void run() {
					try {
						activity.onSaveState();
						activity.onControlsToggled(true);
					} catch(Exception ex){
						ex.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * validate file type
	 * @return -1=fail(not supported), fileType success
	 */
	@Override
	public final int validateFormat(DocumentHandle activity, String directory, String fileName){
		ShowFileExtension extension = ShowFileExtension.fromFileName(directory + fileName);
		int result = -1;
		// For example, deck.pps is a binary format with extension PPS and gives 303. deck.pptx is
		// OOXML and is neither PPSX nor POTX, so it gives 304. Any other format leaves -1.
		if(extension.format == BinaryStateChecker.FORMAT_BINARY){
			if(ShowFileExtension.PPS.equals(extension)){
				result = 303;
			}else if(ShowFileExtension.POT.equals(extension)){
				result = 302;
			}else{
				result = 301;
			}
		}else if(extension.format == BinaryStateChecker.FORMAT_OOXML){
			if(ShowFileExtension.PPSX.equals(extension)){
				result = 306;
			}else if(ShowFileExtension.POTX.equals(extension)){
				result = 305;
			}else{
				result = 304;
			}
		}

		return result;
	}

	/**
	 * Builds the display name from the title placeholder of the first slide.
	 */
	@Override
	public final String getDisplayName(DocumentHandle docHandle, DocumentContext ctx){
		String result = null;
		// If user info is disabled, or there is no usable title text, the name falls back to the
		// superclass's display name.
		if(ctx.isUserInfoEnabled()){
			ShowActivity activity = (ShowActivity) docHandle;
			ShowDoc document = activity.getSlideController().getDocumentHolder().documentHolder.document;

			Slide selectedSlide = document.getSlide(0);
			if(selectedSlide != null){
				IShape slidePlaceholder =  PlaceholderUtils.getSlidePlaceholder(selectedSlide, 1);
				if(slidePlaceholder != null){
					DefaultStyledDocument styledDocument = ShowTextUtils.getTextDocument(slidePlaceholder);
					if(styledDocument.length() > 0){
						String text = ShowTextUtils.getText((Document2)styledDocument, 0, styledDocument.length());

						StringBuffer buffer = new StringBuffer();
						// Characters not allowed in file names are skipped until something is
						// collected, and after that they end the name. "?Q3: Sales" skips ?,
						// collects Q3, stops at : and yields Q3.
						for( int i = 0; i < text.length(); i++ ){
							String s = text.substring(i, i + 1);
							if (s.equals("\\") || s.equals("/") || s.equals(":") || s.equals("*") || s.equals("?") || s.equals("\"") || s.equals("<") || s.equals(">")
									|| s.equals("#") || s.equals("\t") || s.equals("|") || s.equals("\13") ) {
								if(buffer.length() > 0){
									break;
								}
							} else {
								buffer.append(s);
							}
						}
						// The name is trimmed and cut to at most 70 characters; an empty result
						// becomes null, so the fallback applies.
						result = buffer.toString().trim();
						if(result.length() > 70){
							result = result.substring(0, 70);
						}
						if(result.length() <= 0){
							result = null;
						}
					}
				}
			}
		}

		if(result == null){
			result = super.getDisplayName(docHandle, ctx);
		}

		return result;
	}

	@Override
	public final void setTitle(String title) {
	}

	@Override
	public final boolean isSupportedType(int fileType) {
		boolean result;
		switch(fileType){
		case 301:
		case 302:
		case 303:
		case 304:
		case 305:
		case 306:
			result = true;
			break;
		default:	result = false;
		}
		return result;
	}

    /**
     * Returns the documents folder path.
     */
    @Override
    public final String getApplicationName() {
		return StorageUtils.getExternalRootPath()
    	+ StorageUtils.getDocumentsFolderName();
    }
	
	@Override
	public final boolean isBackupOnSaveEnabled(DocumentHandle docHandle) {
			// The answer follows ShowPreferences.isPreviewEnabled for the activity; a null
			// preference counts as false.
			Boolean isBackupOnSave = ShowPreferences.isPreviewEnabled((ShowActivity) docHandle);
			if(isBackupOnSave != null){
			    return isBackupOnSave.booleanValue();
			}
		return false;
	}

	@Override
	public final int getFileType(DocumentHandle activity) {
		return 1;
	}

	/**
	 * Saves the document and reports the result.
	 */
	@Override
	public final SaveResult createDocument(DocumentHandle activity, int fileType, String directory,
			String fileName, boolean closeDocument, boolean isProtected) {
	    Throwable e = null;
	    // res starts at 1006. A CustomIOException leaves it there without logging. An IOException
	    // sets 1006 and any other Throwable sets 10000; both are logged.
	    int res = 1006;
		try{
			res = saveDocument(activity, fileType, directory, fileName);
		} catch(CustomIOException ce) {
            e = ce;
        } catch(IOException ie) {
            e = ie;
            res = 1006;
            TFLog.d(TFLog.Category.SHOW, ie.getMessage(), ie);
        } catch(Throwable t) {
            e = t;
            res = 10000;
            TFLog.d(TFLog.Category.SHOW, t.getMessage(), t);
        }
		Countable countable = ((ShowActivity)activity).getCountable();
		
		final SaveResult result ;
		if (res == 0) {
			result = new SaveResult(true, countable, fileType, 0,directory, fileName, isProtected, null);
		} else {
			// On failure, the file that may be partly written at the destination is deleted, and
			// the caught exception goes into the result.
			BackupFile bf = new BackupFile(directory + fileName);
			if(bf.exists()){
				bf.delete();
			}
			result = new SaveResult(false, countable, fileType, res, directory, fileName, isProtected, e);
		}
		return result;
	}

}
