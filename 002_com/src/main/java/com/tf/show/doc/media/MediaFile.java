package com.tf.show.doc.media;

public class MediaFile implements java.io.Serializable {
}
