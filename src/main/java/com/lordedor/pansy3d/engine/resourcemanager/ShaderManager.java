/*
 * Caches one Shader for each pair of vertex and fragment resource ids, under the key "vs_fs" (ids
 * 7 and 9 give "7_9"). getShader builds, links and looks up locations on the first request, and
 * later requests return the cached object. The shader is stored before it is initialized, so one
 * whose link failed is still cached and returned. release only empties the map and does not delete
 * the GL programs.
 */
package com.lordedor.pansy3d.engine.resourcemanager;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

/**
 * Caches Shader objects keyed by the pair of vertex shader id and fragment shader id.
 */
public class ShaderManager {

	Context mContext;

	HashMap<String, Shader> mMapShader = new HashMap<String, Shader>();
	
	public void initialize(Context context) {
		mContext = context;
	}

	public void release() {
		mMapShader.clear();
	}

	public Shader getShader(int vsShader, int fsShader) {
		try {
			String key = vsShader + "_" + fsShader;
			Shader shader = mMapShader.get(key);
			if (shader == null) {
				shader = new Shader();
				// Storing before initialization means later calls skip the build, even if this one
				// fails.
				mMapShader.put(key, shader);
			
				shader.intialize(mContext,vsShader,fsShader);
				shader.intializeLinkPositions();
			}
		return shader;
		} catch (Exception ex) {
			Log.e("ShaderManager", "loadShader()ERROR:" + ex.getMessage());
		}
		return null;
	}

}
