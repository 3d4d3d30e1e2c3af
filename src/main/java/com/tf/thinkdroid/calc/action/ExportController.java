package com.tf.thinkdroid.calc.action;

import android.app.ProgressDialog;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.common.util.FileUtils;

/**
 * Handles exporting the document to PDF or to an archive.
 */
public final class ExportController {

	public boolean openResult;
	public CalcViewerActivity activity;
	public ProgressDialog progressDialog;
	public SheetPrintTask exportTask;
	
	public ExportController(CalcViewerActivity activity) {
		this.activity = activity;
		
		// The dialog cannot be cancelled, so Back is the only way to stop an export, and it
		// cancels the task through the handler.
		progressDialog = new ProgressDialog(activity) {
			@Override
			public void onBackPressed() {
				// Cancels the running export.
				activity.getHandler().post(new CancelExportRunnable(ExportController.this));
			}
		};
		
		progressDialog.setCancelable(false);
	}
	
	/**
	 * The exporters below replace the part after the last '.' of this name, or append an
	 * extension when it has none.
	 */
	public final String getFileName() {
		String fileName = DocumentContext.forDocument(activity.getDocument()).getFileName();
		return fileName;
	}
	
	/**
	 * Exports the active sheet as an archive; format type 1 writes a zip file.
	 */
	 public final void exportArchive(int formatType, int resolutionIdx) {
		 
		String fileName = getFileName();

		// For a zip, "book.xlsx" becomes "book.zip". Any other format type keeps the document
		// name.
		if (formatType == 1) {
			// extension for zip file.
			fileName = FileUtils.getFileNameWithoutExt(fileName) + ".zip";
		}

		String tPath = FileUtils.getSendTempDir(activity) + fileName;
		
		CVDocument book = activity.getDocument();
		CVSheet sheetModel = book.getActiveSheet2();
		// The active sheet's page layout is set from its print settings before a new print task is built.
		sheetModel.cellCache.prepare();
		exportTask = new SheetPrintTask(book);
		exportTask.outputFormat = 0;
		exportTask.zipMode = formatType;
		exportTask.resolutionMode = resolutionIdx;

		// Always asks to send the result when the format is a zip; outputFormat 0 selects the
		// archive path.
		exportTask.addListener(new ExportTask(this, fileName, tPath, formatType == 1));
		exportTask.execute(activity, tPath, true, 0, 0, progressDialog);
	}

	 /**
	 * Exports the document to PDF. A temporary path named after the document is used
	 * when either argument is null.
	 */
	 public final void exportDocument(String filePath, String fileName) {
		 
		// If either argument is null both are replaced, so "book.xls" becomes "book.pdf" in the
		// send temp directory.
		if (filePath == null || fileName == null) {
			fileName = getFileName();
			fileName = FileUtils.getFileNameWithoutExt(fileName) + ".pdf";
			filePath = FileUtils.getSendTempDir(activity) + fileName;
		}	

		CVDocument book = activity.getDocument();
		CVSheet sheetModel = book.getActiveSheet2();
		sheetModel.cellCache.prepare();
		exportTask = new SheetPrintTask(book);
		exportTask.outputFormat = 1;

		exportTask.addListener(new ExportTask(this, fileName, filePath, true));
		exportTask.execute(activity, filePath, true, 0, 0, progressDialog);
	}

}
