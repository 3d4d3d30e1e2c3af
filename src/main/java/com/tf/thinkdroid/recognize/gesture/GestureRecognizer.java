/*
 * Collects pen input as points and strokes and turns it into an editing gesture for a
 * GestureListener, using one of three back ends chosen by mode: an Android GestureLibrary, the
 * GestureRecog engine reached through SinovoiceGestureRecognizer, or PenGestureRecognizer. Callers
 * feed points with addPoint, close each stroke with endStroke, then call recognize. recognize
 * classifies the buffered strokes, measures their start, end, extreme and mean points, and reports
 * a GestureType with anchor points to listener. The constructor prepares the engine for the
 * current mode and sets its ready flag, and recognize bails out while that flag is false.
 * Recognition paths that reach an engine finish by emptying the buffers through clear.
 */
package com.tf.thinkdroid.recognize.gesture;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.gesture.Prediction;
import android.graphics.PointF;
import android.util.Log;

import com.sinovoice.GestureRecog.GestureRecog;
import com.tf.thinkdroid.recognize.Constants;
import com.tf.thinkdroid.recognize.gesture.graphic.GestureSequence;
import com.tf.thinkdroid.recognize.gesture.graphic.StrokeSegment;
import com.tf.thinkdroid.recognize.gesture.graphic.TimedPoint;

import java.util.ArrayList;

/**
 * Buffers for every back end sit side by side, but only the set that matches mode is filled and
 * read.
 */
public final class GestureRecognizer {

	/**
	 * Mode 0 points of the stroke in progress; endStroke turns them into a GestureStroke and a
	 * GestureTrace and then empties this list.
	 */
	private ArrayList<GesturePoint> 	gesturePoints 	= new ArrayList<GesturePoint>();
	/**
	 * Mode 0 finished strokes, combined into one Gesture for the library lookup.
	 */
	private ArrayList<GestureStroke>	gestureStrokes	= new ArrayList<GestureStroke>();
	/**
	 * Mode 0 per-stroke traces, kept parallel to gestureStrokes and used to find the start, end,
	 * extreme and centre points.
	 */
	private ArrayList<GestureTrace>		traces			= new ArrayList<GestureTrace>();
	
	/**
	 * Modes 1 and 2 points of the stroke in progress; only mode 2 stores the caller's timestamp.
	 */
	private ArrayList<TimedPoint>    	samplePoints  = new ArrayList<TimedPoint>();
	/**
	 * Modes 1 and 2 finished strokes, wrapped into a GestureSequence by the recognizer methods.
	 */
	private ArrayList<StrokeSegment>	sampleStrokes = new ArrayList<StrokeSegment>();
	
	/**
	 * Every public method branches on this value, and it is assigned only here, so construction,
	 * feeding, clearing and recognition all follow the same branch.
	 */
	private int 			mode			= 2; // 0: Android gesture library, 1: Sinovoice engine, 2: pen recognizer
	
	private Context				context 		= null;
    /**
     * Becomes true only when loadLibrary returns 0; mode 0 recognize returns early while it is
     * false.
     */
    private boolean				libraryLoaded	= false;
    /**
     * Set true in the constructor once engine init succeeds or the singleton is already
     * initialized; recognizeCharacters refuses to run without it.
     */
    private boolean				characterEngineReady	= false;
    /**
     * Holds the result of the pen engine initialize; recognizeShapes refuses to run without it.
     */
    private boolean				shapeEngineReady	= false;
	/**
	 * Stays null if fromRawResource throws, and is non-null but unloaded if load returns false.
	 */
	GestureLibrary 				library 		= null;
	
	/**
	 * A null listener means results are still computed and the buffers cleared, but nothing is
	 * reported.
	 */
	public GestureListener listener;
	
	/**
	 * Prepares only the engine for the current mode and leaves its ready flag false on failure, so
	 * recognize later returns early instead of calling an engine that is not set up.
	 */
	public GestureRecognizer(Context context) {
		this.context = context;
		if (mode == 0) {
	        if (!libraryLoaded) {
	        	int retVal = loadLibrary(this.context);
	        	// loadLibrary returns 0 on success and -1 on any failure.
	        	libraryLoaded = retVal == 0 ? true : false;
	        	if (!libraryLoaded) return;
	        }
	        
			gesturePoints.clear();
			gestureStrokes.clear();
		} else if (mode == 1) {
	        if (!characterEngineReady) {
	        	// The singleton is obtained first so that loadData has an instance in which to
	        	// place its recognitionData before the engine is initialized with it.
	        	SinovoiceGestureRecognizer.getInstance();
	        	SinovoiceGestureRecognizer.loadData();
	        	SinovoiceGestureRecognizer sinovoice = SinovoiceGestureRecognizer.getInstance();
	        	boolean ready;
	        	// When the shared singleton already reports initialized, its engine is reused and
	        	// counted as ready without another init call.
	        	if (!sinovoice.initialized) {
	        		sinovoice.recog = new GestureRecog();
	        		ready = sinovoice.recog.HZInitCharacterRecognition(sinovoice.recognitionData, null);
	        		Log.e("jFreeGestureEngine", "Initialize -> " + ready);
	        		sinovoice.recog.HZSetParam(1, 128);
	        		// enables the default gesture codes 1 to 50
	        		sinovoice.recog.HZSetDefGesture(new short[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19,
	        				20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42,
	        				43, 44, 45, 46, 47, 48, 49, 50});
	        	} else {
	        		ready = true;
	        	}
	        	// On a failed init the flag stays false and the point buffers are left as they
	        	// are.
	        	if (!ready) return;
	        	characterEngineReady = true;
	        }
			samplePoints.clear();
			sampleStrokes.clear();
		} else if (mode == 2) {
	        if (!shapeEngineReady) {
	        	// initialize reports whether the pen engine is usable; false leaves
	        	// recognizeShapes disabled.
	        	shapeEngineReady = PenGestureRecognizer.getInstance().initialize(context);
	        	if (!shapeEngineReady) return;
	        }
			samplePoints.clear();
			sampleStrokes.clear();
		}
	}
	
	/**
	 * Drops the ready flag of the current mode and releases engine state, returning 0; only the
	 * constructor sets these flags, so this instance recognizes nothing afterwards. The point and
	 * stroke buffers are not cleared here.
	 */
	public final int reset() {
		if (mode == 0) {
	        libraryLoaded = false;
		} else if (mode == 1) {
	        SinovoiceGestureRecognizer sinovoice = SinovoiceGestureRecognizer.getInstance();
	        // The singleton is marked uninitialized before the engine is exited, so a later
	        // constructor re-creates and re-inits GestureRecog instead of reusing the exited
	        // engine.
	        sinovoice.initialized = false;
	        sinovoice.recog.HZExitCharacterRecognition();
	        characterEngineReady = false;
		} else if (mode == 2) {
	        PenGestureRecognizer pen = PenGestureRecognizer.getInstance();
	        // The ink may already be null after an earlier reset; otherwise it is emptied and
	        // detached from the singleton.
	        if (pen.ink != null) {
	        	pen.ink.reset();
	        	pen.ink = null;
	        }
	        shapeEngineReady = false;
		}
		
		return 0;
	}
	
	/**
	 * Dispatches on mode; mode 0 is handled inline by classifying the top library prediction with
	 * extra geometric checks, and modes 1 and 2 delegate to their own methods.
	 */
	public final void recognize() {
		if (mode == 0) {
			if (!libraryLoaded) return;
			
			// Every anchor starts at (-1, -1), and the listener receives that value for any point
			// the traces never set; for example, end stays (-1, -1) when only one point was drawn,
			// because the first point takes the start branch.
			Constants.GestureType	gtype = Constants.GestureType.GESTURE_UNKNOWN;
			PointF	start = new PointF(-1, -1);
			PointF	end = new PointF(-1, -1);
			PointF	left = new PointF(-1, -1);
			PointF	top = new PointF(-1, -1);
			PointF	right = new PointF(-1, -1);
			PointF	bottom = new PointF(-1, -1);
			PointF	center = new PointF(-1, -1);
			ArrayList<PointF>	points = new ArrayList<PointF>();
		
			float	cx = 0f, cy = 0f, count = 0f;
			
			Gesture gesture = new Gesture();
			
			// All finished strokes go into one Gesture, so a mark with several strokes is scored
			// as a whole.
			if (gestureStrokes.size() > 0) {
				for (int j=0; j<gestureStrokes.size(); j++) {
					gesture.addStroke(gestureStrokes.get(j));
				}
			}
			
			// Without a library or any stroke nothing is scored, and the buffers are dropped.
			if (library == null || gestureStrokes.size() <= 0) {
				clear();
				return;
			}
			
	    	// The library returns predictions ranked best first, and only index 0 is inspected
	    	// below.
	    	ArrayList<Prediction> predictions	= library.recognize(gesture);
	    	// range caps how many leading traces feed the geometry: 1 by default, and 2 when the
	    	// best match is a charsdelete variant, so a two-stroke delete mark measures both
	    	// strokes.
	    	int range = 1;
	    	if (predictions.get(0).name.equals("charsdelete") || predictions.get(0).name.equals("charsdelete1") 
	    		|| predictions.get(0).name.equals("charsdelete2") || predictions.get(0).name.equals("charsdelete3"))
	    		range = 2;
	    	
			// t_count is min(traces.size(), range); for example, three traces with range 2 give 2,
			// so the last trace is never measured and end keeps (-1, -1).
			int t_count = traces.size() < range ? traces.size() : range;
	    	
			if (traces.size() > 0) {
				for (int t=0; t<t_count; t++) {
					for (int p=0; p<traces.get(t).points.size(); p++) {
						// The first point seeds start and all four extremes, so the min and max
						// tests below compare against real coordinates rather than the (-1, -1)
						// defaults.
						if (t == 0 && p == 0) {
							start.set(traces.get(t).getPoint(p).x, traces.get(t).getPoint(p).y);
							left.set(traces.get(t).getPoint(p).x, traces.get(t).getPoint(p).y);
							top.set(traces.get(t).getPoint(p).x, traces.get(t).getPoint(p).y);
							right.set(traces.get(t).getPoint(p).x, traces.get(t).getPoint(p).y);
							bottom.set(traces.get(t).getPoint(p).x, traces.get(t).getPoint(p).y);
						} else if (t == traces.size()-1 && p == traces.get(t).points.size()-1) {
							end.set(traces.get(t).getPoint(p).x, traces.get(t).getPoint(p).y);
						}
						// left, top, right and bottom keep the whole point with the smallest x,
						// smallest y, largest x and largest y; screen y grows downward, so top is
						// the highest point on screen.
						if (left.x > traces.get(t).getPoint(p).x)
							left.set(traces.get(t).getPoint(p).x, traces.get(t).getPoint(p).y);
						if (top.y > traces.get(t).getPoint(p).y)
							top.set(traces.get(t).getPoint(p).x, traces.get(t).getPoint(p).y);
						if (right.x < traces.get(t).getPoint(p).x)
							right.set(traces.get(t).getPoint(p).x, traces.get(t).getPoint(p).y);
						if (bottom.y < traces.get(t).getPoint(p).y)
							bottom.set(traces.get(t).getPoint(p).x, traces.get(t).getPoint(p).y);
						// These sums give the mean of all measured points; for example, (0,0),
						// (10,0) and (20,30) yield center (10,10).
						cx += traces.get(t).getPoint(p).x;
						cy += traces.get(t).getPoint(p).y;
						count++;
					}
				}
				if (count > 0) {
					center.set(cx/count, cy/count);
				}
			}
			
	    	if (predictions.size() > 0) {
	    		// add_flag travels with points to the listener; in mode 0 it is 1 exactly when one
	    		// anchor was added, and 0 otherwise.
	    		int add_flag = 0;
	    		
			// A negative best score leaves gtype unknown, but the listener is still called with
			// it.
			if (!(predictions.get(0).score < 0.0)) {
	    		if (predictions.get(0).name.equals("space") || predictions.get(0).name.equals("space1")) {
	    			gtype = Constants.GestureType.GESTURE_SPACE;
	    			points.add(bottom);
	    			add_flag = 1;
	    		} else if (predictions.get(0).name.equals("space2") || predictions.get(0).name.equals("space3") 
	    			|| predictions.get(0).name.equals("space4")) {
	    			// Variants space2 to space4 need a score of at least 5. A mark spanning 70 or
	    			// less in x is a space at its centre; a wider mark within 70 in y is a
	    			// multi-character delete. For example, start (10,100) and end (200,120) give
	    			// dx 190 and dy 20, which yields GESTURE_CHARS_DELETE.
	    			if (!(predictions.get(0).score < 5.0)) {
	    				if (!(Math.abs(start.x-end.x) > 70)) {
	    					gtype = Constants.GestureType.GESTURE_SPACE;
	    					points.add(center);
	    					add_flag = 1;
	    				} else if (Math.abs(start.y-end.y) < 70) {
	    					gtype = Constants.GestureType.GESTURE_CHARS_DELETE;
	    				}
	    			}
	    		} else if (predictions.get(0).name.equals("linefeed") || predictions.get(0).name.equals("linefeed1") 
	    			|| predictions.get(0).name.equals("linefeed2") || predictions.get(0).name.equals("linefeed3") || predictions.get(0).name.equals("linefeed4") 
	    			|| predictions.get(0).name.equals("linefeed5")) {
	    			// The linefeed variants up to linefeed5 need only a score of at least 5 and
	    			// are anchored at the centroid.
	    			if (!(predictions.get(0).score < 5.0)) {
	    				gtype = Constants.GestureType.GESTURE_LINEFEED;
	    				points.add(center);
	    				add_flag = 1;
	    			}
	    		} else if (predictions.get(0).name.equals("linefeed6") || predictions.get(0).name.equals("linefeed7") 
	    			|| predictions.get(0).name.equals("linefeed8") || predictions.get(0).name.equals("linefeed9")) {
	    			if (!(predictions.get(0).score < 5.0)) {
	    				// For linefeed6 to linefeed9, a horizontal run of at least 70 confirms a
	    				// linefeed anchored at start. A shorter run with more than 70 of vertical
	    				// travel is reread as a left line space anchored at the rightmost point.
	    				if (!(Math.abs(start.x-end.x) < 70)) {
	    					gtype = Constants.GestureType.GESTURE_LINEFEED;
	    					points.add(start);
	    					add_flag = 1;
	    				} else if (Math.abs(start.y-end.y) > 70) {
	    					gtype = Constants.GestureType.GESTURE_LINESPACE_LEFT;
	    					points.add(right);
	    					add_flag = 1;
	    				}
	    			}
	    		} else if (predictions.get(0).name.equals("linespaceleft") || predictions.get(0).name.equals("linespaceleft1") 
	    			|| predictions.get(0).name.equals("linespaceleft2") || predictions.get(0).name.equals("linespaceleft3")) {
	    			if (!(predictions.get(0).score < 5.0)) {
	    				// For the linespaceleft variants, a mark within 70 vertically and more
	    				// than 70 wide becomes a merge with no anchor. A taller mark at most 30
	    				// wide is a left line space anchored at right.
	    				if (Math.abs(start.y-end.y) < 70) {
	    					if (Math.abs(start.x-end.x) > 70) {
	    						gtype = Constants.GestureType.GESTURE_MERGE;
	    					}
	    				} else if (!(Math.abs(start.x-end.x) > 30)) {
	    					gtype = Constants.GestureType.GESTURE_LINESPACE_LEFT;
	    					points.add(right);
	    					add_flag = 1;
	    				} else if (Math.abs(start.y-end.x) > 30) {
	    					gtype = Constants.GestureType.GESTURE_LINEFEED;
	    					points.add(start);
	    					add_flag = 1;
	    				}
	    			}
	    		} else if (predictions.get(0).name.equals("linespaceright") || predictions.get(0).name.equals("linespaceright1") 
	    			|| predictions.get(0).name.equals("linespaceright2") || predictions.get(0).name.equals("linespaceright3")) {
	    			// A right line space needs no score or geometry check and is anchored at the
	    			// leftmost point.
	    			gtype = Constants.GestureType.GESTURE_LINESPACE_RIGHT;
	    			points.add(left);
	    			add_flag = 1;
	    		} else if (predictions.get(0).name.equals("delete") || predictions.get(0).name.equals("delete1") 
	    			|| predictions.get(0).name.equals("delete2") || predictions.get(0).name.equals("delete3")) {
        			 // The delete variants are accepted at any non-negative score and carry no
        			 // anchor, so add_flag stays 0.
        			 gtype = Constants.GestureType.GESTURE_DELETE;
	    		} else if (predictions.get(0).name.equals("charsdelete")) {
	    			// Plain charsdelete needs a score of at least 5. With more than 70 of vertical
	    			// travel it becomes a space only if it is also under 70 wide; otherwise gtype
	    			// stays unknown.
	    			if (!(predictions.get(0).score < 5.0)) {
	    				if (Math.abs(start.y-end.y) > 70) {
	    					if (Math.abs(start.x-end.x) < 70) {
	    						gtype = Constants.GestureType.GESTURE_SPACE;
	    						points.add(center);
	    						add_flag = 1;
	    					} 
	    				} else {
	    					gtype = Constants.GestureType.GESTURE_CHARS_DELETE;
	    				}
	    			}
	    		} else if (predictions.get(0).name.equals("charsdelete1") || predictions.get(0).name.equals("charsdelete2")) {
	    			// charsdelete1 and charsdelete2 use the stricter threshold of 15 but the same
	    			// geometry as plain charsdelete.
	    			if (!(predictions.get(0).score < 15.0)) {
	    				if (Math.abs(start.y-end.y) > 70) {
	    					if (Math.abs(start.x-end.x) < 70) {				
		    					gtype = Constants.GestureType.GESTURE_SPACE;
	    						points.add(center);
	    						add_flag = 1;
	    					}
	    				} else {
	    					gtype = Constants.GestureType.GESTURE_CHARS_DELETE;
	    				}
	    			}
	    		} else if (predictions.get(0).name.equals("merge") || predictions.get(0).name.equals("merge1") 
	    			|| predictions.get(0).name.equals("merge2") || predictions.get(0).name.equals("merge3")) {
	    			// The merge variants have no score threshold. A mark taller than 70 and
	    			// narrower than 70 becomes a left line space, and any mark with 70 or less of
	    			// vertical travel is a merge.
	    			if (Math.abs(start.y-end.y) > 70) {
	    				if (Math.abs(start.x-end.x) < 70) {
	    					gtype = Constants.GestureType.GESTURE_LINESPACE_LEFT;
	    					points.add(right);
	    					add_flag = 1;
	    				}
	    			} else {
	    				gtype = Constants.GestureType.GESTURE_MERGE;
	    			}
	    		} else if (predictions.get(0).name.equals("linemergeleft") || predictions.get(0).name.equals("linemergeleft1")) {
	    			// Line merges in either direction carry no anchor.
	    			gtype = Constants.GestureType.GESTURE_LINEMERGE_LEFT;
	    		} else if (predictions.get(0).name.equals("linemergeright") || predictions.get(0).name.equals("linemergeright1")) {
	    			gtype = Constants.GestureType.GESTURE_LINEMERGE_RIGHT;
	    		}
	    	}
	    		
	    		if (listener != null) {
	    			// The label is the type name with a leading space, and the second argument is
	    			// null in every mode.
	    			listener.onGestureRecognized(" "+gtype, null, gtype, start, end, add_flag, points);
	    		}
		}
			
			// Reached after any scored gesture, including unknown results, so the mode 0 buffers
			// start empty for the next mark.
			clear();
		} else if (mode == 1) {
			recognizeCharacters();
		} else if (mode == 2) {
			recognizeShapes();
		}
	}

	/**
	 * Mode 1 path: hands the buffered strokes to the GestureRecog engine through the singleton,
	 * maps the result code to a GestureType with anchors, notifies listener and clears the
	 * buffers. Returns false when the engine is not ready or recognition fails.
	 */
	private boolean recognizeCharacters() {
		
		Constants.GestureType	gtype = Constants.GestureType.GESTURE_UNKNOWN;
		PointF	start = new PointF(-1, -1);
		PointF	end = new PointF(-1, -1);
		PointF	left = new PointF(-1, -1);
		PointF	top = new PointF(-1, -1);
		PointF	right = new PointF(-1, -1);
		PointF	bottom = new PointF(-1, -1);
		PointF	center = new PointF(-1, -1);
		ArrayList<PointF>	points = new ArrayList<PointF>();
		
		float	cx = 0f, cy = 0f, count = 0f;
	
		// Returning here leaves the buffered strokes in place.
		if (!characterEngineReady) return false;
		
		GestureSequence	seq = new GestureSequence(sampleStrokes, 0, 0);
	
		int size = seq.strokes.size();
		if (size < 0) {
			return false;
		}
		
		SinovoiceGestureRecognizer.getInstance();
		// feed runs before the instance recognize, whose outcome is then read from lastResult
		// below.
		SinovoiceGestureRecognizer.feed(seq);
	
		boolean bRet = SinovoiceGestureRecognizer.getInstance().recognize();
		// A failed recognition drops the strokes without notifying listener.
		if (!bRet) {
			clear();
			return false;
		}
		
		// Codes with no mapping below, and any code outside 0 to 24, fall through to
		// GESTURE_UNKNOWN with no anchors.
		int code = SinovoiceGestureRecognizer.getInstance().lastResult;
		
		ArrayList<StrokeSegment> strokes = seq.strokes;
		// This is the same geometry pass as mode 0, but over every stroke, with pointCount giving
		// how many points are read from each stroke.
		if (size > 0) {
			for (int s=0; s<size; s++) {
				for (int p=0; p<strokes.get(s).pointCount; p++) {
					if (s == 0 && p == 0) {
						start.set((strokes.get(s).points.get(p)).x, (strokes.get(s).points.get(p)).y);
						left.set((strokes.get(s).points.get(p)).x, (strokes.get(s).points.get(p)).y);
						top.set((strokes.get(s).points.get(p)).x, (strokes.get(s).points.get(p)).y);
						right.set((strokes.get(s).points.get(p)).x, (strokes.get(s).points.get(p)).y);
						bottom.set((strokes.get(s).points.get(p)).x, (strokes.get(s).points.get(p)).y);
					} else if (s == size-1 && p == strokes.get(s).pointCount-1) {
						end.set((strokes.get(s).points.get(p)).x, (strokes.get(s).points.get(p)).y);
					}
					if (left.x > (strokes.get(s).points.get(p)).x) {
						left.set((strokes.get(s).points.get(p)).x, (strokes.get(s).points.get(p)).y);
					}
					if (top.y > (strokes.get(s).points.get(p)).y) {
						top.set((strokes.get(s).points.get(p)).x, (strokes.get(s).points.get(p)).y);
					}
					if (right.x < (strokes.get(s).points.get(p)).x) {
						right.set((strokes.get(s).points.get(p)).x, (strokes.get(s).points.get(p)).y);
					}
					if (bottom.y < (strokes.get(s).points.get(p)).y) {
						bottom.set((strokes.get(s).points.get(p)).x, (strokes.get(s).points.get(p)).y);
					}
					cx += (strokes.get(s).points.get(p)).x;
					cy += (strokes.get(s).points.get(p)).y;
					count++;
				}
			}
			if (count > 0) {
				center.set(cx/count, cy/count);
			}
		}
		
		// add_flag always equals the number of anchors added for the matched code: 0, 1 or 2.
		int add_flag = 0;
		if (code == 0) {
			gtype = Constants.GestureType.GESTURE_SPACE;
			points.add(bottom);
			add_flag = 1;
		} else if (code == 1 || code == 2) {
			gtype = Constants.GestureType.GESTURE_UNKNOWN;
		} else if (code == 3) {
			gtype = Constants.GestureType.GESTURE_LINEFEED;
			points.add(center);
			add_flag = 1;
		} else if (code == 4) {
			gtype = Constants.GestureType.GESTURE_LINESPACE_LEFT;
			points.add(right);
			add_flag = 1;
		} else if (code == 5) {
			gtype = Constants.GestureType.GESTURE_LINESPACE_RIGHT;
			points.add(left);
			add_flag = 1;
		} else if (code == 6 || code == 7) {
			gtype = Constants.GestureType.GESTURE_UNKNOWN;
		} else if (code == 8) {
			gtype = Constants.GestureType.GESTURE_DELETE;
			points.add(start);
			add_flag = 1;
		} else if (code == 9) {
			// A multi-character delete spans from the leftmost to the rightmost point.
			gtype = Constants.GestureType.GESTURE_CHARS_DELETE;
			points.add(left);
			points.add(right);
			add_flag = 2;
		} else if (code == 10) {
			gtype = Constants.GestureType.GESTURE_MERGE;
			points.add(start);
			points.add(end);
			add_flag = 2;
		} else if (code == 11) {
			gtype = Constants.GestureType.GESTURE_MERGE;
			points.add(start);
			points.add(end);
			add_flag = 2;
		} else if (code == 12) {
			gtype = Constants.GestureType.GESTURE_LINEMERGE_LEFT;
			points.add(start);
			points.add(end);
			add_flag = 2;
		} else if (code == 13) {
			gtype = Constants.GestureType.GESTURE_LINEMERGE_RIGHT;
			points.add(start);
			points.add(end);
			add_flag = 2;
		} else if (code == 14 || code == 15 || code == 16 || code == 17 || code == 18) {
			gtype = Constants.GestureType.GESTURE_UNKNOWN;
		} else if (code == 19) {
			// The anchors are ordered end then start, unlike the other two-point types.
			gtype = Constants.GestureType.GESTURE_SAM_CHARS_DELETE;
			points.add(end);
			points.add(start);
			add_flag = 2;
		} else if (code == 20) {
			gtype = Constants.GestureType.GESTURE_DELETE;
			points.add(start);
			add_flag = 1;
		} else if (code == 21) {
			gtype = Constants.GestureType.GESTURE_SAM_SPACE_H;
			points.add(start);
			points.add(end);
			add_flag = 2;
		} else if (code == 22) {
			gtype = Constants.GestureType.GESTURE_SAM_SPACE_V;
			points.add(center);
			add_flag = 1;
		} else if (code == 23) {
			gtype = Constants.GestureType.GESTURE_MERGE;
			points.add(start);
			points.add(end);
			add_flag = 2;
		} else if (code == 24) {
			gtype = Constants.GestureType.GESTURE_SAM_LINEFEED;
			points.add(start);
			add_flag = 1;
		} else {
			gtype = Constants.GestureType.GESTURE_UNKNOWN;
		}

		if (listener != null) {
			listener.onGestureRecognized(" "+gtype, null, gtype, start, end, add_flag, points);
		}
		
		// Clears only on paths that reached the engine; an early not-ready return keeps the
		// strokes.
		clear();
		
		return true;
	}
	
	/**
	 * Mode 2 path: same flow as recognizeCharacters, but through PenGestureRecognizer, whose best
	 * candidate is kept only when its error is at most 500 before it is mapped onto the same code
	 * table.
	 */
	private boolean recognizeShapes() {
		
		Constants.GestureType	gtype = Constants.GestureType.GESTURE_UNKNOWN;
		PointF	start = new PointF(-1, -1);
		PointF	end = new PointF(-1, -1);
		PointF	left = new PointF(-1, -1);
		PointF	top = new PointF(-1, -1);
		PointF	right = new PointF(-1, -1);
		PointF	bottom = new PointF(-1, -1);
		PointF	center = new PointF(-1, -1);
		ArrayList<PointF>	points = new ArrayList<PointF>();
		
		float	cx = 0f, cy = 0f, count = 0f;
	
		if (!shapeEngineReady) return false;
		
		GestureSequence	seq = new GestureSequence(sampleStrokes, 0, 0);
	
		int size = seq.strokes.size();
		if (size < 0) {
			return false;
		}
		
		// strokes with more than 2000 points are rejected
		boolean bTechFloat = false;
		for (int s=0; s<size; s++) {
			if ((seq.strokes.get(s)).pointCount > 2000) {
				bTechFloat = true;
				break;
			}
		}
		// Rejection clears the buffers and skips the listener; for example, strokes of 150 and
		// 2001 points stop here.
		if (bTechFloat) {
			clear();
			return false;
		}
		
		// The strokes are handed to the singleton before its recognizer is run on pen.ink and
		// pen.result.
		PenGestureRecognizer.getInstance().addStrokes(seq);
		
		PenGestureRecognizer pen = PenGestureRecognizer.getInstance();
		boolean bRet;
		// A null recognizer or a non-positive return counts as failure; the ink is reset on both
		// paths, so the next gesture starts from empty ink.
		if (pen.recognizer != null && pen.recognizer.recognize(pen.ink, pen.result) > 0) {
			// Only the first candidate is considered.
			int candidateCode = pen.result.getCandidateCode(0);
			// a best candidate with too large an error counts as unrecognized
			pen.lastCode = PenGestureRecognizer.mapCode(pen.result.getCandidateError(0) > 500.0F ? -1 : candidateCode);
			pen.ink.reset();
			bRet = true;
		} else {
			pen.ink.reset();
			bRet = false;
		}
		if (!bRet) {
			clear();
			return false;
		}
		
		// lastCode was set just above from the mapped candidate, so the same 0 to 24 table as mode
		// 1 applies.
		int code = PenGestureRecognizer.getInstance().lastCode;
		
		ArrayList<StrokeSegment> strokes = seq.strokes;
		if (size > 0) {
			for (int s=0; s<size; s++) {
				for (int p=0; p<strokes.get(s).pointCount; p++) {
					if (s == 0 && p == 0) {
						start.set((strokes.get(s).points.get(p)).x, (strokes.get(s).points.get(p)).y);
						left.set((strokes.get(s).points.get(p)).x, (strokes.get(s).points.get(p)).y);
						top.set((strokes.get(s).points.get(p)).x, (strokes.get(s).points.get(p)).y);
						right.set((strokes.get(s).points.get(p)).x, (strokes.get(s).points.get(p)).y);
						bottom.set((strokes.get(s).points.get(p)).x, (strokes.get(s).points.get(p)).y);
					} else if (s == size-1 && p == strokes.get(s).pointCount-1) {
						end.set((strokes.get(s).points.get(p)).x, (strokes.get(s).points.get(p)).y);
					}
					if (left.x > (strokes.get(s).points.get(p)).x) {
						left.set((strokes.get(s).points.get(p)).x, (strokes.get(s).points.get(p)).y);
					}
					if (top.y > (strokes.get(s).points.get(p)).y) {
						top.set((strokes.get(s).points.get(p)).x, (strokes.get(s).points.get(p)).y);
					}
					if (right.x < (strokes.get(s).points.get(p)).x) {
						right.set((strokes.get(s).points.get(p)).x, (strokes.get(s).points.get(p)).y);
					}
					if (bottom.y < (strokes.get(s).points.get(p)).y) {
						bottom.set((strokes.get(s).points.get(p)).x, (strokes.get(s).points.get(p)).y);
					}
					cx += (strokes.get(s).points.get(p)).x;
					cy += (strokes.get(s).points.get(p)).y;
					count++;
				}
			}
			if (count > 0) {
				center.set(cx/count, cy/count);
			}
		}
		
		// This chain matches the one in recognizeCharacters case for case; keep the two in step
		// when editing either.
		int add_flag = 0;
		if (code == 0) {
			gtype = Constants.GestureType.GESTURE_SPACE;
			points.add(bottom);
			add_flag = 1;
		} else if (code == 1 || code == 2) {
			gtype = Constants.GestureType.GESTURE_UNKNOWN;
		} else if (code == 3) {
			gtype = Constants.GestureType.GESTURE_LINEFEED;
			points.add(center);
			add_flag = 1;
		} else if (code == 4) {
			gtype = Constants.GestureType.GESTURE_LINESPACE_LEFT;
			points.add(right);
			add_flag = 1;
		} else if (code == 5) {
			gtype = Constants.GestureType.GESTURE_LINESPACE_RIGHT;
			points.add(left);
			add_flag = 1;
		} else if (code == 6 || code == 7) {
			gtype = Constants.GestureType.GESTURE_UNKNOWN;
		} else if (code == 8) {
			gtype = Constants.GestureType.GESTURE_DELETE;
			points.add(start);
			add_flag = 1;
		} else if (code == 9) {
			gtype = Constants.GestureType.GESTURE_CHARS_DELETE;
			points.add(left);
			points.add(right);
			add_flag = 2;
		} else if (code == 10) {
			gtype = Constants.GestureType.GESTURE_MERGE;
			points.add(start);
			points.add(end);
			add_flag = 2;
		} else if (code == 11) {
			gtype = Constants.GestureType.GESTURE_MERGE;
			points.add(start);
			points.add(end);
			add_flag = 2;
		} else if (code == 12) {
			gtype = Constants.GestureType.GESTURE_LINEMERGE_LEFT;
			points.add(start);
			points.add(end);
			add_flag = 2;
		} else if (code == 13) {
			gtype = Constants.GestureType.GESTURE_LINEMERGE_RIGHT;
			points.add(start);
			points.add(end);
			add_flag = 2;
		} else if (code == 14 || code == 15 || code == 16 || code == 17 || code == 18) {
			gtype = Constants.GestureType.GESTURE_UNKNOWN;
		} else if (code == 19) {
			gtype = Constants.GestureType.GESTURE_SAM_CHARS_DELETE;
			points.add(end);
			points.add(start);
			add_flag = 2;
		} else if (code == 20) {
			gtype = Constants.GestureType.GESTURE_DELETE;
			points.add(start);
			add_flag = 1;
		} else if (code == 21) {
			gtype = Constants.GestureType.GESTURE_SAM_SPACE_H;
			points.add(start);
			points.add(end);
			add_flag = 2;
		} else if (code == 22) {
			gtype = Constants.GestureType.GESTURE_SAM_SPACE_V;
			points.add(center);
			add_flag = 1;
		} else if (code == 23) {
			gtype = Constants.GestureType.GESTURE_MERGE;
			points.add(start);
			points.add(end);
			add_flag = 2;
		} else if (code == 24) {
			gtype = Constants.GestureType.GESTURE_SAM_LINEFEED;
			points.add(start);
			add_flag = 1;
		} else {
			gtype = Constants.GestureType.GESTURE_UNKNOWN;
		}
		
		if (listener != null) {
			listener.onGestureRecognized(" "+gtype, null, gtype, start, end, add_flag, points);
		}
		
		clear();
		
		return true;
	}
	
	/**
	 * Loads gestures from a raw resource given by numeric id. Returns 0 when load succeeds and -1
	 * when it fails or throws.
	 */
	private int loadLibrary(Context context) {
		try {
			library = GestureLibraries.fromRawResource(context, 2131099670);
		    if (library.load()) return 0;
		} catch (Exception e) {
		    e.printStackTrace();
		}
		
		return -1;
	}
	
	/**
	 * Appends one point to the stroke in progress for the current mode; mode 0 records a timestamp
	 * of 0, mode 1 records none, and only mode 2 keeps time.
	 */
	public final void addPoint(PointF point, double time) {
		if (mode == 0) {
			GesturePoint gp = new GesturePoint(point.x, point.y, 0);
			gesturePoints.add(gp);
		} else if (mode == 1) {
			TimedPoint tp = new TimedPoint(point.x, point.y);
			samplePoints.add(tp);
		} else if (mode == 2) {
			TimedPoint tp = new TimedPoint(point.x, point.y, time);
			samplePoints.add(tp);
		}
	}

	/**
	 * Each stroke object is built from the point buffer before the buffer is cleared for the next
	 * stroke, so the order of these calls matters.
	 */
	public final void endStroke() {
		if (mode == 0) {
			GestureStroke gs = new GestureStroke(gesturePoints);
			gestureStrokes.add(gs);
			GestureTrace gt = new GestureTrace(gesturePoints);
			traces.add(gt);
			gesturePoints.clear();
		} else if (mode == 1) {
			StrokeSegment ss = new StrokeSegment(samplePoints);
			sampleStrokes.add(ss);
			samplePoints.clear();
		} else if (mode == 2) {
			StrokeSegment ss = new StrokeSegment(samplePoints);
			sampleStrokes.add(ss);
			samplePoints.clear();
		}
	}

	/**
	 * Empties only the buffers of the current mode; unlike reset, it leaves engine readiness
	 * untouched.
	 */
	public final void clear() {
		if (mode == 0) {
			gesturePoints.clear();
			gestureStrokes.clear();
			traces.clear();
		} else if (mode == 1) {
			samplePoints.clear();
			sampleStrokes.clear();
		} else if (mode == 2) {
			samplePoints.clear();
			sampleStrokes.clear();
		}
	}
}
