/*
 * Runs a three-stage transition. First the previous image tilts about a side line. Then the next
 * image slides in at the same tilt while its alpha rises. Finally the next image swings flat while
 * the previous panel's matrix is reset to identity. update splits the animation ratio into a stage
 * and a per-stage ratio smoothed by Gaussian.getRatio, then rewrites one custom CsMatrix per panel
 * plus mAlpha. render draws the previous panel opaque and the next one blended by mAlpha, and
 * mTransitionFlags values 1 and 2 mirror each other along X.
 */
package com.lordedor.pansy3d.transitions.models.PairPanel;

import android.opengl.GLES20;
import android.util.FloatMath;

import com.lordedor.pansy3d.engine.Resource;
import com.lordedor.pansy3d.engine.common.CsMatrix;
import com.lordedor.pansy3d.engine.model.Transformation;
import com.lordedor.pansy3d.engine.resourcemanager.Shader;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.scene.Camera;
import com.lordedor.pansy3d.engine.smooth.Gaussian;
import com.lordedor.pansy3d.transitions.models.ModelPairPanel;

    public class ModelSandwitchPanel extends ModelPairPanel {

        /**
         * Plane size in scene units, plus the depth the panels are pushed to; the fixed 5-unit X
         * offsets in update equal half of ACTIVEPLANE_WIDTH.
         */
        public static final int ACTIVEPLANE_WIDTH = 10;
        public static final int ACTIVEPLANE_HEIGHT = 10;
        public static final int ACTIVEPLANE_Z = -9;

        /**
         * How far the next panel starts from its resting place in stage 1; the distance shrinks to
         * zero as that stage completes.
         */
        static final float fDist = 7.0f;

        private CsMatrix mMatRevisionPos[] = new CsMatrix[2];
        private CsMatrix mMatRevisionShadowPos[] = new CsMatrix[2];

        Transformation mTransformShadow[] = new Transformation[2];

        /**
         * Texture alpha for the next panel, written by update and read by render. It is 0 in stage
         * 0, rises from fBaseAlpha toward 1 in stage 1, and is 1 in stage 2.
         */
        float mAlpha = 0.0f;

        //  상수들
        static final float fTheta = 25.0f;             // 각도.
        static final float fBaseAlpha = 0.4f;          // 기본 Alpha의 투명도
        float mDarkness[] = new float[] {
            1.0f, 1.0f
        };

        int mUniformLocationUseTextureAlpha;

        /* (non-Javadoc)
         * @see com.lordedor.pansy3d.transitions.models.ModelPairPanel#initialize
         * (int, int, com.lordedor.pansy3d.engine.Resource)
         */
        @Override
        public void initialize(int nScreenWidth, int nScreenHeight, Resource resource) {
            super.initialize(nScreenWidth, nScreenHeight, resource);

            rShader = resource.shaderManager.getShader(Shader.VS_PANEL, Shader.FS_PANEL);
            rMesh = resource.meshManager.getMesh("coloredshape");

            // Each visible panel's stack is cleared and given one custom matrix, which update
            // later edits in place; these must exist before the first update.
            for (int i = 0; i < 2; i++) {
                mTransformations[i].matrixStackClear();

                mMatRevisionPos[i] = new CsMatrix();
                mTransformations[i].matrixStackPushCustom(mMatRevisionPos[i]);



                mTransformShadow[i] = new Transformation();

                mTransformShadow[i].matrixStackClear();

                mMatRevisionShadowPos[i] = new CsMatrix();
                mTransformShadow[i].matrixStackPushCustom(mMatRevisionShadowPos[i]);
            }

            // Looked up after the panel shader is chosen, because locations belong to that
            // program; the TextureAlpha location field comes from the parent class.
            mUniformLocationUseTextureAlpha = rShader.getUniformLocation("UseTextureAlpha");
            mUniformLocationTextureAlpha = rShader.getUniformLocation("TextureAlpha");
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
            // SCALE_X and SCALE_Y are the relative scale × 10 / 2, so a relative scale of 1 gives
            // 5 on each axis.
            final float SEGMENTS = 10;

            final float SCALE_X = getRalativeScaleX() * SEGMENTS / 2;
            final float SCALE_Y = getRalativeScaleY() * SEGMENTS / 2;

            super.update(fDelta);

            float fRatio = mAnimation.getRatio();

            // The ratio is cut into thirds, so nLevel is 0, 1 or 2. It is clamped so that ratio
            // 1.0, which would give 3, stays in the last stage.
            int nLevel = (int) (fRatio * 3.0f);
            if (nLevel > 2) {
                nLevel = 2;
            }

            // Each stage's local ratio is recovered by subtracting the stage start and multiplying
            // by 3. At ratio 0.5, nLevel is 1 and 0.5 − 0.333333 = 0.166667, so 0.5 is passed to
            // Gaussian.getRatio; at ratio 1.0 the input comes out at about 1.000002.
            if (fRatio > 0.333333f) {
                fRatio -= nLevel * 0.333333f;
            }
            float fRatioRatio = Gaussian.getRatio(fRatio * 3.0f);

            // Depth testing is switched on every frame so the two tilted panels occlude each other
            // by depth.
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);

            // The whole flag value is compared, so only exactly 1 or 2 act. For any other value,
            // both matrices and mAlpha keep last frame's values.
            switch (mTransitionFlags) {
            case 1:
                switch (nLevel) {
                case 0:
                    // Stage 0: the previous panel tilts from 0 to 25 degrees about Y. The rotation
                    // is wrapped between +5 and −5 X offsets, so it turns about a line offset 5
                    // units along X rather than the origin, and the panel is then set at
                    // ACTIVEPLANE_Z. The next panel is reset to identity and gets alpha 0.
                    mMatRevisionPos[0].identity();
                    mMatRevisionPos[0].scale(SCALE_X, SCALE_Y, 1.0f);
                    mMatRevisionPos[0].pushTranslate(5f, 0f, 0.0f);
                    mMatRevisionPos[0].pushRotate(fTheta * (fRatioRatio), 0, 1, 0);
                    mMatRevisionPos[0].pushTranslate((-ACTIVEPLANE_WIDTH / 2f), 0.0f,
                            (ACTIVEPLANE_Z));

                    mMatRevisionPos[1].identity();

                    mAlpha = 0.0f;

                    break;

                case 1:

                    // Stage 1: the offset fDist × (1 − r) is split by the cosine and sine of dir,
                    // with the X part doubled, and it shrinks to zero as the stage ends. At r =
                    // 0.5 the offset length is 3.5 before that split.
                    float dir = 1.134464f;
                    float dirMultit = fDist * (1.0f - fRatioRatio);
                    float fAddedXpos = dirMultit * FloatMath.cos(dir) * 2.0f;
                    float fAddedZpos = dirMultit * FloatMath.sin(dir) * 1.0f;

                    // The previous panel holds the full 25-degree tilt, and the next panel takes
                    // the same tilt plus the shrinking offset, so at the end of the stage both
                    // carry the same transform.
                    mMatRevisionPos[0].identity();
                    mMatRevisionPos[0].scale(SCALE_X, SCALE_Y, 1.0f);
                    mMatRevisionPos[0].pushTranslate(5f, 0f, 0.0f);
                    mMatRevisionPos[0].pushRotate(fTheta, 0, 1, 0);
                    mMatRevisionPos[0].pushTranslate(-ACTIVEPLANE_WIDTH / 2f, 0.0f, ACTIVEPLANE_Z);

                    mMatRevisionPos[1].identity();
                    mMatRevisionPos[1].scale(SCALE_X, SCALE_Y, 1.0f);
                    mMatRevisionPos[1].pushTranslate(5f, 0f, 0.0f);
                    mMatRevisionPos[1].pushRotate(fTheta, 0, 1, 0);
                    mMatRevisionPos[1].pushTranslate(-ACTIVEPLANE_WIDTH / 2f + fAddedXpos,
                            0.0f,
                            (ACTIVEPLANE_Z) + fAddedZpos);

                    // Alpha climbs from fBaseAlpha to 1; at r = 0.5 it is 0.4 + 0.5 × 0.6 = 0.7.
                    mAlpha = fBaseAlpha + fRatioRatio * (1f - fBaseAlpha);

                    break;

                case 2:
                    // Stage 2: the previous panel's matrix is reset to identity, while the next
                    // panel's tilt unwinds from 25 degrees to 0 at full alpha.
                    mMatRevisionPos[0].identity();

                    mMatRevisionPos[1].identity();
                    mMatRevisionPos[1].scale(SCALE_X, SCALE_Y, 1.0f);
                    mMatRevisionPos[1].pushTranslate(5f, 0f, 0.0f);
                    mMatRevisionPos[1].pushRotate(fTheta * (1.0f - fRatioRatio), 0, 1, 0);
                    mMatRevisionPos[1].pushTranslate((-ACTIVEPLANE_WIDTH / 2f), 0.0f,
                            ACTIVEPLANE_Z);

                    mAlpha = 1.0f;

                    break;
                }

                break;

            // Case 2 mirrors case 1: the X offsets, the tilt angles and the X part of the slide
            // all change sign, so the panels hinge on the opposite side.
            case 2:
                switch (nLevel) {
                case 0:
                    mMatRevisionPos[0].identity();
                    mMatRevisionPos[0].scale(SCALE_X, SCALE_Y, 1.0f);
                    mMatRevisionPos[0].pushTranslate(-5f, 0f, 0.0f);
                    mMatRevisionPos[0].pushRotate(-fTheta * (fRatioRatio), 0, 1, 0);
                    mMatRevisionPos[0].pushTranslate((ACTIVEPLANE_WIDTH / 2f), 0.0f,
                            (ACTIVEPLANE_Z));

                    mMatRevisionPos[1].identity();

                    mAlpha = 0.0f;

                    break;

                case 1:
                    float dir = 1.134464f;
                    float dirMultit = fDist * (1.0f - fRatioRatio);
                    float fAddedXpos = dirMultit * FloatMath.cos(dir) * 2.0f;
                    float fAddedZpos = dirMultit * FloatMath.sin(dir) * 1.0f;

                    mMatRevisionPos[0].identity();
                    mMatRevisionPos[0].scale(SCALE_X, SCALE_Y, 1.0f);
                    mMatRevisionPos[0].pushTranslate(-5f, 0f, 0.0f);
                    mMatRevisionPos[0].pushRotate(-fTheta, 0, 1, 0);
                    mMatRevisionPos[0].pushTranslate(ACTIVEPLANE_WIDTH / 2f, 0.0f, ACTIVEPLANE_Z);

                    mMatRevisionPos[1].identity();
                    mMatRevisionPos[1].scale(SCALE_X, SCALE_Y, 1.0f);
                    mMatRevisionPos[1].pushTranslate(-5f, 0f, 0.0f);
                    mMatRevisionPos[1].pushRotate(-fTheta, 0, 1, 0);
                    mMatRevisionPos[1].pushTranslate(ACTIVEPLANE_WIDTH / 2f - fAddedXpos,
                            0.0f,
                            (ACTIVEPLANE_Z) + fAddedZpos);

                    mAlpha = fBaseAlpha + fRatioRatio * (1f - fBaseAlpha);

                    break;

                case 2:
                    mMatRevisionPos[0].identity();

                    mMatRevisionPos[1].identity();
                    mMatRevisionPos[1].scale(SCALE_X, SCALE_Y, 1.0f);
                    mMatRevisionPos[1].pushTranslate(-5f, 0f, 0.0f);
                    mMatRevisionPos[1].pushRotate(-fTheta * (1.0f - fRatioRatio), 0, 1, 0);
                    mMatRevisionPos[1].pushTranslate((ACTIVEPLANE_WIDTH / 2f), 0.0f,
                            ACTIVEPLANE_Z);

                    mAlpha = 1.0f;

                    break;
                }

                break;
            }
        }

        /* (non-Javadoc)
         * @see com.lordedor.pansy3d.transitions.models.ModelPairPanel#render(com.lordedor.pansy3d.engine.scene.Camera)
         */
        @Override
        public void render(Camera camera) {
            // Drawing is skipped until both a shader and a mesh exist.
            if (rShader == null || rMesh == null)
                return;

            // Shader binding
            rShader.beginRender();

            rShader.bindMesh(rMesh);
            // TextureAlpha is forced to 1 before the first draw, because the program still holds
            // mAlpha from the previous frame's second draw.
            rShader.bindUniform(mUniformLocationTextureAlpha, 1.0f);

            // ratio가 0 또는 1일 때에만 선형필터링을 사용한다.
            float fRatio = getAnimationRatio();
            int filter = (fRatio != 0 && fRatio != 1) ? GLES20.GL_NEAREST : GLES20.GL_LINEAR;
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, filter);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, filter);

            // Fills the reused texture field instead of allocating an array each frame; index 0,
            // the previous image, is drawn first.
            texture[0] = rTexturePrev;
            texture[1] = rTextureNext;
            rShader.bindTexture(texture[0]);
            rShader.bindTransformation(mTransformations[0], camera, null);
            rMesh.render();

            // The next panel is drawn second with texture alpha on, mAlpha as its alpha, and
            // source-alpha blending. UseTextureAlpha is switched back off afterwards so later
            // draws with this program are not alpha-scaled.
            rShader.bindUniform(mUniformLocationUseTextureAlpha, 1);
            rShader.bindUniform(mUniformLocationTextureAlpha, mAlpha);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            rShader.bindTexture(texture[1]);
            rShader.bindTransformation(mTransformations[1], camera, null);
            rMesh.render();
            GLES20.glDisable(GLES20.GL_BLEND);

            rShader.bindUniform(mUniformLocationUseTextureAlpha, 0);

            rShader.endRender();
        }

        /**
         * Scratch array refilled at the start of each render.
         */
        Texture texture[] = new Texture[2];

        /* (non-Javadoc)
         * @see com.lordedor.pansy3d.transitions.models.ModelPairPanel#onFinishedAnimation()
         */
        @Override
        public void onFinishedAnimation() {
            // Update state

            swapTextures();

            // The textures are swapped before the animation is rewound with setBegin, so the next
            // run works on the exchanged pair.
            mAnimation.setBegin();
        }
    }
