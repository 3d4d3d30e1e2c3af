package com.tf.show.common.image;

public class BlipEntry implements java.io.Serializable {
}
