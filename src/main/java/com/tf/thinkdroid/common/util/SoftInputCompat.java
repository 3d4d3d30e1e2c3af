package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 하드웨어/액세서리 키보드 상태에 따라 소프트 키보드를 띄운다.
 */
public final class SoftInputCompat {


	/**
	 * 키보드 구성에 따라 필요하면 viewClicked()를 호출한 뒤 소프트 키보드를 띄운다.
	 * 
	 * @param imm
	 *            입력메소드
	 * @param view
	 *            view
	 * @param flags
	 *            플래그
	 * @param resultReceiver
	 *            리시버
	 * @return 액세서리 키보드가 연결되어 있어 띄우지 않은 경우 true, 그 외에는
	 *            imm.showSoftInput()의 반환값.
	 */
	public static boolean showSoftInputCompat(InputMethodManager imm, View view, int flags,
			ResultReceiver resultReceiver) {
		// Any failure falls back to a plain showSoftInput.
		try {
			Context context = view.getContext();
			InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			Configuration config = context.getResources().getConfiguration();

			// check hasKeyboard
			boolean hasKeyboard = false;
			// The hardware-keyboard setting is off while an accessory keyboard is attached.
			if(!hasHardwareKeyboard(context) && getAccessoryKeyboardState(inputManager) != 0) {
				hasKeyboard = false;
			}
			else if (config.keyboard == Configuration.KEYBOARD_NOKEYS || config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
				hasKeyboard = true;
			}
			else { 
				hasKeyboard = (hasHardwareKeyboard(context) && getAccessoryKeyboardState(inputManager) != 0) ;
			}

			if (hasKeyboard) {
				return imm.showSoftInput(view, flags, resultReceiver);
			} else {
				// An attached accessory keyboard suppresses the soft keyboard, and this counts as
				// success.
				if(getAccessoryKeyboardState(imm) != 0)
					return true;
				imm.viewClicked(view);
				return imm.showSoftInput(view, flags, resultReceiver);
			}
		} catch (Throwable ex) {
			return imm.showSoftInput(view, flags, resultReceiver);
		}
	}
	

	/**
	 * Found by reflection, so builds without SamsungUtils get 0, meaning no accessory.
	 */
	private static int getAccessoryKeyboardState(InputMethodManager inputMethodMgr) {
		int resultCode = 0;
		try {
			Class<?> SamsungUtilsClass = Class.forName("com.tf.thinkdroid.common.util.samsung.SamsungUtils");
			Method method = SamsungUtilsClass.getDeclaredMethod("secInputMethodManager_isAccessoryKeyboardState",
					new Class[] { InputMethodManager.class });
			resultCode = (Integer) method.invoke(null, inputMethodMgr);
		} catch(ClassNotFoundException e) {
			e.printStackTrace();
		} catch(SecurityException e) {
			e.printStackTrace();
		} catch(NoSuchMethodException e) {
			e.printStackTrace();
		} catch(IllegalArgumentException e) {
			e.printStackTrace();
		} catch(IllegalAccessException e) {
			e.printStackTrace();
		} catch(InvocationTargetException e) {
			e.printStackTrace();
		}
		return resultCode;
	}

	/**
	 * H/W 키보드의 부착여부를 확인한다.
	 * 
	 * @return H/W키보드가 부착되어있으면 <code>true</code>, 부착되어 있지 않으면 <code>false</code>
	 */
	private static boolean hasHardwareKeyboard(Context ctx) {
		// A missing setting defaults to 1 and counts as attached.
		return Settings.Secure.getInt(ctx.getContentResolver(), "hardware_keyboard_mode", 1) == 1;
	}
}
