/*
 * Turns a BinaryField into bytes by looking up a codec for the field's runtime class in a static
 * registry that is filled once and shared by all callers. The field's value goes to that codec's
 * toBytes, or the codec's default does if the value is null. Codecs can also fetch one another
 * through codecFor.
 */
package com.tf.show.filter.binary.export;

import com.tf.show.filter.binary.animation.BinaryField;

import java.util.HashMap;
import java.util.Map;

/**
 * Encodes binary field values to bytes, one codec per field type.
 */
abstract class BinaryFieldCodec {
    /**
     * Keyed by the exact BinaryField subclass, so a subclass of a registered key finds no entry.
     */
    private static final Map codecs;
    static {
        codecs = new HashMap();
        {
            codecs.put(BinaryField.Bool.class, new BoolFieldCodec());
            codecs.put(BinaryField.Byte.class, new ByteFieldCodec());
            codecs.put(BinaryField.SInt.class, new IntCodec());
            codecs.put(BinaryField.UInt.class, new LongInt4CodecDup());
            codecs.put(BinaryField.Long.class, new EightByteLongCodec());
            codecs.put(BinaryField.Float.class, new FloatFieldCodec());
            codecs.put(BinaryField.String.class, new Utf16StringCodec());
            codecs.put(BinaryField.Time.class, new LongInt4Codec());
            codecs.put(BinaryField.Point.class, new FloatPairCodec());
            codecs.put(BinaryField.Color.class, new ColorFieldCodec());
            codecs.put(BinaryField.ByteArray.class, new ByteArrayFieldCodec());
            codecs.put(BinaryField.FlagSet.class, new FlagSetFieldCodec());
        }
    }
    
    static final byte[] encode(BinaryField field) {
        if (field == null)
            throw new IllegalArgumentException();
        
        // A class with no entry yields null here, so every field passed in must have a registered
        // class.
        final BinaryFieldCodec coder = codecFor(field.getClass());
        return coder.encodeValue(field.getValue());
    }

    static final BinaryFieldCodec codecFor(Class type) {
        return (BinaryFieldCodec) codecs.get(type);
    }
    
    /**
     * Null is replaced by the codec's default first, so toBytes never gets null from here; for
     * example, a null Bool value encodes as Boolean.FALSE.
     */
    protected final byte[] encodeValue(Object value) {
        return toBytes((value == null) ? defaultValue() : value);
    }
    
    protected abstract Object defaultValue();
    
    protected abstract byte[] toBytes(Object value);    
}
