package com.tf.thinkdroid.manager.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tf.thinkdroid.manager.ManagerMenuActions;
import com.tf.thinkdroid.manager.R;

/**
 * Extends the file action bar with a "more editors" button placed in the parent's extension
 * container. Tapping that button toggles a drop-down popup with three entries, and each entry
 * starts a template task ("write", "calc" or "show") through ManagerMenuActions. The popup is
 * built once, on first use, and reused after that. It is dismissed when the bar leaves the window.
 * The button's visibility follows setExtMenuVisible.
 */
public class EditorFileActionMenuBar extends FileActionMenuBar {

	private View moreView;
	private PopupWindow morePopup;
	private LayoutAnimationController menuAnimation;

	public EditorFileActionMenuBar(Context context) {
		this(context, null);
	}

	public EditorFileActionMenuBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EditorFileActionMenuBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// This lowers the parent's limit of 5 before any layout happens, because rearrangeItems
		// runs only from onAttachedToWindow, which comes after construction.
		visibleItemLimit = 4;

		LayoutInflater inflater = LayoutInflater.from(context);
		// The layout is inflated with no root, so its root layout params are dropped;
		// moreViewParams below supplies the size instead.
		moreView = inflater.inflate(R.layout.file_action_icon1, null);
		moreView.findViewById(R.id.file_action_button_more_editors).setOnClickListener(this);

		FrameLayout.LayoutParams moreViewParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		extContainer.addView(moreView, moreViewParams);

		menuAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.more_menu_layout_animation);
	}

	@Override
	public void onClick(View v) {
		// The parent handles its own ids first, such as its overflow more button. The ids below
		// are handled only here.
		super.onClick(v);

		int id = v.getId();
		if (id == R.id.file_action_button_more_editors) {
			if (morePopup != null && morePopup.isShowing()) {
				morePopup.dismiss();

			} else {
				// The popup and its three click listeners are created only on the first open;
				// later opens reuse them.
				if (morePopup == null) {
					LayoutInflater inf = LayoutInflater.from(getContext());
					LinearLayout editorItems = (LinearLayout) inf.inflate(R.layout.popup_more_editors, null);
					editorItems.findViewById(R.id.popup_more_editors_writer).setOnClickListener(this);
					editorItems.findViewById(R.id.popup_more_editors_calc).setOnClickListener(this);
					editorItems.findViewById(R.id.popup_more_editors_show).setOnClickListener(this);

					morePopup = new PopupWindow(editorItems, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
					morePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

					// The popup takes the anchor button's width and three times its height, one
					// row per entry. For example, a 48-pixel-high button gives a 144-pixel-high
					// popup.
					int width = v.getWidth();
					int height = v.getHeight() * 3;
					morePopup.setWidth(width);
					morePopup.setHeight(height);

					morePopup.setOutsideTouchable(true);

					morePopup.setContentView(editorItems);
				}
				ViewGroup contentView = (ViewGroup) morePopup.getContentView();
				// The layout animation is set again on every open, so the entries animate each
				// time the popup appears.
				contentView.setLayoutAnimation(menuAnimation);

				morePopup.showAsDropDown(v);
			}
		} else if (id == R.id.popup_more_editors_writer) {
			Context context = getContext();
			// runTemplateTask needs an Activity, so with any other context the click does nothing.
			if (context instanceof Activity) {
				ManagerMenuActions.runTemplateTask((Activity) context, "write");
			}
		} else if (id == R.id.popup_more_editors_calc) {
			Context context = getContext();
			if (context instanceof Activity) {
				ManagerMenuActions.runTemplateTask((Activity) context, "calc");
			}
		} else if (id == R.id.popup_more_editors_show) {
			Context context = getContext();
			if (context instanceof Activity) {
				ManagerMenuActions.runTemplateTask((Activity) context, "show");
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// The popup is dismissed here so it does not stay on screen after its anchor view has been
		// removed.
		if (morePopup != null && morePopup.isShowing()) {
			morePopup.dismiss();
		}
	}

	@Override
	public void setExtMenuVisible(boolean visible) {
		// The parent only stores the flag. Here the more-editors button is also shown, or set to
		// GONE so it takes no layout space.
		super.setExtMenuVisible(visible);

		if (visible) {
			moreView.setVisibility(View.VISIBLE);
		} else {
			moreView.setVisibility(View.GONE);
		}
	}
}
