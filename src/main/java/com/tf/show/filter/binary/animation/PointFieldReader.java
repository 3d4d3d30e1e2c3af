/*
 * Reads two consecutive floats through the Float reader as x then y, advancing past the first by
 * its reported size. It returns them as a two-entry array with the combined size of both reads.
 */
package com.tf.show.filter.binary.animation;

final class PointFieldReader extends BinaryFieldReader {

    @Override
    @SuppressWarnings("unchecked")
    protected final ReadResult read(byte[] buffer, int offset) {
        FloatFieldReader reader =
                (FloatFieldReader)readerFor(BinaryField.Float.class);

        ReadResult result = reader.read(buffer, offset);
        Float x = ((BinaryField.Float)result.field).getValue();

        offset += result.size;
        int size = result.size;

        result = reader.read(buffer, offset);
        Float y = ((BinaryField.Float)result.field).getValue();

        size += result.size;

        return new ReadResult(BinaryField.Point.of(new Float[]{x, y}), size);
    }

    PointFieldReader() { }
}
