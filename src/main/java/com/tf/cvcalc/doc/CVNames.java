package com.tf.cvcalc.doc;

/**
 * The names of the built-in defined names, by the code a BIFF NAME or DCONBIN record stores for
 * them (6 is "Print_Area", 13 "_FilterDatabase").
 */
public final class CVNames {

    private static final String[] BUILT_IN_NAMES = {
        "Consolidate_Area", "Auto_Open", "Auto_Close", "Extract", "Database", "Criteria", "Print_Area",
        "Print_Titles", "Recorder", "Data_Form", "Auto_Activate", "Auto_Deactivate", "Sheet_Title",
        "_FilterDatabase"
    };

    private CVNames() {
    }

    /** The name of the built-in code, or null for a code that names none. */
    public static String getName(int code) {
        return code >= 0 && code < BUILT_IN_NAMES.length ? BUILT_IN_NAMES[code] : null;
    }
}
