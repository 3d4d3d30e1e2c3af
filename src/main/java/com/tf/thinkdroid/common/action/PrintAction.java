package com.tf.thinkdroid.common.action;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfDocument.PageInfo;
import android.os.CancellationSignal;
import android.print.PrintAttributes;
import android.print.PrintAttributes.MediaSize;
import android.print.PrintManager;

import com.tf.common.api.DocumentHandle;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.seltatec.io.DocumentSession;

import java.util.Locale;
import java.util.TreeSet;

/**
 * Base for printing a document through the Android print framework; subclasses supply page count,
 * page orientation, drawing and optional direct PDF export.
 */
public abstract class PrintAction extends ViewAction {
	/**
	 * Set by the adapter during layout and read again during write, so a write always uses the
	 * attributes of the last layout.
	 */
	protected PrintAttributes currentPrintAttribute;
	public static String KEY_DOCUMENT_NAME = "document_name";
	public static String KEY_DOCUMENT_SESSION = "document_session";
	public PrintAction(ActionFrameWorkActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	public void doIt(ActionParams params) {
		getActivity();
		DocumentSession session;
		String documentName;
		// An activity that is a DocumentHandle supplies name and session itself; otherwise both
		// must come in the params under the keys above.
		if(getActivity() instanceof DocumentHandle){
			DocumentContext context = DocumentContext.of(((DocumentHandle)getActivity()).getCountable());
			documentName = context.getDocumentName();
			session = context.getSession();
		}else{
			documentName = (String) params.get(KEY_DOCUMENT_NAME);
			session = (DocumentSession) params.get(KEY_DOCUMENT_SESSION);
		}
		PrintAction$1 adapter = new PrintAction$1(this, session, documentName);
		PrintManager printManager = (PrintManager) getActivity()
				.getSystemService(Context.PRINT_SERVICE);
		String jobName = "TFM" + " - " + documentName;
		PrintAttributes.Builder builder = new PrintAttributes.Builder();
		MediaSize preparedMediaSize = getPreparedMediaSize();
		if (preparedMediaSize != null) {
			builder.setMediaSize(preparedMediaSize);
		} else {
			// Only exact English and Korea locales get a default size; any other locale leaves the
			// media size to the print dialog.
			if (Locale.getDefault().equals(Locale.ENGLISH)) {
				builder.setMediaSize(MediaSize.NA_LETTER);
			} else if (Locale.getDefault().equals(Locale.KOREA)) {
				builder.setMediaSize(MediaSize.ISO_A4);
			}
		}
		int preparedColorModel = getPreparedColorModel();
		// -1 means no preferred color mode; subclasses override to return a PrintAttributes color
		// mode.
		if (preparedColorModel != -1) {
			builder.setColorMode(preparedColorModel);
		}
		if (getPreparedMinMargins() != null) {
			builder.setMinMargins(getPreparedMinMargins());
		}
		printManager.print(jobName, adapter, builder.build());
	}
	// Page size in points; width and height are swapped when the page is not in the media's direction.
	final PageInfo createPageInfo(int pageNumber, MediaSize paperSize) {
		int widthPoints = (int) (72 * paperSize.getWidthMils() / 1000f);
		int heightPoints = (int) (72 * paperSize.getHeightMils() / 1000f);
		PageInfo pageInfo = null;
		if(isSameDirectionWithMedia(pageNumber, paperSize.isPortrait())){
			pageInfo = new PdfDocument.PageInfo.Builder(widthPoints, heightPoints, pageNumber).create();
		}else{
			pageInfo = new PdfDocument.PageInfo.Builder(heightPoints, widthPoints, pageNumber).create();
		}
		return pageInfo;
	}
	public abstract boolean isSameDirectionWithMedia(int pageNumber, boolean portrait);
	public abstract int getTotalPage(MediaSize size);
	public abstract void draw(int pageNumber, Canvas canvas,
			PrintAttributes printAttribute);
	public abstract PrintAttributes.MediaSize getPreparedMediaSize();

	protected int getPreparedColorModel() {
		return -1;
	}
	protected PrintAttributes.Margins getPreparedMinMargins() {
		return null;
	}
	public abstract boolean canExportPdf();
	public abstract void exportPdfFile(TreeSet sortedPageSet, String outputPath, CancellationSignal cancellationSignal);
}
