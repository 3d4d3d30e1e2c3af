/*
 * Turns a tree of binary records into bytes: serialize walks containers recursively and hands
 * every leaf to serializeAtom, which encodes that atom's fields in a fixed order through
 * appendField and BinaryFieldCodec.encode. Each record becomes an 8-byte header followed by its
 * body, and a container's body is simply its children's full output joined in child order. Because
 * children are serialized before their parent's header is written, every nested length is settled
 * bottom-up. The only state touched is each record's own header, whose length field serialize
 * overwrites with the real body size.
 */
package com.tf.show.filter.binary.export;

import com.tf.io.ByteUtils;
import com.tf.show.filter.binary.animation.BinaryAtom;
import com.tf.show.filter.binary.animation.BinaryContainer;
import com.tf.show.filter.binary.animation.BinaryField;
import com.tf.show.filter.binary.animation.BinaryRecord;
import com.tf.show.filter.binary.animation.BinaryRecordHeader;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Converts binary record to byte array
 */
public final class RecordSerializer {

    /**
     * Gets byte array from binary record
     *
     * @param rec binary record
     * @return byte array
     */
    static byte[] serialize(final BinaryRecord rec) {
        // A null record gives null, not an empty array; a null child inside a container then fails
        // on childBytes.length.
        if (rec == null) {
            return null;
        }

        // Filled by one of the two branches below: the joined child records for a container, or
        // the encoded fields for an atom.
        byte[] body;
        // Containers hold only their children's full serialized records (header plus body), joined
        // in child order.
        if (rec instanceof BinaryContainer) {
            BinaryContainer container = (BinaryContainer) rec;
            // The list is sized to the child count and keeps each child's bytes so they are
            // encoded only once; the first pass sums their sizes and the second copies them into a
            // single array allocated at the final size.
            List<? extends BinaryRecord> kids = container.children;
            List<byte[]> bodyBytesList = new ArrayList<byte[]>(kids.size());
            long bodySize = 0;
            for (BinaryRecord child: kids) {
                // The recursive call also corrects the child's own header length before returning,
                // so nested containers come out consistent; e.g. two atoms with 4- and 8-byte
                // bodies give 12 and 16 bytes, a 28-byte body here.
                final byte[] childBytes = serialize(child);
                bodyBytesList.add(childBytes);
                bodySize += childBytes.length;
            }

            // The sum is kept as a long and cast here, so a total above Integer.MAX_VALUE wraps.
            body = new byte[(int)bodySize];
            // Write offset into body; after the loop it equals bodySize.
            int pos = 0;

            for (byte[] childBytes: bodyBytesList) {
                // Each child is copied right after the previous one, in the list's order, with no
                // gaps.
                System.arraycopy(childBytes, 0, body, pos, childBytes.length);
                pos += childBytes.length;
            }

        } else {
            // Any record that is not a container must be a BinaryAtom, or this cast fails.
            body = serializeAtom((BinaryAtom) rec);
        }

        // This is the record's own header object, so the length change below stays on the record
        // after this call returns.
        BinaryRecordHeader hdr = rec.header;
        // The stored header length is overwritten with the real body size, so the length field
        // always matches what follows.
        if (body.length != hdr.length) {
            hdr.length = body.length;
        }

        byte[] hdrBytes;
        {
            // Header fields are read after the length correction, so len is the real body size.
            final int ver = hdr.version;
            final int inst = hdr.instance;
            final int type = hdr.type;
            final long len = hdr.length;

            // The header is always 8 bytes, whatever the record type or body size.
            hdrBytes = new byte[8];
            // The first short packs version in the low 4 bits and instance above it; e.g. version
            // 0xF with instance 1 gives 0x001F.
            ByteUtils.writeShort(hdrBytes, 0, (short) (ver | (inst << 4)));
            // Only the low 16 bits of type are kept by the cast.
            ByteUtils.writeShort(hdrBytes, 2, (short) type);
            // The 8-byte header is version/instance, type, then the 4-byte body length.
            ByteUtils.writeInt(hdrBytes, 4, (int) len);
        }

        // The output is the 8-byte header followed straight by the body.
        byte[] ret = new byte[body.length + hdrBytes.length];
        // The header fills bytes 0 to 7 of the result.
        System.arraycopy(hdrBytes, 0, ret, 0, hdrBytes.length);
        // The body starts at offset 8; e.g. a 12-byte body gives a 20-byte result with the body at
        // indices 8 to 19.
        System.arraycopy(body, 0, ret, hdrBytes.length, body.length);

        return ret;
    }

    /**
     * Serializes the fields of an atom record, in record order
     *
     * @param rec atom record
     * @return the body bytes; empty for atom types that are not handled
     */
    static byte[] serializeAtom(final BinaryAtom rec) {
        // Every branch below assigns this list, including the fallback, so it is never null when
        // the copy loop runs.
        List<byte[]> bodyBytesList = null;
        // size must equal the sum of all list entries, because ret is allocated from it before
        // copying.
        int size = 0;

        // Fill the list with bytes of fields
        if (rec instanceof BRShapeTarget) {
            // Branches are tested top to bottom, so a record that is an instance of more than one
            // listed class takes the first matching branch. In each branch the list capacity
            // equals the number of appendField calls.
            final BRShapeTarget targetRec = (BRShapeTarget) rec;

            // The chained assignment sets bodyBytesList for the copy loop at the end and gives a
            // final local for the appends.
            final List<byte[]> list = bodyBytesList = new ArrayList<byte[]>(5);
            // The order of these calls is the byte layout of the body; swapping two lines swaps
            // the fields in the output.
            size += appendField(BinaryField.SInt.class, targetRec.type, list);
            size += appendField(BinaryField.SInt.class, targetRec.refType, list);
            size += appendField(BinaryField.UInt.class, targetRec.shapeID, list);
            size += appendField(BinaryField.SInt.class, targetRec.data0, list);
            size += appendField(BinaryField.SInt.class, targetRec.data1, list);
        } else if (rec instanceof BRHashCodeAtom) {
            final BRHashCodeAtom r = (BRHashCodeAtom) rec;
            final List<byte[]> list = bodyBytesList = new ArrayList<byte[]>(1);

            // One field, so the body is just the encoded value.
            size += appendField(BinaryField.SInt.class, r.value, list);
        } else if (rec instanceof BRSlideTarget) {
            final BRSlideTarget targetRec = (BRSlideTarget) rec;

            final List<byte[]> list = bodyBytesList = new ArrayList<byte[]>(1);
            size += appendField(BinaryField.SInt.class, targetRec._a, list);
        } else if (rec instanceof BRBuildAttributes) {
            final BRBuildAttributes r = (BRBuildAttributes) rec;
            final List<byte[]> list = bodyBytesList = new ArrayList<byte[]>(4);
            size += appendField(BinaryField.SInt.class, r._a, list);
            size += appendField(BinaryField.SInt.class, r.groupID, list);
            size += appendField(BinaryField.SInt.class, r.tgtID, list);
            size += appendField(BinaryField.SInt.class, r._d, list);

        } else if (rec instanceof BRBuildParagraphAttributes) {
            // This layout mixes SInt, UInt and four Byte fields, so the body size is the sum of
            // the widths their codecs produce, not a multiple of one width.
            final BRBuildParagraphAttributes r = (BRBuildParagraphAttributes) rec;
            final List<byte[]> list = bodyBytesList = new ArrayList<byte[]>(7);
            size += appendField(BinaryField.SInt.class, r.buildType, list);
            size += appendField(BinaryField.UInt.class, r.buildLevel, list);
            size += appendField(BinaryField.Byte.class, r._c, list);
            size += appendField(BinaryField.Byte.class, r.reverse, list);
            size += appendField(BinaryField.Byte.class, r.animateBackground, list);
            size += appendField(BinaryField.Byte.class, r._f, list);
            size += appendField(BinaryField.SInt.class, r._g, list);

        } else if (rec instanceof BRCommonTimeNodeData) {

            final BRCommonTimeNodeData r = (BRCommonTimeNodeData) rec;
            final List<byte[]> list = bodyBytesList = new ArrayList<byte[]>(8);
            size += appendField(BinaryField.SInt.class, r.masterID, list);
            size += appendField(BinaryField.SInt.class, r.restartType, list);
            size += appendField(BinaryField.SInt.class, r.nodeType, list);
            size += appendField(BinaryField.SInt.class, r.fillType, list);
            size += appendField(BinaryField.SInt.class, r.syncBehavior, list);
            size += appendField(BinaryField.SInt.class, r.fSyncMaster, list);
            // duration goes through the Time codec, unlike the SInt fields around it.
            size += appendField(BinaryField.Time.class, r.duration, list);
            size += appendField(BinaryField.SInt.class, r.propertiesSet, list);

        } else if (rec instanceof BRTimeConditionAttributes) {
            final BRTimeConditionAttributes r = (BRTimeConditionAttributes) rec;
            final List<byte[]> list = bodyBytesList = new ArrayList<byte[]>(4);
            size += appendField(BinaryField.SInt.class, r.type, list);
            size += appendField(BinaryField.SInt.class, r.event, list);
            size += appendField(BinaryField.SInt.class, r.triggerNode, list);
            size += appendField(BinaryField.Time.class, r.delay, list);

        } else if (rec instanceof BRTimingAttributes) {
            final BRTimingAttributes r = (BRTimingAttributes) rec;
            final List<byte[]> list = bodyBytesList = new ArrayList<byte[]>(2);
            size += appendField(BinaryField.SInt.class, r.name, list);
            // The value is encoded by the Float codec after the SInt name.
            size += appendField(BinaryField.Float.class, r.value, list);

        } else if (rec instanceof BRCommonBehaviorDataAttributes) {
            final BRCommonBehaviorDataAttributes r = (BRCommonBehaviorDataAttributes) rec;
            final List<byte[]> list = bodyBytesList = new ArrayList<byte[]>(4);
            size += appendField(BinaryField.SInt.class, r._a, list);
            size += appendField(BinaryField.SInt.class, r._b, list);
            size += appendField(BinaryField.SInt.class, r._c, list);
            size += appendField(BinaryField.SInt.class, r._d, list);
        } else if (rec instanceof BRAnimateBehaviorAttributes) {
            final BRAnimateBehaviorAttributes r = (BRAnimateBehaviorAttributes) rec;
            final List<byte[]> list = bodyBytesList = new ArrayList<byte[]>(3);
            size += appendField(BinaryField.SInt.class, r.calculationMode, list);
            size += appendField(BinaryField.SInt.class, r._b, list);
            size += appendField(BinaryField.SInt.class, r.valueType, list);
        } else if (rec instanceof BRAnimateColorBehaviorAttributes) {
            final BRAnimateColorBehaviorAttributes r = (BRAnimateColorBehaviorAttributes) rec;
            final List<byte[]> list = bodyBytesList = new ArrayList<byte[]>(4);
            // The flag set comes first, then the three colors in by, from, to order.
            size += appendField(BinaryField.FlagSet.class, r.flags, list);
            size += appendField(BinaryField.Color.class, r.by, list);
            size += appendField(BinaryField.Color.class, r.from, list);
            size += appendField(BinaryField.Color.class, r.to, list);
        } else if (rec instanceof BRAnimateEffectBehaviorAttributes) {
            final BRAnimateEffectBehaviorAttributes r = (BRAnimateEffectBehaviorAttributes) rec;
            final List<byte[]> list = bodyBytesList = new ArrayList<byte[]>(2);
            size += appendField(BinaryField.SInt.class, r._a, list);
            size += appendField(BinaryField.SInt.class, r.transition, list);
        } else if (rec instanceof BRAnimateMotionBehaviorAttributes) {
            final BRAnimateMotionBehaviorAttributes r = (BRAnimateMotionBehaviorAttributes) rec;
            final List<byte[]> list = bodyBytesList = new ArrayList<byte[]>(8);
            size += appendField(BinaryField.SInt.class, r._a, list);
            size += appendField(BinaryField.SInt.class, r._b, list);
            size += appendField(BinaryField.SInt.class, r._c, list);
            size += appendField(BinaryField.SInt.class, r._d, list);
            size += appendField(BinaryField.SInt.class, r._e, list);
            size += appendField(BinaryField.SInt.class, r._f, list);
            size += appendField(BinaryField.SInt.class, r._g, list);
            size += appendField(BinaryField.SInt.class, r.origin, list);
        } else if (rec instanceof BRAnimateScaleBehaviorAttributes) {
            final BRAnimateScaleBehaviorAttributes r = (BRAnimateScaleBehaviorAttributes) rec;
            final List<byte[]> list = bodyBytesList = new ArrayList<byte[]>(5);
            size += appendField(BinaryField.FlagSet.class, r.flags, list);
            // The three Point fields sit between the flag set and the trailing SInt.
            size += appendField(BinaryField.Point.class, r.by, list);
            size += appendField(BinaryField.Point.class, r.from, list);
            size += appendField(BinaryField.Point.class, r.to, list);
            size += appendField(BinaryField.SInt.class, r._e, list);
        } else if (rec instanceof BRAnimateRotationBehaviorAttributes) {
            final BRAnimateRotationBehaviorAttributes r = (BRAnimateRotationBehaviorAttributes) rec;
            final List<byte[]> list = bodyBytesList = new ArrayList<byte[]>(5);
            size += appendField(BinaryField.FlagSet.class, r.flags, list);
            // The rotation values use the Float codec, in by, from, to order.
            size += appendField(BinaryField.Float.class, r.by, list);
            size += appendField(BinaryField.Float.class, r.from, list);
            size += appendField(BinaryField.Float.class, r.to, list);
            size += appendField(BinaryField.SInt.class, r._e, list);
        } else if (rec instanceof BRSetBehaviorAttributes) {
            final BRSetBehaviorAttributes r = (BRSetBehaviorAttributes) rec;
            final List<byte[]> list = bodyBytesList = new ArrayList<byte[]>(2);
            size += appendField(BinaryField.SInt.class, r._a, list);
            size += appendField(BinaryField.SInt.class, r._b, list);
        } else if (rec instanceof BRCommandBehaviorAttributes) {
            final BRCommandBehaviorAttributes r = (BRCommandBehaviorAttributes) rec;
            final List<byte[]> list = bodyBytesList = new ArrayList<byte[]>(2);
            size += appendField(BinaryField.FlagSet.class, r.propertiesUsed, list);
            // commandType is written as an unsigned integer after the flag set.
            size += appendField(BinaryField.UInt.class, r.commandType, list);
        } else if (rec instanceof BRIterateData) {
            final BRIterateData r = (BRIterateData) rec;
            final List<byte[]> list = bodyBytesList = new ArrayList<byte[]>(5);
            size += appendField(BinaryField.Float.class, r.interval, list);
            size += appendField(BinaryField.SInt.class, r.type, list);
            size += appendField(BinaryField.SInt.class, r._c, list);
            size += appendField(BinaryField.SInt.class, r._d, list);
            size += appendField(BinaryField.SInt.class, r._e, list);
        } else if (rec instanceof BRSequenceAttributes) {
            final BRSequenceAttributes r = (BRSequenceAttributes) rec;
            final List<byte[]> list = bodyBytesList = new ArrayList<byte[]>(5);
            // concurrent uses the Bool codec, followed by four SInt fields.
            size += appendField(BinaryField.Bool.class, r.concurrent, list);
            size += appendField(BinaryField.SInt.class, r.nextAction, list);
            size += appendField(BinaryField.SInt.class, r._c, list);
            size += appendField(BinaryField.SInt.class, r._d, list);
            size += appendField(BinaryField.SInt.class, r._e, list);
        } else if (rec instanceof BRAnimVariant) {
            final BRAnimVariant r = (BRAnimVariant) rec;
            final List<byte[]> list = bodyBytesList = new ArrayList<byte[]>(2);
            size += appendField(BinaryField.Byte.class, r.type, list);
            // A byte-array field can differ in length between records; because appendField returns
            // the real encoded length, size still matches the list contents.
            size += appendField(BinaryField.ByteArray.class, r.value, list);

        } else if (rec instanceof BRTimeAnimateValue) {
            final BRTimeAnimateValue r = (BRTimeAnimateValue) rec;
            final List<byte[]> list = bodyBytesList = new ArrayList<byte[]>(1);
            // The only field is the UInt time value.
            size += appendField(BinaryField.UInt.class, r.time, list);
        } else {
            // Unhandled atom types get an empty body
            bodyBytesList = new ArrayList<byte[]>(0);
        }

        // Concatenate the byte arrays
        final byte[] ret = new byte[size];
        // Running offset into ret; each field starts where the previous one ended.
        int pos = 0;
        // Fields are copied in the order they were appended; e.g. fields encoded to 4, 4 and 1
        // bytes land at offsets 0, 4 and 8 in a 9-byte array.
        for (byte[] e: bodyBytesList) {
            System.arraycopy(e, 0, ret, pos, e.length);
            pos += e.length;
        }
        // For an unhandled type this is a zero-length array, so serialize writes a header with
        // length 0 and nothing after it.
        return ret;
    }

    /**
     * Adds one field's bytes to list and returns their count so the caller can keep a running
     * size.
     */
    private static int appendField(final Class<? extends BinaryField> fieldClass, final BinaryField f, final List<byte[]> list) {
        // Holds the field's encoded bytes, or a zero-filled block when the field is null.
        byte[] b;
        if (f != null) {
            // With a field present, fieldClass plays no part; the encoding comes from
            // BinaryFieldCodec.encode on the field itself.
            b = BinaryFieldCodec.encode(f);
        } else {
            // A null field is written as zeros at the default width of its class, so the layout
            // stays fixed.
            b = new byte[BinaryField.defaultSizeOf(fieldClass)];
            Arrays.fill(b, (byte) 0);
        }
        // The bytes go onto the caller's list, which fixes their position in the final body.
        list.add(b);
        // Returning the length lets each caller keep size equal to the total of its list entries,
        // which the copy loop in serializeAtom needs.
        return b.length;
    }
}
