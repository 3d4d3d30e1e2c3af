/*
 * Shows the next image growing from nothing at the centre while spinning one full turn over the
 * previous image, which stays at full size. The scale is cached from the relative scale whenever
 * the view or the scale changes, and update reapplies it each frame. Drawing is left to the
 * parent, with depth testing turned off.
 */
package com.lordedor.pansy3d.transitions.models.PairPanel;

import android.opengl.GLES20;

import com.lordedor.pansy3d.engine.Resource;
import com.lordedor.pansy3d.engine.scene.Camera;
import com.lordedor.pansy3d.transitions.models.ModelPairPanel;

/**
     *
     * <p>파일명 : ModelRotatingShowup.java</p>
     * <p>설명 : 회전하면서 나타남</p>
     */
    public class ModelRotatingShowup extends ModelPairPanel {

        float mScaleX = 1.0f;
        float mScaleY = 1.0f;

        /* (non-Javadoc)
         * @see com.lordedor.pansy3d.transitions.models.ModelPairPanel#initialize(int,
         * int, com.lordedor.pansy3d.engine.Resource)
         */
        @Override
        public void initialize(int nScreenWidth, int nScreenHeight, Resource resource) {
            super.initialize(nScreenWidth, nScreenHeight, resource);

            // Both panels sit at the same depth, z = -1.
            mTransformations[0].setPosition(0.0f, 0.0f, -1.0f);
            mTransformations[1].setPosition(0.0f, 0.0f, -1.0f);
        }

        /* (non-Javadoc)
         * @see com.lordedor.pansy3d.transitions.models.ModelPairPanel#onChangeScale()
         */
        @Override
        protected void onChangeScale() {
            // update reapplies this cached scale every frame, so it must be refreshed here and in
            // onResizeView whenever the relative scale changes.
            mScaleX = getRalativeScaleX();
            mScaleY = getRalativeScaleY();
            mTransformations[0].setScale(mScaleX, mScaleY, 1.0f);
            mTransformations[1].setScale(mScaleX, mScaleY, 1.0f);
        }

        /* (non-Javadoc)
         * @see com.lordedor.pansy3d.transitions.models.ModelPairPanel#onResizeView(float)
         */
        @Override
        public void onResizeView(float fRatio) {
            super.onResizeView(fRatio);

            // Set scale

            mScaleX = getRalativeScaleX();
            mScaleY = getRalativeScaleY();

            mTransformations[0].setScale(mScaleX, mScaleY, 1.0f);
            mTransformations[1].setScale(mScaleX, mScaleY, 1.0f);
        }

        /* (non-Javadoc)
         * @see com.lordedor.pansy3d.transitions.models.ModelPairPanel#update(float)
         */
        @Override
        public void update(float fDelta) {
            super.update(fDelta);

            float fRatio = mAnimation.getRatio();
            float fTheta = 360.0f * fRatio;
            // Only a flag value of exactly 65536 reverses the spin. Any other value, including
            // 65536 combined with other bits, turns in the positive direction.
            switch (mTransitionFlags) {
            case 65536:
                fTheta = -fTheta;
                break;

            default:
                break;
            }

            mTransformations[0].setScale(mScaleX, mScaleY, 1.0f);

            // Rotation is cleared before it is added, so each frame's angle is absolute instead of
            // piling up across frames. At ratio 0.25 the next panel is drawn at a quarter of full
            // scale and turned 90 degrees, or -90 when reversed.
            mTransformations[1].clearRotation();
            mTransformations[1].setScale(mScaleX * fRatio, mScaleY * fRatio, 1.0f);
            mTransformations[1].addRotationZ(fTheta);
        }

        /* (non-Javadoc)
         * @see com.lordedor.pansy3d.transitions.models.ModelPairPanel#render(com.lordedor.pansy3d.engine.scene.Camera)
         */
        @Override
        public void render(Camera camera) {
            // With depth testing off, the two panels, both at z = -1, cannot z-fight, and draw
            // order alone decides which one shows on top.
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);

            super.render(camera);

            return;
        }

        /* (non-Javadoc)
         * @see com.lordedor.pansy3d.transitions.models.ModelPairPanel#onFinishedAnimation()
         */
        @Override
        public void onFinishedAnimation() {
        }
    }
