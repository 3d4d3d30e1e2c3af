package com.tf.show.doc.text;

public class FieldData implements java.io.Serializable, Cloneable {
}
