/*
 * Shows a row or column of labelled buttons in a popup balloon whose pointer triangle aims at an
 * anchor point. The constructor builds a PopupBarView, which fixes the text size and content size
 * from the buttons' string resources. show() measures that view and places the window above or
 * below the anchor, clamped to the screen. It then passes the pointer position to
 * setAnchorPosition before showAtLocation, because drawing and hit testing read the anchor fields.
 * Touch, D-pad and trackball input move selectedIndex and report the chosen button's resource id
 * and its cookie to the listener.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public class PopupBar extends PopupWindow
{
	/**
	 * Style flags; isHorizontal tests only the STYLE_HORIZONTAL bit, so any style value without
	 * that bit lays out as a vertical list.
	 */
	public static final int STYLE_HORIZONTAL = 1;
	public static final int STYLE_VERTICAL = 2;

	private View parent;
	private PopupBarView view;

	public interface PopupBarListener
	{
		/**
		 * button is the string resource id taken from the buttons array; cookie is the cookies
		 * entry at the same index, or "" when no cookies array was given.
		 */
		public void onClick(int button, String cookie);
	}

	private class PopupBarView extends View
	{
		private Resources res;
		private Paint paint;
		/**
		 * Entries are string resource ids, resolved through res.getString whenever text is
		 * measured or drawn; cookies is read at the same index as buttons.
		 */
		private int buttons[];
		private String cookies[];
		private PopupBarListener listener;
		private int style;
		/**
		 * True when the popup sits below the anchor with the pointer on its top edge;
		 * getButtonRect then shifts every button down by textSize to make room for it.
		 */
		private boolean anchorTop;
		private int anchorX;
		private int anchorY;
		public int textSize;
		public int cornerRadius;
		public int padding;
		/**
		 * Content size without padding, fixed in the constructor and reported by onMeasure.
		 */
		private int width;
		private int height;
		/**
		 * -1 means no button is highlighted; trackingIndex holds the button pressed at ACTION_DOWN
		 * so later moves can be compared with it.
		 */
		private int selectedIndex = -1;
		private int trackingIndex = -1;

		PopupBarView(Context context, int buttons[], String cookies[], int style, PopupBarListener listener)
		{
			super(context);

			this.buttons = buttons;
			this.cookies = cookies;
			this.style = style;
			this.listener = listener;

			// Shadow layers on shapes other than text are rendered only in software, so the view
			// opts out of hardware acceleration for the balloon's drop shadow.
			setLayerType(LAYER_TYPE_SOFTWARE, null);

			res = context.getResources();
			paint = new Paint();
			paint.setAntiAlias(true);

			cornerRadius = Utils.calcScaledPixelSize(context, 10);
			cornerRadius = Utils.calcScaledPixelSize(context, 5);

			padding = Utils.calcScaledPixelSize(context, 5);
			setPadding(padding, padding, padding, padding);

			paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

			if (isHorizontal())
			{
				DisplayMetrics metrics = new DisplayMetrics();
				Activity activity = (Activity)context;
				activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

				// Shrink the text until the bar fits the screen width.
				for (int i = 14; ; --i)
				{
					// Each pass drops the size by one scaled step. Each button gets one textSize
					// of space on both sides of its label. For example, labels of 60, 80 and 50 px
					// at textSize 28 give 28*6 + 190 = 358, which must fit the screen width
					// together with both paddings.
					textSize = Utils.calcScaledPixelSize(context, i);
					paint.setTextSize(textSize);

					width = 0;

					for (int j = 0; j < buttons.length; ++j)
					{
						String text = res.getString(buttons[j]);
						width += textSize;
						width += Math.round(paint.measureText(text));
						width += textSize;
					}

					// The button row takes three textSize units and the pointer band takes the
					// fourth.
					height = textSize * 4;

					if (width + padding * 2 <= metrics.widthPixels)
						break;
				}
			}
			else
			{
				// Vertical lists keep a fixed size. Width is the widest label plus one textSize
				// margin on each side, and each row is 2*textSize tall. The extra 2*textSize
				// covers the pointer band plus half-row margins above and below.
				textSize = Utils.calcScaledPixelSize(context, 14);
				paint.setTextSize(textSize);

				width = 0;

				for (int j = 0; j < buttons.length; ++j)
				{
					String text = res.getString(buttons[j]);
					width = Math.max(width, Math.round(paint.measureText(text)));
				}

				width += textSize * 2;

				int rowHeight = textSize * 2;
				height = rowHeight * buttons.length + textSize * 2;
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
		{
			// Ignores the parent's measure specs and reports the precomputed content size plus
			// padding on every side.
			setMeasuredDimension(width + padding * 2, height + padding * 2);
		}

		private int calcButtonYOffset()
		{
			return 0;
		}

		private Rect getButtonRect(int index)
		{
			// Horizontal rects tile the bar from the left padding, using the same width formula as
			// the constructor. Vertical rects are full-width rows. For example, index 2 with
			// textSize 28, padding 10 and anchorTop false gives top 10 + 112 + 14 = 136 and bottom
			// 192.
			Rect rect = new Rect();

			if (isHorizontal())
			{
				rect.right = padding;
				rect.top = anchorTop ? padding + textSize : padding;
				rect.bottom = rect.top + textSize * 3;

				// Re-measures every earlier label, so the cost grows with index; hitTest and
				// onDraw call this for every button.
				for (int i = 0; i <= index; ++i)
				{
					String text = res.getString(buttons[i]);

					rect.left = rect.right;

					rect.right += textSize;
					rect.right += Math.round(paint.measureText(text));
					rect.right += textSize;
				}
			}
			else
			{
				rect.left = padding;
				rect.top = (anchorTop ? padding + textSize : padding) + textSize * index * 2 + textSize / 2;
				rect.right = rect.left + width;
				rect.bottom = rect.top + textSize * 2;
			}

			return rect;
		}

		private int hitTest(int x, int y)
		{
			// Returns the first button whose rect holds the view-relative point, or -1 when the
			// point is outside all of them.
			for (int i = 0; i < buttons.length; ++i)
			{
				Rect rect = getButtonRect(i);

				if (rect.contains(x, y))
					return i;
			}

			return -1;
		}

		private boolean isHorizontal()
		{
			return (style & STYLE_HORIZONTAL) == STYLE_HORIZONTAL;
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			// Baseline shift that centres the glyphs on a rect's centre: half of ascent height
			// minus descent, plus one pixel.
			int yOffset = Math.round((-paint.ascent() - paint.descent()) / 2.0f) + 1;

			Path path = new Path();

			// The balloon has corner curves of size DX/DY, straight edges CX and CY, and a pointer
			// of size T whose tip is at (anchorX, anchorY). CY excludes textSize because the
			// pointer takes that band.
			final int DX = cornerRadius;
			final int DY = cornerRadius;
			final int CX = width - cornerRadius * 2;
			final int CY = height - textSize - cornerRadius * 2;
			final int T = textSize;

			if (anchorTop)
			{
				// Starts at the tip on the top edge and steps down-right to the body. It traces
				// the body clockwise, runs back to the pointer's left base, and closes to the tip.
				// The other branch mirrors this from a tip on the bottom edge.
				path.moveTo(anchorX, anchorY);
				path.rLineTo(T, T);
				path.rLineTo(padding + width - DX - T - anchorX, 0);
				path.rQuadTo(DX, 0, DX, DY);
				path.rLineTo(0, CY);
				path.rQuadTo(0, DY, -DX, DY);
				path.rLineTo(-CX, 0);
				path.rQuadTo(-DX, 0, -DX, -DY);
				path.rLineTo(0, -CY);
				path.rQuadTo(0, -DY, +DX, -DY);
				path.rLineTo(anchorX - T - DX - padding, 0);
				path.close();
			}
			else
			{
				path.moveTo(anchorX, anchorY);
				path.rLineTo(-T, -T);
				path.rLineTo(-(anchorX - T - DX - padding), 0);
				path.rQuadTo(-DX, 0, -DX, -DY);
				path.rLineTo(0, -CY);
				path.rQuadTo(0, -DY, DX, -DY);
				path.rLineTo(CX, 0);
				path.rQuadTo(DX, 0, DX, DY);
				path.rLineTo(0, CY);
				path.rQuadTo(0, DY, -DX, DY);
				path.rLineTo(-(padding + width - DX - T - anchorX), 0);
				path.close();
			}

			final int SX = 0;
			final int SY = 0;

			// The first fill carries a blurred shadow of radius padding-1; clearing it keeps the
			// gradient and highlight passes unshadowed.
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFFf0a0b5);
			paint.setShadowLayer(padding - 1, SX, SY, 0xff000000);
			canvas.drawPath(path, paint);
			paint.clearShadowLayer();

			if (true)
			{
				Shader linGradShadow = new LinearGradient(0, 0, 0, height, 0xff808080, 0xff000000, Shader.TileMode.CLAMP);
				Shader linGradFill = new LinearGradient(0, 0, 0, height, 0xFFf0a0b5, 0xFFa74861, Shader.TileMode.CLAMP);
				paint.setStyle(Paint.Style.FILL);
				paint.setShader(linGradFill);
				canvas.drawPath(path, paint);
				paint.setShader(null);
			}

			if (selectedIndex >= 0)
			{
				// The highlight redraws the balloon path clipped to the inset button rect, so it
				// follows the rounded outline at the bar's ends.
				Rect clipRect = getButtonRect(selectedIndex);
				clipRect.inset(1, 1);

				Shader radGradFill = new RadialGradient(clipRect.centerX(), clipRect.centerY(), clipRect.height() / 2, 0xFFffcc00, 0xFFff9900, Shader.TileMode.CLAMP);
				radGradFill = new RadialGradient(clipRect.centerX(), clipRect.bottom, Math.max(clipRect.width(), clipRect.height()), 0xFFac3e6e, 0xA6652642, Shader.TileMode.CLAMP);
				paint.setStyle(Paint.Style.FILL);
				paint.setShader(radGradFill);

				canvas.save();
				canvas.clipRect(clipRect);

				canvas.drawPath(path, paint);

				paint.setShader(null);

				canvas.restore();
			}

			if (isHorizontal())
			{
				paint.setTextAlign(Paint.Align.CENTER);

				for (int i = 0; i < buttons.length; ++i)
				{
					String text = res.getString(buttons[i]);
					Rect rect = getButtonRect(i);

					final int LEFT_PADDING = 0;

					// Each button after the first gets two adjacent 1px separator lines at its
					// left edge, inset by a quarter textSize top and bottom. The 0.5 offsets put
					// the lines on pixel centres.
					if (i > 0)
					{
						int inset = textSize / 4;

						// Draw bevel.
						paint.setColor(0xff000000);
						paint.setColor(0xffac3e6e);
						canvas.drawLine(rect.left - LEFT_PADDING - 0.5f, rect.top + inset, rect.left - LEFT_PADDING - 0.5f, rect.bottom - inset, paint);

						paint.setColor(0xffbfbfbf);
						paint.setColor(0xffac3e6e);
						canvas.drawLine(rect.left + LEFT_PADDING + 0.5f, rect.top + inset, rect.left + LEFT_PADDING + 0.5f, rect.bottom - inset, paint);
					}

					paint.setColor(0xffffffff);
					canvas.drawText(text, rect.centerX(), rect.centerY() + yOffset, paint);
				}
			}
			else
			{
				paint.setTextAlign(Paint.Align.LEFT);

				final int xInc = textSize;
				final int textYShift = textSize / 2 - Math.round(paint.ascent());

				paint.setColor(0xffffffff);

				for (int i = 0; i < buttons.length; ++i)
				{
					String text = res.getString(buttons[i]);
					Rect rect = getButtonRect(i);
					canvas.drawText(text, rect.left + xInc, rect.centerY() + yOffset, paint);
				}
			}
		}

		/**
		 * A trackball move changes the selection only after more than three steps in the same
		 * direction, and reversing direction resets the count. For example, four rightward events
		 * take the count to 4, advance the selection and reset the count.
		 */
		private static final int TRACKBALL_SLOP = 3;
		private int trackBallDeltaX = 0;

		@Override
		public boolean onTrackballEvent(MotionEvent event)
		{
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				if (listener != null && selectedIndex != -1)
					listener.onClick(buttons[selectedIndex], cookies == null ? "" : cookies[selectedIndex]);
			}
			else if (event.getAction() == MotionEvent.ACTION_MOVE)
			{
				if (event.getX() < 0)
				{
					if (trackBallDeltaX > 0)
						trackBallDeltaX = 0;

					--trackBallDeltaX;

					if (trackBallDeltaX < -TRACKBALL_SLOP)
					{
						// With nothing selected, left starts at the last button and right at the
						// first; the selection stops at either end instead of wrapping.
						if (selectedIndex == -1)
						{
							selectedIndex = buttons.length - 1;
							invalidate();
						}
						else if (selectedIndex > 0)
						{
							--selectedIndex;
							invalidate();
						}

						trackBallDeltaX = 0;
					}
				}
				else if (event.getX() > 0)
				{
					if (trackBallDeltaX < 0)
						trackBallDeltaX = 0;

					++trackBallDeltaX;

					if (trackBallDeltaX > TRACKBALL_SLOP)
					{
						if (selectedIndex == -1)
						{
							selectedIndex = 0;
							invalidate();
						}
						else if (selectedIndex < buttons.length - 1)
						{
							++selectedIndex;
							invalidate();
						}

						trackBallDeltaX = 0;
					}
				}
			}

			return true;
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			// Same selection rules as the trackball but without the slop; returning true consumes
			// every key, including ones not handled here.
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
			{
				if (selectedIndex == -1)
				{
					selectedIndex = buttons.length - 1;
					invalidate();
				}
				else if (selectedIndex > 0)
				{
					--selectedIndex;
					invalidate();
				}
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
			{
				if (selectedIndex == -1)
				{
					selectedIndex = 0;
					invalidate();
				}
				else if (selectedIndex < buttons.length - 1)
				{
					++selectedIndex;
					invalidate();
				}
			}

			return true;
		}

		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event)
		{
			// Centre or Enter reports the selected button; Back dismisses the popup.
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
			{
				if (listener != null && selectedIndex != -1)
					listener.onClick(buttons[selectedIndex], cookies == null ? "" : cookies[selectedIndex]);
			}
			else if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				dismiss();
			}

			return true;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			boolean processed = false;

			int btn = hitTest((int)event.getX(), (int)event.getY());

			// When the popup is touchable, any touch outside the buttons dismisses it. Otherwise
			// DOWN starts tracking a button, MOVE clears the highlight while the finger is off
			// that button and restores it on return, and UP reports the button if it is still
			// highlighted.
			if (isTouchable() && btn == -1)
			{
				dismiss();
			}
			else if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				if (btn >= 0)
				{
					selectedIndex = trackingIndex = btn;
					invalidate();
					processed = true;
				}
			}
			else if (event.getAction() == MotionEvent.ACTION_MOVE)
			{
				if (trackingIndex >= 0)
				{
					if (btn != trackingIndex)
					{
						selectedIndex = -1;
						invalidate();
					}
					else if (selectedIndex != trackingIndex)
					{
						selectedIndex = trackingIndex;
						invalidate();
					}

					processed = true;
				}
			}
			else if (event.getAction() == MotionEvent.ACTION_UP)
			{
				if (selectedIndex >= 0)
				{
					if (listener != null)
						listener.onClick(buttons[selectedIndex], cookies == null ? "" : cookies[selectedIndex]);

					processed = true;
				}
				else
				{
					trackingIndex = -1;
				}
			}

			return processed;
		}

		public void setAnchorPosition(boolean anchorTop, int anchorX)
		{
			this.anchorTop = anchorTop;

			// Clamps the pointer to [minPos, maxPos] so the triangle stays between the corner
			// curves. For example, textSize 28, cornerRadius 10 and padding 10 give minPos 76;
			// with width 358, maxPos is 282, and a request of 20 becomes 76. A single button
			// always gets the pointer at its centre.
			final int MIN_WIDTH = textSize * 2;
			final int minPos = MIN_WIDTH + cornerRadius + padding;
			final int maxPos = width - minPos;

			if (buttons.length == 1)
			{
				Rect rect = getButtonRect(0);
				this.anchorX = rect.centerX();
			}
			else if (anchorX < minPos)
			{
				this.anchorX = minPos;
			}
			else if (anchorX > maxPos)
			{
				this.anchorX = maxPos;
			}
			else
			{
				this.anchorX = anchorX;
			}

			if (anchorTop)
				this.anchorY = padding;
			else
				this.anchorY = height + padding;
		}
	}

	/**
	 * dismissIfTouched drives focusable, touchable and outside-touchable together; a PopupWindow
	 * that is not focusable receives no key events, so D-pad and Back handling depend on it.
	 */
	PopupBar(View parent, int[] buttons, String[] cookies, boolean dismissIfTouched, int style, PopupBarListener listener)
	{
		super(parent.getContext());

		this.parent = parent;

		setAnimationStyle(android.R.style.Animation_Dialog);
		setBackgroundDrawable(null);

		setFocusable(dismissIfTouched);
		setTouchable(dismissIfTouched);
		setOutsideTouchable(dismissIfTouched);

		view = new PopupBarView(parent.getContext(), buttons, cookies, style, listener);
		setContentView(view);
	}

	public int getPadding()
	{
		// Returns the view's scaled padding, or 0 when no view exists.
		return view != null ? view.padding : 0;
	}

	public void show(Point anchor, Point offset)
	{
		// Unspecified specs make the view report its precomputed size.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		int w = view.getMeasuredWidth();
		int h = view.getMeasuredHeight();

		int parentLocation[] = new int[2];
		parent.getLocationOnScreen(parentLocation);

		boolean anchorTop = false;

		int x, y;

		// Not enough room above the anchor: show below, pointing up.
		if (anchor.y - h <= 0)
		{
			x = parentLocation[0] + offset.x;
			y = parentLocation[1] + offset.y;
			anchorTop = true;
		}
		else
		{
			x = parentLocation[0] + anchor.x;
			y = parentLocation[1] + anchor.y - h;
		}

		int centerX = x;

		// Centres the popup on the target x and then clamps it to [0, screen width - w]. For
		// example, centerX 50 with w 300 gives x -100, clamped to 0, so anchorX becomes 50
		// relative to the popup's left edge.
		x -= w / 2;

		if (x < 0)
		{
			x = 0;
		}
		else
		{
			DisplayMetrics metrics = new DisplayMetrics();
			Activity activity = (Activity)view.getContext();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

			if (x + w > metrics.widthPixels)
				x = metrics.widthPixels - w;
		}

		int anchorX = centerX - x;

		// Must precede showAtLocation so the first draw and hit test use the new anchor.
		view.setAnchorPosition(anchorTop, anchorX);

		showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
	}
}
