/*
 * Builds a time node holding one condition through BinaryRecordUtilities and checks the size it
 * computes. It then reads the bytes RecordSerializer produces at fixed offsets through a
 * little-endian ByteBuffer.
 */
package com.tf.show.filter.binary.export;

import com.tf.show.filter.binary.animation.BinaryField;
import com.tf.show.filter.binary.animation.BinaryRecordType;
import com.tf.show.filter.binary.animation.BinaryRecordUtilities;
import com.tf.show.filter.binary.record.anim.BRTimeConditionAttributes;
import com.tf.show.filter.binary.record.anim.BRTimeNode;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import static org.junit.Assert.assertEquals;

/**
 * The animation timing records of a .ppt slide as the writer serializes them.
 */
public class RecordSerializerTest {

    /** A time node holding a condition: container header, child header, fields little-endian, null fields as zeros. */
    @Test
    public void timeNodeWithConditionIsWrittenWithItsSizes() {
        BRTimeNode node = (BRTimeNode) BinaryRecordUtilities.create(BinaryRecordType.TIME_NODE);
        BRTimeConditionAttributes cond = (BRTimeConditionAttributes)
                BinaryRecordUtilities.create(BinaryRecordType.TIME_CONDITION_ATTRIBUTES);
        cond.type = BinaryField.SInt.of(1);
        cond.event = BinaryField.SInt.of(4);
        cond.delay = BinaryField.Time.of(500L);
        node.addChild(cond);

        // Two 8-byte headers plus four 4-byte condition fields: 8 + 8 + 16 = 32, which is also the
        // length of the serialized array.
        assertEquals(8 + 8 + 16, BinaryRecordUtilities.computeSize(node));

        ByteBuffer b = ByteBuffer.wrap(RecordSerializer.serialize(node)).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(32, b.capacity());
        assertEquals(0x0F | (1 << 4), b.getShort(0));
        // getShort returns a signed value, so the expected record types are cast to short to
        // compare equal. The lengths at offsets 4 and 12 count only what follows each header: 32 −
        // 8 = 24 and 24 − 8 = 16.
        assertEquals((short) 61764, b.getShort(2));
        assertEquals(24, b.getInt(4));
        assertEquals((short) 61736, b.getShort(10));
        assertEquals(16, b.getInt(12));
        assertEquals(1, b.getInt(16));
        assertEquals(4, b.getInt(20));
        // The field left unset lies between event and delay and is written as four zero bytes; the
        // 500 delay takes the last four bytes.
        assertEquals(0, b.getInt(24));
        assertEquals(500, b.getInt(28));
    }
}
