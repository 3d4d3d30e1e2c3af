/*
 * One mutable static float, mStarndardFov, 0.75f unless reassigned elsewhere.
 */
package com.lordedor.pansy3d;

public class UserConfig {

    public static float mStarndardFov = 0.75f;

}
