package com.lordedor.pansy3d.engine.model;

import com.lordedor.pansy3d.engine.Resource;
import com.lordedor.pansy3d.engine.scene.Camera;

public class Model {

	public static final int NEARPLANE_Z = -1;
    public static final int NEARPLANE_WIDTH = 2; // x = NEARPLANE_WIDTH / -NEARPLANE_Z
    public static final int NEARPLANE_HEIGHT = 2;
    /**
     * Screen height / width; above 1 means a tall (portrait) screen.
     */
    protected float mfHVratio; // 화면세로 / 화면가로 H / V 비율 
    
	public void initialize(int nScreenWidth, int nScreenHeight, Resource resource) {
		// Integer width of 0 gives an infinite or NaN ratio.
		mfHVratio = (float)nScreenHeight / nScreenWidth; 
	}
	public void render(Camera camera) {
	}
	public void update(float fDelta) {
	}
	public void resetFov(int nWidth, int nHeight) {
		
		mfHVratio = (float)nHeight / nWidth; 
		onResizeView(mfHVratio);
	}
	// 크기에 따라 스케일 값 보정 처리에 사용됨.
	public float getRalativeScaleY() {
		float fScaleY = mfHVratio;
		// Keeps the scale at or below 1, e.g. 1920/1080 gives about 0.5625 instead of 1.78.
		if(mfHVratio > 1f) {
			//세로가 긴 경우. (세로모드)
			fScaleY = 1f / mfHVratio;
		}
		return fScaleY;
	}
	public float getRalativeScaleX() {
		return 1.0f;
	}
	protected void onResizeView(float mfHVratio) {
		
	}
	
	
}
