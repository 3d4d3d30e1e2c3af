/*
 * Holds the six float values em11, em12, em21, em22, eDx and eDy of a transform. They are given
 * directly, read from a little-endian stream, or changed one at a time through the setters.
 */
package com.tf.common.imageutil.mf.data;

import com.tf.common.imageutil.mf.LittleEndianInputStream;

import java.io.IOException;

public class Xform {

    float em11;
    float em12;
    float em21;
    float em22;
    float eDx;
    float eDy;

    public Xform(float m11, float m12, float m21, float m22, float dx, float dy) {
        this.em11 = m11;
        this.em12 = m12;
        this.em21 = m21;
        this.em22 = m22;
        this.eDx = dx;
        this.eDy = dy;
    }

    /**
     * Reads six consecutive 4-byte floats, 24 bytes in all, in the same order as the fields. This
     * order must match the stream layout or every value shifts.
     */
    public Xform(LittleEndianInputStream lis) throws IOException {
        em11 = lis.readFloat();
        em12 = lis.readFloat();
        em21 = lis.readFloat();
        em22 = lis.readFloat();
        eDx = lis.readFloat();
        eDy = lis.readFloat();
    }

    public float getEDx() {
        return eDx;
    }

    public float getEDy() {
        return eDy;
    }

    public float getEM11() {
        return em11;
    }

    public float getEM12() {
        return em12;
    }

    public float getEM21() {
        return em21;
    }

    public float getEM22() {
        return em22;
    }

    public void setEDx(float eDx) {
        this.eDx = eDx;
    }

    public void setEDy(float eDy) {
        this.eDy = eDy;
    }

    public void setEM11(float em11) {
        this.em11 = em11;
    }

    public void setEM12(float em12) {
        this.em12 = em12;
    }

    public void setEM21(float em21) {
        this.em21 = em21;
    }

    public void setEM22(float em22) {
        this.em22 = em22;
    }

    @Override
    public String toString() {
        // Prints all six values in field order, each wrapped in its name, for debug output.
        return "Xform : em11(" + em11 + "), em12(" + em12 + "), em21(" + em21 + "), em22(" + em22
                + "), eDx(" + eDx + "), eDy(" + eDy + ")";
    }
}
