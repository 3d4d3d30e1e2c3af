/*
 * Runs a screen transition in which the next image appears as a grid of tiles over the previous
 * image, drawn full screen. The grid size comes from the texture size divided by a fixed cell, and
 * it is rebuilt whenever the view scale changes. startAnimation picks the mode from the call flags
 * and gives each tile a start point along the overall animation ratio. update turns that shared
 * ratio into a per-tile scale: tiles grow from zero in one mode, or swell past full size and
 * settle in the other. render draws the background and then every tile, with depth testing off.
 */
package com.lordedor.pansy3d.transitions.models.PieceModel;

import android.opengl.GLES20;

import com.lordedor.pansy3d.engine.Resource;
import com.lordedor.pansy3d.engine.common.Density;
import com.lordedor.pansy3d.engine.model.OnAnimationEventListener;
import com.lordedor.pansy3d.engine.model.Transformation;
import com.lordedor.pansy3d.engine.model.TransitionModel;
import com.lordedor.pansy3d.engine.resourcemanager.Mesh;
import com.lordedor.pansy3d.engine.resourcemanager.Shader;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.scene.Camera;

import java.nio.FloatBuffer;
import java.util.Random;

/**
 * ModelTiledPanel은 TransitionModel로부터 상속받아 타일 형태로 살짝 올라오는 애니메이션 효과를 제공한다.
 * Option: OPTION_LARGER   - 타일들이 순서대로 작은 크기에서 원래 크기로 커지는 애니메이션
 * Option: OPTION_MOSAIC  - 타일들이 무작위 순서로 크게 튀어나왔다가 원래 크기로 돌아오는 애니메이션
 */
public class ModelTiledPanel extends TransitionModel {

	public static final int OPTION_LARGER = 0x0001;
	public static final int OPTION_ROTATION_X = 0x0002;
	public static final int OPTION_ROTATION_Y = 0x0004;
	public static final int OPTION_ROTATION_Z = 0x0008;
	public static final int OPTION_MOSAIC = 0x0010;

	protected Shader rShader = null;
	protected Texture rTexture = null;
	protected Mesh rMesh = null;

	/**
	 * Indexed [row][column], sized mHeightCount by mWidthCount; rebuilt as a whole by createTiles.
	 */
	Tile[][] mTile;
	int mWidthCount, mHeightCount;
	/**
	 * Full-size scale of one tile: the panel scale divided evenly by the tile count on that axis.
	 */
	float mTileScaleX, mTileScaleY;

	int mLocationTexUV;
	float mScaleX, mScaleY;
	int mScreenWidth, mScreenHeight;
	/**
	 * Fraction of the whole animation each tile spends animating: 0.5 for mosaic, 0.2 for larger.
	 */
	float ANITIME_RATIO;
	boolean mbReversePlay;

	int mOptionFlags = 0;

	public ModelTiledPanel() {
		// Seeded with the current time so the mosaic start order changes from run to run.
		Rnd = new Random(System.currentTimeMillis());
	}


	@Override
	public void initialize(int nScreenWidth, int nScreenHeight, Resource resource) {
		super.initialize(nScreenWidth, nScreenHeight, resource);

		mScreenWidth = nScreenWidth;
		mScreenHeight = nScreenHeight;

		rShader = resource.shaderManager.getShader(Shader.VS_TRANSITION, Shader.FS_TRANSITION);
		rMesh = resource.meshManager.getMesh("solidshape");
		mLocationTexUV = rShader.getAttribLocation("TextureCoord");

		// Full-screen quad at z -1 that carries whichever of the two images is shown behind the
		// tiles.
		mTransformationBack.setPosition(0, 0, -1.0f);
		mTransformationBack.setScale(mScaleX, mScaleY, 1.0f);

		mUniformLocationTextureAlpha = rShader.getUniformLocation("TextureAlpha");
	}

	protected Transformation mTransformationBack = new Transformation();

	final int STANDARD_CELL = 120;

	@Override
	protected void onChangeScale() {
		// Rebuilds only when the scale really changed, so repeated calls don't reallocate every
		// tile and its UV buffer.
		if (mScaleX != getRalativeScaleX() || mScaleY != getRalativeScaleY()) {
			mScaleX = getRalativeScaleX();
			mScaleY = getRalativeScaleY();

			mTransformationBack.setScale(mScaleX, mScaleY, 1.0f);
			createTiles(getTextureWidth(), getTextureHeight());
		}
	}

	@Override
	public void onResizeView(float fRatio) {
		super.onResizeView(fRatio);
		mScaleX = getRalativeScaleX();
		mScaleY = getRalativeScaleY();

		mTransformationBack.setScale(mScaleX, mScaleY, 1.0f);
		createTiles(getTextureWidth(), getTextureHeight());
	}


	void createTiles(float fTextureWidth, float fTextureHeight) {
		// A zero size means the texture size is not known yet, so the current grid is left as it
		// is.
		if (fTextureWidth == 0 || fTextureHeight == 0) return;

		float fCellPixel = Density.DipToPixel(STANDARD_CELL);
		// Truncation drops any partial cell: a 1080x1920 texture with a 360 px cell gives 3
		// columns and 5 rows.
		mWidthCount = (int) (fTextureWidth / fCellPixel);
		mHeightCount = (int) (fTextureHeight / fCellPixel);
		mTileScaleX = mScaleX / mWidthCount;
		mTileScaleY = mScaleY / mHeightCount;

		mTile = new Tile[mHeightCount][mWidthCount];
		for (int j = 0; j < mHeightCount; j++) {
			for (int i = 0; i < mWidthCount; i++) {
				Tile tile = new Tile();
				tile.initialize(i, j);
				mTile[j][i] = tile;
			}
		}
	}
	/*
	 *  (non-Javadoc)
	 * @see com.lordedor.pansy3d.engine.model.TransitionModel#startAnimation(float, int, boolean, com.lordedor.pansy3d.engine.model.OnAnimationEventListener)
	 */
	@Override
	public void startAnimation(float fTimeSec, int nFlags, boolean bReverse, OnAnimationEventListener listener) {
		// 0x4000, 0x8000 : 전환 옵션 플래그
		if ((nFlags & 0x4000) == 0x4000) {
			// The mode is chosen before super.startAnimation; if neither flag bit is set, the
			// previous mode is kept.
			mOptionFlags = OPTION_LARGER;
		} else if ((nFlags & 0x8000) == 0x8000) {
			mOptionFlags = OPTION_MOSAIC;
		}

		if(mOptionFlags == OPTION_MOSAIC){
			ANITIME_RATIO = 0.5f;
		} else if (mOptionFlags == OPTION_LARGER){
			ANITIME_RATIO = 0.2f;
		}

		super.startAnimation(fTimeSec, nFlags, bReverse, listener);
		// Must be set before the tile loop below, since Tile.startAnimation reads it to flip start
		// ratios.
		mbReversePlay = bReverse;

		mTileScaleX = mScaleX / mWidthCount;
		mTileScaleY = mScaleY / mHeightCount;

		for (int j = 0; j < mHeightCount; j++) {
			for (int i = 0; i < mWidthCount; i++) {
				mTile[j][i].startAnimation(i, j);
			}
		}
	}

	/*
	 *  (non-Javadoc)
	 * @see com.lordedor.pansy3d.engine.model.TransitionModel#render(com.lordedor.pansy3d.engine.scene.Camera)
	 */
	@Override
	public void render(Camera camera) {
		if (rShader == null || rMesh == null) return;
		rShader.beginRender();
		rShader.bindMesh(rMesh);
		// With depth testing off, draw order alone decides overlap, so the tiles drawn after the
		// background always cover it.
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);

		textures[0] = rTexturePrev;
		textures[1] = rTextureNext;

		// 상태 0: 이전 화면만, 2: 다음 화면만, 1: 애니메이션 진행 중
		if (mAnimation.getState() == 0) {
			rShader.bindTexture(textures[0]);
			rShader.bindTransformation(mTransformationBack, camera, null);
			rMesh.render();
		} else if (mAnimation.getState() == 2) {
			rShader.bindTexture(textures[1]);
			rShader.bindTransformation(mTransformationBack, camera, null);
			rMesh.render();
		} else if (mAnimation.getState() == 1) {
			// During the animation the previous image stays as the background and the tiles draw
			// the next image over it.
			rShader.bindTexture(textures[0]);
			rShader.bindTransformation(mTransformationBack, camera, null);
			rMesh.render();

			rShader.bindTexture(textures[1]);
			for (int j = 0; j < mHeightCount; j++) {
				for (int i = 0; i < mWidthCount; i++) {
					if (mTile[j][i] != null) {
						// Each tile binds its own texture coordinates before drawing, so the
						// shared mesh shows only that tile's part of the image.
						rShader.bindAttrib(mLocationTexUV, 2, mTile[j][i].mBufTileTexUV);
						mTile[j][i].render(camera);
					}
				}
			}
		}
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		rShader.endRender();
	}


	@Override
	public void update(float fDelta) {
		super.update(fDelta);

		float fRatio =getAnimationRatio();
		// Tiles are animated only while the state is 1, the same state in which render draws them.
		if (mAnimation.getState() == 1) {
			for (int j = 0; j < mHeightCount; j++) {
				for (int i = 0; i < mWidthCount; i++) {
					if (mTile[j][i] == null) continue;
					mTile[j][i].update(fRatio);
				}
			}
		}
	}

	@Override
	public void onFinishedAnimation() {

	}

	void onFinishedTileAnimation(Tile tile) {
	}


	class Tile {
		float mAniStartRatio;
		Transformation mTransformTile = new Transformation();
		FloatBuffer mBufTileTexUV;

		public Tile() {
		}

		void initialize(int hIdx, int vIdx) {
			mTransformTile.clearRotation();

			float fScaleW, fScaleH;
			// fScaleW is the spacing between tile centres; with mScaleX 1 and 3 columns it is 2/3,
			// giving centres at -2/3, 0 and 2/3.
			fScaleW = mScaleX * 2 / mWidthCount;
			fScaleH = mScaleY * 2 / mHeightCount;
			mTransformTile.setScale(mTileScaleX, mTileScaleY, 1.0f);
			mTransformTile.setPosition(hIdx * fScaleW - mScaleX  * 2 / 2 + fScaleW / 2, vIdx * fScaleH - mScaleY  * 2 / 2 + fScaleH / 2, -1.0f);
			mTransformTile.update(0f);


			float fLeft, fRight, fTop, fBottom;
			// UVs split the texture evenly; with 5 rows, row 0 gets V from 0.8 to 1 and row 4 gets
			// V from 0 to 0.2.
			fLeft = (float) hIdx / mWidthCount;
			fTop = (float) (mHeightCount - vIdx) / mHeightCount;
			fRight = (float) (hIdx + 1) / mWidthCount;
			fBottom = (float) (mHeightCount - vIdx - 1) / mHeightCount;
			// Six UV pairs, one per vertex of two triangles, in the order the mesh's vertices are
			// expected to use.
			float []tex_uv = new float[] {fLeft, fBottom, fRight, fBottom, fLeft,  fTop,
					fRight, fBottom, fRight, fTop, fLeft, fTop};
			mBufTileTexUV = Mesh.getFloatBuffer(tex_uv, 6 * 2);
		}

		// 하위 4비트의 전환 방향(1~8)에 따라 타일별 애니메이션 시작 시점을 정한다.
		public void startAnimation(int hIdx, int vIdx) {
			float fOrigin = 0;
			if (mOptionFlags == OPTION_LARGER) {
				// The low four bits choose the sweep direction. Cases 5 to 8 rank tiles along a
				// diagonal: with 3 columns and 5 rows, (h - v + H)/(W + H) runs from 1/8 at column
				// 0, row 4 to 7/8 at column 2, row 0.
				switch (mTransitionFlags & 0X0F) {
				case 1:
				case 2:
					{
						fOrigin =(float)hIdx/mWidthCount;
						mAniStartRatio = fOrigin;
						break;
					}
				case 3:
				case 4:
					{
						fOrigin =(float)(mHeightCount-vIdx)/mHeightCount;
						mAniStartRatio = fOrigin;
						break;
					}
				case 5:
					{
						fOrigin =(float)(hIdx-vIdx+mHeightCount)/(mWidthCount+mHeightCount);
						mAniStartRatio = 1f - fOrigin;
						break;
					}
				case 6:
					{
						fOrigin =(float)(hIdx+vIdx)/(mWidthCount+mHeightCount);
						mAniStartRatio = 1f - fOrigin;
						break;
					}
				case 7:
					{
						fOrigin =(float)(hIdx+vIdx)/(mWidthCount+mHeightCount);
						mAniStartRatio = fOrigin;
						break;
					}
				case 8:
					{
						fOrigin =(float)(hIdx-vIdx+mHeightCount)/(mWidthCount+mHeightCount);
						mAniStartRatio = fOrigin;
						break;
					}
				}
				// Reverse play mirrors the order, so tiles that would start last start first.
				if (mbReversePlay) {
					mAniStartRatio = 1f - mAniStartRatio;
				}
			} else if (mOptionFlags == OPTION_MOSAIC) {
				switch (mTransitionFlags & 0X0F) {
				case 1:
				case 2:
					{
						fOrigin =(float)hIdx/mWidthCount;
						// Half position, half random: the result lies in [0, 1), so the clamps
						// only guard the range.
						mAniStartRatio = fOrigin*0.5f + Rnd.nextFloat()*0.5f;
						if (mAniStartRatio < 0f)mAniStartRatio = 0f;
						if (mAniStartRatio > 1f)mAniStartRatio = 1f;
						break;
					}
				case 3:
				case 4:
					{
						fOrigin =(float)(mHeightCount-vIdx)/mHeightCount;
						mAniStartRatio = fOrigin*0.5f + Rnd.nextFloat()*0.5f;
						if (mAniStartRatio < 0f)mAniStartRatio = 0f;
						if (mAniStartRatio > 1f)mAniStartRatio = 1f;
						break;
					}
				case 5:
					{
						fOrigin =(float)(hIdx+vIdx)/(mWidthCount+mHeightCount);
						mAniStartRatio = fOrigin;
						break;
					}
				case 6:
					{
						fOrigin =(float)(hIdx - vIdx+mHeightCount)/(mWidthCount+mHeightCount);
						mAniStartRatio = fOrigin;
						break;
					}
				case 7:
					{
						fOrigin =(float)(hIdx-vIdx+mHeightCount)/(mWidthCount+mHeightCount);
						mAniStartRatio = 1f - fOrigin;
						break;
					}
				case 8:
					{
						fOrigin =(float)(hIdx+vIdx)/(mWidthCount+mHeightCount);
						mAniStartRatio = 1f - fOrigin;
						break;
					}
				}
				if (mbReversePlay) {
					mAniStartRatio = 1f - mAniStartRatio;
				}
			}
		}
		void update(float fCurRatio) {

			float fRatio;
			if (mbReversePlay) {
				// Combined with the flip in startAnimation, reverse play times each tile by its
				// unflipped start ratio.
				fRatio = (fCurRatio - (1f - ANITIME_RATIO) * (1f - mAniStartRatio)) / ANITIME_RATIO;
			} else {
				// Each tile animates over a window of width ANITIME_RATIO. For the larger mode
				// with start 0.5, fRatio = (cur - 0.4) / 0.2, so the tile grows between 0.4 and
				// 0.6; a start of 1 ends exactly at 1.
				fRatio = (fCurRatio - (1f - ANITIME_RATIO) * mAniStartRatio) / ANITIME_RATIO;
			}
			float fScale = 0;
			// Clamping keeps tiles at zero size before their window and at full size after it.
			if (fRatio <= 0f) {
				fRatio = 0f;
			}
			if (fRatio >= 1f) {
				fRatio = 1f;
			}

			if (mOptionFlags == OPTION_LARGER) {
				fScale = fRatio;
				mTransformTile.setScale(mTileScaleX * fScale, mTileScaleY * fScale, 1.0f);
			}
			else if (mOptionFlags == OPTION_MOSAIC){
                // The sine peaks at 1.3 times full size when fRatio is 0.5 and returns to 0 at 1.
                fScale = (float)Math.sin(fRatio * Math.PI) * 1.3f;
				// With ANITIME_RATIO 0.5, this applies once fRatio passes 0.25, so the falling
				// half never shrinks below full size. At fRatio 0.9 the sine gives 0.40, which is
				// raised to 1.0, while 0.40 at fRatio 0.1 is kept.
				if (fRatio * 2 > ANITIME_RATIO && fScale < 1f) {
					fScale = 1.0f;
				}
				mTransformTile.setScale(mTileScaleX * fScale, mTileScaleY * fScale, 1.0f);

			}
		}
		void render(Camera camera) {
			// Uses the shader and mesh bound by the outer render call, so it must only be called
			// inside that render pass.
			rShader.bindTransformation(mTransformTile, camera, null);
			rMesh.render();
		}
	}
	Random Rnd;
	/**
	 * Slot 0 holds the previous image and slot 1 the next one; both are refilled on every render.
	 */
	Texture[] textures = new Texture[2];
}
