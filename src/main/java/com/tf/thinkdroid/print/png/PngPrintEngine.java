package com.tf.thinkdroid.print.png;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.tf.thinkdroid.print.PrintCanvasHelper;
import com.tf.thinkdroid.print.PrintPage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Print target that draws each page into a white bitmap and writes it as a PNG file in the given
 * folder, named after the job and numbered from 1. The written files are kept in page order.
 */
public final class PngPrintEngine extends PrintPage {

	public final List<File> files = new ArrayList<File>();

	private final File dir;

	private Bitmap bitmap;

	public PngPrintEngine(String name, String dir) {
		super(name);
		this.dir = new File(dir);
	}

	@Override
	protected Canvas createCanvas(int pageWidth, int pageHeight) {
		bitmap = Bitmap.createBitmap(Math.max(1, pageWidth), Math.max(1, pageHeight), Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		return new Canvas(bitmap);
	}

	@Override
	protected byte getPageType() {
		return PrintCanvasHelper.PAGE_IMAGE;
	}

	@Override
	protected void onPageFinished(Canvas canvas) {
		String base = new File(pageName).getName();
		int dot = base.lastIndexOf('.');
		if (dot > 0) {
			base = base.substring(0, dot);
		}
		File file = new File(dir, base + (files.size() + 1) + ".png");
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			files.add(file);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	protected void onFinish() {
	}
}
