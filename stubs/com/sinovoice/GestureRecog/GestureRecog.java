/*
 * Stand-in for the Sinovoice gesture (character) recognition engine (com.sinovoice.GestureRecog, a
 * native outside SDK not served by any registry). It holds the engine's data and settings but has
 * no recogniser: it starts only with data and never reports a candidate, so the program's character
 * gesture path runs and finds nothing.
 */
package com.sinovoice.GestureRecog;

public class GestureRecog {

    private byte[] data;
    private short[] gestures;
    private final java.util.HashMap<Integer, Integer> params = new java.util.HashMap<Integer, Integer>();

    public boolean HZInitCharacterRecognition(byte[] recognitionData, byte[] userData) {
        data = recognitionData;
        return data != null;
    }

    public void HZSetParam(int param, int value) {
        params.put(param, value);
    }

    public void HZSetDefGesture(short[] codes) {
        gestures = codes;
    }

    /** Fills no candidates: there is no engine behind this face. */
    public int HZCharacterRecognize(short[] strokes, short[] candidates) {
        return 0;
    }

    public void HZExitCharacterRecognition() {
        data = null;
        gestures = null;
        params.clear();
    }
}
