package com.tf.thinkdroid.pdf.pdf;

import android.graphics.Bitmap;
import android.graphics.Path;

import com.tf.thinkdroid.pdf.cpdf.PdfAnnotList;
import com.tf.thinkdroid.pdf.render.EncodedImage;
import com.tf.thinkdroid.pdf.render.GroupObj;
import com.tf.thinkdroid.pdf.render.ImageObj;
import com.tf.thinkdroid.pdf.render.PDFObserver;
import com.tf.thinkdroid.pdf.render.PathObj;
import com.tf.thinkdroid.pdf.render.RenderObj;
import com.tf.thinkdroid.pdf.render.TextObj;
import com.tf.thinkdroid.pdf.render.XYDimension;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.util.Enumeration;
import java.util.Vector;

public class RenderOutputDev extends OutputDev {
	private static final int FASTTEXT_CTM_FLAG = 0x01;
	private static final int FASTTEXT_FONT_FLAG = 0x02;
	private static final int FASTTEXT_CHARSPACE_FLAG = 0x04;
	private static final int FASTTEXT_TEXTMAT_FLAG = 0x08;
	private static final int FASTTEXT_RENDER_FLAG = 0x10;
	private static final int FASTTEXT_RISE_FLAG = 0x20;
	private static final int FASTTEXT_WORDSPACE_FLAG = 0x40;
	private static final int FASTTEXT_HORIZSCALING_FLAG = 0x80;
	private static final int FASTTEXT_NONMARKINGFILL_FLAG = 0x100;
	private static final int FASTTEXT_NONMARKINGSTROKE_FLAG = 0x200;
	private static final int FASTTEXT_TRUE = 0x00;

	public final static int GROUP_NONE = 0;
	public final static int GROUP_ANNOTATION = 1;
	
	private RenderOutputState renderOutputState;
	private int pageWidth, pageHeight;
	private int maxTextPositionX, maxTextPositionY;

	private Vector<RenderObj> loadingObjs;
	private Vector<RenderObj> objs;
	private Vector<RenderObj> annotationObjs;
	private int groupType;
	private int groupNum;
	private int numberObjsRendered;
	private int numberObjsSized;
	private int objsSize;
	private Vector<ImageObj> smallImageObjs;
	private TextObj lastTextObj;
	private TextObj curTextObj;
	private PDFRef lastFontID;
	private int lastTextA, lastTextB, lastTextC, lastTextD;
	private int lastTextRenderMode;
	private int lastTextBaseline;
	private int lastTextPosition;
	private RenderTransparencyGroup transparencyGroupStack;

	public Vector<RenderObj> getLoadingObjs()
	{
		return loadingObjs;
	}
	
	public void setLoadingObjs(Vector<RenderObj> vec)
	{
		lastTextObj = null; // pending text is not carried over to the new loading objects
		smallImageObjs = null; // same for pending small images
		loadingObjs = vec;
	}
	
	void endRenderGroup() {
		if( PdfAnnotList.isEnabled() ){
			finalizeLoadingObjs();
			groupType = GROUP_NONE;
		}
	}
	
	public Vector<RenderObj> getAnnotRenderObjs()
	{
		return annotationObjs;
	}
	
	public void setAnnotRenderObjs(Vector<RenderObj> objs)
	{
		annotationObjs = objs;
	}

	public Vector<RenderObj> getObjs()
	{
		return objs;
	}

	public void setObjs(Vector<RenderObj> v)
	{
		objs = v;
	}

	public int getNumObjsRendered() {
		return numberObjsRendered;
	}
	
	public int getObjsSize() {
		if( objs == null ){
			objsSize = 0;
		} else {
			if( numberObjsSized != objs.size() ){
				objsSize += calcObjsSize(numberObjsSized, objs.size() - 1);
				numberObjsSized = objs.size();
			}
		}
		return objsSize;
	}

	private ImageInfo getImageInfo(int[] ctm) {
		//----- check for a singular matrix
		if (Math.abs(ctm[0] * ctm[3] - ctm[1] * ctm[2]) == 0) {
			PDFError.error(-1, "Singular CTM in drawImage");
			return null;
		}

		//----- get the scale and skew of the image
		boolean swappedAxes = Math.abs(ctm[1]) > Math.abs(ctm[0]);
		float scaleX, scaleY, skewY, skewX;
		if (swappedAxes) {
			scaleX = -ctm[1];
			scaleY = -ctm[2] + (int) (((long) ctm[0]) * ctm[3] / ctm[1]);
			skewY = ctm[3] * 100 / scaleY;
			skewX = -ctm[0] * 100 / ctm[1];
		} else {
			scaleX = ctm[0];
			scaleY = -ctm[3] + (int) (((long) ctm[1]) * ctm[2] / ctm[0]);
			skewY = -ctm[2] * 100 / scaleY;
			skewX = ctm[1] * 100 / ctm[0];
		}

		//----- compute the four corners
		float ulx = (ctm[2] + ctm[4]) / 100.0F;
		float uly = (ctm[3] + ctm[5]) / 100.0F;
		float pixWidth = (Math.abs(scaleX) + 100.0F - 1.0F) / 100.0F;
		float signX = (scaleX < 0.0F) ? -1.0F : 1.0F;
		float pixHeight = (Math.abs(scaleY) + 100.0F - 1.0F) / 100.0F;
		float signY = (scaleY < 0.0F) ? -1.0F : 1.0F;
		float dx1 = signX * (pixWidth - 1.0F);
		float dy1 = skewX * dx1 / 100.0F;
		float dx2 = skewY * signY * (pixHeight - 1.0F) / 100.0F;
		float dy2 = skewX * dx2 / 100.0F + (pixHeight - 1.0F) * signY;
		float dx3 = signX * (pixWidth - 1.0F) + skewY * signY * (pixHeight - 1.0F) / 100.0F;
		float dy3 = skewX * dx3 / 100.0F + (pixHeight - 1.0F) * signY;
		float cx0, cy0, cx1, cy1, cx2, cy2, cx3, cy3;
		if (swappedAxes) {
			cx0 = ulx + 0.0F;
			cy0 = uly - 0.0F;
			cx1 = ulx + dy1;
			cy1 = uly - dx1;
			cx2 = ulx + dy2;
			cy2 = uly - dx2;
			cx3 = ulx + dy3;
			cy3 = uly - dx3;
		} else {
			cx0 = ulx + 0.0F;
			cy0 = uly + 0.0F;
			cx1 = ulx + dx1;
			cy1 = uly + dy1;
			cx2 = ulx + dx2;
			cy2 = uly + dy2;
			cx3 = ulx + dx3;
			cy3 = dy3 + uly;
		}

		//----- compute the bbox
		float xMin = (cx0 < cx1) ? ((cx0 < cx2) ? ((cx0 < cx3) ? cx0 : cx3) : ((cx2 < cx3) ? cx2 : cx3)) : ((cx1 < cx2) ? ((cx1 < cx3) ? cx1 : cx3) : ((cx2 < cx3) ? cx2 : cx3));
		float xMax = (cx0 > cx1) ? ((cx0 > cx2) ? ((cx0 > cx3) ? cx0 : cx3) : ((cx2 > cx3) ? cx2 : cx3)) : ((cx1 > cx2) ? ((cx1 > cx3) ? cx1 : cx3) : ((cx2 > cx3) ? cx2 : cx3));
		float yMin = (cy0 < cy1) ? ((cy0 < cy2) ? ((cy0 < cy3) ? cy0 : cy3) : ((cy2 < cy3) ? cy2 : cy3)) : ((cy1 < cy2) ? ((cy1 < cy3) ? cy1 : cy3) : ((cy2 < cy3) ? cy2 : cy3));
		float yMax = (cy0 > cy1) ? ((cy0 > cy2) ? ((cy0 > cy3) ? cy0 : cy3) : ((cy2 > cy3) ? cy2 : cy3)) : ((cy1 > cy2) ? ((cy1 > cy3) ? cy1 : cy3) : ((cy2 > cy3) ? cy2 : cy3));

		// round up for lower x/y, and round down for upper x/y
		float x0 = (float) Math.ceil(xMin);
		float y0 = (float) Math.ceil(yMin);
		float x1 = (float) Math.floor(xMax);
		float y1 = (float) Math.floor(yMax);

		float w = x1 - x0 + 1;
		if (w < 1) w = 1;
		float h = y1 - y0 + 1;
		if (h < 1) h = 1;

		if (pixWidth <= 0 || pixHeight <= 0)
			return null;

		int rotationMirror;
		if (ctm[0] == 0 && ctm[3] == 0) {
			if (ctm[1] > 0 && ctm[2] > 0) {
				rotationMirror = 1;
			} else if (ctm[1] < 0 && ctm[2] < 0) {
				rotationMirror = 2;
			} else {
				rotationMirror = 5;
			}
		} else if (ctm[1] == 0 && ctm[2] == 0) {
			if (ctm[0] > 0 && ctm[3] > 0) {
				rotationMirror = 3;
			} else if (ctm[0] < 0 && ctm[3] < 0) {
				rotationMirror = 4;
			} else {
				rotationMirror = 5;
			}
		} else {
			rotationMirror = 5;
		}
		return new ImageInfo((int) x0, (int) y0, (int) w, (int) h, cx0, cy0, rotationMirror);
	}

	private TextObj getLastTextObj() {
		return lastTextObj;
	}

	private void removeLastTextObj() {
		lastTextObj = null;
	}

	RenderOutputDev(CpdfRender pdfRender)
	{
		this.pdfRender = pdfRender;
	}

	public void addLoadingObj(RenderObj obj) {
		Vector<RenderObj> vec = loadingObjs;
		if( groupType == GROUP_ANNOTATION && PdfAnnotList.isEnabled()){
			obj.setGroupNum(groupNum);
			if( transparencyGroupStack == null || !transparencyGroupStack.inTransparency ){
				vec = annotationObjs;
			}
		}
		if (lastTextObj != null) {
			vec.addElement(lastTextObj);
		}
		if (smallImageObjs != null) {
			addSmallImages();
		}
		if (obj instanceof TextObj) {
			lastTextObj = (TextObj) obj;
		} else {
			lastTextObj = null;
			vec.addElement(obj);
		}
	}

	void addSmallImages() {
		int size = smallImageObjs.size();
		int i0 = 0;
		try {
		while( i0 < size ){
			ImageObj obj1 = smallImageObjs.get(i0);
			XYRect patternClipBox = obj1.userClipBox;
			Path patternClipPath = obj1.userClipPath;
			float scale = (float)obj1.encImgObj.getWidth() / obj1.userBBox.width;
			XYRect	bbox = new XYRect(obj1.userBBox);
	
			boolean combine = true;
			int newDir, curDir = 0;
			int i1 = i0;
			while( combine && i1 < size-1 ){
				ImageObj nextImageObj = smallImageObjs.get(i1+1);
				if( nextImageObj.userBBox.y > obj1.userBBox.y ){
					newDir = 1;
				} else if( nextImageObj.userBBox.y < obj1.userBBox.y){
					newDir = -1;
				} else {
					newDir = 0;
				}
				if( patternClipBox != nextImageObj.userClipBox || patternClipPath != nextImageObj.userClipPath ){
					combine = false;
				} else if( nextImageObj.userBBox.y > obj1.userBBox.y + bbox.height ){
					combine = false;
				} else if( nextImageObj.userBBox.y + nextImageObj.userBBox.height < obj1.userBBox.y ){
					combine = false;
				} else if( newDir != curDir && curDir != 0 && newDir != 0 ){
					combine = false;
				}
				if( combine ){
					scale = Math.min(scale, ((float)nextImageObj.encImgObj.getWidth() / (float)nextImageObj.userBBox.width));
					bbox.union(nextImageObj.userBBox);
					i1++;
					obj1=nextImageObj;
					if( newDir != 0 ){
						curDir = newDir;
					}
				}
			}
	
			if( i1 != i0 ){
				int[]	yCount = new int[i1-i0+1];
				int		y0 = 0;
				obj1 = smallImageObjs.get(i0);
				for( int i = i0+1; i <= i1; i++ ){
					ImageObj obj2 = smallImageObjs.get(i);
					if( curDir >= 0 ){
						if( obj2.userBBox.y > obj1.userBBox.y ){
							y0++;
						}
						yCount[i-i0] = y0;
					} else {
						if( obj2.userBBox.y < obj1.userBBox.y ){
							y0++;
						}
						yCount[i-i0] = y0;
					}
					obj1 = obj2;
				}
				if( curDir == -1 ){
					for( int j = i0; j <= i1; j++ ){
						yCount[j-i0] = y0 - yCount[j-i0];
					}
				}
				int	newWidth = (int)(((float)bbox.width * scale) + 0.5F);
				int[] rgba = new int[newWidth];
				Bitmap comboBitmap = Bitmap.createBitmap(newWidth, (y0+1), Bitmap.Config.ARGB_8888);
				comboBitmap.eraseColor(0x00000000);
				for( int i = i0; i <= i1; i++ ){
					ImageObj nextImageObj = smallImageObjs.get(i);
					EncImageObj image = nextImageObj.encImgObj;
					if( image != null && image.getEncodedImage() == null ){
						image.setEncodedImage(image.makeEncodedImage(pdfObserver, nextImageObj.userBBox.width, nextImageObj.userBBox.height, 1, 1, 0, 0));
						Bitmap bitmap = image.getBitmap();
						if (bitmap != null) {
							int w0 = image.getWidth();
							int x0 = (int) (((float) (nextImageObj.userBBox.x - bbox.x) * scale) + 0.5f);
							int y1 = yCount[i-i0];
							int w1 = (int) (((float) nextImageObj.userBBox.width * scale) + 0.5f);
							if (w1 < 1) w1 = 1;
							if (w0 == w1) {
								w1 = (x0 + w0 > newWidth) ? newWidth - x0 : w0;
								bitmap.getPixels(rgba, 0, w1, 0, 0, w1, 1);
							} else {
								w1 = (x0 + w1 > newWidth) ? newWidth - x0 : w1;
								bitmap = Bitmap.createScaledBitmap(bitmap, w1, 1, false);
								bitmap.getPixels(rgba, 0, w1, 0, 0, w1, 1);
							}
							comboBitmap.setPixels(rgba, 0, newWidth, x0, y1, w1, 1);
						}
					}
				}
	
				EncodedImage comboEncodedImage = new EncodedImage(comboBitmap, Bitmap.CompressFormat.PNG, 100, comboBitmap.getWidth(), comboBitmap.getHeight(), 1, 1, true);
				GfxDeviceRGBColorSpace colorSpace = new GfxDeviceRGBColorSpace();
	
				int[] ctm = new int[6];
				ctm[0] = bbox.width;
				ctm[3] = bbox.height;
				ctm[4] = bbox.x;
				ctm[5] = bbox.y;
				GfxImageColorMap colorMap = new GfxImageColorMap(8, null, colorSpace);
				EncImageObj comboImageObj = new EncImageObj(null, bbox.width, bbox.height, colorMap, null, false, false, 0, null, 0, 0);
				comboImageObj.setEncodedImage(comboEncodedImage);
				obj1 = new ImageObj( bbox, bbox.x, bbox.y, comboImageObj, ctm, patternClipBox, patternClipPath, null);
	
				if (pdfRender != null) {
					pdfRender.addToCache(obj1, pdfObserver);
				}
				loadingObjs.addElement(obj1);
	
				for( int i = i0; i <= i1; i++ ){
					ImageObj nextImageObj = smallImageObjs.get(i);
					EncImageObj image = nextImageObj.encImgObj;
					if( image != null ){
						image.clearEncodedImage();
						nextImageObj.encImgObj = null;
					}
				}
			} else {
				ImageObj lastImageObj = smallImageObjs.get(i0);
				if( pdfRender != null ){
					pdfRender.addToCache(lastImageObj, pdfObserver);
				}
				loadingObjs.addElement(lastImageObj);
			}
			i0 = i1 + 1;
		}
		}catch (Exception e) {
			while( i0 < size ){
				ImageObj lastImageObj = smallImageObjs.get(i0);
				if( pdfRender != null ){
					pdfRender.addToCache(lastImageObj, pdfObserver);
				}
				loadingObjs.addElement(lastImageObj);
				i0++;		
			}
		}
		smallImageObjs = null;
	}

	void beginRenderGroup(int type, int num) {
		if( PdfAnnotList.isEnabled() ){
			finalizeLoadingObjs();
			groupType = type;
			groupNum = num;
		}
	}

	void beginString(GfxState gfxState, String s) {
		curTextObj = null;
	}

	void beginTransparencyGroup(GfxState state, float[] bbox, GfxColorSpace blendingColorSpace, boolean isolated, boolean knockout, boolean forSoftMask) {
		finalizeLoadingObjs();
		RenderTransparencyGroup newGroup = new RenderTransparencyGroup();
		newGroup.originalObjs = getLoadingObjs();
		newGroup.objs = new Vector<RenderObj>(5);
		setLoadingObjs(newGroup.objs);
		newGroup.next = transparencyGroupStack;
		transparencyGroupStack = newGroup;
		newGroup.inTransparency = true;
		XYRect clipBox = getClipBox();
		if( !forSoftMask ){
			newGroup.groupObj = new GroupObj( clipBox, 0, isolated, knockout, clipBox, renderOutputState.getClipPathPath(), null);
		}
	}

	public int calcObjsSize(int startIndex, int endIndex) {
		RenderObj obj;
		int i0 = startIndex;
		int size = 0;
		while( i0 <= endIndex ){
			obj = objs.elementAt(i0);
			size += obj.getObjSize();
			i0++;
		}

		return size;
	}

	public void clearBitmaps(Vector<RenderObj> objectVector) {
		if (objectVector != null) {
			Enumeration<RenderObj> objects = objectVector.elements();
			while (objects.hasMoreElements()) {
				RenderObj obj = objects.nextElement();
				obj.clearBitmaps();
			}
		}
	}
	
	public void clearObjs() {
		recycleObjs(objs);
		objs = null;
		if( pdfRender != null ){
			pdfRender.cleanImageCache(pdfRender.getLoadingPageNum());
		}
	}
	
	void clearSoftMask(GfxState state) {
		renderOutputState.softMaskObjs = null;
	}

	void clip(GfxState state) {
		GfxPath clipPath;
		GfxPath path = state.getPath();
		path.finalize(state.getfloatCTM());
		path = (GfxPath)path.clone();
		path.setType(1);
		if( path.isRect() ){
			renderOutputState.clipBox.intersect(path.getBBox(state.getfloatCTM(), 0F));
		} else if( path.isClosed() ){
			clipPath = renderOutputState.clipPath;
			if( clipPath != null ){
				if( clipPath.getNumSegments() > path.getNumSegments() ){
					XYRect existingBBox = clipPath.getBBox(state.getfloatCTM(), 0F);
					XYRect newBBox = path.getBBox(state.getfloatCTM(), 0F);
					// keep the existing, more detailed clip when the new path encloses it
					if( existingBBox.x >= newBBox.x && existingBBox.y >= newBBox.y && existingBBox.width <= newBBox.width && existingBBox.height < newBBox.height ) {
						path = clipPath;
					}
				}
				renderOutputState.clipPath = path;
			} else {
				renderOutputState.clipPath = path;
			}
		}
	}

	void clipToStrokePath(GfxState state) {
		GfxPath path = state.getPath();
		path.finalize(state.getfloatCTM());
		renderOutputState.clipPath = (GfxPath)path.clone();
		renderOutputState.clipPath.setType(2);
	}

	public void close() {
		lastFontID = null;
		pdfObserver = null;
		pdfRender = null;
	}

	void drawChar(GfxState gfxState, float x0, float y0, float dx, float dy, float originX, float originY, char wavePixel, int nBytes, char code) {
		int render = gfxState.getRender();
		float x = x0-originX;
		float y = y0-originY;

		float[] ctm = gfxState.getfloatCTM();
		int newTextPlaceX = (int)(ctm[0]*x + ctm[2]*y + ctm[4]);
		int newTextPlaceY = (int)(ctm[1]*x + ctm[3]*y + ctm[5]);
		int newTextTransX = (int)(ctm[0]*dx + ctm[2]*dy);
		int newTextTransY = (int)(ctm[1]*dx + ctm[3]*dy);
		if( curTextObj == null ) {
			int color = makeColor(gfxState.getFillRGB());

			GfxFont font = gfxState.getFont();
			float fontSize = gfxState.getFontSize();
			int transformedFontSize = gfxState.getTransformedFontSize();
			if( transformedFontSize < 1 ){
				transformedFontSize = 1;
			}
			int[] fontTransMat = gfxState.getFontTransMat();
			int a = 100 * fontTransMat[0] / transformedFontSize;
			int centerY = 100 * fontTransMat[1] / transformedFontSize;
			int b = -100 * fontTransMat[2] / transformedFontSize;
			int xCoord = -100 * fontTransMat[3] / transformedFontSize;
			int rotAngle = getRotation(a, centerY, b, xCoord);

			int dir = 0;
			if (newTextTransX > 0) {
				if (newTextTransY == 0) {
					dir = 0;
				} else if (newTextTransY > 0) {
					dir = 315;
				} else {
					dir = 45;
				}
			} else if (newTextTransX == 0) {
				if (newTextTransY > 0) {
					dir = 90;
				} else if (newTextTransY < 0) {
					dir = 270;
				}
			} else {
				if (newTextTransY == 0) {
					dir = 180;
				} else if (newTextTransY > 0) {
					dir = 225;
				} else {
					dir = 135;
				}
			}
			// see if new chars fall in same position as last ones
			TextObj lastTextObj = getLastTextObj();
			if( lastTextObj != null && font.getID().equals(lastFontID) && transformedFontSize == lastTextObj.getFontSize() && rotAngle == lastTextObj.fontObj.rotation && dir == lastTextObj.direction && a == lastTextA && centerY == lastTextB && b == lastTextC && xCoord == lastTextD && render == lastTextRenderMode && color == lastTextObj.getColor() && lastTextObj.getUserClipBox() == null) {
				if( dir < 90 || dir > 270 ){
					if( newTextPlaceX > lastTextPosition && newTextPlaceY == lastTextBaseline && (renderOutputState.clipBox == null || renderOutputState.clipBox.contains(lastTextObj.userBBox) ) ){
						curTextObj = lastTextObj;
						lastTextPosition = newTextPlaceX;
					}
				} else if( dir == 90 ){
					if( newTextPlaceY > lastTextPosition && newTextPlaceX == lastTextBaseline && (renderOutputState.clipBox == null || renderOutputState.clipBox.contains(lastTextObj.userBBox) ) ){
						curTextObj = lastTextObj;
						lastTextPosition = newTextPlaceY;
					}
				} else if( dir == 270 ){
					if( newTextPlaceY < lastTextPosition && newTextPlaceX == lastTextBaseline && (renderOutputState.clipBox == null || renderOutputState.clipBox.contains(lastTextObj.userBBox) ) ){
						curTextObj = lastTextObj;
						lastTextPosition = newTextPlaceY;
					}
				} else {
					if( newTextPlaceX < lastTextPosition && newTextPlaceY == lastTextBaseline && (renderOutputState.clipBox == null || renderOutputState.clipBox.contains(lastTextObj.userBBox) ) ){
						curTextObj = lastTextObj;
						lastTextPosition = newTextPlaceX;
					}
				}
			} else if( dir == 90 && lastTextObj != null && lastTextObj.wMode == 1 && code == 0x00a0 ){
				return; // skip no-break spaces following vertical text
			}

			if( curTextObj == null ){
				int	bboxBottom = (int)Math.max(font.getAscent(), font.fontBBox[3]);
				int	bboxTop = (int)Math.min(font.getDescent(), font.fontBBox[1]);
				// rescale by the glyph box height when the ascent is small
				if( bboxBottom < 500 && font.glyphBoxHeight < 500 && font.glyphBoxHeight > 100 ){
					bboxBottom = (int)(1000 * bboxBottom / font.glyphBoxHeight);
					bboxTop = (int)(1000 * bboxTop / font.glyphBoxHeight);
				}

				float[] textMat = gfxState.getTextMat();
				float ascent = bboxBottom * fontSize / 1000;
				float dlx = textMat[2] * ascent;
				float dly = ascent * textMat[3];
				float descent = bboxTop * fontSize / 1000;
				float dlxBottom = textMat[2] * descent;
				float dlyBottom = descent * textMat[3];
				int upperX = (int)(ctm[0] * (x + dlx) + ctm[2] * (y + dly) + ctm[4]);
				int upperY = (int)((dly + y) * ctm[3] + (dlx + x) * ctm[1] + ctm[5]);
				int lowerX = (int)(ctm[0] * (x + dlxBottom) + ctm[2] * (y + dlyBottom) + ctm[4]);
				int lowerY = (int)((dlyBottom + y) * ctm[3] + ctm[1] * (x + dlxBottom) + ctm[5]);
				XYRect textBBox = new XYRect( (upperX < lowerX)? upperX : lowerX, (upperY < lowerY)? upperY : lowerY, (upperX > lowerX)? upperX-lowerX : lowerX-upperX, (upperY > lowerY)? upperY-lowerY : lowerY-upperY );
				if( render == 0 ){
					// fill only
					curTextObj = new TextObj( textBBox, color, true, false, 0, 0F, transformedFontSize, a, centerY, b, xCoord, rotAngle, (char)dir, font, pdfRender);
					if( gfxState.getFillColorSpace().isNonMarking() ){
						curTextObj.setFlag('\u0004');
					}
					if(gfxState.getFillOpacity() < 1.0) {
						curTextObj.setFillOpacity(gfxState.getFillOpacity());
					}							
				} else {
					int renderMode = render & 3;
					boolean fillColor = (renderMode == 0 || renderMode == 2);
					boolean borderColor = (renderMode == 1 || renderMode == 2);
					int bc = makeColor(gfxState.getStrokeRGB());
					if( (render & 4) != 0 ){
						// clipping render modes are drawn as a gray fill
						fillColor = true;
						bc = 0x7f7f7f;
						color = 0x7f7f7f;
					}
					curTextObj = new TextObj( textBBox, color, fillColor, borderColor, bc, gfxState.getTransformedLineWidth(), transformedFontSize, a, centerY, b, xCoord, rotAngle, (char)dir, font, pdfRender);
					if( (render & 4) != 0 ){
						curTextObj.setFlag('\u0002');
					}
					if( gfxState.getFillColorSpace().isNonMarking() ){
						curTextObj.setFlag('\u0004');
					}
					if( gfxState.getStrokeColorSpace().isNonMarking() ){
						curTextObj.setFlag('\b');
					}
					if(gfxState.getFillOpacity() < 1.0) {
						curTextObj.setFillOpacity(gfxState.getFillOpacity());
					}							
				}
				addLoadingObj(curTextObj);
				lastFontID = font.getID();
				lastTextA = a;
				lastTextB = centerY;
				lastTextC = b;
				lastTextD = xCoord;
				lastTextRenderMode = render;
				if( rotAngle == 0 || rotAngle == 180 ){
					lastTextBaseline = newTextPlaceY;
					lastTextPosition = newTextPlaceX;
				} else {
					lastTextBaseline = newTextPlaceX;
					lastTextPosition = newTextPlaceY;
				}
			}
		}

		curTextObj.addChar(code, wavePixel, newTextPlaceX, newTextPlaceY);
	}

	void drawCharFast(GfxState gfxState, float x, float y, float dx, char c, char u) {
		drawChar(gfxState, x, y, dx, 0, 0, 0, u, 1, c);
	}

	void drawCharType3(GfxState gfxState, float x0, float y0, float dx, float dy, float originX, float originY, char code, int nBytes, char u, float[] CharProc) {
		int render = gfxState.getRender();
		if (render != 3) {
			IPoint charPl = gfxState.transform(x0, y0);
			IPoint newTextTrans = gfxState.transformDelta(dx, dy);

			if( curTextObj == null ) {
				int color;
				if( (render & 3) == 1 ){
					color = makeColor(gfxState.getStrokeRGB());
				} else {
					color = makeColor(gfxState.getFillRGB());
				}
				GfxFont font = gfxState.getFont();
				float m0 = font.fontBBox[3] - font.fontBBox[1];

				if (m0 ==0 && font.fontMat[3] > 0) {
					m0 = 1 / font.fontMat[3];
				}
				int a, centerY, b, xCoord, charWidth;
				if (Math.abs(CharProc[3]) > Math.abs(CharProc[2])) {
					charWidth = (int)Math.abs(m0 * CharProc[3]);
					a = 100;
					centerY = 0;
					b = 0;
					xCoord = (CharProc[3] < 0)? 100 : -100;
				} else {
					charWidth = (int)Math.abs(m0 * CharProc[2]);
					a = 0;
					centerY = (CharProc[2] > 0)? 100 : -100;
					b = (CharProc[2] < 0)? 100 : -100;
					xCoord = 0;
				}

				int rotAngle = getRotation(a, centerY, b, xCoord);

				int dir = 0;
				if (newTextTrans.x > 0) {
					if (newTextTrans.y == 0) {
						dir = 0;
					} else if (newTextTrans.y > 0) {
						dir = 315;
					} else {
						dir = 45;
					}
				} else if (newTextTrans.x == 0) {
					if (newTextTrans.y > 0) {
						dir = 90;
					} else if (newTextTrans.y < 0) {
						dir = 270;
					 }
				} else {
					if (newTextTrans.y == 0) {
						dir = 180;
					} else if (newTextTrans.y > 0) {
						dir = 225;
					} else {
						dir = 135;
					}
				}

				// see if new chars fall in same position as last ones
				TextObj lastTextObj = getLastTextObj();
				if (	lastTextObj != null && font.getID().equals(lastFontID) && 
							charWidth == lastTextObj.getFontSize() && 
							color == lastTextObj.getColor() && 
							charPl.x > lastTextPosition && 
							charPl.y == lastTextBaseline ) {
					curTextObj = lastTextObj;
					lastTextPosition = charPl.x;
				}

				if( curTextObj == null ){
					XYRect tempBBox = new XYRect(charPl.x-charWidth, charPl.y-charWidth, charWidth*2, charWidth*2);
					curTextObj = new TextObj( tempBBox, color, true, false, 0, 0, charWidth, a, centerY, b, xCoord, rotAngle, (char)dir, font, pdfRender);
					addLoadingObj(curTextObj);

					lastFontID = font.getID();
					lastTextA = a;
					lastTextB = centerY;
					lastTextC = b;
					lastTextD = xCoord;
					lastTextBaseline = charPl.y;
					lastTextPosition = charPl.x;
				}
			}

			curTextObj.addChar(u, code, charPl.x, charPl.y);
		}
	}

	ImageObj drawImage(GfxState gfxState, Object ref, PDFStream decImgStream, int width, int height, GfxImageColorMap colorMap, int[] maskColors, boolean inlineImg, boolean forCache) {
		int[] ctm = gfxState.getCTM();

		ImageInfo imageInfo = getImageInfo(ctm);
		if (imageInfo == null) {
			super.drawImage(gfxState, ref, decImgStream, width, height, colorMap, maskColors, inlineImg, forCache);
			return null;
		}

		XYRect patternClipBox = getClipBox(imageInfo.bbox);
		if (patternClipBox == null || (patternClipBox.width > 0 && patternClipBox.height > 0)) {
			EncImageObj image = new EncImageObj( decImgStream, width, height, colorMap, maskColors, false, false, imageInfo.rotationMirror, null, 0, 0 );
			ImageObj obj1 = new ImageObj(imageInfo.bbox, imageInfo.ulx, imageInfo.uly, image, ctm, patternClipBox, renderOutputState.getClipPathPath(), null);
			obj1.setFillOpacity(gfxState.getFillOpacity());
			obj1.setBlendMode(gfxState.getBlendMode());
									
			if (forCache) {
				if( height <= 1 && obj1.userBBox.height <= 10 ) {
					if( smallImageObjs == null ) {
						smallImageObjs = new Vector<ImageObj>();
					}
					smallImageObjs.addElement(obj1);
					if( smallImageObjs.size() >= 250 ){
						addSmallImages();
						smallImageObjs = null;
					}
				} else {
					if (pdfRender != null) {
						pdfRender.addToCache(obj1, pdfObserver);
					}
					addLoadingObj(obj1);
				}
			}
		
			return obj1;
		}	

		return null;
	}

	ImageObj drawImageMask(GfxState gfxState, Object ref, PDFStream decImgStream, int width, int height, boolean invert, boolean inlineImg, boolean forCache) {
		int[] ctm = gfxState.getCTM();

		ImageInfo imageInfo = getImageInfo(ctm);
		if (imageInfo == null) {
			super.drawImageMask(gfxState, ref, decImgStream, width, height, invert, inlineImg, forCache);
			return null;
		}

		ImageObj newImageObj;
		XYRect patternClipBox = getClipBox(imageInfo.bbox);

		EncImageObj maskImgObj;
		int[] fillColor = new int[3];
		byte[] calFillColor = new byte[3];
		GfxRGB color = gfxState.getFillRGB();
		calFillColor[0] = (byte)(GfxColor.colToByte(color.r) & 0xff);
		calFillColor[1] = (byte)(GfxColor.colToByte(color.g) & 0xff);
		calFillColor[2] = (byte)(GfxColor.colToByte(color.b) & 0xff);
		fillColor[0] = calFillColor[0] & 0xff;
		fillColor[1] = calFillColor[1] & 0xff;
		fillColor[2] = calFillColor[2] & 0xff;
		if( isSmallTransform(gfxState) && loadingObjs != null && loadingObjs.size() > 0 ) {
			RenderObj lastObj = loadingObjs.lastElement();
			if( lastObj instanceof ImageObj ) {
				ImageObj lastObjM = (ImageObj) lastObj;
				XYDimension imageTileSize = lastObjM.getTileSize();
				if( lastObjM.encImgObj != null && ((imageTileSize == null && lastObjM.userBBox.width == width && lastObjM.userBBox.height == height) || (imageTileSize != null && imageTileSize.equals(width, height))) && lastObjM.userBBox.adjoins(imageInfo.bbox)
						&& lastObjM.encImgObj.equals(decImgStream, width, height, null, fillColor, true, invert, imageInfo.rotationMirror, null, 0, 0)
						&& lastObjM.getUserClipPath() == renderOutputState.getClipPathPath() ) {
					// extend the previous identical mask into a tiled image
					if (patternClipBox != null) {
						XYRect overlayBBox = lastObjM.getUserClipBox();
						if (overlayBBox != null) {
							overlayBBox.union(patternClipBox);
						}
					}
					lastObjM.userBBox.union(imageInfo.bbox);
					lastObjM.flags |= 6;
					if( imageTileSize == null ) {
						lastObjM.setTileSize(width, height);
						if( lastObjM.encImgObj.getBitmap() == null ) {
							try {
								EncodedImage encodedImage = lastObjM.encImgObj.makeEncodedImage(pdfObserver, width, height, 1, 1, 0, 0);
								lastObjM.encImgObj.setEncodedImage(encodedImage);
								if( encodedImage == null ) {
									lastObjM.flags |= 1;
								}
							} catch(Exception e){
								
							}
						}
					}
					return null;
				}
			}
		}

		maskImgObj = new EncImageObj(decImgStream, width, height, null, fillColor, true, invert, imageInfo.rotationMirror, null, 0, 0);
		newImageObj = new ImageObj(imageInfo.bbox, imageInfo.ulx, imageInfo.uly, maskImgObj, ctm, patternClipBox, renderOutputState.getClipPathPath(), null);
		if (pdfRender != null && forCache) {
			pdfRender.addToCache(newImageObj, pdfObserver);
		}
		newImageObj.setFillOpacity(gfxState.getFillOpacity());
		newImageObj.setBlendMode(gfxState.getBlendMode());
		if( gfxState.getFillColorSpace().isNonMarking() ){
			newImageObj.setFlag('\u0004');
		}
		if (forCache) {
			addLoadingObj(newImageObj);
		}

		return newImageObj;
	}

	ImageObj drawMaskedImage(GfxState gfxState, Object ref, PDFStream decImgStream,int width, int height, GfxImageColorMap colorMap, PDFStream maskStr,int maskWidth, int maskHeight, boolean maskInvert, boolean inlineImg) {
		int[] ctm = gfxState.getCTM();

		ImageInfo imageInfo = getImageInfo(ctm);
		if (imageInfo == null) {
			return null;
		}

		XYRect patternClipBox = getClipBox(imageInfo.bbox);
		EncImageObj imgObj = new EncImageObj( decImgStream, width, height, colorMap, null, false, maskInvert, imageInfo.rotationMirror, maskStr, maskWidth, maskHeight );
		ImageObj newImageObj = new ImageObj(imageInfo.bbox, imageInfo.ulx, imageInfo.uly, imgObj, ctm, patternClipBox, renderOutputState.getClipPathPath(), null);
		
		if (pdfRender != null && inlineImg) {
			pdfRender.addToCache(newImageObj, pdfObserver);
		}
		newImageObj.setFillOpacity(gfxState.getFillOpacity());
		newImageObj.setBlendMode(gfxState.getBlendMode());
		if (inlineImg) {
			addLoadingObj(newImageObj);
		}

		return newImageObj;
	}

	ImageObj drawSoftMaskedImage(PDFObserver observer, GfxState gfxState, Object ref, PDFStream decImgStream, int width, int height, GfxImageColorMap colorMap, PDFStream maskStr, int maskWidth, int maskHeight, GfxImageColorMap maskColorMap, boolean inlineImg) {
		int[] ctm = gfxState.getCTM();
	
		ImageInfo imageInfo = getImageInfo(ctm);
		if (imageInfo == null) {
			super.drawImage(gfxState, ref, decImgStream, width, height, colorMap, null, false, inlineImg);
			return null;
		}

		XYRect patternClipBox = getClipBox(imageInfo.bbox);
		EncImageObj imgObj = new EncImageObj( decImgStream, width, height, colorMap, null, false, false, imageInfo.rotationMirror, null, 0, 0 );
		EncImageObj maskObj = new EncImageObj( maskStr, maskWidth, maskHeight, maskColorMap, null, false, false, imageInfo.rotationMirror, null, 0, 0 );				
		ImageObj newImageObj = null;
		if( imgObj != null && maskObj != null ) {
			if( imgObj.getWidth() * imgObj.getHeight() < 100000 && imgObj.getWidth() == maskObj.getWidth() && imgObj.getHeight() == maskObj.getHeight() ) {
				EncodedImage image = imgObj.makeEncodedImage(observer, imageInfo.bbox.width, imageInfo.bbox.height, 1, 1, 0, 0);
				if( image != null ) {
					EncodedImage mask = maskObj.makeEncodedImage(observer, imageInfo.bbox.width, imageInfo.bbox.height, 1, 1, 0, 0);
					if( mask != null ) {
						Bitmap bitmap = image.getBitmap();
						Bitmap maskBitmap = mask.getBitmap();
						int width0 = imgObj.getWidth();
						int height0 = imgObj.getHeight();
						int[] rgba = new int[width0];
						int[] alpha = new int[width0];
						Bitmap newBitmap = Bitmap.createBitmap(width0, height0, Bitmap.Config.ARGB_8888);
						int x, y;
						for( y = 0; y < height0; y++ ) {
							maskBitmap.getPixels(alpha, 0, width0, 0, y, width0, 1 );
							bitmap.getPixels(rgba, 0, width0, 0, y, width0, 1);
							for( x = 0; x < width0; x++ ) {
								if( (alpha[x] & 0xff00) != 0xff00 )
									rgba[x] = (alpha[x] & 0xff00) << 16 | (rgba[x] & 0x00ffffff);
							}
							newBitmap.setPixels(rgba, 0, width0, 0, y, width0, 1);
						}
						EncodedImage newImage = new EncodedImage(newBitmap, Bitmap.CompressFormat.PNG, 100, width0, height0, 1, 1, true);
						imgObj.setEncodedImage(newImage);
						newImageObj = new ImageObj(imageInfo.bbox, imageInfo.ulx, imageInfo.uly, imgObj, ctm, patternClipBox, renderOutputState.getClipPathPath(), null);
						maskObj.clearEncodedImage();
					}
				}
			} else {
				newImageObj = new ImageObj(imageInfo.bbox, imageInfo.ulx, imageInfo.uly, maskObj, ctm, null, null, null);
				if (pdfRender != null && inlineImg) {
					pdfRender.addToCache(newImageObj, observer);
				}

				Vector<RenderObj> saveCachedObjs = new Vector<RenderObj>();
				saveCachedObjs.add(newImageObj);
				newImageObj = new ImageObj(imageInfo.bbox, imageInfo.ulx, imageInfo.uly, imgObj, ctm, patternClipBox, renderOutputState.getClipPathPath(), saveCachedObjs);
				if (pdfRender != null && inlineImg) {
					pdfRender.addToCache(newImageObj, observer);
				}
			}
		}
		if( newImageObj == null ) {
			newImageObj = new ImageObj(imageInfo.bbox, imageInfo.ulx, imageInfo.uly, null, ctm, null, null, null);
			if (pdfRender != null && inlineImg) {
				pdfRender.addToCache(newImageObj, observer);
			}
			super.drawImage(gfxState, ref, decImgStream, width, height, colorMap, null, false, inlineImg);
		}
		newImageObj.setFillOpacity(gfxState.getFillOpacity());
		newImageObj.setBlendMode(gfxState.getBlendMode());

		if (inlineImg) {
			addLoadingObj(newImageObj);
		}

		return newImageObj;
	}

	void drawStringFast(GfxState gfxState, char[] str, char[] code, float[] charDX, float y, int len) {
		IPoint charPl = gfxState.transform(charDX[0],y);
		int color;
		if( (gfxState.getRender() & 3) == 1 ){
			color = makeColor(gfxState.getStrokeRGB());
		} else {
			color = makeColor(gfxState.getFillRGB());
		}

		GfxFont font = gfxState.getFont();
		float fontSize = gfxState.getFontSize();
		int transformedFontSize = gfxState.getTransformedFontSize();
		if (transformedFontSize < 1) {
			transformedFontSize = 1;
		}
		int[] fontTransMat = gfxState.getFontTransMat();
		int a = fontTransMat[0] * 100 / transformedFontSize;
		int centerY = fontTransMat[1] * 100 / transformedFontSize;
		int b = -fontTransMat[2] * 100 / transformedFontSize;
		int xCoord = -fontTransMat[3] * 100 / transformedFontSize;
		int rotAngle = getRotation(a, centerY, b, xCoord);

		float	bboxBottom = font.getAscent();
		float	bboxTop = font.getDescent();
		// rescale by the glyph box height when the ascent is small
		if( bboxBottom < 500 && font.glyphBoxHeight < 500 && font.glyphBoxHeight > 100 ){
			bboxBottom = 1000 * bboxBottom / font.glyphBoxHeight;
			bboxTop = 1000 * bboxTop / font.glyphBoxHeight;
		}

		float textTransformDeltaY = gfxState.textTransformDeltaY(bboxBottom * fontSize / 1000);
		float textTransformDeltaY2 = gfxState.textTransformDeltaY(bboxTop * fontSize / 1000);
		IPoint newTextPlaceBase = null;
		IPoint newTextPlaceTop = null;
		if( rotAngle == 0 ){
			newTextPlaceBase = gfxState.transform(charDX[0], y+textTransformDeltaY);
			newTextPlaceTop = gfxState.transform(charDX[len], textTransformDeltaY2+y);
		} else {
			newTextPlaceBase = gfxState.transform(charDX[len], textTransformDeltaY2+y);
			newTextPlaceTop = gfxState.transform(charDX[0], y+textTransformDeltaY);
		}
		// when the box is empty or inverted, span it over the extreme character positions
		if( newTextPlaceBase.x >= newTextPlaceTop.x ){
			float widthStart = charDX[0];
			float widthEnd = charDX[0];
			for( int i = 1; i <= len; i++ ){
				if( charDX[i] < widthStart ){
					widthStart = charDX[i]; 
				}
				if( charDX[i] > widthEnd ){
					widthEnd = charDX[i]; 
				}
			}
			newTextPlaceBase.x = gfxState.transform(widthStart, y).x;
			newTextPlaceTop.x = gfxState.transform(widthEnd+transformedFontSize, y).x;
		}
		XYRect tempBBox = new XYRect(newTextPlaceBase.x, newTextPlaceBase.y, newTextPlaceTop.x-newTextPlaceBase.x+1, newTextPlaceTop.y-newTextPlaceBase.y+1);
		curTextObj = new TextObj( tempBBox, color, true, false, 0, 0F, transformedFontSize, a, centerY, b, xCoord, rotAngle, (char)0x0000, font, pdfRender );
		addLoadingObj(curTextObj);
		int[] screenBoundedCharDX = new int[len*2];
		int address = 0;
		int yPos = gfxState.transformYLocRot0(y);
		for( int i = 0; i < len; address++, address++, i++ ){
			screenBoundedCharDX[address] = gfxState.transformXLocRot0(charDX[i]); // y is the same for every character
			screenBoundedCharDX[address+1] = yPos;
		}
		curTextObj.addStringFast(str, code, screenBoundedCharDX, len);
		lastFontID = font.getID();
		lastTextA = a;
		lastTextB = centerY;
		lastTextC = b;
		lastTextD = xCoord;
		lastTextBaseline = charPl.y;
		lastTextPosition = newTextPlaceTop.x;
	}

	void dump() {
		if (pdfRender != null && objs != null) {
		  int pageNum = pdfRender.getLoadingPageNum();
		  boolean useBitmap = pdfRender.getDrawWithBitmap(pageNum);
		  if( (useBitmap || (pdfRender.isFocusPage(pageNum) && !pdfRender.isLoadingTextOnly() && pdfRender.getUseBitmapForProgress())) ) {
		  	if( useBitmap )
		  		numberObjsRendered = 0;
		  	int lastObj = objs.size();
			  pdfRender.getPageBitmapObj().render(objs, numberObjsRendered, lastObj-1, useBitmap, pdfObserver);
			  numberObjsRendered = lastObj;
				if (useBitmap) {
					recycleObjs(objs);
					pdfRender.cleanObjCache();
					pdfRender.cleanImageCache(pdfRender.getLoadingPageNum());
				}
			}
		}
	}

	void endPage() {
		finalizeLoadingObjs();
	}

	void endString(GfxState gfxState) {
		if (curTextObj != null) {
			float[] ctm = gfxState.getfloatCTM();
			float x0 = gfxState.getCurX();
			float y0 = gfxState.getCurY();
			int newTextPlaceX = (int)(ctm[0]*x0 + ctm[2]*y0 + ctm[4]);
			int newTextPlaceY = (int)(ctm[5] + ((x0*ctm[1]) + (y0*ctm[3])));

			curTextObj.finish(newTextPlaceX, newTextPlaceY);
			XYRect patternClipBox = getClipBox(curTextObj.userBBox);
			if( patternClipBox != null ){
				if( patternClipBox.width == 0 || patternClipBox.height == 0 ){
					removeLastTextObj();
				} else {
					XYRect clipBox = getClipBox();
					curTextObj.setUserClipBox(clipBox);
				}
			}
			curTextObj = null;
		}
	}

	void endSubPage() {
	}

	void endTransparencyGroup(GfxState state) {
		finalizeLoadingObjs();
		setLoadingObjs(transparencyGroupStack.originalObjs);
		transparencyGroupStack.inTransparency = false;
	}

	void eoClip(GfxState state) {
		GfxPath clipPath;
		GfxPath path = state.getPath();
		path.finalize(state.getfloatCTM());
		path = (GfxPath)path.clone();
		path.setType(5);
		if( path.isRect() ){
			renderOutputState.clipBox.intersect(path.getBBox(state.getfloatCTM(), 0F));
		} else {
			clipPath = renderOutputState.clipPath;
			boolean	useNewPath = true;
			if( clipPath != null ){
				if( clipPath.getNumSegments() > path.getNumSegments() ){
					XYRect existingBBox = clipPath.getBBox(state.getfloatCTM(), 0F);
					XYRect newBBox = path.getBBox(state.getfloatCTM(), 0F);
					// keep the existing, more detailed clip when the new path encloses it
					if( existingBBox.x >= newBBox.x && existingBBox.y >= newBBox.y && existingBBox.width <= newBBox.width && existingBBox.height < newBBox.height ) {
						useNewPath = false;
					} else if( path.getNumSegments() <= 4 ){
						// also keep the existing clip for a simple new path when the existing one has these segment counts
						int	clipNoOfNodes = clipPath.getNumSegments();
						if( ((clipNoOfNodes >= 0xbf && clipNoOfNodes <= 0xc4) || (clipNoOfNodes >= 0x49c && clipNoOfNodes <= 0x4a6)) && path.getNumSegments() != 0 ){
							useNewPath = false;
						}
					}
				}
				if( useNewPath ){
					renderOutputState.clipPath = path;
				}
			} else {
				renderOutputState.clipPath = path;
			}
		}
	}

	void eoFill(GfxState gfxState, boolean forCache) {
		float[] ctm = gfxState.getfloatCTM();
		GfxPath path = gfxState.getPath();
		Path nativePath = path.getNativePath(ctm);
		if( nativePath != null ){
			nativePath.setFillType(Path.FillType.EVEN_ODD);
			XYRect bbox = path.getBBox(ctm, 0F);
			XYRect patternClipBox = getClipBox(bbox);
			boolean	imageOffscreen = (patternClipBox != null) && (patternClipBox.width <= 0 || patternClipBox.height <= 0);
			if( !imageOffscreen ){
				PathObj obj1 = new PathObj( bbox, makeColor(gfxState.getFillRGB()), 1F, nativePath, 5, path.getNumSegments(), patternClipBox, renderOutputState.getClipPathPath(), renderOutputState.softMaskObjs);
				obj1.setFillOpacity(gfxState.getFillOpacity());
				obj1.setBlendMode(gfxState.getBlendMode());
				if (!forCache) {
					obj1.setNoAntialiasMode(true);
				}
				if( gfxState.getFillColorSpace().isNonMarking() ){
					obj1.setFlag('\u0004');
				}
				addLoadingObj(obj1);
			}
		}
	}

	void eoFillStroke(GfxState gfxState, boolean forCache) {
		float[] ctm = gfxState.getfloatCTM();
		GfxPath path = gfxState.getPath();
		Path nativePath = path.getNativePath(ctm);
		if( nativePath != null ){
			nativePath.setFillType(Path.FillType.EVEN_ODD);
			float lineWidth = gfxState.getTransformedLineWidth();
			XYRect bbox = path.getBBox(ctm, lineWidth);
			XYRect patternClipBox = getClipBox(bbox);
			boolean	imageOffscreen = (patternClipBox != null) && (patternClipBox.width <= 0 || patternClipBox.height <= 0);
			if( !imageOffscreen ){
				PathObj obj1 = new PathObj( bbox, makeColor(gfxState.getFillRGB()), lineWidth, nativePath, 7, path.getNumSegments(), patternClipBox, renderOutputState.getClipPathPath(), renderOutputState.softMaskObjs);
				obj1.setFillOpacity(gfxState.getFillOpacity());
				obj1.setBlendMode(gfxState.getBlendMode());
				if (!forCache) {
					obj1.setNoAntialiasMode(true);
				}
				if( gfxState.getLineDash() != null ){
					float[] lineDashOrig = gfxState.getLineDash();
					float[] lineDash = new float[lineDashOrig.length];
					for( int i = 0; i < lineDashOrig.length; i++ ){
						lineDash[i] = gfxState.transformWidth(lineDashOrig[i]);
					}
					obj1.setPathEffect(lineDash, gfxState.transformWidth(gfxState.getLineDashStart())); 
				}
				if( gfxState.getLineCap() != 0 ){
					obj1.setLineCap(gfxState.getLineCap());
				}
				addLoadingObj(obj1);
			}
		}
	}

	boolean fastText() {
		return renderOutputState.fastTextFlags == FASTTEXT_TRUE;
	}

	void fill(GfxState gfxState, boolean forCache) {
		float[] ctm = gfxState.getfloatCTM();
		GfxPath path = gfxState.getPath();
		Path nativePath = path.getNativePath(ctm);
		if( nativePath != null ){
			nativePath.setFillType(Path.FillType.WINDING);
			XYRect bbox = path.getBBox(ctm, 0F);
			XYRect patternClipBox = getClipBox(bbox);
			boolean	imageOffscreen = (patternClipBox != null) && (patternClipBox.width <= 0 || patternClipBox.height <= 0);
			if( !imageOffscreen ){
				PathObj obj1 = new PathObj( bbox, makeColor(gfxState.getFillRGB()), 1F, nativePath, 1, path.getNumSegments(), patternClipBox, renderOutputState.getClipPathPath(), renderOutputState.softMaskObjs);
				obj1.setFillOpacity(gfxState.getFillOpacity());
				obj1.setBlendMode(gfxState.getBlendMode());
				if (!forCache) {
					obj1.setNoAntialiasMode(true);
				}
				if( gfxState.getFillColorSpace().isNonMarking() ){
					obj1.setFlag('\u0004');
				}
				addLoadingObj(obj1);
			}
		}
	}

	void fillStroke(GfxState gfxState, boolean forCache) {
		float[] ctm = gfxState.getfloatCTM();
		GfxPath path = gfxState.getPath();
		Path nativePath = path.getNativePath(ctm);
		if( nativePath != null ){
			nativePath.setFillType(Path.FillType.WINDING);
			float lineWidth = gfxState.getTransformedLineWidth();
			XYRect bbox = path.getBBox(ctm, lineWidth);
			XYRect patternClipBox = getClipBox(bbox);
			boolean	imageOffscreen = (patternClipBox != null) && (patternClipBox.width <= 0 || patternClipBox.height <= 0);
			if( !imageOffscreen ){
				PathObj obj1 = new PathObj( bbox, makeColor(gfxState.getFillRGB()), lineWidth, nativePath, 3, path.getNumSegments(), patternClipBox, renderOutputState.getClipPathPath(), renderOutputState.softMaskObjs);
				obj1.setFillOpacity(gfxState.getFillOpacity());
				obj1.setBlendMode(gfxState.getBlendMode());
				if (!forCache) {
					obj1.setNoAntialiasMode(true);
				}
				if( gfxState.getLineDash() != null ){
					float[] lineDashOrig = gfxState.getLineDash();
					float[] lineDash = new float[lineDashOrig.length];
					for( int i = 0; i < lineDashOrig.length; i++ ){
						lineDash[i] = gfxState.transformWidth(lineDashOrig[i]);
					}
					obj1.setPathEffect(lineDash, gfxState.transformWidth(gfxState.getLineDashStart())); 
				}
				if( gfxState.getLineCap() != 0 ){
					obj1.setLineCap(gfxState.getLineCap());
				}
				if( gfxState.getFillColorSpace().isNonMarking() ){
					obj1.setFlag('\u0004');
				}
				if( gfxState.getStrokeColorSpace().isNonMarking() ){
					obj1.setFlag('\b');
				}
				addLoadingObj(obj1);
			}
		}
	}

	void finalizeLoadingObjs() {
		if( lastTextObj != null ){
			boolean inTransparency = (transparencyGroupStack != null && transparencyGroupStack.inTransparency);
			if( groupType == GROUP_ANNOTATION && !inTransparency && PdfAnnotList.isEnabled() ){
				annotationObjs.addElement(lastTextObj);
			} else {
				loadingObjs.addElement(lastTextObj);
			}
			lastTextObj = null;
		}
		if (smallImageObjs != null) {
			addSmallImages();
		}
	}
	
	XYRect getClipBox() {
		return new XYRect(renderOutputState.clipBox);
	}

	XYRect getClipBox(XYRect bbox) {
		XYRect imageClipBox = null;
		if (renderOutputState.clipBox != null) {
			if( !renderOutputState.clipBox.contains(bbox) ){
				imageClipBox = new XYRect(bbox);
				imageClipBox.intersect(renderOutputState.clipBox);
			}
		}
		return imageClipBox;
	}
	
	GfxPath getClipPath() {
		return renderOutputState.clipPath;
	}

	public int getLoadingPageNum()
	{
		return pdfRender != null ? pdfRender.getLoadingPageNum() : 0;
	}
	
	int getPageHeight() {
		return pageHeight;
	}
	
	int getPageWidth() {
		return pageWidth;
	}
	
	int getRotation(int a, int b, int c, int d) {
		int rotation = -1;
		if ((b == 0 && c == 0)) {
			if (a > 0 && d > 0) {
				rotation = 0;
			} else if (a < 0 && d < 0) {
				rotation = 180;
			}
		} else if (a == 0 && d == 0) {
			if (b > 0 && c < 0) {
				rotation = 90;
			} else if (b < 0 && c > 0) {
				rotation = 270;
			 }
		}
		if( rotation == -1 ){
			rotation = 45;
		}

		return rotation;
	}

	boolean interpretType3Chars() {
		return false;
	}

	int makeColor(GfxRGB color) {
		int r = GfxColor.colToByte(color.r) & 0xff;
		int g = GfxColor.colToByte(color.g) & 0xff;
		int b = GfxColor.colToByte(color.b) & 0xff;
		return (r<<16) | (g<<8) | b;
	}

	boolean needNonText() {
		return pdfRender == null || !pdfRender.isLoadingTextOnly();
	}

	void paintTransparencyGroup(GfxState state, float[] bbox) {
		RenderTransparencyGroup transgroup = transparencyGroupStack;
		if (transgroup.objs.size() > 0) {
			GroupObj groupObj = transgroup.groupObj;
			groupObj.setSoftMaskObjs(renderOutputState.softMaskObjs);
			groupObj.setFillOpacity(state.getFillOpacity());
			groupObj.setBlendMode(state.getBlendMode());
			if( groupObj.hasTransparency() && groupObj.getGroupNum() != 0 && PdfAnnotList.isEnabled() ){
				groupObj.setBlendMode(0);
			}
			groupObj.setObjs(transgroup.objs);
			addLoadingObj(groupObj);
		}

		transparencyGroupStack = transparencyGroupStack.next;
	}

	public void recycleObjs(Vector<RenderObj> objectVector) {
		if (objectVector != null) {
			clearBitmaps(objectVector);
			objectVector.clear();
		}
	}

	void restoreState(GfxState gfxState) {
		RenderOutputState outputState = renderOutputState;
		renderOutputState = renderOutputState.next;
		outputState.next = null;
		outputState.clipBox = null;
		outputState.clipPath = null;
		outputState.softMaskObjs = null;
	}
	
	void saveState(GfxState gfxState) {
		RenderOutputState renderOutputState = new RenderOutputState();
		renderOutputState.clipBox = new XYRect(this.renderOutputState.clipBox);
		renderOutputState.clipPath = this.renderOutputState.clipPath;
		renderOutputState.fastTextFlags = this.renderOutputState.fastTextFlags;
		renderOutputState.softMaskObjs = this.renderOutputState.softMaskObjs;
		renderOutputState.next = this.renderOutputState;
		this.renderOutputState = renderOutputState;
	}

	void setClipBox(XYRect clipBox) {
		renderOutputState.clipBox = clipBox;
	}

	void setClipPath(GfxPath path) {
		renderOutputState.clipPath = path;
	}

	void setSoftMask(GfxState gfxState, float[] bbox, boolean alpha, Function transferFunc, GfxColor backdropColor) {
		RenderTransparencyGroup transgroup = transparencyGroupStack;
		if (transgroup.objs.size() > 0) {
			renderOutputState.softMaskObjs = transgroup.objs;
		}
		transparencyGroupStack = transparencyGroupStack.next;
	}

	void startPage(int pageNum, GfxState gfxState) {
		super.startPage(pageNum, gfxState);

		objs = new Vector<RenderObj>(250, 250);
		setLoadingObjs(objs);
		annotationObjs = new Vector<RenderObj>();
		curTextObj = null;
		lastTextPosition = 0;
		lastTextBaseline = 0;
		pageWidth = gfxState.getPageWidth();
		pageHeight = gfxState.getPageHeight();
		maxTextPositionX = pageWidth / 100;
		maxTextPositionY = pageHeight / 100;
		renderOutputState = new RenderOutputState();
		renderOutputState.clipBox = new XYRect(0, 0, maxTextPositionX, maxTextPositionY);
		numberObjsRendered = 0;
		numberObjsSized = 0;
		objsSize = 0;
	}

	void startSubPage(GfxState gfxState) {
		objs = new Vector<RenderObj>(5, 5);
		setLoadingObjs(objs);
		curTextObj = null;
		pageWidth = gfxState.getPageWidth();
		pageHeight = gfxState.getPageHeight();
		maxTextPositionX = pageWidth / 100;
		maxTextPositionY = pageHeight / 100;
		renderOutputState = new RenderOutputState();
		renderOutputState.clipBox = new XYRect(0, 0, pageWidth, pageHeight); 
	}

	void stroke(GfxState gfxState) {
		stroke(gfxState, gfxState.getStrokeRGB());
	}

	void stroke(GfxState gfxState, GfxRGB rgb) {
		float[] ctm = gfxState.getfloatCTM();
		GfxPath path = gfxState.getPath();
		Path nativePath = path.getNativePath(ctm);
		if( nativePath != null ){
			float lineWidth = gfxState.getTransformedLineWidth();
			XYRect bbox = path.getBBox(ctm, lineWidth);
			XYRect patternClipBox = getClipBox(bbox);
			boolean	imageOffscreen = (patternClipBox != null) && (patternClipBox.width <= 0 || patternClipBox.height <= 0);
			if( !imageOffscreen ){
				PathObj obj1 = new PathObj( bbox, makeColor(rgb), lineWidth, nativePath, 2, path.getNumSegments(), patternClipBox, renderOutputState.getClipPathPath(), null);
				obj1.setFillOpacity(gfxState.getFillOpacity());
				obj1.setBlendMode(gfxState.getBlendMode());
				if( gfxState.getLineDash() != null ){
					float[] lineDashOrig = gfxState.getLineDash();
					float[] lineDash = new float[lineDashOrig.length];
					for( int i = 0; i < lineDashOrig.length; i++ ){
						lineDash[i] = gfxState.transformWidth(lineDashOrig[i]);
					}
					obj1.setPathEffect(lineDash, gfxState.transformWidth(gfxState.getLineDashStart())); 
				}
				if( gfxState.getLineCap() != 0 ){
					obj1.setLineCap(gfxState.getLineCap());
				}
				if( gfxState.getStrokeColorSpace().isNonMarking() ){
					obj1.setFlag('\b');
				}
				addLoadingObj(obj1);
			}
		}
	}

	boolean upsideDown() {
		return true;
	}

	boolean useDrawChar() {
		return true;
	}

	void tilingPatternFill(GfxState gfxState, Object ref, int paintType, PDFDict resourceDict, float[] ctm, float[] bbox, int begin, int length, int xiStep, int yiStep, double xDelta, double yDelta) {
		float[] ctmOrig = gfxState.getfloatCTM();
		GfxPath path = renderOutputState.clipPath;
		Path nativePath;
		XYRect bbox2;
		if( path != null ){
			nativePath = path.getNativePath(ctmOrig);
			bbox2 = path.getBBox(gfxState.getfloatCTM(), 0F);
			// skip empty regions
			if( bbox2.width > 0 && bbox2.height > 0 ){
				RenderObj obj = new PathObj(bbox2, makeColor(new GfxRGB(32000, 32000, 32000)), 1F, nativePath, path.getType(), path.getNumSegments(), bbox2, null, null);
				addLoadingObj(obj);
			}
		} else {
			bbox2 = renderOutputState.clipBox;
			if( bbox2.width > 0 && bbox2.height > 0 ){
				nativePath = new Path();
				nativePath.addRect(bbox2.x, bbox2.y, bbox2.x + bbox2.width, bbox2.y + bbox2.height, Path.Direction.CW);
				nativePath.setFillType(Path.FillType.WINDING);
				RenderObj obj = new PathObj(bbox2, makeColor(new GfxRGB(32000, 32000, 32000)), 1F, nativePath, 1, 4, bbox2, null, null);
				addLoadingObj(obj);
			}
		}
	}

	void updateCTM(GfxState gfxState, float m11, float m12, float m21, float m22, float m31, float m32) {
		int[] ctm = gfxState.getCTM();

		if (ctm[1] == 0 && ctm[2] == 0 && gfxState.getRotate() == 0) {
			renderOutputState.fastTextFlags &= ~FASTTEXT_CTM_FLAG;
		} else {
			renderOutputState.fastTextFlags |= FASTTEXT_CTM_FLAG;
		}
	}

	void updateCharSpace(GfxState gfxState) {
		if (gfxState.getCharSpace() != 0) {
			renderOutputState.fastTextFlags |= FASTTEXT_CHARSPACE_FLAG;
		} else {
			renderOutputState.fastTextFlags &= ~FASTTEXT_CHARSPACE_FLAG;
		}
	}
	
	void updateFillColorSpace(GfxState gfxState) {
		if (gfxState.getFillColorSpace().isNonMarking()) {
			renderOutputState.fastTextFlags |= FASTTEXT_NONMARKINGFILL_FLAG;
		} else {
			renderOutputState.fastTextFlags &= ~FASTTEXT_NONMARKINGFILL_FLAG;
		}
	
	}
	
	void updateFont(GfxState gfxState) {
		GfxFont font = gfxState.getFont();
		if (font instanceof Gfx8BitFont && font.fontSrc != 3) {
			renderOutputState.fastTextFlags &= ~FASTTEXT_FONT_FLAG;
		} else {
			renderOutputState.fastTextFlags |= FASTTEXT_FONT_FLAG;
		}
	}

	void updateHorizScaling(GfxState gfxState) {
		if (gfxState.getHorizScaling() != 1) {
			renderOutputState.fastTextFlags |= FASTTEXT_HORIZSCALING_FLAG;
		} else {
			renderOutputState.fastTextFlags &= ~FASTTEXT_HORIZSCALING_FLAG;
		}
	}
	
	void updateRender(GfxState gfxState) {
		if (gfxState.getRender() != 0) {
			renderOutputState.fastTextFlags |= FASTTEXT_RENDER_FLAG;
		} else {
			renderOutputState.fastTextFlags &= ~FASTTEXT_RENDER_FLAG;
		}
	}
	
	void updateRise(GfxState gfxState) {
		if (gfxState.getRise() != 0) {
			renderOutputState.fastTextFlags |= FASTTEXT_RISE_FLAG;
		} else {
			renderOutputState.fastTextFlags &= ~FASTTEXT_RISE_FLAG;
		}
	}

	void updateStrokeColorSpace(GfxState gfxState) {
		if (gfxState.getStrokeColorSpace().isNonMarking()) {
			renderOutputState.fastTextFlags |= FASTTEXT_NONMARKINGSTROKE_FLAG;
		} else {
			renderOutputState.fastTextFlags &= ~FASTTEXT_NONMARKINGSTROKE_FLAG;
		}
	
	}

	void updateTextMat(GfxState gfxState) {
		float[] textMat = gfxState.getTextMat();
		// rotated, skewed or mirrored text matrices disable fast text
		if( textMat[1] != 0 || textMat[2] != 0 || textMat[0] < 0 || textMat[3] < 0 ){
			renderOutputState.fastTextFlags |= FASTTEXT_TEXTMAT_FLAG;
		} else {
			renderOutputState.fastTextFlags &= ~FASTTEXT_TEXTMAT_FLAG;
		}
	}
	
	void updateWordSpace(GfxState gfxState) {
		if (gfxState.getWordSpace() != 0) {
			renderOutputState.fastTextFlags |= FASTTEXT_WORDSPACE_FLAG;
		} else {
			renderOutputState.fastTextFlags &= ~FASTTEXT_WORDSPACE_FLAG;
		}
	}

	private static class RenderOutputState {
		private int fastTextFlags;
		public XYRect clipBox;
		public GfxPath clipPath;
		public Vector<RenderObj> softMaskObjs;
		private RenderOutputState next;

		RenderOutputState() {
			fastTextFlags = FASTTEXT_TRUE; 
		}

		Path getClipPathPath() {
			Path clipPathPath;
			if (clipPath != null) {
				clipPathPath = clipPath.path;
			} else {
				clipPathPath = null;
			}

			return clipPathPath;
		}
	}

	private static class RenderTransparencyGroup {
		GroupObj groupObj;
		boolean inTransparency;
		Vector<RenderObj>	objs;
		Vector<RenderObj>	originalObjs;
		RenderTransparencyGroup next;
	}

	private static class ImageInfo {
		public XYRect bbox;
		public float ulx, uly;
		public int rotationMirror;

		ImageInfo(int bboxX, int bboxY, int w, int h, float x, float y, int r) {
			bbox = new XYRect(bboxX, bboxY, w, h);
			ulx = x;
			uly = y;
			rotationMirror = r;
		}
	}
}
