/*
 * Collects pen strokes point by point and routes them by recognizeMode to a handwriting, gesture
 * or shape recognizer. Results come back through the listener objects made in the constructor,
 * which edit a target EditText or call recognitionCallback. A caller feeds addPoint for each
 * sample and endStroke at pen-up. endStroke either recognizes at once (mode 2) or posts
 * RecognizeRunnable so that recognizeStroke runs after delayMillis. In modes 3 and 4 each finished
 * stroke is also kept as a path. As a GestureDetector listener it passes double taps and scrolls
 * to optional handlers.
 */
package com.tf.thinkdroid.recognize;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tf.thinkdroid.recognize.gesture.GestureListener;
import com.tf.thinkdroid.recognize.gesture.GestureRecognizer;
import com.tf.thinkdroid.recognize.language.HandwritingRecognizer;
import com.tf.thinkdroid.recognize.language.LanguageListener;
import com.tf.thinkdroid.recognize.shape.ShapeListener;
import com.tf.thinkdroid.recognize.shape.ShapeWrapper;
import com.tf.thinkdroid.scribblepad.TraceablePath;

import java.util.ArrayList;
import java.util.List;

public final class InkRecognizer implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
   private static final Paint.Cap defaultCap;
   private static boolean debug;
   /**
    * Union of the finished stroke paths in modes 3 and 4, handed to the shape recognizer; in mode
    * 1 it is reset after each stroke.
    */
   public Path combinedPath;
   /**
    * Wait in milliseconds between the end of a stroke and the run of recognizeStroke; it is 300
    * unless changed.
    */
   public int delayMillis;
   public Runnable delayedRecognizeTask;
   public float unusedHeight;
   public float unusedWidth;
   public float unusedX;
   public float unusedY;
   public int pointCount;
   public Path scratchPath;
   public TraceablePath gesturePath;
   /**
    * Read by endStroke, which in modes 3 and 4 copies it into a new entry of tracePaths and
    * pathList.
    */
   public TraceablePath linePath;
   public TraceablePath shapePath;
   public List pathList;
   /**
    * Index passed together with combinedPath to the shape recognizer; it starts at 0.
    */
   public int strokeIndex;
   /**
    * Holds one TraceablePath per finished stroke in modes 3 and 4. Its size lets recognizeStroke
    * choose between startRecognize for one stroke and startNote for more.
    */
   public List tracePaths;
   public boolean recognized;
   private boolean dirty;
   public final Rect bounds;
   public int sampleSize;
   /**
    * Holds every point passed to addPoint, in order, including the (-1, -1) marker that endStroke
    * adds in modes 3 and 4; clearPoints empties it.
    */
   private List points;
   private List pendingStrokes;
   public int color;
   public int alpha;
   public float strokeWidth;
   public Paint.Cap strokeCap;
   /**
    * TextViews that showCandidates fills with one candidate per view, in list order; while it is
    * null, nothing is filled.
    */
   List candidateViews;
   /**
    * Chooses which recognizer gets points and strokes: 0 handwriting, 1 gesture, 2 shape, and 3
    * and 4 shape with kept stroke paths. It starts at -1, which no branch handles.
    */
   public int recognizeMode;
   /**
    * When true, recognizeStroke skips handwriting and gesture recognition; shape recognition is
    * switched off through setSuspended instead.
    */
   private boolean suspended;
   /**
    * Created in the constructor, so it posts to the looper of the thread that builds this object;
    * Handler() throws on a thread without a looper.
    */
   public Handler handler;
   public HandwritingRecognizer languageRecognizer;
   public GestureRecognizer gestureRecognizer;
   public ShapeWrapper shapeRecognizer;
   private ScrollHandler scrollHandler;
   private DoubleTapHandler doubleTapHandler;
   public RecognitionListener recognitionCallback;
   private boolean locked;
   public Paint paint;
   public Path drawPath;
   private Paint fillPaint;
   private GestureDetector gestureDetector;
   public Context context;
   public LanguageListener languageListener;
   public GestureListener gestureListener;
   public ShapeListener shapeListener;
   /**
    * Edit field that receives recognized text; while it is null, insertText changes nothing.
    */
   EditText targetEdit;
   private View.OnClickListener candidateClickListener;

   public InkRecognizer(Context context) {
      this.gesturePath = null;
      this.linePath = null;
      this.shapePath = null;
      this.tracePaths = new ArrayList();
      this.combinedPath = null;
      this.scratchPath = null;
      this.pathList = new ArrayList();
      this.recognized = false;
      this.strokeIndex = 0;
      this.dirty = false;
      this.bounds = new Rect();
      this.sampleSize = 10;
      this.points = new ArrayList();
      this.pendingStrokes = new ArrayList();
      this.color = 16711680;
      this.alpha = 255;
      this.strokeWidth = 5.0F;
      this.strokeCap = defaultCap;
      this.candidateViews = null;
      this.recognizeMode = -1;
      this.suspended = false;
      this.handler = new Handler();
      this.languageRecognizer = null;
      this.gestureRecognizer = null;
      this.shapeRecognizer = null;
      this.scrollHandler = null;
      this.doubleTapHandler = null;
      this.recognitionCallback = null;
      this.delayMillis = 300;
      this.locked = false;
      // The runnable and listeners hold this instance, so results that arrive later act on its
      // fields as they are at that time.
      this.delayedRecognizeTask = new RecognizeRunnable(this);
      this.languageListener = new LanguageResultListener(this);
      this.gestureListener = new GestureResultListener(this);
      this.shapeListener = new ShapeResultListener(this);
      this.targetEdit = null;
      this.candidateClickListener = new CandidateClickListener(this);
      this.paint = new Paint();
      this.paint.setAntiAlias(true);
      this.paint.setDither(true);
      this.paint.setColor(this.color);
      this.paint.setAlpha(this.alpha);
      this.paint.setStyle(Paint.Style.STROKE);
      this.paint.setStrokeJoin(Paint.Join.ROUND);
      this.paint.setStrokeCap(this.strokeCap);
      this.paint.setStrokeWidth(this.strokeWidth);
      this.gesturePath = new TraceablePath();
      this.linePath = new TraceablePath();
      this.shapePath = new TraceablePath();
      this.combinedPath = new Path();
      this.scratchPath = new Path();
      this.drawPath = new Path();
      // fillPaint mirrors paint but fills shapes and has anti-aliasing off.
      this.fillPaint = new Paint();
      this.fillPaint.setAntiAlias(false);
      this.fillPaint.setDither(true);
      this.fillPaint.setColor(this.color);
      this.fillPaint.setAlpha(this.alpha);
      this.fillPaint.setStyle(Paint.Style.FILL);
      this.fillPaint.setStrokeCap(this.strokeCap);
      this.fillPaint.setStrokeWidth(this.strokeWidth);
      this.clearPoints();
      // The detector reports only the events passed to it, and it calls back into the On*Listener
      // methods below.
      this.gestureDetector = new GestureDetector(context, this);
      this.context = context;
   }

   // Replaces the edit field's selection with the text, selecting the inserted part when asked.
   static void insertText(InkRecognizer recognizer, CharSequence sequence, boolean selectInserted) {
      int cursor = 0;
      if(recognizer.targetEdit != null) {
         Editable text = recognizer.targetEdit.getText();
         if(text != null) {
            // Batch editing groups the selection change and the replace, and endBatchEdit pairs
            // with it.
            recognizer.targetEdit.beginBatchEdit();
            // These return -1 when the field has no selection. The pair is ordered so from never
            // passes to; for example, start 5 and end 2 give from 2 and to 5.
            int first = recognizer.targetEdit != null ? recognizer.targetEdit.getSelectionStart() : 0;
            int second = recognizer.targetEdit != null ? recognizer.targetEdit.getSelectionEnd() : 0;
            int from;
            int to;
            if(second >= first) {
               from = first;
               to = second;
            } else {
               from = second;
               to = first;
            }

            // With no widget selection, it falls back to the Editable's own selection and clamps
            // negatives to 0, so replace gets a valid range.
            if(from == -1 || to == -1) {
               first = Selection.getSelectionStart(text);
               second = Selection.getSelectionEnd(text);
               if(first < 0) {
                  first = 0;
               }

               if(second < 0) {
                  second = 0;
               }

               if(second >= first) {
                  from = first;
                  to = second;
               } else {
                  from = second;
                  to = first;
               }
            }

            if(to >= 0) {
               cursor = to;
            }

            // The cursor is placed at the end of the replaced range, clamped to the text length.
            // The editor then shifts it past the inserted text, so cursorEnd marks where that text
            // ends.
            Selection.setSelection(text, cursor > text.length() ? text.length() : cursor);
            text.replace(from, to, sequence);
            int cursorEnd = recognizer.targetEdit.getSelectionEnd();
            // Selecting from through cursorEnd highlights only the inserted text, so a later
            // insert, such as a candidate click, replaces it.
            if(selectInserted) {
               Selection.setSelection(text, from, cursorEnd);
            }

            recognizer.targetEdit.endBatchEdit();
         }
      }
   }

   // Fills the candidate views with the given candidates and blanks the rest.
   static void showCandidates(InkRecognizer recognizer, List candidates) {
      if(candidates == null) {
         if(recognizer.candidateViews != null) {
            for(int i = 0; i < recognizer.candidateViews.size(); i++) {
               ((TextView)recognizer.candidateViews.get(i)).setText("");
            }
         }
      } else if(recognizer.candidateViews != null) {
         int viewCount = recognizer.candidateViews.size();
         int candidateCount = candidates.size();
         // Views beyond the candidates are blanked and extra candidates are dropped. For example,
         // 3 views with 5 candidates show the first 3, while 3 views with 2 candidates blank the
         // third. Elements must be CharSequence.
         for(int i = 0; i < viewCount; i++) {
            if(i < candidateCount) {
               ((TextView)recognizer.candidateViews.get(i)).setText((CharSequence)candidates.get(i));
            } else {
               ((TextView)recognizer.candidateViews.get(i)).setText("");
            }
         }
      }
   }

   /**
    * Sets recognized and returns true; ShapeResultListener calls it once a mode 3 or 4 shape
    * result is finished.
    */
   static boolean markRecognized(InkRecognizer recognizer, boolean value) {
      recognizer.recognized = true;
      return true;
   }

   /**
    * Decides whether LanguageResultListener collapses the selection to a cursor before inserting;
    * it returns false.
    */
   static boolean shouldMoveCursorToEnd(InkRecognizer recognizer) {
      return false;
   }

   /**
    * Posts delayedRecognizeTask without removing an earlier pending post, so each call leads to
    * its own recognizeStroke run.
    */
   private void scheduleRecognize() {
      this.handler.postDelayed(this.delayedRecognizeTask, (long)this.delayMillis);
   }

   /**
    * Runs from RecognizeRunnable on the handler, or directly from endStroke in mode 2; mode -1 and
    * unknown values do nothing.
    */
   final void recognizeStroke() {
      if(this.recognizeMode == 0) {
         if(!this.suspended && this.languageRecognizer != null) {
            this.languageRecognizer.recognize();
         }
      } else if(this.recognizeMode == 1) {
         if(!this.suspended && this.gestureRecognizer != null) {
            this.gestureRecognizer.recognize();
         }
      } else if(this.recognizeMode == 2) {
         if(this.shapeRecognizer != null && this.combinedPath != null) {
            this.shapeRecognizer.startRecognize(this.strokeIndex, this.combinedPath);
         }
      } else if((this.recognizeMode == 3 || this.recognizeMode == 4) && this.shapeRecognizer != null && this.combinedPath != null) {
         // endStroke has already added the current stroke to tracePaths, so the first stroke
         // starts a shape recognition and later strokes start notes.
         if(this.tracePaths.size() == 1) {
            this.shapeRecognizer.startRecognize(this.strokeIndex, this.combinedPath);
         } else {
            this.shapeRecognizer.startNote(this.strokeIndex, this.combinedPath);
         }
      }
   }

   /**
    * Copies the cap, color, alpha and width fields into paint, and first rebuilds paint with the
    * constructor's settings if it is null. Call it after changing those fields; fillPaint is not
    * touched.
    */
   public final void updatePaint() {
      if(this.paint == null) {
         this.paint = new Paint();
         this.paint.setAntiAlias(true);
         this.paint.setDither(true);
         this.paint.setStyle(Paint.Style.STROKE);
         this.paint.setStrokeJoin(Paint.Join.ROUND);
      }

      this.paint.setStrokeCap(this.strokeCap);
      this.paint.setColor(this.color);
      // setAlpha comes after setColor because setColor also replaces the alpha with the color's
      // top byte, so the alpha field wins.
      this.paint.setAlpha(this.alpha);
      this.paint.setStrokeWidth(this.strokeWidth);
   }

   /**
    * Records the point and forwards it to the recognizer for the current mode, even while
    * suspended; the handwriting recognizer gets no pressure.
    */
   public void addPoint(float x, float y, double pressure) {
      PointF point = new PointF(x, y);
      this.points.add(point);
      if(this.recognizeMode == 0) {
         if(this.languageRecognizer != null) {
            this.languageRecognizer.addPoint(point);
         }
      } else if(this.recognizeMode == 1) {
         if(this.gestureRecognizer != null) {
            this.gestureRecognizer.addPoint(point, pressure);
         }
      } else if(this.recognizeMode == 2) {
         if(this.shapeRecognizer != null) {
            this.shapeRecognizer.addStrokePoint(point, pressure);
         }
      } else if((this.recognizeMode == 3 || this.recognizeMode == 4) && this.shapeRecognizer != null) {
         this.shapeRecognizer.addStrokePoint(point, pressure);
      }
   }

   /**
    * Also turns shape recognition on or off whatever the mode, as long as a shape recognizer is
    * set.
    */
   public final void setSuspended(boolean suspended) {
      this.suspended = suspended;
      if(this.suspended) {
         if(this.shapeRecognizer != null) {
            this.shapeRecognizer.setEnableShapeRecognize(false);
         }
      } else if(this.shapeRecognizer != null) {
         this.shapeRecognizer.setEnableShapeRecognize(true);
      }

   }

   public void clearPoints() {
      this.points.clear();
   }

   /**
    * Ends the stroke in the current recognizer, then either recognizes at once (mode 2) or
    * schedules a delayed recognition.
    */
   public void endStroke() {
      if(this.recognizeMode == 0) {
         if(this.languageRecognizer != null) {
            this.languageRecognizer.endStroke();
         }
      } else if(this.recognizeMode == 1) {
         if(this.gestureRecognizer != null) {
            this.gestureRecognizer.endStroke();
         }
      } else if(this.recognizeMode == 2) {
         if(this.shapeRecognizer != null) {
            this.shapeRecognizer.endStroke();
         }
      } else if((this.recognizeMode == 3 || this.recognizeMode == 4) && this.shapeRecognizer != null) {
         // The (-1, -1) point goes through addPoint, so it reaches both points and the shape
         // recognizer before the recognizer's endStroke.
         this.addPoint(-1.0F, -1.0F, 0.0D);
         this.shapeRecognizer.endStroke();
      }

      // In gesture mode each stroke starts with empty gesture and combined paths.
      if(this.recognizeMode == 1) {
         this.gesturePath.reset();
         this.combinedPath.reset();
      }

      if(this.recognizeMode == 2) {
         this.recognizeStroke();
      } else if(this.recognizeMode == 3 || this.recognizeMode == 4) {
         // Copies linePath and appends a zero-length segment at the origin. The copy goes into
         // tracePaths, and a matching Path goes into pathList and combinedPath; mode 4 also
         // appends the segment to shapePath.
         TraceablePath tracePath = new TraceablePath(this.linePath);
         tracePath.moveTo(0.0F, 0.0F);
         tracePath.lineTo(0.0F, 0.0F);
         if(this.recognizeMode == 4) {
            this.shapePath.moveTo(0.0F, 0.0F);
            this.shapePath.lineTo(0.0F, 0.0F);
         }

         this.tracePaths.add(tracePath);
         Path path = new Path(this.linePath);
         path.moveTo(0.0F, 0.0F);
         path.lineTo(0.0F, 0.0F);
         this.pathList.add(path);
         this.combinedPath.addPath(path);
         this.scheduleRecognize();
      } else {
         this.scheduleRecognize();
      }

   }

   /**
    * Releases only the recognizer for the current mode; gesture mode resets rather than destroys,
    * and mode -1 does nothing.
    */
   public final void destroy() {
      if(this.recognizeMode == 0) {
         if(this.languageRecognizer != null) {
            this.languageRecognizer.shutdown();
         }
      } else if(this.recognizeMode == 1) {
         if(this.gestureRecognizer != null) {
            this.gestureRecognizer.reset();
         }
      } else if(this.recognizeMode == 2) {
         if(this.shapeRecognizer != null) {
            this.shapeRecognizer.destroy();
         }
      } else if((this.recognizeMode == 3 || this.recognizeMode == 4) && this.shapeRecognizer != null) {
         this.shapeRecognizer.destroy();
      }

   }

   /**
    * A double tap goes to doubleTapHandler when one is set, and a scroll likewise goes to
    * scrollHandler. The other callbacks return false, so those events are not consumed.
    */
   @Override
   public final boolean onDoubleTap(MotionEvent event) {
      return this.doubleTapHandler != null?this.doubleTapHandler.handleDoubleTap():false;
   }

   @Override
   public final boolean onDoubleTapEvent(MotionEvent event) {
      return false;
   }

   @Override
   public final boolean onDown(MotionEvent event) {
      return false;
   }

   @Override
   public final boolean onFling(MotionEvent first, MotionEvent second, float velocityX, float velocityY) {
      return false;
   }

   @Override
   public final void onLongPress(MotionEvent event) {
   }

   @Override
   public final boolean onScroll(MotionEvent first, MotionEvent second, float distanceX, float distanceY) {
      return this.scrollHandler != null?this.scrollHandler.handleScroll():false;
   }

   @Override
   public final void onShowPress(MotionEvent event) {
   }

   @Override
   public final boolean onSingleTapConfirmed(MotionEvent event) {
      return false;
   }

   @Override
   public final boolean onSingleTapUp(MotionEvent event) {
      return false;
   }

   static {
      // Round caps are the default for both paints.
      defaultCap = Paint.Cap.ROUND;
      debug = false;
   }
}
