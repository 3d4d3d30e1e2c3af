/*
 * Template for one printed page. startPage2 gets a canvas from the subclass and registers it with
 * PrintCanvasHelper under the page type. finishPage must then receive that same canvas before
 * onPageFinished runs, and finish calls onFinish.
 */
package com.tf.thinkdroid.print;

import android.graphics.Canvas;

public abstract class PrintPage
{
	public String pageName;

	private Canvas pageCanvas;
	
	protected abstract Canvas createCanvas(int pageWidth, int pageHeight);
	
	protected abstract byte getPageType();
	
	protected abstract void onPageFinished(Canvas canvas);
	
	protected abstract void onFinish();

	public PrintPage(String _pageName)
	{
	    this.pageName = _pageName;
	}
	
	public final Canvas startPage2(int pageWidth, int pageHeight)
	{
		pageCanvas = createCanvas(pageWidth, pageHeight);
		
		PrintCanvasHelper.registerCanvas(getPageType(), pageCanvas);
		
		return pageCanvas;
	}
	
	public final void finishPage(Canvas canvas)
	{
		// Unregistering comes before the identity check, so a mismatched canvas is still
		// unregistered when the exception is thrown.
		PrintCanvasHelper.unregisterCanvas(canvas);
		
		if(pageCanvas != canvas)
		{
			throw new IllegalArgumentException("pageCanvas differs from one from startPage()");
		}
		
		onPageFinished(canvas);
	}
	
	public final void finish()
	{
		    onFinish();
	}
}
