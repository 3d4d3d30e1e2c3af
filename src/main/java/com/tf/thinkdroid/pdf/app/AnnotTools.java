/*
 * Floating annotation toolbar whose shape buttons set the draw mode of the RenderView given to
 * init, with at most one button selected at a time; the close button hides the bar and resets the
 * mode. A long press on the bar or any button drags the whole bar, which is hidden during the drag
 * and reshown where it was dropped. After each show, validateLocation keeps the bar inside its
 * parent and below the action bar.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class AnnotTools extends RelativeLayout {

	private Context ctx;
	private RenderView renderView;

	private ImageButton btnRect, btnOval, btnLine, btnArrow, btnFreehand, btnTextBox, btnClose;

	/**
	 * Starts true; only show(true) clears it and only the close button sets it, so hiding the bar
	 * during a drag does not count as closing.
	 */
	private boolean closed = true;

	private LongClickListener longClickListener = new LongClickListener();

	private Point dragLocation = new Point();
	/**
	 * Touch point inside the bar at the last ACTION_DOWN, paired with dragLocation, the drop point
	 * in parent coordinates: grabbed at (30,10) and dropped at (200,400), the bar moves to
	 * (170,390).
	 */
	private Point dragOffset = new Point();

	public AnnotTools(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		this.ctx = ctx;

		((LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(ResourceHelper.getLayoutId("tfp_annot_tools"), this, true);

		findViewById(ResourceHelper.getViewId("tfp_background")).setBackgroundDrawable(new BackgroundDrawable());

		btnRect = (ImageButton)findViewById(ResourceHelper.getViewId("tfp_btn_draw_rectangle"));
		btnRect.setOnClickListener(new OnClickListener() {
			public void onClick(View v) { toggleSelected(btnRect); }
		});
		btnRect.setOnLongClickListener(longClickListener);

		btnOval = (ImageButton)findViewById(ResourceHelper.getViewId("tfp_btn_draw_oval"));
		btnOval.setOnClickListener(new OnClickListener() {
			public void onClick(View v) { toggleSelected(btnOval); }
		});
		btnOval.setOnLongClickListener(longClickListener);

		btnLine = (ImageButton)findViewById(ResourceHelper.getViewId("tfp_btn_draw_line"));
		btnLine.setOnClickListener(new OnClickListener() {
			public void onClick(View v) { toggleSelected(btnLine); }
		});
		btnLine.setOnLongClickListener(longClickListener);

		btnArrow = (ImageButton)findViewById(ResourceHelper.getViewId("tfp_btn_draw_arrow"));
		btnArrow.setOnClickListener(new OnClickListener() {
			public void onClick(View v) { toggleSelected(btnArrow); }
		});
		btnArrow.setOnLongClickListener(longClickListener);

		btnFreehand = (ImageButton)findViewById(ResourceHelper.getViewId("tfp_btn_draw_freehand"));
		btnFreehand.setOnClickListener(new OnClickListener() {
			public void onClick(View v) { toggleSelected(btnFreehand); }
		});
		btnFreehand.setOnLongClickListener(longClickListener);

		btnTextBox = (ImageButton)findViewById(ResourceHelper.getViewId("tfp_btn_draw_textbox"));
		btnTextBox.setOnClickListener(new OnClickListener() {
			public void onClick(View v) { toggleSelected(btnTextBox); }
		});
		btnTextBox.setOnLongClickListener(longClickListener);

		btnClose = (ImageButton)findViewById(ResourceHelper.getViewId("tfp_btn_annot_close"));
		btnClose.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				show(false);
				closed = true;
			}
		});
		btnClose.setOnLongClickListener(longClickListener);

		setOnLongClickListener(longClickListener);
	}

	/**
	 * Resets only the buttons' visual state; the RenderView draw mode is left for the caller to
	 * set.
	 */
	public void clearSelected() {
		btnRect.setSelected(false);
		btnOval.setSelected(false);
		btnLine.setSelected(false);
		btnArrow.setSelected(false);
		btnFreehand.setSelected(false);
		btnTextBox.setSelected(false);
	}

	/**
	 * Must be called before any button tap or show(false), since both call renderView.setDrawMode.
	 */
	public void init(RenderView renderView) {
		this.renderView = renderView;
	}

	public boolean isClosed() {
		return closed;
	}

	/**
	 * Records the touch offset on ACTION_DOWN but keeps the default interception, so the buttons
	 * still receive their touches.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			dragOffset.x = (int)ev.getX();
			dragOffset.y = (int)ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	public void show(boolean visible) {
		if (visible) {
			closed = false;
			setVisibility(View.VISIBLE);
			// Clamping is posted 100 ms later rather than run inline, so it reads the bar's size
			// from the layout that follows making it visible.
			postDelayed(new Runnable() {

				public void run() {
					validateLocation();
				}
			}, 100);
		}
		else {
			// Hiding also clears the selection and sets DM_NONE, so no draw mode stays active
			// while the bar is gone.
			setVisibility(View.GONE);
			clearSelected();
			renderView.setDrawMode(RenderView.DM_NONE);
		}
	}

	/**
	 * The new state is read before clearSelected resets it: tapping the selected button leaves
	 * none selected with DM_NONE; tapping another deselects the old one and sets its mode.
	 */
	public void toggleSelected(ImageButton btn) {
		boolean sel = !btn.isSelected();
		clearSelected();
		if (sel) {
			if (btn == btnRect) renderView.setDrawMode(RenderView.DM_RECTANGLE);
			else if (btn == btnOval) renderView.setDrawMode(RenderView.DM_OVAL);
			else if (btn == btnLine) renderView.setDrawMode(RenderView.DM_LINE);
			else if (btn == btnArrow) renderView.setDrawMode(RenderView.DM_ARROW);
			else if (btn == btnFreehand) renderView.setDrawMode(RenderView.DM_FREEHAND);
			else if (btn == btnTextBox) renderView.setDrawMode(RenderView.DM_TEXT_BOX);
			btn.setSelected(true);
		}
		else {
			renderView.setDrawMode(RenderView.DM_NONE);
		}
	}

	/**
	 * Clamps x to [0, parent width - width] and y to [action bar height, parent height - height];
	 * with parent width 800 and bar width 300, x 600 becomes 500. The context must be a
	 * RenderScreen for the cast below.
	 */
	public void validateLocation()
	{
		boolean reLayout = false;
		int left = (int)getX();
		int top = (int)getY();
		ViewGroup parent = (ViewGroup)getParent();

		if (left < 0) {
			setX(0);
			reLayout = true;
		}
		else if (left + getWidth() > parent.getWidth()) {
			setX(parent.getWidth() - getWidth());
			reLayout = true;
		}

		int actionBarHeight = ((RenderScreen)ctx).getActionBarHeight();
		if (top < actionBarHeight) {
			setY(actionBarHeight);
			reLayout = true;
		}
		else if (top + getHeight() > parent.getHeight()) {
			setY(parent.getHeight() - getHeight());
			reLayout = true;
		}
		if (reLayout) {
			requestLayout();
		}
	}

	/**
	 * Shadow the size of the bar, with its touch point at dragOffset so the shadow is held at the
	 * spot where the bar was grabbed.
	 */
	private class DragShadowBuilder extends View.DragShadowBuilder {

		public DragShadowBuilder(View view) {
			super(view);
		}

		@Override
		public void onDrawShadow(Canvas canvas) {
			super.onDrawShadow(canvas);
		}

		@Override
		public void onProvideShadowMetrics(Point size, Point touch) {
			size.x = getWidth();
			size.y = getHeight();
			touch.set(dragOffset.x, dragOffset.y);
		}

	}

	private class LongClickListener implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			ViewGroup parent = (ViewGroup)getParent();
			// Replaces any drag listener on the parent on every long press; it hides the bar when
			// the drag starts, tracks the location, and moves and reshows the bar when it ends.
			parent.setOnDragListener(new View.OnDragListener() {
				@Override
				public boolean onDrag(View v, DragEvent e) {
					int action = e.getAction();
					if (action == DragEvent.ACTION_DRAG_STARTED) {
						show(false);
					}
					else if (action == DragEvent.ACTION_DRAG_LOCATION) {
						dragLocation.set((int)e.getX(), (int)e.getY());
					}
					else if (action == DragEvent.ACTION_DRAG_ENDED) {
						setX(dragLocation.x - dragOffset.x);
						setY(dragLocation.y - dragOffset.y);
						show(true);
					}
					// Returning true for ACTION_DRAG_STARTED keeps this listener receiving the
					// later events of the drag.
					return true;
				}
			});
			startDrag(null, new DragShadowBuilder(AnnotTools.this), null, 0);
			return true;
		}

	}

	/**
	 * Draws a black rounded rectangle with a blurred shadow, then a top-to-bottom gradient one
	 * pixel larger over it; with pad 5 on a 300x100 bar, the rectangles are (6,6)-(294,94) and
	 * (5,5)-(295,95).
	 */
	private class BackgroundDrawable extends ShapeDrawable {

		public BackgroundDrawable() {
		}

		@Override
		public void draw(Canvas canvas) {
			int pad = Utils.calcScaledPixelSize(ctx, 5);
			RectF rect = new RectF(0, 0, getWidth(), getHeight());
			rect.inset(pad+1, pad+1);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.BLACK);
			paint.setShadowLayer(pad, 0, 0, Color.BLACK);
			canvas.drawRoundRect(rect, pad, pad, paint);
			rect.inset(-1, -1);
			paint.clearShadowLayer();
			paint.setShader(new LinearGradient(0, 0, 0, getHeight(), 0xfff0a0b5, 0xffa74861, Shader.TileMode.CLAMP));
			canvas.drawRoundRect(rect, pad, pad, paint);
		}


	}

}
