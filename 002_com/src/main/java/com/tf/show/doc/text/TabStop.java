package com.tf.show.doc.text;

public class TabStop implements java.io.Serializable {
}
