package com.tf.show.doc.table;

public class TableProperties implements java.io.Serializable, Cloneable {
}
