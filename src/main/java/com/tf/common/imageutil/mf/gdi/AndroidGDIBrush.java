package com.tf.common.imageutil.mf.gdi;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import com.tf.common.imageutil.mf.data.MFColor;

public class AndroidGDIBrush extends GDIBrush<Bitmap> {
	/** Brush pattern */
	private BitmapShader pattern;
	
	/** Cached hatch shaders, indexed by hatch style. */
	private static BitmapShader[] hatches = new BitmapShader[6];
	
	/** Foreground and background colors used to build each cached hatch shader. */
	private static int[] hatchColors = new int[6];
	private static int[] hatchBacks = new int[6];
	
	/**
	 * Create a new instance of brush with the specified color and hatch
	 * @param hatchStyle
	 * @param color
	 */
	public AndroidGDIBrush(int hatchStyle, MFColor color) {
		super(hatchStyle, color);
	}
	
	/**
	 * Constructor of AndroidGDIBrush.
	 */
	public AndroidGDIBrush() {
		super();
	}
	
	/**
	 * Creates a new instance of Brush with the specified color.
	 * @param color
	 */
	public AndroidGDIBrush(MFColor color) {
		super(color);
	}
	
	public AndroidGDIBrush(MFColor color, int style) {
		super(color, style);
	}
	
	public AndroidGDIBrush(Bitmap img) {
		super(img);
	}
	
	private void buildPattern(GDIState state) {
		// Only hatch style 2 builds a shader; any other style leaves the previous pattern in
		// place.
		if (style == 2) {
			pattern = createHatchPattern(state);
		} else if (style == 3 && this.patternImg != null) {
			// Pattern images are not turned into a shader.
		}
	}
	
	private BitmapShader createHatchPattern(GDIState state) {
		BitmapShader ret = null;
		int width = 8;
		int height = 8;
		// Indices outside 0 to 5 have no hatch and produce no shader.
		if (hatchStyle < 0 || hatchStyle > 5) {
			return null;
		}
		int back = state.getBKMode() == 2 ? state.getBKColor().argb() : 0;
		if (hatches[hatchStyle] != null && hatchColors[hatchStyle] == color.argb()
				&& hatchBacks[hatchStyle] == back) {
			return hatches[hatchStyle];
		}
		
		Bitmap img = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas g2d = new Canvas(img);
		Paint paint = new Paint();
		
		// Opaque background mode fills with the background color
		if (state.getBKMode() == 2) {
			paint.setColor(state.getBKColor().argb());
		} else {
			paint.setColor(Color.TRANSPARENT);
		}
		
		g2d.drawRect(0, 0, width, height, paint);
		paint.setColor(color.argb());
		
		switch (hatchStyle) {
			case 0: // horizontal
				g2d.drawLine(0, 3, 8, 3, paint); break;
			
			case 1: // vertical
				g2d.drawLine(3, 0, 3, 8, paint); break;
			
			case 2: // forward diagonal
				g2d.drawLine(0, 0, 8, height, paint); break;
			
			case 3: // backward diagonal
				g2d.drawLine(0, 7, 7, 0, paint); break;
			
			case 4: // cross
				g2d.drawLine(3, 0, 3, 8, paint);
				g2d.drawLine(0, 3, 8, 3, paint); break;
			
			case 5: // diagonal cross
				g2d.drawLine(0, 0, 8, height, paint);
				g2d.drawLine(0, 7, 7, 0, paint); break;
		}

		// The 8x8 tile repeats in both directions to cover any fill area.
		hatches[hatchStyle] = new BitmapShader(img, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		hatchColors[hatchStyle] = color.argb();
		hatchBacks[hatchStyle] = back;
		ret= hatches[hatchStyle];
		return ret;
	}
	
	public Object clone() {
		AndroidGDIBrush clone = new AndroidGDIBrush();
		clone.style = style;
		clone.hatchStyle = hatchStyle;
		if (color != null) {
			clone.color = new MFColor(color.argb());
		} else {
			clone.color = MFColor.white;
		}
		// The shader and pattern image are shared with the clone, not copied.
		clone.pattern = pattern;
		clone.patternImg = patternImg;
		
		return clone;
	}
	
	/**
	 * @see GDIBrush#setSelectedBy(DrawingCanvas, GDIState)
	 */
	public final void setSelectedBy(DrawingCanvas canvas, GDIState state) {
		Paint painter = (Paint) canvas.getPainter();
		this.buildPattern(state);
		
    	switch (style) {
    		case 0:
    			painter.setShader(null);
    			if (color != null) {
    				painter.setStyle(Paint.Style.FILL);
    				painter.setColor(color.argb());
    			}
    			break;
    		case 1:
    			// Style 1 sets color 0, which is fully transparent ARGB.
    			painter.setShader(null);
    			painter.setColor(Color.TRANSPARENT);
    			break;
    		default:
    			if (pattern != null) {
    				painter.setShader(pattern);
    			}
    			break;
    	}
    	state.setBrush(this);
	}

	public final String toString() {
		return "GDIBrush: [Color:" + this.color + "\tStyle:" + this.style + "\tHatch:" + this.hatchStyle + "\tPattern:" + this.pattern + "]";
	}
}
