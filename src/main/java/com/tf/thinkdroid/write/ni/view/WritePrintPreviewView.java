package com.tf.thinkdroid.write.ni.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.tf.ni.Bounds;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * The print preview over the editor's document view: a column of the pages as they print, each
 * drawn by the engine at the width of the screen. Shown by the print preview action, left by the
 * back key or the action again.
 */
public class WritePrintPreviewView extends ScrollView {

	private static final int GAP = 12;

	private LinearLayout pages;
	private boolean active;

	public WritePrintPreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.GRAY);
	}

	/**
	 * Lays out one picture per page of the activity's document; with drawPages the pages are drawn
	 * at once, otherwise the column stays empty until then.
	 */
	public void initViews(AbstractWriteActivity activity, boolean drawPages) {
		removeAllViews();
		pages = new LinearLayout(getContext());
		pages.setOrientation(LinearLayout.VERTICAL);
		pages.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(pages);
		if (!drawPages) {
			return;
		}
		WriteInterface writeInterface = activity.getWriteInterface();
		int docId = activity.getDocId();
		int count = writeInterface.getTotalPageCount(docId);
		int width = activity.getWriteView().getWidth() - 2 * GAP;
		if (width <= 0) {
			width = getResources().getDisplayMetrics().widthPixels - 2 * GAP;
		}
		Bounds bounds = new Bounds();
		for (int i = 0; i < count; i++) {
			writeInterface.getPageBounds(docId, i, bounds);
			if (bounds.getWidth() <= 0 || bounds.getHeight() <= 0) {
				continue;
			}
			int height = (int) ((long) width * bounds.getHeight() / bounds.getWidth());
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.WHITE);
			writeInterface.drawPage(docId, bitmap, i, width, height);
			ImageView page = new ImageView(getContext());
			page.setImageBitmap(bitmap);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
			params.setMargins(GAP, GAP, GAP, 0);
			pages.addView(page, params);
		}
	}

	public void setActive(boolean active) {
		this.active = active;
		if (active) {
			scrollTo(0, 0);
			requestFocus();
		}
	}

	public boolean isActive() {
		return active;
	}

	/** Drops the page pictures; initViews builds them again. */
	public void destory() {
		active = false;
		if (pages != null) {
			pages.removeAllViews();
			pages = null;
		}
		removeAllViews();
	}
}
