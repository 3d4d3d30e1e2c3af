/*
 * Holds the pen-tool state for a slide show and routes touches to a NotepadGestureListener. That
 * state is a per-page map of drawn PenShape lists, the shape being drawn now, the pen presets and
 * the toolbar. onStart must run first, because it creates penTool, fetches the toolbar and builds
 * currentShape, which most other methods use; it then lets subclasses register actions and attach
 * them to buttons. onPageChanged points shapes at the list for the new page and creates that list
 * on the first visit, so addShape, findShapeAt, removeShape and clearShapes act on the current
 * page only, each locking that list while it works.
 */
package com.tf.thinkdroid.show.notepad;

import android.graphics.BlurMaskFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.View;

import com.tf.thinkdroid.common.util.DensityUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.widget.SlideShowControls;

import java.util.ArrayList;
import java.util.List;

/**
 * The Pen Tool Controller class. <BR>
 * This class controls Pen mode and action buttons. <BR>
 * 자유곡선(필기), 지우개 기능을 제어하는 클래스이다.<BR>
 */
public class NotepadController {

	/** 펜 색상 배열 */
	public int[] penColors = {0xff000000, 0xffed1c24, 0x76fff200};

	/** 펜 굵기 배열 */
	public float[] penWidths = {5f, 7.25f, 30f};

	public int penType = 0;

	/** 펜 도구 제스처 리스너 */
    public NotepadGestureListener penTool;

    /**
     * Offset of the drawing area; the gesture listener subtracts its left and top from every touch
     * to get canvas coordinates, so it must be set before touches reach penTool.
     */
    public Rect bounds;
    
    /** 블러가 적용된 빨간 페인트 */
	public Paint paint;

    /** {@link DensityUtils#dpToPx(float) dpToPx(5)} 블러 필터 */
    private BlurMaskFilter blurFilter;

    /**
     * Same 5 dp value as the blur filter's radius, kept as a plain number.
     */
    public float blurRadius;

    /** 펜 도구를 조작하는 컨트롤러를 제공하는 툴바 */
	protected NotepadToolbar toolbar;

	/** 현재 페이지의 펜 모양 목록 */
	public List shapes;
    
    /**
     * Returns null for a page never loaded through loadPageShapes or after clearShapeLists; the
     * raw map value is cast without a check.
     */
    public final ArrayList<PenShape> getShapeList (int page)
	{
		return (ArrayList) shapesByPage.get(page);
	}
	
	/** 현재 그리고 있는 펜 모양 */
	public PenShape currentShape;
	
	/** 페이지 번호 */
	private int page = 0;

	/** 페이지별 펜 모양 목록 */
	public SparseArray shapesByPage = new SparseArray<>();
	
	/**
	 * -1 means no pointer is shown; the gesture listener writes the finger position here in mode 6
	 * and puts both back to -1 on lift.
	 */
	public float pointerX = -1.0F;
	public float pointerY = -1.0F;
	
    /** 선택된 펜 (펜1 펜2 펜3 중 하나) */
    public int selectedPen = 1;
	
	/**
	 * Marker and undo buttons are changed only when the tool is not in mode 5, and disabling also
	 * re-applies the toolbar highlight for the current mode.
	 */
	private void setControlsEnabled(boolean enabled)
	{
		if(penTool.mode != 5)
		{
			SlideShowControls.setButtonEnabled(toolbar.markerButton, enabled);
			SlideShowControls.setButtonEnabled(toolbar.undoButton, enabled);
			if(!enabled)
			{
				this.toolbar.highlightMode(this.penTool.mode);
			}
		}
		
	}
	
    public final void setMode (int mode)
    {
    	penTool.setMode(mode);
    	toolbar.highlightMode(mode);
    }
    
    public final void setToolbarVisibility (int visible)
    {
    	this.toolbar.root.setVisibility(visible);
    }
    
    /**
     * Clears shape lists in memory.
     */
    public final void clearShapeLists ()
    {
    	// After this, shapes still refers to the old current-page list until loadPageShapes runs
    	// again.
    	if ( this.shapesByPage != null ) {
    		this.shapesByPage.clear();
    	}
    }

	protected ShowActivity activity;

	public NotepadController(ShowActivity act)
    {
		this.activity = act;
    }

	protected void createActions() {
	}

	protected void bindClickListeners() {
	}
	/**
	 * Order matters: penTool and toolbar must exist before setControlsEnabled, and createActions
	 * runs before bindClickListeners so a subclass can attach the actions it has just registered.
	 */
	public final void onStart(int index) 
	{
		this.penTool = new NotepadGestureListener(NotepadController.this);
		toolbar = activity.getNotepadView();
		
		// Template shape reused for every stroke: each stroke is copied out of it on lift and it
		// is then reset, while applyPenPreset changes its color and width.
		this.currentShape = new PenShape(null, null, 0xffff0000, /* red */ 5);
	    
        this.paint = new Paint();
		this.paint.setColor(0xffff0000);
        this.paint.setStyle(Paint.Style.FILL);

        this.blurFilter = new BlurMaskFilter(DensityUtils.dpToPx(5f), BlurMaskFilter.Blur.SOLID);
        this.paint.setMaskFilter(this.blurFilter);
        
        this.blurRadius = DensityUtils.dpToPx(5f);
        
        createActions();
        
        bindClickListeners();
        
        setControlsEnabled(false);
	}
	
	/**
	 * Empties only the current page's list; other pages in shapesByPage keep their shapes.
	 */
	public final void clearShapes ()
	{
		if ( this.shapes != null ) {
			synchronized (this.shapes) {
				this.shapes.clear();
			}
		}
	}
	public final void onFinish()
	{
		clearShapes();
		setToolbarVisibility(View.GONE);
	}
	public final void onPageChanged(int currentPage) 
	{
		this.page = currentPage;
		this.loadPageShapes();
	}
	
	/**
	 * A new list is stored in the map before being read back, so shapes and the map entry are the
	 * same object and later additions land in the page's entry.
	 */
	public final void loadPageShapes()
	{
		if (this.getShapeList(page) != null) {
			this.shapes = this.getShapeList(page);
		} else {
			// shape 리스트 초기화
			ArrayList<PenShape> pagePenShapesList = new ArrayList<PenShape>();
			this.shapesByPage.put(this.page, pagePenShapesList);
			this.shapes = this.getShapeList(this.page);
		}
		
		refreshControls();
	}
	
	/**
	 * 펜을 뗐을 때의 모양을 현재 페이지의 목록에 더한다.
	 */
	public final void addShape (PenShape PenShape)
	{
		synchronized (shapes) {
			shapes.add(PenShape);
		}
	}
	
	/**
	 * 각 모양의 경계를 20씩 넓힌 사각형이 좌표를 포함하는지 마지막 모양부터 검사.
	 * @param dx - 원점 기준 좌표
	 * @param dy - 원점 기준 좌표
	 * @return 찾은 모양, 없으면 null
	 */
    public final PenShape findShapeAt (float dx, float dy)
	{
		synchronized (shapes) 
		{
			int size = shapes.size();
			if (size > 0) {
				RectF tmp = new RectF();
				// Walks from the last added shape backward so the most recent stroke wins where
				// strokes overlap; e.g. a shape spanning x 100..150 still matches a touch at x 165
				// because its right edge grows to 170.
				for (int i = size - 1; i >= 0; i--) {
					PenShape shape = (PenShape) shapes.get(i);
					shape.path.computeBounds(tmp, true);
					tmp.left -= 20;
					tmp.right += 20;
					tmp.top -= 20;
					tmp.bottom += 20;
					if (tmp.contains(dx, dy)) {
						return shape;
					}
				}
			}
			return null;
		}
	}

	PenShape selectedShape;
	
	/**
	 * 지우개로 선택된 모양을 목록에서 지운다.
	 */
	void removeShape (PenShape PenShape)
	{
		// Null or a shape not in the current list is ignored, and selectedShape is cleared only
		// when the removal succeeds.
		synchronized (shapes) {
			if ( PenShape != null && shapes.contains(PenShape) ) {
				if ( shapes.remove(PenShape) ) {
					selectedShape = null;
				}
			}
		}
	}
	public final void onResume() 
	{
	}

	/**
	 * The pen number doubles as a toolbar mode, so pens 1 to 3 highlight the pencil button.
	 */
	public final void selectPen(int pen)
	{
		applyPenPreset(pen);
		toolbar.highlightMode(pen);
	}
	
	public final void setPaintColor(int color)
	{
		paint.setColor(color);
	}
	
	/**
	 * Pens 1 to 3 take color and width from index pen-1 of the preset arrays and become
	 * selectedPen; any other value, such as 0 for the eraser, leaves the shape and selectedPen as
	 * they are and only switches the tool mode.
	 */
	public final void applyPenPreset(int pen)
	{
		switch(pen)
		{
		case 1:
			currentShape.strokeColor = penColors[0];
			currentShape.strokeWidth = penWidths[0];
			selectedPen = pen;
			break;
		case 2:
			currentShape.strokeColor = penColors[1];
			currentShape.strokeWidth = penWidths[1];
			selectedPen = pen;
			break;
		case 3:
			currentShape.strokeColor = penColors[2];
			currentShape.strokeWidth = penWidths[2];
			selectedPen = pen;
			break;
		default:
			break;
		}
		penTool.setMode(pen);
	}

    // interfaces ->
    public final void onHide() 
    {
    	this.setToolbarVisibility(View.GONE);
    }
    public final void onRelease()
    {
    }
	public final void onCancel() {
	}
	public final void onPrepare() {
	}
	public final void onPause() {
	}

	public void performDefaultAction() {
	}
	
    /** 툴바가 보이는지 확인. */
    public final boolean isToolbarVisible ()
	{
    	// False until onStart has fetched the toolbar.
    	return this.toolbar == null? false : toolbar.isVisible();
	}
    
    public final View getToolbarView() 
    {
    	NotepadToolbar toolbar = this.toolbar;
    	View toolbarView = toolbar == null? null : toolbar.root;
    	return toolbarView;
	}

    public final NotepadToolbar getToolbar()
    {
    	return toolbar;
    }

    public final int getPreviousMode()
    {
    	return penTool.previousMode;
    }

	/**
	 * Scans every slide of the document, not just the current page; pages that have no list count
	 * as empty.
	 */
	public final boolean hasAnyShape() {
		int count = activity.getCore().getDocument().getTotalSlideCount();
		for (int k = 0; k < count; k++) {
			ArrayList<PenShape> list = getShapeList(k);
			if (list != null && list.size() > 0) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Enables the marker and undo buttons only when the current page has at least one shape.
	 */
	public final void refreshControls() {
		setControlsEnabled(this.shapes != null && this.shapes.size() != 0);
	}
}
