/*
 * Starts printing the open presentation, or shows a purchase dialog when printing is unavailable
 * or no activity handles the print request. requestPrintSettingsActivity picks one of three print
 * intents: slide images for file types other than filter types 301 and 304, the file on disk for
 * an unchanged document, or a path in the transient directory for a modified, new or template one.
 * It records imagePath and newFilePath, which requestPrint and print later read. From there the
 * document is saved to that path, rendered to images by SlideImageWriter, or handed straight to
 * the print activity. The task field blocks a second rendering until DirectOfficePrintHandler
 * clears it.
 */
package com.tf.thinkdroid.show.action;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.tf.base.TFLog;
import com.tf.show.filter.ShowFileFormat;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.util.MarketUtils;
import com.tf.thinkdroid.common.util.PrintUtils;
import com.tf.thinkdroid.show.Show;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.doc.SlideImageWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DirectOfficePrintAction extends ShowAction {
	/**
	 * Absolute path of the per-call directory made by createFiles; print() passes it to
	 * SlideImageWriter as the output location.
	 */
	private String imagePath;
	
	/**
	 * Where requestPrint saves a copy before printing; reset to null on the image path so that no
	 * save is attempted there.
	 */
	private String newFilePath;
	
	/**
	 * Non-null while slides are being written; package access lets DirectOfficePrintHandler reset
	 * it when the task ends or is cancelled.
	 */
	SlideImageWriter task;
	
	public DirectOfficePrintAction(ShowActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected boolean perform(final TFAction.Extras extras) {
		try {
			if( PrintUtils.isPrintable(getActivity() ) ){
				requestPrintSettingsActivity(extras);
			}
			else{
				MarketUtils.showPurchaseDialog(getActivity(), 2);
			}
		} catch (ActivityNotFoundException e) {
			// A missing print activity is handled the same way as an unprintable device, by
			// offering the purchase dialog.
			TFLog.warn(TFLog.Category.SHOW, e.getMessage());
			MarketUtils.showPurchaseDialog(getActivity(), 2);
		}

		return false;
	}

	
	/**
	 * Saves a temporary copy first if the document is modified, new or a template,
	 * then continues printing.
	 * @param intent
	 */
	public void requestPrint(Intent intent) {
		String mimeType = intent.getType();
		final ShowActivity activity = getActivity();
		// Recomputed here rather than reused, so a document changed between the two steps still
		// gets saved.
		boolean isModified = activity.getCore().isDocumentModified()
				|| activity.getDocumentContext().isNewFile()
				|| activity.getIntent().getBooleanExtra("templatefile", false);
		// A modified, new or template document has no up-to-date file on disk, so a copy is saved
		// to newFilePath before printing, unless its slides are printed as images.
		if (isModified && newFilePath != null) {
			Runnable callback = new Runnable() {
				@Override
				public void run() {
					activity.startActivityForResult(activity
							.getIntentFromPrint(), 7369332);
				}
			};
			activity.getCore().getDocument().printSave(newFilePath, callback,
					activity);
		} else {
			// An unchanged PowerPoint file, or one with no save target, goes to the print activity
			// directly; any other MIME type is rendered to images first.
			if ("application/vnd.ms-powerpoint".equals(mimeType)
					|| "application/vnd.openxmlformats-officedocument.presentationml.presentation".equals(mimeType)) {
				activity.startActivityForResult(activity
						.getIntentFromPrint(), 7369332);
			} else{
				print();
			}
		}
	}
	
	/**
	 * The intent to invoke 'Print settings' activity is created and then invoked, 
	 * the 'Print settings' activity prints based on the print settings entered by the user.
	 * @param extras
	 */
	private void requestPrintSettingsActivity(TFAction.Extras extras) {
		final ShowActivity activity = getActivity();
		final Show view = activity.getCore();
		String filePath = view.getFilePath();
		
		boolean isModified = view.isDocumentModified()
				|| activity.getDocumentContext().isNewFile()
				|| activity.getIntent().getBooleanExtra("templatefile", false);
		
		boolean otherFormat;
		// Only filter types 301 and 304 are printed as the document file itself; every other type
		// is printed as one image per slide.
		int type = ShowFileFormat.getDocumentFilterType(filePath);
		if (type == 301 || type == 304) {
			otherFormat = false;
		} else {
			otherFormat = true;
		}
		
		if (otherFormat) {
			String fileName = view.getFileName();
			int pageCount = view.getDocument().getTotalSlideCount();
			newFilePath = null;
			
			// Has to run before createPrintIntent because it sets imagePath, which the intent
			// uses.
			createFiles(activity, fileName, pageCount);
			
			Intent intent = PrintUtils.createPrintIntent(imagePath, fileName);
			activity.startActivityForResult(intent, 6516850);
		} else if (!isModified) {
			File printedFile = new File(filePath);
			// The extension is taken after the last dot, for example "pptx" from "deck.pptx"; with
			// no dot, lastIndexOf gives -1 and the whole path is used.
			String mimeType = PrintUtils.getMimeTypeFromExtension(filePath.substring(filePath.lastIndexOf('.') + 1));
			Intent intent = PrintUtils.createPrintIntent(printedFile, mimeType, false);
			activity.startActivityForResult(intent, 6516850);
		} else {
			String fileName = view.getFileName();
			// A copy with the same file name in the session's transient directory; this file is
			// written by printSave in requestPrint.
			newFilePath = activity.getDocumentSession().getTransientDir() + "/" + fileName;
			File printedFile = new File(newFilePath);
			String mimeType = PrintUtils.getMimeTypeFromExtension(newFilePath.substring(newFilePath.lastIndexOf('.') + 1));
			Intent intent = PrintUtils.createPrintIntent(printedFile, mimeType, true);
			activity.startActivityForResult(intent, 6516850);
		}
	}
	
	/**
	 * Creates blank image files for the specified document.
	 * 
	 * @param fileName
	 * @param count
	 */
	public void createFiles(ShowActivity activity, String fileName, int count) {
		// The millisecond timestamp names a fresh subdirectory, so each call gets an empty folder;
		// if it already exists the method throws.
		long time = System.currentTimeMillis();
		String dirName = "print" + File.separator + time;
		File directory = new File(activity.getDocumentSession().getTransientDir(), dirName);
		imagePath = directory.getAbsolutePath();
		if (directory.exists())
			throw new IllegalStateException("The directory already exists: " + directory);
		// These IllegalStateExceptions are not caught by perform, which handles only
		// ActivityNotFoundException.
		if (!directory.mkdirs())
			throw new IllegalStateException("Cannot create a directory: " + directory);
		if (!directory.canWrite())
			throw new IllegalStateException("Not allowed to write to the directory: " + directory);
		
		FileOutputStream fos = null;
		// Writes one single-byte placeholder per slide, for example slide_0.png through
		// slide_2.png when count is 3; with count 0 the directory stays empty.
		for (int i = 0; i < count; i++) {
			File imageFile = new File(imagePath, "slide_" + i + ".png");
			try {
				if (!imageFile.exists()) {
					fos = new FileOutputStream(imageFile);
					// Here, just write a blank character as a dummy data.
					fos.write(' ');
				}
			} catch (FileNotFoundException e) {
				// A file that cannot be created is only logged, and the loop moves on to the next
				// slide.
				TFLog.warn(TFLog.Category.SHOW, "Cannot create a image file : " + imageFile);
			} catch (IOException ioe) {
				ioe.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
				}
			}
		}
	}

	public void cancel() {
		// Does nothing when no rendering is running.
		if (task!= null) {
			task.cancel(true);
		}
	}
	
	private void print() {
		if (task != null) {
			// Only one rendering may run at a time; the field goes back to null in
			// DirectOfficePrintHandler.
			throw new IllegalStateException("Printing in progress.");
		}
		
		ShowActivity activity = getActivity();
		SlideImageWriter task = new SlideImageWriter();
		// Both listeners are registered before execute, so neither can miss the result.
		task.addListener(activity.getCore().getDocument().createPrintHandler());
		task.addListener(new DirectOfficePrintHandler(this));
		task.execute(activity, imagePath);
		this.task = task;
	}
}
