package com.tf.show.doc.table;

public class TextBody implements java.io.Serializable, Cloneable {
}
