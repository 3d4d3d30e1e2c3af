package com.tf.show.doc.anim;

public class DocElement implements java.io.Serializable, Cloneable {
}
