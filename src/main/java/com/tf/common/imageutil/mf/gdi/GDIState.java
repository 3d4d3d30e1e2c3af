/*
 * Holds the mutable drawing state that a WMF or EMF interpreter reads and changes: the selected
 * pen, brush and font, colours and modes, window and viewport rectangles, world transform, clip,
 * and a table of handle-addressed GDI objects. WMF objects sit in an array indexed by handle, EMF
 * objects in a hash map, and handles with the high bit set go to lazily built stock objects.
 * saveDC pushes a copy built by the subclass's createInstance and cloneState, and restoreDC copies
 * a saved state back through setState. mapPoint, mapWidth, mapHeight and mapRectangle turn logical
 * coordinates into output coordinates through the world transform, window/viewport, mapping mode
 * and, for EMF, the frame-to-view scaling.
 */
package com.tf.common.imageutil.mf.gdi;

import com.tf.common.imageutil.mf.data.Dim;
import com.tf.common.imageutil.mf.data.MFColor;
import com.tf.common.imageutil.mf.data.MFPointF;
import com.tf.common.imageutil.mf.data.MFRectF;
import com.tf.common.imageutil.mf.data.Xform;

import java.util.HashMap;
import java.util.Stack;

/**
 * 이클래스는 GDI 인터프리터가 수행될 때의 상태 또는 속성(공통의 변수)을 갖는 클래스이다.
 */
public abstract class GDIState<T> implements GDIConstants {

	// 로그 태그
	private static final String tag = "GDIState";

	/**
	 * Held per instance and written only by mapPoint in EMF mapping mode 8; it divides
	 * mapWidth/mapHeight results in the default EMF case too.
	 */
	private int DENOMINATOR = 1;

	/**
	 * Default of 165 is kept when the constructor receives -1; the WMF branch of mapPoint uses it
	 * in modes 2 to 6 to turn physical units into pixels, and saveDC passes it to createInstance.
	 */
	private int dpi = 165;	// default

	// EMF나 WMF의 레코드에서 직접적으로 사용되는 변수들

	// 1. mapping mode - WMF인 경우에만 있지만 EMF를 위해서도 set할것이다.
	private int mappingMode = 8;

	// set된 view size이다.
	private MFRectF viewSize = new MFRectF(0, 0, 100, 100);
	/**
	 * Set by setOriginalSize as (x, y, x+width, y+height); the WMF branches of mapWidth and
	 * mapHeight divide by its size when viewport and window extents are equal, and return 0 if it
	 * is zero.
	 */
	private MFRectF orgSize = new MFRectF(0,0,100,100);

	// window Extent & Origin
	private MFRectF window = new MFRectF(0, 0, 1, 1);

	// viewport extent & origin
	private MFRectF viewport = new MFRectF(0, 0, 1, 1);

	// 전체 frame의 device좌표
	private MFRectF frameSize = new MFRectF(0, 0, 1, 1);

	// 2. set된 펜, 펜이 object인경우 handle로 관리해야하고, s00001111, s00001110, s00001101, s00001100로
    // 나타내는 stock object의 값들은 create하지 않고 stock에서 써야한다.
	// 펜에 대한 속성들이다.
	private GDIObject pen = createGDIPen(0, 1.0, MFColor.black);

	// 3. set된 brush
	private GDIObject brush = createGDIBrush(MFColor.white);

   // 4. set된 폰트
	private GDIObject font = createGDIFont(12, 0, 0, 400, false, false, false, 1, (byte)0x20, "SansSerif");

	// 5. current position
	private MFPointF currentPosition = new MFPointF(0, 0);

	// 8. polygon fill mode
	//  ALTERNATE(1)이면 홀수기 번째 fill이고
	//  WINDING(2)면 0위치가 아닌 것들은 모두 fill이다.
	private int arcDirection = 1;
	/**
	 * Only stored here and carried through saveDC and restoreDC; drawing code reads it through
	 * getPolyFillMode.
	 */
	private int polyFillMode = 1;

	// Background Mode - transparent(1) opaque(2)이다.
	private int bkMode = 2;

	//  Background color, text color
	private MFColor bkColor = MFColor.white;
	/**
	 * saveDC stores a new MFColor built from this one by copyColor, while restoreDC's setState
	 * puts the saved object back without copying.
	 */
	private MFColor textColor = MFColor.black;
	private int textAlign = 0;

	private int stretchBltMode = 1;
	private int rop2 = 13;

	// set된 clipping region
	protected T clip = null;
	/**
	 * drawShadow and shadowColor are changed only through setShadowMode and setShadowColor;
	 * neither cloneState nor setState copies them, so restoreDC leaves the shadow settings as they
	 * are.
	 */
	boolean drawShadow = false;
	MFColor shadowColor = MFColor.gray;

	/**
	 * These three start at -1 and travel through saveDC and restoreDC with the other text
	 * settings.
	 */
	private int characterExtra = -1;
	private int breakExtra = -1;
	private int breakCount = -1;

	// internal use vars

	// saved object container & DC stack
	/** EMF용 handle가진 object를 가지고 있는 데이터 */
	private HashMap<Integer, GDIObject> gdiObjectHash = new HashMap<Integer, GDIObject>();
	/**
	 * WMF handle table where the handle is the array index; initGDIObjectContainer must create it
	 * before get, put or saveObject run on a WMF state, because those read its length.
	 */
	private GDIObject[] gdiObjects;

	/**
	 * cloneState and setState pass this Stack reference along instead of copying it, so a saved
	 * state and the live state share one stack.
	 */
	protected Stack<GDIState<T>> savedDC = new Stack<GDIState<T>>();
	/**
	 * Sixteen slots allocated by GDIState(int), which every constructor reaches; getStockObject
	 * fills indices 0 to 8 on first use.
	 */
	private GDIObject[] stockObjects;

	/**
	 * Only stored and returned; saveDC and restoreDC neither read nor change it.
	 */
	private int saveCount;

	// 이 객체가 EMF를 위해서 동작하는 객체이면 true
	private boolean isEMF = false;
	
	/////////////////////////
	// EMF용 변수

	// world transform(EMF)
	private Xform xform = new Xform(1, 0, 0, 1, 0, 0);

	/**
	 * Both resolutions are only stored and returned; the mapping code uses device and millimeters
	 * instead.
	 */
	private Dim pixelResolution = new Dim(100, 100);
	private Dim milliResolution = new Dim(1, 1);

	// 4. Window org 값이 minus로 설정되면 이를 감지하기 위해
	private boolean originalXaxis = true;
	/**
	 * Cleared by setOriginalSize when the original x or y origin is negative; nothing here sets
	 * either flag back to true, flush included.
	 */
	private boolean originalYaxis = true;

	/**
	 * Reference device size in pixels and in millimetres. EMF mapping multiplies by
	 * millimeters*100/device to reach hundredths of a millimetre: a 1920-pixel, 508 mm wide device
	 * gives 50800/1920 ≈ 26.46 per pixel. Zero sizes would divide by zero.
	 */
	private Dim device = new Dim(1, 1);
	private Dim millimeters = new Dim(1, 1);
	
	/**
	 * Makes the mode 8 branch of mapPoint set DENOMINATOR at most once per instance; flush clears
	 * it together with DENOMINATOR.
	 */
	private boolean adjusted = false;

	/**
	 * Uses dpi 165 and leaves isEMF false and the mapping mode at 8.
	 */
	public GDIState() {

		this(165);
	}

	/**
	 * Unlike GDIState(boolean), this leaves the mapping mode at 8 even when isEMF is true.
	 */
	public GDIState(int dpi, boolean isEMF) {

		this(dpi);
		this.isEMF = isEMF;
		
	}
	
	/**
	 * A dpi of -1 keeps the 165 default; the stock table is created here, so every constructor
	 * path allocates it.
	 */
	public GDIState(int dpi) {

		if (dpi != -1) {

			this.dpi = dpi;
		}

		this.stockObjects = new GDIObject[16];
	}

	/**
	 * An EMF state built this way starts in mapping mode 1, the same value flush restores for EMF.
	 */
	public GDIState(boolean isEMF) {
		this();
		
		this.isEMF = isEMF;
		if (this.isEMF)
			this.mappingMode = 1;
	}


	/** 주어진 index의 stock object를 반환한다. 아직 없으면 생성해 둔다. */
	private GDIObject getStockObject(int index) {

		// get clears the high bit before calling this, so handle 0x80000004 arrives as index 4,
		// the black brush; out-of-range indices give null.
		if (index < 0 || index >= stockObjects.length)
			return null;

		// Each stock object is built once and cached, so every caller that asks for an index,
		// including the black-pen fallback in get, receives the same instance.
		if (stockObjects[index] == null) {

			switch (index) {
				case 0:
					stockObjects[index] = createGDIBrush(MFColor.white);
					break;
				case 1:
					stockObjects[index] = createGDIBrush(MFColor.lightGray);
					break;
				case 2:
					stockObjects[index] = createGDIBrush(MFColor.gray);
					break;
				case 3:
					stockObjects[index] = createGDIBrush(MFColor.darkGray);
					break;
				case 4:
					stockObjects[index] = createGDIBrush(MFColor.black);
					break;
				case 5:
					// Index 5 builds a brush with a null colour; what that produces is up to the
					// subclass's createGDIBrush.
					stockObjects[index] = createGDIBrush(null);
					break;
				case 6:
					stockObjects[index] = createGDIPen(0, 1.0, MFColor.white);
					break;
				case 7:
					stockObjects[index] = createGDIPen(0, 1.0, MFColor.black);
					break;
				case 8:
					stockObjects[index] = createGDIPen(5, 0.0, MFColor.white);
					break;
				// Indices 9 to 15 have no case, stay null and return null on every call.
				default:
					break;
			}
		}

		return stockObjects[index];
	}


	/**
	 * 주어진 크기로 GDI 객체 container를 생성한다.
	 * 
	 * @param size - 주어진 데이터만큼 객체를 저장할 container의 크기를 동적으로 할당한다.
	 */
	public final void initGDIObjectContainer(int size) {

		// Replaces any previous table, dropping every WMF handle; the size fixes how many objects
		// saveObject can hold at once.
		this.gdiObjects = new GDIObject[size];
	}


	/** 이 객체의 데이터를 명시적으로 삭제한다. */
	public final void flush() {

		// Slots are emptied but the array keeps its length, so the WMF table can be reused without
		// calling initGDIObjectContainer again.
		if (this.gdiObjects != null) {

			for (int i = 0; i < gdiObjects.length; i++) {

				this.gdiObjects[i] = null;
			}
		}

		if (gdiObjectHash != null)
			this.gdiObjectHash.clear();

		// Because saved states share this stack, clearing it also empties the stack seen by any
		// state that still refers to it.
		this.savedDC.clear();

		// Only window, viewport, clip, DENOMINATOR and adjusted are reset; pen, brush, font,
		// colours, world transform, frameSize, viewSize and orgSize keep their values.
		this.window = new MFRectF(0, 0, 1, 1);
		this.viewport = new MFRectF(0, 0, 1, 1);
		this.clip = null;
		DENOMINATOR = 1;
		this.adjusted = false;

		// A WMF state keeps whatever mapping mode it last had.
		if (this.isEMF)
			this.mappingMode = 1;
	}


	/** 주어진 dpi로 새 상태 객체를 생성한다. */
	protected abstract GDIState createInstance(int dpi);


	/** 주어진 handle에 해당하는 GDI객체를 삭제한다. */
	public final void deleteObject(int handle) {

		// EMF removes the map entry; WMF empties the slot so saveObject can reuse it, and
		// out-of-range WMF handles are ignored.
		if(this.isEMF)
			this.gdiObjectHash.remove(Integer.valueOf(handle));
		else if (this.gdiObjects != null && handle >= 0 && handle < this.gdiObjects.length)
			this.gdiObjects[handle] = null;
	}


	/** 주어진 handle에 해당하는 GDI객체를 반환한다. */
	public final GDIObject get(int handle) {

		// 최상위 비트가 set된 handle은 stock object를 가리킨다.
		if ((handle & 0x80000000) == 0x80000000) {

			// Handles with the high bit set take this path whether the state is EMF or WMF.
			return getStockObject(handle & 0x7FFFFFFF);
		} else {

			if(this.isEMF) {
				
				GDIObject retVal = this.gdiObjectHash.get(Integer.valueOf(handle));
				// An unknown EMF handle gets the black stock pen, which is also recorded under
				// that handle, so get(12) before any put(12) returns and keeps that pen.
				if(retVal == null)
				{
					retVal = getStockObject(7);
					this.gdiObjectHash.put(Integer.valueOf(handle), retVal);
				}
				
				return retVal;
			} else {

				// A WMF handle outside the table gives null, in which case selectObject does
				// nothing.
				if (handle >= 0 && handle < this.gdiObjects.length) {

					// Filling an empty slot with the black pen marks it as used, so saveObject
					// will skip it afterwards.
					if (this.gdiObjects[handle] == null)
						this.gdiObjects[handle] = getStockObject(7);

					return this.gdiObjects[handle];
				} else {
					
					return null;
				}
			}
		}
	}


	/** 주어진 handle로 GDI객체를 추가한다. */
	public final void put(int handle, GDIObject obj) {

		// A non-negative EMF handle replaces any object already stored under it.
		if (this.isEMF) {
			if (handle < 0) {
				// 음수 handle은 비어있는 자리에 저장한다.
				this.saveObject(obj);
			} else {
				this.gdiObjectHash.put(Integer.valueOf(handle), obj);
			}
		} else {
			
			// The WMF handle argument is ignored: the object goes into the lowest empty slot, so a
			// record selecting it later must use that slot index.
			this.saveObject(obj);
		}
	}


	/** 저장된 DC 상태로 복원한다. */
	public final void restoreDC(int saveDC) {

		// With nothing saved the call does nothing.
		if (!savedDC.empty()) {

			GDIState<T> state = null;

			if (saveDC == -1)
				state = savedDC.pop();
			else {

				// The absolute value is taken as an index from the bottom of the stack. With five
				// saved states, -2 gives index 2: that state is restored and indices 2, 3 and 4
				// are removed, leaving two. An index at or past the size just pops the top, and 0
				// restores the oldest and empties the stack.
				int nSaveDC = Math.abs(saveDC);
				
				if (nSaveDC < savedDC.size()) {
					// 주어진 인덱스의 상태로 가고, 그 위의 것은 스택에서 날린다.
					state = savedDC.get(nSaveDC);
					
					while (nSaveDC < savedDC.size()) {
						
						this.savedDC.remove(nSaveDC);
					}
				} else
					state = savedDC.pop();
			}

			// setState takes the saved state's objects as they are, so the window and viewport
			// rectangles that the saved copy owned become the live ones.
			if (state != null) {

				this.setState(state);
			}
		}
	}


	/** 저장 DC()를 요청한다. */
	public final void saveDC() {

		// cloneState gives the new state its own colours, rectangles, transform, font, brush, pen
		// and clip, but shares the handle table and the DC stack with this state.
		GDIState state = createInstance(this.dpi);
		state.cloneState(this);
		this.savedDC.push(state);
	}


	/** 주어진 GDI객체를 저장한다. */
	public int saveObject(GDIObject obj) {

		// Scans from slot 0 and returns the slot used; when every slot is full, nothing is stored
		// and the table length is returned.
		int idx = 0;
		for (; idx < gdiObjects.length; idx++) {

			if (gdiObjects[idx] == null) {

				gdiObjects[idx] = obj;
				break;
			}
		}

		return idx;
	}


	/**
	 * Viewport Ext를 기존 위치의 논리적인 크기의 비율로 확대시킵니다.
	 */
	public final void scaleViewportExt(double xNum, double xDenom, double yNum, double yDenom) {
		// The extent is scaled around the fixed left/top edge: width 100 with xNum 3 and xDenom 2
		// gives right = left + 150.
		this.viewport.right = viewport.left + (float)(viewport.width() * xNum / xDenom);
		this.viewport.bottom = viewport.top + (float)(viewport.height() * yNum / yDenom);
	}


	/**
	 * Window Ext를 기존 위치의 논리적인 크기의 비율로 확대시킵니다.
	 */
	public final void scaleWindowExt(double xNum, double xDenom, double yNum, double yDenom) {

		// 결과가 0이 되는 경우엔 set하지 않는다.
		double newWidth = (window.width() * xNum / xDenom);

		// Unlike scaleViewportExt, a zero result leaves that axis unchanged: window width 200 with
		// xNum 0 keeps the old right edge.
		if (newWidth != 0)
			window.right = window.left + (float)newWidth;

		double newHeight = (window.height() * yNum / yDenom);

		if (newHeight != 0)
			window.bottom = window.top + (float)newHeight;
	}


	/** 주어진 객체를 선택하게 한다. */
	public final void selectObject(DrawingCanvas canvas, int handle) {

		// get may store the black stock pen for an empty handle, and whatever it returns decides
		// through setSelectedBy how it becomes selected.
		GDIObject obj = get(handle);

		if (obj != null) {

			obj.setSelectedBy(canvas, this);
		}
	}


	/** arg에서 주어진 변수로 현재 GDI객체의 값을 대체한다. */
	public final void setState(GDIState<T> state) {

		// Takes every value by reference without copying; font is kept if the saved one is null,
		// and shadow settings, orgSize, viewSize and frameSize are not touched.
		setArcDirection(state.getArcDirection());
		setBKColor(state.getBKColor());
		setBKMode(state.getBKMode());
		setBrush(state.getBrush());
		setClip(state.getClip());
		setCurrentPosition(state.getCurrentPosition());
		setDCStack(state.getDCStack());
		setDPI(state.getDPI());
		setFont(state.getFont());

		setGDIObjects(state.getGDIObjects());
		setMappingMode(state.getMappingMode());
		setPen(state.getPen());
		setPolyFillMode(state.getPolyFillMode());
		setROP2(state.getROP2());
		setTextAlign(state.getTextAlign());
		setTextColor(state.getTextColor());
		setWindow(state.getWindow());
		setViewport(state.getViewport());
		setStretchBltMode(state.getStretchBltMode());

		setTextCharacterExtra(state.getTextCharacterExtra());
		setTextJustification(state.getTextJustificationBreakExtra(), state.getTextJustificationBreakCount());

		setWorldTransform(state.getWorldTransform());
	}


	/* 이 객체를 주어진 객제 내용으로 변경한다. */
	public final void cloneState(GDIState<T> src) {

		// Scalars and shared containers are set first, then fresh copies of position, rectangles,
		// transform, colours, objects and clip; the source must have non-null font, brush, pen and
		// colours, since each is copied through a call on it.
		this.setArcDirection(src.getArcDirection());
		this.setBKMode(src.getBKMode());
		this.setDPI(src.getDPI());
		this.setPolyFillMode(src.getPolyFillMode());
		this.setROP2(src.getROP2());
		this.setTextAlign(src.getTextAlign());
		this.setStretchBltMode(src.getStretchBltMode());
		this.setTextCharacterExtra(src.getTextCharacterExtra());
		this.setTextJustification(src.getTextJustificationBreakExtra(), src.getTextJustificationBreakCount());
		this.setMappingMode(src.getMappingMode());
		this.setDCStack(src.getDCStack());		
		this.setGDIObjects(src.getGDIObjects());
		this.setCurrentPosition(this.copyPoint2DDouble(src.getCurrentPosition()));
		this.setWindow(this.copyRectangle2DDouble(src.getWindow()));
		this.setViewport(this.copyRectangle2DDouble(src.getViewport()));
		this.setWorldTransform(src.copyWorldTransform());		
		this.setBKColor(this.copyColor(src.getBKColor()));
		this.setTextColor(this.copyColor(src.getTextColor()));
		this.setFont((GDIObject)src.getFont().clone());
		this.setBrush((GDIObject)src.getBrush().clone());
		this.setPen((GDIObject)src.getPen().clone());
		this.setClip(src.copyClip(src.getClip()));
	}


	/*
	 * 'Clone' related methods
	 */

	public abstract T copyClip(T clip);

	/**
	 * Builds a new colour from the packed ARGB value, so later changes to the source do not reach
	 * the copy.
	 */
	public final MFColor copyColor(MFColor color) {

		return new MFColor(color.argb());
	}

	/**
	 * Each non-null entry is cloned and empty slots stay null; a zero-length table gives null
	 * instead of an empty array.
	 */
	public final GDIObject[] copyGDIObjects() {

		int length = gdiObjects.length;
		GDIObject[] objects = null;

		if (length != 0) {

			objects = new GDIObject[length];
			for (int i = 0; i < length; i++) {

				if (gdiObjects[i] != null)
					objects[i] = (GDIObject)gdiObjects[i].clone();
			}
		}

		return objects;
	}

	public final MFPointF copyPoint2DDouble(MFPointF point) {

		return new MFPointF(point.x, point.y);
	}

	public final MFRectF copyRectangle2DDouble(MFRectF rect) {

		return new MFRectF(rect);
	}

	/**
	 * Copies this instance's own transform, which is why cloneState calls it on the source state.
	 */
	public final Xform copyWorldTransform() {
		
		return new Xform(xform.getEM11(), xform.getEM12(), xform.getEM21(),
				xform.getEM22(), xform.getEDx(), xform.getEDy());
	}

	/**
	 * Returns the live stack, not a copy.
	 */
	public final Stack getDCStack() {
		return savedDC;
	}

	public final GDIObject[] getGDIObjects() {
		return gdiObjects;
	}

	public final MFPointF getCurrentPosition() {
		return currentPosition;
	}

	public final MFRectF getWindow() {
		return window;
	}

	public final MFRectF getViewport() {
		return viewport;
	}

	public final MFColor getTextColor() {
		return textColor;
	}

	public final GDIObject getFont() {
		return this.font;
	}

	public final GDIObject getBrush() {
		return this.brush;
	}

	public final GDIObject getPen() {
		return this.pen;
	}

	/** Pixel resolution을 리턴한다. */
	public Dim getResolutionByPixel() {
		return pixelResolution;
	}

	/** Millimeter resolution을 리턴한다. */
	public Dim getResoultionByMilli() {
		return milliResolution;
	}

	/* EMF Standard Object의 값들을 set한다. */
	public void setDeviceResolutionByPixel(Dim pixelResolution) {
		this.pixelResolution = pixelResolution;
	}

	public void setDeviceResolutionByMilli(Dim milliResolution) {
		this.milliResolution = milliResolution;
	}

	/**
	 * Device pixel size used as a divisor in every EMF mapping path, so its width and height
	 * should be nonzero.
	 */
	public void setRefPix(Dim device) {
		this.device = device;
	}

	public void setRefMill(Dim millimeters) {
		this.millimeters = millimeters;
	}

	protected abstract GDIBrush createGDIBrush(MFColor mfcolor);
	protected abstract GDIPen createGDIPen(int penStyle, double width, MFColor mfColor);
	/**
	 * These factories are called by the field initializers and by getStockObject, so they already
	 * run while the base class is being constructed.
	 */
	protected abstract GDIFont createGDIFont(int height, int fontWidth, int angle, int style, boolean italic, boolean isUnderline, boolean isStrikeOut, int charSet, byte fontPitch, String font_name);

	public final MFColor getShadowColor() {
		return this.shadowColor;
	}

	public final boolean isShadeMode() {
		return this.drawShadow;
	}

	public int getSaveCount() {
		return saveCount;
	}

	public void setSaveCount(int saveCount) {
		this.saveCount = saveCount;
	}

	public int getDenom() {
		return DENOMINATOR;
	}
	
	/**
	 * Keeps the caller's object; a later moveTo(double, double) changes that same object in place.
	 */
	public final void moveTo(MFPointF currentPosition) {

		this.currentPosition = currentPosition;
	}

	public final void moveTo(double x, double y) {

		currentPosition.set((float)x, (float)y);
	}

	/** 주어진 GDI객체를 선택하게 한다. */
	public final void setPen(GDIObject pen) {

		this.pen = pen;
	}

	public final void setBrush(GDIObject brush) {

		this.brush = brush;
	}

	/** 선택된 폰트를 변경한다. */
	public final void setFont(GDIObject font) {

		// A null font is ignored here, whereas setPen and setBrush accept null.
		if (font != null)
			this.font = font;	
	}

	public final void setBKColor(MFColor color) {

		this.bkColor = color;
	}

	public final void setTextColor(MFColor color) {

		this.textColor = color;
	}

	public final void setBKMode(int mode) {

		this.bkMode = mode;
	}

	public final void setShadowColor(MFColor color) {

		this.shadowColor = color;
	}

	public final void setShadowMode(boolean shadowMode) {

		this.drawShadow = shadowMode;
	}

	public final void setPolyFillMode(int polyFillMode) {

		this.polyFillMode = polyFillMode;
	}

	public final void setArcDirection(int arcDir) {

		this.arcDirection = arcDir;
	}

	public final void setTextAlign(int align) {

		this.textAlign = align;
	}

	/**
	 * Shares the caller's array, so both holders see the same slots.
	 */
	public final void setGDIObjects(GDIObject[] savedObjects) {

		this.gdiObjects = savedObjects;
	}

	public final void setDCStack(Stack stack) {

		this.savedDC = stack;
	}

	public final void setCurrentPosition(MFPointF pos) {

		this.currentPosition = pos;
	}

	/**
	 * Stores the caller's rectangle; setWindowOrg, setWindowExt and scaleWindowExt later change it
	 * in place.
	 */
	public final void setWindow(MFRectF window) {

		this.window = window;
	}

	public final void setViewport(MFRectF viewport) {

		this.viewport = viewport;
	}

	public final void setDPI(int dpi) {

		this.dpi = dpi;
	}

	/**
	 * Changing the mode does not recompute any extent; in EMF it only affects whether later
	 * setWindowExt and setViewportExt calls take effect.
	 */
	public final void setMappingMode(int mappingMode) {

		this.mappingMode = mappingMode;
	}

	public final void setROP2(int rop2) {

		this.rop2 = rop2;
	}

	public void setStretchBltMode(int stretchBltMode) {

		this.stretchBltMode = stretchBltMode;
	}

	public void setTextCharacterExtra(int characterExtra) {

		this.characterExtra = characterExtra;
	}

	/**
	 * text justification에 사용할 breakExtra와 breakCount를 설정한다.
	 */
	public void setTextJustification(int breakExtra, int breakCount) {

		this.breakExtra = breakExtra;
		this.breakCount = breakCount;
	}

	/**
	 * Stores the caller's object; only the identity and multiply modes of modifyWorldTransform
	 * build a new Xform.
	 */
	public void setWorldTransform(Xform transform) {

		xform = transform;
	}

	public final MFColor getBKColor() {

		return this.bkColor;
	}

	public final int getBKMode() {

		return this.bkMode;
	}
	
	public T getClip() {

		return this.clip;
	}

	public final int getMappingMode() {

		return this.mappingMode;
	}

	/**
	 * The cast requires the selected font object to be a GDIFont.
	 */
	public final double getTextAngle() {

		return font != null ? ((GDIFont)font).getAngle() : 0.0;
	}

	public final int getArcDirection() {

		return arcDirection;
	}

	public final int getTextAlign() {

		return textAlign;
	}

	public final int getPolyFillMode() {

		return this.polyFillMode;
	}

	public final int getROP2() {

		return this.rop2;
	}

	/** 주어진 dpi를 리턴한다. */
	public final int getDPI() {

		return dpi;
	}

	public int getStretchBltMode() {

		return stretchBltMode;
	}

	/** 주어진 character Extra를 리턴한다. */
	public int getTextCharacterExtra() {

		return characterExtra;
	}

	public int getTextJustificationBreakExtra() {

		return breakExtra;
	}

	public int getTextJustificationBreakCount() {

		return breakCount;
	}

	public Xform getWorldTransform() {

		return xform;
	}

	public boolean isEMF() {
		
		return this.isEMF;
	}

	
	/*
	 * <<<<<<___ MAPPING METHOD PART __>>>>>>>>
	 */

	public final void setOriginalSize(double x, double y, double width, double height) {

		// The rectangle keeps corners, not a size: x -100, y 50, width 400, height 300 give (-100,
		// 50, 300, 350), and x < 0 clears originalXaxis.
		this.orgSize = new MFRectF((float)x, (float)y, (float)(x + width), (float)(y + height));

		// 1. window flip에 대한 감지
		if (x < 0)
			originalXaxis = false;

		if (y < 0)
			originalYaxis = false;

		// WMF일 경우에만 window와 viewport를 함께 설정한다.
		if (!this.isEMF) {

			// For WMF, window and viewport are made identical, so mapping starts as a plain
			// translation until records change them; each origin is set before its extent because
			// the extent is anchored at left/top.
			this.setWindowOrg(x, y);
			this.setWindowExt(width, height);
			this.setViewportOrg(x, y);
			this.setViewportExt(width, height);
		}
	}

	public final MFRectF getOriginalSize() {
		
		return this.orgSize;
	}
	
	public final MFRectF getSize() {
		
		return this.viewSize;
	}

	public final void setViewSize(double x, double y, double width, double height) {

		// viewSize is the output rectangle; every EMF result and every EMF width and height is
		// scaled from frameSize onto it.
		this.viewSize = new MFRectF((float)x, (float)y, (float)(x + width), (float)(y + height));

		if (!this.isEMF) {

			this.setViewportOrg(x, y);
			this.setViewportExt(width, height);
			this.setWindowOrg(x, y);
			this.setWindowExt(width, height);
		}
	}

	public final void setViewportOrg(double x, double y) {

		// Offset moves both edges and keeps the width: left 10, right 110, then setViewportOrg(30,
		// y) shifts by 20 to give 30 and 130.
		viewport.offset((float)x - viewport.left, (float)y - viewport.top);
	}

	public final void setViewportExt(double width, double height) {

		// In EMF, modes other than 7 and 8 ignore the call; in every case a zero width or height
		// leaves that axis as it was.
		if (this.isEMF) {

			// EMF는 mode 7, 8일 때만 extent를 반영한다.
			switch (this.mappingMode) {
				case 7:
				case 8:
					if (width != 0)
						viewport.right = viewport.left + (float)width;
					if (height != 0)
						viewport.bottom = viewport.top + (float)height;
					break;
				default:
					break;
			}
		} else {

			if (width != 0)
				viewport.right = viewport.left + (float)width;
			if (height != 0)
				viewport.bottom = viewport.top + (float)height;
		}
	}

	public final void setWindowOrg(double x, double y) {

		// Shifts both edges by the same amount so the window extent is unchanged.
		window.offset((float)x - window.left, (float)y - window.top);
	}

	public final void setWindowExt(double width, double height) {

		if (this.isEMF) {

			// EMF는 mode 7, 8일 때만 extent를 반영한다.
			switch (this.mappingMode) {
				case 7:
				case 8:
					if (width != 0)
						window.right = window.left + (float)width;
					if (height != 0)
						window.bottom = window.top + (float)height;
					break;
				default:
					break;
			}
		} else {

			if (width != 0)
				window.right = window.left + (float)width;
			if (height != 0)
				window.bottom = window.top + (float)height;
		}
	}

	/**
	 * Device-space frame of the whole picture; EMF results are normalised by it before scaling to
	 * viewSize, so its width and height should be nonzero.
	 */
	public MFRectF getFrameSize() {

		return frameSize;
	}

	public void setFrameSize(MFRectF size) {
		
		frameSize = size;
	}
	
	public double mapWidth(double value) {
		
		// Length of the transformed x unit vector: EM11 2, EM12 0 and value 5 give 10. The square
		// root loses the sign, so it is restored for negative input.
		double ex = xform.getEM11() * value;		// horizontal edit value
		double ey = xform.getEM12() * value;		// vertical edit value
		
		double leng = Math.sqrt((ex * ex) + (ey * ey));
		
		if(value < 0)
			leng *= -1;
		
		if (this.isEMF) {
			
			if (window.width() != 0) {
				
				switch (this.mappingMode) {
				
				default:
					// Modes without their own case, 6 to 8 among them, scale window to viewport,
					// convert pixels to hundredths of a millimetre and divide by DENOMINATOR: 50
					// with window 100, viewport 200, 508 mm and 1920 pixels gives 100 * 50800 /
					// 1920 ≈ 2645.8.
					leng = (leng / window.width()) * viewport.width() * millimeters.width * 100 / device.width / DENOMINATOR;
					break;
					
				case 2:
					// Modes 2 to 5 convert physical units to hundredths of a millimetre: tenths of
					// a millimetre ×10, hundredths unchanged, hundredths of an inch ×25.4,
					// thousandths of an inch ×2.54.
					leng *= 10;	// units of 0.1mm
					break;
				case 3:
					break;
				case 4:
					leng *= 25.4;	// units of 0.01inch
					break;
				case 5:
					leng *= 2.54;	// units of 0.001inch
					break;
				case 1:
					leng = leng * millimeters.width * 100 / device.width;	// conversion of its measured physical size
					break;
				}
				// A frame 26458 units wide mapped onto an 800-wide view multiplies the length by
				// about 0.0302.
				return (leng / frameSize.width()) * viewSize.width();
			} else
				return 0;
		} else {
			
			// The WMF branch works from the raw value, not the transformed length, so the world
			// transform does not affect WMF widths.
			if (!(window.width() != 0 && orgSize.width() != 0))
				return 0;
			else {
				
				// Viewport 800 and window 400 map 10 to 20; when both are equal, as right after
				// setOriginalSize, it divides by the original width instead.
				if (viewport.width() != window.width()) {
					
					return (viewport.width() * value / window.width());
				} else {
					
					return (viewport.width() * value / orgSize.width());
				}
			}
		}
	}
	
	public double mapHeight(double value) {
		
		// Mirrors mapWidth on the second row of the matrix, EM21 and EM22, with the same EMF and
		// WMF rules applied to heights.
		double ex = xform.getEM21() * value; 	// horizontal edit value
		double ey = xform.getEM22() * value;	// vertical edit value
		double leng = Math.sqrt((ex * ex) + (ey * ey));
		
		if(value < 0)
			leng *= -1;

		if (this.isEMF) {

			if (window.height() != 0) {

				switch (this.mappingMode) {

				default:
					leng = (leng / window.height()) * viewport.height() * millimeters.height * 100 / device.height / DENOMINATOR;
					break;
				case 2:
					leng *= 10;
					break;
				case 3:
					break;
				case 4:
					leng *= 25.4;
					break;
				case 5:
					leng *= 2.54;
					break;
				case 1:
					leng = leng * millimeters.height * 100 / device.height; // conversion of its measured physical size
					break;
				}
				return (leng / frameSize.height()) * viewSize.height();
			} else
				return 0;
		} else {

			if (orgSize.height() != 0 && window.height() != 0) {

				if (viewport.height() != window.height()) {

					return (viewport.height() * value / window.height());
				} else {

					return (viewport.height() * value / orgSize.height());
				}
			} else
				return 0;
		}
	}
	
	public final MFPointF mapPoint(MFPointF point) {

		double x = point.x;
		double y = point.y;

		// 1. Scaling
		double scaleX = xform.getEM11() * x + xform.getEM21() * y + xform.getEDx();
		double scaleY = (x * xform.getEM12()) + (y * xform.getEM22()) + xform.getEDy();

		if (this.isEMF) {

			double scrResultX = 0;
			double scrResultY = 0;

			switch (this.mappingMode) {

				default:
					// EMF modes without their own case, 6 and 7 among them, go window to viewport,
					// then pixels to hundredths of a millimetre.
					scrResultX = (((scaleX - window.left) / window.width() * viewport.width()) + viewport.left) * millimeters.width * 100 / device.width;
					scrResultY = (((scaleY - window.top) / window.height() * viewport.height()) + viewport.top) * millimeters.height * 100 / device.height;
					break;
					
				case 1:
					// Mode 1 only removes the window origin and ignores the viewport.
					scrResultX = (scaleX - window.left) * millimeters.width * 100 / device.width;
					scrResultY = (scaleY - window.top) * millimeters.height * 100 / device.height;
					break;
				case 2:
					// Modes 2 to 5 measure y as window.top - y, so values grow in the opposite
					// direction to x; in mode 4, (10, 20) with window origin 0 gives 254 and -508.
					scrResultX = ((scaleX - window.left) * 10 + viewport.left);
					scrResultY = ((window.top - scaleY) * 10 + viewport.top);
					break;
				case 3:
					scrResultX = (scaleX - window.left + viewport.left);
					scrResultY = (window.top - scaleY + viewport.top);
					break;
				case 4:
					scrResultX = ((scaleX - window.left) * 25.4 + viewport.left);
					scrResultY = ((window.top - scaleY) * 25.4 + viewport.top);
					break;
				case 5:
					scrResultX = ((scaleX - window.left) * 2.54 + viewport.left);
					scrResultY = ((window.top - scaleY) * 2.54 + viewport.top);
					break;
				case 8:
					// 좌표가 window 폭보다 크게 들어오면 처음 한 번 축소 비율을 정한다.
					if (window.width() != 1 && scaleX > window.width() && !this.adjusted) {
						// DENOMINATOR belongs to this instance and is reset by flush(); only the
						// first oversized x per instance sets it. Example: window width 1000 and x 3500
						// give 3, so later EMF results are divided by 3.
						DENOMINATOR = (int)(scaleX / window.width());
						this.adjusted = true;
					}
					
					scrResultX = (((scaleX - window.left) * (viewport.width() / window.width())) + viewport.left);
					scrResultY = (((scaleY - window.top) * (viewport.height() / window.height())) + viewport.top);
					
					scrResultX = scrResultX * millimeters.width * 100 / device.width / DENOMINATOR; // conversion of its measured physical size (millimeter)
					scrResultY = scrResultY * millimeters.height * 100 / device.height / DENOMINATOR;
					break;
			}

			// conversion of its measured physical size (millimeter)
			scrResultX = (scrResultX - frameSize.left) / frameSize.width() * viewSize.width() + viewSize.left;
			
			scrResultY = (scrResultY - frameSize.top) / frameSize.height() * viewSize.height() + viewSize.top;
			
			// Negative results are mirrored, so -508 from mode 4 becomes 508 here.
			if (scrResultX < 0)
				scrResultX = -scrResultX;
			if (scrResultY < 0)
				scrResultY = -scrResultY;

			point.x = (float)scrResultX;
			point.y = (float)scrResultY;
		} else {

			// WMF mode 1 and unknown modes translate only: viewport origin plus the offset from
			// the window origin, without scaling.
			switch (this.mappingMode) {
				default:
					scaleX = viewport.left + scaleX - window.left;
					scaleY = scaleY + viewport.top - window.top;
					break;
				case 2:		// 1 unit to 1/10 mm
					// Modes 2 to 6 convert physical units with dpi: in mode 2 at dpi 165, 254
					// tenths of a millimetre are one inch and become 165 pixels; mode 6 uses 1440
					// per inch.
					scaleX = viewport.left + (scaleX - window.left) * dpi / 254;
					scaleY = viewport.top + (scaleY - window.top) * dpi / 254;
					break;
				case 3:		// 1 unit to 1/100 mm
					scaleX = viewport.left + (scaleX - window.left) * dpi / 2540;
					scaleY = viewport.top + (scaleY - window.top) * dpi / 2540;
					break;
				case 4:		// 1 unit to 1/100 inch
					scaleX = viewport.left + (scaleX - window.left) * dpi / 100;
					scaleY = viewport.top + (scaleY - window.top) * dpi / 100;
					break;
				case 5:		// 1 unit to 1/1000 inch
					scaleX = viewport.left + (scaleX - window.left) * dpi / 1000;
					scaleY = viewport.top + (scaleY - window.top) * dpi / 1000;
					break;
				case 6:
					scaleX = viewport.left + (scaleX - window.left) * dpi / 1440;
					scaleY = viewport.top + (scaleY - window.top) * dpi / 1440;
					break;
				case 7:
					// Modes 7 and 8 delegate scaling to mapWidth and mapHeight, whose WMF branches
					// ignore the world transform already applied above.
					scaleX = viewport.left + (mapWidth(scaleX - window.left));
					scaleY = viewport.top + (mapHeight(scaleY - window.top));
					break;
				case 8:
					scaleX = viewport.left + (mapWidth(scaleX - window.left));
					scaleY = viewport.top + (mapHeight(scaleY - window.top));
					break;
			}

			point.x = (float)scaleX;
			point.y = (float)scaleY;
		}
		return point;
	}
	
	public final MFRectF mapRectangle(double x, double y, double width, double height) {
		return mapRectangle(new MFRectF((float)x, (float)y, (float)width, (float)height));
	}
	
	public final MFRectF mapRectangle(MFRectF rect) {

		// Only the top-left corner goes through mapPoint; width and height come from mapWidth and
		// mapHeight, so the result stays axis-aligned even under rotation.
		MFPointF point = new MFPointF(rect.left, rect.top);
		point = mapPoint(point);
		MFRectF mapRect = new MFRectF(point.x, point.y, point.x + (float)mapWidth(rect.width()), point.y + (float)mapHeight(rect.height()));

		return mapRect;
	}

	public void modifyWorldTransform(Xform xfhs, int mode) {

		switch (mode) {

			// Resets to identity and ignores xfhs.
			case 1:	// identity
				xform = new Xform(1, 0, 0, 1, 0, 0);
				break;
	
			case 2:	// left multiply
			case 3:	// right multiply
	
				Xform prev = null;
				Xform newXform = null;
	
				// Xform is treated as the row-vector matrix [[EM11 EM12 0][EM21 EM22 0][eDx eDy
				// 1]]: mode 2 computes xfhs × current and mode 3 current × xfhs. With current
				// scale 2 and xfhs translation 10, mode 2 gives eDx 20 and mode 3 gives eDx 10.
				if (mode == 2) {
	
					prev = xfhs;
					newXform = xform;
				} else {
	
					prev = xform;
					newXform = xfhs;
				}
	
				float eM11 = prev.getEM11() * newXform.getEM11() + prev.getEM12() * newXform.getEM21();
				float eM12 = prev.getEM11() * newXform.getEM12() + prev.getEM12() * newXform.getEM22();
				float eM21 = prev.getEM21() * newXform.getEM11() + prev.getEM22() * newXform.getEM21();
				float eM22 = prev.getEM21() * newXform.getEM12() + prev.getEM22() * newXform.getEM22();
				float eDx = prev.getEDx() * newXform.getEM11() + prev.getEDy() * newXform.getEM21() + newXform.getEDx();
				float eDy = prev.getEDx() * newXform.getEM12() + prev.getEDy() * newXform.getEM22() + newXform.getEDy();
	
				xform = new Xform(eM11, eM12, eM21, eM22, eDx, eDy);
				break;
			
			// Any other mode stores xfhs as the transform, sharing the caller's object.
			default:
				xform = xfhs;
				break;
		}
	}


	public final void offsetWindowOrg(double dx, double dy) {

		System.err.printf("offsetWindowOrg(%f, %f)", dx, dy);
		// Moves both edges, so the window extent is unchanged.
		window.offset((float)dx, (float)dy);
	}

	public final void offsetViewportOrg(double dx, double dy) {

		viewport.offset((float)dx, (float)dy);
	}


	/** Region이 사용되는 operation에서 사용하게 한다. Ex) texting, drawing pie */
	public void setClip(T cl) {

		// Both branches store the argument as given, so passing null clears the clip, as flush
		// also does.
		if (cl != null) {
			this.clip = cl;
		} else {
			this.clip = null;
		}
	}
}
