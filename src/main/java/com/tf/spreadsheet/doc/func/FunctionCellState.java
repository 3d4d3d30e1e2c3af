package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.SheetDocument;

/**
 * Holds the column and row values, the cached flags and the styles used while a function cell is evaluated.
 */
public class FunctionCellState {

    /**
     * the associated Sheet
     */
    protected SheetDocument sheet;

    /**
     * flags passed to applyFlags
     */
    protected int flags;

    /**
     * initialization function args
     */
    protected int colBase, colValue;
    protected int rowBase, rowValue;

    protected boolean rowsFlag, colsFlag, volatileFlag;
    protected boolean volatileCached, rowsCached, colsCached;

    /**
     * styles
     */
    protected byte startStyle, endStyle, innerHStyle, innerVStyle;
    protected byte topStyle, bottomStyle, leftStyle, rightStyle;

    // true until the styles have been set once
    private boolean initialized = true;
    // true while the cached flags have to be copied from the constructor flags
    protected boolean needsInit = true;

    /**
     * constructor
     */
    public FunctionCellState(SheetDocument sheet, int colBase, int rowBase,
                             boolean rowsFlag, boolean colsFlag, boolean volatileFlag) {
        this.sheet = sheet;
        this.colBase = colBase;
        this.rowBase = rowBase;

        this.rowsFlag = rowsFlag;
        this.colsFlag = colsFlag;
        this.volatileFlag = volatileFlag;
    }

    /**
     * update all the relative fields with iterator flag
     */
    public void applyFlags(int flags, int colFlags, int rowFlags) {
        this.flags = flags;

        // colValue and rowValue are recomputed from the bases on every call, so flags from an
        // earlier call never accumulate.
        colValue = colBase; // init to colBase;
        if (colFlags != 0) {
            // For each nibble where colFlags is non-zero, the base nibble is cleared and replaced;
            // e.g. base 0x1234 with flags 0x0050 gives 0x1254.
            colValue &= buildNibbleMask(colFlags);
            colValue |= colFlags;
        }

        rowValue = rowBase; // init to rowBase;
        if (rowFlags != 0) {
            rowValue &= buildNibbleMask(rowFlags);
            rowValue |= rowFlags;
        }

        // This runs after the values are set; the styles are only written on the first call, while
        // the cached flags are recopied whenever needsInit has been set again.
        ensureInitialized();
    }

    /**
     * Sets the styles on the first call and copies the constructor flags into the cached flags when requested.
     */
    protected void ensureInitialized() {
        if (initialized) {
            initialized = false;
            topStyle = bottomStyle = leftStyle = rightStyle = startStyle = endStyle = innerHStyle =
                                           innerVStyle = 2;
        }
        // A markColsDirty or markRowsDirty call sets needsInit, so the next applyFlags overwrites
        // the cached flags with the constructor flags.
        if (needsInit) {
            needsInit = false;
            colsCached = colsFlag;
            rowsCached = rowsFlag;
            volatileCached = volatileFlag;
        }
    }

    /**
     * Builds a mask that clears every nibble in which the given value is non-zero, so that those nibbles can be
     * replaced by the value.
     */
    private int buildNibbleMask(int rowCol) {
        int mask = 0xFFFFFFFF;

        for (int i = 0; i < 8; i++) {
            // Nibbles are read from the most significant (i = 0) to the least significant (i = 7).
            boolean nibbleIsZero = ((rowCol >>> 4 * (7 - i)) & 15) == 0;

            if (!nibbleIsZero) {
                mask &= 0xFFFFFFF0;
            } else {
                mask |= 0xF;
            }

            // The last nibble is not shifted, or the first nibble's bits would be shifted out of
            // the int.
            if (i == 7) {
                break;
            }
            // The shift moves the decided nibbles up one place, and the low nibble is preset to
            // 0xF before the next decision.
            mask = (mask << 4) | 0xF;
        }
        return (mask);
    }

    /**
     * Requests a new initialization and sets the cached columns flag.
     */
    public final void markColsDirty(boolean flag) {
        // The flag argument is ignored; the cached columns flag always becomes true.
        needsInit = true;
        colsCached = true;
    }

    /**
     * Requests a new initialization and sets the cached volatile flag.
     */
    public final void markRowsDirty(boolean flag) {
        // Despite the name, this sets volatileCached, not rowsCached, and ignores the flag
        // argument.
        needsInit = true;
        volatileCached = true;
    }

    public final boolean getVolatileCached() {
        return (volatileCached);
    }

}
