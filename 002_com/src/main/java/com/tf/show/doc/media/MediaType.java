package com.tf.show.doc.media;

public final class MediaType {
}
