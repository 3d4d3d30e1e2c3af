/*
 * Moves shape state between IShape objects and an AnimationVariableFactory.
 * AnimationShapeToVariableFactory records a shape's unrotated bounds, as a centre and size divided
 * by the slide size, together with rotation, fill, flips and a unit scale, inside
 * StartInput/FinishInput. The VariableToShape methods read it back inside StartOuput/FinishOutput,
 * comparing animated values (argument true) with before values (false). They apply visibility,
 * flips, bounds, rotation and fill to the shape, and either return a repaint rectangle or rebuild
 * the transform Matrix that AnimationBitmapManager keeps for that shape ID.
 */
package com.lordedor.show.animation;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.lordedor.animation.AnimationVariableFactory;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.Element;
import com.tf.show.doc.text.ShowStyleConstants;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextDocumentUtilities;
import com.tf.show.util.ShowUtil;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.graphics.SlideImageRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;

public class AnimationShapeConverter 
{
	/**
	 * Returns true once the animated values have been applied. It returns false for a null shape,
	 * for an unchanged shape, and, when the shape is not drawable, for a missing cached matrix or
	 * rect. Unlike the Rect overload it starts output before checking IsChanged, does not resize
	 * fonts, and also pushes transition, filter and preset class to the shape's AnimationBitmap.
	 */
	static public boolean VariableToShapeEx(AnimationVariableFactory av, Context context, IShape orgShape, IShape toShape, Dimension slideSize)
	{
		if (toShape == null)
			return false;

		long spID = toShape.getShapeID();
		av.StartOuput(spID);
		if (av.IsChanged(spID) == false) 
		{
			return false;
		}
		
		if (av.IsVisible(true) != true) 
		{
			toShape.setHidden(true);
		}
		else 
		{
			toShape.setHidden(false);
		}

		//Matrix의 적용을 하기 위해서 변화된 값을 적용하는 부분까지 매트릭스 처리와 같이 묶어 진행함. 따라서 setBounds를 위해서 scale만 미리 구해 놓음.		
		double vSx = av.GetScaleX(true);
		double vSy = av.GetScaleY(true);
		
		double Sw = slideSize.getWidth();
		double Sh = slideSize.getHeight();
	
		double Sx = av.GetX(true)*Sw; // 도형 중심점
		double Sy = av.GetY(true)*Sh;
		double Sw2 =av.GetW(true)*Sw;
		double Sh2 =av.GetH(true)*Sh;
		// A negative animated width means a horizontal mirror: the flip becomes the opposite of
		// the before flip and the width is made positive. For example, before FlipH false and W
		// -0.25 on a 9600-wide slide gives -2400, so setFlipH(true) and a width of 2400.
		if (Sw2<0)
		{
			if(av.GetFlipH(false))
				toShape.setFlipH(false);
			else
				toShape.setFlipH(true);
			Sw2= java.lang.Math.abs(Sw2);
		}
	
		// Same rule vertically, based on the before FlipV value.
		if (Sh2<0)
		{
			if(av.GetFlipV(false))
				toShape.setFlipV(false);
			else				
				toShape.setFlipV(true);
			Sh2= java.lang.Math.abs(Sh2);
		}
					
		// Sx and Sy are the centre, so subtracting half the size gives the top-left corner: centre
		// 4800 with width 2400 gives left 3600.
		double BSx2 = Sx - Sw2/2.0; // 시작에 위치한 (L,T)
		double BSy2 = Sy - Sh2/2.0;
		Rectangle retRect = calcRectByScale(BSx2, BSy2, Sw2, Sh2, vSx, vSy);			
						
		double vAngle = av.GetRotate(true);
		// Rotation is set to the animated value, replacing the shape's own rotation rather than
		// adding to it.
		toShape.setRotation(vAngle); 		
		ShowUtil.setBounds(toShape, retRect);
		
		
		//ShowShape fill
		FillFormat sFillFormat = toShape.getFillFormat();
		boolean beforeIsFill = av.GetFillOn(false);
		double beforeOrgFillOpa = av.GetStyleOpacity(false);
		int beforeColor = (int)av.GetFillColor(false);
		boolean morphingIsFill = av.GetFillOn(true);
		double morphingOrgFillOpa = av.GetStyleOpacity(true);
		int morphingColor = (int)av.GetFillColor(true);

		// Fill on/off, opacity and colour are written only when the animated value differs from
		// the before value. Properties the animation leaves alone keep whatever the shape already
		// has.
		if(beforeIsFill != morphingIsFill) //Fill on/off가 바뀌는 조건
		{
			sFillFormat.setFilled(morphingIsFill);
		}
		
		if(beforeOrgFillOpa != morphingOrgFillOpa)
		{
			sFillFormat.setOpacity(morphingOrgFillOpa);
		}
		
		if(beforeColor != morphingColor)//fill색상이 바뀌는 조건 
		{
			// The animated colour is unpacked as ARGB: 0x80FF0000 gives alpha 128, red 255, green
			// 0 and blue 0.
			int alpha = (morphingColor>>24) & 0xff;
			int red	= (morphingColor>>16) & 0xff;
			int green=(morphingColor>>8) & 0xff;
			int blue = morphingColor & 0xff;
			Color myColor =  new Color(red,green,blue,alpha);
			MSOColor color =  new MSOColor(myColor);
			sFillFormat.setColor(color); 
		}
		toShape.setFillFormat(sFillFormat);
			
		// Drawable shapes drop their cached bitmap state. Otherwise the cached bitmap matrix is
		// rebuilt from the animated and before geometry.
		if (av.IsDrawable(spID) == true) {
			AnimationBitmapManager.remove(spID);
		}
		else {
			Matrix m = AnimationBitmapManager.getBitmapMatrix(spID);
			if (m == null) return false;
			RectF originalRect = AnimationBitmapManager.getRect(spID);
			if (originalRect == null) return false;			

			av.StartOuput(spID);
			// Animated (s*) and before (t*) position and size are converted from slide units to
			// pixels and rounded, so the ratios and offsets below work in whole pixels.
			float sX = (float)(av.GetX(true) * slideSize.getWidth());
			sX = Math.round(ShowUtils.twipToPixel(sX));
			
			float sY = (float)(av.GetY(true) * slideSize.getHeight());
			sY = Math.round(ShowUtils.twipToPixel(sY));

			float sW = (float)(av.GetW(true) * slideSize.getWidth());
			sW = Math.round(ShowUtils.twipToPixel(sW));
			
			float sH = (float)(av.GetH(true) * slideSize.getHeight());
			sH = Math.round(ShowUtils.twipToPixel(sH));			
			
			float tX = (float)(av.GetX(false) * slideSize.getWidth());
			tX = Math.round(ShowUtils.twipToPixel(tX));
			
			float tY = (float)(av.GetY(false) * slideSize.getHeight());
			tY = Math.round(ShowUtils.twipToPixel(tY));
			
			float tW = (float)(av.GetW(false) * slideSize.getWidth());
			tW = Math.round(ShowUtils.twipToPixel(tW));
			
			float tH = (float)(av.GetH(false) * slideSize.getHeight());
			tH = Math.round(ShowUtils.twipToPixel(tH));			
			
			// Both before and animated sizes are converted to rounded pixels first; a before width
			// or height that rounds to 0 leaves that ratio at 1.
			float zoomScaleW = (float)( (tW != 0 ? sW / tW : 1) * vSx );
			float zoomScaleH = (float)( (tH != 0 ? sH / tH : 1) * vSy );
			
			// posX is before minus animated, so -posX shifts the bitmap by the animated move:
			// before X 100px and animated 130px gives posX -30, a shift of +30.
			float posX = tX - sX ;
			float posY = tY - sY ;
			
			float oW = originalRect.right - originalRect.left;
			float oH = originalRect.bottom - originalRect.top;
			
			//zoom을 사용하면 자리 이동이 발생하므로 이동거리로 보상 해줌
			float posX2 = -posX + (oW - oW * zoomScaleW) / 2 ;
			// With oW 200 and zoomScaleW 1.5 the term is (200 - 300) / 2 = -50, which keeps the
			// scaled bitmap centred where the unscaled one was.
			float posY2 = -posY + (oH - oH * zoomScaleH) / 2;			
									
									
			// The matrix is reset each call, so transforms do not build up across frames.
			// Post-order applies skew first, then scale, then the translation to the original
			// rect's top-left plus the offsets.
			m.reset();
			
			double xRot = av.GetXShear(true) ;
			// GetXShear is used directly as the horizontal skew factor; zero skips the skew.
			if(xRot != 0)
			{
				m.postSkew((float)xRot, 0);
			}
			
			m.postScale(zoomScaleW, zoomScaleH);			
			m.postTranslate(originalRect.left + posX2, originalRect.top + posY2);
			
			AnimationBitmap animBitmap = AnimationBitmapManager.getAnimBitmap(spID);
			if (null != animBitmap) {
				int transition = av.GetEffectTransition(true);
				// values()[n] indexes each enum by ordinal, so the factory's integers must lie
				// within that enum's range or ArrayIndexOutOfBoundsException is thrown.
				animBitmap.SetTransition(AnimationBitmap.AnimTransition.values()[transition]);
				
				int nFilter = av.GetEffectFilter(true); 
				animBitmap.SetFilter(AnimationBitmap.AnimFilter.values()[nFilter]);
				animBitmap.SetFilterOffset(av.GetEffectProgress(true));
				
				int nPresetClass = av.GetPresetClass(true); 
				animBitmap.SetPresetClass(AnimationBitmap.AnimPresetClass.values()[nPresetClass]);
			}			
		}
		
		av.FinishOutput();

		return true;
	}
	
	
	/**
		@param av 애니메이션에서 실시간으로 연산된 도형들의 Animation 파라메터
		@param context Context
		@param orgShape 글꼴 크기 계산에 사용되는 원본 shape
		@param toShape 값을 적용할 shape 객체
		@param slideSize 전체 슬라이드 사이즈
	
		@return 다시 그려야 하는 영역
	*/
	
	static public Rect VariableToShape(  AnimationVariableFactory av , Context context, IShape orgShape , IShape toShape, Dimension slideSize){
		if (toShape == null)
			return null;
		long spID = toShape.getShapeID();

		// An unchanged shape returns null, meaning nothing to repaint, before any output session
		// is started.
		if (av.IsChanged(spID) == false) {
			
			return null;
		}
		av.StartOuput(spID);
		if (av.IsVisible(true) != true) {
			toShape.setHidden(true);

		}
		else {
			toShape.setHidden(false);
		}
		
		if (av.IsDrawable(spID) == true) {
			AnimationBitmapManager.remove(spID);
		}

		//Matrix의 적용을 하기 위해서 변화된 값을 적용하는 부분까지 매트릭스 처리와 같이 묶어 진행함. 따라서 setBounds를 위해서 scale만 미리 구해 놓음.		
		double vSx = av.GetScaleX(true);
		double vSy = av.GetScaleY(true);
		
		double Sw = slideSize.getWidth();
		double Sh = slideSize.getHeight();
	
		double Sx = av.GetX(true)*Sw; // 도형 중심점
		double Sy = av.GetY(true)*Sh;
		double Sw2 =av.GetW(true)*Sw;
		double Sh2 =av.GetH(true)*Sh;
		if (Sw2<0)
		{
			if(av.GetFlipH(false))
				toShape.setFlipH(false);
			else
				toShape.setFlipH(true);
			Sw2= java.lang.Math.abs(Sw2);;
		}
	
		if (Sh2<0)
		{
			if(av.GetFlipV(false))
				toShape.setFlipV(false);
			else				
				toShape.setFlipV(true);
			Sh2= java.lang.Math.abs(Sh2);;
		}
					
		double BSx2 = Sx - Sw2/2.0; // 시작에 위치한 (L,T)
		double BSy2 = Sy - Sh2/2.0;
		Rectangle retRect = calcRectByScale(BSx2, BSy2, Sw2, Sh2, vSx, vSy);			
						
		double vAngle = av.GetRotate(true);
		toShape.setRotation(vAngle); 	
	
		// The pre-update area is captured only when position or size changed, so the repaint rect
		// covers both where the shape was and where it now is.
		Rectangle retrect2 = new Rectangle(); 
		boolean bDiffLoc = _IsDiffLocation( av );//애니메이션 변환되는 부분의 크기와 위치가 다른 경우 참
		if( bDiffLoc )
		{
			//효과전 객체의 영역을 구한다. setBound를 호출하기 전에 해야한다.
			retrect2 = SlideImageRenderer.computeShapeBounds(context, toShape);
		}
		// Runs before setBounds and takes orgShape's text sizes as the base, so successive frames
		// scale from the original sizes instead of compounding.
		adjustFontSize( av, orgShape, toShape, vSx, vSy);
		
		ShowUtil.setBounds(toShape, retRect);
	
		// Measured after setBounds, so this covers the new area. For example, an old area
		// (0,0,100,100) unioned with a new one (50,0,150,100) gives (0,0,150,100).
		Rectangle logicalClipRect = SlideImageRenderer.computeShapeBounds(context, toShape);
		Rect invalidateLogicalRect = AnimationUtils.toRect(logicalClipRect);
		
		
		if( bDiffLoc )
		{
			Rect invalidateLogicalRect2 = AnimationUtils.toRect( retrect2 );
			invalidateLogicalRect.union( invalidateLogicalRect2 );
		}
	
		//ShowShape fill
		FillFormat sFillFormat = toShape.getFillFormat();
		boolean beforeIsFill = av.GetFillOn(false);
		double beforeOrgFillOpa = av.GetStyleOpacity(false);
		int beforeColor = (int)av.GetFillColor(false);
		boolean morphingIsFill = av.GetFillOn(true);
		double morphingOrgFillOpa = av.GetStyleOpacity(true);
		int morphingColor = (int)av.GetFillColor(true);
		
		if(beforeIsFill != morphingIsFill) //Fill on/off가 바뀌는 조건
		{
			sFillFormat.setFilled(morphingIsFill);
		}
		
		if(beforeOrgFillOpa != morphingOrgFillOpa)
		{
			sFillFormat.setOpacity(morphingOrgFillOpa);
		}
	
		if(beforeColor != morphingColor)//fill색상이 바뀌는 조건 
		{
			int alpha = (morphingColor>>24) & 0xff;
			int red	= (morphingColor>>16) & 0xff;
			int green=(morphingColor>>8) & 0xff;
			int blue = morphingColor & 0xff;
			Color myColor =  new Color(red,green,blue,alpha);
			MSOColor color =  new MSOColor(myColor);
			sFillFormat.setColor(color); 
		}
		toShape.setFillFormat(sFillFormat);

		av.FinishOutput();
		return invalidateLogicalRect;
	}


	/**
	 * This variant only transforms the cached bitmap. It returns false when the shape is hidden or
	 * no matrix or rect is cached, does not check IsChanged, and leaves bounds, flips and fill
	 * alone.
	 */
	static public boolean VariableToShape(  AnimationVariableFactory av , Context context, IShape toShape, Dimension slideSize, float scale)
	{
		if (toShape == null)
			return false;

		long spID = toShape.getShapeID();

		av.StartOuput(spID);
		if (av.IsVisible(true) != true) {
			return false;
		}
				
		//Matrix의 적용을 하기 위해서 변화된 값을 적용하는 부분까지 매트릭스 처리와 같이 묶어 진행함. 따라서 setBounds를 위해서 scale만 미리 구해 놓음.		
		float vSx = (float)av.GetScaleX(true);
		float vSy = (float)av.GetScaleY(true);
				
		// The animated rotation is added to the shape's current rotation, so each call on the same
		// shape adds it again.
		double vAngle = toShape.getRotation() + av.GetRotate(true) ;
		toShape.setRotation(vAngle); 			
		
		Matrix m = AnimationBitmapManager.getBitmapMatrix(spID);
		if (m == null) return false;
		RectF originalRect = AnimationBitmapManager.getRect(spID);
		if (originalRect == null) return false;			

		av.StartOuput(spID);
		float sX = (float)(av.GetX(true) * slideSize.getWidth());
		sX = Math.round(ShowUtils.twipToPixel(sX));
		
		float sY = (float)(av.GetY(true) * slideSize.getHeight());
		sY = Math.round(ShowUtils.twipToPixel(sY));

		float sW = (float)(av.GetW(true) * slideSize.getWidth());
		sW = Math.round(ShowUtils.twipToPixel(sW));
		
		float sH = (float)(av.GetH(true) * slideSize.getHeight());
		sH = Math.round(ShowUtils.twipToPixel(sH));
		
		float tX = (float)(av.GetX(false) * slideSize.getWidth());
		tX = Math.round(ShowUtils.twipToPixel(tX));
		
		float tY = (float)(av.GetY(false) * slideSize.getHeight());
		tY = Math.round(ShowUtils.twipToPixel(tY));
		
		float tW = (float)(av.GetW(false) * slideSize.getWidth());
		tW = Math.round(ShowUtils.twipToPixel(tW));
		
		float tH = (float)(av.GetH(false) * slideSize.getHeight());
		tH = Math.round(ShowUtils.twipToPixel(tH));
		
		// A before size that rounds to 0 pixels leaves that ratio at 1 before the animated scale
		// is applied; sW 300, tW 200 and vSx 1 give 1.5.
		float zoomScaleW = (tW != 0 ? sW / tW : 1) * vSx;
		float zoomScaleH = (tH != 0 ? sH / tH : 1) * vSy;
		
		float posX = tX - sX ;
		float posY = tY - sY ;
		
		// Uses the rect's width and height as the size.
		float oW = originalRect.right - originalRect.left;
		float oH = originalRect.bottom - originalRect.top;
		
		//zoom을 사용하면 자리 이동이 발생하므로 이동거리로 보상 해줌
		float posX2 = -posX + (oW - oW * zoomScaleW) / 2 ;
		float posY2 = -posY + (oH - oH * zoomScaleH) / 2;			
								
		m.reset();
		
		// No skew is applied here, unlike VariableToShapeEx.
		m.postScale(zoomScaleW, zoomScaleH);			
		m.postTranslate(originalRect.left + posX2, originalRect.top + posY2);
		
		av.FinishOutput();
		return true;		
	}
	

	/**
	 * True when any of X, Y, W or H differs between animated and before values, by exact double
	 * comparison. Rotation, scale and fill are not considered.
	 */
	static private boolean _IsDiffLocation( AnimationVariableFactory av )
	{
		if( av.GetX( true  ) == av.GetX( false  ) &&
			av.GetY( true  ) == av.GetY( false  ) &&
			av.GetW( true  ) == av.GetW( false  ) &&
			av.GetH( true  ) == av.GetH( false  ) )
		{
			return false;
		}
		
		return true;
	}	
	
	/**
	 * Scales w and h about the rectangle's centre: x=100, w=200 and scaleX 1.5 give width 300 at x
	 * 50. A unit scale leaves the rect as given, and setRect stores the integer bounds that
	 * enclose the double values.
	 */
	static private Rectangle calcRectByScale(double x, double y, double w, double h, double scaleX, double scaleY)
	{
		Rectangle rect = new Rectangle(); 
		rect.setRect(x, y, w, h);
		
		if(scaleX != 1.0 || scaleY != 1.0)
		{
			double scaleW = w * scaleX;
			double scaleH = h * scaleY;
			double difX   = scaleW - w;
			double difY	  = scaleH - h;
				
			rect.setRect(x - (difX / 2.0), y - (difY / 2.0), scaleW, scaleH ); //이동에 따른 보상처리.
		}	
		return rect;
	}
	
	/**
	 * Records toShape's current state as the input for its shape ID; it returns false only for a
	 * null shape.
	 */
	static public boolean AnimationShapeToVariableFactory( Context context, IShape toShape, AnimationVariableFactory av, Dimension slideSize )
	{
		if (toShape == null)
			return false;
		av.StartInput(toShape.getShapeID());//goal shape ID 셋팅..
	
		boolean isVisible = !toShape.isHidden();	   
		av.SetVisible(isVisible);
	
		double vAngle = toShape.getRotation(); 		
		toShape.setRotation(0); //회전 없이 bounds를 구함
		
		Rectangle selectionRect = ShowUtil.getBounds(toShape);
			
		double Sw = slideSize.getWidth();
		double Sh = slideSize.getHeight();
	
		// Centre and size are divided by the slide size, so they are fractions. A 2400-wide shape
		// at x 3600 on a 9600-wide slide gives centre 0.5 and width 0.25, and the VariableToShape
		// methods multiply back by the same size.
		double BSx2 = (selectionRect.getX()+ selectionRect.getWidth()/2.0);
		double BSy2 = (selectionRect.getY()+ selectionRect.getHeight()/2.0);
		double BSw =  selectionRect.getWidth();
		double BSh =  selectionRect.getHeight();
			
		double Sx = BSx2 / Sw;
		double Sy = BSy2 / Sh;
		double Sw2 = BSw / Sw;
		double Sh2 = BSh / Sh;
		av.SetX(Sx); av.SetY(Sy); av.SetW(Sw2); av.SetH(Sh2); //갱신전 영역..
				
		// Rotation is recorded only when the shape reports isRotateOK.
		if(toShape.isRotateOK())av.SetRotate(vAngle);
			
		FillFormat fFillFormat = toShape.getFillFormat();
		av.SetFillOn(fFillFormat.isFilled());
		int nFillColor = 0x00ffffff & fFillFormat.getColor().toRGBColor(toShape).getRGB();
			
		int alpha = fFillFormat.getColor().toRGBColor(toShape).getAlpha();
		int red = fFillFormat.getColor().toRGBColor(toShape).getRed();
		int green = fFillFormat.getColor().toRGBColor(toShape).getGreen();
		int blue = fFillFormat.getColor().toRGBColor(toShape).getBlue();
		// Packs the colour as ARGB, the layout the VariableToShape methods unpack: alpha 255, red
		// 0x12, green 0x34 and blue 0x56 give 0xFF123456.
		nFillColor = ((alpha << 24) | (red << 16) | (green << 8 ) | (blue));
		av.SetFillColor(nFillColor);
			
		double dFillOpacity = fFillFormat.getOpacity();  
		av.SetStyleOpacity(dFillOpacity);
		
	
		boolean isStroke = toShape.isStrokeOK();
		av.SetStrokeOn(isStroke);
			
		// Scale starts at 1.0, so the recorded state is unscaled.
		av.SetScaleX(1.0);
		av.SetScaleY(1.0);
	
		boolean bFlipH = toShape.isFlipH();
		av.SetFlipH(bFlipH);
		boolean bFilpV = toShape.isFlipV();
		av.SetFlipV(bFilpV);			   		
		av.FinishInput();
		
		toShape.setRotation(vAngle); //원래 회전값 복원

	 	return true;
	}
	
	/**
	 * Chooses one font factor from the before-to-goal size ratios, each multiplied by its extra
	 * scale, and applies it to toShape's text using orgShape's sizes as the base. Nothing happens
	 * when either shape is null or either has no text document.
	 */
	static private void adjustFontSize( AnimationVariableFactory av, IShape orgShape, IShape toShape, double fxRatio, double fyRatio ) 
	{
		if( orgShape == null || toShape == null )
			return;
		
		double orgWidth   = av.GetW( false ); // before W
		double orgHeight  = av.GetH( false ); // before H
		double destWidth  = av.GetW( true  ); // goal W
		double destHeight = av.GetH( true  ); // goal H
		double dRatioX = (destWidth  / orgWidth ) * fxRatio;
		double dRatioY = (destHeight / orgHeight) * fyRatio;

		double dValue = 1.0;
		boolean bXValid = false;
		boolean bYValid = false;
		
		double dGap = java.lang.Math.abs( destWidth - orgWidth );
		// An axis counts only when its extra scale is not 1 or its size changed by more than 1e-6.
		if( fxRatio != 1.0 || dGap > 0.000001f )
			bXValid = true;

		dGap = java.lang.Math.abs( destHeight - orgHeight );
		if( fyRatio != 1.0 || dGap > 0.000001f )
			bYValid = true;
		
		// When both axes count the smaller ratio wins, so text fits both ways: W 0.2 to 0.3 and H
		// 0.2 to 0.25 at scale 1 give 1.5 and 1.25, so 1.25 is used. When neither counts, the
		// factor stays 1.0.
		if( bXValid && bYValid )
		{
			if( dRatioX <= dRatioY )
				dValue = dRatioX;
			else
				dValue = dRatioY;
		}
		else if( bXValid )
			dValue = dRatioX;
		else if( bYValid )
			dValue = dRatioY;
		
		DefaultStyledDocument orgDoc = TextDocumentUtilities.getTextDoc( orgShape );
		DefaultStyledDocument doc = TextDocumentUtilities.getTextDoc( toShape );
		
		if( orgDoc != null && doc != null )
		{
			Element orgRoot = orgDoc.getDefaultRootElement();
			Element root = doc.getDefaultRootElement();
			setFontSizeRatio( orgRoot, root, dValue );
		}			
	}

	/**
	 * Walks both element trees in parallel by child index, looping over the toShape element's
	 * child count, so the two documents must share structure.
	 */
	private static void setFontSizeRatio( Element oe, Element e, double fRatio )
	{
		// A ratio of 0 leaves the text unchanged.
		if( fRatio == 0 )
			return;
		
		if( oe.isLeaf() )
		{
			float org_size = ShowStyleConstants.getFontSize( oe.getAttributes() ); //original size
			float size     = ShowStyleConstants.getFontSize( e.getAttributes()  ); //current size
			float new_size = (float) (org_size * fRatio);
			
			// The write is skipped when the leaf already has the target size.
			if( new_size != size )
			{
				SimpleAttributeSet attrSet = new SimpleAttributeSet();
				ShowStyleConstants.setFontSize( attrSet, new_size );
				ShowStyleConstants.setFontSizeLevel( attrSet, 1000 );
				int startOffset = e.getStartOffset();
				int endOffset   = e.getEndOffset();
				int lngth       = endOffset - startOffset;
				DefaultStyledDocument doc = (DefaultStyledDocument)e.getDocument();
				// With replace false the new size is merged into the leaf's existing character
				// attributes rather than replacing them.
				doc.setCharacterAttributes( startOffset, lngth, attrSet, false );
			}
		}
		else
		{
			int nElementSize = e.getElementCount();
			for( int k = 0; k < nElementSize; k++ )
			{
				Element oe_e = oe.getElement( k );
				Element  e_e = e.getElement( k );
				setFontSizeRatio( oe_e, e_e, fRatio );
			}
		}
	}

};
