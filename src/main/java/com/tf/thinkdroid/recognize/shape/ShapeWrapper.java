/*
 * Wraps native shape recognition for pen strokes. Callers queue points with addStrokePoint, then
 * startRecognize or startNote runs recognition and reports the outcome through the ShapeListener
 * callback; when the engine is initialized, the point lists are cleared afterwards. For the TF
 * Drawing engine, startRecognize scales the drawn Path so its shorter side becomes 300 units. When
 * the ends of the scaled path lie close together, it resamples the path into a second point list,
 * and into a third list stretched to square proportions when the bounds are not square.
 * Recognition then takes its result from the stretched, resampled or raw points and maps
 * coordinates back to the caller's scale. If nothing is recognized or recognition is off, the raw
 * points are passed back as they are. Engine initialization is tracked in static flags, so all
 * instances share one engine state, and destroy on any instance resets it for all of them.
 */
package com.tf.thinkdroid.recognize.shape;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;

import com.lordedor.tfdrawing.sdk.engine.TFDrawingSDKManager;
import com.tf.thinkdroid.recognize.Constants;

import java.util.ArrayList;
import java.util.List;

public class ShapeWrapper {

    // Member Variables
    private List mShapeStroke = new ArrayList();
    /**
     * Alongside the raw caller points in the list above, holds resampled points of the uniformly
     * scaled path. It is filled only when the stroke's ends lie within 150 scaled units of each
     * other. Its coordinates are in the scaled space and are divided by scaleX and scaleY after
     * recognition.
     */
    private List mShapeExStroke = new ArrayList();
    /**
     * Holds resampled points of the path stretched to square proportions, filled only when the
     * first resampled list is filled and the bounds are not square. A rectangle found from this
     * list is rebuilt from the original bounds instead of being mapped back.
     */
    private List mShapeEx2Stroke = new ArrayList();

    /**
     * Selects the engine branch in initialize, startRecognize and destroy, compared against the
     * ENGINE_ constants below.
     */
    private int mUsedEngine = 0;
    private ShapeListener mShapeCallback;

    private boolean enableShapeRecognize = true;

    /**
     * Number of trailing raw points left out of the fallback output; see the strokeSize rule in
     * startRecognizeTFDrawingShapeEngine.
     */
    private int mNPoints = 0;

    /**
     * Set by startRecognize when the scaled stroke's ends are close, which routes recognition to
     * the resampled list; reset to false after each initialized TF recognition.
     */
    private boolean isExpensionRecog = false;
    /**
     * Uniform factor applied to the path before resampling; engine coordinates are divided by it
     * to return to the caller's scale.
     */
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;

    /**
     * True when the bounds are not square and the stretched list was built.
     */
    private boolean is2ndExpensionRecog = false;
    /**
     * Extra stretch applied on top of scaleX and scaleY to make the scaled bounds square; at most
     * one of the pair rises above 1.
     */
    private float scaleWidth = 1.0f;
    private float scaleHeight = 1.0f;

    /**
     * Holds the result of the constructor's initialize call; when false, the TF path still hands
     * the raw points back to the listener.
     */
    private boolean isLibraryLoading = false;
    /**
     * Static, so engine state is shared by all instances: the first successful initialize sets it,
     * and destroy on any instance clears it.
     */
    private static boolean isInitializeEngineTFDrawingShape = false;
    private static boolean isInitializeEngineSPenShape = false;

    private static final int ENGINE_TFDRAWINGSDK = 0;
    private static final int ENGINE_SPENSDK_VO = 1;
    private static final int ENGINE_SPENSDK_TFDRAWINGSDK = 2;

    // Static Variables
    /**
     * Error code - No error.
     */
    public static final int    ERR_NONE = 0;
    /**
     * Error code - Error.
     */
    public static final int    ERR_ERROR = 1;
    /**
     * Error code - Shared library link error.
     */
    public static final int    ERR_SO_LINK = 2;

    /**
     * Creates an instance of the ShapeWrapper.
     * @param context (Android context)
     */
    public ShapeWrapper(Context context) {
        // Any code other than ERR_NONE, such as ERR_SO_LINK when the native library cannot be
        // linked, leaves the wrapper marked as not loaded.
        if(initialize() == ERR_NONE)
            isLibraryLoading = true;
        else
            isLibraryLoading = false;
    }

    /**
     * Starts shape recognization.
     */
    public void startRecognize(int _nPoints, Path path) {
        // Stored for the raw-point fallback, which drops this many points from the end of
        // mShapeStroke.
        this.mNPoints = _nPoints;

        if(mUsedEngine == ENGINE_TFDRAWINGSDK){
            if(path != null){
                RectF rect = new RectF();
                float Point0X, Point0Y;		// point 0
                float PointNX, PointNY;		// point n

                // Path value
                path.computeBounds(rect, true);

                // Shape recognization - Extension(n points)
                isExpensionRecog = false;

                Matrix mMatrix = new Matrix();
                scaleX = 1.0f;
                scaleY = 1.0f;

                // Scales uniformly so the shorter side of the bounds becomes 300 units: bounds of
                // 600 by 200 give 300/200 = 1.5, making the path 900 by 300. The 150-unit
                // closeness test below works in this scaled space.
                if(rect.width() > rect.height()){
                    scaleX = 300 / rect.height();
                    scaleY = scaleX;
                }
                else{
                    scaleY = 300 / rect.width();
                    scaleX = scaleY;
                }
                mMatrix.setScale(scaleX, scaleY);

                Path path2 = new Path();
                // The caller's path is left unchanged; all sampling works on the scaled copy.
                path.transform(mMatrix, path2);

                // forceClosed is false, so the measured length covers only the drawn contour, and
                // the position at getLength() is the true end point.
                PathMeasure mPathMeasure = new PathMeasure(path2, false);
                float aCoordinates[] = {0f, 0f};
                float aCoordinates0[] = {0f, 0f};
                float aCoordinatesN[] = {0f, 0f};

                float pathLen = mPathMeasure.getLength();
                mPathMeasure.getPosTan(0, aCoordinates0, null);
                mPathMeasure.getPosTan(mPathMeasure.getLength(), aCoordinatesN, null);

                Point0X = aCoordinates0[0];
                Point0Y = aCoordinates0[1];
                PointNX = aCoordinatesN[0];
                PointNY = aCoordinatesN[1];

                // Start and end points within 150 scaled units on both axes, half the shorter
                // side, count as a closed stroke and enable resampling; otherwise only the raw
                // points are recognized.
                if(Math.abs(PointNX-Point0X) < 150){
                    if(Math.abs(PointNY-Point0Y) < 150){
                        isExpensionRecog = true;

                        // The cast applies before the division, so this is integer division: a
                        // length of 7500 gives 7 + 1 = 8, while a length of 2400 gives 2 + 1 = 3,
                        // which is raised to the minimum step of 5.
                        int steper = (int)pathLen/1000+1;
                        if(steper < 5)steper = 5;

                        // Samples every steper units along the contour; addExStrokePoint copies
                        // the reused coordinate array into a new PointF.
                        for(int j=0; j<pathLen; j=j+steper){
                            mPathMeasure.getPosTan(j, aCoordinates, null);
                            this.addExStrokePoint(aCoordinates[0], aCoordinates[1], 0d);
                        }
                        // Appends the true end point and then the start point, so the sampled list
                        // ends where it began and the outline is closed even when the stroke's
                        // ends do not meet.
                        mPathMeasure.getPosTan(mPathMeasure.getLength(), aCoordinates, null);
                        this.addExStrokePoint(aCoordinates[0], aCoordinates[1], 0d);
                        mPathMeasure.getPosTan(0, aCoordinates, null);
                        this.addExStrokePoint(aCoordinates[0], aCoordinates[1], 0d);
                        is2ndExpensionRecog = false;
                        scaleWidth = 1.0f;
                        scaleHeight = 1.0f;
                        // The ratios come from the unscaled bounds, which have the same
                        // proportions as the uniformly scaled ones. For 600 by 200, width/height =
                        // 3, so the height is stretched 3 times and the 900 by 300 path becomes
                        // 900 by 900. Square bounds take neither branch and skip the second pass.
                        if(rect.width()/rect.height() > 1.0f){
                            scaleHeight = rect.width()/rect.height();
                            is2ndExpensionRecog = true;
                        }else if(rect.height()/rect.width() > 1.0f){
                            scaleWidth = rect.height()/rect.width();
                            is2ndExpensionRecog = true;
                        }
                        if(is2ndExpensionRecog){
                            Matrix mMatrix2 = new Matrix();
                            mMatrix2.setScale(scaleWidth, scaleHeight);
                            Path path3 = new Path();
                            // Stretches the already scaled path2, not the caller's path.
                            path2.transform(mMatrix2, path3);

                            mPathMeasure = new PathMeasure(path3, false);
                            float aCoordinates2[] = {0f, 0f};
                            pathLen = mPathMeasure.getLength();
                            // Uses the same step rule as the first pass, applied to the stretched
                            // length.
                            int stepper2 = (int)pathLen/1000+1;
                            if(stepper2 < 5)stepper2 = 5;

                            for(int j=0; j<pathLen; j=j+stepper2){
                                mPathMeasure.getPosTan(j, aCoordinates2, null);
                                this.addEx2StrokePoint(aCoordinates2[0], aCoordinates2[1], 0d);
                            }

                            // Closed the same way as the first list: end point first, then start
                            // point.
                            mPathMeasure.getPosTan(mPathMeasure.getLength(), aCoordinates2, null);
                            this.addEx2StrokePoint(aCoordinates2[0], aCoordinates2[1], 0d);
                            mPathMeasure.getPosTan(0, aCoordinates2, null);
                            this.addEx2StrokePoint(aCoordinates2[0], aCoordinates2[1], 0d);
                        }
                    }
                }
            }
            // Called for every TF Drawing request, including a null path; with a null path the
            // extension flags are false, as they are reset after each recognition.
            startRecognizeTFDrawingShapeEngine(path);
        }

        // The engine constants are checked with separate ifs, but since mUsedEngine holds one
        // value, at most one branch runs.
        if(mUsedEngine == ENGINE_SPENSDK_VO){
            startRecognizeSPenShapeEngine();
        }

        if(mUsedEngine == ENGINE_SPENSDK_TFDRAWINGSDK){
            startRecognizeSPenShapeTFDrawingShapeEngine();
        }
    }

    /**
     * Passes the collected note strokes (separated by (-1, -1) points) to the callback.
     */
    public void startNote(int _nPoints, Path path) {
        this.mNPoints = _nPoints;

        // Shape recognization
        startRecognizeTFDrawingShapeNote(path);
    }

    /*
     * TF Drawing Shape Engine
     */
    private int initializeTFDrawingShapeEngine() {
        // Native data is loaded once for the process-wide flag; calls after a success return
        // ERR_NONE without touching the library.
        if(!isInitializeEngineTFDrawingShape){
            try {
                TFDrawingSDKManager.initializeData();
            } catch (UnsatisfiedLinkError e){
                // Only a link error is caught, and the flag stays false, so a later initialize
                // tries loading again. Other errors thrown by initializeData propagate to the
                // caller.
                return ERR_SO_LINK;
            }
            isInitializeEngineTFDrawingShape = true;
        }
        return ERR_NONE;
    }

    /**
     * Chooses the result source in this order: the square-stretched list for rectangles, then the
     * resampled list, or the raw list when the stroke was not closed. On failure, or with
     * recognition off, it sends the raw points instead. It returns ERR_NONE on every path.
     */
    private int startRecognizeTFDrawingShapeEngine(Path path) {
        if(isInitializeEngineTFDrawingShape){
            boolean isRecogSuccess = true;

            // Shape recognize
            if(enableShapeRecognize){
                if(isExpensionRecog){
                    ShapeAttributes res_shape2 = null;
                    // res_shape2 stays null only when the second-pass list is empty; the flags are
                    // reset after each recognition, so is2ndExpensionRecog comes with a filled list.
                    if(is2ndExpensionRecog){
                        if(mShapeEx2Stroke.size() > 0){
                            res_shape2 = TFDrawingSDKManager.recognizeShape2(mShapeEx2Stroke.toArray(), mShapeEx2Stroke.size());
                        }
                    }

                    // With a listener set, a rectangle from the stretched pass is rebuilt from the
                    // caller's unscaled path bounds, so no scale factors are undone here; the
                    // middle point, axes and angle are reported as zero.
                    if(is2ndExpensionRecog && mShapeCallback != null && res_shape2.getShapeType() == Constants._ShapeType.S_RECTANGLE){
                        // Create the data structure for the ShapeListener callback
                        RectF rect = new RectF();
                        path.computeBounds(rect, true);

                        ShapeAttributes mShapeAttributes = res_shape2;
                        ArrayList arrPt = new ArrayList();
                        // Points 0 and 2 are compared as opposite corners of the engine's
                        // rectangle. Either branch yields five points, the fifth repeating the
                        // first so the outline is closed. For bounds from (0,0) to (100,60), the
                        // diamond runs (50,0), (0,30), (50,60), (100,30), (50,0).
                        if(((PointF)mShapeAttributes.getPoints().get(0)).x == ((PointF)mShapeAttributes.getPoints().get(2)).x
                                || ((PointF)mShapeAttributes.getPoints().get(0)).y == ((PointF)mShapeAttributes.getPoints().get(2)).y){
                            // Diagonal is axis-aligned: diamond through the edge midpoints
                            arrPt.add(new PointF(rect.left + (Math.abs(rect.right - rect.left)/2.0f), rect.top));
                            arrPt.add(new PointF(rect.left, rect.top + (Math.abs(rect.bottom - rect.top)/2.0f)));
                            arrPt.add(new PointF(rect.left + (Math.abs(rect.right - rect.left)/2.0f), rect.bottom));
                            arrPt.add(new PointF(rect.right, rect.top + (Math.abs(rect.bottom - rect.top)/2.0f)));
                            arrPt.add(new PointF(rect.left + ((rect.right - rect.left)/2.0f), rect.top));
                        }
                        else{
                            // Axis-aligned rectangle
                            arrPt.add(new PointF(rect.left, rect.top));
                            arrPt.add(new PointF(rect.left, rect.bottom));
                            arrPt.add(new PointF(rect.right, rect.bottom));
                            arrPt.add(new PointF(rect.right, rect.top));
                            arrPt.add(new PointF(rect.left, rect.top));
                        }

                        mShapeCallback.onShapeRecognized("TFDRAWING-EX2-RECT : " + mShapeAttributes.getShapeType(), null,
                                mShapeAttributes.getShapeType(),
                                new PointF(0,0),
                                0f,
                                0f,
                                0f,
                                arrPt.size(),
                                arrPt,
                                true);
                    }
                    else if(is2ndExpensionRecog && res_shape2.getShapeType() == Constants._ShapeType.S_UNKNOWN){
                        // unknown shape
                        isRecogSuccess = false;
                    }
                    else{

                        // Reached when there is no second pass, when the stretched result is
                        // neither a rectangle nor unknown, or when a rectangle was found but no
                        // listener is set. An unknown stretched result never reaches this point.
                        ShapeAttributes res_shape = null;

                        res_shape = TFDrawingSDKManager.recognizeShape2(mShapeExStroke.toArray(), mShapeExStroke.size());

                        if(mShapeCallback != null && res_shape.getShapeType() != Constants._ShapeType.S_UNKNOWN){
                            ShapeAttributes mShapeAttributes = res_shape;
                            ArrayList arrPt = new ArrayList();
                            // Divides each point by the uniform factor to return to the caller's
                            // coordinates: with scaleX at 1.5, an engine x of 450 becomes 300. The
                            // middle point and axes are mapped the same way, and the angle is
                            // unaffected by uniform scaling.
                            for(int i=0; i<res_shape.getPoints().size(); i++){
                                arrPt.add(new PointF(((PointF)res_shape.getPoints().get(i)).x*1.0f/scaleX, ((PointF)res_shape.getPoints().get(i)).y*1.0f/scaleY));
                            }

                            mShapeCallback.onShapeRecognized("TFDRAWING-EX-SHAPE : " + mShapeAttributes.getShapeType(), null,
                                    mShapeAttributes.getShapeType(),
                                    new PointF((res_shape.getMiddlePoint().x)*1.0f/scaleX, (res_shape.getMiddlePoint().y)*1.0f/scaleY),
                                    ((res_shape.getAxisA_Y())*1.0f/scaleY),
                                    ((res_shape.getAxisB_X())*1.0f/scaleX),
                                    res_shape.getAngle(),
                                    arrPt.size(),
                                    arrPt,
                                    true);
                        }
                        else{
                            isRecogSuccess = false;
                        }

                    }
                }
                else{
                    // Shape recognize
                    ShapeAttributes res_shape = TFDrawingSDKManager.recognizeShape2(mShapeStroke.toArray(), mShapeStroke.size());

                    // The raw points were never scaled, so the engine's attributes are forwarded
                    // as they are.
                    if(mShapeCallback != null && res_shape.getShapeType() != Constants._ShapeType.S_UNKNOWN){
                        ShapeAttributes mShapeAttributes = res_shape;

                        // Set the data structure
                        mShapeCallback.onShapeRecognized("TFDRAWING-SHAPE : " + mShapeAttributes.getShapeType(), null, mShapeAttributes.getShapeType(), mShapeAttributes.getMiddlePoint(), mShapeAttributes.getAxisA_Y(), mShapeAttributes.getAxisB_X(),
                                mShapeAttributes.getAngle(),
                                mShapeAttributes.getPointCount(),
                                mShapeAttributes.getPoints(), true);
                    }
                    else{
                        isRecogSuccess = false;
                    }
                }
            }

            // Not recognized: pass the raw stroke points
            if(!enableShapeRecognize || !isRecogSuccess){
                // Drops the last mNPoints raw points only when more than one point would remain.
                // With 40 points and mNPoints 10, the first 30 are sent; with 40 points and
                // mNPoints 39, the difference is 1 and all 40 are sent. The kept points are the
                // first strokeSize, in order.
                int strokeSize = 0;
                if(mShapeStroke.size()-mNPoints > 1){
                    strokeSize = mShapeStroke.size() - mNPoints;
                }else{
                    strokeSize = mShapeStroke.size();
                }
                ShapeAttributes mShapeAttributes = new ShapeAttributes(0, 0, 0, 0, 0, 0, strokeSize);
                PointF tmpPt;
                for(int i=0; i<strokeSize; i++){
                    tmpPt = (PointF)mShapeStroke.get(i);
                    mShapeAttributes.setPoints(tmpPt.x, tmpPt.y);
                }

                // Single point: pad with nearby points
                if(strokeSize == 1){
                    // Adds three points half a unit away and then back, so a tap yields a
                    // four-point outline; the count is refreshed to the list's new size.
                    tmpPt = (PointF)mShapeStroke.get(0);
                    mShapeAttributes.setPoints(tmpPt.x+0.5f, tmpPt.y+0.5f);
                    mShapeAttributes.setPoints(tmpPt.x-0.5f, tmpPt.y+0.5f);
                    mShapeAttributes.setPoints(tmpPt.x, tmpPt.y);
                    mShapeAttributes.setPointCount(mShapeAttributes.getPoints().size());
                }

                if(mShapeCallback != null){
                    mShapeCallback.onShapeRecognized("TFDRAWING-SHAPE : " + mShapeAttributes.getShapeType(), null, mShapeAttributes.getShapeType(), mShapeAttributes.getMiddlePoint(), mShapeAttributes.getAxisA_Y(), mShapeAttributes.getAxisB_X(),
                            mShapeAttributes.getAngle(),
                            mShapeAttributes.getPointCount(),
                            mShapeAttributes.getPoints(), true);
                }
            }

            // Clearing the lists and resetting the flags here means the next startRecognize begins
            // from empty lists and a plain-stroke state.
            this.clearRecognize();
            isExpensionRecog = false;
            is2ndExpensionRecog = false;
        }
        else{
            // With the engine not initialized and the library not loaded, raw points are sent
            // using the same trimming and padding rules. The lists are not cleared in this branch,
            // so they keep growing until clearRecognize or initialize runs. If the library did
            // load but the engine has since been destroyed, nothing is reported.
            if(!isLibraryLoading){
                int strokeSize = 0;
                if(mShapeStroke.size()-mNPoints > 1){
                    strokeSize = mShapeStroke.size() - mNPoints;
                }else{
                    strokeSize = mShapeStroke.size();
                }
                ShapeAttributes mShapeAttributes = new ShapeAttributes(0, 0, 0, 0, 0, 0, strokeSize);
                PointF tmpPt;
                for(int i=0; i<strokeSize; i++){
                    tmpPt = (PointF)mShapeStroke.get(i);
                    mShapeAttributes.setPoints(tmpPt.x, tmpPt.y);
                }

                // Single point: pad with nearby points
                if(strokeSize == 1){
                    tmpPt = (PointF)mShapeStroke.get(0);
                    mShapeAttributes.setPoints(tmpPt.x+0.5f, tmpPt.y+0.5f);
                    mShapeAttributes.setPoints(tmpPt.x-0.5f, tmpPt.y+0.5f);
                    mShapeAttributes.setPoints(tmpPt.x, tmpPt.y);
                    mShapeAttributes.setPointCount(mShapeAttributes.getPoints().size());
                }

                if(mShapeCallback != null){
                    mShapeCallback.onShapeRecognized("TFDRAWING-SHAPE : " + mShapeAttributes.getShapeType(), null, mShapeAttributes.getShapeType(), mShapeAttributes.getMiddlePoint(), mShapeAttributes.getAxisA_Y(), mShapeAttributes.getAxisB_X(),
                            mShapeAttributes.getAngle(),
                            mShapeAttributes.getPointCount(),
                            mShapeAttributes.getPoints(), true);
                }
            }
        }

        return ERR_NONE;
    }

    /**
     * Splits mShapeStroke into strokes at each (-1, -1) marker and reports each stroke
     * unrecognized in its own callback. For example, a, b, marker, c, marker gives two callbacks,
     * the second flagged as the note end. Points after the last marker are not reported and are
     * cleared with the rest. A marker with no points before it reports an empty stroke.
     */
    private int startRecognizeTFDrawingShapeNote(Path path) {
        ArrayList arrPt = new ArrayList();

        int PageStop = mShapeStroke.size();
        for(int i=0; i<PageStop; i++){
            PointF tmpPt = (PointF)mShapeStroke.get(i);
            // (-1, -1) marks the end of a stroke
            if(tmpPt.x == -1 && tmpPt.y == -1){

                int strokeSize = arrPt.size();
                ShapeAttributes mShapeAttributes = new ShapeAttributes(0, 0, 0, 0, 0, 0, strokeSize);
                boolean isNoteEnd = false;
                // Only a marker in the last position ends the note, so a list that ends in
                // ordinary points never sends true.
                if(i == PageStop-1)isNoteEnd = true;
                for(int j=0; j<strokeSize; j++){
                    tmpPt = (PointF)arrPt.get(j);
                    mShapeAttributes.setPoints(tmpPt.x, tmpPt.y);
                }

                // Single point: pad with nearby points
                if(strokeSize == 1){
                    tmpPt = (PointF)arrPt.get(0);
                    mShapeAttributes.setPoints(tmpPt.x+0.5f, tmpPt.y+0.5f);
                    mShapeAttributes.setPoints(tmpPt.x-0.5f, tmpPt.y+0.5f);
                    mShapeAttributes.setPoints(tmpPt.x, tmpPt.y);
                    mShapeAttributes.setPointCount(mShapeAttributes.getPoints().size());
                }

                if(mShapeCallback != null){
                    mShapeCallback.onShapeRecognized("TFDRAWING-SHAPE-NOTE : " + mShapeAttributes.getShapeType(), null, mShapeAttributes.getShapeType(), mShapeAttributes.getMiddlePoint(), mShapeAttributes.getAxisA_Y(), mShapeAttributes.getAxisB_X(),
                            mShapeAttributes.getAngle(),
                            mShapeAttributes.getPointCount(),
                            mShapeAttributes.getPoints(), isNoteEnd);
                }

                // Resets the buffer so the next stroke starts empty; the PointF objects are shared
                // with mShapeStroke, not copied.
                arrPt.clear();
            }
            else{
                arrPt.add(tmpPt);
            }
        }

        this.clearRecognize();

        return ERR_NONE;
    }

    /**
     * finishData is called only if initialization succeeded, but the static flag is cleared either
     * way, which affects every instance.
     */
    private int destroyTFDrawingShapeEngine() {
        if(isInitializeEngineTFDrawingShape){
            TFDrawingSDKManager.finishData();
        }
        isInitializeEngineTFDrawingShape = false;

        return ERR_NONE;
    }

    /*
     * SPen Shape Engine
     */
    private int initializeSPenShapeEngine() {
        return ERR_NONE;
    }

    /**
     * Acts only when the SPen flag is set. With recognition disabled, it returns all raw points
     * without the trimming or single-point padding of the TF path. With recognition enabled, it
     * reports nothing and only clears the lists.
     */
    private int startRecognizeSPenShapeEngine() {
        if(isInitializeEngineSPenShape){
            if(!enableShapeRecognize){
                ShapeAttributes mShapeAttributes = new ShapeAttributes(0, 0, 0, 0, 0, 0, mShapeStroke.size());
                for(int i=0; i<mShapeStroke.size(); i++){
                    PointF tmpPt = (PointF)mShapeStroke.get(i);
                    mShapeAttributes.setPoints(tmpPt.x, tmpPt.y);
                }
                if(mShapeCallback != null){
                    mShapeCallback.onShapeRecognized("SPEN-SHAPE : " + mShapeAttributes.getShapeType(), null, mShapeAttributes.getShapeType(), mShapeAttributes.getMiddlePoint(), mShapeAttributes.getAxisA_Y(), mShapeAttributes.getAxisB_X(),
                            mShapeAttributes.getAngle(),
                            mShapeAttributes.getPointCount(),
                            mShapeAttributes.getPoints(), true);
                }
            }


            this.clearRecognize();
        }
        return ERR_NONE;
    }

    private int destroySPenShapeEngine() {
        return ERR_NONE;
    }


    /*
     * SPen Shape Engine TF Drawing shape sdk
     */
    private int startRecognizeSPenShapeTFDrawingShapeEngine() {
        // Same handling as startRecognizeSPenShapeEngine when the SPen flag is set.
        if(isInitializeEngineSPenShape){
            if(!enableShapeRecognize){
                ShapeAttributes mShapeAttributes = new ShapeAttributes(0, 0, 0, 0, 0, 0, mShapeStroke.size());
                for(int i=0; i<mShapeStroke.size(); i++){
                    PointF tmpPt = (PointF)mShapeStroke.get(i);
                    mShapeAttributes.setPoints(tmpPt.x, tmpPt.y);
                }
                if(mShapeCallback != null){
                    mShapeCallback.onShapeRecognized("SPEN-SHAPE : " + mShapeAttributes.getShapeType(), null, mShapeAttributes.getShapeType(), mShapeAttributes.getMiddlePoint(), mShapeAttributes.getAxisA_Y(), mShapeAttributes.getAxisB_X(),
                            mShapeAttributes.getAngle(),
                            mShapeAttributes.getPointCount(),
                            mShapeAttributes.getPoints(), true);
                }
            }


            this.clearRecognize();
        }
        else{
            // Without an initialized SPen engine, this falls back to the TF Drawing path with a
            // null path, so only the plain stroke points are recognized.
            this.startRecognizeTFDrawingShapeEngine(null);
        }
        return ERR_NONE;
    }

    /**
     * Sets the ShapeWrapper callback listener
     * @param callback (The callback listener)
     */
    public void setShapeWrapperCallback(ShapeListener callback) {
        // May be null; every callback site checks for null, and without a listener the results are
        // discarded.
        this.mShapeCallback = callback;
    }

    /**
     * Stroke end
     */
    public void endStroke() {
    }

    /**
     * Stroke start
     */
    public void startStroke() {
    }

    /**
     * Add points to recognize shape
     */
    public void addStrokePoint(final PointF _pt, double _pressure) {
        // Stores the caller's PointF object itself, so changing that object later changes the
        // queued point; the pressure value is not stored.
        this.mShapeStroke.add(_pt);
    }

    /**
     * Add points to recognize shape, shape extension ( n points shape )
     */
    private void addExStrokePoint(final float x, final float y, double _pressure) {
        // A fresh PointF is needed because startRecognize reuses one coordinate array for every
        // sample.
        PointF pt = new PointF(x, y);
        this.mShapeExStroke.add(pt);
    }

    /**
     * Add points to recognize shape, shape extension ( n points shape ) - 2nd recognization
     */
    private void addEx2StrokePoint(final float x, final float y, double _pressure) {
        PointF pt = new PointF(x, y);
        this.mShapeEx2Stroke.add(pt);
    }

    /**
     * Clear Recognize
     */
    public void clearRecognize() {
        // Empties all three lists; the expansion flags are not touched here.
        this.mShapeStroke.clear();
        this.mShapeExStroke.clear();
        this.mShapeEx2Stroke.clear();
    }

    /**
     * Gets enable shape recognize
     */
    public boolean getEnableShapeRecognize() {
        return this.enableShapeRecognize;
    }

    /**
     * Sets enable shape recognize
     */
    public void setEnableShapeRecognize(boolean _enableShapeRecognize) {
        // Read at recognition time: when false, TF recognition is skipped and the raw points go to
        // the listener.
        this.enableShapeRecognize = _enableShapeRecognize;
    }

    /**
     * Gets shape library state
     */
    public boolean isShapeLibraryLoading() {
        return this.isLibraryLoading;
    }

    /**
     * Initializes the ShapeWrapper object( Loads the required data into memory, etc.)
     * @return error code
     */
    public int initialize() {
        int res = ERR_NONE;
        // The engine choice follows mUsedEngine. The combined engine initializes both engines, and
        // the returned code comes from the last initializer called.
        if(mUsedEngine == ENGINE_TFDRAWINGSDK){
            res = initializeTFDrawingShapeEngine();
        }
        if(mUsedEngine == ENGINE_SPENSDK_VO){
            res = initializeSPenShapeEngine();
        }
        if(mUsedEngine == ENGINE_SPENSDK_TFDRAWINGSDK){
            res = initializeTFDrawingShapeEngine();
            res = initializeSPenShapeEngine();
        }

        // Starting with empty lists means any points added before initialize are discarded.
        mShapeStroke.clear();
        mShapeExStroke.clear();
        mShapeEx2Stroke.clear();

        return res;
    }

    /**
     * Destroys the ShapeWrapper object( Must be called to set free the required data structures, etc. )
     * @return error code
     */
    public int destroy() {
        // Releases the engines that match mUsedEngine; the point lists are left as they are.
        if(mUsedEngine == ENGINE_TFDRAWINGSDK){
            destroyTFDrawingShapeEngine();
        }
        if(mUsedEngine == ENGINE_SPENSDK_VO){
            destroySPenShapeEngine();
        }
        if(mUsedEngine == ENGINE_SPENSDK_TFDRAWINGSDK){
            destroyTFDrawingShapeEngine();
            destroySPenShapeEngine();
        }

        return ERR_NONE;
    }

    /**
     * Get the version number for the Shape recognization engine
     * @param _type (not used)
     * @return version string
     */
    public String getVersion(int _type) {
        // Returns a fixed string whatever the value of _type.
        return "Shape Engine version: 1.0";
    }
}
