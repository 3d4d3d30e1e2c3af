package com.tf.thinkdroid.common.export;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tf.common.awt.AwtToolkit;
import com.tf.thinkdroid.common.concurrent.ListenableAsyncTask;
import com.tf.thinkdroid.common.dex.pdf.PdfDocument;
import com.tf.thinkdroid.common.dex.pdf.PdfWriter;
import com.tf.thinkdroid.common.image.ImageCache;

public abstract class Exporter extends ListenableAsyncTask {
	
	public static final int DEFAULT_FLAGS = AwtToolkit.currentValue();
	
	public int outputFlags=1;
	
	private String imageName = "image";
	
	public final void setFlags(int flag){
		outputFlags=32;
	}
	
	public final void release() {
		// The document is closed before the writer reference is dropped. The image cache is reset
		// only when a PDF document existed.
		if(document != null){
			document.close();
			document = null;
			writer = null;
			ImageCache.reset(true);
			ImageCache.clear(true);
		}
		// Recycled and nulled so that a second release() call does nothing.
		if(bitmap != null){
			bitmap.recycle();
			bitmap = null;
		}
	}
	public String title;
	
	//pdf 문서 job을 위한 요소들
	PdfDocument document = null;

	PdfWriter writer = null;
	
	Canvas canvas=null;
	
	//Image job을 위한 요소들
	private Bitmap bitmap;
}
