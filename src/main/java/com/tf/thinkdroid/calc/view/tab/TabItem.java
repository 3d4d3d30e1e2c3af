/*
 * Keeps one tab's title, bounds, state flags and paints, and draws it as a sloped outline with
 * centered, possibly ellipsized text and a bottom divider. The constructor takes its first paints
 * from a TabStyle; setSelected, setCompact and setActive go through applyState, which swaps paints
 * and paddings and clears cachedWidth so the next draw re-ellipsizes the title. setBounds must run
 * before draw, since the outline path stays empty until then. While pressed, draw uses the style's
 * pressed or hover fill and text paints instead.
 */
package com.tf.thinkdroid.calc.view.tab;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.tf.thinkdroid.common.util.DensityUtils;
import com.tf.thinkdroid.drawing.view.PaintFactory;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Hold a tab state in {@link TabWidget}.
 */
public final class TabItem {

	/** Tab title */
	public String title;

	/** Tab bounds */
	public Rect bounds = new Rect();
	
	/** Temporarily used rect */
	private Rect textBounds = new Rect();

	/** Font metrics */
	public Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
	/**
	 * Measured once from selectedTextPaint and used by draw only while the tab is pressed.
	 */
	public Paint.FontMetrics pressedFontMetrics = new Paint.FontMetrics();

	/** Tab boundary for drawing */
	private Path outline;

	/** Tab style */
	public TabStyle style;

	/** Tab state flags */
	public boolean active, pressed, alternate;
	/**
	 * Package-private; changed through setSelected and setCompact so the paints follow.
	 */
	boolean selected, compact;

	/** Width for which the display text was computed */
	private int cachedWidth;

	/** Tab text ellipsized if needed */
	private String displayText;

	/** Custom contents associated with this tab */
	private Reference viewRef;

    /**
     * Holds style.paddingLeft or selectedPaddingLeft; setBounds uses it as the horizontal inset of
     * the outline's top edge.
     */
    private int paddingY;
	private int textPadding;

	public Paint textPaint;
	private Paint fillPaint;

	private int paddingX;
	private Paint whitePaint;

	public TabItem(TabStyle style, String title, View view, boolean active, boolean compact) {
		this.style = style;
        // This is the only place indicatorPaint is assigned, and draw shows the close icon only
        // while fillPaint is that object.
        fillPaint = compact ? style.selectedFillPaint : style.indicatorPaint;
		paddingX = style.paddingRight;
        paddingY = style.paddingLeft;
		textPadding = style.textInset;
		textPaint = style.basePaint;

        // Keep font metrics
		textPaint.getFontMetrics(fontMetrics);
		style.selectedTextPaint.getFontMetrics(pressedFontMetrics);

		this.active = active;
		this.compact = compact;
		// The title must not be null, because setTitle calls equals on it.
		setTitle(title);

		// Initialize tab shape
		viewRef = new WeakReference(view);
		outline = new Path();
		// The path stays empty until setBounds builds the shape.
		outline.reset();

		whitePaint = PaintFactory.createPaint();
		whitePaint.setStyle(Paint.Style.FILL);
		whitePaint.setColor(0xFFFFFFFF);
		whitePaint.setAntiAlias(true);

		alternate = false;
	}

	public final void setBounds(int left, int top, int right, int bottom) {
        this.bounds.set(left, top, right, bottom);
		float l, r, b;
		l = left;
		r = right;
		b = bottom;

		float pad = paddingY;
		// Each side rises 8 dp across for 24 dp up, then five short steps add 5.5 dp across and 6
		// dp up, so the top edge sits 30 dp above bottom whatever top is passed.
		float slope = DensityUtils.dpToPx(8);

		float s1 = DensityUtils.dpToPx(.5f);
		float s2 = DensityUtils.dpToPx(1);
		float s3 = DensityUtils.dpToPx(1);
		float s4 = DensityUtils.dpToPx(1);
		float s5 = DensityUtils.dpToPx(2);

		float h1 = DensityUtils.dpToPx(24);
		float h2 = DensityUtils.dpToPx(1.5f);
		float h3 = DensityUtils.dpToPx(2);
		float h4 = DensityUtils.dpToPx(1);
		float h5 = DensityUtils.dpToPx(1);
		float h6 = DensityUtils.dpToPx(.5f);

		outline.reset();
		outline.moveTo(l, b);
		outline.rLineTo(slope, -h1);
		outline.rLineTo(s1, -h2);
		outline.rLineTo(s2, -h3);
		outline.rLineTo(s3, -h4);
		outline.rLineTo(s4, -h5);
		outline.rLineTo(s5, -h6);
		// The top edge spans r - l - 2*pad, so the descent returns to the bottom at x = r + 27dp -
		// 2*pad.
		outline.rLineTo(r - l - pad * 2, 0);

		outline.rLineTo(s5, h6);
		outline.rLineTo(s4, h5);
		outline.rLineTo(s3, h4);
		outline.rLineTo(s2, h3);
		outline.rLineTo(s1, h2);
		outline.rLineTo(slope, h1);

		// Joins that point back to (r, b) along the bottom before closing.
		outline.lineTo(r, b);
		outline.close();
	}

	public final void setBounds(Rect r) {
		setBounds(r.left, r.top, r.right, r.bottom);
	}

	public final void setTitle(String title) {
		if (!title.equals(this.title)) {
			this.title = title;
			// Zero marks the display text stale; draw recomputes when the bounds width differs, so
			// a zero-width tab keeps its old text.
			cachedWidth = 0;
		}
	}

	public final void setCompact(boolean compact) {
		this.compact = compact;
		applyState(selected);
	}

	public final void setActive(boolean activated) {
		this.active = activated;
		// Activating, or deactivating a selected tab, leaves the current paints until the next
		// applyState.
		if (!activated && !selected) {
			applyState(selected);
		}
	}
	
	/**
	 * Selected tabs take the selected paints and paddings; others pick secondary or pattern paints
	 * when active and base paints otherwise.
	 */
	private void applyState(boolean selected) {
		TabStyle style = this.style;
		if (selected) {
			textPaint = style.textPaint;
			fillPaint = style.fillPaint;
			paddingY = style.selectedPaddingLeft;
			textPadding = style.selectedPaddingRight;
		} else {
			textPaint = active ? style.secondaryPaint : style.basePaint;
			fillPaint = active ? style.patternPaint : style.selectedFillPaint;
			paddingY = style.paddingLeft;
			textPadding = style.textInset;
		}
		// Only fontMetrics is refreshed; pressedFontMetrics keeps its constructor value.
		textPaint.getFontMetrics(fontMetrics);
		cachedWidth = 0;
	}

	protected final void setSelected(boolean selected) {
		if (this.selected != selected) {
			this.selected = selected;
			applyState(selected);

			// The view, if still held by the weak reference, is set visible on every change,
			// whether selecting or deselecting.
			View view = viewRef != null ? (View) viewRef.get() : null;
			if (view != null)
				view.setVisibility(View.VISIBLE);
		}
	}

	public final void draw(Canvas canvas) {
        TabStyle style = this.style;
        int width = bounds.width();

        // Runs after a resize or after setTitle or applyState cleared cachedWidth.
        if (width != cachedWidth) {
            String t = title;
            Paint p = textPaint;

            // Calculate text width available
            float maxTitleWidth = width - (pressed || !selected
                    ? (style.paddingLeft + style.textInset)
                    : (style.selectedPaddingLeft + style.selectedPaddingRight));

            // Generate display text ellipsized if needed
            if ((int) p.measureText(t) > maxTitleWidth) {
                // Room left for characters once the ellipsis is reserved.
                float w = maxTitleWidth - p.measureText("...");

                float consumed = 0;
                int i = 0;
                // Stops at the first character whose running width reaches w: with w = 88 and
                // 10-pixel characters, sums 10..80 continue and 90 breaks at i = 8, keeping 8
                // characters. Because the full text is wider than maxTitleWidth, the loop ends
                // before the string does.
                while (true) {
                    consumed += p.measureText(t, i, i + 1);
                    if (!(consumed < w)) {
                        break;
                    }
                    i++;
                }

                // With w at zero or below, i stays 0 and the text becomes just the ellipsis.
                t = t.substring(0, i) + "...";
            }

            displayText = t;
            cachedWidth = width;
        }

        // Draw tab boundary
        Rect bounds = this.bounds;
        Paint tp;
        Paint.FontMetrics fm;

        // Unpressed tabs use the paints chosen by the constructor or applyState.
        if (!pressed) {
            canvas.drawPath(outline, fillPaint);

            // tab close icon
            if (fillPaint == style.indicatorPaint) {
                // The icon's right edge sits closeIconMargin inside the tab and it is centered
                // vertically: a 40-pixel-high tab and a 20-pixel icon give 10 pixels above and
                // below.
                Drawable icon = style.closeIcon;
                int w = icon.getMinimumWidth(),
                    h2 = icon.getMinimumHeight();
                int l = bounds.right - style.closeIconMargin;
                int t = ((bounds.height() - h2) / 2);

                icon.setBounds(l - w, bounds.top + t, l, bounds.bottom - t);
                icon.draw(canvas);
            }

            fm = fontMetrics;
            tp = textPaint;
        } else {
            // Pressed tab is drawn slightly wider
            int w = (int) (bounds.width() * 0.06f);

            // Only a local rect is widened, by 3% each side (200 px wide gives 6 px each);
            // this.bounds and the outline stay unchanged.
            bounds = new Rect(bounds.left - w / 2, bounds.top, bounds.right + w / 2, bounds.bottom);

            canvas.drawPath(outline, alternate ? style.hoverFillPaint : style.pressedFillPaint);

            fm = pressedFontMetrics;
            tp = alternate ? style.activeTextPaint : style.selectedTextPaint;

            // Resets the stored paddings to the unpressed values, which the next setBounds uses.
            paddingY = style.paddingLeft;
            textPadding = style.textInset;
        }

        // Draw text
        if (displayText != null) {
            // Baseline offset comes from the stored metrics, while textHeight below uses the paint
            // actually drawn.
            float baseline = fm.leading - fm.ascent;
            float length = tp.measureText(displayText);
            Paint.FontMetrics metrics = tp.getFontMetrics();
            float textHeight = Math.abs(metrics.descent) + Math.abs(metrics.ascent) + Math.abs(metrics.leading);
            // Centers horizontally: bounds.left 0, width 200 and text 120 give left 40; the top is
            // centered the same way and rounded by adding 0.5.
            textBounds.left = (int) (bounds.left + (bounds.width() - length)/2.0f);
            textBounds.top = (int) (bounds.top + ((bounds.height() - textHeight)/2.0f) + 0.5);
            canvas.drawText(displayText, textBounds.left, textBounds.top + baseline, tp);
        }

        // bottom divider
        float bottom = bounds.bottom;

        // A 1 dp strip along the tab's bottom, spanning the whole canvas width.
        float t = bottom - DensityUtils.dpToPx(1),
              r = canvas.getWidth();

        canvas.drawRect(0, t, r, bottom, style.dividerPaint);
	}
}
