package com.tf.spreadsheet.doc.func;

/**
 * Describes one function as read from the function list resource; scope and category index
 * scopeNames and categoryNames.
 */
public final class FunctionInfo {

    /**
     * String label : function scope
     */
    static final String[] scopeNames = new String[] {
            "basic", "standard", "extended", "auto" 
    };

    /**
     * String label : function category
     */
    static final String[] categoryNames = new String[] {
            "date", "database", "eng", "financial",
            "info", "logical", "lookup", "math", 
            "statistical", "text", "cube", "addin" 
    };

    /**
     * function scope
     */
    byte scope;

    /**
     * function category
     */
    byte category;

    /**
     * function number
     */
    public String number;

    /**
     * function name
     */
    public String englishName;

    /**
     * localized function name
     */
    String localizedName;

    /**
     * the return type
     */
    public byte returnType;

    /**
     * function specific property
     */
    public short flags;

    /**
     * whether the function can be loaded
     */
    public boolean available;

    /**
     * whether the function appears in function lists
     */
    boolean listed;

    int argMin;
    private int argMax;

    /**
     * Filled on the first successful load by FunctionRegistry and returned on later lookups.
     */
    public AbstractFunction cachedFunction;

    public FunctionInfo(byte scope, byte category, String number, String engName, byte returnType, short flags,
                     boolean available, boolean listed, int min, int max) {
        this.scope = scope;
        this.category = category;
        this.number = number;
        this.englishName = engName;
        this.returnType = returnType;
        this.flags = flags;
        this.available = available;
        this.listed = listed;
        argMin = min;
        argMax = max;
    }

    /**
     * The localized name wins when one was loaded for the current locale.
     */
    final int getArgMax() {
        return argMax;
    }

    public final String getDisplayName() {
        return localizedName != null ? localizedName : englishName;
    }

}
