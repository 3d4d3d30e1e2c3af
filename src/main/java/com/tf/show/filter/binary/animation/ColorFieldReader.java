/*
 * Reads four consecutive signed integers through the SInt reader as red, green, blue and alpha.
 * Each read advances the offset by that read's reported size. The values are returned as a
 * four-entry array along with the total size consumed.
 */
package com.tf.show.filter.binary.animation;

final class ColorFieldReader extends BinaryFieldReader {

    @Override
    @SuppressWarnings("unchecked")
    protected final ReadResult read(byte[] buffer, int offset) {
        SIntFieldReader reader =
                (SIntFieldReader)readerFor(BinaryField.SInt.class);

        int size = 0;

        ReadResult result = reader.read(buffer, offset);
        Integer red = ((BinaryField.SInt)result.field).getValue();

        offset += result.size;
        size += result.size;

        result = reader.read(buffer, offset);
        Integer green = ((BinaryField.SInt)result.field).getValue();

        offset += result.size;
        size += result.size;

        result = reader.read(buffer, offset);
        Integer blue = ((BinaryField.SInt)result.field).getValue();

        offset += result.size;
        size += result.size;

        result = reader.read(buffer, offset);
        Integer alpha = ((BinaryField.SInt)result.field).getValue();

        // The offset is not advanced after alpha, since it is not used again, but the size still
        // counts the alpha read.
        size += result.size;

        return new ReadResult(
                BinaryField.Color.of(new Integer[]{red, green, blue, alpha}), size);
    }

    ColorFieldReader() { }
}
