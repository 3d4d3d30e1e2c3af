package com.tf.common.imageutil.mf.gdi;

import android.graphics.Region;

import com.tf.common.imageutil.mf.data.MFColor;

/**
 * Android platform dependent state. This class should be called to store attributes about the graphics.
 */
public class AndroidGDIState extends GDIState<Region> {
	/**
	 * Create GDIState with the default mapping mode.
	 */
	public AndroidGDIState() {
		super();
	}
	
	/**
	 * Create GDIState with specified mapping mode.
	 * @param mapMode
	 */
	public AndroidGDIState(int mapMode) {
		super(mapMode);
	}
	
	/**
	 * Create GDIState with the default mapping mode and specified calculation mode. This method is similar with {@link #AndroidGDIState(int, boolean)}
	 * @param fitForTransform
	 */
	public AndroidGDIState(boolean fitForTransform) {
		super(fitForTransform);
	}
	
	/**
	 * Create GDIState with specified mapping mode and calculation mode.
	 * @param mapMode			Mapping mode
	 * @param fitForTransform	Calculation mode
	 */
	public AndroidGDIState(int mapMode, boolean fitForTransform) {
		super(mapMode, fitForTransform);
	}
	
	/**
	 * @see GDIState#createGDIFont(int, int, int, int, boolean, boolean, boolean, int, byte, java.lang.String)
	 */
	@Override
	protected GDIFont createGDIFont(int height, int width, int angle, int weight,
			boolean useItalic, boolean useUnderline, boolean useStrikeout, int charset,
			byte familyAndPitch, String fontName) {
		return new AndroidGDIFont(height, width, angle, weight, useItalic, useUnderline, useStrikeout, charset, familyAndPitch, fontName);
	}
	
	/**
	 * @see GDIState#createGDIPen(int, double, com.tf.common.imageutil.mf.data.MFColor)
	 */
	@Override
	protected GDIPen createGDIPen(int style, double width, MFColor color) {
		return new AndroidGDIPen(style, width, color);
	}
	
	/**
	 * @see GDIState#createGDIBrush(com.tf.common.imageutil.mf.data.MFColor)
	 */
	@Override
	protected GDIBrush createGDIBrush(MFColor color) {
		GDIBrush brush = null;
		
		if (color == null) {
			brush = new AndroidGDIBrush();
		} else {
			brush = new AndroidGDIBrush(color);
		}
		
		return brush;
	}

	/**
	 * @see GDIState#copyClip
	 */
	@Override
	public Region copyClip(Region clip) {
		// An empty or null clip collapses to null; any other clip is copied so later changes to it
		// do not affect the stored copy.
		return (clip == null || clip.isEmpty()) ? null : new Region(clip);
	}
	
	/**
	 * @see GDIState#createInstance(int)
	 */
	@Override
	protected GDIState<Region> createInstance(int mapMode) {
		return new AndroidGDIState(mapMode);
	}
}
