/*
 * Turns handwritten points into text through one of two engines chosen by mode. In mode 0, points
 * collect in a flat list with (-1, 0) after each stroke and (-1, -1) at the end. recognize hands
 * them to the FreeWrite engine, whose callback splits the returned text into candidates for the
 * listener. In mode 1, endStroke passes each stroke to PhatPad, and recognize asks it for text
 * using the stroke count.
 */
package com.tf.thinkdroid.recognize.language;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.PointF;

import com.alvovan.phatpad.sdk.PhatPadSDKManager;
import com.sinovoice.FreeWriteJNI;
import com.sinovoice.jtFWResultCB;

import java.util.ArrayList;
import java.util.List;

public final class HandwritingRecognizer {
    private static boolean engineReady = false;
    public LanguageListener listener;
    private int level = 1;
    private List points = new ArrayList();
    public int mode = 0;
    private int strokeCount = 0;
    private boolean ready = false;
    private jtFWResultCB resultCallback = new jtFWResultCB(){

        @Override
        public final void callBackProc(int status, int count, String text) {
            results.clear();
            int length = text.length();
            int first = 0;
            int index = 0;
            int start = 0;
            // Candidates are separated by a space followed by one more character.
            while (index < length) {
                if (text.charAt(index) == ' ') {
                    // Example: "ab xcd y" yields "ab" and "cd"; text after the last space is
                    // dropped.
                    results.add(text.substring(start, index));
                    start = ++index + 1;
                }
                ++index;
            }
            boolean found = results.size() > 0;
            if (text != null && HandwritingRecognizer.this.listener != null && found) {
                // The first candidate is passed as the best match. The list passed is this results
                // field itself, so the next callback empties and refills it.
                HandwritingRecognizer.this.listener.onRecognized((String)results.get(first), results);
            } else {
                // With no candidate or no listener, the collected points and stroke count are
                // dropped.
                HandwritingRecognizer.this.clear();
            }
        }
    };
    List results = new ArrayList();
    private Context context;

    public HandwritingRecognizer(Context context) {
        this.context = context;
        // engineReady is static, so the engine is set up once per process for all instances until
        // shutdown.
        if (!engineReady) {
            int status = -1;
            if (this.initEngine(this.context) == 0) {
                status = FreeWriteJNI.jtFW_SetParam(10, 2);
            }
            // Both init and the first parameter call must return 0 before the engine counts as
            // ready.
            if (status == 0) {
                FreeWriteJNI.jtFW_SetParam(3, 261903);
                engineReady = true;
            }
        }
        // ready is false on every new instance, so PhatPad is always set up here; strokeCount is
        // still 0, so its ink is erased too.
        if (!this.ready) {
            this.initPhatPad();
            this.ready = true;
        }
        this.points.clear();
    }

    public final int shutdown() {
        // Stops the engine shared by all instances; afterwards recognize does nothing in either
        // mode until a new instance is built.
        HandwritingRecognizer.uninitEngine();
        this.ready = false;
        return 0;
    }

    public final void recognize() {
        if (this.mode == 0) {
            if (engineReady) {
                if (this.mode == 0) {
                    this.addPoint(new PointF(-1.0f, -1.0f));
                }
                // The count passed is the number of points, half the length of the short array.
                FreeWriteJNI.jtFW_Recognize(this.toShortArray(), this.points.size());
            }
        } else if (this.ready) {
            String text = PhatPadSDKManager.recognizeInkData(this.strokeCount, true, false, false);
            if (text != null && this.listener != null) {
                this.listener.onRecognized(text, null);
            }
            // Points and stroke count are reset whether or not text came back.
            this.clear();
        }
    }

    private int initEngine(Context context) {
        int result = 0;
        try {
            AssetFileDescriptor licenseDescriptor = context.getAssets().openFd("License.mp3");
            AssetFileDescriptor dataDescriptor = context.getAssets().openFd("fw.mp3");
            // Assets are read through file descriptors, so each needs its start offset and length;
            // both longs are cast to int.
            int licenseOffset = (int)licenseDescriptor.getStartOffset();
            int licenseLength = (int)licenseDescriptor.getLength();
            int dataOffset = (int)dataDescriptor.getStartOffset();
            int dataLength = (int)dataDescriptor.getLength();
            result = FreeWriteJNI.jtFW_Init(licenseDescriptor.getFileDescriptor(), licenseOffset, licenseLength, dataDescriptor.getFileDescriptor(), dataOffset, dataLength, null, 0L, 0L, 32, this.resultCallback);
            licenseDescriptor.close();
            dataDescriptor.close();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    private static int uninitEngine() {
        try {
            FreeWriteJNI.jtFW_Uninit();
            engineReady = false;
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    private short[] toShortArray() {
        short[] coords = new short[this.points.size() * 2];
        int index = 0;
        int i = 0;
        while (i < this.points.size()) {
            // Coordinates are truncated: points (10.7, 20.2) and (-1, 0) become {10, 20, -1, 0}.
            coords[index++] = (short)((PointF)this.points.get(i)).x;
            coords[index++] = (short)((PointF)this.points.get(i)).y;
            ++i;
        }
        return coords;
    }

    private void initPhatPad() {
        // Erases PhatPad ink only when no strokes are recorded, so strokes already added survive
        // prepare.
        if (this.strokeCount == 0) {
            PhatPadSDKManager.initializeData(this.context);
            PhatPadSDKManager.inkErase();
        }
    }

    public final void addPoint(PointF pointF) {
        this.points.add(pointF);
    }

    public final void prepare() {
        if (this.mode == 1) {
            this.initPhatPad();
        }
    }

    public final void endStroke() {
        if (this.mode == 0) {
            this.points.add(new PointF(-1.0f, 0.0f));
        } else {
            // Each stroke goes to PhatPad as soon as it ends, so in mode 1 points holds one stroke
            // at a time.
            PhatPadSDKManager.addStroke(this.points.toArray(), 5, 15, 0);
            this.points.clear();
        }
        ++this.strokeCount;
    }

    public final void clear() {
        // PhatPad ink is not erased here; the next prepare does that because strokeCount is now 0.
        this.points.clear();
        this.strokeCount = 0;
    }
}
