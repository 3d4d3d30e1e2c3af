package com.branonia.clientlib;

import android.content.Intent;

/**
 * Reads the values that the drive app hands back in its result intents.
 */
public class IntentReader {

	/**
	 * 저장창이나 선택창의 결과 인텐트에서 선택된 파일의 전체 경로를 읽는다.
	 * The key is the one the save-completed broadcast carries the path under.
	 */
	public static String readResultPathExtra(Intent data) {
		if (data == null) {
			return null;
		}
		return data.getStringExtra("com.branonia.intent.extra.FILE_PATH");
	}
}
