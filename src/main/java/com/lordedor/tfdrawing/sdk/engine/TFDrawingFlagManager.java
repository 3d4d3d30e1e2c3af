package com.lordedor.tfdrawing.sdk.engine;

/**
 * The shape engine's options, handed to the engine when its data is set up; static, so every
 * user shares them.
 */
public class TFDrawingFlagManager {

    public static boolean isShapeRecognitionEnabled = true;

    public static void initialize() {
        TFDrawingSDKManager.enableShapeRecognition(isShapeRecognitionEnabled);
    }
}
