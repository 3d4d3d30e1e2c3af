/*
 * Java front end to the native handwriting recognizer loaded from the PhatPadFile library. Most
 * methods are native. The Java methods handle setup order, which is initData followed by flag
 * initialization, and recognizer start-up, which loads the English dictionary from the app assets.
 * Two static callbacks forward enumerated user words and autocorrector word pairs to whichever
 * listener is registered.
 */
package com.alvovan.phatpad.sdk;

import android.content.Context;

import com.lordedor.tfdrawing.sdk.utils.IOUtils;
import com.tf.common.util.NativeLibrary;

import java.io.IOException;

public class PhatPadSDKManager {

  /**
   * These constants repeat PhatPadFlagManager's values bit for bit. PhatPadFlagManager builds the
   * native flag word with its own copies, so both sets must keep the same values.
   */
  public static final int FLAG_ERROR = -1;

  /* seperated letters */
  public static final int FLAG_SEPLET                    = 0x00000001;

  /* use user dictionary */
  public static final int FLAG_USERDICT                  = 0x00000002;

  /* use main dictionary */
  public static final int FLAG_MAINDICT                  = 0x00000004;

  /* use only user dictionary, ignore main dict result */
  /* works only if the result is found in user dict    */
  public static final int FLAG_ONLYDICT                  = 0x00000008;

  /* use static segmentation */
  public static final int FLAG_STATICSEGMENT             = 0x00000010;

  /* single word */
  public static final int FLAG_SINGLEWORDONLY            = 0x00000020;

  /* international recognition mode */
  public static final int FLAG_INTERNATIONAL               = 0x00000040;

  public static final int FLAG_SUGGESTONLYDICT           = 0x00000080;

  /* enable spell checker */
  public static final int FLAG_ANALYZER                  = 0x00000100;

  /* enable auto-corrector */
  public static final int FLAG_CORRECTOR                 = 0x00000200;

  /* ignore numbers in spelling mode */
  public static final int FLAG_SPELLIGNORENUM            = 0x00000400;

  /* ignore uppercase letters in spell mode */
  public static final int FLAG_SPELLIGNOREUPPER          = 0x00000800;

  /* do not add space after separate lettere per word */
  public static final int FLAG_NOSINGLELETSPACE          = 0x00001000;

  public static final int FLAG_ENABLECALC                = 0x00002000;

  /* do not add space between words */
  public static final int FLAG_NOSPACE                   = 0x00004000;

  public static final int FLAG_ALTDICT                   = 0x00008000;

  public static final int HW_SPELL_USERDICT                     = 0x0002;

  /**
   * Package-private, so listeners can only be written inside this package.
   */
  static interface OnUserDictionaryListener {

    int getId();

    void onWordAdded(String str);
  }

  static interface OnAutocorrectorListener {

    int getId();

    void onWordPairAdded(String fromWord, String forWord, int weight);
  }

  private static int recognizerFlags;

  /**
   * Each listener has a single static slot: setting one replaces the previous listener, and
   * setting null stops forwarding.
   */
  static OnUserDictionaryListener onUserDictionaryListener;
  static OnAutocorrectorListener onAutocorrectorWordListener;

  static {
    // Runs when the class is first used, so the library is loaded before any native method here
    // can be called.
    NativeLibrary.loadAuxLibraryOrRetry("PhatPadFile", true);
  }

  public static native boolean addStroke(Object[] strokes, int fingers, int recEnabled, int autoShape);

  public static native boolean addWordToUserDict(String word);

  public static native boolean autocorrectorLearnWord(String fromWord, String forWord, int weight, boolean fixedWeigh);

  public static native void enableShapeRecognition(boolean enabled);

  public static native boolean exportUserDictionary(String filePath);

  public static native boolean exportWordList(String filePath);

  public static native void freeData();

  public static native int getEnumUserWordsList();

  public static native int getEnumWordList();

  public static native int getRecognizerFlags();

  public static native boolean importUserDictionary(String filePath);

  public static native boolean importWordList(String filePath);

  private static native void initData();

  /**
   * initData has to come first, because PhatPadFlagManager.initialize reads and writes the native
   * flag word.
   */
  public static void initializeData(Context context) {
    initData();
    PhatPadFlagManager.initialize();
  }

  public static native void inkErase();

  public static native boolean newUserDict();

  /**
   * Passes each word to the registered listener; with no listener the word is dropped.
   */
  public static void onEnumUserWords(String str) {
    if (onUserDictionaryListener != null) {
      onUserDictionaryListener.onWordAdded(str);
    }
  }

  /**
   * The third argument reaches the listener as the pair's weight.
   */
  public static void onEnumWord(String str, String str1, int flag1) {
    if (onAutocorrectorWordListener != null) {
      onAutocorrectorWordListener.onWordPairAdded(str, str1, flag1);
    }
  }

  /**
   * Starts the recognizer with dataPath, then loads the dictionary bytes from the English.dct
   * asset. The returned status comes from recognizerInit alone; a failed asset read or a false
   * result from setDictionaryData does not change it.
   */
  public static int recoInit(Context context, String dataPath) {
    int status = recognizerInit(dataPath);
    try {
      setDictionaryData(IOUtils.read(context.getAssets().open("English.dct")));
    } catch (IOException ex) {
      // The IOException is only printed, so the recognizer carries on without the asset
      // dictionary.
      ex.printStackTrace();
    }
    return status;
  }

  public static native String recognizeInkData(int fingers, boolean enableUserDict, boolean altDict, boolean autoShape);

  public static native int recognizeShape(Object[] strokes, int fingers);

  private static native int recognizerInit(String dataPath);

  public static native boolean resetAutocorrector();

  public static native boolean resetResult();

  public static native boolean resetUserDict();

  public static native boolean saveUserDict();

  public static native boolean saveWordList();

  public static native boolean setDictionaryData(byte dct[]);

  public static void setOnAutocorrectorWordListener(OnAutocorrectorListener listener) {
    onAutocorrectorWordListener = listener;
  }

  public static void setOnUserDictionaryListener(OnUserDictionaryListener listener) {
    onUserDictionaryListener = listener;
  }

  public static native void setPMISound(boolean enabled);

  public static native void setRecognizerFlags(int flags);
}
