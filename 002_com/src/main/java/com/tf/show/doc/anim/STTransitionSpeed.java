package com.tf.show.doc.anim;

public enum STTransitionSpeed {
}
