/*
 * A single drawn stroke as a Drawable: a TraceablePath plus optional fill and stroke colors and a
 * width, drawn with a reused Paint. The gesture listener builds one shape step by step through
 * moveTo, cubicTo and lineTo, then copies it through the constructor into the page list. draw
 * paints it, transformTo rescales it from one rectangle to another, and serialize and
 * writeToParcel write it out as text. A frozen shape ignores further path edits, and copies keep
 * the frozen flag of their source.
 */
package com.tf.thinkdroid.show.notepad;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.tf.thinkdroid.scribblepad.TraceablePath;

import java.awt.Rectangle;
import java.io.IOException;

/**
 * 펜으로 쓴/그린 형태
 * Pen-ed Shape
 */
public class PenShape extends Drawable implements Parcelable {
    
    /** 펜으로 그린 경로 */
    public TraceablePath path;
    
    /** 안쪽을 채우는 색상. null인 경우 채우지 않음 */
	public Integer fillColor;
	
    /** 펜 색상. null인 경우 윤곽을 그리지 않음 */
	public Integer strokeColor;
	
	/** 펜 굵기 */
	public float strokeWidth;

    /** 색상이 지정되지 않았을 때 쓰는 검은 점선 페인트. */
	private static final Paint defaultPaint;

    /** 지우개용 XferMode. */	
	private static final Xfermode eraseXfermode;

	/** 재사용되는 페인트 */	
    private final Paint paint;

    static 
    {
        // Shared by every shape that has neither a fill nor a stroke color: a black dashed
        // outline, 2 on and 4 off.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xff000000);
        paint.setPathEffect(new DashPathEffect(new float[] {2, 4}, 0));
        defaultPaint = paint;
        
        eraseXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    }
    
    /**
     * 경계 사각형, 경로, 채움 색상, 펜 색상, 펜 굵기를 문자열로 기록한다.
     * @param buffer
     * @throws IOException
     */
    public final void serialize (Appendable buffer) throws IOException
    {
       	// Format: x,y,width,height of the integer bounds, a space, the path data, then the fill
       	// color, stroke color and width separated by spaces; a null color is written as the text
       	// null.
       	Rectangle bounds = this.path.state.getBounds();
		buffer.append(String.valueOf((int)bounds.getX()));
		buffer.append(",").append(String.valueOf((int)bounds.getY()));
		buffer.append(",").append(String.valueOf((int)bounds.getWidth()));
		buffer.append(",").append(String.valueOf((int)bounds.getHeight()));
        buffer.append(" ");
        path.writePathData(buffer);
        buffer.append(" ").append(String.valueOf(fillColor));
        buffer.append(" ").append(String.valueOf(strokeColor));
        buffer.append(" ").append(String.valueOf(strokeWidth));
    }
    
    /**
     * original 영역에 있던 경로를 targetBounds 영역으로 옮기고 크기를 맞춘다.
     * @param original
     * @param targetBounds
     */
    public final synchronized void transformTo (RectF original, RectF targetBounds)
    {
        float difX = targetBounds.left - original.left;
        float difY = targetBounds.top - original.top;
        
        // Scaling is about the original's top-left corner; e.g. original (0,0,10,10) to target
        // (5,5,25,25) gives a scale of 2, so corner (10,10) maps to (20,20) and then to (25,25).
        float scaleX = targetBounds.width() / original.width();
        float scaleY = targetBounds.height() / original.height();
        
        Matrix matrix = new Matrix();
        matrix.postTranslate(-original.left, -original.top);
        matrix.postScale(scaleX, scaleY);
        matrix.postTranslate(difX + original.left, difY + original.top);
        this.path.transform(matrix);
    }
    
    @Override
    public Object clone ()
    {
        // Copies the path into a new path object through the constructor and records this shape as
        // the parent.
        return new PenShape(this, fillColor, strokeColor, strokeWidth);
    }
    
    // constructors & initialization
    
	/**
     * basedOn의 경로를 복사하여 새 모양을 만든다.
     * @param basedOn
     * @param fillColor
     * @param strokeColor
     * @param strokeWidth
     */
    public PenShape (PenShape basedOn, Integer fillColor, Integer strokeColor, float strokeWidth)
    {
        TraceablePath path1 = new TraceablePath();
        path1.setFillType(Path.FillType.EVEN_ODD);
    	this.parent = basedOn;
        TraceablePath scaledPath = basedOn != null ? basedOn.path : null;
        // A missing or empty source leaves the new shape with an empty path, which is how the
        // controller builds its template shape.
        if ( scaledPath != null && ! scaledPath.isEmpty() )
        {
        	scaledPath.flattenInto(path1, strokeWidth, strokeWidth);
        }
        
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        
        this.paint = paint;
        this.path = path1;
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
        // A copy keeps the frozen state of its source; a shape with no source starts editable.
        this.frozen = basedOn != null ? basedOn.frozen : false;
    }
    
    /**
     * Clears the path and the dot and unfreezes, so the reused template can take the next stroke.
     */
    public final void reset ()
    {
        this.path.reset();
        this.frozen = false;
        this.isDot = false;
    }
    
    private PenShape parent = null;
    
    /** 내용물 변경 금지된 상태인가? true이면
     * 아무일도 벌어지지 않고;
     */
    private boolean frozen;
    
    public boolean selected = false;
    
    /**
     * These three path edits do nothing while the shape is frozen.
     */
    public final void moveTo (float x, float y)
    {
    	if ( ! frozen ) {
    		path.moveTo(x, y);
    	}
    }
    
    public final void cubicTo (float x1, float y1, float x2, float y2, float x3, float y3)
    {
    	if ( ! frozen ) {
    		path.cubicTo(x1, y1, x2, y2, x3, y3);
    	}
    }
    
    public final void lineTo (float x, float y)
    {
    	if ( ! frozen ) {
    		path.lineTo(x, y);
    	}
    }
    
    // implementation for Parcelable

    @Override
    public int describeContents ()
    {
        return 0;
    }
    
	// implementation for Drawable
    
    @Override
    public void setAlpha (int alpha)
    {
    }

    @Override
    public void setColorFilter (ColorFilter cf)
    {
    }

    @Override
    public int getOpacity ()
    {
        return 0;
    }

    /** 채움/윤곽 색상이 없으면 기본 점선으로 그리고, 점 표시가 켜져 있으면 점을 그린다. */
    @Override
    public void draw (Canvas canvas)
    {
		final TraceablePath path = PenShape.this.path;
        final Paint paint = this.paint;
        
        Integer fillColorIfAny = fillColor;
        Integer strokeColorIfAny = strokeColor;
        
        // Fill is painted before stroke so the outline sits on top; with no color at all the
        // shared dashed paint is used.
        if ( fillColorIfAny != null || strokeColorIfAny != null )
        {
        	if ( fillColorIfAny != null ) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(fillColorIfAny.intValue());
                canvas.drawPath(path, paint);
        	}
            
        	if ( strokeColorIfAny != null ) {
        		float strokeWidth = this.strokeWidth;
	            paint.setStyle(Paint.Style.STROKE);
	            paint.setColor(strokeColorIfAny.intValue());
	            paint.setStrokeWidth(strokeWidth);
	            canvas.drawPath(path, paint);
        	}
        } else {
        	canvas.drawPath(path, PenShape.defaultPaint);
        }
        // The dot uses the reused paint with the color last set on it, which is the stroke color
        // when one is set; its radius is the stroke width.
        if ( isDot ) {
            paint.setStyle(Paint.Style.FILL);
        	canvas.drawCircle(
        			dotX, 
        			dotY, 
        			strokeWidth, 
        			paint);
        }
    }
    
    /**
     * Set by the gesture listener in mode 5 and cleared by reset.
     */
    boolean isDot;
    float dotX;
    float dotY;
    
    // implementation for Parcelable
    
    @Override
    public void writeToParcel (Parcel dest, int flags)
    {
        // Writes the serialize text as one string; if serialize throws, the trace is printed and
        // nothing is written to the parcel.
        StringBuilder builder = new StringBuilder();
        try
        {
            serialize(builder);
            dest.writeString(builder.toString());
        }
        catch ( IOException ex )
        {
        	ex.printStackTrace();
        }
    }
    
    private int penMode = 0;
    
    private int[] dashPattern = null;
}
