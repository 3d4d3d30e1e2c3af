package com.tf.thinkdroid.recognize.gesture;

import android.graphics.PointF;

import com.tf.thinkdroid.recognize.Constants;

import java.util.ArrayList;
import java.util.List;

/** Told the editing gesture a stroke was recognised as. */
public interface GestureListener {
    void onGestureRecognized(String result, List candidates, Constants.GestureType type, PointF startPoint,
            PointF endPoint, int index, ArrayList points);
}
