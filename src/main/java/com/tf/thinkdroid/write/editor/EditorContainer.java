package com.tf.thinkdroid.write.editor;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lordedor.pansy3d.R;
import com.tf.base.Fragile;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.Range;

public class EditorContainer extends RelativeLayout implements Fragile {

	public static final int SIZE_CHANGE_FLAG_UNKNOWN = 0;
	public static final int SIZE_CHANGE_FLAG_KEYBOARD = -1;
	public static final int SIZE_CHANGE_FLAG_ACTIONBAR = -2;

	/**
	 * Static, so the flag is shared by all instances; an action bar size change consumes it once
	 * and resets it to KEYBOARD.
	 */
	private static int mSizeChangeFlag = SIZE_CHANGE_FLAG_KEYBOARD;
	private int mOrientation;

	/**
	 * 코드에서 View를 생성할때 호출됩니다.
	 * 
	 * @see android.view.View#View(Context)
	 */
	public EditorContainer(Context context) {
		super(context);
	}

	/**
	 * 레이아웃에서 View를 생성할때 호출됩니다.
	 * 
	 * @param attrs
	 *            XML 레이아웃에서 생성할때 사용하는 속성입니다.
	 * 
	 * @see android.view.View#View(Context, AttributeSet)
	 */
	public EditorContainer(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Sets the background according to the screen size.
		boolean isLargeScreen = AndroidUtils.isLargeScreen((WriteEditorActivity) context);
		int backDrawable_id = isLargeScreen ? R.drawable.write_background_color
				: R.drawable.background_color;

		setBackgroundDrawable(getResources().getDrawable(backDrawable_id));
	}

	/**
	 * 레이아웃에서 View를 생성할때 호출됩니다.
	 * 
	 * @param defStyle
	 *            View의 현재 Theme에서 지정된 Style 리소스의 참조값을 제공한다. 값이 0 인 경우 Theme
	 *            의 Style을 사용한다.
	 * 
	 * @see android.view.View#View(Context, AttributeSet, int)
	 */
	public EditorContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		WriteEditorActivity activity = (WriteEditorActivity) getContext();

		// Disappear keyboard, while orientation changed.
		Configuration conf = activity.getResources().getConfiguration();
		int currentOrientation = conf.orientation;
		// A size change with the same orientation comes from the keyboard or the action bar; an
		// orientation change only records the new orientation and marks the keyboard hidden.
		if (currentOrientation == mOrientation) {
			// Any height that is not smaller, including an equal one, is taken as the keyboard
			// being hidden.
			if (mSizeChangeFlag == SIZE_CHANGE_FLAG_KEYBOARD) {
				// A shrinking height means the soft keyboard was shown.
				if (h < oldh) {
					activity.setSoftKeyboardVisible(true);
					activity.getSPopupManager().foldActionbar(false);
				} else {
					activity.setSoftKeyboardVisible(false);
				}
			}

			else { // SIZE_CHANGE_FLAG_ACTIONBAR
				// Resets the flag to the default.
				mSizeChangeFlag = SIZE_CHANGE_FLAG_KEYBOARD;
			}
		} else {
			mOrientation = currentOrientation;
			activity.setSoftKeyboardVisible(false);
		}

		// Posted so that the caret visibility check runs after the new layout size has been
		// applied.
		activity.getHandler().post(new Runnable() {
			@Override
			public void run() {
				AndroidDocument doc = activity.getDocument();
				if (doc != null) {
					Range selRange = doc.getSelection().current();

					// Editor selection [Caret] visibility action
					activity.ensureVisibility(selRange);
				}
			}
		});
	}

	public static void setOnSizeChangedFlag(int flag) {
		mSizeChangeFlag = flag;
	}
}
