package com.tf.show.doc.table;

public class TableElement implements java.io.Serializable, Cloneable {
}
