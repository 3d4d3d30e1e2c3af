/*
 * Animates a two-panel transition in which the previous and next images stand as perpendicular
 * faces that swing together about a shared axis through a quarter turn while the next image fades
 * in. initialize installs the transition shader and mesh and gives each panel transformation one
 * custom CsMatrix. update rebuilds those two matrices every frame from the animation ratio and the
 * direction held in the low byte of mTransitionFlags. render draws the previous panel opaque and
 * then blends the next one over it. When the animation ends, the textures are swapped and the
 * animation is rewound.
 */
package com.lordedor.pansy3d.transitions.models.PairPanel;

import android.opengl.GLES20;
import android.util.FloatMath;

import com.lordedor.pansy3d.engine.Resource;
import com.lordedor.pansy3d.engine.common.CsMatrix;
import com.lordedor.pansy3d.engine.resourcemanager.Shader;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.scene.Camera;
import com.lordedor.pansy3d.transitions.models.ModelPairPanel;

    public class ModelRevolvingDoorPanel extends ModelPairPanel {

        /**
         * One matrix per panel: index 0 is placed with the previous image and index 1 with the
         * next. They are created in initialize, so update must not run before initialize.
         */
        private CsMatrix mMatRevisionPos[] = new CsMatrix[2];

        float mDarkness[] = new float[] {
            1.0f, 1.0f
        };

        int mUniformLocationUseDarkness;
        int mUniformLocationDarkness;
        int mUniformLocationUseTextureAlpha;

        /* (non-Javadoc)
         * @see com.lordedor.pansy3d.transitions.models.ModelPairPanel#initialize
         * (int, int, com.lordedor.pansy3d.engine.Resource)
         */
        @Override
        public void initialize(int nScreenWidth, int nScreenHeight, Resource resource) {
            // The parent set-up runs first, and the shader, mesh and matrix stacks below are
            // assigned after it, so they override whatever it left in those fields.
            super.initialize(nScreenWidth, nScreenHeight, resource);

            rShader = resource.shaderManager.getShader(Shader.VS_TRANSITION, Shader.FS_TRANSITION);
            rMesh = resource.meshManager.getMesh("solidhasnormalshape");

            // Each transformation's stack is emptied and given exactly one custom matrix. update
            // then edits that matrix in place instead of pushing new entries each frame.
            for (int i = 0; i < 2; i++) {
                mTransformations[i].matrixStackClear();

                mMatRevisionPos[i] = new CsMatrix();
                mTransformations[i].matrixStackPushCustom(mMatRevisionPos[i]);
            }

            // Uniform locations are looked up once and must come after the shader assignment
            // above, because they belong to that program; the TextureAlpha location field is
            // inherited.
            mUniformLocationUseTextureAlpha = rShader.getUniformLocation("UseTextureAlpha");
            mUniformLocationTextureAlpha = rShader.getUniformLocation("TextureAlpha");
            mUniformLocationUseDarkness = rShader.getUniformLocation("UseDarkness");
            mUniformLocationDarkness = rShader.getUniformLocation("Darkness");
        }

        /* (non-Javadoc)
         * @see com.lordedor.pansy3d.transitions.models.ModelPairPanel#onChangeScale()
         */
        @Override
        protected void onChangeScale() {
        }

        /* (non-Javadoc)
         * @see com.lordedor.pansy3d.transitions.models.ModelPairPanel#update(float)
         */
        @Override
        public void update(float fDelta) {
            // Sizes are SEGMENTS units per relative scale. With a relative X scale of 1, SCALE_X
            // is 1 × 10 / 2 = 5 and fWidth below is 10, so each face is offset by half of that, 5
            // units.
            final float SEGMENTS = 10;

            final float SCALE_X = getRalativeScaleX() * SEGMENTS / 2;
            final float SCALE_Y = getRalativeScaleY() * SEGMENTS / 2;

            super.update(fDelta);

            float fWidth = 0f;

            // Only the low byte of the flags selects the direction. Values 1 and 2 swing about the
            // Y axis and size by X scale; 3 and 4 swing about the X axis and size by Y scale. Any
            // other value leaves fWidth at 0 and matches no case in the matrix switch, so the
            // matrices keep what the last update wrote.
            int direction = (mTransitionFlags & 0xff);
            switch (direction) {
            case 1:
            case 2:
                fWidth = SEGMENTS * getRalativeScaleX();
                break;

            case 3:
            case 4:
                fWidth = SEGMENTS * getRalativeScaleY();
                break;
            }

            float fRatio = getAnimationRatio();

            // Depth testing is switched on every frame so the nearer of the two perpendicular
            // faces hides the other while they turn.
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);

            // theta sweeps from 0 to 90 degrees over the animation; at ratio 0.5 it is 45 degrees.
            float theta = 90.0f * fRatio;
            float thetaRad = (float) (theta / 180f * Math.PI);

            float fHalf = 0.5f * fWidth;
            float len = FloatMath.sqrt(2.0f) * fWidth * 0.5f;
            float fHeight = (float) Math.abs(Math.sin(2.0f * thetaRad)) * (fHalf + len) * 1.2f;

            switch (direction) {
            case 1:
                // Case 1: the previous face is shifted half a width along X. The next face is
                // turned -90 degrees about Y and shifted half a width along Z, so the two stand at
                // right angles, a quarter turn apart, the same span that theta sweeps.
                mMatRevisionPos[0].identity();
                mMatRevisionPos[0].scale(SCALE_X, SCALE_Y, 1.0f);
                mMatRevisionPos[0].pushTranslate(0.5f * fWidth, 0.0f, 0.0f);
                mDarkness[0] = 1.0f - fRatio;

                mMatRevisionPos[1].identity();
                mMatRevisionPos[1].scale(SCALE_X, SCALE_Y, 1.0f);
                mMatRevisionPos[1].pushRotate(-90f, 0, 1, 0);
                mMatRevisionPos[1].pushTranslate(0.0f, 0.0f, 0.5f * fWidth);

                mDarkness[1] = fRatio;

                // Both faces receive the same rotation by theta and the same final offset,
                // including -9 along Z, so they move as one rigid pair.
                for (int i = 0; i < 2; i++) {
                    mMatRevisionPos[i].pushRotate(theta, 0, 1, 0);
                    mMatRevisionPos[i].pushTranslate(-0.5f * fWidth, 0.0f, -9.0f);
                }

                break;

            // Case 2 mirrors case 1 along X: the offsets and both rotation signs are flipped, so
            // the pair swings the other way.
            case 2:
                mMatRevisionPos[0].identity();
                mMatRevisionPos[0].scale(SCALE_X, SCALE_Y, 1.0f);
                mMatRevisionPos[0].pushTranslate(-0.5f * fWidth, 0.0f, 0.0f);
                mDarkness[0] = 1.0f - fRatio;

                mMatRevisionPos[1].identity();
                mMatRevisionPos[1].scale(SCALE_X, SCALE_Y, 1.0f);
                mMatRevisionPos[1].pushRotate(90f, 0, 1, 0);
                mMatRevisionPos[1].pushTranslate(0.0f, 0.0f, 0.5f * fWidth);
                mDarkness[1] = fRatio;

                for (int i = 0; i < 2; i++) {
                    mMatRevisionPos[i].pushRotate(-theta, 0, 1, 0);
                    mMatRevisionPos[i].pushTranslate(+0.5f * fWidth, 0.0f, -9.0f);
                }

                break;

            // Cases 3 and 4 repeat the same construction about the X axis with offsets along Y,
            // giving a vertical swing; case 4 is the mirror of case 3.
            case 3:
                mMatRevisionPos[0].identity();
                mMatRevisionPos[0].scale(SCALE_X, SCALE_Y, 1.0f);
                mMatRevisionPos[0].pushTranslate(0.0f, -0.5f * fWidth, 0.0f);
                mDarkness[0] = 1.0f - fRatio;

                mMatRevisionPos[1].identity();
                mMatRevisionPos[1].scale(SCALE_X, SCALE_Y, 1.0f);
                mMatRevisionPos[1].pushRotate(-90f, 1, 0, 0);
                mMatRevisionPos[1].pushTranslate(0.0f, 0.0f, 0.5f * fWidth);
                mDarkness[1] = fRatio;

                for (int i = 0; i < 2; i++) {
                    mMatRevisionPos[i].pushRotate(theta, 1, 0, 0);
                    mMatRevisionPos[i].pushTranslate(0f, 0.5f * fWidth, -9.0f);
                }

                break;

            case 4:
                mMatRevisionPos[0].identity();
                mMatRevisionPos[0].scale(SCALE_X, SCALE_Y, 1.0f);
                mMatRevisionPos[0].pushTranslate(0.0f, 0.5f * fWidth, 0.0f);
                mDarkness[0] = 1.0f - fRatio;

                mMatRevisionPos[1].identity();
                mMatRevisionPos[1].scale(SCALE_X, SCALE_Y, 1.0f);
                mMatRevisionPos[1].pushRotate(90f, 1, 0, 0);
                mMatRevisionPos[1].pushTranslate(0.0f, 0.0f, 0.5f * fWidth);
                mDarkness[1] = fRatio;

                for (int i = 0; i < 2; i++) {
                    mMatRevisionPos[i].pushRotate(-theta, 1, 0, 0);
                    mMatRevisionPos[i].pushTranslate(0f, -0.5f * fWidth, -9.0f);
                }

                break;
            }
        }

        /* (non-Javadoc)
         * @see com.lordedor.pansy3d.transitions.models.ModelPairPanel#render(com.lordedor.pansy3d.engine.scene.Camera)
         */
        @Override
        public void render(Camera camera) {
            // Nothing is drawn until both a shader and a mesh are available.
            if (rShader == null || rMesh == null)
                return;

            // Shader binding
            rShader.beginRender();

            rShader.bindMesh(rMesh);

            // ratio가 0 또는 1일 때에만 선형필터링을 사용한다.
            float fRatio = getAnimationRatio();
            // For example, ratio 0.5 selects GL_NEAREST, while ratio 0 or exactly 1 selects
            // GL_LINEAR.
            int filter = (fRatio != 0 && fRatio != 1) ? GLES20.GL_NEAREST : GLES20.GL_LINEAR;
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, filter);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, filter);

            Texture texture[] = new Texture[] {
                    rTexturePrev, rTextureNext
            };

            // The previous image is drawn first, without texture alpha, as an opaque face.
            rShader.bindTexture(texture[0]);

            rShader.bindTransformation(mTransformations[0], camera, null);
            rMesh.render();

            // The next image is drawn second, with texture alpha on and TextureAlpha set to the
            // ratio. GL_SRC_ALPHA / GL_ONE_MINUS_SRC_ALPHA blending weights its colour by the
            // source alpha and the colour already drawn by one minus that alpha.
            rShader.bindTexture(texture[1]);
            rShader.bindUniform(mUniformLocationUseTextureAlpha, 1);
            rShader.bindUniform(mUniformLocationTextureAlpha, fRatio);
            rShader.bindTransformation(mTransformations[1], camera, null);

            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            rMesh.render();

            // UseTextureAlpha is reset and blending turned off so that later draws with this
            // shader program are not alpha-scaled or blended.
            rShader.bindUniform(mUniformLocationUseTextureAlpha, 0);

            GLES20.glDisable(GLES20.GL_BLEND);

            rShader.endRender();
        }

        /* (non-Javadoc)
         * @see com.lordedor.pansy3d.transitions.models.ModelPairPanel#onFinishedAnimation()
         */
        @Override
        public void onFinishedAnimation() {
            // Update state

            swapTextures();

            // The animation is rewound with setBegin after the swap, so the transition can run
            // again on the exchanged pair.
            mAnimation.setBegin();
        }
    }
