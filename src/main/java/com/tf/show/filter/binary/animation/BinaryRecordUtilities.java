/*
 * Creates animation binary records with preset header fields and computes the encoded size of a
 * record tree. create asks the BinaryRecordType for an empty record and gives container types
 * version 0x0f. It then adjusts instance, type, version and length for a few specific types.
 * computeSize recurses through containers, sums per-field sizes for known atom classes through
 * sizeOf, and writes each record's body length into its header as it goes. Calling computeSize on
 * a root therefore updates the length of every record beneath it, so it belongs after fields and
 * children are filled in; it overwrites any length that create preset.
 */
package com.tf.show.filter.binary.animation;

import com.tf.base.TFLog;
import com.tf.show.filter.binary.record.anim.BRAnimVariant;
import com.tf.show.filter.binary.record.anim.BRAnimateBehaviorAttributes;
import com.tf.show.filter.binary.record.anim.BRAnimateColorBehaviorAttributes;
import com.tf.show.filter.binary.record.anim.BRAnimateEffectBehaviorAttributes;
import com.tf.show.filter.binary.record.anim.BRAnimateMotionBehaviorAttributes;
import com.tf.show.filter.binary.record.anim.BRAnimateRotationBehaviorAttributes;
import com.tf.show.filter.binary.record.anim.BRAnimateScaleBehaviorAttributes;
import com.tf.show.filter.binary.record.anim.BRBuildAttributes;
import com.tf.show.filter.binary.record.anim.BRBuildParagraphAttributes;
import com.tf.show.filter.binary.record.anim.BRCommandBehaviorAttributes;
import com.tf.show.filter.binary.record.anim.BRCommonBehaviorDataAttributes;
import com.tf.show.filter.binary.record.anim.BRCommonTimeNodeData;
import com.tf.show.filter.binary.record.anim.BRHashCodeAtom;
import com.tf.show.filter.binary.record.anim.BRIterateData;
import com.tf.show.filter.binary.record.anim.BRSequenceAttributes;
import com.tf.show.filter.binary.record.anim.BRSetBehaviorAttributes;
import com.tf.show.filter.binary.record.anim.BRShapeTarget;
import com.tf.show.filter.binary.record.anim.BRSlideTarget;
import com.tf.show.filter.binary.record.anim.BRTimeAnimateValue;
import com.tf.show.filter.binary.record.anim.BRTimeConditionAttributes;
import com.tf.show.filter.binary.record.anim.BRTimingAttributes;

import java.util.List;

public final class BinaryRecordUtilities {
    /**
     * Passes 0 to createRecord; an exception there is logged through TFLog and not rethrown.
     */
    public static BinaryRecord create(BinaryRecordType type) {
        BinaryRecord record = null;
        try {
            record = type.createRecord(0);
        }
        catch (Exception e) {
            TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
        }

        // The check uses type.clazz, the class the type declares. It runs before the switch so
        // that the cases below can override the version.
        if (BinaryContainer.class.isAssignableFrom(type.clazz)) {
            record.header.version = 0x0f;
        }

        // Types with no case keep the header exactly as createRecord built it.
        switch (type) {
            case HASH_CODE:
                record.header.length = 4L;
                break;

            case TIME_NODE:
            case SUB_TIME_NODE:
            case BEHAVIOR_ATTRIBUTE_NAME_LIST:
                record.header.instance = 1;
                break;

            case TIME_CONDITION_ATTRIBUTES:
                record.header.length = 16L;
                break;

            case BUILD_LIST:
                record.header.instance = 0;
                record.header.type = 11010;
                record.header.length = 16L;
                break;

            case BUILD_ATTRIBUTES:
                // Set after the container check, so 0 here replaces 0x0f if the class is a
                // container.
                record.header.version = 0;
                record.header.instance = 0;
                record.header.type = 11011;
                record.header.length = 16L;
                break;

            case BUILD_PARAGRAPH:
                record.header.instance = 0;
                record.header.type = 11016;
                break;

            case BUILD_PARAGRAPH_ATTRIBUTES:
                record.header.version = 1;
                record.header.instance = 0;
                record.header.type = 11017;
                // Matches the 16 that computeSize sums for BRBuildParagraphAttributes:
                // 4+4+1+1+1+1+4.
                record.header.length = 16L;
                break;
        }
        return record;
    }

    /**
     * Returns header plus body bytes and, as a side effect, stores the body length alone in
     * record.header.length.
     */
    public static long computeSize(BinaryRecord record) {
        long size = 0;

        if (record == null) {
            throw new IllegalArgumentException("record should be specified.");
        }

        // The container branch is tested first, so a container class is sized only by its
        // children, each counted with its own 8-byte header. E.g. two children with 4-byte bodies
        // each return 12, so the container's length becomes 24 and it returns 32.
        if (record instanceof BinaryContainer) {
            // Unchecked cast of the raw children list; each recursive call also updates that
            // child's header length.
            for (BinaryRecord child : (List<BinaryRecord>) ((BinaryContainer) record).children) {
                size += computeSize(child);
            }
        }
        else if (record instanceof BRShapeTarget) {
            BRShapeTarget target = (BRShapeTarget) record;
            // Five 4-byte fields, so 20 bytes whether or not they are set.
            size += sizeOf(BinaryField.SInt.class, target.type) +
                    sizeOf(BinaryField.SInt.class, target.refType) +
                    sizeOf(BinaryField.UInt.class, target.shapeID) +
                    sizeOf(BinaryField.SInt.class, target.data0) +
                    sizeOf(BinaryField.SInt.class, target.data1);
        }
        else if (record instanceof BRHashCodeAtom) {
            BRHashCodeAtom atom = (BRHashCodeAtom) record;
            // 4 bytes, the same length create presets for HASH_CODE.
            size += sizeOf(BinaryField.SInt.class, atom.value);
        }
        else if (record instanceof BRSlideTarget) {
            BRSlideTarget target = (BRSlideTarget) record;
            size += sizeOf(BinaryField.SInt.class, target._a);
        }
        else if (record instanceof BRBuildAttributes) {
            BRBuildAttributes attributes = (BRBuildAttributes) record;
            // Four 4-byte fields, 16, the same as create's preset for BUILD_ATTRIBUTES.
            size += sizeOf(BinaryField.SInt.class, attributes._a) +
                    sizeOf(BinaryField.SInt.class, attributes.groupID) +
                    sizeOf(BinaryField.SInt.class, attributes.tgtID) +
                    sizeOf(BinaryField.SInt.class, attributes._d);
        }
        else if (record instanceof BRBuildParagraphAttributes) {
            BRBuildParagraphAttributes attributes = (BRBuildParagraphAttributes) record;
            size += sizeOf(BinaryField.SInt.class, attributes.buildType) +
                    sizeOf(BinaryField.UInt.class, attributes.buildLevel) +
                    sizeOf(BinaryField.Byte.class, attributes._c) +
                    sizeOf(BinaryField.Byte.class, attributes.reverse) +
                    sizeOf(BinaryField.Byte.class, attributes.animateBackground) +
                    sizeOf(BinaryField.Byte.class, attributes._f) +
                    sizeOf(BinaryField.SInt.class, attributes._g);
        }
        else if (record instanceof BRCommonTimeNodeData) {
            BRCommonTimeNodeData data = (BRCommonTimeNodeData) record;
            // Seven 4-byte SInt fields plus a 4-byte Time, 32 bytes.
            size += sizeOf(BinaryField.SInt.class, data.masterID) +
                    sizeOf(BinaryField.SInt.class, data.restartType) +
                    sizeOf(BinaryField.SInt.class, data.nodeType) +
                    sizeOf(BinaryField.SInt.class, data.fillType) +
                    sizeOf(BinaryField.SInt.class, data.syncBehavior) +
                    sizeOf(BinaryField.SInt.class, data.fSyncMaster) +
                    sizeOf(BinaryField.Time.class, data.duration) +
                    sizeOf(BinaryField.SInt.class, data.propertiesSet);
        }
        else if (record instanceof BRTimeConditionAttributes) {
            BRTimeConditionAttributes attributes = (BRTimeConditionAttributes) record;
            // Three 4-byte SInt fields and a 4-byte Time, 16, the same as create's preset for
            // TIME_CONDITION_ATTRIBUTES.
            size += sizeOf(BinaryField.SInt.class, attributes.type) +
                    sizeOf(BinaryField.SInt.class, attributes.event) +
                    sizeOf(BinaryField.SInt.class, attributes.triggerNode) +
                    sizeOf(BinaryField.Time.class, attributes.delay);
        }
        else if (record instanceof BRTimingAttributes) {
            BRTimingAttributes atr = (BRTimingAttributes) record;
            size += sizeOf(BinaryField.SInt.class, atr.name) + sizeOf(BinaryField.Float.class, atr.value);
        }
        else if (record instanceof BRCommonBehaviorDataAttributes) {
            BRCommonBehaviorDataAttributes atr = (BRCommonBehaviorDataAttributes) record;
            // Four 4-byte fields, 16 bytes.
            size += sizeOf(BinaryField.SInt.class, atr._a) +
                    sizeOf(BinaryField.SInt.class, atr._b) +
                    sizeOf(BinaryField.SInt.class, atr._c) +
                    sizeOf(BinaryField.SInt.class, atr._d);
        }
        else if (record instanceof BRAnimateBehaviorAttributes) {
            BRAnimateBehaviorAttributes atr = (BRAnimateBehaviorAttributes) record;
            size += sizeOf(BinaryField.SInt.class, atr.calculationMode) +
                    sizeOf(BinaryField.SInt.class, atr._b) +
                    sizeOf(BinaryField.SInt.class, atr.valueType);
        }
        else if (record instanceof BRAnimateColorBehaviorAttributes) {
            BRAnimateColorBehaviorAttributes atr = (BRAnimateColorBehaviorAttributes) record;
            // A 4-byte FlagSet and three 16-byte colours: 4+3*16 = 52.
            size += sizeOf(BinaryField.FlagSet.class, atr.flags) +
                    sizeOf(BinaryField.Color.class, atr.by) +
                    sizeOf(BinaryField.Color.class, atr.from) +
                    sizeOf(BinaryField.Color.class, atr.to);
        }
        else if (record instanceof BRAnimateEffectBehaviorAttributes) {
            BRAnimateEffectBehaviorAttributes atr = (BRAnimateEffectBehaviorAttributes) record;
            size += sizeOf(BinaryField.SInt.class, atr._a) + sizeOf(BinaryField.SInt.class, atr.transition);
        }
        else if (record instanceof BRAnimateMotionBehaviorAttributes) {
            BRAnimateMotionBehaviorAttributes atr = (BRAnimateMotionBehaviorAttributes) record;
            size += sizeOf(BinaryField.SInt.class, atr._a) +
                    sizeOf(BinaryField.SInt.class, atr._b) +
                    sizeOf(BinaryField.SInt.class, atr._c) +
                    sizeOf(BinaryField.SInt.class, atr._d) +
                    sizeOf(BinaryField.SInt.class, atr._e) +
                    sizeOf(BinaryField.SInt.class, atr._f) +
                    sizeOf(BinaryField.SInt.class, atr._g) +
                    sizeOf(BinaryField.SInt.class, atr.origin);
        }
        else if (record instanceof BRAnimateScaleBehaviorAttributes) {
            BRAnimateScaleBehaviorAttributes atr = (BRAnimateScaleBehaviorAttributes) record;
            // A 4-byte FlagSet, three 8-byte points and a 4-byte SInt: 4+24+4 = 32.
            size += sizeOf(BinaryField.FlagSet.class, atr.flags) +
                    sizeOf(BinaryField.Point.class, atr.by) +
                    sizeOf(BinaryField.Point.class, atr.from) +
                    sizeOf(BinaryField.Point.class, atr.to) +
                    sizeOf(BinaryField.SInt.class, atr._e);
        }
        else if (record instanceof BRAnimateRotationBehaviorAttributes) {
            BRAnimateRotationBehaviorAttributes atr = (BRAnimateRotationBehaviorAttributes) record;
            // Rotation values are single floats, so 4+3*4+4 = 20.
            size += sizeOf(BinaryField.FlagSet.class, atr.flags) +
                    sizeOf(BinaryField.Float.class, atr.by) +
                    sizeOf(BinaryField.Float.class, atr.from) +
                    sizeOf(BinaryField.Float.class, atr.to) +
                    sizeOf(BinaryField.SInt.class, atr._e);
        }
        else if (record instanceof BRSetBehaviorAttributes) {
            BRSetBehaviorAttributes atr = (BRSetBehaviorAttributes) record;
            size += sizeOf(BinaryField.SInt.class, atr._a) + sizeOf(BinaryField.SInt.class, atr._b);
        }
        else if (record instanceof BRCommandBehaviorAttributes) {
            BRCommandBehaviorAttributes atr = (BRCommandBehaviorAttributes) record;
            // FlagSet and UInt, 4 bytes each, so 8.
            size += sizeOf(BinaryField.FlagSet.class, atr.propertiesUsed) +
                    sizeOf(BinaryField.UInt.class, atr.commandType);
        }
        else if (record instanceof BRIterateData) {
            BRIterateData data = (BRIterateData) record;
            // One float and four SInt fields, 20 bytes.
            size += sizeOf(BinaryField.Float.class, data.interval) +
                    sizeOf(BinaryField.SInt.class, data.type) +
                    sizeOf(BinaryField.SInt.class, data._c) +
                    sizeOf(BinaryField.SInt.class, data._d) +
                    sizeOf(BinaryField.SInt.class, data._e);
        }
        else if (record instanceof BRSequenceAttributes) {
            BRSequenceAttributes atr = (BRSequenceAttributes) record;
            // Bool is 4 bytes like the SInt fields, so the total is 20.
            size += sizeOf(BinaryField.Bool.class, atr.concurrent) +
                    sizeOf(BinaryField.SInt.class, atr.nextAction) +
                    sizeOf(BinaryField.SInt.class, atr._c) +
                    sizeOf(BinaryField.SInt.class, atr._d) +
                    sizeOf(BinaryField.SInt.class, atr._e);
        }
        else if (record instanceof BRAnimVariant) {
            BRAnimVariant variant = (BRAnimVariant) record;
            // The one variable-size branch: 1 type byte plus the array length, e.g. 1+6 = 7 for a
            // 6-byte value. The total is 1 when either the field or its array is null.
            size += sizeOf(BinaryField.Byte.class, variant.type) +
                    sizeOf(BinaryField.ByteArray.class, variant.value);
        }
        else if (record instanceof BRTimeAnimateValue) {
            BRTimeAnimateValue attributes = (BRTimeAnimateValue) record;
            // Only the time field is counted, 4 bytes.
            size += sizeOf(BinaryField.UInt.class, attributes.time);
        }
        // Classes matching no branch reach here with size 0, so their header length becomes 0 and
        // 8 is returned.
        record.header.length = size;
        // 8 bytes for the record header
        return 8L + size;
    }

    /**
     * The class argument is used only when the field is null. A present field sizes itself by its
     * own runtime class, so the two need not agree.
     */
    private static long sizeOf(Class fieldClass, BinaryField field) {
        return field != null ? field.encodedSize() : BinaryField.defaultSizeOf(fieldClass);
    }
}
