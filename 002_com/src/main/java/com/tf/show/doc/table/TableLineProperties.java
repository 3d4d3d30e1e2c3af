package com.tf.show.doc.table;

public class TableLineProperties implements java.io.Serializable, Cloneable {
}
