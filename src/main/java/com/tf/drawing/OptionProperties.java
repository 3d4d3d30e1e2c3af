/*
 * Static helpers that read and write numbered properties of an MsofbtOPT record. Most value
 * setters share one rule: when the value equals a default (0, a DEFAULT_OPT_ constant reached
 * through OptionAccessor, or a literal) and property 769 is not set, the property is removed
 * instead of stored. Once 769 is set, every value is written. The blip setters, setAdjustValue and
 * setOpt767 always write. The boolean setters go through setBitField, which changes one bit of a
 * flag property and keeps the others.
 */
package com.tf.drawing;

import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.util.BitUtils;
import com.tf.drawing.util.ShapeUtils;

public final class OptionProperties implements OptionAccessor {

    /**
     * True when property 769 reads as anything other than -1. Each default-dropping setter below
     * checks it.
     */
    public static final boolean isExplicitlySet(MsofbtOPT opt) {
        return opt.getProperty(769L) != -1L;
    }

    public static final void setRotation(MsofbtOPT opt, double fixed) {
        long val = ShapeUtils.floatToFixed(fixed);
        // The test runs on the converted fixed value, not on the double, so any rotation that
        // converts to 0 deletes property 4 when 769 is unset.
        if (val == 0 && !isExplicitlySet(opt)) {
            opt.removeProperty(4);
        } else {
            opt.setProperty(4, val);
        }
    }

    public static final void setFillType(MsofbtOPT opt, int val) {
        // Example: setFillType(opt, 0) removes property 384 when 769 reads -1, but stores 0 when
        // 769 holds any other value.
        if (val == 0 && !isExplicitlySet(opt)) {
            opt.removeProperty(384);
        } else {
            opt.setProperty(384, (long) val);
        }
    }

    public static final void setFillColor(MsofbtOPT opt, int val) {
        // The default to compare with is DEFAULT_OPT_385 rather than 0.
        if (val == DEFAULT_OPT_385 && !isExplicitlySet(opt)) {
            opt.removeProperty(385);
        } else {
            opt.setProperty(385, (long) val);
        }
    }

    public static final void setFillBackColor(MsofbtOPT opt, int val) {
        if (val == DEFAULT_OPT_387 && !isExplicitlySet(opt)) {
            opt.removeProperty(387);
        } else {
            opt.setProperty(387, (long) val);
        }
    }

    public static final void setFillBlipId(MsofbtOPT opt, int val) {
        // Negative ids are clamped, so -5 is stored as 0. Unlike the default-dropping setters,
        // this never removes property 390.
        val = Math.max(val, 0);
        opt.setPropertyWithFlags(390, val, false, true);
    }

    public static final void setOpt396(MsofbtOPT opt, int val) {
        if (val == 0 && !isExplicitlySet(opt)) {
            opt.removeProperty(396);
        } else {
            opt.setProperty(396, (long) val);
        }
    }

    /**
     * The four fill-to edges use properties 397 to 400, with the same remove-at-zero rule as
     * setRotation.
     */
    public static final void setFillToLeft(MsofbtOPT opt, double fixed) {
        long val = ShapeUtils.floatToFixed(fixed);
        if (val == 0 && !isExplicitlySet(opt)) {
            opt.removeProperty(397);
        } else {
            opt.setProperty(397, val);
        }
    }

    public static final void setFillToTop(MsofbtOPT opt, double fixed) {
        long val = ShapeUtils.floatToFixed(fixed);
        if (val == 0 && !isExplicitlySet(opt)) {
            opt.removeProperty(398);
        } else {
            opt.setProperty(398, val);
        }
    }

    public static final void setFillToRight(MsofbtOPT opt, double fixed) {
        long val = ShapeUtils.floatToFixed(fixed);
        if (val == 0 && !isExplicitlySet(opt)) {
            opt.removeProperty(399);
        } else {
            opt.setProperty(399, val);
        }
    }

    public static final void setFillToBottom(MsofbtOPT opt, double fixed) {
        long val = ShapeUtils.floatToFixed(fixed);
        if (val == 0 && !isExplicitlySet(opt)) {
            opt.removeProperty(400);
        } else {
            opt.setProperty(400, val);
        }
    }

    public static final int getOpt447(MsofbtOPT opt) {
        // Narrowing to int keeps the low 32 bits, so a stored -1L comes back as -1.
        return (int) opt.getProperty(447L);
    }

    public static final void setLineColor(MsofbtOPT opt, int val) {
        if (val == DEFAULT_OPT_448 && !isExplicitlySet(opt)) {
            opt.removeProperty(448);
        } else {
            opt.setProperty(448, (long) val);
        }
    }

    public static final void setLineBackColor(MsofbtOPT opt, int val) {
        if (val == DEFAULT_OPT_450 && !isExplicitlySet(opt)) {
            opt.removeProperty(450);
        } else {
            opt.setProperty(450, (long) val);
        }
    }

    public static final void setOpt452(MsofbtOPT opt, int val) {
        if (val == 0 && !isExplicitlySet(opt)) {
            opt.removeProperty(452);
        } else {
            opt.setProperty(452, (long) val);
        }
    }

    public static final void setPictureBlipId(MsofbtOPT opt, int val) {
        val = Math.max(val, 0);
        opt.setPropertyWithFlags(260, val, false, true);
    }

    public static final int getOpt319(MsofbtOPT opt) {
        return (int) opt.getProperty(319L);
    }

    /**
     * Adjust values sit at consecutive ids from 327, so index 2 writes property 329. Even 0 is
     * stored.
     */
    public static final void setAdjustValue(MsofbtOPT opt, int index, int val) {
        opt.setProperty(327 + index, (long) val);
    }

    public static final void setOpt513Default(MsofbtOPT opt, int val) {
        // The defaults here are the literals 0x808080 and 0xcbcbcb rather than DEFAULT_OPT_
        // constants.
        if (val == 0x808080 && !isExplicitlySet(opt)) {
            opt.removeProperty(513);
        } else {
            opt.setProperty(513, (long) val);
        }
    }

    public static final void setOpt514Default(MsofbtOPT opt, int val) {
        if (val == 0xcbcbcb && !isExplicitlySet(opt)) {
            opt.removeProperty(514);
        } else {
            opt.setProperty(514, (long) val);
        }
    }

    public static final int getOpt191(MsofbtOPT opt) {
        return (int) opt.getProperty(191L);
    }

    public static final int getOpt255(MsofbtOPT opt) {
        return (int) opt.getProperty(255L);
    }

    public static final int getOpt127(MsofbtOPT opt) {
        return (int) opt.getProperty(127L);
    }

    public static final void setOpt767(MsofbtOPT opt, long val) {
        opt.setProperty(767, val);
    }

    public static final int getOpt959(MsofbtOPT opt) {
        return (int) opt.getProperty(959L);
    }

    public static final int getOpt127Bits(MsofbtOPT opt) {
        // A property that reads -1 has bit 7 set, like every other bit.
        return BitUtils.getBitState(getOpt127(opt), 7);
    }

    /**
     * Each boolean setter names a flag property and a bit: 127 bit 0, 447 bits 0 and 4, 511 bits 0
     * and 3, 575 bit 0.
     */
    public static final void setLockAgainstGrouping(MsofbtOPT opt, boolean state) {
        setBitField(opt, 127, 0, state);
    }

    public static final void setFlag447Bit0(MsofbtOPT opt, boolean state) {
        setBitField(opt, 447, 0, state);
    }

    public static final void setFilled(MsofbtOPT opt, boolean state) {
        setBitField(opt, 447, 4, state);
    }

    public static final void setFlag511Bit0(MsofbtOPT opt, boolean state) {
        setBitField(opt, 511, 0, state);
    }

    public static final void setLineVisible(MsofbtOPT opt, boolean state) {
        setBitField(opt, 511, 3, state);
    }

    public static final void setShadowObscured(MsofbtOPT opt, boolean state) {
        setBitField(opt, 575, 0, state);
    }

    public static final void setBitField(MsofbtOPT opt, int opid, int bitIndex, boolean state) {
        // Read-modify-write keeps the other bits, so setFilled and setFlag447Bit0 can be called in
        // either order on property 447.
        int val = (int) opt.getProperty((long) opid);
        // As an int, -1 has every bit set, so it is reset to 0 first. Otherwise setting one bit
        // would leave all the other flags set too.
        if (val == -1) {
            val = 0;
        }

        val = BitUtils.setBit(val, bitIndex, state);
        // Always written, even when the result is 0 and 769 is unset.
        opt.setProperty(opid, (long) val);
    }
}
