/*
 * Turns each printed page into PDF output through one TfPdfExporter. When
 * TfPdfExporter.isNativePdfSupported() is true it draws into a platform PrintedPdfDocument;
 * otherwise it draws into a recording canvas handed to TfPdfWriter. createCanvas opens a page,
 * onPageFinished passes it back through appendPage, and save writes the result, so save belongs
 * after the last page. pageCount, currentPage and errorCode live on the exporter and carry state
 * between pages.
 */
package com.tf.thinkdroid.print.pdf;

import android.graphics.Canvas;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;

import com.tf.common.awt.AwtToolkit;
import com.tf.thinkdroid.pdf.export.TfPdfExporter;
import com.tf.thinkdroid.pdf.export.TfPdfWriter;
import com.tf.thinkdroid.pdf.export.PdfRecordCanvas;
import com.tf.thinkdroid.print.PrintCanvas;
import com.tf.thinkdroid.print.PrintPage;

import java.io.IOException;

public final class PdfPrintCanvas extends PrintPage {

    /**
     * Every page of this instance goes through this same exporter, whichever path is used.
     */
    private TfPdfExporter exporter = new TfPdfExporter();

    public PdfPrintCanvas(String name) {
        super(name);
    }

    @Override
    protected final byte getPageType() {
        return 0;
    }

	@Override
    protected final Canvas createCanvas(int width, int height) {
        TfPdfExporter exporter = this.exporter;
        exporter.pageWidth = width;
        exporter.pageHeight = height;
        if (TfPdfExporter.isNativePdfSupported()) {
            // the platform document is created once, sized by the first page
            if (exporter.pageCount == 0) {
                PrintAttributes.Builder builder = new PrintAttributes.Builder();
                int dpi = AwtToolkit.getScreenResolution();
                // Media size takes the first page's width and height, with zero margins and the
                // screen dpi on both axes; later pages reuse this document.
                PrintAttributes.MediaSize mediaSize = new PrintAttributes.MediaSize("tfPdf", "PdfDocument", width, height);
                PrintAttributes.Margins margins = new PrintAttributes.Margins(0, 0, 0, 0);
                PrintAttributes.Resolution resolution = new PrintAttributes.Resolution("tfPdf", "PdfDocument", dpi, dpi);
                builder.setMinMargins(margins);
                builder.setResolution(resolution);
                builder.setMediaSize(mediaSize);
                PrintAttributes attributes = builder.build();
                exporter.pdfDocument = new PrintedPdfDocument(TfPdfExporter.context, attributes);
            }
        } else if (width <= 80000 && height <= 80000 && width >= 0 && height >= 0) {
            // The writer path accepts sizes from 0 to 80000 inclusive on both axes; a width of
            // 80001, for example, falls through and sets errorCode to 3 instead.
            TfPdfWriter.changeLayout(exporter.pageWidth, exporter.pageHeight);
            exporter.errorCode = 0;
        } else {
            exporter.errorCode = 3;
        }
        Canvas canvas;
        if (!TfPdfExporter.isNativePdfSupported()) {
            exporter.recordCanvas = new PdfRecordCanvas();
            exporter.errorCode = TfPdfWriter.setCanvas(exporter.recordCanvas);
            exporter.pageCount++;
            canvas = exporter.recordCanvas;
        } else {
            // Whenever currentPage is non-null, appendPage runs before startPage opens the next
            // page.
            if (exporter.currentPage != null) {
                exporter.appendPage();
            }
            // Page numbers given to startPage are one-based: with pageCount 0 the first page
            // starts as 1, then pageCount becomes 1.
            exporter.currentPage = exporter.pdfDocument.startPage(exporter.pageCount + 1);
            exporter.pageCanvas = exporter.currentPage.getCanvas();
            // The platform page canvas is wrapped in a PrintCanvas, and callers draw on the
            // wrapper.
            exporter.pageCanvas = new PrintCanvas(exporter.pageCanvas);
            exporter.pageCount++;
            canvas = exporter.pageCanvas;
        }
        return canvas;
    }

    @Override
    protected final void onPageFinished(Canvas canvas) {
        exporter.appendPage();
    }

    @Override
    protected final void onFinish() {
        // do nothing
    }

    public final void save(String destPdf) throws IOException {
        exporter.saveAsPdf(destPdf);
    }
}
