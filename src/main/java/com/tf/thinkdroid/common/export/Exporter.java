package com.tf.thinkdroid.common.export;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tf.common.awt.AwtToolkit;
import com.tf.thinkdroid.common.concurrent.ListenableAsyncTask;
import com.tf.thinkdroid.common.dex.pdf.jproxy.IPdfDocument;
import com.tf.thinkdroid.common.dex.pdf.jproxy.IPdfWriter;
import com.tf.thinkdroid.common.image.ImageManager;

public abstract class Exporter extends ListenableAsyncTask {
	
	public static final int DEFAULT_FLAGS = AwtToolkit.currentValue();
	
	public int outputFlags=1;
	
	private String imageName = "image";
	
	public final void setFlags(int flag){
		outputFlags=flag;
	}
	
	public final void release() {
		// The document is closed before the writer reference is dropped. The image cache and the
		// native decoding that a PDF export turned off are turned on again only when a PDF
		// document existed.
		if(document != null){
			document.close();
			document = null;
			writer = null;
			ImageManager.setCacheEnabled(true);
			ImageManager.setNativeEnabled(true);
		}
		// Recycled and nulled so that a second release() call does nothing.
		if(bitmap != null){
			bitmap.recycle();
			bitmap = null;
		}
	}
	public String title;
	
	//pdf 문서 job을 위한 요소들
	IPdfDocument document = null;

	IPdfWriter writer = null;
	
	Canvas canvas=null;
	
	//Image job을 위한 요소들
	private Bitmap bitmap;
}
