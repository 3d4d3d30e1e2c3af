package com.lordedor.pansy3d.engine.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

/**
 * Fps 체크를 위한 클래스
 */
public class FpsCheck {
	int count = 0;
	long lLastTime;
	/** fps 값 */
	public int nFPS;

	/**
	 * fps 체크를 처음 시작할 때 호출한다. 측정 기준 시각을 현재 시각으로 설정한다.
	 */
	public void Start(){
		lLastTime = System.currentTimeMillis();
	}
	
	/**
	fps 체크를 위해 매 프레임 렌더링시 호출한다.
	@return fps를 갱신할 시점이면 true, 아니면 false
	*/
	public boolean Update(){
		boolean bRet=false;
		// Counts every frame since the last report, including this one.
		++count;
		
		long current = System.currentTimeMillis();

		// Reports once at least 1000 ms have passed; nFPS is the frame count of that window, e.g.
		// 58 frames in 1003 ms gives 58.
		if(current - lLastTime >= 1*1000){
			nFPS = count;
			lLastTime = current;
			count = 0;
			bRet=true;
		}
		return bRet;
	}
	
	/**
	 * 현재의 fps 를 화면에 출력한다. 
	 * @param paint 페인트 객체
	 * @param c 캔바스 객체
	 */
	public void DrawFps(Paint paint, Canvas c) {
		paint.setColor(Color.BLACK);
		paint.setTextSize(20);
		paint.setAntiAlias(true);
		// The position (10, 450) is in canvas pixels, so on a shorter canvas the text falls off
		// screen.
		c.drawText("FPS:" + String.valueOf(nFPS), 10, 450, paint);
	}

	/**
	 * 현재의 fps 를 콘솔에 출력한다.
	 * FPS 태그로 로그를 필터링할 수 있다.
	 */
	public void LogFps(){
		Log.i("FPS", "FPS:" + String.valueOf(nFPS));
	}
}
