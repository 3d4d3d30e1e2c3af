package com.tf.drawing.color.operations;

import com.tf.base.TFLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * An ordered list of color operations applied in sequence. operationType is compared in equals and
 * gates getLastInputValue.
 */
public class GroupColorOperation implements IColorOperation, Serializable {
    
    private static final long serialVersionUID = 3480653813233981161L;
    
    public ArrayList operations = new ArrayList();
    
    public ColorOperationConstants operationType;
    
    public GroupColorOperation(ColorOperationConstants operationType) {
        this.operationType = operationType;
    }
    
    public GroupColorOperation() {
        this(ColorOperationConstants.None);
    }
    
    /**
     * @see IColorOperation#copy()
     */
    @Override
    public final IColorOperation copy() {
        return deepCopy();
    }
    
    /**
     * Returns a deep copy of this group.
     */
    @Override
    public Object clone() {
        return deepCopy();
    }
    
    /**
     * Adds an operation to this group operation.
     * @param op The operation.
     */
    public final void addOperation(IColorOperation op) {
        operations.add(op);
    }
    
    /**
     * Visits all members of this group and applies them subsequently.
     */
    @Override
    public final void applyTo(ColorSink virtualRaster) {
        // Order matters: each operation sees the color left by the one before it.
        for (Iterator it = operations.iterator(); it.hasNext();) {
            ((IColorOperation) it.next()).applyTo(virtualRaster);
        }
    }
    
    /**
     * Returns the last input value of the first ColorTransform in this group,
     * or 0 if there is none or the operation type is None.
     * @return The last input value.
     */
    public final float getLastInputValue() {
        // A group of type None always reports 0, even when it holds a ColorTransform.
        if (operationType != ColorOperationConstants.None) {
            Iterator it = operations.iterator();
            while (it.hasNext()) {
                IColorOperation op = (IColorOperation) it.next();
                if (op instanceof ColorTransform) {
                    return ((ColorTransform) op).lastInputValue;
                }
            }
        }
        return 0;
    }
    
    /**
     * Returns a deep copy of this objects operations.
     * @return A deep copy of this group.
     */
    public final GroupColorOperation deepCopy() {
        GroupColorOperation ret = null;
        try {
            // The clone starts from the same operations list, so it is replaced before copying;
            // otherwise added copies would land in the original's list.
            ret = (GroupColorOperation) super.clone();
            ret.operations = new ArrayList();
            // Deep copy
            for (Iterator it = operations.iterator(); it.hasNext();) {
                // Each member copies itself, so a ColorTransform member still shares its matrix
                // with the original.
                ret.addOperation(((IColorOperation) it.next()).copy());
            }
        } catch (CloneNotSupportedException e) {
            // Ignore
            TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
            ret = null;
        }
        return ret;
    }
    
    /**
     * @see Object#equals(Object other)
     */
    @Override
    public boolean equals(Object other) {
        boolean ret = false;
        if (other instanceof GroupColorOperation) {
            GroupColorOperation op = (GroupColorOperation) other;
            // Groups are equal only with the same type and the same operations in the same order.
            if (operationType == op.operationType && operations.size() == op.operations.size()) {
                for (int i = 0; i < operations.size(); ++i) {
                    if (!operations.get(i).equals(op.operations.get(i))) {
                        return ret;
                    }
                }
                ret = true;
            }
        }
        return ret;
    }

    /**
     * This class defines the default color operation type .
     */
    public enum ColorOperationConstants { None("NONE"), RedSet("red"), RedMod("redMod"), RedOff("redOff"), GreenSet("green"), GreenMod("greenMod"), GreenOff("greenOff"), BlueSet("blue"), BlueMod("blueMod"), BlueOff("blueOff"), HueSet("hue"), HueMod("hueMod"), HueOff("hueOff"), SatSet("sat"), SatMod("satMod"), SatOff("satOff"), LumSet("lum"), LumMod("lumMod"), LumOff("lumOff"), AlphaSet("alpha"), AlphaMod("alphaMod"), AlphaOff("alphaOff"), Tint("tint"), Shade("shade"), Complement("comp"), GrayScale("gray"), Inverse("inv"), Gamma("gamma"), InvGamma("invGamma");

        /**
         * The short text name tied to each constant; None uses "NONE" while the others use mixed case.
         */
        public String value;

        ColorOperationConstants(String string) {
            value = string;
        }
    }
}
