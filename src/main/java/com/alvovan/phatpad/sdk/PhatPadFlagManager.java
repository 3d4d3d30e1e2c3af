/*
 * Holds the recognizer's bit flags, gesture masks, spell options, language ids and recognition
 * modes, plus six static switches that decide which recognizer flags are on. The setters only
 * store a switch. initialize() reads the native flag word, sets or clears one bit per switch
 * through setRecoFlag, turns off shape recognition and writes the word back, leaving every other
 * bit as it was. Because the switches are static, every instance reads and writes the same values.
 */
package com.alvovan.phatpad.sdk;

public class PhatPadFlagManager {

  /**
   * Unlike the single-bit flags, -1 has all 32 bits set, so test for it with == rather than with
   * &.
   */
  public static final int FLAG_ERROR = -1;

  /* seperated letters */
  public static final int FLAG_SEPLET                    = 0x00000001;

  /* use user dictionary */
  public static final int FLAG_USERDICT                  = 0x00000002;

  /* ignore case */
  public static final int FLAG_IGNORECASE        = 0x00000001;

  /* always replace user dictonary (anyway) */
  public static final int FLAG_ALWAYS_REPLACE    = 0x00000002;

  /* ignore recoginition engine result */
  /* and use user dictinary instead    */
  public static final int FLAG_DISABLED          = 0x00000004;

  /* use main dictionary */
  public static final int FLAG_MAINDICT                    = 0x00000004;

  /* use only user dictionary, ignore main dict result */
  /* works only if the result is found in user dict    */
  public static final int FLAG_ONLYDICT                    = 0x00000008;

  /* use static segmentation */
  public static final int FLAG_STATICSEGMENT               = 0x00000010;

  /* single word */
  public static final int FLAG_SINGLEWORDONLY              = 0x00000020;

  /* international recognition mode */
  public static final int FLAG_INTERNATIONAL                     = 0x00000040;

  public static final int FLAG_SUGGESTONLYDICT             = 0x00000080;

  /* enable spell checker */
  public static final int FLAG_ANALYZER                    = 0x00000100;

  /* enable auto-corrector */
  public static final int FLAG_CORRECTOR                   = 0x00000200;

  /* ignore numbers in spelling mode */
  public static final int FLAG_SPELLIGNORENUM              = 0x00000400;

  /* ignore uppercase letters in spell mode */
  public static final int FLAG_SPELLIGNOREUPPER            = 0x00000800;

  /* do not add space after separate lettere per word */
  public static final int FLAG_NOSINGLELETSPACE            = 0x00001000;

  public static final int FLAG_ENABLECALC                  = 0x00002000;

  /* do not add space between words */
  public static final int FLAG_NOSPACE                     = 0x00004000;

  public static final int FLAG_ALTDICT                     = 0x00008000;

  /**
   * The GEST_ values are single-bit masks that can be ORed together; GEST_NONE is zero, so test
   * for it with == rather than with &.
   */
  public static final int GEST_NONE                              = 0x00000000;
  public static final int GEST_DELETE                            = 0x00000001;
  public static final int GEST_SCROLLUP                  = 0x00000002;
  public static final int GEST_BACK                              = 0x00000004;
  public static final int GEST_SPACE                             = 0x00000008;
  public static final int GEST_RETURN                            = 0x00000010;
  public static final int GEST_CORRECT                           = 0x00000020;
  public static final int GEST_SPELL                             = 0x00000040;
  public static final int GEST_SELECTALL                 = 0x00000080;
  public static final int GEST_UNDO                              = 0x00000100;
  public static final int GEST_SMALLPT                   = 0x00000200;
  public static final int GEST_COPY                              = 0x00000400;
  public static final int GEST_CUT                               = 0x00000800;
  public static final int GEST_PASTE                             = 0x00001000;
  public static final int GEST_TAB                               = 0x00002000;
  public static final int GEST_MENU                              = 0x00004000;
  public static final int GEST_LOOP                              = 0x00008000;
  public static final int GEST_REDO                              = 0x00010000;
  public static final int GEST_SCROLLDN                  = 0x00020000;
  public static final int GEST_SAVE                              = 0x00040000;
  public static final int GEST_SENDMAIL                  = 0x00080000;
  public static final int GEST_OPTIONS                   = 0x00100000;
  /**
   * GEST_BACK_LONG takes bit 22 while GEST_SENDTODEVICE on the next line takes bit 21, so this
   * list is not in bit order.
   */
  public static final int GEST_BACK_LONG                 = 0x00400000;
  public static final int GEST_SENDTODEVICE              = 0x00200000;
  /**
   * GEST_ALL covers the low 28 bits, which takes in every named gesture above but neither arc bit
   * below.
   */
  public static final int GEST_ALL                               = 0x0fffffff;
  /**
   * GEST_ARCS is GEST_LEFTARC | GEST_RIGHTARC: 0x10000000 | 0x20000000 = 0x30000000.
   */
  public static final int GEST_ARCS                              = 0x30000000;
  public static final int GEST_LEFTARC                           = 0x10000000;
  public static final int GEST_RIGHTARC                  = 0x20000000;

  /**
   * HW_SPELL_CHECK is zero, so it means that none of the option bits below is set, not a bit of
   * its own.
   */
  public static final int HW_SPELL_CHECK                       = 0x0000;
  public static final int HW_SPELL_LIST                                      = 0x0001;
  public static final int HW_SPELL_USERDICT                     = 0x0002;
  public static final int HW_SPELL_USEALTDICT                   = 0x0004;// use alternate user's dictionary
  public static final int HW_SPELL_IGNORENUM             =       0x0008;/*ignore numbers */
  public static final int HW_SPELL_IGNOREUPPER           =       0x0010;/*ignore uppercase words */

  public static final int HW_MAXWORDLEN                        = 50;
  public static final int MIN_RECOGNITION_WEIGHT                                                        = 51;
  public static final int MAX_RECOGNITION_WEIGHT                                                        = 100;

  /**
   * Language values are sequential ids, not bit masks, so one value is chosen and they are never
   * combined with |.
   */
  public static final int LANGUAGE_NONE          = 0;
  public static final int LANGUAGE_ENGLISH       = 1;
  public static final int LANGUAGE_FRENCH        = 2;
  public static final int LANGUAGE_GERMAN                = 3;
  public static final int LANGUAGE_SPANISH       = 4;
  public static final int LANGUAGE_ITALIAN       = 5;
  public static final int LANGUAGE_SWEDISH       = 6;
  public static final int LANGUAGE_NORWEGIAN     = 7;
  public static final int LANGUAGE_DUTCH         = 8;
  public static final int LANGUAGE_DANISH        = 9;
  public static final int LANGUAGE_PORTUGUESE    = 10;
  public static final int LANGUAGE_PORTUGUESEB   = 11;
  public static final int LANGUAGE_MEDICAL               = 12;
  public static final int LANGUAGE_FINNISH               = 13;

  /**
   * Recognition modes are sequential ids like the languages and are not combined with |.
   */
  public static final int RECMODE_GENERAL        = 0;
  public static final int RECMODE_NUM            = 1;
  public static final int RECMODE_CAPITAL        = 2;
  public static final int RECMODE_INTERNET       = 3;

  /**
   * These switches are static, so the instance getters and setters below all share one set of
   * values. A change reaches the recognizer only when initialize() runs again.
   */
  private static boolean isSeparateLetterModeEnabled = false;
  private static boolean isOnlyWordEnabled = false;
  private static boolean isSingleWordEnabled = false;
  private static boolean isUserDictionaryEnabled = false;
  /**
   * Stored in positive form, but the recognizer only has a negative bit, FLAG_NOSPACE, so
   * initialize() inverts it.
   */
  private static boolean isAddSpaceEnabled = false;
  private static boolean isAutoCorrectorEnabled = false;

  /**
   * The native library must be loaded and its data set up first, because this method reads and
   * writes the native flag word; PhatPadSDKManager.initializeData calls it in that order. With
   * every switch left at its default of false, the result clears FLAG_CORRECTOR, FLAG_SEPLET,
   * FLAG_ONLYDICT, FLAG_SINGLEWORDONLY and FLAG_USERDICT and sets FLAG_NOSPACE.
   */
  public static void initialize() {
    int flags = PhatPadSDKManager.getRecognizerFlags();
    flags = setRecoFlag(flags, isAutoCorrectorEnabled, FLAG_CORRECTOR);
    flags = setRecoFlag(flags, isSeparateLetterModeEnabled,
        FLAG_SEPLET);
    flags = setRecoFlag(flags, isOnlyWordEnabled,
        FLAG_ONLYDICT);
    flags = setRecoFlag(flags, isSingleWordEnabled,
        FLAG_SINGLEWORDONLY);
    flags = setRecoFlag(flags, isUserDictionaryEnabled,
        FLAG_USERDICT);
    // Example: isAddSpaceEnabled true gives value false, which clears 0x4000, so spaces are added
    // between words; the default false sets 0x4000.
    flags = setRecoFlag(flags, !isAddSpaceEnabled,
        FLAG_NOSPACE);
    // Shape recognition is switched off before the new flags are written, on every call.
    PhatPadSDKManager.enableShapeRecognition(false);
    PhatPadSDKManager.setRecognizerFlags(flags);
  }

  /**
   * Returns curFlags with flag set when value is true and cleared when it is false. Example:
   * curFlags 0x0003, value false, flag 0x0002 gives 0x0001; curFlags 0x0003, value true, flag
   * 0x0010 gives 0x0013. If the bit is already in the wanted state, curFlags comes back unchanged.
   */
  public static int setRecoFlag(int curFlags, boolean value, int flag) {
    // For a mask of several bits, any set bit counts as set, so value true leaves a partly set
    // mask as it is.
    int oldValue = ((curFlags & flag) != 0) ? 1 : 0;
    if (value && oldValue == 0) {
      curFlags |= flag;
    } else if (!value && oldValue != 0) {
      curFlags &= ~flag;
    }
    return curFlags;
  }


  public boolean getIsAddSpaceEnabled() {
    return isAddSpaceEnabled;
  }


  public boolean getIsAutoCorrectorEnabled() {
    return isAutoCorrectorEnabled;
  }


  public boolean getIsOnlyWordEnabled() {
    return isOnlyWordEnabled;
  }


  public boolean getIsSeparateLetterModeEnabled() {
    return isSeparateLetterModeEnabled;
  }


  public boolean getIsSingleWordEnabled() {
    return isSingleWordEnabled;
  }


  public boolean getIsUserDictionaryEnabled() {
    return isUserDictionaryEnabled;
  }


  /**
   * The setters only store a value; call initialize() afterwards to pass the change to the
   * recognizer.
   */
  public void setIsAddSpaceEnabled(boolean isAddSpace) {
    isAddSpaceEnabled = isAddSpace;
  }


  public void setIsAutoCorrectorEnabled(boolean isAutoCorrector) {
    isAutoCorrectorEnabled = isAutoCorrector;
  }


  public void setIsOnlyWordEnabled(boolean isOnlyWord) {
    isOnlyWordEnabled = isOnlyWord;
  }


  public void setIsSeparateLetterModeEnabled(boolean isSeperateLatterMode) {
    isSeparateLetterModeEnabled = isSeperateLatterMode;
  }


  public void setIsSingleWordEnabled(boolean isSingelWord) {
    isSingleWordEnabled = isSingelWord;
  }


  public void setIsUserDictionaryEnabled(boolean isUserDictionary) {
    isUserDictionaryEnabled = isUserDictionary;
  }
}
