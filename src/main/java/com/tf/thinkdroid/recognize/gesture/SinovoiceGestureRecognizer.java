/*
 * Runs a gesture engine on the strokes held in GestureBuffer and turns the engine's top candidate
 * into a gesture type. feed puts a new sequence into the buffer, and loadData reads the engine's
 * data bytes once into the shared instance. recognize stores its mapped answer in lastResult and
 * reports whether the engine returned anything.
 */
package com.tf.thinkdroid.recognize.gesture;

import com.sinovoice.GestureRecog.GestureRecog;
import com.tf.thinkdroid.recognize.gesture.graphic.GestureSequence;

public final class SinovoiceGestureRecognizer
{
  private static SinovoiceGestureRecognizer instance;
  static final Object lock = new Object();
  byte[] recognitionData;
  boolean initialized = false;
  int lastResult = -1;
  GestureRecog recog;

  public static void feed(GestureSequence sequence)
  {
    // Clearing before appending keeps strokes from an earlier sequence out of the next
    // recognition.
    GestureBuffer.clear();
    GestureBuffer.append(sequence);
  }

  /**
   * Reads the engine's gesture data, shipped beside the engine as the class-path resource
   * gesture_recog.dat, once; without it the data stays null and the engine does not start.
   */
  static void loadData()
  {
    SinovoiceGestureRecognizer r = getInstance();
    // Data already read is kept, so later calls return without reading again.
    if (r.recognitionData != null) return;
    java.io.InputStream in = SinovoiceGestureRecognizer.class.getClassLoader().getResourceAsStream("gesture_recog.dat");
    // A missing resource is not treated as an error here; recognitionData just stays null.
    if (in == null) return;
    try {
      r.recognitionData = com.tf.io.FileUtils.toByteArray(in);
    } catch (java.io.IOException e) {
      e.printStackTrace();
    }
  }

  public static SinovoiceGestureRecognizer getInstance()
  {
      synchronized (lock) {
          if (instance == null) {
              instance = new SinovoiceGestureRecognizer();
          }
      }
      return instance;
  }
  
  public final boolean recognize()
  {
    boolean recognized = true;
    short[] candidates = new short[51];
    // Only a positive return counts as a result; otherwise recognize returns false and lastResult
    // keeps its previous value.
    if (recog.HZCharacterRecognize(GestureBuffer.data, candidates) > 0) {
        // Only the first candidate is used, turned into its decimal text for the comparisons
        // below.
        String code = "" + candidates[0];
        // Codes 1 and 2 give 0, and several codes share a type: 29 and 30 give 10, and 15 through
        // 18 all give 1. Some map alone, such as 11 to 19 and 49 to 22. 50 and any code outside 1
        // to 50 give -1.
        lastResult = !code.equals("1") && !code.equals("2") ? code.equals("3") ? 2 : code.equals("4") ? 2 : code.equals("5") ? 5 : code.equals("6") ? 5 : code.equals("7") ? 4 : code.equals("8") ? 4 : code.equals("9") ? 8 : code.equals("10") ? 8 : code.equals("11") ? 19 : code.equals("12") ? 24 : code.equals("13") ? 24 : code.equals("14") ? 21 : code.equals("15") ? 1 : code.equals("16") ? 1 : code.equals("17") ? 1 : code.equals("18") ? 1 : code.equals("19") ? 3 : code.equals("20") ? 3 : code.equals("21") ? 6 : code.equals("22") ? 6 : code.equals("23") ? 7 : code.equals("24") ? 7 : code.equals("25") ? 9 : code.equals("26") ? 9 : code.equals("27") ? 9 : code.equals("28") ? 9 : code.equals("29") ? 10 : code.equals("30") ? 10 : code.equals("31") ? 11 : code.equals("32") ? 11 : code.equals("33") ? 12 : code.equals("34") ? 12 : code.equals("35") ? 13 : code.equals("36") ? 13 : code.equals("37") ? 15 : code.equals("38") ? 15 : code.equals("39") ? 14 : code.equals("40") ? 14 : code.equals("41") ? 16 : code.equals("42") ? 16 : code.equals("43") ? 17 : code.equals("44") ? 17 : code.equals("45") ? 18 : code.equals("46") ? 18 : code.equals("47") ? 20 : code.equals("48") ? 20 : code.equals("49") ? 22 : code.equals("50") ? -1 : -1 : 0;
    } else {
        recognized = false;
    }
    return recognized;
  }

  public static void reset() {
  }

}
