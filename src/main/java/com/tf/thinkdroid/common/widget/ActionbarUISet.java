package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.util.DeviceUtils;

/**
 * A UI set of the action bar: the title image, the item padding and whether the items sit behind
 * a toggle (show-menu) button, chosen by the document type or screen the bar is built for.
 */
public class ActionbarUISet {

	/** The default set; large screens use {@link #LARGE_SCREEN_UISET}. */
	public static final int DEFAULT_UISET = 0;
	public static final int WORD_DOCUMENT_EDIT_MODE_UISET = 1;
	public static final int SHEET_DOCUMENT_EDIT_MODE_UISET = 2;
	public static final int PP_DOCUMENT_EDIT_MODE_UISET = 3;
	public static final int SCRIBBLE_PAD_UISET = 4;
	public static final int LARGE_SCREEN_UISET = 7;

	private final Drawable titleImage;
	private final int itemPadding;
	private final boolean toggleMode;
	private final boolean hideTitleAtPortrait;

	private ActionbarUISet(Drawable titleImage, int itemPadding, boolean toggleMode, boolean hideTitleAtPortrait) {
		this.titleImage = titleImage;
		this.itemPadding = itemPadding;
		this.toggleMode = toggleMode;
		this.hideTitleAtPortrait = hideTitleAtPortrait;
	}

	public static ActionbarUISet getActionbarUISet(Context context, int uiSetType) {
		int padding = DeviceUtils.dpToPx(context, 5);
		switch (uiSetType) {
		case WORD_DOCUMENT_EDIT_MODE_UISET:
			return new ActionbarUISet(context.getResources().getDrawable(R.drawable.ic_actionbar_write), padding, true, true);
		case SHEET_DOCUMENT_EDIT_MODE_UISET:
			return new ActionbarUISet(context.getResources().getDrawable(R.drawable.ic_actionbar_calc), padding, true, true);
		case PP_DOCUMENT_EDIT_MODE_UISET:
			return new ActionbarUISet(context.getResources().getDrawable(R.drawable.ic_launcher), padding, true, true);
		case SCRIBBLE_PAD_UISET:
			return new ActionbarUISet(null, padding, false, false);
		case LARGE_SCREEN_UISET:
			return new ActionbarUISet(null, DeviceUtils.dpToPx(context, 8), false, false);
		default:
			return new ActionbarUISet(null, padding, false, false);
		}
	}

	public Drawable getTitleImage() {
		return titleImage;
	}

	public int getItemPadding() {
		return itemPadding;
	}

	public boolean isToogleMode() {
		return toggleMode;
	}

	public boolean isHideTitle_at_portrait() {
		return hideTitleAtPortrait;
	}
}
