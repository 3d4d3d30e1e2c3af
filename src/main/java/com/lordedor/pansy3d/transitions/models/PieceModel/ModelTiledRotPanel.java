/*
 * Plays a page transition that cuts the picture into a grid of tiles, or into strips in blind
 * mode, and turns each piece 90 degrees like a box side so that one texture is replaced by the
 * other. startAnimation reads the transition flags to choose the mode, axis and direction. It then
 * rebuilds the grid with createTiles and gives each tile a start ratio. Each frame, update passes
 * the overall animation ratio to every tile, and the tile rebuilds its two face matrices and
 * darkness values. render draws the whole previous texture in animation state 0, and the faces of
 * every tile in states 1 and 2, using the outer model's shader, mesh, scale and counts, which all
 * tiles share.
 */
package com.lordedor.pansy3d.transitions.models.PieceModel;

import android.opengl.GLES20;
import android.util.FloatMath;

import com.lordedor.pansy3d.engine.Resource;
import com.lordedor.pansy3d.engine.common.CsMatrix;
import com.lordedor.pansy3d.engine.common.Density;
import com.lordedor.pansy3d.engine.model.OnAnimationEventListener;
import com.lordedor.pansy3d.engine.model.Transformation;
import com.lordedor.pansy3d.engine.model.TransitionModel;
import com.lordedor.pansy3d.engine.resourcemanager.Mesh;
import com.lordedor.pansy3d.engine.resourcemanager.Shader;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.scene.Camera;
import com.lordedor.pansy3d.engine.smooth.Gaussian;

import java.lang.reflect.Array;
import java.nio.FloatBuffer;
import java.util.Random;

public class ModelTiledRotPanel extends TransitionModel {
	
	/**
	 * Values for mOptionFlags: tile mode uses square cells, blind mode uses strips that span the
	 * full height or width.
	 */
	final public static int OPTION_TILE = 1;
	final public static int OPTION_BLIND = 2;
    /**
     * Cell sizes in density-independent pixels; createTiles converts them with Density.DipToPixel
     * and divides the texture size by the result.
     */
    final int TILE_CELL		= 100;
    final int BLIND_CELL	= 40;
	
    /**
     * Scratch array that render refills each frame with the previous and next textures.
     */
    Texture[] textures = new Texture[2];
	int mScreenWidth, mScreenHeight;
	
	protected Shader	rShader = null;
	protected Texture	rTexture = null;
	protected Mesh		rMesh = null;
	
	// Shader Value
	int	mLocationTexUV;
	/**
	 * Uniform locations for the shader's darkness switch and darkness amount, set per face by
	 * Tile.render.
	 */
	int mUniformLocationUseDarkness;
	int mUniformLocationDarkness;
	
	// Base
	protected Transformation mTransformationBack;
	/**
	 * Relative scale of the full-screen quad, refreshed by onChangeScale and onResizeView; tile
	 * sizes and positions are derived from it.
	 */
	float						mScaleX;
	float						mScaleY;
	int								mOptionFlags;
	
	// Tile
	protected int			mRotateFlag;
	protected float		mArrow;
	float						mTileScaleX;
	float						mTileScaleY;
	/**
	 * Holds the accending argument; it selects the texture order per face and how start ratios are
	 * mirrored.
	 */
	boolean						mbReversePlay;
	Tile[][]					mTile;
	int			 					mWidthCount;
	int 							mHeightCount;
	/**
	 * Set to 30% of the animation length and handed to each tile's startAnimation.
	 */
	float						mfTileAniTime;
	//Ani Option
	public final static int AXIS_Y	= 0;
	public final static int AXIS_X	= 1;
	
	/**
	 * Defaults are blind mode, Y axis and positive direction until startAnimation reads the
	 * transition flags.
	 */
	public ModelTiledRotPanel( ) { super( );
		mTransformationBack = new Transformation( );
		mOptionFlags = OPTION_BLIND;
		mRotateFlag = AXIS_Y;
		mArrow = 1.0f;
	}
	
	/**
	 * Caches the screen size, fetches the transition shader and the shared "solidshape" mesh, and
	 * looks up the attribute and uniform locations that render and Tile.render bind; the
	 * background quad sits at z = -1.
	 */
	public void initialize( int w, int h , Resource resource ) { // Override
		super.initialize( w, h, resource );
		
		this.mScreenWidth = w;
		this.mScreenHeight = h;
		
		this.rShader = resource.shaderManager.getShader(Shader.VS_TRANSITION, Shader.FS_TRANSITION );
        this.rMesh = resource.meshManager.getMesh( "solidshape" );
        
        // Shader Value
        this.mLocationTexUV = this.rShader.getAttribLocation( "TextureCoord" );
        this.mTransformationBack.setPosition( 0.0f, 0.0f, -1.0f );
        this.mTransformationBack.setScale( mScaleX, mScaleY, 1.0f );
        this.mUniformLocationTextureAlpha = this.rShader.getUniformLocation( "TextureAlpha" );
        this.mUniformLocationUseDarkness = this.rShader.getUniformLocation( "UseDarkness" );
        this.mUniformLocationDarkness = this.rShader.getUniformLocation( "Darkness" );
	}
	
	@Override
	protected void onChangeScale( ) { // Override
		this.mScaleX = getRalativeScaleX( );
		this.mScaleY = getRalativeScaleY( );
		
		this.mTransformationBack.setScale( mScaleX, mScaleY, 1.f );
	}
	
	@Override
	public void onResizeView( float ratio ) { // Override
		super.onResizeView( ratio );
		
		this.mScaleX = getRalativeScaleX( );
		this.mScaleY = getRalativeScaleY( );
		this.mTransformationBack.setScale( mScaleX, mScaleY, 1.f  );
	}
	
	/**
	 * Fraction of the overall animation that one tile spends rotating; the rest staggers tile
	 * start times. startAnimation sets it to 0.5 for tiles and 0.4 for blinds.
	 */
	float ANITIME_RATIO = 0.0f;
	
	/**
	 * Count example: with a texture 1080 px wide and a 100 dip cell at 2 px per dip, the cell is
	 * 200 px and wCount truncates to 5. Blind mode with the Y axis forces hCount to 1, giving
	 * full-height vertical strips; the X axis gives horizontal strips. The array is indexed
	 * [row][column].
	 */
	void createTiles( float texW, float texH ) {
		float cell = Density.DipToPixel( TILE_CELL );
		if( this.mOptionFlags == OPTION_BLIND ) {
			cell = Density.DipToPixel( BLIND_CELL );
		}
		int wCount = (int)( texW / cell );
		int hCount = (int)( texH / cell );
		
		
		// custom count.
		if( this.mOptionFlags == OPTION_BLIND ) {
			if( this.mRotateFlag == AXIS_Y ) {
				hCount = 1;
			}
			if( this.mRotateFlag == AXIS_X ) {
				wCount = 1;
			}
		}
		
		
		mWidthCount = wCount;
		mHeightCount = hCount;
		
		// Each tile quad is scaled so that the whole grid together covers mScaleX by mScaleY.
		this.mTileScaleX = this.mScaleX / this.mWidthCount;
		this.mTileScaleY = this.mScaleY / this.mHeightCount;
		
		int [] dims = { this.mHeightCount, mWidthCount };
		this.mTile = (Tile[][])Array.newInstance( Tile.class, dims );
		for( int y = 0; y < this.mHeightCount; ++y ) {
			for( int x = 0; x < this.mWidthCount; ++x ) {
				Tile tile = new Tile( );
				tile.initialize( x, y );
				this.mTile[y][x] = tile;
			}
		}
	}

	@Override
	public void startAnimation( float timeLen, int transition_flags, boolean accending, OnAnimationEventListener listener ) { // Override
		super.startAnimation( timeLen, transition_flags, accending, listener );
		
		// option
		this.mOptionFlags = OPTION_TILE;
		if( (this.mTransitionFlags&0x00040000) == 0x00040000 ) {
			this.mOptionFlags = OPTION_BLIND;
		}
		
		
		this.mbReversePlay = accending;

		
		if( this.mbReversePlay == false ) {
			swapTextures( );
		}

		// The low four bits choose the direction. 1 and 2 rotate about Y with positive and
		// negative sign, 3 and 4 about X. 5 and 6 rotate positively about Y, 7 and 8 negatively;
		// in tile mode 5 to 8 also stagger diagonally. Any other value keeps the previous axis and
		// sign.
		int arrowFlag = (this.mTransitionFlags&0x0000000F);
		{
			switch( arrowFlag ) {
			case 1:
				this.mArrow = 1f;
				mRotateFlag = AXIS_Y;
				break;
			case 2:
				this.mArrow = -1f;
				mRotateFlag = AXIS_Y;
				break;
			case 3:
				this.mArrow = 1f;
				mRotateFlag = AXIS_X;
				break;
			case 4:
				this.mArrow = -1f;
				mRotateFlag = AXIS_X;
				break;
			case 5:
			case 6:
				this.mArrow = 1f;
				mRotateFlag = AXIS_Y;
				break;
			case 7:
			case 8:
				this.mArrow = -1f;
				mRotateFlag = AXIS_Y;
				break;
			}
		}

		
        // set aniration time ratio.
  		switch( this.mOptionFlags ) {
    	case OPTION_TILE:
           ANITIME_RATIO = 0.5f;
   			break;
    	case OPTION_BLIND:
    		ANITIME_RATIO = 0.4f;
    		break;
  		}
		
    	// The grid is rebuilt on every start, so the counts follow the current mode, axis and
    	// texture size.
    	this.createTiles( this.getTextureWidth( ), this.getTextureHeight( ) );
    	this.mfTileAniTime = timeLen * 0.3f;
    	for( int y = 0; y < this.mHeightCount; ++y ) {
    		for( int x = 0; x < this.mWidthCount; ++x ) {
    			this.mTile[y][x].startAnimation( x, y, this.mfTileAniTime );
    		}
    	}
	}
	void onFinishedTileAnimation( Tile tile ) {
		
	}
	
	@Override
	public void render( Camera cam ) { // Override
		// Nothing is drawn until initialize has fetched the shader and mesh.
		if( this.rShader == null || this.rMesh == null ) return;
		
		this.rShader.beginRender( );
		this.rShader.bindMesh( this.rMesh );
		
		// Depth testing lets the two faces of each rotating tile hide each other correctly.
		GLES20.glEnable( GLES20.GL_DEPTH_TEST );
				
		this.rShader.bindUniform( this.mUniformLocationTextureAlpha, 1.0f );
		{
    		// texture.
    		GLES20.glTexParameterf( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
    		GLES20.glTexParameterf( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
    		this.textures[0] = this.rTexturePrev;
    		this.textures[1] = this.rTextureNext;
    		// Before a tile's faces are drawn, its own UV buffer is bound to TextureCoord, so the
    		// shared mesh samples only that tile's cell.
    		if( this.mAnimation.getState() == 0 ) {
    			this.rShader.bindTexture( this.textures[0] );
    			this.rShader.bindTransformation( this.mTransformationBack, cam, null );
    			this.rMesh.render( );
    		} else if( this.mAnimation.getState( ) == 1  || this.mAnimation.getState() == 2  ) {
    			for( int y = 0; y < this.mHeightCount; ++y ) {
    				for( int x = 0; x < this.mWidthCount; ++x ) {
    					if( this.mTile[y][x] != null ) {
        					this.rShader.bindAttrib( this.mLocationTexUV, 2, this.mTile[y][x].mBufTileTexUV );
    						this.mTile[y][x].render( cam );
   						}
    				}
    			}
    		}
    	}		
		
		GLES20.glDisable( GLES20.GL_DEPTH_TEST );
		
		this.rShader.endRender();
	}
	
	@Override
	public void update( float delta ) { // Override
		super.update( delta );
		
		// Each tile turns this overall ratio into its own local ratio.
		float ratio = this.getAnimationRatio( );
		for( int y = 0; y < this.mHeightCount; ++y ) {
			for( int x = 0; x < this.mWidthCount; ++x ) {
				if( this.mTile[y][x] != null ) {
					this.mTile[y][x].update( ratio );
				}
			}
		}
	}
	
	@Override
	public void onFinishedAnimation( ) { // Override
		
	}
	
		
	/**
	 * One grid cell drawn as two faces of a box. Each face has a Transformation whose matrix stack
	 * holds a CsMatrix that update rewrites every frame.
	 */
	class Tile {
		Transformation[] 	mTransformationTiles;
		float[]				mDarkness;
		FloatBuffer 		mBufTileTexUV;
		Texture[] 			textures;
		private CsMatrix[] 	mMatRevisionPos;
		float				mPosX;
		float				mPosY;
		/**
		 * Start delay in the 0 to 1 range, used by update to offset this tile's rotation window.
		 */
		float				mAniStartRatio;
		
		
		public Tile() {
			super( );
			
			// init.
			this.mDarkness = new float[] { 1.0f, 1.0f };
			this.textures = new Texture[2];
			this.mMatRevisionPos = new CsMatrix[2];
			this.mTransformationTiles = new Transformation[2];
		}

		/**
		 * In tile mode with direction 1 and 5 columns, x = 2 gives 0.4; random jitter of up to 0.5
		 * then puts it between 0.4 and 0.9, clamped to 1, and reversed play mirrors it to 1 minus
		 * that. Blind mode has no jitter and uses the mirrored formula directly; directions 5 to 8
		 * leave the value unchanged there.
		 */
		public void startAnimation( int x, int y, float timeLen ) {
			switch( mOptionFlags ) {
			case OPTION_TILE:
				{
					int arrow = (mTransitionFlags&0x0000000F);
					switch( arrow ) {
					case  1:
						this.mAniStartRatio = (float)x / (float)mWidthCount;
						break;
					case  2:
						this.mAniStartRatio = ( (float)( mWidthCount - x ) ) / (float)mWidthCount;
						break;
					case  3:
						this.mAniStartRatio = (float)y / (float)mHeightCount;
						break;
					case  4:
						this.mAniStartRatio = ( (float)( mHeightCount - y ) ) / (float)mHeightCount;
						break;
					case  5:
						this.mAniStartRatio = ( (float)(x+y) ) / (float)(mWidthCount+mHeightCount);
						break;
					case  6:
						// x - y + mHeightCount runs from 1 to W+H-1, which staggers along the
						// other diagonal.
						this.mAniStartRatio = ( (float)( x-y+mHeightCount ) ) / (float)(mWidthCount+mHeightCount);
						break;
					case  7:
						this.mAniStartRatio = (1f - ( (float)( x-y+mHeightCount ) ) / (float)(mWidthCount+mHeightCount) );
						break;
					case  8:
						this.mAniStartRatio = (1f - ( (float)(x+y) ) / (float)(mWidthCount+mHeightCount) );
						break;
					}
					this.mAniStartRatio += Rnd.nextFloat() * 0.5f;
					if( this.mAniStartRatio < 0f ) this.mAniStartRatio = 0f;
					if( this.mAniStartRatio > 1f ) this.mAniStartRatio = 1f;
					
					if( mbReversePlay ) {
						this.mAniStartRatio = 1f - this.mAniStartRatio;
					}
				}
				break;
			case OPTION_BLIND:
				{
					int arrow = (mTransitionFlags&0x0000000F);
					switch( arrow ) {
					case  1:
						this.mAniStartRatio = (float)x / (float)mWidthCount;
						if( mbReversePlay ) {
							this.mAniStartRatio = ( (float)( mWidthCount - x ) ) / (float)mWidthCount;
						}
						break;
					case  2:
						this.mAniStartRatio = ( (float)( mWidthCount - x ) ) / (float)mWidthCount;
						if( mbReversePlay ) {
							this.mAniStartRatio = (float)x / (float)mWidthCount;
						}
						break;
					case  3:
						this.mAniStartRatio = (float)y / (float)mHeightCount;
						if( mbReversePlay ) {
							this.mAniStartRatio = ( (float)( mHeightCount - y ) ) / (float)mHeightCount;
						}
						break;
					case  4:
						this.mAniStartRatio = ( (float)( mHeightCount - y ) ) / (float)mHeightCount;
						if( mbReversePlay ) {
							this.mAniStartRatio = (float)y / (float)mHeightCount;
						}
						break;
					}
				}
				break;
			}
		}
		
		/**
		 * Centres span -mScaleX to mScaleX: with mScaleX 1 and 4 columns, cellWidth is 0.5, so x =
		 * 0 is centred at -0.75 and x = 3 at 0.75. v is counted from the opposite end to y, and
		 * six UV pairs (12 floats) cover two triangles.
		 */
		void initialize( int x, int y ) {
			
			float cellWidth = mScaleX * 2.0f / mWidthCount;
			float cellHeight = mScaleY * 2.0f / mHeightCount;
			
			float posx = ( x * cellWidth ) - ( mScaleX * 2.0f ) / 2 + cellWidth / 2;
			float posy = ( y * cellHeight ) - ( mScaleY * 2.0f ) / 2 + cellHeight / 2;

			this.mPosX = posx;
			this.mPosY = posy;
			
			// Each face's stack is cleared and given its own CsMatrix, so update can rewrite the
			// matrix in place.
			for( int i = 0; i < 2; ++i ) {
				this.mTransformationTiles[i] = new Transformation( );
				this.mTransformationTiles[i].matrixStackClear( );
				
				this.mMatRevisionPos[i] = new CsMatrix( );
				this.mTransformationTiles[i].matrixStackPushCustom( this.mMatRevisionPos[i] );
			}
			
			float u1 = (float)x / (float)( mWidthCount );
			float v2 = (float)( mHeightCount - y ) / (float)( mHeightCount );
			
			float u2 = (float)( x + 1 ) / (float)( mWidthCount );
			float v1 = (float)( mHeightCount - y - 1 ) / (float)( mHeightCount );
			
			float tex_uv[] =
			{
					u1, v1,
					u2, v1,
					u1, v2,
					
					u2, v1,
					u2, v2,
					u1, v2
			};

			this.mBufTileTexUV = Mesh.getFloatBuffer(tex_uv, 12);
		}
		
		/**
		 * Forward example with ANITIME_RATIO 0.5 and start 0.4: ratio = (cur - 0.2) / 0.5, so the
		 * tile turns while the overall ratio goes from 0.2 to 0.7. A start of 1 ends exactly at
		 * cur = 1. Reversed play uses 1 - start instead.
		 */
		void update( float curRatio ) {			
			float ratio;

			if( mbReversePlay ) {
				ratio = (curRatio - (1f - ANITIME_RATIO) * (1f - this.mAniStartRatio) ) / ANITIME_RATIO;
			}
			else {
				ratio = (curRatio - (1f - ANITIME_RATIO) * this.mAniStartRatio ) / ANITIME_RATIO;
			}
			
			if( ratio <= 0.0f ) ratio = 0.0f;
			if( ratio >= 1.0f ) ratio = 1.0f;
			
			if( mOptionFlags == OPTION_BLIND ) {
				// Blind mode eases the clamped ratio through Gaussian.getRatio.
				ratio = Gaussian.getRatio( ratio );
			}
			
			// The tile's edge length in the direction of the sweep: column width for Y, row height
			// for X. Half of it is the box's half-depth.
			float width = 2.0f * mScaleX / mWidthCount;
			if( mRotateFlag == AXIS_X ) {
				width = 2.0f * mScaleY / mHeightCount;
			}
			
			
			// The angle goes from 0 to -90 degrees. l is half the diagonal of a square of side
			// width, and sin(2θ) peaks at 45 degrees. So the push-back grows from width/2 to
			// width/2 + 1.2(l - width/2) mid-turn, when a corner sticks out most; for width 1 the
			// peak is about 0.748.
			float nZAngle = -ratio * 90.0f;
			float theta = (float)( nZAngle / 180.0f * Math.PI );

			float l = FloatMath.sqrt (2f ) * width * 0.5f;
			float nZDelta = (float) Math.abs( Math.sin( theta * 2.0f ) ) * ( l - width * 0.5f ) * (1f + 0.2f) + width*0.5f;
			
			// face move.
			this.mMatRevisionPos[0].identity( );
			
			// scale.
			this.mMatRevisionPos[0].scale( mTileScaleX, mTileScaleY, 1.0f );
			
			// 회전 및 이동.
			if( mRotateFlag == AXIS_Y ) {
				// Face 0 is offset by half the depth, rotated by the current angle, then placed at
				// its cell and pushed back by 1 + nZDelta.
				this.mMatRevisionPos[0].pushTranslate( 0f, 0f, width * 0.5f );
				this.mMatRevisionPos[0].pushRotate( mArrow * nZAngle, 0, 1, 0 );
			}
			else if( mRotateFlag == AXIS_X ) {
				this.mMatRevisionPos[0].pushTranslate( 0f, 0f, width * 0.5f );
				this.mMatRevisionPos[0].pushRotate( mArrow * nZAngle, 1, 0, 0 );
			}
			
			this.mMatRevisionPos[0].pushTranslate( mPosX, mPosY, -1.0f - nZDelta );			
			
			// back move.
			this.mMatRevisionPos[1].identity( );
			
			// scale.
			this.mMatRevisionPos[1].scale( mTileScaleX, mTileScaleY, 1.0f );
			
			// 회전 및 이동.
			if( mRotateFlag == AXIS_Y ) {
				// Face 1 is first turned 90 degrees and shifted half a width sideways to stand as
				// the adjacent box side, so the shared rotation brings it into view as face 0
				// turns away.
				this.mMatRevisionPos[1].pushRotate( mArrow * 90.0f, 0, 1, 0 );
				this.mMatRevisionPos[1].pushTranslate( mArrow * width * 0.5f, 0f, 0f );
				this.mMatRevisionPos[1].pushRotate( mArrow * nZAngle, 0, 1, 0 );
			}
			else if( mRotateFlag == AXIS_X ) {
				this.mMatRevisionPos[1].pushRotate( mArrow * 90.0f, 1, 0, 0 );
				this.mMatRevisionPos[1].pushTranslate( 0f, mArrow * -width * 0.5f, 0f );
				this.mMatRevisionPos[1].pushRotate( mArrow * nZAngle, 1, 0, 0 );
			}
			
			this.mMatRevisionPos[1].pushTranslate( mPosX, mPosY, -1.0f - nZDelta );	
			
			// Darkness values cross over: face 0 goes from 1 to 0 and face 1 from 0 to 1 while the
			// tile turns.
			this.mDarkness[0] = 1.0f - ratio;
			this.mDarkness[1] = ratio;
		}
		
		/**
		 * In forward play face 0 shows the next texture and face 1 the previous one; reversed play
		 * swaps them. UseDarkness is reset to 0 afterwards, so later draws with this shader start
		 * with it off.
		 */
		void render( Camera cam ) {
			rShader.bindUniform( mUniformLocationUseDarkness, 1 );
			
			if( mbReversePlay ) {
				this.textures[0] = rTexturePrev;
				this.textures[1] = rTextureNext;
			}
			else {
				this.textures[0] = rTextureNext;
				this.textures[1] = rTexturePrev;
			}
			
			rShader.bindTexture( this.textures[0] );
			rShader.bindTransformation( mTransformationTiles[0], cam, null );
			rShader.bindUniform( mUniformLocationDarkness, this.mDarkness[0] );
			rMesh.render();
			

			rShader.bindTexture( this.textures[1] );
			rShader.bindTransformation( mTransformationTiles[1], cam, null );
			rShader.bindUniform( mUniformLocationDarkness, this.mDarkness[1] );
			rMesh.render();
			
			rShader.bindUniform( mUniformLocationUseDarkness, 0 );
		}
	}
	
	/**
	 * Random source for the tile-mode start jitter.
	 */
	Random Rnd = new Random();
}
